/*
 * Holds the PARTSTAT parameter of an attendee as its value text, which getValue returns for the
 * base Parameter.
 */
package com.aspose.email;

/**
 * PARTSTAT parameter: how an attendee answered.
 */
class ParticipationStatusParameter extends Parameter
{
    public static final ParticipationStatusParameter NEEDS_ACTION = new ParticipationStatusParameter("NEEDS-ACTION");

    private final String value;

    public ParticipationStatusParameter(String value)
    {
        super("PARTSTAT");
        // The text goes through IcalText.unquote once, when built.
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
