/*
 * Pairs a name with an IndexedEntry. ScopeNode.findByName matches on this name without regard to
 * case.
 */
package com.aspose.email;

class NamedEntry
{
    private final String name;
    private final IndexedEntry node;

    public NamedEntry(String name, IndexedEntry node)
    {
        this.name = name;
        this.node = node;
    }

    public IndexedEntry getNode()
    {
        return node;
    }

    public String getName()
    {
        return name;
    }
}
