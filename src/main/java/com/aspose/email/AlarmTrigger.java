package com.aspose.email;

/**
 * TRIGGER property: when an alarm fires, either a duration from the start or end of its item
 * or, with VALUE=DATE-TIME, an absolute UTC time.
 */
class AlarmTrigger extends ICalProperty
{
    /**
     * After any constructor other than the no-argument one, or after any setter, at most one of
     * duration and dateTime is non-null.
     */
    private TriggerValue duration;
    private PropertyContent dateTime;

    public AlarmTrigger()
    {
        super("TRIGGER");
    }

    public AlarmTrigger(ParameterList parameters, String value)
    {
        // The parameters are stored before setValue runs, because setValue chooses how to parse
        // the text from the VALUE parameter.
        super("TRIGGER", parameters);
        setValue(value);
    }

    public AlarmTrigger(TriggerValue duration)
    {
        super("TRIGGER");
        this.duration = duration;
    }

    public AlarmTrigger(PropertyContent dateTime)
    {
        super("TRIGGER");
        this.dateTime = dateTime;
        // This marks the property VALUE=DATE-TIME, so that setValue reads its text back as an
        // absolute time.
        getParameters().put(ParameterNames.DATE_TIME);
    }

    /**
     * Gets the duration, or null for an absolute trigger.
     */
    public final TriggerValue getDuration()
    {
        return duration;
    }

    /**
     * Sets the duration and drops any absolute time.
     */
    public final void setTriggerValue(TriggerValue value)
    {
        duration = value;
        dateTime = null;
        // VALUE is removed so that the text is no longer parsed as an absolute time.
        getParameters().removeParameter("VALUE");
    }

    /**
     * Gets the absolute time, or null for a duration.
     */
    public final PropertyContent getDateTimeValue()
    {
        return dateTime;
    }

    /**
     * Gets the RELATED parameter, adding RELATED=START when there is none.
     */
    public final RelatedParameter getRelatedParameter()
    {
        Parameter parameter = getParameter("RELATED");
        // A RELATED read as a plain Parameter is rebuilt as a RelatedParameter from the same text
        // and put back. A missing one becomes START.
        if (!(parameter instanceof RelatedParameter))
        {
            parameter = new RelatedParameter(parameter == null ? "START" : parameter.getValue());
            getParameters().put(parameter);
        }
        return (RelatedParameter) parameter;
    }

    @Override
    protected void setValue(String value)
    {
        // Any other VALUE, or none at all, is parsed as a duration.
        if (ParameterNames.DATE_TIME.matches(getParameter("VALUE")))
        {
            dateTime = new PropertyContent(value, (TimeZoneInfo) null);
            duration = null;
        }
        else
        {
            duration = new TriggerValue(value);
            dateTime = null;
        }
    }

    @Override
    protected String getValue()
    {
        // An absolute trigger with no time set gives empty text.
        return duration != null ? duration.toString() : IcalText.toStringOrEmpty(dateTime);
    }

    /**
     * RELATED parameter: START or END, one of the ReminderRelativeTo values.
     */
    static final class RelatedParameter extends Parameter
    {
        private int value;

        RelatedParameter(String text)
        {
            super("RELATED");
            // Only END, in any case and with quotes removed, gives END. Any other text, unknown
            // values included, gives START.
            value = "END".equalsIgnoreCase(IcalText.unquote(text)) ? ReminderRelativeTo.END : ReminderRelativeTo.START;
        }

        /**
         * Sets START or END, one of the ReminderRelativeTo values.
         */
        void setValue(int value)
        {
            this.value = value;
        }

        @Override
        protected String getValue()
        {
            return value == ReminderRelativeTo.END ? "END" : "START";
        }
    }
}
