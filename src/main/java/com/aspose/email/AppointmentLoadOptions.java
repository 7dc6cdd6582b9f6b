package com.aspose.email;

/**
 * Options for reading an appointment from iCalendar text.
 */
class AppointmentLoadOptions
{
    /**
     * Each option keeps its Java default: false, 0 and false.
     */
    private boolean applyLocalTZ;
    private int eventIndex;
    private boolean ignoreSmtpAddressCheck;

    /**
     * Gets whether times are turned into the local time zone.
     */
    final boolean getApplyLocalTZ()
    {
        return applyLocalTZ;
    }

    /**
     * Gets the index of the VEVENT to read.
     */
    final int getEventIndex()
    {
        return eventIndex;
    }

    /**
     * Gets whether attendee addresses are taken without checking them.
     */
    final boolean getIgnoreSmtpAddressCheck()
    {
        return ignoreSmtpAddressCheck;
    }
}
