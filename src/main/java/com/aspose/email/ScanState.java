package com.aspose.email;

/**
 * Surrogate helpers of CharUtils plus the count of UTF-16 chars a code point takes.
 */
class ScanState extends CharUtils
{
    /**
     * Returns 2 for a code point above U+FFFF and 1 otherwise.
     */
    static int getCharCount(int codePoint)
    {
        // Gives 2 from U+10000 on, without checking that the code point is valid.
        return Character.charCount(codePoint);
    }
}
