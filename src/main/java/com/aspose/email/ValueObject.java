package com.aspose.email;

import com.aspose.email.system.DateTime;

/**
 * The iCalendar DATE value (RFC 5545 3.3.4): a calendar date without a time, written "yyyyMMdd".
 */
class ValueObject
{
    private final DateTime dateTime;

    ValueObject(DateTime dateTime)
    {
        this.dateTime = dateTime.Clone();
    }

    /**
     * Gets the date.
     */
    public DateTime getDateTime()
    {
        return dateTime;
    }

    @Override
    public String toString()
    {
        // Only the date part is written, so any time of day in the value is dropped.
        return dateTime.toString("yyyyMMdd");
    }
}
