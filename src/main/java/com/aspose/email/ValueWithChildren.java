/*
 * An IndexedEntry that also carries a name and an array of child entries, keeping the given array
 * itself rather than a copy.
 */
package com.aspose.email;

class ValueWithChildren extends IndexedEntry {
    private final String name;
    private final IndexedEntry[] children;

    public ValueWithChildren(int valueType, int valueStart, String name, IndexedEntry[] children) {
        super(valueType, valueStart);

        this.name = name;
        this.children = children;
    }

    public IndexedEntry[] getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }
}
