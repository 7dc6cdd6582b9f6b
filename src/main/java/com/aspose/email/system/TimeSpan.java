package com.aspose.email.system;

import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * A length of time, counted in ticks of 100 nanoseconds; it can be negative.
 */
public class TimeSpan extends Struct<TimeSpan> implements Comparable<TimeSpan>
{
    /**
     * Ticks in a millisecond.
     */
    private static final long TicksPerMillisecond = 10000L;

    /**
     * Ticks in a second.
     */
    private static final long TicksPerSecond = TicksPerMillisecond * 1000L;

    /**
     * Ticks in a minute.
     */
    private static final long TicksPerMinute = TicksPerSecond * 60L;

    /**
     * Ticks in an hour.
     */
    private static final long TicksPerHour = TicksPerMinute * 60L;

    /**
     * Ticks in a day.
     */
    private static final long TicksPerDay = TicksPerHour * 24L;

    /**
     * The empty length of time.
     */
    public static final TimeSpan Zero = new TimeSpan(0L);

    private long ticks;

    /**
     * Creates an empty length of time.
     */
    public TimeSpan()
    {
    }

    /**
     * Creates a length of time of the given number of ticks.
     */
    public TimeSpan(long ticks)
    {
        this.ticks = ticks;
    }

    /**
     * Creates a length of time of the given hours, minutes and seconds.
     */
    public TimeSpan(int hours, int minutes, int seconds)
    {
        this(0, hours, minutes, seconds);
    }

    /**
     * Creates a length of time of the given days, hours, minutes and seconds.
     */
    public TimeSpan(int days, int hours, int minutes, int seconds)
    {
        // The sum is taken in long seconds, so int arguments cannot overflow it: Integer.MAX_VALUE
        // days is about 1.86e14 seconds.
        long total = ((long) days * 86400L + (long) hours * 3600L + (long) minutes * 60L + seconds);
        // The check comes before multiplying, because total * TicksPerSecond would wrap silently
        // beyond about 9.22e11 seconds.
        if (Math.abs(total) > Long.MAX_VALUE / TicksPerSecond)
        {
            throw new ArgumentOutOfRangeException(null, "TimeSpan overflowed because the duration is too long.");
        }
        this.ticks = total * TicksPerSecond;
    }

    /**
     * Returns a length of time of the given number of milliseconds, rounded to the nearest
     * millisecond.
     */
    public static TimeSpan fromMilliseconds(double value)
    {
        if (Double.isNaN(value))
        {
            throw new ArgumentOutOfRangeException("value", "TimeSpan does not accept floating point Not-a-Number values.");
        }
        // This rounds half away from zero before the cast truncates: 1.5 gives 2 ms, -1.5 gives -2
        // ms, 1.4 gives 1 ms.
        double millis = value + (value >= 0 ? 0.5 : -0.5);
        // The bounds are compared in milliseconds so the later multiplication cannot overflow.
        // Infinities fail this check too.
        if (millis > Long.MAX_VALUE / TicksPerMillisecond || millis < Long.MIN_VALUE / TicksPerMillisecond)
        {
            throw new ArgumentOutOfRangeException("value", "TimeSpan overflowed because the duration is too long.");
        }
        return new TimeSpan((long) millis * TicksPerMillisecond);
    }

    /**
     * Returns the total number of milliseconds in span.
     */
    public static double toMilliseconds(TimeSpan span)
    {
        return span.getTotalMilliseconds();
    }

    /**
     * Gets the number of ticks.
     */
    public long getTicks()
    {
        return ticks;
    }

    /**
     * Gets the whole days.
     */
    public int getDays()
    {
        // Division truncates toward zero: -36 hours gives -1 day.
        return (int) (ticks / TicksPerDay);
    }

    /**
     * Gets the hours part, -23 to 23.
     */
    public int getHours()
    {
        // The parts take the sign of the whole span, because Java's / and % truncate toward zero:
        // -90 minutes gives hours -1 and minutes -30.
        return (int) ((ticks / TicksPerHour) % 24);
    }

