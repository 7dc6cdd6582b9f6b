/*
 * Parses and prints an iCalendar period: the text splits at its first slash into a start and
 * either a duration or an end, and toString joins them back.
 */
package com.aspose.email;

/**
 * A PERIOD value (RFC 5545 3.3.9): a start and either an end or a duration, "start/end".
 */
class Period
{
    private PropertyContent start;
    private PropertyContent end;
    private TriggerValue duration;

    public Period()
    {
    }

    public Period(String value)
    {
        int slash = value.indexOf('/');
        if (slash < 0)
            throw new AsposeException("Invalid period: " + value);
        start = new PropertyContent(value.substring(0, slash), (TimeZoneInfo) null);
        String rest = value.substring(slash + 1).trim();
        // A tail starting with P, + or - becomes a duration, so "…/PT1H" keeps a duration and any
        // other tail is read as an end time.
        if (rest.startsWith("P") || rest.startsWith("+") || rest.startsWith("-"))
            duration = new TriggerValue(rest);
        else
            end = new PropertyContent(rest, (TimeZoneInfo) null);
    }

    @Override
    public String toString()
    {
        // Without a start the result is empty, whatever end or duration is set.
        if (start == null)
            return "";
        return start + "/" + (duration != null ? duration.toString() : IcalText.toStringOrEmpty(end));
    }
}
