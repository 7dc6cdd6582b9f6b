package com.aspose.email.internal.regex;

/**
 * A regular expression; see Regex.
 */
public class RegexPattern extends Regex
{
    /**
     * Creates the regular expression of the pattern.
     */
    public RegexPattern(String pattern)
    {
        super(pattern);
    }

    /**
     * Creates the regular expression of the pattern with the given options.
     */
    public RegexPattern(String pattern, int options)
    {
        super(pattern, options);
    }

    /**
     * Gets whether the expression matches somewhere in input.
     */
    public boolean matches(String input)
    {
        // Uses this expression's own pattern and options, as set in the constructor.
        return isMatch(input);
    }

    /**
     * Finds the first match in input at or after position start.
     */
    @Override
    public Match match(String input, int start)
    {
        // Overridden only to make the inherited search visible here; the result is the one
        // Regex.match gives.
        return super.match(input, start);
    }

    /**
     * Finds all the matches of the pattern, with the given options, in input.
     */
    public static MatchList matches(String input, String pattern, int options)
    {
        // Static, so it shares the name matches with the instance test but takes the pattern as
        // text and returns a list.
        return findList(input, pattern, options);
    }

    /**
     * Finds all the matches of the pattern in input.
     */
    public static MatchList findAll(String input, String pattern)
    {
        // Passes options 0, so this gives the same list as matches(input, pattern, 0).
        return findList(input, pattern, 0);
    }
}
