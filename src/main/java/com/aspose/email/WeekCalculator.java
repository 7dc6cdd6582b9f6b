package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.time.LocalDate;

/**
 * Week and weekday arithmetic for recurrence rules (RFC 5545 3.3.10). Weekdays run from Sunday 0
 * to Saturday 6; week 1 of a year is the first week with at least four days in that year.
 */
final class WeekCalculator
{
    private WeekCalculator()
    {
    }

    private static LocalDate toLocal(DateTime date)
    {
        // Only the date is taken, and the time of day is dropped.
        return LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
    }

    private static DateTime withDate(LocalDate day, DateTime time)
    {
        // Only hour, minute and second are carried over; smaller parts of the time are not.
        return new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond());
    }

    private static int dayOfWeek(LocalDate day)
    {
        // getValue runs from Monday 1 to Sunday 7, and % 7 turns Sunday into 0, giving Sunday 0 to
        // Saturday 6.
        return day.getDayOfWeek().getValue() % 7;
    }

    /**
     * Gets the position of a weekday in a week that starts on weekStart, 0 to 6.
     */
    static int getDayIndex(int dayOfWeek, int weekStart)
    {
        // The + 7 keeps the difference non-negative before %; with a Monday (1) start, Sunday (0)
        // gives 6 and Tuesday (2) gives 1.
        return (dayOfWeek - weekStart + 7) % 7;
    }

    /**
     * Turns a position that may count from the end (-1 is the last) into one counted from 1.
     */
    static int resolveIndex(int index, int count)
    {
        // -1 with a count of 5 gives 5, and -2 gives 4; 0 is not positive, so it gives count + 1.
        return index > 0 ? index : count + index + 1;
    }

    /**
     * Gets midnight of the first day of the week that holds the date.
     */
    static DateTime getWeekStartDate(DateTime date, int weekStart)
    {
        LocalDate day = toLocal(date);
        day = day.minusDays(getDayIndex(dayOfWeek(day), weekStart));
        // The result is at midnight, whatever the time of the given date.
        return new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0);
    }

    /**
     * Gets the first day of week 1 of a year.
     */
    private static LocalDate firstWeekStart(int year, int weekStart)
    {
        LocalDate jan1 = LocalDate.of(year, 1, 1);
        // With a Monday start and Jan 1 on a Friday, the index is 4, so the week holding Jan 1 has
        // only three days of the year and week 1 starts on Monday Jan 4.
        LocalDate start = jan1.minusDays(getDayIndex(dayOfWeek(jan1), weekStart));
        // Week 1 must hold at least four days of the year.
        return jan1.toEpochDay() - start.toEpochDay() > 3 ? start.plusDays(7) : start;
    }

    /**
     * Gets the number of weeks, 52 or 53, of a year.
     */
    static int getWeeksInYear(int year, int weekStart)
    {
        // Consecutive week-1 starts are 364 or 371 days apart, which gives 52 or 53.
        return (int) ((firstWeekStart(year + 1, weekStart).toEpochDay() - firstWeekStart(year, weekStart).toEpochDay()) / 7);
    }

    /**
     * Gets the week number of a date; days before week 1 belong to the last week of the year
     * before, and days after the last week to week 1 of the next year.
     */
    static int getWeekNumber(DateTime date, int weekStart)
    {
        LocalDate day = toLocal(date);
        int year = day.getYear();
        long first = firstWeekStart(year, weekStart).toEpochDay();
        // Days before week 1 belong to the last week of the previous year.
        if (day.toEpochDay() < first)
            return getWeeksInYear(year - 1, weekStart);
        int week = (int) ((day.toEpochDay() - first) / 7) + 1;
        // Days after the last week of this year count as week 1 of the next year.
        return week > getWeeksInYear(year, weekStart) ? 1 : week;
    }

    /**
     * Gets the date of a weekday in a week of a year; a negative week counts from the end.
     */
    static DateTime getDateOfWeek(int year, ByDay week, int weekStart)
    {
        // A negative week counts from the end, so -1 in a 52-week year is week 52.
        int number = resolveIndex(week.getNthOccurrence(), getWeeksInYear(year, weekStart));
        LocalDate day = firstWeekStart(year, weekStart).plusDays(7L * (number - 1) + getDayIndex(week.getDayOfWeek(), weekStart));
        return new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0);
    }

    /**
     * Gets which occurrence of its weekday in its month the date is, 1 to 5.
     */
    static int getNthInMonth(DateTime date)
    {
        // Days 1 to 7 give 1, days 8 to 14 give 2, and days 29 to 31 give 5.
        return (date.getDay() - 1) / 7 + 1;
    }

    /**
     * Gets which occurrence of its weekday in its year the date is, 1 to 53.
     */
    static int getNthInYear(DateTime date)
    {
        // Day 1 of the year gives 1, and days 365 and 366 both give 53.
        return (toLocal(date).getDayOfYear() - 1) / 7 + 1;
    }

    /**
     * Gets how many times a weekday occurs in the month of the date.
     */
    static int getCountInMonth(DateTime date, int dayOfWeek)
    {
        LocalDate first = toLocal(date).withDayOfMonth(1);
        return countFrom(first, first.lengthOfMonth(), dayOfWeek);
    }

    /**
     * Gets how many times a weekday occurs in the year of the date.
     */
    static int getCountInYear(DateTime date, int dayOfWeek)
    {
        LocalDate first = LocalDate.of(date.getYear(), 1, 1);
        return countFrom(first, first.lengthOfYear(), dayOfWeek);
    }

    private static int countFrom(LocalDate first, int length, int dayOfWeek)
    {
        // Days from the first day to the first matching weekday, from 0 to 6.
        int firstMatch = (dayOfWeek - dayOfWeek(first) + 7) % 7;
        // In a 31-day month whose first match is 2 days in, (31 - 1 - 2) / 7 + 1 gives 5.
        return (length - 1 - firstMatch) / 7 + 1;
    }

    /**
     * Gets the nth (or, when negative, nth from the end) weekday of the month of the date,
     * keeping its time of day.
     */
    static DateTime getDateInMonth(DateTime date, ByDay day)
    {
        LocalDate first = toLocal(date).withDayOfMonth(1);
        // withDate puts the found day together with the hour, minute and second of date.
        return withDate(nthFrom(first, first.lengthOfMonth(), day), date);
    }

    /**
     * Gets the nth (or, when negative, nth from the end) weekday of the year of the date,
     * keeping its time of day.
     */
    static DateTime getDateInYear(DateTime date, ByDay day)
    {
        LocalDate first = LocalDate.of(date.getYear(), 1, 1);
        return withDate(nthFrom(first, first.lengthOfYear(), day), date);
    }

    private static LocalDate nthFrom(LocalDate first, int length, ByDay day)
    {
        int count = countFrom(first, length, day.getDayOfWeek());
        // A negative position is resolved against the real count, so -1 is the last such weekday
        // in the period.
        int nth = resolveIndex(day.getNthOccurrence(), count);
        int firstMatch = (day.getDayOfWeek() - dayOfWeek(first) + 7) % 7;
        return first.plusDays(firstMatch + 7L * (nth - 1));
    }
}
