package com.aspose.email;

/**
 * Orders the entry names of a compound file storage as the file does: by length, then by their
 * upper-case characters.
 */
final class NameComparer implements java.util.Comparator<String>
{
    private static final NameComparer INSTANCE = new NameComparer();

    private NameComparer()
    {
    }

    static NameComparer getInstance()
    {
        return INSTANCE;
    }

    public int compare(String x, String y)
    {
        if (x.length() != y.length())
        {
            // Length decides first, so "Z" sorts before "AA".
            return x.length() < y.length() ? -1 : 1;
        }
        // The root locale keeps upper-casing the same in every default locale, for example with
        // the Turkish dotted i.
        return x.toUpperCase(java.util.Locale.ROOT).compareTo(y.toUpperCase(java.util.Locale.ROOT));
    }
}
