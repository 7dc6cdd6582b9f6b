package com.aspose.email.internal.regex;

/**
 * Regular-expression searches; see Regex.
 */
public class RegexHelper
{
    /**
     * Gets whether the pattern matches somewhere in input.
     */
    public static boolean isMatch(String input, String pattern)
    {
        // Delegates to the static Regex.isMatch, which tells only whether the pattern matches, not
        // where.
        return Regex.isMatch(input, pattern);
    }

    /**
     * Finds all the matches of the pattern, with the given options, in input.
     */
    public static MatchCollection matches(String input, String pattern, int options)
    {
        return Regex.matchAll(input, pattern, options);
    }
}
