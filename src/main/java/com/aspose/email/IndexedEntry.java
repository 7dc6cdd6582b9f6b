package com.aspose.email;

/**
 * An expression node of a template: a node that also tells the line and the column where it
 * starts, which its start and end hold.
 */
class IndexedEntry extends BaseEntry
{
    IndexedEntry(int line, int column)
    {
        super(line, column);
    }

    /**
     * The line is kept in the start field and the column in the end field, so start and end here
     * are not a range.
     */
    final int getLine()
    {
        return getStart();
    }

    final int getColumn()
    {
        return getEnd();
    }
}
