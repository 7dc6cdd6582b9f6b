package com.aspose.email;

/**
 * A column of a DataTable: its name, its position and its constraints.
 */
public class DataColumn {
    private String columnName;
    /**
     * The value is -1 until setOrdinal places the column; only package code can call setOrdinal.
     */
    private int ordinal = -1;
    private boolean unique;
    /**
     * By default a column allows nulls, does not require unique values, and can be written.
     */
    private boolean allowDBNull = true;
    private boolean readOnly;

    /**
     * Gets the name of the column.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Sets the name of the column.
     */
    public void setColumnName(String value) {
        columnName = value;
    }

    /**
     * Gets the position of the column in its table, or -1 when it is in no table.
     */
    public int getOrdinal() {
        return ordinal;
    }

    void setOrdinal(int value) {
        ordinal = value;
    }

    /**
     * Gets whether the values in the column must be unique.
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * Sets whether the values in the column must be unique.
     */
    public void setUnique(boolean value) {
        // This only records the flag; nothing in this class checks the values against it.
        unique = value;
    }

    /**
     * Gets whether the column allows null values.
     */
    public boolean getAllowDBNull() {
        return allowDBNull;
    }

    /**
     * Sets whether the column allows null values.
     */
    public void setAllowDBNull(boolean value) {
        allowDBNull = value;
    }

    /**
     * Gets whether the column is read-only.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets whether the column is read-only.
     */
    public void setReadOnly(boolean value) {
        readOnly = value;
    }
}
