/*
 * Keeps a table's rows in insertion order in a copy-on-write list and can build a row from an
 * array of values matched to columns by ordinal.
 */
package com.aspose.email;

import com.aspose.email.system.Array;
import com.aspose.email.system.collections.ICollection;
import com.aspose.email.system.collections.IEnumerator;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataRowCollection implements ICollection<DataRow> {
    private final DataTable table;

    class RowIterator implements IEnumerator {
        /**
         * Iterators of CopyOnWriteArrayList walk a snapshot, so rows added later are seen only
         * after reset takes a new one.
         */
        private Iterator<DataRow> iterator = rows.iterator();

        public RowIterator() {
        }

        @Override
        public void remove() {
            iterator.remove();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        public DataRow nextRow() {
            return iterator.next();
        }

        @Override
        public void reset() {
            iterator = rows.iterator();
        }

        @Override
        public Object next() {
            return nextRow();
        }
    }

    private final List<DataRow> rows = new CopyOnWriteArrayList<>();

    public DataRowCollection(DataTable dataTable) {
        this.table = dataTable;
    }

    @Override
    public IEnumerator<DataRow> iterator() {
        return new RowIterator();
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
        return rows.size();
    }

    public DataRow get(int i) {
        return rows.get(i);
    }

    public void add(DataRow dataRow) {
        rows.add(dataRow);
    }

    public void add(Object[] objects) {
        // The array must hold exactly one value per column, e.g. three values for a three-column
        // table.
        if (table.getColumns().size() != objects.length) {
            throw new IllegalArgumentException("size " + objects.length);
        }
        DataRow tmp = table.newRow();
        // Element i goes to the column whose ordinal is i, so values follow the order in which
        // columns were added, not their names.
        for (int i = 0; i < objects.length; ++i) {
            tmp.set(table.getColumns().getColumnName(i), objects[i]);
        }
        // The row is appended only once every value has been set through DataRow.set.
        add(tmp);
    }
}
