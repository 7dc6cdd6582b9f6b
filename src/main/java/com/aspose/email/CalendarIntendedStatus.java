/*
 * Gives the vendor intended-status line, the busy status the organizer means, as a value property
 * under one fixed name with four ready instances.
 */
package com.aspose.email;

/**
 * Vendor busy status the organizer intends: FREE, TENTATIVE, BUSY or OOF.
 */
class CalendarIntendedStatus extends ValueProperty
{
    public static final CalendarIntendedStatus FREE = new CalendarIntendedStatus("FREE");
    public static final CalendarIntendedStatus TENTATIVE = new CalendarIntendedStatus("TENTATIVE");
    public static final CalendarIntendedStatus BUSY = new CalendarIntendedStatus("BUSY");
    public static final CalendarIntendedStatus OOF = new CalendarIntendedStatus("OOF");

    public CalendarIntendedStatus(ParameterList parameters, String value)
    {
        super("X-MICROSOFT-CDO-INTENDEDSTATUS", parameters, value);
    }

    /**
     * Private, so the four instances are its only callers; other code uses the parameter
     * constructor.
     */
    private CalendarIntendedStatus(String value)
    {
        super("X-MICROSOFT-CDO-INTENDEDSTATUS", null, value);
    }
}
