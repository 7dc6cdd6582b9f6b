package com.aspose.email.internal.regex;

import java.util.regex.Pattern;

/**
 * All the matches of a regular expression in an input; see MatchCollection.
 */
public class MatchList extends MatchCollection
{
    MatchList(Pattern pattern, String input)
    {
        super(pattern, input);
    }
}
