package com.aspose.email;

/**
 * Splits a code point above U+FFFF into its UTF-16 surrogate pair.
 */
class CharUtils
{
    /**
     * Returns the leading (high) surrogate of a supplementary code point.
     */
    static char getHighSurrogate(int codePoint)
    {
        // Only meaningful above U+FFFF; for a BMP code point the result is not a valid surrogate.
        return Character.highSurrogate(codePoint);
    }

    /**
     * Returns the trailing (low) surrogate of a supplementary code point.
     */
    static char getLowSurrogate(int codePoint)
    {
        return Character.lowSurrogate(codePoint);
    }
}
