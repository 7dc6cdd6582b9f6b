package com.aspose.email.internal.globalization;

import com.aspose.email.system.exceptions.ArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A culture: a language, and for a specific culture also a country or region, with its Windows
 * locale id (LCID), its name ("en-US"), its ANSI code page and its calendar. The cultures known by
 * id are the neutral and specific cultures of the table below; other names give custom cultures
 * with id 4096. The invariant culture has id 127 and an empty name.
 */
public class CultureInfo
{
    /** Specific cultures as hexadecimal LCID and name; neutral ones follow from them. */
    private static final String SPECIFIC =
            "401 ar-SA 801 ar-IQ c01 ar-EG 1001 ar-LY 1401 ar-DZ 1801 ar-MA 1c01 ar-TN 2001 ar-OM "
            + "2401 ar-YE 2801 ar-SY 2c01 ar-JO 3001 ar-LB 3401 ar-KW 3801 ar-AE 3c01 ar-BH 4001 ar-QA "
            + "402 bg-BG 403 ca-ES 404 zh-TW 804 zh-CN c04 zh-HK 1004 zh-SG 1404 zh-MO 405 cs-CZ "
            + "406 da-DK 407 de-DE 807 de-CH c07 de-AT 1007 de-LU 1407 de-LI 408 el-GR 409 en-US "
            + "809 en-GB c09 en-AU 1009 en-CA 1409 en-NZ 1809 en-IE 1c09 en-ZA 2009 en-JM 2809 en-BZ "
            + "2c09 en-TT 3009 en-ZW 3409 en-PH 4009 en-IN 4409 en-MY 4809 en-SG c0a es-ES 80a es-MX "
            + "100a es-GT 140a es-CR 180a es-PA 1c0a es-DO 200a es-VE 240a es-CO 280a es-PE 2c0a es-AR "
            + "300a es-EC 340a es-CL 380a es-UY 3c0a es-PY 400a es-BO 440a es-SV 480a es-HN 4c0a es-NI "
            + "500a es-PR 540a es-US 40b fi-FI 40c fr-FR 80c fr-BE c0c fr-CA 100c fr-CH 140c fr-LU "
            + "180c fr-MC 40d he-IL 40e hu-HU 40f is-IS 410 it-IT 810 it-CH 411 ja-JP 412 ko-KR "
            + "413 nl-NL 813 nl-BE 414 nb-NO 814 nn-NO 415 pl-PL 416 pt-BR 816 pt-PT 417 rm-CH "
            + "418 ro-RO 419 ru-RU 41a hr-HR 101a hr-BA 81a sr-Latn-CS c1a sr-Cyrl-CS 241a sr-Latn-RS "
            + "281a sr-Cyrl-RS 141a bs-Latn-BA 41b sk-SK 41c sq-AL 41d sv-SE 81d sv-FI 41e th-TH "
            + "41f tr-TR 420 ur-PK 421 id-ID 422 uk-UA 423 be-BY 424 sl-SI 425 et-EE 426 lv-LV "
            + "427 lt-LT 428 tg-Cyrl-TJ 429 fa-IR 42a vi-VN 42b hy-AM 42c az-Latn-AZ 82c az-Cyrl-AZ "
            + "42d eu-ES 42f mk-MK 432 tn-ZA 434 xh-ZA 435 zu-ZA 436 af-ZA 437 ka-GE 438 fo-FO "
            + "439 hi-IN 43a mt-MT 43b se-NO 43e ms-MY 83e ms-BN 43f kk-KZ 440 ky-KG 441 sw-KE "
            + "442 tk-TM 443 uz-Latn-UZ 843 uz-Cyrl-UZ 444 tt-RU 445 bn-IN 446 pa-IN 447 gu-IN "
            + "448 or-IN 449 ta-IN 44a te-IN 44b kn-IN 44c ml-IN 44d as-IN 44e mr-IN 44f sa-IN "
            + "450 mn-MN 451 bo-CN 452 cy-GB 453 km-KH 454 lo-LA 456 gl-ES 457 kok-IN 45a syr-SY "
            + "45b si-LK 45e am-ET 461 ne-NP 462 fy-NL 463 ps-AF 464 fil-PH 465 dv-MV 468 ha-Latn-NG "
            + "46a yo-NG 46c nso-ZA 46d ba-RU 46e lb-LU 46f kl-GL 470 ig-NG 478 ii-CN 47e br-FR "
            + "480 ug-CN 481 mi-NZ 482 oc-FR 483 co-FR 484 gsw-FR 485 sah-RU 487 rw-RW 488 wo-SN "
            + "48c prs-AF 83c ga-IE";

    /** Neutral cultures whose id is not the primary language id of their specific ones. */
    private static final String NEUTRAL = "4 zh-Hans 7c04 zh-Hant 7804 zh 14 no 7c14 nb 7814 nn 7c1a sr 781a bs";

