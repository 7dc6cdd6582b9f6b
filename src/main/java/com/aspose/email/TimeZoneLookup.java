package com.aspose.email;

/**
 * Predefined VTIMEZONE definitions by standard offset.
 */
final class TimeZoneLookup
{
    private TimeZoneLookup()
    {
    }

    /**
     * Gets the predefined definitions for an offset written as "+hhmm". The library ships none,
     * so the list is empty and callers build a definition from the zone's own rules.
     */
    static ComponentList findByOffset(String offset)
    {
        // A new list on every call, so a caller that adds to it changes no other caller's list.
        return new ComponentList();
    }
}
