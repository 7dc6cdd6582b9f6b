/*
 * Collects style property values grouped by parent id, keeps the groups in ascending parent-id
 * order, and hands them all out in one export. Writes go through findOrAddColumn, which picks or
 * inserts the group, and then writeCell. writeCell stores flag-like ids in the group's
 * TriStateBits and all other ids as cells sorted by the low 16 bits of the id. An id lives in at
 * most one group: a group with a lower parent id keeps its value, while a copy in a higher group
 * is moved down. exportTo gathers the bits, the id mask and the cells, then resets the table but
 * keeps its allocated rows for reuse.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;

import java.util.Arrays;

/**
 * Accumulates property entries and exports them as arrays sorted by property id.
 */
class PropertyTable extends Struct
{
	// Fields
    FormatBuilder owner;
	/**
	 * Union of the property ids stored as cells in any column. It is checked before findEntry so
	 * that absent ids skip the scan.
	 */
	PropertyMask index;

	/**
	 * One row per parent id, in ascending key order at positions 0 to count-1. Positions beyond
	 * count keep old rows for putBucket to reuse.
	 */
	private PropertyRow[] columns;
    private int count;
    /**
     * Position of the column used by the last write, or -1 right after construction with an owner
     * or after reset. It lets repeated writes to the same parent skip the search.
     */
    private int cursor;
    /**
     * Total number of cells across all columns, which sets the length of the exported array.
     */
    private int size;

	// Constructor
    PropertyTable(FormatBuilder owner)
	{
		index = new PropertyMask();

		this.owner = owner;
		this.index = new PropertyMask();
		this.columns = null;
		this.count = 0;
		this.cursor = -1;
		this.size = 0;
	}

	public PropertyTable()
	{
		index = new PropertyMask();
		this.columns = null;
		this.count = 0;
		this.size = 0;
	}

	final void reset()
	{
		// Clears the counters and masks but keeps the columns array and its rows.
		this.index.clear();
		count = 0;
		cursor = -1;
		size = 0;
	}

	private void putBucket(int column, int parentId)
	{
		if (columns != null)
		{
			// Callers always pass count, the next free position, so the array grows only when that
			// equals its length. It starts at 4 and doubles, for example from 4 to 8 when a fifth
			// parent is added.
			if (column == columns.length)
			{
                PropertyRow[] newColumns = new PropertyRow[columns.length * 2];
                Array.copy(Array.boxing(columns), 0, Array.boxing(newColumns), 0, columns.length);
				columns = newColumns;
			}
		}
		else
		{
			columns = new PropertyRow[4];
		}

		// A row left over from before a reset is reused instead of being reallocated.
		if (columns[column] == null)
			columns[column] = new PropertyRow(parentId);
		else
			columns[column].reuse(parentId);
	}

	// Columns are kept sorted by key; a new column is inserted at its sorted position.
	private int findOrAddColumn(int parentId )
	{
		int i = cursor;
		// Right after a reset there are no columns, so the first parent is appended without
		// searching.
		if (i == -1)
		{
			i = count++;
			putBucket(i, parentId);
		}
		else if (columns[i].key != parentId)
		{
			int j;
            // Walks back past every column whose key is at least parentId, which leaves i at the
            // first such column. With keys 2, 5, 9 and parentId 7, the walk stops at j = 1, so i =
            // 2.
            for (j = count - 1; j >= 0 && columns[j].key >= parentId; --j);
            i = j + 1;

			if (i == count || columns[i].key != parentId)
			{
				// The new row is created at the end, rows i to count-1 shift right by one, and the
				// new row is placed at i. In the example the keys become 2, 5, 7, 9.
				putBucket(count, parentId);
				if (i < count)
				{
					PropertyRow column = columns[count];
                    for (int k = count - 1; k >= i; --k)
						columns[k + 1] = columns[k];
					columns[i] = column;
				}
				count++;
			}
		}

        cursor = i;
		return i;
	}

