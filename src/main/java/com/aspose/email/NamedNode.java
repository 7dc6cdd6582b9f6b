/*
 * An indexed tree entry that also carries a name fixed at construction.
 */
package com.aspose.email;

class NamedNode extends IndexedEntry
{
    private final String name;

    public NamedNode(int index, int depth, String name)
    {
        super(index, depth);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
