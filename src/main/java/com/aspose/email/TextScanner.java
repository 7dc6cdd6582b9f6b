package com.aspose.email;

/**
 * Text matching at a position.
 */
class TextScanner
{
    /**
     * Tells whether the text holds the pattern, char for char, starting at the given index. An
     * index past the end, or a pattern running past it, gives false.
     */
    static boolean matchesAt(String text, int index, String pattern)
    {
        // regionMatches returns false rather than throwing when the pattern runs past the end. An
        // empty pattern matches at any index from 0 to the text length.
        return index >= 0 && text.regionMatches(index, pattern, 0, pattern.length());
    }
}
