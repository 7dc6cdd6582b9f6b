package com.aspose.email;

/**
 * ROLE parameter: the part an attendee plays.
 */
class RoleParameter extends Parameter
{
    /**
     * Shared instances for the two common roles.
     */
    public static final RoleParameter REQUIRED_PARTICIPANT = new RoleParameter("REQ-PARTICIPANT");
    public static final RoleParameter OPTIONAL_PARTICIPANT = new RoleParameter("OPT-PARTICIPANT");

    private final String value;

    public RoleParameter(String value)
    {
        super("ROLE");
        // Stores the result of IcalText.unquote, not the value as passed.
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
