package com.aspose.email;

/**
 * A table of data in memory: named columns and rows of values, merged into messages by
 * TemplateEngine.
 */
public class DataTable {
    /**
     * Both collections receive this table, so the columns and rows belong to it from the start.
     */
    private final DataColumnCollection columns = new DataColumnCollection(this);
    private final DataRowCollection rows = new DataRowCollection(this);

    /**
     * Gets the columns of the table.
     */
    public DataColumnCollection getColumns() {
        return columns;
    }

    /**
     * Gets the rows of the table.
     */
    public DataRowCollection getRows() {
        return rows;
    }

    /**
     * Creates a row with the columns of this table; it is not added to the rows.
     */
    public DataRow newRow() {
        // The row counts as part of the table only after it is added through getRows.
        return new DataRow(this);
    }
}
