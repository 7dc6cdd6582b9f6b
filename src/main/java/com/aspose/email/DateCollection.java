package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

/**
 * Dates produced by expanding a recurrence, or left out of one.
 */
public class DateCollection extends List<DateTime>
{
    /**
     * Gets the date at an index.
     */
    public final DateTime getDateAt(int index)
    {
        // This is the same as get_Item, so an index outside 0 to size minus 1 fails the way
        // get_Item does.
        return get_Item(index);
    }
}
