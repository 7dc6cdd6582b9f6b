package com.aspose.email.internal.globalization;

import com.aspose.email.system.DateTime;

import java.time.Year;
import java.time.YearMonth;

/**
 * The Gregorian calendar of a culture.
 */
public class Calendar
{
    /**
     * Package-private: cultures hand out one shared instance.
     */
    Calendar()
    {
    }

    /**
     * Adds a number of weeks to a date.
     */
    public DateTime addWeeks(DateTime time, int weeks)
    {
        // weeks is widened to double before multiplying, so large counts do not overflow int.
        return time.addDays(weeks * 7.0);
    }

    /**
     * Gets the day of the year of a date, from 1.
     */
    public int getDayOfYear(DateTime time)
    {
        return time.getDayOfYear();
    }

    /**
     * Gets the number of days in a year, 365 or 366.
     */
    public int getDaysInYear(int year)
    {
        // Year.of and YearMonth.of throw DateTimeException for out-of-range years or months.
        return Year.of(year).length();
    }

    /**
     * Gets the number of days in a month (1 to 12) of a year.
     */
    public int getDaysInMonth(int year, int month)
    {
        return YearMonth.of(year, month).lengthOfMonth();
    }

    /**
     * Gets the number of months in a year, 12.
     */
    public int getMonthsInYear(int year)
    {
        return 12;
    }
}
