package com.aspose.email;

/**
 * CN parameter: the common name of a calendar user.
 */
class CommonNameParameter extends Parameter
{
    private final String value;

    public CommonNameParameter(String value)
    {
        super("CN");
        // Stored as IcalText.unquote returns it; getValue adds no quotes back.
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