	private void insertCell(int slot, int propertyId, CssValue value)
	{
        int j;
        // Shifts each cell with a larger low-16-bit id one place right, copying into the existing
        // cell objects, so the new cell lands in sorted order. A column holds 50 cells and is
        // never grown.
        for (j = columns[slot].count - 1; j >= 0 && (columns[slot].cells[j].getPropertyId() & 0xFFFF) > (propertyId & 0xFFFF); --j)
            columns[slot].cells[j].copyTo(columns[slot].cells[j + 1]);

		columns[slot].count++;
		columns[slot].cells[j + 1].set(propertyId, value.duplicate());
		// Both the column's bucket mask and the table-wide mask record the id, so findEntry can
		// skip whole columns and whole lookups.
		columns[slot].bucketIndex.set(propertyId);

		index.set(propertyId);
		size++;
	}

    private void removeCell(int slot, int index)
	{
		// Only the column's bucket bit is cleared. The table-wide index keeps the id because the
		// only caller, writeCell, inserts the same id into another column straight after.
		columns[slot].bucketIndex.unset(columns[slot].cells[index].getPropertyId());

		// A string or multi value is handed back to the owner through releaseCss, balancing the
		// applyCss done by the entry and batch writers.
		if (columns[slot].cells[index].getValue().isStringOrMulti())
			owner.releaseCss(columns[slot].cells[index].getValue().duplicate());

		columns[slot].count--;

        // Closes the gap by copying each later cell one place to the left. The old last cell
        // object stays in the array as a spare.
        for (int i = index; i < columns[slot].count; ++i)
		{
			columns[slot].cells[i + 1].copyTo(columns[slot].cells[i]);
		}

		size--;
	}

	private boolean findEntry(int propertyId, int[] outSlot, int[] outIndex)
	{
		// Columns are checked in ascending key order, so the first match is in the lowest-key
		// column holding the id. On failure, outSlot ends at count and outIndex at -1.
		outSlot[0] = 0;
		while (outSlot[0] < count)
		{
			if (columns[outSlot[0]].bucketIndex.isSet(propertyId))
			{
                int lowerBound = 0;
                int cellCount  = columns[outSlot[0]].count;
				StyleProperty[] cells = columns[outSlot[0]].cells;

				// check the cached cursor position first
				outIndex[0] = columns[outSlot[0]].cursor;
				// The column's cursor holds the position just after the last hit, so lookups in
				// ascending id order, as exportTo makes, usually match at once. If the id at the
				// cursor is smaller, the scan starts just after it; otherwise it starts at 0.
				if (outIndex[0] < cellCount)
                {
					if ((cells[outIndex[0]].getPropertyId() & 0xFFFF) == (propertyId & 0xFFFF))
                    {
						columns[outSlot[0]].cursor++;
						return true;
					}

					if ((cells[outIndex[0]].getPropertyId() & 0xFFFF) < (propertyId & 0xFFFF))
						lowerBound = outIndex[0] + 1;
				}

				outIndex[0] = lowerBound;
				// Cells are sorted by the low 16 bits, so the scan stops as soon as it passes the
				// wanted id.
				while (outIndex[0] < cellCount)
				{
					if ((cells[outIndex[0]].getPropertyId() & 0xFFFF) == (propertyId & 0xFFFF))
					{
						columns[outSlot[0]].cursor = outIndex[0] + 1;
						return true;
					}
					if ((cells[outIndex[0]].getPropertyId() & 0xFFFF) > (propertyId & 0xFFFF))
						break;
					outIndex[0]++;
				}
			}

			outSlot[0]++;
		}

		outIndex[0] = -1;
		return false;
	}

