package com.aspose.email;

/**
 * TZID parameter as read from iCalendar text.
 */
class TzidParameter extends TimeZoneIdParameter
{
    public TzidParameter(String timeZoneId)
    {
        // The id is handed to the base class as given.
        super(timeZoneId);
    }
}
