/*
 * Pairs a UTC time with the matching local time and the two offsets used to convert between them.
 * The public constructors either take both times or derive the missing one through
 * TimeZoneRuleParser.convertDateTimeKind, so both times are set. DateRangeComparator orders ranges
 * by UTC alone, while isAfter and isBeforeOrEqual require the UTC and local times to agree.
 * minimum and maximum are sentinels at the two ends of the DateTime range.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.ArgumentException;

import java.util.Comparator;

class DateRange implements Cloneable
{

    /**
     * getInstance returns a new comparator on each call.
     */
    static class DateRangeComparator implements Comparator
    {

        public static DateRangeComparator getInstance()
        {
            return new DateRangeComparator();
        }

        public final int compareUtc(DateRange x, DateRange y)
        {
            // A null argument sorts first; two nulls give -1, not 0.
            if (x == null)
                return -1;
            if (y == null)
                return 1;
            else
                return DateTime.op_Equality(x.getUtcTime(), y.getUtcTime()) ? 0 : (DateTime.op_GreaterThan(x.getUtcTime(), y.getUtcTime()) ? 1 : -1);
        }

        public int compare(Object x, Object y)
        {
            return compareUtc((DateRange)x, (DateRange)y);
        }
    }


    private DateTime utcTime = new DateTime();
    private DateTime localTime = new DateTime();
    private TimeSpan secondaryOffset = new TimeSpan();
    private TimeSpan primaryOffset = new TimeSpan();
    public static final DateRange minimum = new DateRange();
    public static final DateRange maximum;

    public final DateTime getUtcTime()
    {
        return utcTime;
    }

    public final TimeSpan getSecondaryOffset()
    {
        return secondaryOffset;
    }

    public final TimeSpan getPrimaryOffset()
    {
        return primaryOffset;
    }

    // Date time kinds: 0 = unspecified, 1 = UTC, 2 = local
    public DateRange(DateTime localTime, TimeSpan primaryOffset, TimeSpan secondaryOffset)
    {
        // A UTC input is copied as the UTC time and the local time is derived from it with both
        // offsets; a local input is handled the other way round.
        if (localTime.getKind() == 0L)
            throw new ArgumentException("Unspecified date time kind", "dateTime");
        secondaryOffset.CloneTo(this.secondaryOffset);
        primaryOffset.CloneTo(this.primaryOffset);
        if (localTime.getKind() == 2L)
        {
            localTime.CloneTo(this.localTime);
            TimeZoneRuleParser.convertDateTimeKind(this.localTime.Clone(), this.primaryOffset.Clone(), this.secondaryOffset.Clone(), 1L).CloneTo(this.utcTime);
        } else
        {
            localTime.CloneTo(this.utcTime);
            TimeZoneRuleParser.convertDateTimeKind(this.utcTime.Clone(), this.primaryOffset.Clone(), this.secondaryOffset.Clone(), 2L).CloneTo(this.localTime);
        }
    }

    public DateRange(DateTime utcTime, DateTime localTime, TimeSpan primaryOffset, TimeSpan secondaryOffset)
    {
        // Both times are taken as given and are not checked against each other or against the
        // offsets.
        if (utcTime.getKind() != 1L)
            throw new ArgumentException("Datetime kind utc expected", "utc");
        if (localTime.getKind() != 2L)
            throw new ArgumentException("Datetime kind local expected", "local");
        secondaryOffset.CloneTo(this.secondaryOffset);
        primaryOffset.CloneTo(this.primaryOffset);
        utcTime.CloneTo(this.utcTime);
        localTime.CloneTo(this.localTime);
    }

    private DateRange()
    {
    }

    public final DateTime getLocalTime()
    {
        return localTime;
    }

    public static boolean isAfter(DateRange first, DateRange second)
    {
        // Both conditions must hold, so a range that is later in UTC but earlier in local time is
        // neither after nor before-or-equal.
        return DateTime.op_GreaterThan(first.getUtcTime(), second.getUtcTime()) && DateTime.op_GreaterThan(first.localTime, second.localTime);
    }

    public static boolean isBeforeOrEqual(DateRange first, DateRange second)
    {
        return DateTime.op_LessThanOrEqual(first.getUtcTime(), second.getUtcTime()) && DateTime.op_LessThanOrEqual(first.localTime, second.localTime);
    }

    public final DateRange cloneRange()
    {
        return (DateRange)copyObject();
    }

    /**
     * Object.clone copies field references, so the copy shares its DateTime and TimeSpan instances
     * with the original.
     */
    protected Object copyObject()
    {
        try
        {
            return clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException)
        {
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }

    static 
    {
        // minimum was already created by its field initializer, which runs before this block;
        // maximum is created here, and both get zero offsets with UTC and local kinds at the
        // DateTime limits.
        DateTime.specifyKind(DateTime.MinValue.Clone(), 1L).CloneTo(minimum.utcTime);
        DateTime.specifyKind(DateTime.MinValue.Clone(), 2L).CloneTo(minimum.localTime);
        TimeSpan.Zero.CloneTo(minimum.secondaryOffset);
        TimeSpan.Zero.CloneTo(minimum.primaryOffset);
        maximum = new DateRange();
        DateTime.specifyKind(DateTime.MaxValue.Clone(), 1L).CloneTo(maximum.utcTime);
        DateTime.specifyKind(DateTime.MaxValue.Clone(), 2L).CloneTo(maximum.localTime);
        TimeSpan.Zero.CloneTo(maximum.secondaryOffset);
        TimeSpan.Zero.CloneTo(maximum.primaryOffset);
    }
}
