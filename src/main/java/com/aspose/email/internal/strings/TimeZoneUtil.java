package com.aspose.email.internal.strings;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;

import java.util.TimeZone;

/**
 * Offsets of Java time zones from UTC at given moments, daylight saving time included.
 */
public class TimeZoneUtil
{
	/** Returns the offset from UTC of the time zone at the moment. */
	public static TimeSpan getOffset(TimeZone timeZone, DateTime dateTime)
	{
		// The offset at that instant includes daylight saving time; 3600000 ms gives one hour.
		return TimeSpan.fromMilliseconds(timeZone.getOffset(DateTime.toJava(dateTime).getTime()));
	}

	/** Returns the offset from UTC of the time zone at the moment. */
	public static TimeSpan getUtcOffset(TimeZone timeZone, DateTime dateTime)
	{
		return getOffset(timeZone, dateTime);
	}
}
