package com.aspose.email;

import com.aspose.email.internal.lang.Strings;

/// <summary>
/// Represent a time-zone information.
///
/// The <see cref="TimeZoneInfo"/> object contains data for a specific time-zone, such as Id, DaylightName, StandardName.
/// </summary>
///
class TimeZoneInfo
{
    //        /// <summary>
    //        /// Hold the default time-zone.
    //        /// </summary>
    static final TimeZoneInfo defaultTimeZone = new TimeZoneInfo(TimeZoneFactory.getDefault());

    //        /// <summary>
    //        /// Gets the default time-zone.
    //        /// </summary>
    public static TimeZoneInfo getDefaultTimeZone()
    {
        return defaultTimeZone;
    }

    //        /// <summary>
    //        /// Holds the time-zone ID.
    //        /// </summary>
    private final String id;
    //        /// <summary>
    //        /// Gets the time-zone ID.
    //        /// </summary>
    //        /// <value>The ID.</value>
    public String getId()
    {
        return this.id;
    }

    //        /// <summary>
    //        /// Holds the time-zone standard name.
    //        /// </summary>
    private String standardName;
    //        /// <summary>
    //        /// Gets the time-zone StandardName.
    //        /// </summary>
    //        /// <value>The StandardName.</value>
    public final String getStandardName()
    {
        return this.standardName;
    }

    //        /// <summary>
    //        /// Holds the time-zone daylight name.
    //        /// </summary>
    private String daylightName;

    //        /// <summary>
    //        /// Holds the <see cref="VTimeZoneComponent"/> object.
    //        /// </summary>
    private VTimeZoneComponent vTimeZone;

    /// <summary>
    /// Initializes a new instance of the <see cref="TimeZoneInfo"/> class
    /// with a <see cref="VTimeZoneComponent"/> object.
    /// </summary>
    /// <param name="vTimeZone">The time-zone component; its TZID gives the ID.</param>
    public TimeZoneInfo(VTimeZoneComponent vTimeZone)
    {
        ArgumentChecks.requireNonNull(vTimeZone, "vTimeZone");
        this.vTimeZone = vTimeZone;
        // Throws if the component has no TZID property, or if that property is not a
        // TimeZoneIdProperty.
        this.id = ((TimeZoneIdProperty)vTimeZone.getProperty("TZID")).getValue();
    }

    TimeZoneInfo(TimeZoneData data)
    {
        // With no data, the system default zone ID is used and the names are made from it, for
        // example "X (Daylight)".
        if (data != null)
        {
            this.id = data.getId();
            daylightName = data.getDaylightName();
            standardName = data.getStandardName();
        }
        else
        {
            this.id = SystemTimeZone.getDefault().getID();
            daylightName = Strings.concat(new String[]{ id, " (Daylight)" });
            standardName = Strings.concat(new String[]{ id, " (Standard)" });
        }
    }

    /// Gets the TZOFFSETTO offset of the standard component (or of the
    /// daylight component when there is no standard one); 0 when unknown.
    final int getOffset()
    {
        // Instances built from TimeZoneData have no component and always report 0.
        if (this.vTimeZone == null) return 0;
        Component stdComponent = this.vTimeZone.getComponents().find("STANDARD");
        if (stdComponent == null)
            stdComponent = this.vTimeZone.getComponents().find("DAYLIGHT");

        // If there is neither a STANDARD nor a DAYLIGHT subcomponent, stdComponent is null here
        // and this call throws.
        TzoffsetToProperty toOffSet = (TzoffsetToProperty)stdComponent.getProperty("TZOFFSETTO");
        if (toOffSet != null)
            return (int)toOffSet.getOffsetTo().getTotalMinutes();

        return 0;
    }
}
