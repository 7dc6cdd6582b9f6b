package com.aspose.email;

/**
 * RSVP parameter: whether a reply is expected.
 */
class RsvpParameter extends Parameter
{
    public static final RsvpParameter DEFAULT = new RsvpParameter("TRUE");

    private final String value;

    public RsvpParameter(String value)
    {
        super("RSVP");
        // The value is stored as IcalText.unquote gives it back, and getValue returns it
        // unchanged.
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
