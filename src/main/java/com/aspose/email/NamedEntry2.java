package com.aspose.email;

/**
 * A property or field read from the value of another expression: entry.name.
 */
class NamedEntry2 extends IndexedEntry
{
    private final IndexedEntry entry;
    private final String name;

    public NamedEntry2(int line, int column, IndexedEntry entry, String name)
    {
        super(line, column);
        // The entry is the expression the name is read from. Neither it nor the name is checked
        // for null.
        this.entry = entry;
        this.name = name;
    }

    public IndexedEntry getEntry()
    {
        return entry;
    }

    public String getName()
    {
        return name;
    }
}
