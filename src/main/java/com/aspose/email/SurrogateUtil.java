package com.aspose.email;

/**
 * The surrogate pair of a code point above U+FFFF, under the names CharWriterBase uses.
 */
class SurrogateUtil
{
    /**
     * Returns the leading (high) surrogate of a supplementary code point.
     */
    static char highSurrogate(int codePoint)
    {
        // Meaningful only for code points from U+10000 to U+10FFFF.
        return CharUtils.getHighSurrogate(codePoint);
    }

    /**
     * Returns the trailing (low) surrogate of a supplementary code point.
     */
    static char lowSurrogate(int codePoint)
    {
        return CharUtils.getLowSurrogate(codePoint);
    }
}
