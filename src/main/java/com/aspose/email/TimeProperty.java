package com.aspose.email;

import com.aspose.email.system.DateTime;

/// <summary>
/// Represents a time value having a time zone and a UTC flag.
/// </summary>
class TimeProperty extends TimedValue
{
    /**
     * May be null; no check is made here.
     */
    private TimeZoneInfo timeZone;

    //        * Gets whether the time is universal coordinated time (UTC).

    private boolean utc;
    public boolean isUtc()
    {
        return this.utc;
    }
    public void setUtc(boolean value)
    {
        this.utc = value;
    }

    //        * <summary>
    //        * Gets the time zone.
    //        * </summary>
    public final TimeZoneInfo getTimeZone()
    {
        return timeZone;
    }

    //        * <summary>
    //        * Sets the time zone.
    //        * </summary>
    public final void setTimeZone(TimeZoneInfo value)
    {
        this.timeZone = value;
    }

    //        * <summary>
    //        * Constructs an instance of <see cref="TimeProperty"/> with specific date and time,
    //        * time zone and UTC flag; a UTC time is formatted with a trailing "Z".
    //        * </summary>
    public TimeProperty(DateTime dateTime, TimeZoneInfo timezone, boolean utc)
    {
        // The date is cloned so later changes by the caller do not reach this value; a UTC time
        // uses a format with a literal trailing Z.
        super(dateTime.Clone(), utc ? "HHmmss\\Z" : "HHmmss");
        this.utc = utc;
        this.timeZone = timezone;
    }

    public TimeProperty(DateTime dateTime, TimeZoneInfo timezone)
    {
        // The UTC flag is taken from the time zone.
        this(dateTime.Clone(), timezone, TimeZoneUtil.isUtc(timezone));
    }
}
