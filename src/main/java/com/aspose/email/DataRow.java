/*
 * Holds one row's cell values by column name, case-insensitively, checking names against its
 * table's columns.
 */
package com.aspose.email;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DataRow {
    private final DataTable table;
    private final Map<String, Object> values = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

    public DataRow(DataTable table) {
        this.table = table;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        // Only names known to the table's columns can be set; get returns null for unknown or
        // unset names.
        if (!table.getColumns().contains(name)) {
            throw new IllegalArgumentException("name " + name);
        }
        values.put(name, value);
    }

    public Object get(int ordinal) {
        // The position is turned into a column name first, so an unused ordinal throws
        // IllegalArgumentException.
        return get(table.getColumns().getColumnName(ordinal));
    }

    public DataTable getTable() {
        return table;
    }
}
