package com.aspose.email.system;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FormatException;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date and time of day, counted in ticks of 100 nanoseconds since 0001-01-01 00:00:00 in the
 * proleptic Gregorian calendar, with its kind: 0 unspecified, 1 UTC, 2 local time.
 */
public class DateTime extends Struct<DateTime> implements Comparable<DateTime>
{
    private static final long TicksPerMillisecond = 10000L;
    private static final long TicksPerSecond = 10000000L;
    private static final long TicksPerMinute = TicksPerSecond * 60;
    private static final long TicksPerHour = TicksPerMinute * 60;
    private static final long TicksPerDay = TicksPerHour * 24;
    /**
     * This is the last tick of 9999-12-31: 3652059 days times TicksPerDay, minus 1.
     */
    private static final long MaxTicks = 3155378975999999999L;
    /** Ticks at 1970-01-01. */
    private static final long UnixEpochTicks = 621355968000000000L;
    /** Ticks at 1601-01-01, where file times start. */
    private static final long FileTimeOffset = 504911232000000000L;
    /** Ticks at 1899-12-30, where OLE Automation dates start. */
    private static final long OADateOffset = 599264352000000000L;
    /**
     * These are the days before each month; index 12 is the length of the year. Month m has
     * days[m] - days[m - 1] days.
     */
    private static final int[] DaysToMonth365 = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
    private static final int[] DaysToMonth366 = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366 };

    /**
     * The kind of a value whose time zone is not known.
     */
    static final int Unspecified = 0;

    /**
     * The kind of a UTC value.
     */
    static final int Utc = 1;

    /**
     * The kind of a local time value.
     */
    static final int Local = 2;

    /**
     * The smallest value: 0001-01-01 00:00:00.
     */
    public static final DateTime MinValue = new DateTime(0L, Unspecified);

    /**
     * The greatest value: 9999-12-31 23:59:59.9999999.
     */
    public static final DateTime MaxValue = new DateTime(MaxTicks, Unspecified);

    /**
     * Only the constructors and CloneTo write these fields. The default constructor leaves 0 and
     * 0, which is MinValue and Unspecified.
     */
    private long ticks;
    private int kind;

    /**
     * Creates the smallest value, 0001-01-01 00:00:00, of unspecified kind.
     */
    public DateTime()
    {
    }

    /**
     * Creates a value of the given ticks and kind.
     */
    public DateTime(long ticks, long kind)
    {
        if (ticks < 0 || ticks > MaxTicks)
        {
            throw new ArgumentOutOfRangeException("ticks", "Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
        }
        this.ticks = ticks;
        this.kind = checkKind(kind);
    }

    /**
     * Creates midnight of the given day, of unspecified kind.
     */
    public DateTime(int year, int month, int day)
    {
        // This constructor leaves kind at 0, which is Unspecified.
        this.ticks = dateToTicks(year, month, day);
    }

    /**
     * Creates the given day and time, of unspecified kind.
     */
    public DateTime(int year, int month, int day, int hour, int minute, int second)
    {
        this(year, month, day, hour, minute, second, 0, Unspecified);
    }

    /**
     * Creates the given day and time, of the given kind.
     */
    public DateTime(int year, int month, int day, int hour, int minute, int second, long kind)
    {
        this(year, month, day, hour, minute, second, 0, kind);
    }

    /**
     * Creates the given day and time with milliseconds, of the given kind.
     */
    public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, long kind)
    {
        if (millisecond < 0 || millisecond >= 1000)
        {
            throw new ArgumentOutOfRangeException("millisecond");
        }
        long t = dateToTicks(year, month, day) + timeToTicks(hour, minute, second) + millisecond * TicksPerMillisecond;
        if (t > MaxTicks)
        {
            throw new ArgumentException("Combination of arguments to the DateTime constructor is out of the legal range.");
        }
        this.ticks = t;
        this.kind = checkKind(kind);
    }

    private static int checkKind(long kind)
    {
        if (kind < Unspecified || kind > Local)
        {
            throw new ArgumentException("Invalid DateTimeKind value.", "kind");
        }
        return (int) kind;
    }

    private static boolean isLeapYear(int year)
    {
        // 1900 is not a leap year, but 2000 is.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    private static long dateToTicks(int year, int month, int day)
    {
        if (year < 1 || year > 9999 || month < 1 || month > 12)
        {
            throw new ArgumentOutOfRangeException(null, "Year, Month, and Day parameters describe an un-representable DateTime.");
        }
        int[] days = isLeapYear(year) ? DaysToMonth366 : DaysToMonth365;
        if (day < 1 || day > days[month] - days[month - 1])
        {
            throw new ArgumentOutOfRangeException(null, "Year, Month, and Day parameters describe an un-representable DateTime.");
        }
        int y = year - 1;
        // These are the days before the given date. The 365L makes the sum a long. For 1970-01-01,
        // y = 1969 gives 718685 + 492 - 19 + 4 = 719162 days, which is UnixEpochTicks.
        long n = y * 365L + y / 4 - y / 100 + y / 400 + days[month - 1] + day - 1;
        return n * TicksPerDay;
    }

    private static long timeToTicks(int hour, int minute, int second)
    {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
        {
            throw new ArgumentOutOfRangeException(null, "Hour, Minute, and Second parameters describe an un-representable DateTime.");
        }
        return hour * TicksPerHour + minute * TicksPerMinute + second * TicksPerSecond;
    }

    /**
     * Returns part 0 (year), 1 (day of year, from 1), 2 (month) or 3 (day) of the date.
     */
    private int datePart(int part)
    {
        // At most 3652058 days, so the int cast is exact.
        int n = (int) (ticks / TicksPerDay);
        int y400 = n / 146097;
        n -= y400 * 146097;
        int y100 = n / 36524;
        // y100 reaches 4 only on the last day of a 400-year cycle, a leap day 366; clamping keeps
        // it in the last century.
        if (y100 == 4)
        {
            y100 = 3;
        }
        n -= y100 * 36524;
        int y4 = n / 1461;
        n -= y4 * 1461;
        int y1 = n / 365;
        // In the same way, y1 reaches 4 only on 31 December of a leap year.
        if (y1 == 4)
        {
            y1 = 3;
        }
        if (part == 0)
        {
            return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        }
        n -= y1 * 365;
        if (part == 1)
        {
            return n + 1;
        }
        // It is a leap year if it is the last year of a 4-year group, unless that year ends a
        // century (y4 == 24) not divisible by 400 (y100 != 3).
        int[] days = (y1 == 3 && (y4 != 24 || y100 == 3)) ? DaysToMonth366 : DaysToMonth365;
        // n / 32 + 1 never passes the true month because no month has more than 31 days, so the
        // loop only moves forward. Day 59 of a common year: m = 2, then 3, which is 1 March.
        int m = (n >> 5) + 1;
        while (n >= days[m])
        {
            m++;
        }
        return part == 2 ? m : n - days[m - 1] + 1;
    }

    /**
     * Gets the current local time.
     */
    public static DateTime getNow()
    {
        return getUtcNow().toLocalTime();
    }

    /**
     * Gets the current UTC time.
     */
    public static DateTime getUtcNow()
    {
        // Unix milliseconds become ticks: times 10000, plus the ticks at 1970.
        return new DateTime(System.currentTimeMillis() * TicksPerMillisecond + UnixEpochTicks, Utc);
    }

    /**
     * Returns value with its kind set to kind and its ticks unchanged.
     */
    public static DateTime specifyKind(DateTime value, long kind)
    {
        return new DateTime(value.ticks, kind);
    }

    /**
     * Returns the local time of a Windows file time (ticks since 1601-01-01 UTC).
     */
    public static DateTime fromFileTime(long fileTime)
    {
        return fromFileTimeUtc(fileTime).toLocalTime();
    }

    /**
     * Returns the UTC time of a Windows file time (ticks since 1601-01-01 UTC).
     */
    public static DateTime fromFileTimeUtc(long fileTime)
    {
        // The upper bound keeps fileTime + FileTimeOffset within MaxTicks.
        if (fileTime < 0 || fileTime > MaxTicks - FileTimeOffset)
        {
            throw new ArgumentOutOfRangeException("fileTime", "Not a valid Win32 FileTime.");
        }
        return new DateTime(fileTime + FileTimeOffset, Utc);
    }

    /**
     * Returns this time as a Windows file time; a value that is not UTC is taken as local time.
     */
    public long toFileTime()
    {
        return toUniversalTime().toFileTimeUtc();
    }

    /**
     * Returns this time as a Windows file time, taking the value as UTC whatever its kind.
     */
    public long toFileTimeUtc()
    {
        // Only Local values are converted; Unspecified values are taken as UTC. Instants before
        // 1601 give t < 0.
        long t = (kind == Local ? toUniversalTime().ticks : ticks) - FileTimeOffset;
        if (t < 0)
        {
            throw new ArgumentOutOfRangeException(null, "Not a valid Win32 FileTime.");
        }
        return t;
    }

    /**
     * Returns the local time of the instant a java.util.Date stands for; null gives MinValue.
     */
    public static DateTime fromJava(Date date)
    {
        if (date == null)
        {
            // Returns a copy, so callers never change the shared MinValue through CloneTo.
            return MinValue.Clone();
        }
        return new DateTime(date.getTime() * TicksPerMillisecond + UnixEpochTicks, Utc).toLocalTime();
    }

    /**
     * Returns the java.util.Date of the instant; a value that is not UTC is taken as local
     * time. Null gives null.
     */
    public static Date toJava(DateTime value)
    {
        if (value == null)
        {
            return null;
        }
        long utc = value.kind == Utc ? value.ticks : value.toUniversalTime().ticks;
        // floorDiv rounds toward the past, so one tick before 1970 gives -1 ms and not 0.
        return new Date(Math.floorDiv(utc - UnixEpochTicks, TicksPerMillisecond));
    }

    /**
     * Returns the time in UTC; a value that is not UTC is taken as local time.
     */
    public DateTime toUniversalTime()
    {
        if (kind == Utc)
        {
            return Clone();
        }
        long millis = Math.floorDiv(ticks - UnixEpochTicks, TicksPerMillisecond);
        TimeZone zone = TimeZone.getDefault();
        // millis is the wall time read as if it were UTC. Subtracting the raw offset, and then the
        // offset found there, moves it near the true instant before the final offset is read; this
        // matters near daylight-saving changes.
        int offset = zone.getOffset(millis - zone.getOffset(millis - zone.getRawOffset()));
        // clamp keeps values near MinValue or MaxValue in range instead of throwing.
        return new DateTime(clamp(ticks - offset * TicksPerMillisecond), Utc);
    }

    /**
     * Returns the local time; a value that is not local is taken as UTC.
     */
    public DateTime toLocalTime()
    {
        if (kind == Local)
        {
            return Clone();
        }
        long millis = Math.floorDiv(ticks - UnixEpochTicks, TicksPerMillisecond);
        int offset = TimeZone.getDefault().getOffset(millis);
        return new DateTime(clamp(ticks + offset * TicksPerMillisecond), Local);
    }

    private static long clamp(long ticks)
    {
        return ticks < 0 ? 0 : ticks > MaxTicks ? MaxTicks : ticks;
    }

    /**
     * Gets the ticks.
     */
    public long getTicks()
    {
        return ticks;
    }

    /**
     * Gets the kind: 0 unspecified, 1 UTC, 2 local.
     */
    public int getKind()
    {
        return kind;
    }

    /**
     * Gets the year, 1 to 9999.
     */
    public int getYear()
    {
        return datePart(0);
    }

    /**
     * Gets the month, 1 to 12.
     */
    public int getMonth()
    {
        return datePart(2);
    }

    /**
     * Gets the day of the month, 1 to 31.
     */
    public int getDay()
    {
        return datePart(3);
    }

    /**
     * Gets the day of the year, 1 to 366.
     */
    public int getDayOfYear()
    {
        return datePart(1);
    }

    /**
     * Gets the day of the week, 0 (Sunday) to 6 (Saturday).
     */
    public int getDayOfWeek()
    {
        // Day 0, 0001-01-01, was a Monday, hence the + 1. Day 719162, 1970-01-01, gives 4, which
        // is Thursday.
        return (int) ((ticks / TicksPerDay + 1) % 7);
    }

    /**
     * Gets the hour, 0 to 23.
     */
    public int getHour()
    {
        return (int) ((ticks / TicksPerHour) % 24);
    }

    /**
     * Gets the minute, 0 to 59.
     */
    public int getMinute()
    {
        return (int) ((ticks / TicksPerMinute) % 60);
    }

    /**
     * Gets the second, 0 to 59.
     */
    public int getSecond()
    {
        return (int) ((ticks / TicksPerSecond) % 60);
    }

    /**
     * Gets the millisecond, 0 to 999.
     */
    public int getMillisecond()
    {
        return (int) ((ticks / TicksPerMillisecond) % 1000);
    }

    /**
     * Gets midnight of the same day, of the same kind.
     */
    public DateTime getDate()
    {
        // The kind is kept; only the time of day is dropped.
        return new DateTime(ticks - ticks % TicksPerDay, kind);
    }

    /**
     * Gets the time elapsed since midnight.
     */
    public TimeSpan getTimeOfDay()
    {
        return new TimeSpan(ticks % TicksPerDay);
    }

    /**
     * Returns this value moved by the given number of ticks.
     */
    public DateTime addTicks(long value)
    {
        long t = ticks + value;
        // A positive value with a smaller sum means the long overflowed.
        if ((value > 0 && t < ticks) || t < 0 || t > MaxTicks)
        {
            throw new ArgumentOutOfRangeException("value", "The added or subtracted value results in an un-representable DateTime.");
        }
        return new DateTime(t, kind);
    }

    private DateTime add(double value, long scale)
    {
        // This rounds half away from zero to whole milliseconds, so addSeconds(0.0004) adds
        // nothing and addSeconds(0.0005) adds 1 ms.
        double millis = value * scale + (value >= 0 ? 0.5 : -0.5);
        // 315537897600000 ms is MaxTicks + 1 in ticks, the whole range.
        if (millis <= -315537897600000.0 || millis >= 315537897600000.0)
        {
            throw new ArgumentOutOfRangeException("value", "Value to add was out of range.");
        }
        return addTicks((long) millis * TicksPerMillisecond);
    }

    /**
     * Returns this value moved by the given number of seconds.
     */
    public DateTime addSeconds(double value)
    {
        return add(value, 1000);
    }

    /**
     * Returns this value moved by the given number of minutes.
     */
    public DateTime addMinutes(double value)
    {
        return add(value, 60000);
    }

    /**
     * Returns this value moved by the given number of hours.
     */
    public DateTime addHours(double value)
    {
        return add(value, 3600000);
    }

    /**
     * Returns this value moved by the given number of days.
     */
    public DateTime addDays(double value)
    {
        return add(value, 86400000);
    }

    /**
     * Returns this value moved by the given number of months; the day is cut to the length of
     * the month reached.
     */
    public DateTime addMonths(int months)
    {
        if (months < -120000 || months > 120000)
        {
            throw new ArgumentOutOfRangeException("months");
        }
        int y = getYear();
        // The month counts from 0 so floorDiv and floorMod carry into the year: January minus one
        // month gives December of the year before.
        int m = getMonth() - 1 + months;
        y += Math.floorDiv(m, 12);
        m = Math.floorMod(m, 12) + 1;
        if (y < 1 || y > 9999)
        {
            throw new ArgumentOutOfRangeException("months", "The added or subtracted value results in an un-representable DateTime.");
        }
        int[] days = isLeapYear(y) ? DaysToMonth366 : DaysToMonth365;
        // 31 January plus one month gives 28 February, or 29 in a leap year.
        int d = Math.min(getDay(), days[m] - days[m - 1]);
        // The time of day and the kind are kept.
        return new DateTime(dateToTicks(y, m, d) + ticks % TicksPerDay, kind);
    }

    /**
     * Returns this value moved by the given number of years; 29 February becomes 28 February
     * in a year that is not a leap year.
     */
    public DateTime addYears(int value)
    {
        if (value < -10000 || value > 10000)
        {
            throw new ArgumentOutOfRangeException("years");
        }
        // value * 12 stays within the ±120000 that addMonths accepts.
        return addMonths(value * 12);
    }

    /**
     * Returns this value moved by the given length of time.
     */
    public DateTime add(TimeSpan value)
    {
        return addTicks(value.getTicks());
    }

    /**
     * Returns the time between this value and value.
     */
    public TimeSpan subtract(DateTime value)
    {
        // The result is negative when value is later; the kinds are ignored.
        return new TimeSpan(ticks - value.ticks);
    }

    /**
     * Returns this value moved back by the given length of time.
     */
    public DateTime subtract(TimeSpan value)
    {
        return addTicks(-value.getTicks());
    }

    /**
     * Returns the OLE Automation date: days since 1899-12-30 with the time of day as the
     * fraction (for earlier dates the fraction still counts forward from midnight).
     */
    public double toOADate()
    {
        long value = ticks;
        if (value == 0)
        {
            return 0.0;
        }
        // A time-only value, on day 0001-01-01, is read as that time on 1899-12-30, so 12:00 gives
        // 0.5.
        if (value < TicksPerDay)
        {
            value += OADateOffset;
        }
        if (value < 31241376000000000L)
        {
            throw new ArgumentOutOfRangeException(null, "Not a legal OleAut date.");
        }
        long millis = (value - OADateOffset) / TicksPerMillisecond;
        if (millis < 0)
        {
            // Before 1899-12-30 the day is negative but the fraction counts forward. 1899-12-29
            // 06:00 is -64800000 ms, which moves to -108000000 ms, giving -1.25.
            long fraction = millis % 86400000L;
            if (fraction != 0)
            {
                millis -= (86400000L + fraction) * 2;
            }
        }
        return (double) millis / 86400000L;
    }

    /**
     * Returns d moved by t.
     */
    public static DateTime op_Addition(DateTime d, TimeSpan t)
    {
        return d.add(t);
    }

    /**
     * Returns the time from d2 to d1.
     */
    public static TimeSpan op_Subtraction(DateTime d1, DateTime d2)
    {
        return d1.subtract(d2);
    }

    /**
     * Returns whether the two values have the same ticks (the kinds are not compared).
     */
    public static boolean op_Equality(DateTime d1, DateTime d2)
    {
        // The kind is ignored, as in equals and hashCode.
        return d1.ticks == d2.ticks;
    }

    /**
     * Returns whether the two values have different ticks.
     */
    public static boolean op_Inequality(DateTime d1, DateTime d2)
    {
        return d1.ticks != d2.ticks;
    }

    /**
     * Returns whether d1 is earlier than d2.
     */
    public static boolean op_LessThan(DateTime d1, DateTime d2)
    {
        return d1.ticks < d2.ticks;
    }

    /**
     * Returns whether d1 is not later than d2.
     */
    public static boolean op_LessThanOrEqual(DateTime d1, DateTime d2)
    {
        return d1.ticks <= d2.ticks;
    }

    /**
     * Returns whether d1 is later than d2.
     */
    public static boolean op_GreaterThan(DateTime d1, DateTime d2)
    {
        return d1.ticks > d2.ticks;
    }

    /**
     * Returns whether d1 is not earlier than d2.
     */
    public static boolean op_GreaterThanOrEqual(DateTime d1, DateTime d2)
    {
        return d1.ticks >= d2.ticks;
    }

    /**
     * Compares the ticks of two values: negative, zero or positive.
     */
    public static int compare(DateTime d1, DateTime d2)
    {
        return Long.compare(d1.ticks, d2.ticks);
    }

    /**
     * Compares the ticks of this value and other.
     */
    public int compareTo(DateTime other)
    {
        return compare(this, other);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DateTime && ((DateTime) obj).ticks == ticks;
    }

    @Override
    public int hashCode()
    {
        // This folds the high and low 32 bits of the ticks, matching equals, which compares ticks
        // only.
        return (int) ticks ^ (int) (ticks >> 32);
    }

    /**
     * Returns a copy.
     */
    public DateTime Clone()
    {
        DateTime copy = new DateTime();
        CloneTo(copy);
        return copy;
    }

    /**
     * Copies this value into that.
     */
    public void CloneTo(DateTime that)
    {
        that.ticks = ticks;
        that.kind = kind;
    }

    @Override
    public Object clone()
    {
        return Clone();
    }

    /**
     * Returns the date and time as M/d/yyyy h:mm:ss tt.
     */
    @Override
    public String toString()
    {
        return DateTimeFormat.format(this, "M/d/yyyy h:mm:ss tt");
    }

    /**
     * Returns the date and time written with a custom format (yyyy, MM, dd, HH, mm, ss, fff,
     * tt, zzz and the like) or a standard one-letter format.
     */
    public String toString(String format)
    {
        return DateTimeFormat.format(this, format);
    }

    /**
     * Returns the date and time written with a format, as toString(String) does; month and day
     * names are English whatever the culture.
     */
    public String toString(String format, CultureInfo provider)
    {
        return DateTimeFormat.format(this, format);
    }

    /**
     * Returns the date and time as toString() does; the culture is not used.
     */
    public String toString(CultureInfo provider)
    {
        return toString();
    }

    /**
     * Returns the date as dddd, MMMM d, yyyy.
     */
    public String toLongDateString()
    {
        return DateTimeFormat.format(this, "dddd, MMMM d, yyyy");
    }

    /**
     * Returns the time as h:mm tt.
     */
    public String toShortTimeString()
    {
        return DateTimeFormat.format(this, "h:mm tt");
    }

    /**
     * Reads a date and time written in one of the common forms (ISO 8601, RFC 1123, M/d/yyyy,
     * "HH:mm:ss MMMM d, yyyy" and the like). A value with a zone is returned as local time.
     */
    public static DateTime parse(String s)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        // A one-element array serves as the out parameter of tryParse.
        DateTime[] result = new DateTime[1];
        if (!tryParse(s, result))
        {
            throw new FormatException("String '" + s + "' was not recognized as a valid DateTime.");
        }
        return result[0];
    }

    /**
     * Reads a date and time as parse(String) does; the culture is not used.
     */
    public static DateTime parse(String s, CultureInfo provider)
    {
        return parse(s);
    }

    /**
     * Reads a date and time as parse does into result[0]; returns false, with MinValue in
     * result[0], when the text is not a date.
     */
    public static boolean tryParse(String s, DateTime[] result)
    {
        // The text is trimmed before parsing, and null is read as a failure.
        DateTime value = s == null ? null : DateTimeFormat.parseAny(s.trim());
        // result must have at least one element; it is written even on failure.
        result[0] = value == null ? MinValue.Clone() : value;
        return value != null;
    }

    /**
     * Reads a date and time written exactly in the given custom format into result[0]; returns
     * false, with MinValue in result[0], when it does not match. Names are read in English
     * whatever the culture; the styles are not used.
     */
    public static boolean tryParseExact(String s, String format, CultureInfo provider, int styles, DateTime[] result)
    {
        // Unlike tryParse, the text is not trimmed here.
        DateTime value = s == null || format == null ? null : DateTimeFormat.parseExact(s, format);
        result[0] = value == null ? MinValue.Clone() : value;
        return value != null;
    }
}
