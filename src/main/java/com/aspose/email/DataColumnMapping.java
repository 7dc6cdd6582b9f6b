package com.aspose.email;

/**
 * Maps a column of the source data to the name of a template field.
 */
public class DataColumnMapping {
    private final String sourceColumn;
    private final String dataSetColumn;

    /**
     * Initializes a new instance of the DataColumnMapping class.
     *
     * @param sourceColumn The name of the column that the values are read from.
     * @param dataSetColumn The name of the template field that the values fill.
     */
    public DataColumnMapping(String sourceColumn, String dataSetColumn) {
        // Both names are kept as given and cannot change later. Neither a null name nor a column
        // that does not exist is checked here.
        this.sourceColumn = sourceColumn;
        this.dataSetColumn = dataSetColumn;
    }

    /**
     * Gets the name of the column that the values are read from.
     */
    public String getSourceColumn() {
        return sourceColumn;
    }

    /**
     * Gets the name of the template field that the values fill.
     */
    public String getDataSetColumn() {
        return dataSetColumn;
    }
}
