package com.aspose.email;

import com.aspose.email.system.TimeSpan;

/**
 * One Rule line of the tz source: in which years (FROM, TO, TYPE) a change happens on the
 * month, day and time of the base rule, and the daylight saving (SAVE) it brings.
 */
class TimeZoneRule extends RecurrenceRule2
{
    private String name;
    private int fromYear;
    private int toYear;
    private int yearType;
    /**
     * One TimeSpan for the rule's life: setSave writes into it, and getSave returns this object
     * itself, not a copy.
     */
    private final TimeSpan save = new TimeSpan();
    private String letters;
    private String fileName;
    private int lineNumber;

    final String getName()
    {
        return name;
    }

    final void setName(String value)
    {
        name = value;
    }

    final int getFromYear()
    {
        return fromYear;
    }

    final void setFromYear(int value)
    {
        fromYear = value;
    }

    final int getToYear()
    {
        return toYear;
    }

    final void setToYear(int value)
    {
        toYear = value;
    }

    /**
     * Sets which years between FROM and TO apply, as TimeZoneRuleParser.isYearOfType reads it.
     */
    final void setYearType(int value)
    {
        yearType = value;
    }

    /**
     * Gets the daylight saving added while this rule is in effect.
     */
    final TimeSpan getSave()
    {
        return save;
    }

    final void setSave(TimeSpan value)
    {
        // Copies the value in, so the caller's TimeSpan is not held and getSave never returns
        // null.
        value.CloneTo(save);
    }

    final void setLetters(String value)
    {
        letters = value;
    }

    final void setFileName(String value)
    {
        fileName = value;
    }

    final void setLineNumber(int value)
    {
        lineNumber = value;
    }

    /**
     * Whether the rule makes a change in the given year.
     */
    final boolean appliesTo(int year)
    {
        // Both ends are inclusive: a rule for 2000-2010 applies to 2000 and to 2010. The year type
        // may still reject a year in between.
        return year >= fromYear && year <= toYear && TimeZoneRuleParser.isYearOfType(year, yearType);
    }

    @Override
    public String toString()
    {
        // Ends with the file and line of the Rule line. Fields never set print as null or 0.
        return name + " " + fromYear + "-" + toYear + " " + super.toString() + " " + letters + " (" + fileName + ":" + lineNumber + ")";
    }
}
