package com.aspose.email.internal.regex;

import java.util.regex.Pattern;

/**
 * A regular expression, through java.util.regex. A search finds the pattern anywhere in the input
 * unless the pattern anchors it.
 * <p>
 * The options are java.util.regex.Pattern flags (66, CASE_INSENSITIVE with UNICODE_CASE, ignores
 * case), except 4, which asks that only named groups capture and changes no match, so it is
 * dropped. Replacement strings are written as in the source language: $1 or ${name} for a group,
 * $$ for a dollar sign, $&amp; for the whole match; any other character, a backslash too, and a $
 * before a group number the pattern lacks stand for themselves.
 */
public class Regex
{
    private final Pattern pattern;

    /**
     * Creates the regular expression of the pattern.
     */
    public Regex(String pattern)
    {
        this(pattern, 0);
    }

    /**
     * Creates the regular expression of the pattern with the given options.
     */
    public Regex(String pattern, int options)
    {
        this.pattern = compile(pattern, options);
    }

    static Pattern compile(String pattern, int options)
    {
        // Pattern.COMMENTS has the value 4, the option that only changes which groups capture, so
        // it is cleared; every other bit goes to Java unchanged.
        return Pattern.compile(pattern, options & ~Pattern.COMMENTS);
    }

    /**
     * Gets whether the expression matches somewhere in input.
     */
    public boolean isMatch(String input)
    {
        return pattern.matcher(input).find();
    }

    /**
     * Finds the first match in input.
     */
    public Match match(String input)
    {
        return Match.find(pattern, input, 0);
    }

    /**
     * Finds the first match in input at or after position start.
     */
    Match match(String input, int start)
    {
        return Match.find(pattern, input, start);
    }

    /**
     * Finds all the matches in input.
     */
    public MatchCollection findAll(String input)
    {
        return new MatchCollection(pattern, input);
    }

    /**
     * Replaces every match in input with the replacement.
     */
    public String replace(String input, String replacement)
    {
        // A matcher on "" gives the pattern's group count, which decides which $n are group
        // references.
        return pattern.matcher(input).replaceAll(toJavaReplacement(replacement, pattern.matcher("").groupCount()));
    }

    /**
     * Gets whether the pattern matches somewhere in input.
     */
    public static boolean isMatch(String input, String pattern)
    {
        return new Regex(pattern).isMatch(input);
    }

    /**
     * Gets whether the pattern, with the given options, matches somewhere in input.
     */
    public static boolean isMatch(String input, String pattern, int options)
    {
        return new Regex(pattern, options).isMatch(input);
    }

    /**
     * Gets whether the pattern, with the given options, matches somewhere in input.
     */
    public static boolean isMatchWithOptions(String input, String pattern, int options)
    {
        return isMatch(input, pattern, options);
    }

    /**
     * Finds the first match of the pattern in input.
     */
    public static Match match(String input, String pattern)
    {
        return new Regex(pattern).match(input);
    }

    /**
     * Finds the first match of the pattern, with the given options, in input.
     */
    public static Match match(String input, String pattern, int options)
    {
        return new Regex(pattern, options).match(input);
    }

    /**
     * Finds the first match of the pattern in input.
     */
    public static Match matchFirst(String input, String pattern)
    {
        return match(input, pattern);
    }

    /**
     * Finds all the matches of the pattern in input.
     */
    public static MatchCollection matches(String input, String pattern)
    {
        return new Regex(pattern).findAll(input);
    }

    /**
     * Finds all the matches of the pattern, with the given options, in input.
     */
    public static MatchCollection matchAll(String input, String pattern, int options)
    {
        return new Regex(pattern, options).findAll(input);
    }

    /**
     * Replaces every match of the pattern in input with the replacement.
     */
    public static String replace(String input, String pattern, String replacement)
    {
        return new Regex(pattern).replace(input, replacement);
    }

    /**
     * Replaces every match of the pattern, with the given options, in input with the
     * replacement.
     */
    public static String replace(String input, String pattern, String replacement, int options)
    {
        return new Regex(pattern, options).replace(input, replacement);
    }

    /**
     * Replaces every match of the pattern in input with the replacement.
     */
    public static String replacePattern(String input, String pattern, String replacement)
    {
        return replace(input, pattern, replacement);
    }

    /**
     * Replaces every match of the pattern, with the given options, in input with the
     * replacement.
     */
    public static String replaceWithOptions(String input, String pattern, String replacement, int options)
    {
        return replace(input, pattern, replacement, options);
    }

    static MatchList findList(String input, String pattern, int options)
    {
        return new MatchList(compile(pattern, options), input);
    }

    private static String toJavaReplacement(String replacement, int groupCount)
    {
        StringBuilder result = new StringBuilder(replacement.length() + 8);
        for (int i = 0; i < replacement.length(); i++)
        {
            char c = replacement.charAt(i);
            // '\0' marks the end of the text, so a trailing $ falls through to the literal case.
            char next = i + 1 < replacement.length() ? replacement.charAt(i + 1) : '\0';
            if (c == '\\')
            {
                // A backslash is an escape in Java replacements, so it is doubled to stay literal.
                result.append("\\\\");
            }
            else if (c != '$')
            {
                result.append(c);
            }
            else if ((next >= '0' && next <= '9' && next - '0' <= groupCount) || (next == '{' && replacement.indexOf('}', i) > 0))
            {
                // Only the $ is written; the digit or brace text is copied by later turns. One
                // digit is checked: with 2 groups "$1" is kept but "$3" becomes a literal "$3".
                result.append('$');
            }
            else if (next == '&')
            {
                // The whole match is $0 in Java; the & is skipped.
                result.append("$0");
                i++;
            }
            else
            {
                // Any other $ is escaped as a literal; for "$$" the second $ is consumed, giving
                // one dollar sign.
                result.append("\\$");
                if (next == '$')
                {
                    i++;
                }
            }
        }
        return result.toString();
    }
}
