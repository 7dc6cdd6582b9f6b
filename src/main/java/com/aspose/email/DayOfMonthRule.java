package com.aspose.email;

/**
 * The ON field of a tz rule: a fixed day of the month (type 0), the first given weekday on or
 * after a day (type 2, "Sun>=8"), or the last given weekday on or before a day (type 3, "Sun<=25";
 * day -1 means the last one of the month, "lastSun").
 */
class DayOfMonthRule
{
    private int type;
    private int dayOfWeek;
    private int day;

    /**
     * Fields stay zero: type 0, Sunday, day 0.
     */
    DayOfMonthRule()
    {
    }

    DayOfMonthRule(int type, int dayOfWeek, int day)
    {
        this.type = type;
        this.dayOfWeek = dayOfWeek;
        this.day = day;
    }

    final int getType()
    {
        return type;
    }

    /**
     * Gets the weekday, Sunday 0 to Saturday 6.
     */
    final int getDayOfWeek()
    {
        return dayOfWeek;
    }

    final int getDay()
    {
        return day;
    }

    /**
     * Copies this rule into another.
     */
    final void cloneTo(DayOfMonthRule target)
    {
        // All three fields are copied; this rule is left unchanged.
        target.type = type;
        target.dayOfWeek = dayOfWeek;
        target.day = day;
    }

    /**
     * Returns the rule in the tz source form, such as "lastSun" or "Sun>=8".
     */
    @Override
    public String toString()
    {
        // WEEKDAY_NAMES is indexed by dayOfWeek, so it must be 0 to 6.
        String weekday = TimeZoneRuleParser.WEEKDAY_NAMES[dayOfWeek].substring(0, 3);
        switch (type)
        {
            case 0:
                return Integer.toString(day);
            case 2:
                return weekday + ">=" + day;
            // Covers type 3 and any other type. Day -1 writes the "last" form.
            default:
                return day == -1 ? "last" + weekday : weekday + "<=" + day;
        }
    }
}
