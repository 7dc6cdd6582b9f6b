package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The BYDAY rule part of a recurrence rule.
 */
class ByDayCollection extends List<ByDay>
{
    /**
     * Whether a date, given as its weekday and position in the period, is named by an entry;
     * count is how many such weekdays the period has, so that negative positions can be matched.
     */
    public final boolean matches(ByDay day, int count)
    {
        for (ByDay entry : this)
        {
            if (entry.getDayOfWeek() != day.getDayOfWeek())
                continue;
            int nth = entry.getNthOccurrence();
            // A negative position becomes count + nth + 1: with five Mondays, -1 is the 5th and -2
            // the 4th.
            if (nth == 0 || nth == day.getNthOccurrence() || (nth < 0 && count + nth + 1 == day.getNthOccurrence()))
                return true;
        }
        return false;
    }
}