	private void writeCell(int slot, int propertyId, CssValue value)
	{
		// Ids accepted by TriStateBits.isValidIndex are stored as boolean flags in the column's
		// keyIndex, not as cells.
		if (TriStateBits.isValidIndex(propertyId))
        {
			columns[slot].keyIndex.setBoolAt(propertyId, value.getBooleanValue());
		}
		else
        {
            int   outSlot   = 0;
            int   outIndex  = 0;
            // One-element arrays carry findEntry's slot and index results back to this method.
            int[] outSlotRef = { outSlot };
            int[] outIndexRef = { outIndex };
            boolean  endNode   = index.isSet(propertyId) && findEntry(propertyId, outSlotRef, outIndexRef);
            outSlot = outSlotRef[0];
            outIndex = outIndexRef[0];
			if (endNode != false)
            {
                // A column with a lower parent id already holds this id, and its value takes
                // precedence, so the new value is dropped.
                if (outSlot < slot)
                    return;

                if (outSlot == slot)
                {
                    int combined;
                    // An existing string or multi value is released before it is overwritten.
                    if (columns[slot].cells[outIndex].getValue().isStringOrMulti())
                    {
						owner.releaseCss(columns[slot].cells[outIndex].getValue().duplicate());
                    }
                    else if (columns[slot].cells[outIndex].getValue().isRelativeHtmlFontUnits() &&
                                   (value.isRelativeHtmlFontUnits()))
                    {
                        // Two relative HTML font-unit values are added together instead of one
                        // replacing the other. An existing 1 and a new 2 store a type-16 value of
                        // 3.
                        combined = columns[slot].cells[outIndex].getValue().getRelativeHtmlFontUnitsValue() +
                                      value.getRelativeHtmlFontUnitsValue();
                        value = new CssValue((byte)16, combined);
                    }

					columns[slot].cells[outIndex].setValue(value.duplicate());
					return;
				}
				// The id sat in a column with a higher parent id, so it is moved out of that
				// column and into this one.
				removeCell(outSlot, outIndex);
			}
			insertCell(slot, propertyId, value.duplicate());
		}
	}

	final void setProperty(int parentId, int propertyId, CssValue value)
	{
		writeCell(findOrAddColumn(parentId), propertyId, value.duplicate());
	}

	final void setPropertyFromEntry(int parentId, int entryId)
	{
        int slot = findOrAddColumn(parentId);
		// The referenced element's flag bits are merged into the column first, and then each of
		// its cells is written through writeCell.
		RefHandle item = owner.elemRef(entryId);

        columns[slot].keyIndex.mergeFrom(item.getBits().duplicate());
		StyleProperty[] pointer = item.getProperties();

		// An element with no cell properties contributes only its flag bits.
		if (pointer == null)
			return;
		for (StyleProperty value : pointer)
        {
			// String or multi values are registered with the owner before the write. If writeCell
			// later replaces or removes them, they are handed back through releaseCss.
			if (value.getValue().isStringOrMulti())
				owner.applyCss(value.getValue().duplicate());
			writeCell(slot, value.getPropertyId(), value.getValue()
				.duplicate());
		}
	}

	final void setPropertyBatch(int parentId, TriStateBits bitsHi, StyleProperty[] values)
	{
		int num = findOrAddColumn(parentId);
		// Works like setPropertyFromEntry, but takes the bits and cells directly. A null values
		// array merges only the bits.
		columns[num].keyIndex.mergeFrom(bitsHi.duplicate());
		if(values == null)
			return;
		for (int i = 0; i < values.length; i++)
		{
			StyleProperty item = values[i].duplicate();

			if (item.getValue().isStringOrMulti())
				owner.applyCss(item.getValue().duplicate());
			writeCell(num, item.getPropertyId(), item.getValue()
				.duplicate());
		}
	}

