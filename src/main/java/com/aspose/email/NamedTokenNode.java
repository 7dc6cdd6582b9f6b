/*
 * A BaseEntry carrying an index, a depth and a name fixed at construction.
 */
package com.aspose.email;

class NamedTokenNode extends BaseEntry
{
    private final String name;


    public NamedTokenNode(int index, int depth, String name)
    {
        super(index, depth);

        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