    /**
     * Gets the minutes part, -59 to 59.
     */
    public int getMinutes()
    {
        return (int) ((ticks / TicksPerMinute) % 60);
    }

    /**
     * Gets the seconds part, -59 to 59.
     */
    public int getSeconds()
    {
        return (int) ((ticks / TicksPerSecond) % 60);
    }

    /**
     * Gets the length in days, with the fraction.
     */
    public double getTotalDays()
    {
        return (double) ticks / TicksPerDay;
    }

    /**
     * Gets the length in minutes, with the fraction.
     */
    public double getTotalMinutes()
    {
        return (double) ticks / TicksPerMinute;
    }

    /**
     * Gets the length in seconds, with the fraction.
     */
    public double getTotalSeconds()
    {
        return (double) ticks / TicksPerSecond;
    }

    /**
     * Gets the length in milliseconds, with the fraction.
     */
    public double getTotalMilliseconds()
    {
        return (double) ticks / TicksPerMillisecond;
    }

    /**
     * Returns the opposite length of time.
     */
    public TimeSpan negate()
    {
        // Throws ArithmeticException for Long.MIN_VALUE ticks, whose opposite does not fit in a
        // long.
        return new TimeSpan(Math.negateExact(ticks));
    }

    /**
     * Returns t1 + t2.
     */
    public static TimeSpan op_Addition(TimeSpan t1, TimeSpan t2)
    {
        // Throws ArithmeticException instead of wrapping when the sum leaves the long range.
        return new TimeSpan(Math.addExact(t1.ticks, t2.ticks));
    }

    /**
     * Returns -t.
     */
    public static TimeSpan op_UnaryNegation(TimeSpan t)
    {
        return t.negate();
    }

    /**
     * Returns whether t1 equals t2.
     */
    public static boolean op_Equality(TimeSpan t1, TimeSpan t2)
    {
        return t1.ticks == t2.ticks;
    }

    /**
     * Returns whether t1 differs from t2.
     */
    public static boolean op_Inequality(TimeSpan t1, TimeSpan t2)
    {
        return t1.ticks != t2.ticks;
    }

    /**
     * Returns whether t1 is shorter than t2.
     */
    public static boolean op_LessThan(TimeSpan t1, TimeSpan t2)
    {
        return t1.ticks < t2.ticks;
    }

    /**
     * Compares the lengths of time.
     */
    public int compareTo(TimeSpan other)
    {
        return Long.compare(ticks, other.ticks);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality is by ticks only, which agrees with compareTo and hashCode.
        return obj instanceof TimeSpan && ((TimeSpan) obj).ticks == ticks;
    }

    @Override
    public int hashCode()
    {
        return (int) ticks ^ (int) (ticks >> 32);
    }

    /**
     * Returns a copy.
     */
    public TimeSpan Clone()
    {
        return new TimeSpan(ticks);
    }

    /**
     * Copies this length of time into that.
     */
    public void CloneTo(TimeSpan that)
    {
        that.ticks = ticks;
    }

    @Override
    public Object clone()
    {
        return Clone();
    }

    /**
     * Returns the length as [-][d.]hh:mm:ss[.fffffff].
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        long t = ticks;
        if (t < 0)
        {
            sb.append('-');
        }
        // The sign is written once, and the parts are then taken as positive. Dividing before
        // Math.abs keeps the quotient far from Long.MIN_VALUE. For example, -90 minutes is written
        // "-01:30:00".
        long days = Math.abs(t / TicksPerDay);
        long rest = Math.abs(t % TicksPerDay);
        if (days != 0)
        {
            sb.append(days).append('.');
        }
        // Hours stay below 24 because rest is less than one day.
        sb.append(String.format("%02d:%02d:%02d", rest / TicksPerHour, (rest / TicksPerMinute) % 60, (rest / TicksPerSecond) % 60));
        long fraction = rest % TicksPerSecond;
        if (fraction != 0)
        {
            // The fraction is seven digits of ticks: 1 day, 2 hours and 3 ms is written
            // "1.02:00:00.0030000".
            sb.append(String.format(".%07d", fraction));
        }
        return sb.toString();
    }
}
