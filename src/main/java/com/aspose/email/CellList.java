package com.aspose.email;

/**
 * The attributes of an HTML tag token and the one being read: each cell holds an attribute's
 * name id, its quote character, its fragment flags and where its name and its value lie in the
 * token's text.
 */
class CellList
{
    /**
     * Position in cells of the attribute being read.
     */
    int index;
    /**
     * Starts empty, so no index is valid until cells are added.
     */
    Cell[] cells = new Cell[0];

    /**
     * One attribute.
     */
    static class Cell
    {
        short code;
        private short value;
        /**
         * Bits read below: 1 for the cell that starts the attribute, 2 for the one that ends it, 4
         * for a complete name.
         */
        private byte flags;
        /**
         * Where the attribute's name and its value lie in the token's text.
         */
        final Fragment primaryLink = new Fragment();
        final Fragment secondaryLink = new Fragment();

        /**
         * Gets the name id of the attribute.
         */
        final short getValue()
        {
            return value;
        }

        final void setValue(short value)
        {
            this.value = value;
        }

        /**
         * Tells whether the cell starts the attribute.
         */
        final boolean hasFirstFlag()
        {
            return (flags & 1) != 0;
        }

        /**
         * Tells whether the cell ends the attribute.
         */
        final boolean hasSecondFlag()
        {
            return (flags & 2) != 0;
        }

        /**
         * Tells whether the attribute's name is complete.
         */
        final boolean hasThirdFlag()
        {
            return (flags & 4) != 0;
        }
    }

    /**
     * Where a part of an attribute lies in the token's text.
     */
    static class Fragment
    {
        int start;
        int end;

        /**
         * Tells whether the part holds any text.
         */
        final boolean hasValue()
        {
            // Equal ends, or an end before the start, mean the part holds no text.
            return end > start;
        }
    }

    /**
     * The name of the current attribute.
     */
    static class PrimaryView
    {
        final CellList owner;

        PrimaryView(CellList owner)
        {
            this.owner = owner;
        }
    }

    /**
     * The value of the current attribute.
     */
    static class SecondaryView
    {
        final CellList owner;

        SecondaryView(CellList owner)
        {
            this.owner = owner;
        }
    }
}
