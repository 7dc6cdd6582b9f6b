package com.aspose.email;

/**
 * An entry of a node or block B-tree page, ordered by its key.
 */
interface IndexRecord
{
    /**
     * Gets the kind of entry: 0 for an index entry, 1 for a node entry, 2 for a block entry.
     */
    int getRecordKind();

    long getKey();

    void setKey(long value);

    /**
     * Returns a new record; IndexEntry copies its key and child into it.
     */
    IndexRecord cloneRecord();
}
