package com.aspose.email.internal.common;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;

import java.util.TimeZone;

/**
 * Gives the offset from UTC of a Java time zone at a moment.
 */
public class TimeZoneConverter
{
	/** Returns the offset from UTC of the time zone at the moment, daylight saving time included. */
	public static TimeSpan convert(TimeZone timeZone, DateTime dateTime)
	{
		// The moment matters as well as the zone: the offset differs across daylight saving time
		// transitions.
		return com.aspose.email.internal.strings.TimeZoneUtil.getOffset(timeZone, dateTime);
	}
}
