package com.aspose.email;

import com.aspose.email.internal.lang.Strings;

class IcalText
{
    public static String quote(Object source)
    {
        /// <summary>Quotes the specified source.</summary>
        ///
        /// <param name="source">The source.</param>
        /// <returns>
        /// the quoted string.
        /// </returns>
        return source != null ? Strings.format("\"{0}\"", new Object[]{ source }) : "\"\"";
    }

    public static String unquote(String source)
    {
        /// <summary>Unquotes the specified source.</summary>
        ///
        /// <param name="source">The source.</param>
        /// <returns>
        /// the string that remains after the quotes have been removed.
        /// </returns>

        if (source == null || source.length() < 2)
            return source;

        // Strips one pair of surrounding quotes.
        if (source.charAt(0) == '"' && source.charAt(source.length() - 1) == '"')
            return Strings.substring(source, 1, source.length() - 2);

        return source;
    }

    public static String escapeText(String source)
    {
        /// <summary>Escapes the text.</summary>
        ///
        /// <param name="source">The source.</param>
        /// <returns>
        /// the escaped string.
        /// </returns>
        if (source == null) return null;

        // Backslashes are doubled first so the backslashes added by later steps are not doubled
        // again.
        source = Strings.replace(source, "\\", "\\\\");
        source = Strings.replace(source, ";", "\\;");
        source = Strings.replace(source, ",", "\\,");
        source = Strings.replace(source, "\n", "\\n");
        source = Strings.replace(source, "\"", "\\\\\"");
        return source;
    }

    public static String unescapeText(String source)
    {
        /// <summary>Unescapes the text.</summary>
        ///
        /// <param name="source">The source.</param>
        /// <returns>
        /// the unescaped string.
        /// </returns>
        if (source == null) return null;

        // The replacements run in the reverse order of escapeText. Doubled backslashes are set
        // aside first as NUL, which iCalendar text cannot hold, and restored last, so the
        // backslash they leave does not start an escape.
        source = Strings.replace(source, "\\\\\"", "\"");
        source = Strings.replace(source, "\\\\", "\0");
        source = Strings.replace(source, "\\N", "\n");
        source = Strings.replace(source, "\\n", "\n");
        source = Strings.replace(source, "\\,", ",");
        source = Strings.replace(source, "\\;", ";");
        source = Strings.replace(source, "\0", "\\");
        return source;
    }

    public static String toStringOrEmpty(Object value)
    {
        return value == null ? "" : value.toString();
    }

}
