/*
 * An encoder fallback that replaces characters the target code page cannot encode with ASCII
 * look-alikes. createFallbackBuffer hands out an AsciiFallbackBuffer, whose fallback picks a
 * replacement string through getReplacement. The encoder then drains that string one character at
 * a time through getNextChar until getRemaining reaches zero. Characters with no entry in the
 * table, and all surrogate pairs, become "?".
 */
package com.aspose.email;

import com.aspose.email.internal.text.EncoderFallback;
import com.aspose.email.internal.text.EncoderFallbackBuffer;

class CodePageEncoder extends EncoderFallback
{

    /**
     * Holds the replacement for the most recent unknown character and the index of the next
     * character to hand out.
     */
    private static class AsciiFallbackBuffer extends EncoderFallbackBuffer
    {

        public boolean fallback(char unknownChar, int index)
        {
            position = 0;
            replacement = CodePageEncoder.getReplacement(unknownChar);
            if (replacement == null)
                replacement = "?";
            return true;
        }

        /**
         * Surrogate pairs get no lookup and are replaced by a single "?".
         */
        public boolean fallback(char charUnknownHigh, char charUnknownLow, int index)
        {
            position = 0;
            replacement = "?";
            return true;
        }

        public char getNextChar()
        {
            // Returning '\0' signals that the current replacement is used up.
            if (replacement != null && position != replacement.length())
                return replacement.charAt(position++);
            else
                return '\0';
        }

        public boolean movePrevious()
        {
            // Steps back one character so that the next getNextChar repeats it; fails at the start
            // of the replacement.
            if (position > 0)
            {
                position--;
                return true;
            } else
            {
                return false;
            }
        }

        public void reset()
        {
            // After a reset the buffer holds "?" at position 0, so getRemaining is 1 until the
            // next fallback.
            replacement = "?";
            position = 0;
        }

        public static int getMaxReplacementLength()
        {
            // Matches the longest strings getReplacement returns, such as "(1/4)", at five
            // characters.
            return 5;
        }

        public int getRemaining()
        {
            if (replacement != null)
                return replacement.length() - position;
            else
                return 0;
        }

        private String replacement;
        private int position;
    }


    public int getMaxCharCount()
    {
        // Reports the longest replacement, so callers can size their output for the worst case.
        return AsciiFallbackBuffer.getMaxReplacementLength();
    }

    public EncoderFallbackBuffer createFallbackBuffer()
    {
        return new AsciiFallbackBuffer();
    }

    public static String getReplacement(char character)
    {
        switch(character)
        {
        case '\u0082': 
        case '\u0091': 
        case '\u0092': 
            return "'";

        case '\u0083': 
            return "f";

        case '\u0084': 
        case '\u0093': 
        case '\u0094': 
            return "\"";

        case '\u0085': 
            return "...";

        case '\u0086': 
        case '\u0087': 
        case '\u0088': 
        case '\u0089': 
        case '\u008a': 
        case '\u008d': 
        case '\u008e': 
        case '\u008f': 
        case '\u0090': 
        case '\u009a': 
        case '\u009d': 
        case '\u009e': 
        case '\u009f': 
        case '\u00a1': 
        case '\u00a3': 
        case '\u00a8': 
        case '\u00aa': 
        case '\u00ac': 
        case '\u00af': 
        case '\u00b0': 
        case '\u00b1': 
        case '\u00b4': 
        case '\u00b5': 
        case '\u00b6': 
        case '\u00ba': 
        case '\u00bf': 
        case '\u00c0': 
        case '\u00c1': 
        case '\u00c2': 
        case '\u00c3': 
        case '\u00c4': 
        case '\u00c5': 
            return null;

        case '\u008b': 
            return "<";

        case '\u008c': 
            return "OE";

        case '\u0095': 
            return "*";

        case '\u0096': 
            return "-";

        case '\u0097': 
            return "-";

        case '\u0098': 
            return "~";

        case '\u0099': 
            return "(tm)";

        case '\u009b': 
            return ">";

        case '\u009c': 
            return "oe";

        case '\u00a0': 
            return " ";

        case '\u00a2': 
            return "c";

        case '\u00a4': 
            return "$";

        case '\u00a5': 
            return "Y";

        case '\u00a6': 
            return "|";

        case '\u00a7': 
        case '\u00b7': 
            return "*";

        case '\u00a9': 
            return "(c)";

        case '\u00ab': 
            return "<";

        case '\u00ad': 
            return "";

        case '\u00ae': 
            return "(r)";

        case '\u00b2': 
            return "^2";

        case '\u00b3': 
            return "^3";

        case '\u00b8': 
            return ",";

        case '\u00b9': 
            return "^1";

        case '\u00bb': 
            return ">";

        case '\u00bc': 
            return "(1/4)";

        case '\u00bd': 
            return "(1/2)";

        case '\u00be': 
            return "(3/4)";

        case '\u00c6': 
            return "AE";

        case '\u00e6': 
            return "ae";

        case '\u0132': 
            return "IJ";

        case '\u0133': 
            return "ij";

        case '\u0152': 
            return "OE";

        case '\u0153': 
            return "oe";

        case '\u2002': 
        case '\u2003': 
            return " ";

        case '\u2011': 
            return "-";

        case '\u2012': 
        case '\u2015': 
        case '\u2016': 
        case '\u2017': 
        case '\u201b': 
        case '\u201f': 
        case '\u2020': 
        case '\u2021': 
            return null;

        case '\u2013': 
        case '\u2014': 
            return "-";

        case '\u2018': 
        case '\u2019': 
        case '\u201a': 
            return "'";

        case '\u201c': 
        case '\u201d': 
        case '\u201e': 
            return "\"";

        case '\u2022': 
            return "*";

        case '\u2026': 
            return "...";

        case '\u2039': 
            return "<";

        case '\u203a': 
            return ">";

        case '\u20ac': 
            return "EUR";

        case '\u2122': 
            return "(tm)";

        case '\u2639': 
            return ":(";

        case '\u263a': 
            return ":)";

        default:
            return null;
        }
    }
}
