package com.aspose.email.internal.regex;

/**
 * Regular-expression searches, replacements and splits; see Regex.
 */
public class RegexUtil
{
    /**
     * Finds the first match of the pattern in input.
     */
    public static Match match(String input, String pattern)
    {
        return Regex.match(input, pattern);
    }

    /**
     * Finds the first match of the pattern, with the given options, in input.
     */
    public static Match match(String input, String pattern, int options)
    {
        return Regex.match(input, pattern, options);
    }

    /**
     * Replaces every match of the pattern in input with the replacement.
     */
    public static String replace(String input, String pattern, String replacement)
    {
        return Regex.replace(input, pattern, replacement);
    }

    /**
     * Splits input at every match of the pattern; empty parts, at the ends too, are kept.
     */
    public static String[] split(String input, String pattern)
    {
        // The limit -1 keeps the empty parts at the ends, so "a,b," split at "," gives "a", "b"
        // and "". The expression is compiled anew on every call.
        return Regex.compile(pattern, 0).split(input, -1);
    }
}
