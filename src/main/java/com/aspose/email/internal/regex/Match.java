package com.aspose.email.internal.regex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One match of a regular expression in an input, or one group of a match. A failed search gives a
 * match whose isSuccess is false.
 */
public class Match implements RegexMatch
{
    private final Pattern pattern;
    private final String input;
    private final boolean success;
    private final int index;
    private final String value;
    private final List<Match> groups;

    private Match(Pattern pattern, String input, boolean success, int index, String value, List<Match> groups)
    {
        this.pattern = pattern;
        this.input = input;
        this.success = success;
        this.index = index;
        this.value = value;
        this.groups = groups;
    }

    /**
     * Searches input from position start.
     */
    static Match find(Pattern pattern, String input, int start)
    {
        Matcher matcher = pattern.matcher(input);
        // Matcher.find throws for a start past the end, so that case fails here instead; a start
        // equal to the length still searches, so an empty match at the end can be found.
        if (start > input.length() || !matcher.find(start))
        {
            // A failed match has index 0 and an empty value, never null, so getLength returns 0.
            return new Match(pattern, input, false, 0, "", null);
        }
        return of(pattern, input, matcher);
    }

    /**
     * Makes the match that the matcher has just found.
     */
    static Match of(Pattern pattern, String input, Matcher matcher)
    {
        List<Match> groups = new ArrayList<Match>(matcher.groupCount() + 1);
        // This match is group 0 of itself, so getGroups().get(0) is this object.
        Match match = new Match(pattern, input, true, matcher.start(), matcher.group(), groups);
        groups.add(match);
        for (int i = 1; i <= matcher.groupCount(); i++)
        {
            String group = matcher.group(i);
            // A group that took no part gives null; it becomes a failed Match so the list keeps
            // one entry per group.
            groups.add(group == null
                    ? new Match(pattern, input, false, 0, "", null)
                    : new Match(pattern, input, true, matcher.start(i), group, null));
        }
        return match;
    }

    /**
     * Gets whether the search found a match (or the group took part in it).
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Gets the matched text; empty when the search failed.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Gets the position in the input where the matched text starts; 0 when the search failed.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Gets the length of the matched text.
     */
    public int getLength()
    {
        return value.length();
    }

    /**
     * Gets the groups of the match: group 0 is the whole match, then the pattern's groups in the
     * order of their opening brackets. A group has only itself as group 0.
     */
    public List<Match> getGroups()
    {
        // The list is read-only, so callers cannot change the groups.
        return groups != null ? Collections.unmodifiableList(groups) : Collections.singletonList(this);
    }

    /**
     * Searches on from the end of this match (one character further after an empty match).
     */
    public Match nextMatch()
    {
        if (!success)
        {
            return this;
        }
        int start = index + value.length();
        // Stepping past an empty match stops it being found again: "x*" on "ab" matches at 0, 1
        // and 2, then fails.
        return find(pattern, input, value.isEmpty() ? start + 1 : start);
    }

    /**
     * Gets the matched text.
     */
    @Override
    public String toString()
    {
        return value;
    }
}
