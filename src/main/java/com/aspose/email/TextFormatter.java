/*
 * Converts an HTML string into an RTF document in which every HTML tag survives as a \*\htmltag
 * group carrying a numeric code, while text, entities, line breaks and tabs become RTF content.
 * convert first escapes the input with escapeRtf, then walks it with the nested HtmlTokenizer,
 * sending each tag to processTag, each entity to convertEntity and each text run through the
 * whitespace, list, style and span branches. These methods share mutable instance state: level,
 * indent and tagFlag (summed into each htmltag code), the open-tag stack, the mode flags, list
 * numbering, and the font and color lists. The font and color tables are built only after the
 * whole body is processed and are then inserted at the front with the RTF header. No field is
 * reset when convert starts, so state left by one call carries into the next call on the same
 * instance.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.Stack;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.regex.Match;
import com.aspose.email.internal.regex.MatchCollection;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.strings.ByteParser;
import com.aspose.email.internal.strings.CharUtil;
import com.aspose.email.internal.strings.Environment;
import com.aspose.email.internal.strings.IntParser;
import com.aspose.email.internal.strings.MemoryGuard;
import com.aspose.email.internal.strings.ObjectConverter;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.util.NumberFormatter;
import com.aspose.email.internal.util.StringSwitchMap;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.Struct;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;

/**
 * Converts an HTML body to RTF that keeps the original HTML tags embedded.
 */
class TextFormatter {
    /**
     * Maps a tag, or a tag prefix, to the level used while tags are converted; findTagLevel reads
     * it when called with closing set to true from updateState.
     */
    private final Dictionary<String, Integer> structureTagLevels;
    /**
     * Level table read by findTagLevel(..., false) at the end of processTag, so the level for the
     * content that follows is set after the tag's own code has been emitted; its opening keys have
     * no '>' so tags with attributes match by prefix.
     */
    private final Dictionary<String, Integer> openingTagLevels;
    /**
     * Read by findTagIndent into the indent field; each value is a sum of bit values (for example
     * 16 + 32 = 48 for BODY) that becomes part of the htmltag code.
     */
    private final Dictionary<String, Integer> tagFlags;
    /**
     * Read by findTagFlags into tagFlag: 4 for the opening forms listed, 12 for the matching
     * closing forms, 8 for the generic "</" prefix, and 0 when nothing matches.
     */
    private final Dictionary<String, Integer> tagKinds;
    /**
     * Format strings applied by formatTag with {0} = the summed formatting code and {1} = the tag
     * text as written; keys are matched exactly first and then as prefixes of the upper-cased tag.
     */
    private final Dictionary<String, String> tagTemplates;
    /**
     * Entity text mapped to its RTF replacement; convertEntity checks only exact, whole-token
     * matches here.
     */
    private final Dictionary<String, String> entityMap;
    /**
     * parseColor swaps a key for its value before looking up named colors, so "Grey" is resolved
     * as "Gray".
     */
    public final Dictionary<String, String> colorAliases;

    /**
     * level, indent and tagFlag are added together for each htmltag code; with the starting values
     * 0, 16 and 0 the first code is 16.
     */
    private int level = 0;
    private int indent = 16;
    private int tagFlag = 0;
    /**
     * -1 means list numbering is off; a positive value is the number convert writes for the next
     * pending list item, after which it is incremented.
     */
    private int listItemNumber = -1;

    /**
     * Set by updateListState when an item tag is seen, and cleared by convert once the next text
     * run has been written with its number.
     */
    private boolean listItemPending;

    /**
     * Position in this list is the RTF font number, so Arial at index 0 is the font that \deff0
     * and \f0 in the header refer to; new faces are appended by findOrAddFont.
     */
    private final List<NamedFloat> fonts;
    /**
     * Position is the color table index; Black sits at index 0, and findOrAddColor appends new
     * colors after it.
     */
    private final List<NamedColor> colors;
    /**
     * Holds the original text of open tags pushed by convertTag; the closing tags that match them
     * pop them again.
     */
    private final Stack<String> tagStack;
    /**
     * Scratch value set by findOrAddFont just before the search so that matchesFont, called from
     * the predicate, can compare against it.
     */
    private String fontFamilyName;
    /**
     * Set by findOrAddColor before searching so matchesColor can compare each list entry with it.
     */
    private NamedColor currentColor;
    /**
     * Recomputed by processTag for each tag that does not start with "<!--"; while true, line
     * breaks inside text runs are written with \line before them.
     */
    private boolean preserveLineBreaks;
    /**
     * One-shot flag: after a tag with one of the two prefixes checked in processTag (one of them
     * is "<a href"), the next text run containing CRLF gets a space after each line break, and the
     * flag is then cleared.
     */
    private boolean shouldAddSpaceBeforeNextWrittenTagIfNotPresent;
    /**
     * While true, text runs are wrapped in htmltag groups by appendComment instead of being
     * written as visible text.
     */
    private boolean inStyle;
    /**
     * True between a tag starting "<span" and one starting "</span"; text with CRLF inside gets a
     * space after each break, and unlike the one-shot flag this one is not cleared.
     */
    private boolean inSpan;
    /**
     * Count of FONT groups opened by convertFontTag; a closing FONT tag writes output only while
     * this is above zero, so unmatched closing FONT tags produce nothing.
     */
    private int fontTagLevel;

