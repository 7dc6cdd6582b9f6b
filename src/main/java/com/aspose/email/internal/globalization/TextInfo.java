package com.aspose.email.internal.globalization;

/**
 * The writing-system data of a culture.
 */
public class TextInfo
{
    private final int ansiCodePage;

    /**
     * Package-private: CultureInfo.getTextInfo looks the page up first.
     */
    TextInfo(int ansiCodePage)
    {
        this.ansiCodePage = ansiCodePage;
    }

    /**
     * Gets the Windows ANSI code page of the culture; 0 for a culture written only in Unicode.
     */
    public int getAnsiCodePage()
    {
        return ansiCodePage;
    }
}