    /** ANSI code pages by culture, script or language name; 1252 for the others. */
    private static final String ANSI = "1250 cs hu pl ro hr sk sq sl bs sr sr-Latn hsb|"
            + "1251 bg ru uk be mk kk ky tt mn tg ba sah sr-Cyrl az-Cyrl uz-Cyrl|1253 el|1254 tr az uz|"
            + "1255 he|1256 ar ur fa prs ps ug|1257 et lv lt|1258 vi|874 th|932 ja|"
            + "936 zh zh-Hans zh-CN zh-SG|949 ko|950 zh-Hant zh-TW zh-HK zh-MO|"
            + "0 hi bn pa gu or ta te kn ml as mr sa hy ka am km lo ne si bo dv syr kok ii mt";

    /**
     * Keeps insertion order for getCultures: invariant, the NEUTRAL list, then the table entries
     * with their derived neutrals.
     */
    private static final ArrayList<CultureInfo> TABLE = new ArrayList<CultureInfo>();
    /**
     * Both maps keep the first culture added per id and per lowercased name; later duplicates live
     * only in TABLE.
     */
    private static final HashMap<Integer, CultureInfo> BY_ID = new HashMap<Integer, CultureInfo>();
    private static final HashMap<String, CultureInfo> BY_NAME = new HashMap<String, CultureInfo>();
    private static final HashMap<String, Integer> ANSI_PAGES = new HashMap<String, Integer>();
    private static final CultureInfo INVARIANT;
    private static final Calendar GREGORIAN = new Calendar();

    static
    {
        // Each group is "page name name ..."; a name listed in two groups would take the later
        // page.
        for (String group : ANSI.split("\\|"))
        {
            String[] names = group.split(" ");
            for (int i = 1; i < names.length; i++)
            {
                ANSI_PAGES.put(names[i], Integer.valueOf(names[0]));
            }
        }
        // Invariant and NEUTRAL go in before SPECIFIC so their ids and names win over those
        // derived from it.
        INVARIANT = new CultureInfo(127, "", true);
        add(INVARIANT);
        String[] neutral = NEUTRAL.split(" ");
        for (int i = 0; i < neutral.length; i += 2)
        {
            add(new CultureInfo(Integer.parseInt(neutral[i], 16), neutral[i + 1], true));
        }
        String[] specific = SPECIFIC.split(" ");
        for (int i = 0; i < specific.length; i += 2)
        {
            int id = Integer.parseInt(specific[i], 16);
            // Language is the part before the first hyphen: "sr-Latn-CS" gives "sr".
            String language = specific[i + 1].substring(0, specific[i + 1].indexOf('-'));
            // A neutral culture is derived only when neither the language name nor the primary id
            // (low ten bits) is taken. Example: 0x409 en-US adds neutral "en" with id 9; 0x809
            // en-GB finds both taken and adds none.
            if (!BY_NAME.containsKey(language.toLowerCase(Locale.ROOT)) && !BY_ID.containsKey(id & 0x3FF))
            {
                add(new CultureInfo(id & 0x3FF, language, true));
            }
            add(new CultureInfo(id, specific[i + 1], false));
        }
    }

    private final int lcid;
    private final String name;
    private final boolean neutral;
    private final Locale locale;

    private CultureInfo(int lcid, String name, boolean neutral)
    {
        this.lcid = lcid;
        this.name = name;
        this.neutral = neutral;
        // An empty name gives the root locale, whose language is empty.
        this.locale = Locale.forLanguageTag(name);
    }

    /**
     * Creates the culture of the given locale id; throws ArgumentException when the id is not
     * one of a known culture.
     */
    public CultureInfo(int lcid)
    {
        // Copies a table entry's fields into a new object; an id outside the table, the custom
        // 4096 included, throws.
        this(known(lcid).lcid, known(lcid).name, known(lcid).neutral);
    }

    private static CultureInfo known(int lcid)
    {
        CultureInfo culture = BY_ID.get(Integer.valueOf(lcid));
        if (culture == null)
        {
            throw new ArgumentException(
                    "Culture is not supported. " + lcid + " (0x" + Integer.toHexString(lcid) + ") is an invalid culture identifier.",
                    "culture");
        }
        return culture;
    }

    private static void add(CultureInfo culture)
    {
        TABLE.add(culture);
        BY_ID.putIfAbsent(Integer.valueOf(culture.lcid), culture);
        BY_NAME.putIfAbsent(culture.name.toLowerCase(Locale.ROOT), culture);
    }

    /**
     * Gets the invariant culture.
     */
    public static CultureInfo getInvariantCulture()
    {
        return INVARIANT;
    }

    /**
     * Gets the invariant culture.
     */
    public static CultureInfo getInvariant()
    {
        return INVARIANT;
    }

    /**
     * Gets the culture of the platform's default formatting locale.
     */
    public static CultureInfo getCurrentCulture()
    {
        return fromLocale(Locale.getDefault(Locale.Category.FORMAT));
    }

