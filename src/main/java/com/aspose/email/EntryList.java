package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A list of expression nodes of a template, in order.
 */
class EntryList extends List<IndexedEntry>
{
    /**
     * Returns the nodes as an array.
     */
    final IndexedEntry[] toEntryArray()
    {
        // The zero-length array only sets the element type of the result.
        return toArray(new IndexedEntry[0]);
    }
}
