package com.aspose.email;

/**
 * One entry of a BYDAY rule part: a weekday and its position in the month or year.
 */
class ByDay extends WeekDayNum
{
    public ByDay(int nthOccurrence, int dayOfWeek)
    {
        super(nthOccurrence, dayOfWeek);
    }

    /**
     * Gets the position; negative counts from the end, 0 means every such weekday.
     */
    public final int getNthOccurrence()
    {
        // Negative positions count from the end: -1 is the last such weekday of the period.
        return getOffset();
    }

    /**
     * Whether every such weekday of the period is meant.
     */
    public final boolean isAllOccurrences()
    {
        return getOffset() == 0;
    }
}
