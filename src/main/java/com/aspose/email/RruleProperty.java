package com.aspose.email;

/**
 * RRULE property: the rule a recurring component repeats by.
 */
class RruleProperty extends ICalProperty
{
    private RuleParts rule;

    public RruleProperty(ParameterList parameters, String value)
    {
        this("RRULE", parameters, value);
    }

    protected RruleProperty(String name, ParameterList parameters, String value)
    {
        super(name, parameters);
        setValue(value);
    }

    /**
     * Gets the rule.
     */
    public final RuleParts getRecurrence()
    {
        // Set by setValue, which every constructor calls.
        return rule;
    }

    /**
     * Gets the rule as text, such as "FREQ=DAILY;COUNT=5".
     */
    public final String getRuleValue()
    {
        return rule.toString();
    }

    /**
     * Turns the rule into the recurrence pattern of an appointment: a daily, weekly, monthly or
     * yearly pattern with the interval and the count or end date; null for other frequencies.
     */
    static RecurrencePattern toRecurrencePattern(RruleProperty property)
    {
        RuleParts parts = property.getRecurrence();
        RecurrencePattern pattern;
        switch (parts.getFrequency())
        {
            case Frequency.Daily:
                pattern = new DailyRecurrencePattern();
                break;
            case Frequency.Weekly:
                pattern = new WeeklyRecurrencePattern();
                break;
            case Frequency.Monthly:
                pattern = new MonthlyRecurrencePattern();
                break;
            case Frequency.Yearly:
                YearlyRecurrencePattern yearly = new YearlyRecurrencePattern();
                // Only the first BYMONTH entry is used.
                if (!parts.getByMonth().isEmpty())
                    yearly.setStartMonth(parts.getByMonth().get_Item(0));
                // Read only when present, so otherwise the start offset keeps its default.
                if (parts.get("BYMONTHDAY") != null)
                    yearly.setStartOffset(parts.getInt("BYMONTHDAY", 1));
                pattern = yearly;
                break;
            default:
                // Any other frequency has no pattern here.
                return null;
        }
        // The interval, count and end date are read last, in the same way for all four kinds.
        pattern.readRule(parts);
        return pattern;
    }

    @Override
    protected void setValue(String value)
    {
        // getValue rebuilds the text from the parsed rule, not from the text given here.
        rule = RuleParts.parse(value);
    }

    @Override
    protected String getValue()
    {
        return rule.toString();
    }
}