    /**
     * Gets the culture of the platform's default display locale.
     */
    public static CultureInfo getCurrentUICulture()
    {
        return fromLocale(Locale.getDefault(Locale.Category.DISPLAY));
    }

    /**
     * Gets the current culture.
     */
    public static CultureInfo getDefault()
    {
        return getCurrentCulture();
    }

    /**
     * Gets the culture of the given name ("en-US", "fr"; "" for the invariant culture), ignoring
     * case. A well-formed name not in the table gives a custom culture with id 4096; other names
     * throw ArgumentException.
     */
    public static CultureInfo getCultureInfo(String name)
    {
        // Underscores become hyphens and case is ignored, so "EN_us" finds en-US; null throws
        // NullPointerException.
        CultureInfo culture = BY_NAME.get(name.replace('_', '-').toLowerCase(Locale.ROOT));
        if (culture != null)
        {
            return culture;
        }
        Locale locale = Locale.forLanguageTag(name.replace('_', '-'));
        // An ill-formed tag parses to an empty language.
        if (locale.getLanguage().isEmpty())
        {
            throw new ArgumentException("Culture is not supported. " + name + " is an invalid culture identifier.", "name");
        }
        // Custom cultures are new on each call and never enter the table. The name is the
        // canonical tag, so "EN-AQ" becomes "en-AQ". The culture is neutral when the tag names no
        // country.
        return new CultureInfo(4096, locale.toLanguageTag(), locale.getCountry().isEmpty());
    }

    private static CultureInfo fromLocale(Locale locale)
    {
        // A locale without a language maps to invariant; otherwise getCultureInfo cannot throw,
        // because the language check passes.
        return locale.getLanguage().isEmpty() ? INVARIANT : getCultureInfo(locale.toLanguageTag());
    }

    /**
     * Gets the cultures of the given kinds (CultureTypes): 1 neutral ones, with the invariant
     * culture, 2 specific ones, 4 all that are installed; or-ed together.
     */
    public static CultureInfo[] getCultures(int types)
    {
        ArrayList<CultureInfo> result = new ArrayList<CultureInfo>();
        for (CultureInfo culture : TABLE)
        {
            // Bit 4 takes everything. Otherwise neutral cultures, invariant among them, need bit 1
            // and specific ones bit 2. Types 0 gives an empty array.
            if ((types & 4) != 0 || (types & (culture.neutral ? 1 : 2)) != 0)
            {
                result.add(culture);
            }
        }
        return result.toArray(new CultureInfo[0]);
    }

    /**
     * Gets the Windows locale id (LCID).
     */
    public int getLcid()
    {
        return lcid;
    }

    /**
     * Gets the name, as "en-US"; empty for the invariant culture.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the full name of the culture, in English.
     */
    public String getDisplayName()
    {
        return getEnglishName();
    }

    /**
     * Gets the full name of the culture in English, as "English (United States)".
     */
    public String getEnglishName()
    {
        // The root locale's display name is empty, hence the fixed text.
        return this.lcid == 127 ? "Invariant Language (Invariant Country)" : locale.getDisplayName(Locale.ENGLISH);
    }

    /**
     * Gets the parent culture: the neutral culture of a specific one, the invariant culture of a
     * neutral one; the invariant culture is its own parent.
     */
    public CultureInfo getParent()
    {
        if (neutral)
        {
            return INVARIANT;
        }
        // Language is tried before the id: zh-TW gets "zh" (0x7804), not zh-Hans, whose id 4 is
        // 0x404 masked.
        CultureInfo parent = BY_NAME.get(locale.getLanguage());
        if (parent == null)
        {
            parent = BY_ID.get(Integer.valueOf(lcid & 0x3FF));
        }
        // A non-neutral hit, or none, falls back to invariant, so a parent is always neutral or
        // invariant.
        return parent == null || !parent.neutral ? INVARIANT : parent;
    }

    /**
     * Gets the writing-system data of the culture.
     */
    public TextInfo getTextInfo()
    {
        return new TextInfo(ansiCodePage());
    }

    /**
     * Gets the calendar of the culture, the Gregorian one.
     */
    public Calendar getCalendar()
    {
        return GREGORIAN;
    }

    private int ansiCodePage()
    {
        // Invariant has no name or language to look up.
        if (lcid == 127)
        {
            return 1252;
        }
        String language = locale.getLanguage();
        // Most specific key first: sr-Cyrl-RS misses its full name and matches "sr-Cyrl" (1251). A
        // missing script or country gives keys like "en-" that never match.
        String[] keys = {name, language + "-" + locale.getScript(), language + "-" + locale.getCountry(), language};
        for (String key : keys)
        {
            Integer page = ANSI_PAGES.get(key);
            if (page != null)
            {
                return page.intValue();
            }
        }
        // Languages in no group, English among them, get 1252.
        return 1252;
    }

    /**
     * Gets the name of the culture.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
