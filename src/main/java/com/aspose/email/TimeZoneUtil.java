/*
 * Counts a zone as UTC only when it is non-null and its standard name is exactly "Etc/UTC" or
 * "GMT".
 */
package com.aspose.email;

class TimeZoneUtil {
  public static boolean isUtc(TimeZoneInfo timeZone)
  {
	  return timeZone != null &&
		        (com.aspose.email.internal.strings.StringUtil.areEqual("Etc/UTC", timeZone.getStandardName()) || com.aspose.email.internal.strings.StringUtil.areEqual("GMT", timeZone.getStandardName()));
  }
}
