package com.aspose.email.internal.regex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All the matches of a regular expression in an input, in order and not overlapping.
 */
public class MatchCollection implements Iterable<Match>
{
    private final List<Match> matches = new ArrayList<Match>();

    MatchCollection(Pattern pattern, String input)
    {
        Matcher matcher = pattern.matcher(input);
        // Matcher.find steps past an empty match by itself, so the loop ends and the matches never
        // overlap.
        while (matcher.find())
        {
            matches.add(Match.of(pattern, input, matcher));
        }
    }

    /**
     * Gets the number of matches.
     */
    public int getCount()
    {
        return matches.size();
    }

    /**
     * Gets the number of matches.
     */
    public int count()
    {
        return matches.size();
    }

    /**
     * Gets the match at the given position, from 0.
     */
    public Match get(int index)
    {
        return matches.get(index);
    }

    /**
     * Iterates over the matches in order.
     */
    public Iterator<Match> iterator()
    {
        return matches.iterator();
    }
}
