package com.aspose.email;

/**
 * Reads rows of data one by one, forward only, for TemplateEngine.instantiate.
 */
public interface IDataReader {
    /**
     * Gets a table that describes the columns: one row per column, with the values "ColumnName",
     * "IsUnique", "AllowDBNull" and "IsReadOnly".
     */
    DataTable getSchemaTable();

    /**
     * Moves to the next row.
     *
     * @return false when there are no more rows.
     */
    boolean read();

    /**
     * Gets the value of a column in the current row.
     *
     * @param name The name of the column.
     */
    Object get(String name);
}
