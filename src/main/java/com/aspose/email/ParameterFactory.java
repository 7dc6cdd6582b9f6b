package com.aspose.email;

/**
 * Builds the typed parameter object for a parameter name read from iCalendar text.
 */
class ParameterFactory
{
    private static final ParameterFactory INSTANCE = new ParameterFactory();

    private ParameterFactory()
    {
    }

    /**
     * Gets the shared factory.
     */
    public static ParameterFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Creates the parameter for a name and its raw value; unknown names keep the value as text.
     */
    public final Parameter createParameter(String name, String value)
    {
        // Names match in any case: "cn" and "CN" both give a common name parameter.
        String key = name.toUpperCase();
        switch (key)
        {
            case "ALTREP":
                return new AltRepProperty(value);
            case "CN":
                return new CommonNameParameter(value);
            case "CUTYPE":
                return new CuType(value);
            case "FBTYPE":
                return new FreeBusyType(value);
            case "FMTTYPE":
                return new FormatTypeProperty(value);
            case "LANGUAGE":
                return new LanguageProperty(value);
            case "MEMBER":
                return new MemberPropertyValue(value);
            case "PARTSTAT":
                return new ParticipationStatusParameter(value);
            case "RANGE":
                return new RecurrenceRangeType(value);
            case "RELATED":
                return new AlarmTrigger.RelatedParameter(value);
            case "ROLE":
                return new RoleParameter(value);
            case "RSVP":
                return new RsvpParameter(value);
            case "TZID":
                return new TzidParameter(value);
            case "VALUE":
                return new ParameterNames(value);
            default:
                // An unknown name keeps its upper-cased form, so it is written back in upper case.
                return new TextParameter(key, value);
        }
    }

    /**
     * A parameter kept as plain text, such as X-FILENAME or ENCODING.
     */
    static final class TextParameter extends Parameter
    {
        private final String value;

        TextParameter(String name, String value)
        {
            super(name);
            // The value is kept without quotes; Parameter.toString adds them again when the value
            // needs them.
            this.value = IcalText.unquote(value);
        }

        @Override
        protected String getValue()
        {
            return value;
        }
    }
}
