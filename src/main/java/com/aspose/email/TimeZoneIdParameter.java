package com.aspose.email;

/**
 * TZID parameter: the id of the time zone a date-time value is local to.
 */
class TimeZoneIdParameter extends Parameter
{
    private final String timeZoneId;

    public TimeZoneIdParameter(String timeZoneId)
    {
        super("TZID");
        // Stored after IcalText.unquote, and getValue returns the stored form rather than the text
        // passed in.
        this.timeZoneId = IcalText.unquote(timeZoneId);
    }

    /**
     * Gets the time zone id.
     */
    public final String getTimeZoneId()
    {
        return timeZoneId;
    }

    @Override
    protected String getValue()
    {
        return timeZoneId;
    }
}
