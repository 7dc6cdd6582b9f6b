/*
 * Stores a table's columns keyed by name, case-insensitively, and gives each an ordinal equal to
 * the column count at the moment it was added. Rows check names through contains and map positions
 * to names through getColumnName. Iteration follows the case-insensitive alphabetical order of the
 * names, not the ordinals.
 */
package com.aspose.email;

import com.aspose.email.system.Array;
import com.aspose.email.system.collections.ICollection;
import com.aspose.email.system.collections.IEnumerator;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DataColumnCollection implements ICollection<DataColumn> {
    private final DataTable table;

    /**
     * Enumerator over the map's values; reset starts a fresh iterator so the walk can be repeated.
     */
    class ColumnIterator implements IEnumerator {
        private Iterator<DataColumn> iterator = columnsByName.values().iterator();

        public ColumnIterator() {
        }

        @Override
        public void remove() {
            iterator.remove();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        public DataColumn nextColumn() {
            return iterator.next();
        }

        @Override
        public void reset() {
            iterator = columnsByName.values().iterator();
        }

        @Override
        public Object next() {
            return nextColumn();
        }
    }

    /**
     * Sorted concurrent map using CASE_INSENSITIVE_ORDER, so "Subject" and "SUBJECT" are one key.
     */
    private final Map<String, DataColumn> columnsByName = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

    public DataColumnCollection(DataTable dataTable) {
        this.table = dataTable;
    }

    @Override
    public IEnumerator<DataColumn> iterator() {
        return new ColumnIterator();
    }

    @Override
    public void copyTo(Array array, int index) {

    }

    @Override
    public Object getSyncRoot() {
        return null;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public int size() {
        return columnsByName.size();
    }

    public boolean contains(String name) {
        return columnsByName.containsKey(name);
    }

    public void add(DataColumn dataColumn) {
        // The first column added gets ordinal 0, the second 1, and so on; the string overload
        // below numbers the same way.
        dataColumn.setOrdinal(columnsByName.size());
        columnsByName.put(dataColumn.getColumnName(), dataColumn);
    }

    public void add(String columnName) {
        DataColumn tmp = new DataColumn();
        tmp.setColumnName(columnName);
        tmp.setOrdinal(columnsByName.size());
        columnsByName.put(columnName, tmp);
    }

    public String getColumnName(int ordinal) {
        // Linear scan, since the map is keyed by name; an ordinal no column holds raises
        // IllegalArgumentException.
        for (DataColumn column : columnsByName.values()) {
            if (column.getOrdinal() == ordinal) {
                return column.getColumnName();
            }
        }
        throw new IllegalArgumentException("ordinal " + ordinal);
    }
}
