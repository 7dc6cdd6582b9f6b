/*
 * Holds an indexed entry that pairs two other indexed entries, first and second, with the index
 * and length given to IndexedEntry; both fields are final and can be read directly within the
 * package or through the getters.
 */
package com.aspose.email;

class TemplatePairNode extends IndexedEntry {
    final IndexedEntry first;
    final IndexedEntry second;

    public TemplatePairNode(int index, int length, IndexedEntry first, IndexedEntry second) {
        super(index, length);
        this.first = first;
        this.second = second;
    }

    public IndexedEntry getFirst() {
        return first;
    }

    public IndexedEntry getSecond() {
        return second;
    }
}