	final void exportTo(StyleProperty[][] refIn, TriStateBits[] refOut1, PropertyMask[] refOut2)
	{
		// The bits output gets a new object merged from every column. The mask is copied into the
		// object already held at refOut2[0], which must not be null.
		refOut1[0] = new TriStateBits();
		this.index.copyTo(refOut2[0]);

		for (int i = 0; i < count; i++)
			refOut1[0].mergeFrom(columns[i].keyIndex.duplicate());

		// With no cells, the cell output is null, but the bits and the mask are still produced.
		if (size != 0)
        {
            refIn[0] = (StyleProperty[]) Array.unboxing(Array.createInstance(Operators.typeOf(StyleProperty.class), size));
            if (count == 1)
            {
                // A single column is already sorted by the low 16 bits, so its first size cells
                // are copied in order.
                Array.copy(Array.boxing(columns[0].cells), 0, Array.boxing(refIn[0]), 0, size);
            }
            else
            {
                if (count == 2)
                {
                    // merge the two sorted columns
                    StyleProperty[] firstCells  = columns[0].cells;
                    StyleProperty[] secondCells = columns[1].cells;
                    int  position    = 0;
                    int  position2   = 0;
                    int  firstCount  = columns[0].count;
                    int  secondCount = columns[1].count;
                    int  lowerBound  = 0;
                    while (position < firstCount)
                    {
                        // A two-way merge on the low 16 bits, where ties take the first column's
                        // cell. writeCell keeps each id in only one column, so ties do not arise
                        // from writes.
                        if (position2 == secondCount
                            || (firstCells[position].getPropertyId() & 0xFFFF) <= (secondCells[position2].getPropertyId() & 0xFFFF))
                        {
							firstCells[position++].copyTo(refIn[0][lowerBound++]);
						}
						else
                        {
							secondCells[position2++].copyTo(refIn[0][lowerBound++]);
						}
					}
                    while (position2 < secondCount)
                    {
						secondCells[position2++].copyTo(refIn[0][lowerBound++]);
					}
					// This branch returns early, so it performs its own reset.
					reset();
					return;
				}

                // With three or more columns, ids are looked up one by one in ascending order.
                // propertyId starts at 16 and is incremented before each lookup, so ids 17 through
                // 51 are tried, and each cell found is copied to the next output position.
                int  propertyId = 16;
                int  target     = 0;
                while ((propertyId & 0xFFFF) < 51)
                {
                    propertyId = (propertyId & 0xFFFF) + 1;

                    int[] outSlotRef  = { 0 };
                    int[] outIndexRef = { 0 };
					// The table-wide mask skips ids that were never written, and the ascending
					// order keeps each column's cursor hint hitting.
					if (this.index.isSet(propertyId) && this.findEntry(propertyId, outSlotRef, outIndexRef))
                        columns[outSlotRef[0]].cells[outIndexRef[0]].copyTo(refIn[0][target++]);
				}
			}
		}
		else
		{
            refIn[0] = null;
		}
		// Every export empties the table, so its contents can be exported only once.
		reset();
	}

	/**
	 * Holds the flag bits and the sorted cells written for one parent id.
	 */
	private static class PropertyRow
	{
		// Fields
		TriStateBits    keyIndex;
        /**
         * The parent id this row collects. Rows in the table are ordered by it.
         */
        int             key;
		/**
		 * Ids present in this row's cells, so findEntry can skip rows that lack an id.
		 */
		PropertyMask    bucketIndex;
		int             count;
		/**
		 * Lookup hint for findEntry; it starts at 0 and is set back to 0 on reuse.
		 */
		int             cursor;
		final StyleProperty[] cells;

		// Constructor
		PropertyRow(int key)
		{
			keyIndex = new TriStateBits();
			bucketIndex = new PropertyMask();

			this.key = key;
			// Fixed capacity of 50 cells per row.
			this.cells = (StyleProperty[]) Array.unboxing(Array.createInstance(Operators.typeOf(StyleProperty.class), 50));
		}

		/**
		 * Prepares a leftover row for a new parent without reallocating its cell array.
		 */
		final void reuse(int key)
		{
			this.key = key;
			this.keyIndex.clear();
			this.bucketIndex.clear();
			this.count = 0;
			this.cursor = 0;
		}
	}

	//#region ValueType
	public void copyTo(PropertyTable obj)
	{
		// The index is copied into the target's own mask object, but the columns array is shared,
		// so writes through either table change the same rows.
		obj.owner = owner;
		index.copyTo(obj.index);
		obj.columns = columns;
		obj.count = count;
		obj.cursor = cursor;
		obj.size = size;
	}

	public PropertyTable copy()
	{
		PropertyTable clone = new PropertyTable();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsState(PropertyTable obj)
	{
		return ObjectUtil.equals(obj.owner, this.owner)
			&& ObjectUtil.equals(obj.index, this.index)
			&& ObjectUtil.equals(obj.columns, this.columns)
			&& obj.count == this.count
			&& obj.cursor == this.cursor
			&& obj.size == this.size;
	}

	@Override
	public int hashCode()
	{
		final int prime   = 31;
		int       result  = 1;
                        result  =  prime * result + this.cursor;
		                 // PropertyRow does not override hashCode, so each row contributes its
		                 // identity hash.
		                 result  =  prime * result + Arrays.hashCode(this.columns);
                        result  =  prime * result + this.size;
		           result  =  prime * result + ((this.index == null) ? 0 : this.index.hashCode());
		           result  =  prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
                        result  =  (prime * result) + this.count;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert null != obj;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof PropertyTable))
		{
			return false;
		}
		return equalsState((PropertyTable) obj);
	}
	//#endregion
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        copyTo((PropertyTable)obj);
    }
}
