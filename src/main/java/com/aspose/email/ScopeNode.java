/*
 * A named scope entry that holds an ordered list of name-to-entry children, a separate attribute
 * list, and a closed flag that stays false until setClosed changes it.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;

class ScopeNode extends BaseEntry
{
    private final String name;
    private final NamedEntryList children;
    private final NodeList2      attributes;
    private boolean closed;

    public ScopeNode(int index, int depth, String name)
    {
        super(index, depth);
        this.name = name;
        this.children = new NamedEntryList();
        this.attributes = new NodeList2();
    }

    public NamedEntryList getChildren()
    {
        return children;
    }

    public IndexedEntry findByName(String name)
    {
        // A linear scan that ignores case and returns the first matching child, so with duplicate
        // names the earliest one added wins. It returns null when no child matches.
        for (NamedEntry namedEntry : this.children)
        {
            if (StringUtil.compare(namedEntry.getName(),
                    name, true) == 0)
                return namedEntry.getNode();
        }

        return null;
    }

    /**
     * The attributes of this tag.
     */
    public NodeList2 getAttributes()
    {
        return attributes;
    }

    public String getName()
    {
        return name;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public void setClosed(boolean closed)
    {
        this.closed = closed;
    }
}
