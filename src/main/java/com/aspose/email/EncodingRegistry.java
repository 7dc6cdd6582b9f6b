/*
 * Builds, once when the class loads, a lookup that ties each culture record to an ANSI code page,
 * a body page and a header page, and maps charset names and page numbers to CodePage objects. It
 * also resolves charset names to encoders. createRegistry merges platform cultures and encodings
 * with the built-in tables in a fixed run of passes. Records are created, parents are linked and
 * pages are created. Then the base page data, aliases and per-culture overrides are applied, empty
 * page slots are filled from parents or generic records, and pages get fallback cultures. Later
 * passes read links set by earlier ones, so their order matters. buildFallbackOrder then ranks the
 * code pages for the default culture, and that ranking is stored on the invariant culture record.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.EqualityComparerBase;
import com.aspose.email.internal.core.ObjectExtensions;
import com.aspose.email.internal.core.StringComparers;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.globalization.CultureTypes;
import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.EncodingInfo;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextEncoding;
import com.aspose.email.system.Struct;
import com.aspose.email.system.collections.generic.Dictionary;

class EncodingRegistry
{
    // Initialized before intComparer, so the lookup dictionaries receive the comparer's default (null) value.
    static EncodingRegistry.EncodingLookup registry = createRegistry(null);
    private static final IntegerComparer intComparer = new IntegerComparer();

    // Orders code pages: ASCII first, then single-byte code pages (culture's own, then compatible ones),
    // then double-byte code pages, then everything else.
    static int[] buildFallbackOrder(PropertyDefinition culture, int[] codePages) {
        int[] order = new int[CodePageTable.entries.length];
        // first is the char 0, so count starts at 1, just past the slot that receives ASCII next.
        char first = 0;
        int count = first + 1;
        // 20127 is the page the alias table gives for us-ascii, ascii and ANSI_X3.4-1968. It ranks
        // first for every culture and every candidate list.
        order[first] = 20127;
        // The culture's own single-byte pages come next, in alt (body), default (header), then
        // primary (ANSI) order. Each is added only if it carries the mail flag and is not listed
        // yet. Trace with pages 28591, 1252, 1252, all flagged: order becomes 20127, 28591, 1252,
        // and the primary 1252 is skipped as a duplicate.
        if (culture.getAltValue().isMailEncodingFlag() && !isDbcsCodePage(culture.getAltValue().getCodePageNumber()) && !containsCodePage(culture.getAltValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getAltValue().getCodePageNumber();
        }

        if (culture.getDefaultValue().isMailEncodingFlag() && !isDbcsCodePage(culture.getDefaultValue().getCodePageNumber()) && !containsCodePage(culture.getDefaultValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getDefaultValue().getCodePageNumber();
        }

        if (culture.getPrimaryValue().isMailEncodingFlag() && !isDbcsCodePage(culture.getPrimaryValue().getCodePageNumber()) && !containsCodePage(culture.getPrimaryValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getPrimaryValue().getCodePageNumber();
        }

        int index;
        int entryCodePage;
        // Second group: single-byte candidates that isCompatibleCodePage pairs with the culture's
        // ANSI page, in candidate order. For ANSI 1252 this admits 1252, 28591 and 28605, if they
        // are candidates and not listed yet.
        if (codePages != null) {
            for(index = 0; index < codePages.length; ++index) {
                if (!isDbcsCodePage(codePages[index]) && !containsCodePage(codePages[index], order, count) && isCompatibleCodePage(codePages[index], culture.getPrimaryValue().getCodePageNumber())) {
                    order[count++] = codePages[index];
                }
            }
        } else {
            for(index = 0; index < CodePageTable.entries.length; ++index) {
                // The mask with 0xFFFF reads the stored entry as an unsigned 16-bit number. A page
                // such as 65001 kept in a signed 16-bit field would otherwise come out negative
                // and never match.
                entryCodePage = CodePageTable.entries[index].codePage & '\uffff';
                if (!isDbcsCodePage(entryCodePage) && !containsCodePage(entryCodePage, order, count) && isCompatibleCodePage(entryCodePage, culture.getPrimaryValue().getCodePageNumber())) {
                    order[count++] = entryCodePage;
                }
            }
        }

        // Third group: every single-byte candidate still missing, in candidate order, whether
        // compatible or not. After this group all single-byte candidates are placed.
        if (codePages != null) {
            for(index = 0; index < codePages.length; ++index) {
                if (!isDbcsCodePage(codePages[index]) && !containsCodePage(codePages[index], order, count)) {
                    order[count++] = codePages[index];
                }
            }
        } else {
            for(index = 0; index < CodePageTable.entries.length; ++index) {
                entryCodePage = CodePageTable.entries[index].codePage & '\uffff';
                if (!isDbcsCodePage(entryCodePage) && !containsCodePage(entryCodePage, order, count)) {
                    order[count++] = entryCodePage;
                }
            }
        }

        // Fourth group: the culture's own double-byte pages, again in alt, default, primary order.
        // They wait until here so that every single-byte page ranks ahead of them, even the
        // culture's own.
        if (culture.getAltValue().isMailEncodingFlag() && isDbcsCodePage(culture.getAltValue().getCodePageNumber()) && !containsCodePage(culture.getAltValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getAltValue().getCodePageNumber();
        }

        if (culture.getDefaultValue().isMailEncodingFlag() && isDbcsCodePage(culture.getDefaultValue().getCodePageNumber()) && !containsCodePage(culture.getDefaultValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getDefaultValue().getCodePageNumber();
        }

        if (culture.getPrimaryValue().isMailEncodingFlag() && isDbcsCodePage(culture.getPrimaryValue().getCodePageNumber()) && !containsCodePage(culture.getPrimaryValue().getCodePageNumber(), order, count)) {
            order[count++] = culture.getPrimaryValue().getCodePageNumber();
        }

        // Fifth group: double-byte candidates compatible with the ANSI page. For ANSI 932 that is
        // 932 itself plus 50220 and 51932.
        if (codePages != null) {
            for(index = 0; index < codePages.length; ++index) {
                if (isDbcsCodePage(codePages[index]) && !containsCodePage(codePages[index], order, count) && isCompatibleCodePage(codePages[index], culture.getPrimaryValue().getCodePageNumber())) {
                    order[count++] = codePages[index];
                }
            }
        } else {
            for(index = 0; index < CodePageTable.entries.length; ++index) {
                entryCodePage = CodePageTable.entries[index].codePage & '\uffff';
                if (isDbcsCodePage(entryCodePage) && !containsCodePage(entryCodePage, order, count) && isCompatibleCodePage(entryCodePage, culture.getPrimaryValue().getCodePageNumber())) {
                    order[count++] = entryCodePage;
                }
            }
        }

        // Last sweep: anything left, which can only be a double-byte candidate not paired with the
        // ANSI page. After it every candidate has a slot.
        if (codePages != null) {
            for(index = 0; index < codePages.length; ++index) {
                if (!containsCodePage(codePages[index], order, count)) {
                    order[count++] = codePages[index];
                }
            }
        } else {
            for(index = 0; index < CodePageTable.entries.length; ++index) {
                if (!containsCodePage(CodePageTable.entries[index].codePage & '\uffff', order, count)) {
                    order[count++] = CodePageTable.entries[index].codePage & '\uffff';
                }
            }
        }

        // With the table as the source, the freshly built array is the result.
        if (codePages == null) {
            return order;
        } else {
            // Compares only the first codePages.length slots. If the ranking reproduced the
            // caller's array exactly, that same object is returned, so an unchanged input comes
            // back by reference. For example, input {20127, 1252} with both pages already ranked
            // that way returns the input array.
            for(index = 0; index < codePages.length; ++index) {
                if (order[index] != codePages[index]) {
                    return order;
                }
            }

            return codePages;
        }
    }

    /**
     * The encoding of a charset name: a name of the registry, else one Java knows. An unknown
     * name throws ArgumentException.
     */
    static MessageEncoder getEncoding(String name) {
        // One-slot array that serves as the out parameter for tryGetEncodingByName.
        MessageEncoder[] encoding = {null};
        // Only the registry lookup sees the trimmed name. A null name skips it, and the fallback
        // below receives the name exactly as passed, untrimmed.
        if (name != null && CodePage.tryGetEncodingByName(name.trim(), encoding)) {
            return encoding[0];
        }
        return Encoding.getEncoding(name);
    }

    /**
     * Passes straight through to the platform list. createRegistry does not use this list; it
     * reads CodePageResolver.getEncodings().
     */
    static EncodingInfo[] getEncodings() {
        return Encoding.getEncodings();
    }

    /**
     * The charset name MIME headers write for the encoding.
     */
    static String getCharsetName(MessageEncoder encoding) {
        return encoding.getWebName();
    }

    /**
     * Linear scan of the first count slots only. The slots beyond count are still zero, so
     * scanning them would report code page 0 as present. Each call is linear, so building a full
     * order is quadratic in the number of candidates.
     */
    private static boolean containsCodePage(int codePage, int[] codePages, int count) {
        for(int i = 0; i < count; ++i) {
            if (codePages[i] == codePage) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exactly the nine listed numbers count as double-byte. Every other value, including unknown
     * or negative ones, is treated as single-byte by buildFallbackOrder.
     */
    private static boolean isDbcsCodePage(int codePage) {
        switch(codePage) {
            case 51949:
            case 51932:
            case 950:
            case 949:
            case 936:
            case 52936:
            case 932:
            case 50225:
            case 50220:
                return true;
            default:
                return false;
        }
    }

    /**
     * True when codePage equals ansiCodePage, or when it is one of the pages paired with that ANSI
     * page. The pairs are: 1250 with 28592; 1251 with 28595, 20866 or 21866; 1252 with 28591 or
     * 28605; 1253 with 28597; 1254 with 28599; 1255 with 38598; 1256 with 28596; 1257 with 28594;
     * 932 with 50220 or 51932; 949 with 50225 or 51949; 936 with 52936. The test is one-way:
     * (28592, 1250) is true but (1250, 28592) is false.
     */
    private static boolean isCompatibleCodePage(int codePage, int ansiCodePage) {
        if (ansiCodePage != codePage && (ansiCodePage != 1250 || codePage != 28592) && (ansiCodePage != 1251 || codePage != 28595 && codePage != 20866 && codePage != 21866) && (ansiCodePage != 1252 || codePage != 28591 && codePage != 28605) && (ansiCodePage != 1253 || codePage != 28597) && (ansiCodePage != 1254 || codePage != 28599) && (ansiCodePage != 1255 || codePage != 38598) && (ansiCodePage != 1256 || codePage != 28596) && (ansiCodePage != 1257 || codePage != 28594) && (ansiCodePage != 932 || codePage != 50220 && codePage != 51932) && (ansiCodePage != 949 || codePage != 50225 && codePage != 51949)) {
            // Reached only when equality and every earlier pair failed, so the 936 and 52936 pair
            // is the last one tested.
            return ansiCodePage == 936 && codePage == 52936;
        } else {
            return true;
        }
    }

    /**
     * Builds a fresh EncodingLookup. A non-null cultureName picks the default culture by name and
     * must name a registered culture. Each pass below relies on parents, primary pages and
     * fallback links set by the ones before it, so reordering passes changes the results.
     */
    private static EncodingRegistry.EncodingLookup createRegistry(String cultureName) {
        // culture and codePage are scratch variables shared by every pass. Each loop overwrites
        // them before it reads them.
        PropertyDefinition culture = null;
        CodePage codePage = null;
        // Base rows per ANSI page: number, name, LCID, culture name, body page, header page and
        // display name. LCID 0 rows describe generic records; the others attach to a named
        // culture, e.g. 1253 to el with body 28597. These fifteen pages are also the only ANSI
        // pages later passes accept; any other number is replaced by 1200.
        CodePageData[] codePageData = {new CodePageData(1200, "unicode", 0, null, 65001, 65001, "Unicode generic culture"),
                new CodePageData(1250, "windows-1250", 0, null, 28592, 1250, "Central European generic culture"),
                new CodePageData(1251, "windows-1251", 0, null, 20866, 1251, "Cyrillic generic culture"),
                new CodePageData(1252, "windows-1252", 0, null, 28591, 1252, "Western European generic culture"),
                new CodePageData(1253, "windows-1253", 8, "el", 28597, 1253, null),
                new CodePageData(1254, "windows-1254", 0, null, 28599, 1254, "Turkish / Azeri generic culture"),
                new CodePageData(1255, "windows-1255", 13, "he", 1255, 1255, null),
                new CodePageData(1256, "windows-1256", 0, null, 1256, 1256, "Arabic generic culture"),
                new CodePageData(1257, "windows-1257", 0, null, 1257, 1257, "Baltic generic culture"),
                new CodePageData(1258, "windows-1258", 42, "vi", 1258, 1258, null),
                new CodePageData(874, "windows-874", 30, "th", 874, 874, null),
                new CodePageData(932, "windows-932", 17, "ja", 50220, 932, null),
                new CodePageData(936, "windows-936", 4, "zh-CHS", 936, 936, null),
                new CodePageData(949, "windows-949", 18, "ko", 949, 949, null),
                new CodePageData(950, "windows-950", 31748, "zh-CHT", 950, 950, null)};
        // Links from a code page to a culture name. The final linking pass makes that culture the
        // page's fallback, e.g. 20866 goes to ru and 437 to en.
        CodePageEntry[] codePageCultures = {new CodePageEntry(37, "en"), new CodePageEntry(437, "en"), new CodePageEntry(860, "pt"),
                new CodePageEntry(861, "is"), new CodePageEntry(863, "fr-CA"), new CodePageEntry(1141, "de"),
                new CodePageEntry(1144, "it"), new CodePageEntry(1145, "es"), new CodePageEntry(1146, "en-GB"),
                new CodePageEntry(1147, "fr"), new CodePageEntry(1149, "is"), new CodePageEntry(10010, "ro"),
                new CodePageEntry(10017, "uk"), new CodePageEntry(10079, "is"), new CodePageEntry(10082, "hr"),
                new CodePageEntry(20106, "de"), new CodePageEntry(20107, "sv"), new CodePageEntry(20108, "no"),
                new CodePageEntry(20127, "en"), new CodePageEntry(20273, "de"), new CodePageEntry(20280, "it"),
                new CodePageEntry(20284, "es"), new CodePageEntry(20285, "en-GB"), new CodePageEntry(20297, "fr"),
                new CodePageEntry(20866, "ru"), new CodePageEntry(20871, "is"), new CodePageEntry(20880, "ru"),
                new CodePageEntry(21866, "uk"), new CodePageEntry(57003, "bn-IN"), new CodePageEntry(57004, "ta"),
                new CodePageEntry(57005, "te"), new CodePageEntry(57008, "kn"), new CodePageEntry(57009, "ml-IN"),
                new CodePageEntry(57010, "gu"), new CodePageEntry(57011, "pa")};
        // Body and header overrides for named cultures, applied after the base rows. For uk the
        // body becomes 21866 and the header 1251; for et both become 28605.
        CultureEncodingEntry[] cultureEncodings = {new CultureEncodingEntry("et", 28605, 28605), new CultureEncodingEntry("lt", 28603, 28603),
                new CultureEncodingEntry("lv", 28603, 28603), new CultureEncodingEntry("uk", 21866, 1251),
                new CultureEncodingEntry("az-AZ-Cyrl", 1251, 1251), new CultureEncodingEntry("be", 1251, 1251),
                new CultureEncodingEntry("bg", 1251, 1251), new CultureEncodingEntry("mk", 1251, 1251),
                new CultureEncodingEntry("sr", 1251, 1251), new CultureEncodingEntry("sr-BA-Cyrl", 1251, 1251),
                new CultureEncodingEntry("sr-SP-Cyrl", 1251, 1251), new CultureEncodingEntry("ky", 1251, 1251),
                new CultureEncodingEntry("kk", 1251, 1251), new CultureEncodingEntry("tt", 1251, 1251),
                new CultureEncodingEntry("uz-UZ-Cyrl", 1251, 1251), new CultureEncodingEntry("mn", 65001, 65001)};
        // Extra charset names and their page numbers, merged into the name map after the platform
        // encoding names. An alias whose page number is not registered by then is dropped. An
        // alias wins over a platform name that maps to a different page.
        AliasEntry[] aliases = {new AliasEntry("_autodetect", 50932), new AliasEntry("_autodetect_all", 50001), new AliasEntry("_autodetect_kr", 50949),
                new AliasEntry("_iso-2022-jp$ESC", 50221), new AliasEntry("_iso-2022-jp$SIO", 50222), new AliasEntry("437", 437),
                new AliasEntry("ANSI_X3.4-1968", 20127), new AliasEntry("ANSI_X3.4-1986", 20127), new AliasEntry("arabic", 28596),
                new AliasEntry("ascii", 20127), new AliasEntry("ASMO-708", 708), new AliasEntry("Big5-HKSCS", 950), new AliasEntry("Big5", 950),
                new AliasEntry("CCSID00858", 858), new AliasEntry("CCSID00924", 20924), new AliasEntry("CCSID01140", 1140),
                new AliasEntry("CCSID01141", 1141), new AliasEntry("CCSID01142", 1142), new AliasEntry("CCSID01143", 1143),
                new AliasEntry("CCSID01144", 1144), new AliasEntry("CCSID01145", 1145), new AliasEntry("CCSID01146", 1146),
                new AliasEntry("CCSID01147", 1147), new AliasEntry("CCSID01148", 1148), new AliasEntry("CCSID01149", 1149), new AliasEntry("chinese", 936),
                new AliasEntry("cn-big5", 950), new AliasEntry("CN-GB", 936), new AliasEntry("CP00858", 858), new AliasEntry("CP00924", 20924),
                new AliasEntry("CP01140", 1140), new AliasEntry("CP01141", 1141), new AliasEntry("CP01142", 1142), new AliasEntry("CP01143", 1143),
                new AliasEntry("CP01144", 1144), new AliasEntry("CP01145", 1145), new AliasEntry("CP01146", 1146), new AliasEntry("CP01147", 1147),
                new AliasEntry("CP01148", 1148), new AliasEntry("CP01149", 1149), new AliasEntry("cp037", 37), new AliasEntry("cp1025", 21025),
                new AliasEntry("CP1026", 1026), new AliasEntry("cp1256", 1256), new AliasEntry("CP273", 20273), new AliasEntry("CP278", 20278),
                new AliasEntry("CP280", 20280), new AliasEntry("CP284", 20284), new AliasEntry("CP285", 20285), new AliasEntry("cp290", 20290),
                new AliasEntry("cp297", 20297), new AliasEntry("cp367", 20127), new AliasEntry("cp420", 20420), new AliasEntry("cp423", 20423),
                new AliasEntry("cp424", 20424), new AliasEntry("cp437", 437), new AliasEntry("CP500", 500), new AliasEntry("cp50227", 50227),
                new AliasEntry("cp50229", 50229), new AliasEntry("cp819", 28591), new AliasEntry("cp850", 850), new AliasEntry("cp852", 852),
                new AliasEntry("cp855", 855), new AliasEntry("cp857", 857), new AliasEntry("cp858", 858), new AliasEntry("cp860", 860), new AliasEntry("cp861", 861),
                new AliasEntry("cp862", 862), new AliasEntry("cp863", 863), new AliasEntry("cp864", 864), new AliasEntry("cp865", 865), new AliasEntry("cp866", 866),
                new AliasEntry("cp869", 869), new AliasEntry("CP870", 870), new AliasEntry("CP871", 20871), new AliasEntry("cp875", 875),
                new AliasEntry("cp880", 20880), new AliasEntry("CP905", 20905), new AliasEntry("cp930", 50930), new AliasEntry("cp933", 50933),
                new AliasEntry("cp935", 50935), new AliasEntry("cp937", 50937), new AliasEntry("cp939", 50939), new AliasEntry("csASCII", 20127),
                new AliasEntry("csbig5", 950), new AliasEntry("csEUCKR", 51949), new AliasEntry("csEUCPkdFmtJapanese", 51932),
                new AliasEntry("csGB2312", 936), new AliasEntry("csGB231280", 936), new AliasEntry("csIBM037", 37), new AliasEntry("csIBM1026", 1026),
                new AliasEntry("csIBM273", 20273), new AliasEntry("csIBM277", 20277), new AliasEntry("csIBM278", 20278), new AliasEntry("csIBM280", 20280),
                new AliasEntry("csIBM284", 20284), new AliasEntry("csIBM285", 20285), new AliasEntry("csIBM290", 20290), new AliasEntry("csIBM297", 20297),
                new AliasEntry("csIBM420", 20420), new AliasEntry("csIBM423", 20423), new AliasEntry("csIBM424", 20424), new AliasEntry("csIBM500", 500),
                new AliasEntry("csIBM870", 870), new AliasEntry("csIBM871", 20871), new AliasEntry("csIBM880", 20880), new AliasEntry("csIBM905", 20905),
                new AliasEntry("csIBMThai", 20838), new AliasEntry("csISO2022JP", 50221), new AliasEntry("csISO2022KR", 50225),
                new AliasEntry("csISO58GB231280", 936), new AliasEntry("csISOLatin1", 28591), new AliasEntry("csISOLatin2", 28592),
                new AliasEntry("csISOLatin3", 28593), new AliasEntry("csISOLatin4", 28594), new AliasEntry("csISOLatin5", 28599),
                new AliasEntry("csISOLatin9", 28605), new AliasEntry("csISOLatinArabic", 28596), new AliasEntry("csISOLatinCyrillic", 28595),
                new AliasEntry("csISOLatinGreek", 28597), new AliasEntry("csISOLatinHebrew", 38598), new AliasEntry("csKOI8R", 20866),
                new AliasEntry("csKSC56011987", 949), new AliasEntry("csPC8CodePage437", 437), new AliasEntry("csShiftJIS", 932),
                new AliasEntry("csUnicode11UTF7", 65000), new AliasEntry("csWindows31J", 932), new AliasEntry("cyrillic", 28595),
                new AliasEntry("DIN_66003", 20106), new AliasEntry("DOS-720", 720), new AliasEntry("DOS-862", 862), new AliasEntry("DOS-874", 874),
                new AliasEntry("ebcdic-cp-ar1", 20420), new AliasEntry("ebcdic-cp-be", 500), new AliasEntry("ebcdic-cp-ca", 37),
                new AliasEntry("ebcdic-cp-ch", 500), new AliasEntry("EBCDIC-CP-DK", 20277), new AliasEntry("ebcdic-cp-es", 20284),
                new AliasEntry("ebcdic-cp-fi", 20278), new AliasEntry("ebcdic-cp-fr", 20297), new AliasEntry("ebcdic-cp-gb", 20285),
                new AliasEntry("ebcdic-cp-gr", 20423), new AliasEntry("ebcdic-cp-he", 20424), new AliasEntry("ebcdic-cp-is", 20871),
                new AliasEntry("ebcdic-cp-it", 20280), new AliasEntry("ebcdic-cp-nl", 37), new AliasEntry("EBCDIC-CP-NO", 20277),
                new AliasEntry("ebcdic-cp-roece", 870), new AliasEntry("ebcdic-cp-se", 20278), new AliasEntry("ebcdic-cp-tr", 20905),
                new AliasEntry("ebcdic-cp-us", 37), new AliasEntry("ebcdic-cp-wt", 37), new AliasEntry("ebcdic-cp-yu", 870),
                new AliasEntry("EBCDIC-Cyrillic", 20880), new AliasEntry("ebcdic-de-273+euro", 1141), new AliasEntry("ebcdic-dk-277+euro", 1142),
                new AliasEntry("ebcdic-es-284+euro", 1145), new AliasEntry("ebcdic-fi-278+euro", 1143), new AliasEntry("ebcdic-fr-297+euro", 1147),
                new AliasEntry("ebcdic-gb-285+euro", 1146), new AliasEntry("ebcdic-international-500+euro", 1148),
                new AliasEntry("ebcdic-is-871+euro", 1149), new AliasEntry("ebcdic-it-280+euro", 1144), new AliasEntry("EBCDIC-JP-kana", 20290),
                new AliasEntry("ebcdic-Latin9--euro", 20924), new AliasEntry("ebcdic-no-277+euro", 1142),
                new AliasEntry("ebcdic-se-278+euro", 1143), new AliasEntry("ebcdic-us-37+euro", 1140), new AliasEntry("ECMA-114", 28596),
                new AliasEntry("ECMA-118", 28597), new AliasEntry("ELOT_928", 28597), new AliasEntry("euc-cn", 51936), new AliasEntry("euc-jp", 51932),
                new AliasEntry("euc-kr", 51949), new AliasEntry("Extended_UNIX_Code_Packed_Format_for_Japanese", 51932),
                new AliasEntry("GB_2312-80", 936), new AliasEntry("GB18030", 54936), new AliasEntry("GB2312-80", 936), new AliasEntry("GB2312", 936),
                new AliasEntry("GB231280", 936), new AliasEntry("GBK", 936), new AliasEntry("German", 20106), new AliasEntry("greek", 28597),
                new AliasEntry("greek8", 28597), new AliasEntry("hebrew", 38598), new AliasEntry("hz-gb-2312", 52936), new AliasEntry("IBM-Thai", 20838),
                new AliasEntry("IBM00858", 858), new AliasEntry("IBM00924", 20924), new AliasEntry("IBM01047", 1047), new AliasEntry("IBM01140", 1140),
                new AliasEntry("IBM01141", 1141), new AliasEntry("IBM01142", 1142), new AliasEntry("IBM01143", 1143), new AliasEntry("IBM01144", 1144),
                new AliasEntry("IBM01145", 1145), new AliasEntry("IBM01146", 1146), new AliasEntry("IBM01147", 1147), new AliasEntry("IBM01148", 1148),
                new AliasEntry("IBM01149", 1149), new AliasEntry("IBM037", 37), new AliasEntry("IBM1026", 1026), new AliasEntry("IBM273", 20273),
                new AliasEntry("IBM277", 20277), new AliasEntry("IBM278", 20278), new AliasEntry("IBM280", 20280), new AliasEntry("IBM284", 20284),
                new AliasEntry("IBM285", 20285), new AliasEntry("IBM290", 20290), new AliasEntry("IBM297", 20297), new AliasEntry("IBM367", 20127),
                new AliasEntry("IBM420", 20420), new AliasEntry("IBM423", 20423), new AliasEntry("IBM424", 20424), new AliasEntry("IBM437", 437),
                new AliasEntry("IBM500", 500), new AliasEntry("ibm737", 737), new AliasEntry("ibm775", 775), new AliasEntry("ibm819", 28591),
                new AliasEntry("IBM850", 850), new AliasEntry("IBM852", 852), new AliasEntry("IBM855", 855), new AliasEntry("IBM857", 857),
                new AliasEntry("IBM860", 860), new AliasEntry("IBM861", 861), new AliasEntry("IBM862", 862), new AliasEntry("IBM863", 863),
                new AliasEntry("IBM864", 864), new AliasEntry("IBM865", 865), new AliasEntry("IBM866", 866), new AliasEntry("IBM869", 869),
                new AliasEntry("IBM870", 870), new AliasEntry("IBM871", 20871), new AliasEntry("IBM880", 20880), new AliasEntry("IBM905", 20905),
                new AliasEntry("irv", 20105), new AliasEntry("ISO-10646-UCS-2", 1200), new AliasEntry("iso-2022-jp", 50220),
                new AliasEntry("iso-2022-jp-2", 50220), new AliasEntry("iso-2022-jpdbcs", 50220), new AliasEntry("iso-2022-jpesc", 50221),
                new AliasEntry("iso-2022-jpsio", 50222), new AliasEntry("iso-2022-jpeuc", 51932), new AliasEntry("iso-2022-kr-7", 50225),
                new AliasEntry("iso-2022-kr-7bit", 50225), new AliasEntry("iso-2022-kr-8", 51949), new AliasEntry("iso-2022-kr-8bit", 51949),
                new AliasEntry("iso-2022-kr", 50225), new AliasEntry("iso-8859-1", 28591), new AliasEntry("iso-8859-11", 874),
                new AliasEntry("iso-8859-13", 28603), new AliasEntry("iso-8859-15", 28605), new AliasEntry("iso-8859-2", 28592),
                new AliasEntry("iso-8859-3", 28593), new AliasEntry("iso-8859-4", 28594), new AliasEntry("iso-8859-5", 28595),
                new AliasEntry("iso-8859-6", 28596), new AliasEntry("iso-8859-7", 28597), new AliasEntry("iso-8859-8-i", 38598),
                new AliasEntry("ISO-8859-8 Visual", 28598), new AliasEntry("iso-8859-8", 28598), new AliasEntry("iso-8859-9", 28599),
                new AliasEntry("iso-ir-100", 28591), new AliasEntry("iso-ir-101", 28592), new AliasEntry("iso-ir-109", 28593),
                new AliasEntry("iso-ir-110", 28594), new AliasEntry("iso-ir-126", 28597), new AliasEntry("iso-ir-127", 28596),
                new AliasEntry("iso-ir-138", 38598), new AliasEntry("iso-ir-144", 28595), new AliasEntry("iso-ir-148", 28599),
                new AliasEntry("iso-ir-149", 949), new AliasEntry("iso-ir-58", 936), new AliasEntry("iso-ir-6", 20127),
                new AliasEntry("ISO_646.irv:1991", 20127), new AliasEntry("iso_8859-1", 28591), new AliasEntry("iso_8859-1:1987", 28591),
                new AliasEntry("ISO_8859-15", 28605), new AliasEntry("iso_8859-2", 28592), new AliasEntry("iso_8859-2:1987", 28592),
                new AliasEntry("ISO_8859-3", 28593), new AliasEntry("ISO_8859-3:1988", 28593), new AliasEntry("ISO_8859-4", 28594),
                new AliasEntry("ISO_8859-4:1988", 28594), new AliasEntry("ISO_8859-5", 28595), new AliasEntry("ISO_8859-5:1988", 28595),
                new AliasEntry("ISO_8859-6", 28596), new AliasEntry("ISO_8859-6:1987", 28596), new AliasEntry("ISO_8859-7", 28597),
                new AliasEntry("ISO_8859-7:1987", 28597), new AliasEntry("ISO_8859-8", 28598), new AliasEntry("ISO_8859-8:1988", 28598),
                new AliasEntry("ISO_8859-9", 28599), new AliasEntry("ISO_8859-9:1989", 28599), new AliasEntry("ISO646-US", 20127),
                new AliasEntry("646", 20127), new AliasEntry("iso8859-1", 28591), new AliasEntry("iso8859-2", 28592), new AliasEntry("Johab", 1361),
                new AliasEntry("koi", 20866), new AliasEntry("koi8-r", 20866), new AliasEntry("koi8-ru", 21866), new AliasEntry("koi8-u", 21866),
                new AliasEntry("koi8", 20866), new AliasEntry("koi8r", 20866), new AliasEntry("korean", 949), new AliasEntry("ks-c-5601", 949),
                new AliasEntry("ks-c5601", 949), new AliasEntry("ks_c_5601-1987", 949), new AliasEntry("ks_c_5601-1989", 949),
                new AliasEntry("ks_c_5601", 949), new AliasEntry("ks_c_5601_1987", 949), new AliasEntry("KSC_5601", 949), new AliasEntry("KSC5601", 949),
                new AliasEntry("l1", 28591), new AliasEntry("l2", 28592), new AliasEntry("l3", 28593), new AliasEntry("l4", 28594), new AliasEntry("l5", 28599),
                new AliasEntry("l9", 28605), new AliasEntry("latin1", 28591), new AliasEntry("latin2", 28592), new AliasEntry("latin3", 28593),
                new AliasEntry("latin4", 28594), new AliasEntry("latin5", 28599), new AliasEntry("latin9", 28605), new AliasEntry("logical", 38598),
                new AliasEntry("macintosh", 10000), new AliasEntry("MacRoman", 10000), new AliasEntry("ms_Kanji", 932), new AliasEntry("Norwegian", 20108),
                new AliasEntry("NS_4551-1", 20108), new AliasEntry("PC-Multilingual-850+euro", 858), new AliasEntry("SEN_850200_B", 20107),
                new AliasEntry("shift-jis", 932), new AliasEntry("shift_jis", 932), new AliasEntry("sjis", 932), new AliasEntry("Swedish", 20107),
                new AliasEntry("TIS-620", 874), new AliasEntry("ucs-2", 1200), new AliasEntry("unicode-1-1-utf-7", 65000),
                new AliasEntry("unicode-1-1-utf-8", 65001), new AliasEntry("unicode-2-0-utf-7", 65000), new AliasEntry("unicode-2-0-utf-8", 65001),
                new AliasEntry("unicode", 1200), new AliasEntry("unicodeFFFE", 1201), new AliasEntry("us-ascii", 20127), new AliasEntry("us", 20127),
                new AliasEntry("utf-16", 1200), new AliasEntry("UTF-16BE", 1201), new AliasEntry("UTF-16LE", 1200), new AliasEntry("utf-32", 12000),
                new AliasEntry("UTF-32BE", 12001), new AliasEntry("UTF-32LE", 12000), new AliasEntry("utf-7", 65000), new AliasEntry("utf-8", 65001),
                new AliasEntry("utf7", 65000), new AliasEntry("utf8", 65001), new AliasEntry("visual", 28598), new AliasEntry("windows-1250", 1250),
                new AliasEntry("windows-1251", 1251), new AliasEntry("windows-1252", 1252), new AliasEntry("windows-1253", 1253),
                new AliasEntry("Windows-1254", 1254), new AliasEntry("windows-1255", 1255), new AliasEntry("windows-1256", 1256),
                new AliasEntry("windows-1257", 1257), new AliasEntry("windows-1258", 1258), new AliasEntry("windows-874", 874),
                new AliasEntry("x-ansi", 1252), new AliasEntry("x-Chinese-CNS", 20000), new AliasEntry("x-Chinese-Eten", 20002),
                new AliasEntry("x-cp1250", 1250), new AliasEntry("x-cp1251", 1251), new AliasEntry("x-cp20001", 20001), new AliasEntry("x-cp20003", 20003),
                new AliasEntry("x-cp20004", 20004), new AliasEntry("x-cp20005", 20005), new AliasEntry("x-cp20261", 20261),
                new AliasEntry("x-cp20269", 20269), new AliasEntry("x-cp20936", 20936), new AliasEntry("x-cp20949", 20949),
                new AliasEntry("x-cp21027", 21027), new AliasEntry("x-cp50227", 50227), new AliasEntry("x-cp50229", 50229),
                new AliasEntry("X-EBCDIC-JapaneseAndUSCanada", 50931), new AliasEntry("X-EBCDIC-KoreanExtended", 20833),
                new AliasEntry("x-euc-cn", 51936), new AliasEntry("x-euc-jp", 51932), new AliasEntry("x-euc", 51932), new AliasEntry("x-Europa", 29001),
                new AliasEntry("x-IA5-German", 20106), new AliasEntry("x-IA5-Norwegian", 20108), new AliasEntry("x-IA5-Swedish", 20107),
                new AliasEntry("x-IA5", 20105), new AliasEntry("x-iscii-as", 57006), new AliasEntry("x-iscii-be", 57003),
                new AliasEntry("x-iscii-de", 57002), new AliasEntry("x-iscii-gu", 57010), new AliasEntry("x-iscii-ka", 57008),
                new AliasEntry("x-iscii-ma", 57009), new AliasEntry("x-iscii-or", 57007), new AliasEntry("x-iscii-pa", 57011),
                new AliasEntry("x-iscii-ta", 57004), new AliasEntry("x-iscii-te", 57005), new AliasEntry("x-mac-arabic", 10004),
                new AliasEntry("x-mac-ce", 10029), new AliasEntry("x-mac-chinesesimp", 10008), new AliasEntry("x-mac-chinesetrad", 10002),
                new AliasEntry("x-mac-croatian", 10082), new AliasEntry("x-mac-cyrillic", 10007), new AliasEntry("x-mac-greek", 10006),
                new AliasEntry("x-mac-hebrew", 10005), new AliasEntry("x-mac-icelandic", 10079), new AliasEntry("x-mac-japanese", 10001),
                new AliasEntry("x-mac-korean", 10003), new AliasEntry("x-mac-romanian", 10010), new AliasEntry("quoted-printable", 65001),
                new AliasEntry("unknown-8bit", 1252), new AliasEntry("X-UNKNOWN", 1252), new AliasEntry("134", 936), new AliasEntry("136", 950),
                new AliasEntry("Western European (ISO)", 1252), new AliasEntry("x-mac-thai", 10021), new AliasEntry("x-mac-turkish", 10081),
                new AliasEntry("x-mac-ukrainian", 10017), new AliasEntry("x-ms-cp932", 932), new AliasEntry("x-sjis", 932),
                new AliasEntry("x-unicode-1-1-utf-7", 65000), new AliasEntry("x-unicode-1-1-utf-8", 65001),
                new AliasEntry("x-unicode-2-0-utf-7", 65000), new AliasEntry("x-unicode-2-0-utf-8", 65001), new AliasEntry("x-user-defined", 1252),
                new AliasEntry("x-x-big5", 950), new AliasEntry("x-gbk", 936)};
        // Built-in locale rows: LCID, name, ANSI page, body page, header page, parent name and
        // display name. They add cultures the platform did not report and give those records their
        // pages. For example, ru-RU uses ANSI 1251, body 20866 and header 1251 with parent ru.
        // Rows with a null parent name become roots.
        LocaleEntry[] locales = {new LocaleEntry(1025, "ar-SA", 1256, 1256, 1256, "ar", "Arabic (Saudi Arabia)"),
                new LocaleEntry(1026, "bg-BG", 1251, 1251, 1251, "bg", "Bulgarian (Bulgaria)"),
                new LocaleEntry(1027, "ca-ES", 1252, 28591, 1252, "ca", "Catalan (Catalan)"),
                new LocaleEntry(1028, "zh-TW", 950, 950, 950, "zh-CHT", "Chinese (Taiwan)"),
                new LocaleEntry(1029, "cs-CZ", 1250, 28592, 1250, "cs", "Czech (Czech Republic)"),
                new LocaleEntry(1030, "da-DK", 1252, 28591, 1252, "da", "Danish (Denmark)"),
                new LocaleEntry(1031, "de-DE", 1252, 28591, 1252, "de", "German (Germany)"),
                new LocaleEntry(1032, "el-GR", 1253, 28597, 1253, "el", "Greek (Greece)"),
                new LocaleEntry(1033, "en-US", 1252, 28591, 1252, "en", "English (United States)"),
                new LocaleEntry(1035, "fi-FI", 1252, 28591, 1252, "fi", "Finnish (Finland)"),
                new LocaleEntry(1036, "fr-FR", 1252, 28591, 1252, "fr", "French (France)"),
                new LocaleEntry(1037, "he-IL", 1255, 1255, 1255, "he", "Hebrew (Israel)"),
                new LocaleEntry(1038, "hu-HU", 1250, 28592, 1250, "hu", "Hungarian (Hungary)"),
                new LocaleEntry(1039, "is-IS", 1252, 28591, 1252, "is", "Icelandic (Iceland)"),
                new LocaleEntry(1040, "it-IT", 1252, 28591, 1252, "it", "Italian (Italy)"),
                new LocaleEntry(1041, "ja-JP", 932, 50220, 932, "ja", "Japanese (Japan)"),
                new LocaleEntry(1042, "ko-KR", 949, 949, 949, "ko", "Korean (Korea)"),
                new LocaleEntry(1043, "nl-NL", 1252, 28591, 1252, "nl", "Dutch (Netherlands)"),
                new LocaleEntry(1044, "nb-NO", 1252, 28591, 1252, "no", "Norwegian - Bokm\u2020l (Norway)"),
                new LocaleEntry(1045, "pl-PL", 1250, 28592, 1250, "pl", "Polish (Poland)"),
                new LocaleEntry(1046, "pt-BR", 1252, 28591, 1252, "pt", "Portuguese (Brazil)"),
                new LocaleEntry(1048, "ro-RO", 1250, 28592, 1250, "ro", "Romanian (Romania)"),
                new LocaleEntry(1049, "ru-RU", 1251, 20866, 1251, "ru", "Russian (Russia)"),
                new LocaleEntry(1050, "hr-HR", 1250, 28592, 1250, "hr", "Croatian (Croatia)"),
                new LocaleEntry(1051, "sk-SK", 1250, 28592, 1250, "sk", "Slovak (Slovakia)"),
                new LocaleEntry(1053, "sv-SE", 1252, 28591, 1252, "sv", "Swedish (Sweden)"),
                new LocaleEntry(1054, "th-TH", 874, 874, 874, "th", "Thai (Thailand)"),
                new LocaleEntry(1055, "tr-TR", 1254, 28599, 1254, "tr", "Turkish (Turkey)"),
                new LocaleEntry(1056, "ur-PK", 1256, 1256, 1256, "ur", "Urdu (Islamic Republic of Pakistan)"),
                new LocaleEntry(1057, "id-ID", 1252, 28591, 1252, "id", "Indonesian (Indonesia)"),
                new LocaleEntry(1058, "uk-UA", 1251, 21866, 1251, "uk", "Ukrainian (Ukraine)"),
                new LocaleEntry(1060, "sl-SI", 1250, 28592, 1250, "sl", "Slovenian (Slovenia)"),
                new LocaleEntry(1061, "et-EE", 1257, 28605, 28605, "et", "Estonian (Estonia)"),
                new LocaleEntry(1062, "lv-LV", 1257, 28603, 28603, "lv", "Latvian (Latvia)"),
                new LocaleEntry(1063, "lt-LT", 1257, 28603, 28603, "lt", "Lithuanian (Lithuania)"),
                new LocaleEntry(1065, "fa-IR", 1256, 1256, 1256, "fa", "Persian (Iran)"),
                new LocaleEntry(1066, "vi-VN", 1258, 1258, 1258, "vi", "Vietnamese (Vietnam)"),
                new LocaleEntry(1069, "eu-ES", 1252, 28591, 1252, "eu", "Basque (Basque)"),
                new LocaleEntry(1081, "hi-IN", 1200, 65001, 65001, "hi", "Hindi (India)"),
                new LocaleEntry(1086, "ms-MY", 1252, 28591, 1252, "ms", "Malay (Malaysia)"),
                new LocaleEntry(1087, "kk-KZ", 1251, 1251, 1251, "kk", "Kazakh (Kazakhstan)"),
                new LocaleEntry(1110, "gl-ES", 1252, 28591, 1252, "gl", "Galician (Galician)"),
                new LocaleEntry(1124, "fil-PH", 1252, 28591, 1252, "fil", "Filipino (Philippines)"),
                new LocaleEntry(2052, "zh-CN", 936, 936, 936, "zh-CHS", "Chinese (People's Republic of China)"),
                new LocaleEntry(2070, "pt-PT", 1252, 28591, 1252, "pt", "Portuguese (Portugal)"),
                new LocaleEntry(2074, "sr-SP-Latn", 1250, 28592, 1250, "sr", "Serbian (Latin - Serbia and Montenegro)"),
                new LocaleEntry(3076, "zh-HK", 950, 950, 950, "zh-CHT", "Chinese (Hong Kong S.A.R.)"),
                new LocaleEntry(3082, "es-ES", 1252, 28591, 1252, "es", "Spanish (Spain)"),
                new LocaleEntry(1, "ar", 1256, 1256, 1256, null, "Arabic"), new LocaleEntry(2, "bg", 1251, 1251, 1251, null, "Bulgarian"),
                new LocaleEntry(3, "ca", 1252, 28591, 1252, null, "Catalan"),
                new LocaleEntry(4, "zh-CHS", 936, 936, 936, null, "Chinese (Simplified)"),
                new LocaleEntry(5, "cs", 1250, 28592, 1250, null, "Czech"), new LocaleEntry(6, "da", 1252, 28591, 1252, null, "Danish"),
                new LocaleEntry(7, "de", 1252, 28591, 1252, null, "German"), new LocaleEntry(8, "el", 1253, 28597, 1253, null, "Greek"),
                new LocaleEntry(9, "en", 1252, 28591, 1252, null, "English"), new LocaleEntry(10, "es", 1252, 28591, 1252, null, "Spanish"),
                new LocaleEntry(11, "fi", 1252, 28591, 1252, null, "Finnish"), new LocaleEntry(12, "fr", 1252, 28591, 1252, null, "French"),
                new LocaleEntry(13, "he", 1255, 1255, 1255, null, "Hebrew"),
                new LocaleEntry(14, "hu", 1250, 28592, 1250, null, "Hungarian"),
                new LocaleEntry(15, "is", 1252, 28591, 1252, null, "Icelandic"),
                new LocaleEntry(16, "it", 1252, 28591, 1252, null, "Italian"), new LocaleEntry(17, "ja", 932, 50220, 932, null, "Japanese"),
                new LocaleEntry(18, "ko", 949, 949, 949, null, "Korean"), new LocaleEntry(19, "nl", 1252, 28591, 1252, null, "Dutch"),
                new LocaleEntry(20, "no", 1252, 28591, 1252, null, "Norwegian"),
                new LocaleEntry(21, "pl", 1250, 28592, 1250, null, "Polish"),
                new LocaleEntry(22, "pt", 1252, 28591, 1252, null, "Portuguese"),
                new LocaleEntry(24, "ro", 1250, 28592, 1250, null, "Romanian"),
                new LocaleEntry(25, "ru", 1251, 20866, 1251, null, "Russian"),
                new LocaleEntry(26, "hr", 1250, 28592, 1250, null, "Croatian"),
                new LocaleEntry(27, "sk", 1250, 28592, 1250, null, "Slovak"), new LocaleEntry(29, "sv", 1252, 28591, 1252, null, "Swedish"),
                new LocaleEntry(30, "th", 874, 874, 874, null, "Thai"), new LocaleEntry(31, "tr", 1254, 28599, 1254, null, "Turkish"),
                new LocaleEntry(32, "ur", 1256, 1256, 1256, null, "Urdu"), new LocaleEntry(33, "id", 1252, 28591, 1252, null, "Indonesian"),
                new LocaleEntry(34, "uk", 1251, 21866, 1251, null, "Ukrainian"),
                new LocaleEntry(36, "sl", 1250, 28592, 1250, null, "Slovenian"),
                new LocaleEntry(37, "et", 1257, 28605, 28605, null, "Estonian"),
                new LocaleEntry(38, "lv", 1257, 28603, 28603, null, "Latvian"),
                new LocaleEntry(39, "lt", 1257, 28603, 28603, null, "Lithuanian"),
                new LocaleEntry(41, "fa", 1256, 1256, 1256, null, "Persian"),
                new LocaleEntry(42, "vi", 1258, 1258, 1258, null, "Vietnamese"),
                new LocaleEntry(45, "eu", 1252, 28591, 1252, null, "Basque"), new LocaleEntry(57, "hi", 1200, 65001, 65001, null, "Hindi"),
                new LocaleEntry(62, "ms", 1252, 28591, 1252, null, "Malay"), new LocaleEntry(63, "kk", 1251, 1251, 1251, null, "Kazakh"),
                new LocaleEntry(86, "gl", 1252, 28591, 1252, null, "Galician"),
                new LocaleEntry(100, "fil", 1252, 28591, 1252, null, "Filipino"),
                new LocaleEntry(31748, "zh-CHT", 950, 950, 950, null, "Chinese (Traditional)"),
                new LocaleEntry(31770, "sr", 1251, 1251, 1251, null, "Serbian")};
        EncodingRegistry.EncodingLookup lookup = new EncodingRegistry.EncodingLookup();
        // Set to the platform culture with LCID 127, if there is one. The generic code-page
        // records hang from it, and the final ranking is stored on it.
        PropertyDefinition invariant = null;
        // Fetched once and walked by three passes, so every pass sees the same culture list.
        CultureInfo[] cultures = CultureInfo.getCultures(CultureTypes.ALL_CULTURES);

        // Pass 1: one record per platform LCID. A later culture whose LCID was already seen only
        // registers its name, mapped to the earlier record, and gets no display name or converter
        // of its own.
        for (CultureInfo info : cultures) {
            // Holder arrays stand in for out parameters; tryGetValue writes the found value into
            // slot 0.
            PropertyDefinition[] cultureHolder = {culture};
            boolean missing = !lookup.encodingByCodePage.tryGetValue(info.getLcid(), cultureHolder);
            culture = cultureHolder[0];
            if (missing) {
                culture = new PropertyDefinition(info.getLcid(), info.getName());
                lookup.encodingByCodePage.addItem(info.getLcid(), culture);
                culture.setDisplayName(info.getDisplayName());
                culture.setAlternateName(info.getEnglishName());
                culture.setConverter(info);
                // 127 is the invariant culture's LCID; that record is kept for the generic rows
                // and the final ranking.
                if (info.getLcid() == 127) {
                    invariant = culture;
                }
            }

            // First name wins: a name already registered keeps its original record.
            if (!lookup.encodingByName.containsKey(info.getName())) {
                lookup.encodingByName.addItem(info.getName(), culture);
            }
        }

        // Pass 2: locale rows create records only for LCIDs the platform did not report. For
        // those, the display name doubles as the alternate name, and no converter is attached.
        // Their names are still registered when free.
        for (LocaleEntry locale : locales) {
            PropertyDefinition[] cultureHolder = {culture};
            boolean missing = !lookup.encodingByCodePage.tryGetValue(locale.getLcid(), cultureHolder);
            culture = cultureHolder[0];
            if (missing) {
                culture = new PropertyDefinition(locale.getLcid(), locale.getName());
                lookup.encodingByCodePage.addItem(locale.getLcid(), culture);
                culture.setDisplayName(locale.getDisplayName());
                culture.setAlternateName(locale.getDisplayName());
            }

            if (!lookup.encodingByName.containsKey(locale.getName())) {
                lookup.encodingByName.addItem(locale.getName(), culture);
            }
        }

        // Null when the platform reported no culture with LCID 127.
        lookup.asciiEncoding = invariant;

        // Pass 3: parent links from the platform. A culture that is its own parent is a root;
        // later passes test culture != culture.getParent() to stop there.
        for (CultureInfo info : cultures) {
            culture = lookup.encodingByCodePage.get_Item(info.getLcid());
            // A parent whose LCID the lookup does not know also makes the culture its own root.
            if (info.getParent() != null) {
                PropertyDefinition[] parentHolder = {null};
                boolean found = lookup.encodingByCodePage.tryGetValue(info.getParent().getLcid(), parentHolder);
                PropertyDefinition parent = parentHolder[0];
                if (found) {
                    culture.setParent(parent);
                } else {
                    culture.setParent(culture);
                }
            } else {
                culture.setParent(culture);
            }
        }

        // Pass 4: records that pass 3 left without a parent take the parent named in their locale
        // row, looked up by culture name.
        for (LocaleEntry locale : locales) {
            culture = lookup.encodingByCodePage.get_Item(locale.getLcid());
            if (culture.getParent() == null) {
                // A row without a parent name, such as the neutral ar or en rows, makes the record
                // a root.
                if (locale.getParentName() != null) {
                    PropertyDefinition[] parentHolder = {null};
                    boolean found = lookup.encodingByName.tryGetValue(locale.getParentName(), parentHolder);
                    PropertyDefinition parent = parentHolder[0];
                    if (found) {
                        culture.setParent(parent);
                    } else {
                        culture.setParent(culture);
                    }
                } else {
                    culture.setParent(culture);
                }
            }
        }

        // Pass 5: one CodePage per platform encoding, keyed by number. The web name is taken from
        // the encoding's display name. The mail flag is set only for numbers found in
        // CodePageTable.
        EncodingInfo[] encodings = CodePageResolver.getEncodings();
        for (EncodingInfo encodingInfo : encodings) {
            CodePage[] codePageHolder = {codePage};
            boolean missing = !lookup.cultureByLcid.tryGetValue(encodingInfo.getCodePage(), codePageHolder);
            codePage = codePageHolder[0];
            if (missing) {
                codePage = new CodePage(encodingInfo.getCodePage(), encodingInfo.getName());
                codePage.setWebName(encodingInfo.getDisplayName());
                // Linear search of CodePageTable, with the same 0xFFFF mask as in
                // buildFallbackOrder applied before comparing.
                for (int i = 0; i < CodePageTable.entries.length; i++) {
                    if ((CodePageTable.entries[i].codePage & '\uffff') == encodingInfo.getCodePage()) {
                        codePage.setMailEncoding(true);
                        break;
                    }
                }

                lookup.cultureByLcid.addItem(encodingInfo.getCodePage(), codePage);
            }

            // Registers the encoding name even when the number already had a CodePage, so several
            // names can share one page. A name already present keeps its first page.
            if (!lookup.cultureByName.containsKey(encodingInfo.getName())) {
                lookup.cultureByName.addItem(encodingInfo.getName(), codePage);
            }
        }

        // Pass 6: base rows. Each row ensures a registered, sealed CodePage for its ANSI number,
        // whether or not the platform listed it. Each row also gives its culture record the
        // primary, body and header pages, overwriting any set before.
        for (CodePageData data : codePageData) {
            // LCID 0 rows describe generic records. The 1200 row reuses the invariant record and
            // replaces its display name. Every other LCID 0 row gets a fresh record parented to
            // invariant and stored in no dictionary, so it is reachable only as the fallback of
            // its page.
            if (data.getLcid() == 0) {
                if (data.getCodePage() == 1200 && invariant != null) {
                    culture = invariant;
                } else {
                    culture = new PropertyDefinition(0, null);
                    culture.setParent(invariant);
                }

                culture.setDisplayName(data.getDisplayName());
            } else {
                PropertyDefinition[] cultureHolder = {culture};
                // The record is found by LCID or, failing that, by culture name. A new record is
                // registered under both keys so later passes find it either way.
                boolean cultureMissing = !lookup.encodingByCodePage.tryGetValue(data.getLcid(), cultureHolder) && !lookup.encodingByName.tryGetValue(data.getCultureName(), cultureHolder);
                culture = cultureHolder[0];
                if (cultureMissing) {
                    culture = new PropertyDefinition(data.getLcid(), data.getCultureName());
                    lookup.encodingByCodePage.addItem(data.getLcid(), culture);
                    lookup.encodingByName.addItem(data.getCultureName(), culture);
                }
            }

            CodePage[] codePageHolder = {codePage};
            boolean ansiMissing = !lookup.cultureByLcid.tryGetValue(data.getCodePage(), codePageHolder);
            CodePage ansi = codePageHolder[0];
            // Creates the page when the platform did not list it, flags it for mail, and registers
            // it under its display name and its number.
            if (ansiMissing) {
                ansi = new CodePage(data.getCodePage(), data.getName());
                ansi.setMailEncoding(true);
                lookup.cultureByName.addItem(ansi.getDisplayName(), ansi);
                lookup.cultureByLcid.addItem(ansi.getCodePageNumber(), ansi);
            }

            ansi.seal();
            culture.setPrimaryValue(ansi);
            // Links the page and the culture both ways. Later phases read page.getFallback() for
            // the pages in this table.
            ansi.setFallback(culture);
            codePageHolder[0] = ansi;
            // The body page comes from the row if that number is registered; otherwise the ANSI
            // page itself is used. For example, if 28591 is absent, the 1252 row's body becomes
            // 1252.
            boolean bodyMissing = !lookup.cultureByLcid.tryGetValue(data.getBodyCodePage(), codePageHolder);
            CodePage body = codePageHolder[0];
            if (bodyMissing) {
                body = lookup.cultureByLcid.get_Item(data.getCodePage());
            }

            culture.setAltValue(body);
            codePageHolder[0] = body;
            // Header page, by the same rule: the row's number if registered, else the ANSI page.
            boolean headerMissing = !lookup.cultureByLcid.tryGetValue(data.getHeaderCodePage(), codePageHolder);
            codePage = codePageHolder[0];
            if (headerMissing) {
                codePage = lookup.cultureByLcid.get_Item(data.getCodePage());
            }

            culture.setDefaultValue(codePage);
        }

        // Pass 7: aliases. An unknown name is added only if its page number is registered. A known
        // name that points at another number is repointed to the alias's page, again only if that
        // page is registered.
        for (AliasEntry alias : aliases) {
            CodePage[] codePageHolder = {codePage};
            boolean missing = !lookup.cultureByName.tryGetValue(alias.getName(), codePageHolder);
            CodePage existing = codePageHolder[0];
            if (missing) {
                codePageHolder[0] = existing;
                boolean found = lookup.cultureByLcid.tryGetValue(alias.getCodePage(), codePageHolder);
                codePage = codePageHolder[0];
                if (found) {
                    lookup.cultureByName.addItem(alias.getName(), codePage);
                }
            } else {
                codePageHolder[0] = existing;
                // Short-circuit: the second lookup runs only when the numbers differ, so an entry
                // that already maps to the alias's page is left untouched.
                boolean replace = codePageHolder[0].getCodePageNumber() != alias.getCodePage() && lookup.cultureByLcid.tryGetValue(alias.getCodePage(), codePageHolder);
                codePage = codePageHolder[0];
                if (replace) {
                    lookup.cultureByName.set_Item(alias.getName(), codePage);
                }
            }
        }

        // Pass 8: per-culture overrides, with each page applied only if it is registered. A
        // culture name the lookup lacks skips the whole row, and an unregistered page leaves the
        // earlier value in place.
        for (CultureEncodingEntry entry : cultureEncodings) {
            PropertyDefinition[] cultureHolder = {culture};
            boolean found = lookup.encodingByName.tryGetValue(entry.getCultureName(), cultureHolder);
            culture = cultureHolder[0];
            if (found) {
                CodePage[] codePageHolder = {codePage};
                boolean bodyFound = lookup.cultureByLcid.tryGetValue(entry.getBodyCodePage(), codePageHolder);
                CodePage body = codePageHolder[0];
                if (bodyFound) {
                    culture.setAltValue(body);
                }

                codePageHolder[0] = body;
                boolean headerFound = lookup.cultureByLcid.tryGetValue(entry.getHeaderCodePage(), codePageHolder);
                codePage = codePageHolder[0];
                if (headerFound) {
                    culture.setDefaultValue(codePage);
                }
            }
        }

        // Pass 9: platform cultures the base rows did not give a primary page get one from the
        // platform's ANSI code page. Body and header are then filled from the parent or from the
        // page's generic record.
        for (CultureInfo info : cultures) {
            culture = lookup.encodingByCodePage.get_Item(info.getLcid());
            if (culture.getPrimaryValue() == null) {
                int ansiCodePage = info.getTextInfo().getAnsiCodePage();
                // Only numbers above 500 that match a base row are kept; anything else becomes
                // 1200. Traces: 1252 stays 1252, 437 becomes 1200 by the size test, and 720
                // becomes 1200 because it has no row.
                if (ansiCodePage > 500) {
                    boolean known = false;
                    for (CodePageData data : codePageData) {
                        if (ansiCodePage == data.getCodePage()) {
                            known = true;
                            break;
                        }
                    }

                    if (!known) {
                        ansiCodePage = 1200;
                    }
                } else {
                    ansiCodePage = 1200;
                }

                // The page is always one of the codePageData pages, so it is registered and
                // getFallback() was set when the base data was applied.
                codePage = lookup.cultureByLcid.get_Item(ansiCodePage);
                culture.setPrimaryValue(codePage);
                // When the parent shares the ANSI page, the parent's body and header replace the
                // culture's own, including any set by the override pass. Only a parent already
                // filled, by the base rows or earlier in this loop, can match. A parent handled
                // later still has a null primary page, so it never equals.
                if (culture != culture.getParent() && culture.getPrimaryValue() == culture.getParent().getPrimaryValue()) {
                    culture.setAltValue(culture.getParent().getAltValue());
                    culture.setDefaultValue(culture.getParent().getDefaultValue());
                }

                // Slots still empty are filled from the generic record linked to the ANSI page in
                // pass 6. For example, a culture with ANSI 1251 whose parent does not match gets
                // body 20866 and header 1251, when 20866 was registered.
                if (culture.getAltValue() == null) {
                    culture.setAltValue(codePage.getFallback().getAltValue());
                }

                if (culture.getDefaultValue() == null) {
                    culture.setDefaultValue(codePage.getFallback().getDefaultValue());
                }
            }
        }

        // Pass 10: locale records still without a primary page, which only pass 2 can have
        // created. Every ANSI number in the locale rows has a base row, so get_Item finds the page
        // and its getFallback() record is set.
        for (LocaleEntry locale : locales) {
            culture = lookup.encodingByCodePage.get_Item(locale.getLcid());
            if (culture.getPrimaryValue() == null) {
                CodePage initial = null;
                int ansiCodePage = locale.getAnsiCodePage();
                codePage = lookup.cultureByLcid.get_Item(ansiCodePage);
                culture.setPrimaryValue(codePage);
                CodePage[] codePageHolder = {initial};
                // Body and header come from the row when those numbers are registered; otherwise
                // the slot stays empty for the steps below.
                boolean bodyFound = lookup.cultureByLcid.tryGetValue(locale.getBodyCodePage(), codePageHolder);
                CodePage body = codePageHolder[0];
                if (bodyFound) {
                    culture.setAltValue(body);
                }

                codePageHolder[0] = body;
                boolean headerFound = lookup.cultureByLcid.tryGetValue(locale.getHeaderCodePage(), codePageHolder);
                CodePage header = codePageHolder[0];
                if (headerFound) {
                    culture.setDefaultValue(header);
                }

                // Unlike pass 9, parent values here only fill empty slots, so pages from the row
                // itself win.
                if (culture != culture.getParent() && culture.getPrimaryValue() == culture.getParent().getPrimaryValue()) {
                    if (culture.getAltValue() == null) {
                        culture.setAltValue(culture.getParent().getAltValue());
                    }

                    if (culture.getDefaultValue() == null) {
                        culture.setDefaultValue(culture.getParent().getDefaultValue());
                    }
                }

                // Last resort, as in pass 9: the generic record of the ANSI page supplies anything
                // still missing.
                if (culture.getAltValue() == null) {
                    culture.setAltValue(codePage.getFallback().getAltValue());
                }

                if (culture.getDefaultValue() == null) {
                    culture.setDefaultValue(codePage.getFallback().getDefaultValue());
                }
            }
        }

        // Pass 11: platform pages still without a fallback culture borrow the generic record of
        // their Windows page. A page whose encoding cannot be obtained, or whose Windows page has
        // no base row, borrows the Unicode record through 1200.
        for (EncodingInfo encodingInfo : encodings) {
            codePage = lookup.cultureByLcid.get_Item(encodingInfo.getCodePage());
            if (codePage.getFallback() == null) {
                TextEncoding encoding = null;
                int windowsCodePage = 1200;
                TextEncoding[] encodingHolder = {encoding};
                // If tryGetEncoding fails, windowsCodePage stays at 1200.
                boolean found = codePage.tryGetEncoding(encodingHolder);
                Encoding resolved = encodingHolder[0];
                if (found) {
                    windowsCodePage = CodePageResolver.getWindowsCodePage(resolved);
                    boolean known = false;
                    for (CodePageData data : codePageData) {
                        if (windowsCodePage == data.getCodePage()) {
                            known = true;
                            break;
                        }
                    }

                    if (!known) {
                        windowsCodePage = 1200;
                    }
                }

                // 1200 and every accepted Windows page have base rows, so the page exists and pass
                // 6 gave it a fallback record.
                codePage.setFallback(lookup.cultureByLcid.get_Item(windowsCodePage).getFallback());
            }
        }

        // Pass 12: fixed page-to-culture links, which override pass 11. For example, 20866 gets
        // the ru record. A row whose page or culture is unknown is skipped.
        for (CodePageEntry entry : codePageCultures) {
            CodePage[] codePageHolder = {codePage};
            PropertyDefinition[] cultureHolder = {culture};
            boolean found = lookup.cultureByLcid.tryGetValue(entry.getCodePage(), codePageHolder) && lookup.encodingByName.tryGetValue(entry.getCultureName(), cultureHolder);
            codePage = codePageHolder[0];
            culture = cultureHolder[0];
            if (found) {
                codePage.setFallback(culture);
            }
        }

        // The default culture is found by the current culture's LCID, then the UI culture's LCID,
        // then 1033.
        PropertyDefinition[] defaultHolder = {lookup.defaultEncoding};
        boolean notFound = !lookup.encodingByCodePage.tryGetValue(CultureInfo.getCurrentCulture().getLcid(), defaultHolder)
                && !lookup.encodingByCodePage.tryGetValue(CultureInfo.getCurrentUICulture().getLcid(), defaultHolder);
        lookup.defaultEncoding = defaultHolder[0];
        if (notFound) {
            // Always resolvable, because pass 2 registers the en-US locale row under 1033 when the
            // platform lacks it.
            lookup.defaultEncoding = lookup.encodingByCodePage.get_Item(1033);
        }

        // An explicit name overrides the default chosen above; the static initializer passes null.
        if (cultureName != null) {
            lookup.defaultEncoding = lookup.encodingByName.get_Item(cultureName);
        }

        // Ranks every CodePageTable page for the default culture, since null means the table is
        // the candidate list.
        lookup.fallbackOrder = buildFallbackOrder(lookup.defaultEncoding, null);
        // Stores the full ranking on the invariant record. This needs invariant non-null, which
        // means a platform culture with LCID 127.
        invariant.setIndexMap(lookup.fallbackOrder);
        // Runs last, after every page, parent and fallback link is in place, because it is handed
        // the finished lookup.
        lookup.defaultEncoding.resolveIndexMap(lookup);
        return lookup;
    }

    /**
     * Result of createRegistry: the default culture, the ranking, the invariant record, and four
     * maps, two with Integer keys and two with String keys.
     */
    static class EncodingLookup {
        /**
         * Culture record chosen in the final steps of createRegistry.
         */
        PropertyDefinition defaultEncoding;
        /**
         * Ranking from buildFallbackOrder for the default culture over all table pages.
         */
        int[] fallbackOrder;
        /**
         * The invariant culture record (LCID 127), or null when the platform has none.
         */
        PropertyDefinition asciiEncoding;
        /**
         * Keyed by code page number; holds CodePage objects.
         */
        Dictionary<Integer, CodePage> cultureByLcid;
        /**
         * Keyed by LCID; holds culture records.
         */
        Dictionary<Integer, PropertyDefinition> encodingByCodePage;
        /**
         * Keyed by charset name (platform names, base-row names and aliases); holds CodePage
         * objects. Several names may share one page.
         */
        Dictionary<String, CodePage> cultureByName;
        /**
         * Keyed by culture name; holds culture records. Several names may point at one record when
         * LCIDs repeat.
         */
        Dictionary<String, PropertyDefinition> encodingByName;

        /**
         * The string maps use StringComparers.getDefault(). The integer maps take whatever
         * intComparer holds when this constructor runs.
         */
        EncodingLookup() {
            this.cultureByLcid = new Dictionary<>(EncodingRegistry.intComparer);
            this.encodingByCodePage = new Dictionary<>(EncodingRegistry.intComparer);
            this.cultureByName = new Dictionary<>(StringComparers.getDefault());
            this.encodingByName = new Dictionary<>(StringComparers.getDefault());
        }
    }

    /**
     * One alias row: a charset name and its code page number. Equality and hashing use both
     * fields.
     */
    private static class AliasEntry extends Struct {
        private String name;
        private int codePage;

        /**
         * Empty instance with a null name and page 0; copy() fills it through copyTo.
         */
        public AliasEntry() {
        }

        public AliasEntry(String name, int codePage) {
            this.name = name;
            this.codePage = codePage;
        }

        public final String getName() {
            return this.name;
        }

        public final int getCodePage() {
            return this.codePage;
        }

        /**
         * Copies both fields into target. The name string is shared, not duplicated.
         */
        public void copyTo(AliasEntry target) {
            target.name = this.name;
            target.codePage = this.codePage;
        }

        /**
         * Returns a new entry with the same field values; clone and Clone both delegate here.
         */
        public AliasEntry copy() {
            AliasEntry result = new AliasEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Null-tolerant name comparison through ObjectExtensions.areEqual, plus an exact code page
         * match.
         */
        private boolean equalsEntry(AliasEntry other) {
            return ObjectExtensions.areEqual(other.name, this.name) && other.codePage == this.codePage;
        }

        @Override
        public int hashCode() {
            byte prime = 31;
            int result = prime * 1 + this.codePage;
            result = prime * result + (this.name == null ? 0 : this.name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof AliasEntry) ? false : this.equalsEntry((AliasEntry)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((AliasEntry)target);
        }
    }

    /**
     * One page-to-culture link row, read by the final linking pass of createRegistry.
     */
    private static class CodePageEntry extends Struct {
        private int codePage;
        private String cultureName;

        public CodePageEntry() {
        }

        public CodePageEntry(int codePage, String cultureName) {
            this.codePage = codePage;
            this.cultureName = cultureName;
        }

        public final int getCodePage() {
            return this.codePage;
        }

        public final String getCultureName() {
            return this.cultureName;
        }

        /**
         * Copies both fields; the culture name string is shared.
         */
        public void copyTo(CodePageEntry target) {
            target.codePage = this.codePage;
            target.cultureName = this.cultureName;
        }

        public CodePageEntry copy() {
            CodePageEntry result = new CodePageEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Exact page match plus a null-tolerant culture name comparison.
         */
        private boolean equalsEntry(CodePageEntry other) {
            return other.codePage == this.codePage && ObjectExtensions.areEqual(other.cultureName, this.cultureName);
        }

        @Override
        public int hashCode() {
            byte prime = 31;
            int result = prime * 1 + this.codePage;
            result = prime * result + (this.cultureName == null ? 0 : this.cultureName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof CodePageEntry) ? false : this.equalsEntry((CodePageEntry)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((CodePageEntry)target);
        }
    }

    /**
     * One override row: culture name, body page and header page.
     */
    private static class CultureEncodingEntry extends Struct {
        private String cultureName;
        private int bodyCodePage;
        private int headerCodePage;

        public CultureEncodingEntry() {
        }

        public CultureEncodingEntry(String cultureName, int bodyCodePage, int headerCodePage) {
            this.cultureName = cultureName;
            this.bodyCodePage = bodyCodePage;
            this.headerCodePage = headerCodePage;
        }

        public final String getCultureName() {
            return this.cultureName;
        }

        public final int getBodyCodePage() {
            return this.bodyCodePage;
        }

        public final int getHeaderCodePage() {
            return this.headerCodePage;
        }

        /**
         * Copies all three fields into target; the name string is shared.
         */
        public void copyTo(CultureEncodingEntry target) {
            target.cultureName = this.cultureName;
            target.bodyCodePage = this.bodyCodePage;
            target.headerCodePage = this.headerCodePage;
        }

        public CultureEncodingEntry copy() {
            CultureEncodingEntry result = new CultureEncodingEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * All three fields must match, with the name compared null-tolerantly.
         */
        private boolean equalsEntry(CultureEncodingEntry other) {
            return ObjectExtensions.areEqual(other.cultureName, this.cultureName) && other.bodyCodePage == this.bodyCodePage && other.headerCodePage == this.headerCodePage;
        }

        @Override
        public int hashCode() {
            byte prime = 31;
            int result = prime * 1 + (this.cultureName == null ? 0 : this.cultureName.hashCode());
            result = prime * result + this.bodyCodePage;
            result = prime * result + this.headerCodePage;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof CultureEncodingEntry) ? false : this.equalsEntry((CultureEncodingEntry)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((CultureEncodingEntry)target);
        }
    }

    /**
     * One built-in locale row. Fields follow the constructor order: LCID, name, ANSI page, body
     * page, header page, parent name, display name.
     */
    private static class LocaleEntry extends Struct {
        private int lcid;
        private String name;
        private int ansiCodePage;
        private int bodyCodePage;
        private int headerCodePage;
        private String parentName;
        private String displayName;

        public LocaleEntry() {
        }

        public LocaleEntry(int lcid, String name, int ansiCodePage, int bodyCodePage, int headerCodePage, String parentName, String displayName) {
            this.lcid = lcid;
            this.name = name;
            this.ansiCodePage = ansiCodePage;
            this.bodyCodePage = bodyCodePage;
            this.headerCodePage = headerCodePage;
            this.parentName = parentName;
            this.displayName = displayName;
        }

        public final int getLcid() {
            return this.lcid;
        }

        public final String getName() {
            return this.name;
        }

        public final int getAnsiCodePage() {
            return this.ansiCodePage;
        }

        public final int getBodyCodePage() {
            return this.bodyCodePage;
        }

        public final int getHeaderCodePage() {
            return this.headerCodePage;
        }

        public final String getParentName() {
            return this.parentName;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        /**
         * Copies all seven fields; strings are shared, not duplicated.
         */
        public void copyTo(LocaleEntry target) {
            target.lcid = this.lcid;
            target.name = this.name;
            target.ansiCodePage = this.ansiCodePage;
            target.bodyCodePage = this.bodyCodePage;
            target.headerCodePage = this.headerCodePage;
            target.parentName = this.parentName;
            target.displayName = this.displayName;
        }

        public LocaleEntry copy() {
            LocaleEntry result = new LocaleEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * All seven fields must match, with strings compared null-tolerantly.
         */
        private boolean equalsEntry(LocaleEntry other) {
            return other.lcid == this.lcid && ObjectExtensions.areEqual(other.name, this.name) && other.ansiCodePage == this.ansiCodePage && other.bodyCodePage == this.bodyCodePage && other.headerCodePage == this.headerCodePage && ObjectExtensions.areEqual(other.parentName, this.parentName) && ObjectExtensions.areEqual(other.displayName, this.displayName);
        }

        @Override
        public int hashCode() {
            byte prime = 31;
            int result = prime * 1 + (this.displayName == null ? 0 : this.displayName.hashCode());
            result = prime * result + this.lcid;
            result = prime * result + this.bodyCodePage;
            result = prime * result + (this.name == null ? 0 : this.name.hashCode());
            result = prime * result + (this.parentName == null ? 0 : this.parentName.hashCode());
            result = prime * result + this.headerCodePage;
            result = prime * result + this.ansiCodePage;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof LocaleEntry) ? false : this.equalsEntry((LocaleEntry)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((LocaleEntry)target);
        }
    }

    /**
     * Integer key comparer: equality through ObjectExtensions.areEqual, hash equal to the value
     * itself.
     */
    private static class IntegerComparer extends EqualityComparerBase {
        public boolean areEqual(Integer x, Integer y) {
            return ObjectExtensions.areEqual(x, y);
        }

        /**
         * Unboxes value, so a null key throws NullPointerException; for 1252 the hash is 1252.
         */
        public int hashCodeOf(Integer value) {
            return value;
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return this.areEqual((Integer)x, (Integer)y);
        }

        @Override
        public int hashCodeT(Object value) {
            return this.hashCodeOf((Integer)value);
        }
    }

    /**
     * One base row for an ANSI page. The fields mirror the constructor: page, name, LCID, culture
     * name, body page, header page, display name.
     */
    private static class CodePageData extends Struct {
        private int codePage;
        private String name;
        private int lcid;
        private String cultureName;
        private int bodyCodePage;
        private int headerCodePage;
        private String displayName;

        public CodePageData() {
        }

        public CodePageData(int codePage, String name, int lcid, String cultureName, int bodyCodePage, int headerCodePage, String displayName) {
            this.codePage = codePage;
            this.name = name;
            this.lcid = lcid;
            this.cultureName = cultureName;
            this.bodyCodePage = bodyCodePage;
            this.headerCodePage = headerCodePage;
            this.displayName = displayName;
        }

        public final int getCodePage() {
            return this.codePage;
        }

        public final String getName() {
            return this.name;
        }

        public final int getLcid() {
            return this.lcid;
        }

        public final String getCultureName() {
            return this.cultureName;
        }

        public final int getBodyCodePage() {
            return this.bodyCodePage;
        }

        public final int getHeaderCodePage() {
            return this.headerCodePage;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        /**
         * Copies all seven fields; strings are shared.
         */
        public void copyTo(CodePageData target) {
            target.codePage = this.codePage;
            target.name = this.name;
            target.lcid = this.lcid;
            target.cultureName = this.cultureName;
            target.bodyCodePage = this.bodyCodePage;
            target.headerCodePage = this.headerCodePage;
            target.displayName = this.displayName;
        }

        public CodePageData copy() {
            CodePageData result = new CodePageData();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * All seven fields must match, with strings compared null-tolerantly.
         */
        private boolean equalsEntry(CodePageData other) {
            return other.codePage == this.codePage && ObjectExtensions.areEqual(other.name, this.name) && other.lcid == this.lcid && ObjectExtensions.areEqual(other.cultureName, this.cultureName) && other.bodyCodePage == this.bodyCodePage && other.headerCodePage == this.headerCodePage && ObjectExtensions.areEqual(other.displayName, this.displayName);
        }

        @Override
        public int hashCode() {
            byte prime = 31;
            int result = prime * 1 + this.codePage;
            result = prime * result + (this.cultureName == null ? 0 : this.cultureName.hashCode());
            result = prime * result + (this.displayName == null ? 0 : this.displayName.hashCode());
            result = prime * result + this.lcid;
            result = prime * result + this.bodyCodePage;
            result = prime * result + (this.name == null ? 0 : this.name.hashCode());
            result = prime * result + this.headerCodePage;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectExtensions.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectExtensions.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof CodePageData) ? false : this.equalsEntry((CodePageData)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((CodePageData)target);
        }
    }
}
