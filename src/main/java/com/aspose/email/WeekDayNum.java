package com.aspose.email;

/**
 * A weekday with an optional position in its period, as in "2MO" (second Monday) or "-1SU"
 * (last Sunday); a position of 0 means every such weekday. Days run from Sunday 0 to Saturday 6.
 */
class WeekDayNum
{
    private final int offset;
    private final int dayOfWeek;

    WeekDayNum(int offset, int dayOfWeek)
    {
        this.offset = offset;
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Gets the position in the period; negative counts from the end, 0 means all.
     */
    public final int getOffset()
    {
        return offset;
    }

    /**
     * Gets the weekday, Sunday 0 to Saturday 6.
     */
    public final int getDayOfWeek()
    {
        return dayOfWeek;
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof WeekDayNum))
            return false;
        WeekDayNum other = (WeekDayNum) obj;
        return other.offset == offset && other.dayOfWeek == dayOfWeek;
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields that equals compares, so equal objects hash alike; "2MO"
        // gives 2 * 7 + 1 = 15.
        return offset * 7 + dayOfWeek;
    }
}
