package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The weekdays of a BYDAY rule part.
 */
class WeekDayList extends List<WeekDayNum>
{
}
