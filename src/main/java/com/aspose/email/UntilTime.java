/*
 * Recurrence rule that carries an integer index, which toString writes before the base text; index
 * 3 with base text "X" gives "3 X".
 */
package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;

class UntilTime extends RecurrenceRule2
{

    public final int getIndex()
    {
        return index;
    }

    final void setIndex(int value)
    {
        index = value;
    }

    public String toString()
    {
        return StringUtil.format("{1} {0}", new Object[] {
            super.toString(), Integer.valueOf(getIndex())
        });
    }

    private int index;
}
