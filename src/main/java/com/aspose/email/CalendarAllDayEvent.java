package com.aspose.email;

/**
 * Vendor flag that marks an all-day event (TRUE or FALSE).
 */
class CalendarAllDayEvent extends ValueProperty
{
    public CalendarAllDayEvent(String value)
    {
        // Always written without parameters; the value is not checked against TRUE or FALSE.
        super("X-MICROSOFT-CDO-ALLDAYEVENT", null, value);
    }
}
