/*
 * IndexedEntry built from an id and a pid, adding an index fixed at construction.
 */
package com.aspose.email;

class PositionedValue extends IndexedEntry {

    private final int index;
    public int getIndex() {
        return index;
    }

    public PositionedValue(int id, int pid, int idx) {
        super(id, pid);
        index = idx;
    }
}