    /**
     * Initializes the lookup tables used by the conversion.
     */
    TextFormatter()
    {
        this.colorAliases = new Dictionary<String, String>(CodePageResolver.getComparer());
        this.colorAliases.addItem("Grey", "Gray");

        this.tagStack = new Stack<String>();
        this.fonts = new List<NamedFloat>();
        // Index 0 must exist before any conversion because the header selects font 0 and
        // buildFontTable always writes at least this entry.
        this.fonts.addItem(new NamedFloat("Arial", 10.0F));
        this.colors = new List<NamedColor>();
        // Guarantees the color table has an entry 0, which buildColorTable always writes first.
        this.colors.addItem(new NamedColor("Black", (byte)0, (byte)0, (byte)0));


        this.structureTagLevels = new Dictionary<String, Integer>();
        this.structureTagLevels.addItem("<HTML>", Integer.valueOf(3));
        this.structureTagLevels.addItem("</BODY>", Integer.valueOf(2));
        this.structureTagLevels.addItem("</HTML>", Integer.valueOf(3));

        // Keys are upper case because callers pass the upper-cased tag; "<HTML LANG=EN>" misses
        // the exact lookup but starts with "<HTML", giving level 2.
        this.openingTagLevels = new Dictionary<String, Integer>();
        this.openingTagLevels.addItem("<BODY", Integer.valueOf(0));
        this.openingTagLevels.addItem("<HEAD", Integer.valueOf(1));
        this.openingTagLevels.addItem("<HTML", Integer.valueOf(2));
        this.openingTagLevels.addItem("</HEAD>", Integer.valueOf(2));

        
        this.tagFlags = new Dictionary<String, Integer>();

        this.tagFlags.addItem("<BODY", Integer.valueOf(16 + 32));
        this.tagFlags.addItem("</BODY>", Integer.valueOf(16 + 32));

        
        this.tagFlags.addItem("<HEAD", Integer.valueOf(32));
        this.tagFlags.addItem("</HEAD>", Integer.valueOf(32));

        this.tagFlags.addItem("<HTML", Integer.valueOf(16));
        this.tagFlags.addItem("</HTML>", Integer.valueOf(16));

        this.tagFlags.addItem("", Integer.valueOf(64));
        this.tagFlags.addItem("", Integer.valueOf(64));

        
        this.tagFlags.addItem("", Integer.valueOf(64));
        this.tagFlags.addItem("", Integer.valueOf(64));

        
        this.tagFlags.addItem("", Integer.valueOf(64));
        this.tagFlags.addItem("", Integer.valueOf(64));

        this.tagFlags.addItem("", Integer.valueOf(64));
        this.tagFlags.addItem("", Integer.valueOf(64));

        this.tagFlags.addItem("", Integer.valueOf(64 + 16));
        this.tagFlags.addItem("", Integer.valueOf(64 + 16));

        this.tagFlags.addItem("", Integer.valueOf(64 + 16));
        // STRONG open and close tags get indent 64 + 16 = 80.
        this.tagFlags.addItem("<STRONG>", Integer.valueOf(64 + 16));
        this.tagFlags.addItem("</STRONG>", Integer.valueOf(64 + 16));

        this.tagFlags.addItem("", Integer.valueOf(64 + 16));
        this.tagFlags.addItem("", Integer.valueOf(64 + 16));

        this.tagFlags.addItem("<SPAN", Integer.valueOf(64 + 16));
        this.tagFlags.addItem("</SPAN>", Integer.valueOf(64 + 16));

        
        this.tagFlags.addItem("", Integer.valueOf(64 + 16));
        this.tagFlags.addItem("", Integer.valueOf(64 + 16));

        this.tagFlags.addItem("<IMG", Integer.valueOf(64 + 16));

        this.tagFlags.addItem("", Integer.valueOf(80 + 16));
        this.tagFlags.addItem("", Integer.valueOf(80 + 16));

        // DIV and TABLE tags get 80 + 16 = 96.
        this.tagFlags.addItem("<DIV", Integer.valueOf(80 + 16));
        this.tagFlags.addItem("</DIV>", Integer.valueOf(80 + 16));

        this.tagFlags.addItem("<TABLE", Integer.valueOf(80 + 16));
        this.tagFlags.addItem("</TABLE>", Integer.valueOf(80 + 16));

        this.tagFlags.addItem("", Integer.valueOf(96 + 16));

        this.tagFlags.addItem("", Integer.valueOf(96 + 16));

        // FONT tags get 128 + 16 = 144, although processTag sends tags starting "<FONT" to
        // convertFontTag, which writes its own fixed code.
        this.tagFlags.addItem("<FONT", Integer.valueOf(128 + 16));
        this.tagFlags.addItem("</FONT>", Integer.valueOf(128 + 16));

        this.tagFlags.addItem("", Integer.valueOf(128 + 16));
        this.tagFlags.addItem("", Integer.valueOf(128 + 16));

        this.tagFlags.addItem("", Integer.valueOf(128));
        this.tagFlags.addItem("", Integer.valueOf(128));
        this.tagFlags.addItem("", Integer.valueOf(128));

        

        // Lookups pass only the tag name up to the first space, so "</SPAN>" and "<FONT" keys are
        // compared against names such as "<FONT" taken from "<FONT FACE=...>".
        this.tagKinds = new Dictionary<String, Integer>();
        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("</", Integer.valueOf(8));
        this.tagKinds.addItem("<IMG", Integer.valueOf(4));

        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("", Integer.valueOf(4));

        this.tagKinds.addItem("", Integer.valueOf(12));
        this.tagKinds.addItem("<STRONG>", Integer.valueOf(4));
        this.tagKinds.addItem("</STRONG>", Integer.valueOf(12));
        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("", Integer.valueOf(12));

        this.tagKinds.addItem("<SPAN", Integer.valueOf(4));
        this.tagKinds.addItem("</SPAN>", Integer.valueOf(12));

        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("", Integer.valueOf(12));

        this.tagKinds.addItem("<FONT", Integer.valueOf(4));
        this.tagKinds.addItem("</FONT>", Integer.valueOf(12));

        

        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("", Integer.valueOf(12));
        this.tagKinds.addItem("", Integer.valueOf(4));
        this.tagKinds.addItem("", Integer.valueOf(12));

        
        // Every template starts with the pattern "\r\n{{\\*\\htmltag{0} {1}}}", in which the
        // doubled braces come out as single literal braces, producing the same group that
        // appendComment builds by hand; for example, code 22 and "<SPAN>" give CRLF followed by
        // {\*\htmltag22 <SPAN>}.
        this.tagTemplates = new Dictionary<String, String>();
        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }),
                }));
        this.tagTemplates.addItem(
            "", 
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }),
                }));
        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    "",
                    Environment.getNewLine(),
                    "",
                    Environment.getNewLine(),
                    "",
                    "",
                }));
        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    StringUtil.format("", new Object[] { "" }),
                    Environment.getNewLine(),
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }),
                }));
        
        // Only the opening key "<SPAN" has no '>', so it matches "<SPAN>" and "<SPAN STYLE=...>"
        // by prefix in formatTag.
        this.tagTemplates.addItem(
            "<SPAN",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }),
                }));
        this.tagTemplates.addItem(
            "</SPAN>",
            StringUtil.concat(new String[]
                {
                "\r\n{{\\*\\htmltag{0} {1}}}",
                StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                }));

        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { "" }), 
                }));
        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { "" }), 
                        
                }));

        this.tagTemplates.addItem(
            "", 
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                }));
        // Registered as the prefix "<STRONG" rather than "<STRONG>", so formatTag reaches it
        // through the prefix loop for both the bare and the attributed forms.
        this.tagTemplates.addItem(
            "<STRONG",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}",
                    StringUtil.format("", new Object[] { "" }), 
                }));
        this.tagTemplates.addItem(
            "</STRONG>", 
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}", 
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                }));

        this.tagTemplates.addItem(
            "", 
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}", 
                    StringUtil.format("", new Object[] { "" }), 
                }));
        this.tagTemplates.addItem(
            "",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}", 
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                }));
        
        // The DIV opening template appends extra text after the group, while the closing template
        // below writes its extra text and a CRLF before the group.
        this.tagTemplates.addItem(
            "<DIV",
            StringUtil.concat(new String[]
                {
                    "\r\n{{\\*\\htmltag{0} {1}}}", 
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                    "", 
                }));
        this.tagTemplates.addItem(
            "</DIV>",
            StringUtil.concat(new String[]
                {
                    "", 
                    "\r\n", 
                    "\r\n{{\\*\\htmltag{0} {1}}}", 
                    StringUtil.format("", new Object[] { StringUtil.EMPTY }), 
                }));

        // Replacements of the form \'91 to \'97 are RTF hexadecimal character escapes read under
        // the ansicpg1252 code page declared in the header; the named and numeric forms of a
        // character share a value, for example &rsquo; and &#8217; both give \'92.
        this.entityMap = new Dictionary<String, String>();
        this.entityMap.addItem("", "");
        this.entityMap.addItem("&quot;", "\"");
        this.entityMap.addItem("", "<");
        this.entityMap.addItem("", ">");
        this.entityMap.addItem("", "");
        this.entityMap.addItem("", "");
        this.entityMap.addItem("&szlig;", "");
        this.entityMap.addItem("", "&");
        this.entityMap.addItem("", "");
        this.entityMap.addItem("", "\\'91");
        this.entityMap.addItem("&rsquo;", "\\'92");
        this.entityMap.addItem("&#8216;", "\\'91");
        this.entityMap.addItem("&#8217;", "\\'92");
        this.entityMap.addItem("", "\\'93");
        this.entityMap.addItem("", "\\'94");
        this.entityMap.addItem("&#8220;", "\\'93");
        this.entityMap.addItem("&#8221;", "\\'94");
        this.entityMap.addItem("&bull;", "\\'95");
        this.entityMap.addItem("&#8226;", "\\'95");
        this.entityMap.addItem("&ndash;", "\\'96");
        this.entityMap.addItem("&mdash;", "\\'97");
        this.entityMap.addItem("&#8211;", "\\'96");
        this.entityMap.addItem("&#8212;", "\\'97");
        this.entityMap.addItem("&middot;", "");
    }

    /**
     * Converts HTML string to RTF form.
     *
     * @param htmlBody HTML string that should be converted.
     *
     * @return RTF string.
     */
    public final String convert(String htmlBody)
    {
        ArgumentChecks.requireNonNull(htmlBody, "htmlBody");

        // Escaping runs before tokenizing, so backslashes and braces in text and in tag text
        // cannot open RTF control words or groups; the tokenizer therefore sees the escaped
        // string, not htmlBody.
        HtmlTokenizer tagReader = new HtmlTokenizer(escapeRtf(htmlBody));
        // For bodies longer than 50,000,000 characters, MemoryGuard.check is called before the
        // builder is allocated at that size.
        if (htmlBody.length() > 50 * 1000 * 1000)
        {
            MemoryGuard.check();
        }
        // The capacity comes from the unescaped length, so the builder may still grow once escapes
        // and htmltag groups are added.
        TextBuilder sb = new TextBuilder(htmlBody.length());
        while (tagReader.next())
        {
            String currentTag = tagReader.getToken();
            // readTag marks every tag token longer than one character as a comment, so all
            // ordinary tags, not only "<!--" comments, go through processTag.
            if (tagReader.isComment())
            {
                this.processTag(currentTag, sb);
                continue;
            }
            if (tagReader.isEntity())
            {
                sb.append(this.convertEntity(currentTag));
                continue;
            }

            int tabsCount = 0;
            int crlfCount = 0;
            boolean isWhitespace;
            // The one-element arrays act as out parameters for the tab and line-feed counts.
            int[] tmpTabsCount = new int[]{tabsCount}; int[] tmpCrlfCount = new int[]{crlfCount}; isWhitespace = this.countWhitespace(currentTag, tmpTabsCount, tmpCrlfCount); tabsCount = tmpTabsCount[0]; crlfCount = tmpCrlfCount[0];
            // A run made only of spaces and CRs counts no tabs or LFs, so it is not treated as
            // whitespace and is written as ordinary text further down; "  \n\t" has one LF and one
            // tab and is handled here.
            isWhitespace = (isWhitespace && (tabsCount > 0 || crlfCount > 0));
            if (isWhitespace)
            {
                // Each LF becomes an htmltag paragraph group and all the tabs together become one
                // group, so source whitespace is kept without showing up as text.
                this.appendPendingParagraphs(crlfCount, sb, tabsCount);
                continue;
            }
            // Only the first text run after a pending item is numbered; with listItemNumber at 1,
            // that run is written with 1, the counter moves to 2 and the pending flag is cleared
            // until the next item tag.
            if (listItemNumber > 0 && listItemPending)
            {
                sb.appendFormat(StringUtil.concat(new String[] { "", "" }), new Object[] { Integer.valueOf(listItemNumber), currentTag });
                listItemNumber++;
                listItemPending = false;
                continue;
            }
            if (this.preserveLineBreaks)
            {
                // If the run holds any CRLF, only CRLF pairs get \line in front of them and lone
                // LFs are left alone; otherwise every LF gets \line.
                sb.append(StringUtil.contains(currentTag, "\r\n") ?
                    StringUtil.replace(currentTag, "\r\n", StringUtil.concat(new String[] { "\\line", "\r\n" })) :
                    StringUtil.replace(currentTag, "\n", StringUtil.concat(new String[] { "\\line", "\n" })));
                continue;
            }

            if (this.inStyle)
            {
                // Inside a style block the text goes into an htmltag group with its CRLFs removed,
                // so style content stays hidden in the RTF.
                this.appendComment(sb, currentTag);
                continue;
            }

            if (this.shouldAddSpaceBeforeNextWrittenTagIfNotPresent && StringUtil.contains(currentTag, "\r\n"))
            {
                // Adds a space after each CRLF and then clears the one-shot flag, so only the
                // first multi-line run after the triggering tag is changed.
                sb.append(StringUtil.replace(Regex.replace(currentTag, "", "\r\n"), "\r\n", "\r\n "));
                this.shouldAddSpaceBeforeNextWrittenTagIfNotPresent = false;
                continue;
            }
            if (this.inSpan && StringUtil.contains(currentTag, "\r\n"))
            {
                // Same spacing rule as above, repeated for every multi-line run until a closing
                // span tag clears inSpan.
                sb.append(StringUtil.replace(Regex.replace(currentTag, "", "\r\n"), "\r\n", "\r\n "));
                continue;
            }
            sb.append(Regex.replace(currentTag, "", "\r\n"));
        }

        // The header is inserted last because FONT tags and color attributes add to the font and
        // color lists during the loop; building the tables earlier would leave out entries that \f
        // and \cf numbers in the body refer to.
        sb.insert(0, StringUtil.concat(new String[]
            {
            "{\\rtf1\\ansi\\ansicpg1252\\fromhtml1 \\fbidis \\deff0",
            this.buildFontTable(),
            this.buildColorTable(),
            "\r\n\\uc1\\pard\\plain\\deftab360 \\f0\\fs24"
            }));
        // Closes the group opened by "{\rtf1" in the header.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns false on the first token the tokenizer flags as a tag, which covers any tag longer
     * than one character; tokenizing the raw body, even "a < b" yields the tag token "< b" and
     * therefore false.
     */
    public static boolean isPlainText(String htmlBody)
    {
        ArgumentChecks.requireNonNull(htmlBody, "htmlBody");
        HtmlTokenizer tagReader = new HtmlTokenizer(htmlBody);
        while (tagReader.next())
        {
            if (tagReader.isComment())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a line break and then the group {\*\htmltag<code> <text>}, where code = level +
     * indent + tagFlag; chars 32 and 125 are the space and the closing brace, and CRLFs are
     * stripped so the group stays on one line.
     */
    private void appendComment(TextBuilder sb, String currentTag)
    {
        int allowedFormatting = level + indent + tagFlag;
        sb.append(Environment.getNewLine());
        sb.append("{\\*\\htmltag");
        sb.appendInt(allowedFormatting);
        sb.appendChar(((char)32));
        sb.append(StringUtil.replace(currentTag, "\r\n", ""));
        sb.appendChar(((char)125));
    }

    /**
     * For level 2, tagFlag 12, two LFs and one tab: 12 & 4 = 4, so two groups with code 6 are
     * written, followed by one group with code 2 + 240 = 242 containing a single " \tab".
     */
    private void appendPendingParagraphs(int crlfCount, TextBuilder sb, int tabsCount)
    {

        // Bit 4 of tagFlag is set for the tags listed in tagKinds with 4 or 12, so only that bit
        // of the current flags is passed into the paragraph code.
        int newLineFlag = (tagFlag & 4);

        for (int i = 0; i < crlfCount; i++)
        {
            sb.append(Environment.getNewLine());
            sb.append("{\\*\\htmltag");
            sb.appendInt(level + newLineFlag);
            sb.append("");
        }
        if (tabsCount > 0)
        {
            sb.append(Environment.getNewLine());
            sb.append("{\\*\\htmltag");
            sb.appendInt(level+240);
            for (int i = 0; i < tabsCount; i++)
            {
                sb.append(" \\tab");
            }
            sb.append(" }");
        }
    }

    private void processTag(String currentTag, TextBuilder sb)
    {
        String formattedTag;
        if (!shouldAddSpaceBeforeNextWrittenTagIfNotPresent)
        {
            shouldAddSpaceBeforeNextWrittenTagIfNotPresent = StringUtil.startsWith(currentTag, "", (short)5)
                || StringUtil.startsWith(currentTag, "<a href", (short)5);
            // When the output already ends in CRLF, the CR is overwritten with a space, leaving "
            // \n" at the end, and the flag is dropped because the space it would have added is
            // already there.
            if (shouldAddSpaceBeforeNextWrittenTagIfNotPresent
                && sb.length() > 1
                && sb.charAt(sb.length() - 2) == '\r'
                && sb.charAt(sb.length() - 1) == '\n')
            {
                sb.setCharAt(sb.length() - 2, ' ');
                shouldAddSpaceBeforeNextWrittenTagIfNotPresent = false;
            }
        }
        // The upper-cased copy is used for every table lookup and for the list state, while the
        // original-case text is what gets written.
        String processedTag = StringUtil.toUpper(currentTag);
        this.updateListState(processedTag);

        if (StringUtil.startsWith(currentTag, "<span", (short)5))
        {
            // Span tags have line breaks removed completely, other tags get a space in their
            // place; both use the platform line separator, not the literal CRLF used elsewhere.
            formattedTag = StringUtil.replace(currentTag, Environment.getNewLine(), "");
            this.inSpan = true;
        }
        else
        {
            formattedTag = StringUtil.replace(currentTag, Environment.getNewLine(), " ");
            if (StringUtil.startsWith(formattedTag, "</span", (short)5))
            {
                this.inSpan = false;
            }
        }

        // Comment tokens leave both modes as they are; any other tag resets them, so inStyle stays
        // true only until the next non-comment tag, whichever tag that is.
        if (!StringUtil.startsWith(formattedTag, "<!--", (short)5))
        {
            this.preserveLineBreaks = StringUtil.startsWith(formattedTag, "", (short)5);
            this.inStyle = StringUtil.startsWith(formattedTag, "<style", (short)5);
        }

        // FONT tags skip convertTag, so they do not touch the tag stack and do not update indent
        // or tagFlag through updateState.
        if (!StringUtil.startsWith(formattedTag, "<FONT", (short)5) && !StringUtil.startsWith(formattedTag, "</FONT", (short)5))
        {
            sb.append(this.convertTag(formattedTag, processedTag));
        }
        else
        {
            sb.append(this.convertFontTag(formattedTag));
        }
        // Runs after the output is written, so the opening-level table affects only the codes of
        // the content and tags that come after this one.
        this.findTagLevel(processedTag, false);
    }

    /**
     * Returns true only if every character is a space, CR, tab or LF; "\r\n\t" gives one LF, one
     * tab and true, while "a\n" returns false at 'a'. An empty string returns true with both
     * counts at zero.
     */
    private boolean countWhitespace(String s, int[] tabsCount, int[] crlfCount)
    {
        tabsCount[0] = 0;
        crlfCount[0] = 0;

        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case ' ':
                case '\r':
                    break;

                case '\t':
                    tabsCount[0]++;
                    break;

                case '\n':
                    crlfCount[0]++;
                    break;

                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * All three values are refreshed before convertTag adds them up, and the level comes from the
     * structure table here, not from the opening table.
     */
    private void updateState(String tag)
    {
        findTagLevel(tag, true);
        findTagIndent(tag);
        findTagFlags(tag);
    }

    /**
     * An exact key wins; otherwise the first key in iteration order that the tag starts with is
     * used, and if none matches, level keeps its previous value.
     */
    private void findTagLevel(String s, boolean closing)
    {
        Dictionary<String, Integer> levels = closing ? this.structureTagLevels : this.openingTagLevels;
        if (levels.containsKey(s))
        {
            this.level = (int)levels.get_Item(s);
        }
        else
        {
            for (String key : levels.getKeys())
            {
                if (StringUtil.startsWith(s, key, (short)4))
                {
                    this.level = levels.get_Item(key);
                    break;
                }
            }
        }
    }

    /**
     * Remembers the result of the prefix search, or the 240 default, for up to 20 tag names that
     * had no exact key, so the key scan is not repeated for common tags.
     */
    private final LruCache<String, Integer> sizeCache = new LruCache<String,Integer>(20);

    /**
     * Order of lookup: exact key, then cache, then prefix scan, and finally the default of 240;
     * only the last two results are cached, because exact hits are already a single lookup.
     */
    private void findTagIndent(String tag)
    {
        if (this.tagFlags.containsKey(tag))
        {
            this.indent = this.tagFlags.get_Item(tag);
        }
        else
        {
            Integer v = this.sizeCache.get(tag);
            if (v != null)
                this.indent = (int)v;
            else 
            {
                for (String key : this.tagFlags.getKeys())
                {
                    if (StringUtil.startsWith(tag, key, (short)4))
                    {
                        this.indent = this.tagFlags.get_Item(key);

                        this.sizeCache.put(tag,Integer.valueOf(this.indent));
                        return;
                    }
                }

                this.indent = 240;
                this.sizeCache.put(tag,Integer.valueOf(this.indent));
            }
            
        }
    }

    /**
     * Exact key first, then the first prefix match in iteration order; unlike the indent lookup
     * there is no cache, and the fallback is 0.
     */
    private void findTagFlags(String tag)
    {
        if (this.tagKinds.containsKey(tag))
        {
            this.tagFlag = this.tagKinds.get_Item(tag);
        }
        else
        {
            for (String key : this.tagKinds.getKeys())
            {
                if (StringUtil.startsWith(tag, key, (short)4))
                {
                    this.tagFlag = this.tagKinds.get_Item(key);
                    return;
                }
            }
            this.tagFlag = 0;
        }
    }

    private String convertTag(String currentTag, String processedTag)
    {
        int indexOfSpace = StringUtil.indexOf(processedTag, ' ');
        // Only the name before the first space is used for the state lookups, so "<DIV CLASS=A>"
        // is looked up as "<DIV".
        this.updateState(indexOfSpace > 0 ? StringUtil.substring(processedTag, 0, indexOfSpace) : processedTag);
        int allowedFormatting = this.level + this.indent + this.tagFlag;
        // The stack and template logic is skipped only when the original text has '!' or an
        // uppercase 'I' as its second character and the tag is a "<!--" comment or starts with
        // "<IMG "; such tags fall through to the plain group at the end.
        if ((currentTag.charAt(1) != '!'
            && currentTag.charAt(1) != 'I')
            || (!StringUtil.startsWith(currentTag, "<!--", (short)4)
            && !StringUtil.startsWith(processedTag, "<IMG ", (short)4)))
        {
            if ("".equals(processedTag) || "".equals(processedTag))
                return StringUtil.concat(new String[]
                    {
                            StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag }),
                            "",
                            Environment.getNewLine(),
                            "",
                    });
            // The second character decides whether this is a closing tag, since tag tokens begin
            // with '<'.
            boolean isClosingTag = currentTag.charAt(1) == '/';
            // A self-closing opening tag is returned as a plain group and never pushed, so it
            // cannot be left unmatched on the stack.
            if (!isClosingTag && StringUtil.endsWith(currentTag, "/>", (short)4))
            {
                return StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
            }

            String pop;
            if (this.tagStack.size() > 0)
            {
                pop = this.tagStack.peek();
            }
            else
            {
                pop = StringUtil.EMPTY;
            }

            // Opening tags are pushed, and so is a closing tag that arrives while the stack is
            // empty; in both cases pop becomes that tag, which is non-empty, so formatTag is used
            // later.
            if (!isClosingTag || this.tagStack.size() == 0)
            {
                this.tagStack.push(currentTag);
                pop = this.tagStack.peek();
            }
            else
            {
                // When the top entry has the same name as this closing tag, it is popped and its
                // text becomes pop.
                if (!StringUtil.isNullOrEmpty(pop) && tagMatches(pop, processedTag))
                {
                    pop = this.tagStack.pop();
                }
                else
                {
                    if (!StringUtil.isNullOrEmpty(pop))
                    {
                        // unwind the stack to the matching opening tag, then restore the skipped tags
                        Stack<String> tagsToReturn = new Stack<String>();
                        pop = StringUtil.EMPTY;
                        while (this.tagStack.size() > 0)
                        {
                            // Compares each stacked entry, with leading whitespace removed,
                            // against the closing tag's text with '<', '/' and '>' trimmed off
                            // both ends.
                            if (StringUtil.hasPrefix(
                                StringUtil.trimStart(this.tagStack.peek(), new char[0]),
                                StringUtil.trim(currentTag, '<', '/', '>')))
                            {
                                pop = this.tagStack.pop();
                                break;
                            }
                            pop = StringUtil.EMPTY;
                            tagsToReturn.push(this.tagStack.pop());
                        }

                        // Entries set aside during the search are pushed back from the second
                        // stack, and the double reversal restores their original order; if nothing
                        // matched, pop stays empty.
                        while (tagsToReturn.size() > 0)
                        {
                            String tmpPop = tagsToReturn.pop();
                            this.tagStack.push(tmpPop);
                        }
                    }
                }
            }

            if (!"".equals(processedTag)
                && !StringUtil.startsWith(processedTag, "", (short)4))
            {
                // A non-empty pop means the tag was pushed or matched, so it receives its
                // template; otherwise only the bare htmltag group is written.
                if (!StringUtil.isNullOrEmpty(pop))
                {
                    return this.formatTag(currentTag, processedTag, allowedFormatting);
                }

                return StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
            }

            String defaultFont = StringUtil.format(
                "\\pard\\plain\\f{0}\\fs{1} ", 
                new Object[] {
                    NumberFormatter.format(this.fonts.size()),
                    NumberFormatter.format(this.fonts.get_Item(this.fonts.size() - 1).getValue()) });
            return StringUtil.format(
                "{0}{1}{2}",
                new Object[] {
                    StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag }),
                    StringUtil.format("", new Object[] { defaultFont }),
                    "" });
        }
        return StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
    }

    /**
     * Cache key made of the upper-cased tag and its formatting code, so the same tag at a
     * different code gets its own cached output.
     */
    private static class TagKey extends Struct
    {
        public TagKey()
        {
        }

        public TagKey(String tag, int indent)
        {
            this.tag = tag;
            this.indent = indent;
        }

        private String tag;
        private int indent;

        @Override
        public int hashCode()
        {
            // Multiplies the tag's hash by 397 and then XORs the code, a null tag counting as 0;
            // for a tag hash h and code 22 this gives (h * 397) ^ 22.
            return (this.tag != null
                ? this.tag.hashCode()
                : 0) * 397 ^ this.indent;
        }

        @Override
        public String toString()
        {
            return this.tag;
        }

        /**
         * copy and copyTo give the cache separate key instances, so a key held by the cache never
         * shares an object with the one built for a lookup.
         */
        public void copyTo(TagKey target)
        {
            target.tag = this.tag;
            target.indent = this.indent;
        }

        public TagKey copy()
        {
            TagKey target = new TagKey();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return this.copy();
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target)
        {
            this.copyTo((TextFormatter.TagKey)target);
        }
    }

    /**
     * Holds up to 100 fully formatted outputs keyed by upper-cased tag and code; the stored text
     * includes the original-case tag text that was formatted first.
     */
    private final LruCache<TagKey, String> fontCache = new LruCache<TagKey, String>(100);

    /**
     * Cache lookup first; otherwise the exact template, then the first template whose key the tag
     * starts with, and finally the plain group. Every path that builds a string stores it before
     * returning, so "<SPAN>" at code 22 is formatted from the "<SPAN" template once and served
     * from the cache afterwards.
     */
    private String formatTag(String currentTag, String processedTag, int allowedFormatting)
    {
        TagKey key = new TagKey(processedTag, allowedFormatting);
        String fCache = this.fontCache.get(key.copy());
        if (fCache != null)
        {
            return fCache;
        }

        if (this.tagTemplates.containsKey(processedTag))
        {
            String fc = StringUtil.format(this.tagTemplates.get_Item(processedTag), 
                new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
            this.fontCache.put(key.copy(), fc);
            return fc;
        }
        else
        {
            for (String key1 : this.tagTemplates.getKeys())
            {
                if (StringUtil.startsWith(processedTag, key1, (short)4))
                {
                    String fc = StringUtil.format(this.tagTemplates.get_Item(key1), 
                        new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
                    this.fontCache.put(key.copy(), fc);
                    return fc;
                }
            }
        }

        String fc = StringUtil.format("\r\n{{\\*\\htmltag{0} {1}}}", new Object[] { NumberFormatter.format(allowedFormatting), currentTag });
        this.fontCache.put(key.copy(), fc);
        return fc;
    }

    /**
     * An exact entityMap hit is tried first; numeric forms are handled by the regex branches
     * below, and any other entity is passed on as its own text.
     */
    private String convertEntity(String currentTag)
    {
        if (this.entityMap.containsKey(currentTag))
        {
            return StringUtil.format(
                StringUtil.concat(new String[] { Environment.getNewLine(), "" }),
                new Object[] {
                    currentTag,
                    this.entityMap.get_Item(currentTag) });
        }
        if (Regex.isMatch(currentTag, ""))
        {
            int[] tmpResult = new int[] { 0 };
            boolean convertionResult = IntParser.tryParse(
                StringUtil.substring(currentTag, 3, currentTag.length() - 4),
                515, CultureInfo.getDefault(), tmpResult);
            int res = tmpResult[0];
            if (convertionResult)
            {   
                // 1 << 16 is 65536, so a parsed value of 65000 is written as -536.
                return StringUtil.format(StringUtil.concat(new String[] { Environment.getNewLine(), "" }), 
                    new Object[] {
                        currentTag,
                        NumberFormatter.format(res - (1 << 16)) });
            }
        }

        // The pattern matches "&#" followed by any digits, possibly none; "&#233;" gives the match
        // "&#233", and only the digits "233" are passed on.
        Match match = new Regex("&#[0-9]*").match(currentTag);
        if (match.isSuccess())
        {
            if (match.getValue().length() > 2)
            {
                return StringUtil.format(StringUtil.concat(new String[] { Environment.getNewLine(), "" }),
                    new Object[] {
                        currentTag,
                        StringUtil.replace(match.getValue(), "&#", StringUtil.EMPTY) });
            }

            // A match of exactly two characters means no digit followed "&#", so the whole token
            // with "&#" removed is passed as an extra argument.
            return StringUtil.format(StringUtil.concat(new String[] { Environment.getNewLine(), "" }),
                new Object[] {
                    currentTag,
                    match.getValue(),
                    StringUtil.replace(currentTag, "&#", StringUtil.EMPTY) });
        }

        return StringUtil.format(StringUtil.concat(new String[] { Environment.getNewLine(), "" }), new Object[] { currentTag });
    }

    /**
     * Backslash becomes "\\", braces become "\{" and "\}", ASCII characters pass through, and any
     * character at or above 0x80 is written as its UTF-16 value followed by " ?", so 'é' gives 233
     * then " ?".
     */
    private static String escapeRtf(String html)
    {
        if (html == null)
        {
            return null;
        }

        // Doubling the length leaves room for the two-character escapes without the builder having
        // to grow in the common case.
        TextBuilder sb = new TextBuilder(html.length() * 2);
        for (int i = 0; i < html.length(); i++)
        {
            char ch = html.charAt(i);
            switch (ch)
            {
                case '&':
                {
                    if (TextScanner.matchesAt(html, i + 1, ""))
                    {
                        i += "".length();
                        break;
                    }
                    sb.appendChar('&');
                    break;
                }
                case '<':
                {
                    // the attachment placeholder image is dropped
                    if (TextScanner.matchesAt(html, i + 1, "img src=\"objattph://\">"))
                    {
                        // i lands on the placeholder's final '>', and the loop's own increment
                        // then steps past it, so none of the placeholder's characters reach the
                        // output.
                        i += "img src=\"objattph://\">".length();
                        break;
                    }
                    sb.appendChar('<');
                    break;
                }
                case '\\':
                {
                    sb.append("\\\\");
                    break;
                }
                case '{':
                {
                    sb.append("\\{");
                    break;
                }
                case '}':
                {
                    sb.append("\\}");
                    break;
                }
                default:
                {
                    if (ch < '\u0080')
                    {
                        sb.appendChar(ch);
                        break;
                    }
                    // non-ASCII characters are written by their numeric code
                    sb.append("");
                    sb.appendInt(ObjectConverter.toInt32(Character.valueOf(ch)));
                    sb.append(" ?");
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Splits text into three kinds of token: entities from '&' to ';', tags from '<' to '>' (with
     * special forms for '<"', "<!--" and e-mail addresses), and text runs that end before the next
     * '<' or '&'. The comment and entity flags describe the last token read.
     */
    private static class HtmlTokenizer
    {
        private final String source;
        private int pos;

        private boolean comment;

        private boolean entity;

        private String token;
        /**
         * Cached position of the next '&'; it starts at 0 and is searched again only when a text
         * run starts at or beyond it, and once it becomes -1 it is never searched again.
         */
        private int ampIndex;

        public HtmlTokenizer(String source)
        {
            this.source = source;
            this.pos = 0;
        }

        public final String getToken()
        {
            return this.token;
        }

        public final boolean isComment()
        {
            return this.comment;
        }

        public final boolean isEntity()
        {
            return this.entity;
        }

        public final boolean next()
        {
            // The tokenizer is exhausted once pos reaches the end; readTag and readEntity move pos
            // to the end when their terminator is missing.
            if (this.pos >= this.source.length())
                return false;

            switch (this.source.charAt(this.pos))
            {
                case '&':
                    return this.readEntity();
                case '<':
                    return this.readTag();
                default:
                    return this.readText();
            }
        }

        private boolean readText()
        {
            int startIndex = this.pos;
            // Skipping whitespace moves pos but not startIndex, so leading whitespace stays in the
            // token and the searches still start from the run's beginning.
            this.skipWhitespace();

            int ltIndex = StringUtil.indexOfFrom(source, '<', startIndex);

            if (ampIndex >= 0 && ampIndex <= startIndex)
            {
                ampIndex = StringUtil.indexOfFrom(source, '&', startIndex);
            }

            if (ampIndex >= 0 && (ampIndex < ltIndex))
            {
                // isComment and isEntity still describe the previous token here, so directly after
                // a literal "<style>" tag the text runs to the next '<' and '&' does not end it.
                this.pos = (this.isComment()
                    && !this.isEntity()
                    && "<style>".equals(this.token))
                    ? (ltIndex >= 0 ? ltIndex : this.source.length())
                    : ampIndex;
            }
            else
            {
                if (ltIndex >= 0)
                {
                    this.pos = ltIndex;
                }
                else
                {
                    this.pos = this.source.length();
                }
            }

            this.token = StringUtil.substring(this.source, startIndex, this.pos - startIndex);
            this.comment = false;
            this.entity = false;
            return true;
        }

        private boolean readEntity()
        {
            int startIndex = this.pos;
            // An '&' followed by a space is returned as the one-character text token "&", not as
            // an entity.
            if (this.source.length() > this.pos + 1 && this.source.charAt(this.pos + 1) == ' ')
            {
                this.advance(1);
                this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);
                this.comment = false;
                this.entity = false;
                return true;
            }

            // Character 59 is ';'; if none follows, the search returns -1 and advance moves pos to
            // the end, so the entity token takes the rest of the input.
            this.pos = StringUtil.indexOfFrom(source, (char)59, this.pos);
            this.advance(1);
            this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);
            this.comment = false;

            this.entity = true;
            return true;
        }

        private boolean readTag()
        {
            int startIndex = this.pos;
            // Character 62 is '>', or -1 when the tag never closes.
            int tagClose = StringUtil.indexOfFrom(source, (char)62, this.pos);

            if (containsAtSign(source, startIndex, tagClose >= 0 ? tagClose : source.length()))
            {
                String tag;
                if (tagClose == -1)
                {
                    tag = StringUtil.substringFrom(source, startIndex + 1);
                }
                else
                {
                    tag = StringUtil.substring(source, startIndex + 1, tagClose - startIndex - 1);
                }

                // An angle-bracketed e-mail address becomes a non-tag token, so convert writes it
                // as text instead of an htmltag group.
                if (MapiPropertyWriter.isValidEmail(tag))
                {
                    this.pos = tagClose;
                    this.advance(1);
                    this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);

                    this.comment = false;
                    return true;
                }
            }

            this.advance(1);
            char ch = this.peekChar(0);
            // A '<' followed by '"' reads up to the next "\">" and is flagged as a non-tag token.
            if (ch == '"')
            {
                String term = "\">";
                this.pos = StringUtil.indexOfString(source, term, this.pos, (short)4);
                this.advance(term.length());
                this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);

                this.comment = false;
                return true;
            }
            else if (ch == '!' && this.peekChar(1) == '-' && this.peekChar(2) == '-')
            {
                String term = "-->";
                this.pos = StringUtil.indexOfString(source, term, this.pos, (short)4);
                this.advance(term.length());
                this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);

                // Comment tokens have the list-bullet sequence stripped and CRLFs removed before
                // processTag sees them.
                this.token = this.stripMso(this.token);

                this.token = StringUtil.replace(this.token, "\r\n", "");

                this.comment = true;
                return true;
            }

            this.pos = tagClose;
            this.advance(1);
            this.token = StringUtil.substring(source, startIndex, this.pos - startIndex);

            // Only tokens longer than one character are flagged as tags; a lone '<' at the end of
            // the input is not set here.
            if (this.token.length() > 1)
            {
                this.comment = true;
            }

            this.entity = false;
            return true;
        }

        private String stripMso(String token)
        {
            // Removes the whole sequence: the bullet number-format declaration, the whitespace
            // after it and a level-text value of "?" with its semicolon.
            String pattern = "(mso-level-number-format:bullet;(\\s*\\n+\\s*\\t*\\s*)mso-level-text:)\\?;";
            return Regex.replace(token, pattern, "");
        }

        private boolean containsAtSign(String s, int start, int end)
        {
            for (int i = start; i < end; i++)
            {
                if (s.charAt(i) == '@')
                    return true;
            }

            return false;
        }

        private char peekChar(int offset)
        {
            int index = this.pos + offset;
            if (index < this.source.length())
                return source.charAt(index);

            // Returning '\0' past the end makes the '"' and "<!--" checks fail instead of
            // throwing.
            return '\0';
        }

        private void advance(int count)
        {
            int newPos = this.pos + count;
            // A pos of -1 from a failed search, or a move past the end, is clamped to the source
            // length, which ends tokenizing.
            if (this.pos == -1 || newPos > this.source.length())
            {
                this.pos = this.source.length();
            }
            else
            {
                this.pos = newPos;
            }
        }

        private void skipWhitespace()
        {
            int len = this.source.length();
            while (this.pos < len && CharUtil.isWhiteSpace(this.source.charAt(this.pos)))
            {
                this.pos++;
            }
        }
    }
    /**
     * Positions matter: 0 to 2 are the attribute names read by appendFontAttribute, 3 to 5 the
     * size values read by getFontSizeValue, and 6 to 11 the font names read by getFontFamily;
     * inserting or reordering entries would change all three switches.
     */
    private static final StringSwitchMap fontAttributeNames
        = new StringSwitchMap(
                "face",
                "color",
                "size",
                "2",
                "3",
                "4",
                "Times New Roman",
                "Arial",
                "Tahoma",
                "Verdana",
                "Courier New",
                "Miriam");

    private String convertFontTag(String currentTag)
    {
        // A closing tag only closes a group that convertFontTag opened earlier; otherwise it
        // returns an empty string.
        if (StringUtil.startsWith(currentTag, "</", (short)4))
        {
            if (this.fontTagLevel > 0)
            {
                this.fontTagLevel--;

                return StringUtil.concat(new String[] { Environment.getNewLine(), "" });
            }
            return StringUtil.EMPTY;
        }

        // The FONT group always uses code 148 rather than the level, indent and flag sum used for
        // other tags.
        TextBuilder sb = new TextBuilder(StringUtil.concat(new String[] { "{\\*\\htmltag148 ", currentTag, "" }));
        // Drops the "<font" prefix and splits the rest at each quote-plus-space, giving one
        // attribute=value piece for each attribute after the first.
        String[] fontData = StringUtil.split(
            StringUtil.substringFrom(currentTag, "<font".length()),
            new String[] { "\" " },
            1);
        for (String attributeValuePair : fontData)
        {
            String[] keyValue = StringUtil.splitOnChars(attributeValuePair, new char[0], (short)1);
            if (keyValue.length == 2)
            {
                String key = StringUtil.trim(keyValue[0], new char[0]);
                // Trims spaces, quotes, '>', LF and CR (chars 32, 34, 62, 10, 13) from both ends
                // of the value, so "\"red\">" becomes red.
                String value = StringUtil.trim(
                    StringUtil.replace(
                        keyValue[1],
                        "", StringUtil.EMPTY),
                    (char)32, (char)34, (char)62, (char)10, (char)13);

                this.appendFontAttribute(key, value, sb);
            }
        }

        sb.append("");
        this.fontTagLevel++;

        return StringUtil.concat(new String[] { Environment.getNewLine(), sb.toString() });
    }

    private void appendFontAttribute(String name, String value, TextBuilder sb)
    {
        // Only the names at positions 0, 1 and 2 (face, color and size) are acted on; any other
        // attribute adds nothing.
        int nameIndex = TextFormatter.fontAttributeNames.indexOf(name);

        switch (nameIndex)
        {
            case 0:
                int fontIndex = -1;
                // If the face lookup throws, Arial is used instead; an empty face returns -1 and
                // adds no font control.
                try
                {
                    fontIndex = this.findOrAddFont(value);
                }
                catch (Throwable th0)
                {
                    fontIndex = this.findOrAddFont("Arial");
                }

                if (fontIndex >= 0)
                {
                    sb.appendFormat("", new Object[] { NumberFormatter.format(fontIndex) });
                }
                break;

            case 1:
                int colorIndex = this.findOrAddColor(value);
                if (colorIndex >= 0)
                {
                    sb.appendFormat("", new Object[] { NumberFormatter.format(colorIndex) });
                }

                break;
            case 2:
                String size = getFontSizeValue(value);

                if (!StringUtil.isNullOrEmpty(size))
                {
                    sb.appendFormat("", new Object[] { size });
                }
                break;
        }
    }

    /**
     * Maps the HTML size "2" to 20, "3" to 24 and "4" to 28, as RTF \fs values in half-points, so
     * "2" is 10 pt; any other size returns null and nothing is written.
     */
    private String getFontSizeValue(String value)
    {
        int sizeIndex = fontAttributeNames.indexOf(value);

        switch (sizeIndex)
        {
            case 3:
                return "20";
            case 4:
                return "24";
            case 5:
                return "28";
            default:
                return null;
        }
    }

    private int findOrAddFont(String fontFamily)
    {
        if (StringUtil.isNullOrEmpty(fontFamily) == true)
        {
            return -1;
        }

        // Only the first name in a list is kept: "Verdana, sans-serif" becomes "Verdana", which is
        // then looked up by exact name and appended with size 10 if it is missing.
        fontFamilyName = StringUtil.splitByChar(fontFamily, ',')[0];
        int index = this.fonts.findIndex(new Predicate() {
            public boolean matches(NamedFloat obj) {
                return TextFormatter.this.matchesFont(obj);
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((NamedFloat) obj);
            }
        });

        if (index < 0)
        {
            this.fonts.addItem(new NamedFloat(this.fontFamilyName, 10.0F));
            index = this.fonts.size() - 1;
        }
        return index;
    }

    private boolean matchesFont(NamedFloat test)
    {
        return StringUtil.areEqual(test.getName(), fontFamilyName);
    }

    private int findOrAddColor(String color)
    {
        // A color that cannot be parsed leaves currentColor null, and the method returns -1 so no
        // color control is written.
        currentColor = parseColor(color);

        if (this.currentColor != null)
        {
            int index = this.colors.findIndex(new Predicate() {
                public boolean matches(NamedColor obj) {
                    return TextFormatter.this.matchesColor(obj);
                }

                @Override
                public boolean invoke(Object obj) {
                    return matches((NamedColor) obj);
                }
            });

            // A new color goes at the end of the list, so indexes already written into the body
            // stay valid for buildColorTable.
            if (index < 0)
            {
                this.colors.addItem(this.currentColor);
                index = this.colors.size() - 1;
            }

            return index;
        }

        return -1;
    }

    private boolean matchesColor(NamedColor test)
    {
        return this.currentColor.compareColor(test) == 0;
    }

    private NamedColor parseColor(String color)
    {
        if (StringUtil.isNullOrEmpty(color))
        {
            return null;
        }

        // The alias is applied first, so the named-color search below sees "Gray" when the input
        // was "Grey".
        if (this.colorAliases.containsKey(color))
        {
            color = this.colorAliases.get_Item(color);
        }

        for (NamedColor c : NamedColor.getNamedColors())
        {
            // Names are compared after lowercasing both sides, so "RED" and "red" find the same
            // named color.
            if (!StringUtil.isNullOrEmpty(color) &&
                !StringUtil.isNullOrEmpty(c.getName()) && 
                StringUtil.areEqual(StringUtil.toLower(c.getName()), 
                StringUtil.toLower(color)))
            {
                return c;
            }
        }
        if (Regex.isMatchWithOptions(color, "", 66))
        {
            MatchCollection numbers = Regex.matches(color, "");
            // Exactly three numbers are needed for red, green and blue; any other count returns
            // null straight away.
            if (numbers.count() == 3)
            {
                return new NamedColor(
                    ByteParser.parse(numbers.get(0).getValue()),
                    ByteParser.parse(numbers.get(1).getValue()),
                    ByteParser.parse(numbers.get(2).getValue()));
            }
            else
            {
                return null;
            }
        }

        if (Regex.isMatch(
            StringUtil.trimStart(color, new char[0]),
            ""))
        {
            MatchCollection hexNumbers = Regex.matches(color, "");

            // Three hexadecimal groups give the three components; if the count is not 3, the
            // method falls through to the final null.
            if (hexNumbers.count() == 3)
            {
                return new NamedColor(
                    ByteParser.parseWithStyle(hexNumbers.get(0).getValue(), 512),
                    ByteParser.parseWithStyle(hexNumbers.get(1).getValue(), 512),
                    ByteParser.parseWithStyle(hexNumbers.get(2).getValue(), 512));
            }
        }

        return null;
    }

    // Compares the tag names character by character, ignoring case and the closing tag's trailing '>' and '/'.
    private static boolean tagMatches(String opening, String closing)
    {
        // Starting at 1 and 2 skips the '<' of the opening tag and the "</" of the closing one;
        // comparison stops at the end of either name, so only their shared length is checked, and
        // "<B CLASS=X>" matches "</B>" after 'B' equals 'B'.
        int openingIndex = 1;
        int closingIndex = 2;

        int maxClosingIndex = closing.length() - 1;

        while (maxClosingIndex > 0
            && (closing.charAt(maxClosingIndex) == '>' || closing.charAt(maxClosingIndex) == '/'))
        {
            maxClosingIndex--;
        }

        while (openingIndex < opening.length()
            && closingIndex <= maxClosingIndex)
        {
            if (CharUtil.foldCase(opening.charAt(openingIndex))
                != CharUtil.foldCase(closing.charAt(closingIndex)))
            {
                return false;
            }
            openingIndex++;
            closingIndex++;
        }

        return true;
    }

    /**
     * Returns font family names that are used in the HTML document in RTF format.
     */

    private String buildFontTable()
    {
        TextBuilder sb = new TextBuilder();

        sb.appendText("{\\fonttbl");

        for (int i = 0; i < this.fonts.size(); i++)
        {
            sb.append(StringUtil.format("",
                new Object[] {
                    NumberFormatter.format(i),
                    getFontFamily(this.fonts.get_Item(i).getName()),
                    this.fonts.get_Item(i).getName() }));
            if (i < this.fonts.size() - 1)
            {
                sb.append(Environment.getNewLine());
            }
        }
        sb.appendText("}");
        return sb.toString();
    }

    private static String getFontFamily(String fontName)
    {
        // Font names not listed at positions 6 to 11 of fontAttributeNames get the family fnil.
        switch (fontAttributeNames.indexOf(fontName))
        {
            case 6: // "Times New Roman",
                return "froman";
            case 7: // "Arial",
            case 8: // "Tahoma",
            case 9: // "Verdana",
                return "fswiss";
            case 10: // "Courier New",
                return "fmodern";
            case 11: // "Miriam"
                return "fbidi";
            default:
                return "fnil";
        }
    }
    /**
     * returns font color table in RTF format.
     */
    private String buildColorTable()
    {
        TextBuilder sb = new TextBuilder("{\\colortbl");

        for (NamedColor color : this.colors)
        {
            sb.append(StringUtil.format("\\red{0}\\green{1}\\blue{2};",
                    new Object[] {
                        NumberFormatter.format(color.getRed()),
                        NumberFormatter.format(color.getGreen()),
                        NumberFormatter.format(color.getBlue()) }));
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * Checked against the upper-cased tag: one prefix marks a list item as pending, another starts
     * numbering at 1, and a third turns numbering off with -1; the checks are independent, so one
     * tag can match more than one.
     */
    private void updateListState(String tag)
    {
        if (StringUtil.startsWith(tag, "", (short)4))
        {
            this.listItemPending = true;
        }
        if (StringUtil.startsWith(tag, "", (short)4))
        {
            listItemNumber = 1;
        }
        if (StringUtil.startsWith(tag, "", (short)4))
        {
            listItemNumber = -1;
        }
    }
}
