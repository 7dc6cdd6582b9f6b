package com.aspose.email;

/**
 * The library's hidden texts: the evaluation notice, its banner, its link and link text, and the
 * subject suffix. These texts are hidden in this source and are not restored here: every getter
 * returns an empty string and decodeBytes returns no decoded text (null), which the callers
 * replace with an empty string. The evaluation checks themselves still run.
 */
final class ResourceStrings
{
    private ResourceStrings()
    {
    }

    /**
     * Returns no decoded text for the hidden bytes: always null.
     */
    static String decodeBytes(byte[] bytes)
    {
        // Always null, whatever the bytes, even for null or empty input.
        return null;
    }

    /** The evaluation notice; hidden, so empty. */
    static String getNotice()
    {
        // These getters always return an empty string, never null.
        return "";
    }

    /** The evaluation banner; hidden, so empty. */
    static String getBannerText()
    {
        return "";
    }

    /** The evaluation text added to a subject; hidden, so empty. */
    static String getEvaluationText()
    {
        return "";
    }

    /** The suffix added to a subject; hidden, so empty. */
    static String getSubjectSuffix()
    {
        return "";
    }

    /** The link address of the notice; hidden, so empty. */
    static String getLinkUrl()
    {
        return "";
    }

    /** The link text of the notice; hidden, so empty. */
    static String getLinkText()
    {
        return "";
    }
}
