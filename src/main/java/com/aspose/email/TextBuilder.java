package com.aspose.email;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Finds a code page that can hold all the text appended to it. Every non-ASCII char is tried on
 * each candidate code page, and the chars a candidate cannot encode are counted; measure then picks
 * the first candidate, in the order of CODE_PAGES, that missed none.
 */
final class TextBuilder
{
    /**
     * Candidate code pages, most preferred first; CHARSET_NAMES holds their Java names.
     */
    private static final int[] CODE_PAGES = {
        20127, 28591, 28592, 1252, 1250, 1251, 20866, 1253, 1254, 1255, 1256, 1257, 1258, 874, 932, 936, 949, 950
    };

    /**
     * Must match CODE_PAGES in length and order. The name at index i is the charset for the code
     * page at index i, and encoders and misses use the same index.
     */
    private static final String[] CHARSET_NAMES = {
        "US-ASCII", "ISO-8859-1", "ISO-8859-2", "windows-1252", "windows-1250", "windows-1251", "KOI8-R",
        "windows-1253", "windows-1254", "windows-1255", "windows-1256", "windows-1257", "windows-1258",
        "x-windows-874", "windows-31j", "GBK", "x-windows-949", "x-windows-950"
    };

    /**
     * Returned when Unicode is preferred or when no candidate holds every char.
     */
    private static final int UTF8 = 65001;

    /**
     * One encoder per candidate; null where the platform lacks the charset.
     */
    private CharsetEncoder[] encoders;
    private int[] misses;
    private int nonAsciiCount;

    /**
     * Prepares the encoders and clears the counts. Call it once before appending.
     */
    void initialize()
    {
        this.encoders = new CharsetEncoder[CODE_PAGES.length];
        for (int i = 0; i < CODE_PAGES.length; i++)
        {
            // Charset.forName throws for an unsupported name. Such a candidate keeps a null
            // encoder, and appendChar and measure skip it.
            if (Charset.isSupported(CHARSET_NAMES[i]))
            {
                this.encoders[i] = Charset.forName(CHARSET_NAMES[i]).newEncoder();
            }
        }
        this.misses = new int[CODE_PAGES.length];
        this.nonAsciiCount = 0;
    }

    /**
     * Adds one char. ASCII chars fit every candidate and are not tried.
     */
    void appendChar(char c)
    {
        if (c < 0x80)
        {
            return;
        }
        this.nonAsciiCount++;
        // Chars are tried one at a time, so each half of a surrogate pair is tried alone.
        // canEncode returns false for a surrogate, so text outside the BMP leaves a miss on every
        // candidate.
        for (int i = 0; i < this.encoders.length; i++)
        {
            if (this.encoders[i] != null && !this.encoders[i].canEncode(c))
            {
                this.misses[i]++;
            }
        }
    }

    /**
     * Adds count chars of the string from start.
     */
    void appendString(String text, int start, int count)
    {
        for (int i = start; i < start + count; i++)
        {
            appendChar(text.charAt(i));
        }
    }

    /**
     * Adds count chars of the array from start.
     */
    void appendChars(char[] chars, int start, int count)
    {
        for (int i = start; i < start + count; i++)
        {
            appendChar(chars[i]);
        }
    }

    /**
     * Returns the code page chosen for the text appended so far.
     *
     * @param windowsOnly Only Windows (ANSI) code pages are chosen; when none holds every char, the
     *            one that misses the fewest is returned.
     * @param preferUnicode Text with any non-ASCII char gets UTF-8 (65001) rather than a single-byte
     *            or legacy code page.
     * @return The first candidate that holds every char, or UTF-8 when none does.
     */
    int measure(boolean windowsOnly, boolean preferUnicode)
    {
        // windowsOnly wins over preferUnicode.
        if (preferUnicode && !windowsOnly && this.nonAsciiCount > 0)
        {
            return UTF8;
        }
        int best = -1;
        for (int i = 0; i < CODE_PAGES.length; i++)
        {
            // With windowsOnly, 20127, 28591, 28592 and 20866 are skipped. All-ASCII text then
            // gets 1252, the first Windows page listed, rather than 20127.
            if (this.encoders[i] == null || windowsOnly && !isWindowsCodePage(CODE_PAGES[i]))
            {
                continue;
            }
            if (this.misses[i] == 0)
            {
                return CODE_PAGES[i];
            }
            // Strict less-than keeps the earlier candidate on a tie.
            if (best < 0 || this.misses[i] < this.misses[best])
            {
                best = i;
            }
        }
        // Outside windowsOnly, a partial fit is never returned. With windowsOnly and no supported
        // Windows encoder, best stays -1 and UTF-8 is returned.
        return windowsOnly && best >= 0 ? CODE_PAGES[best] : UTF8;
    }

    /**
     * Forgets the text appended so far.
     */
    void reset()
    {
        // Keeps the encoders. initialize must have run first, or misses is null.
        java.util.Arrays.fill(this.misses, 0);
        this.nonAsciiCount = 0;
    }

    private static boolean isWindowsCodePage(int codePage)
    {
        // 932 to 950 covers 936, 949 and 950; 1250 to 1258 covers 1252.
        return codePage >= 1250 && codePage <= 1258 || codePage == 874 || codePage >= 932 && codePage <= 950;
    }
}
