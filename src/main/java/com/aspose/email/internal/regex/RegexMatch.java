package com.aspose.email.internal.regex;

/**
 * The result of one regular-expression search.
 */
public interface RegexMatch
{
    /**
     * Gets whether the search found a match.
     */
    boolean isSuccess();

    /**
     * Gets the matched text; empty when the search failed.
     */
    String getValue();

    /**
     * Gets the position in the input where the matched text starts; 0 when the search failed.
     */
    int getIndex();

    /**
     * Gets the length of the matched text.
     */
    int getLength();

    /**
     * Gets the groups of the match: group 0 is the whole match, then the pattern's groups in the
     * order of their opening brackets.
     */
    java.util.List<Match> getGroups();
}
