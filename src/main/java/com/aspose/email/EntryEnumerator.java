/*
 * Walks the columns of one table row. For each column in the table's row layout it yields a
 * MapiPropertyValue, and the object serves as both the iterable and its own iterator. hasNext does
 * the advancing: it reads the column at the current index, stores the result as current and moves
 * the index on, while next only returns current. The row's first four bytes are read as an
 * unsigned count, which getEntry passes to the table to look up a single block by id.
 */
package com.aspose.email;

import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;

class EntryEnumerator implements IGenericEnumerable<MapiPropertyValue>, IGenericEnumerator {

    private final TableContext table;
    private final byte[] data;
    private final long entryCount;
    /**
     * Null until the first hasNext call.
     */
    private MapiPropertyValue current;
    private int index = 0;

    public byte[] getData() {
        return data;
    }

    public long getEntryCount() {
        return entryCount;
    }

    public MapiPropertyValue getCurrent() {
        return current;
    }

    /**
     * Gets the row's bytes, which the table copies rows by.
     */
    public byte[] getRow() {
        return data;
    }

    public byte[] getRowIndex() {
        return data;
    }

    /**
     * Gets the row's id, its first four bytes.
     */
    public long getRowId() {
        return entryCount;
    }

    public EntryEnumerator(byte[] data, TableContext table) {
        this.table = table;
        this.data = data;
        // Read as an unsigned 32-bit value from offset 0 of the row bytes.
        this.entryCount = BitConverter.toUInt32(this.data, 0);

    }

    /**
     * Calling hasNext twice without next skips a column. A column whose read throws a
     * RuntimeException still yields an entry, with a null value. The key is masked to an unsigned
     * long, so a key of -1 becomes 4294967295.
     */
    @Override
    public boolean hasNext() {
        byte[] value = null;
        if (this.index < table.getRowLayout().getEntries().length) {
            RecordEntry entryValue = table.getRowLayout().getEntries()[this.index];
            try {
                value = table.readColumn(entryValue, data);
            } catch (RuntimeException e) {
                value = null;
            }
            current = new MapiPropertyValue(entryValue.getKey() & 0xffffffffL, value, true);
            index++;
            return true;
        }
        return false;
    }

    /**
     * Returns null when the table finds no block for the id.
     */
    public MapiPropertyValue getEntry(long entryId) {
        MapiPropertyValue entry = null;
        byte[] value = null;
        value = table.readBlock(getEntryCount(), entryId);
        if (value != null) {
            entry = new MapiPropertyValue(entryId, value, true);
        }
        return entry;
    }

    @Override
    public void reset() {
        // Only the column position is rewound; current keeps the last entry until the next hasNext
        // call.
        index = 0;

    }

    @Override
    public void dispose() {

    }

    @Override
    public IGenericEnumerator<MapiPropertyValue> iterator() {
        // Every loop over this object shares one position, so a second pass needs reset first.
        return this;       
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();   
    }

    @Override
    public Object next() {        
        // Does not advance; without a prior hasNext it returns null or the previous entry.
        return getCurrent();
    }
}
