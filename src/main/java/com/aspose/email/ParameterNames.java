package com.aspose.email;

/**
 * VALUE parameter: the type of a property value.
 */
class ParameterNames extends Parameter
{
    /**
     * Shared instances for the common value types; each is built with the text shown.
     */
    public static final ParameterNames DATE = new ParameterNames("DATE");
    public static final ParameterNames DATE_TIME = new ParameterNames("DATE-TIME");
    public static final ParameterNames BINARY = new ParameterNames("BINARY");

    private final String value;

    public ParameterNames(String value)
    {
        super("VALUE");
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return value;
    }

    /**
     * Whether the given parameter carries this value type, ignoring case; null gives false.
     */
    public final boolean matches(Parameter parameter)
    {
        // The parameter's own name is not compared, so any parameter whose value text matches in
        // any case gives true.
        return parameter != null && value.equalsIgnoreCase(parameter.getValue());
    }
}
