/*
 * Gives the vendor busy-status line of an event as a value property under one fixed name, with
 * four ready instances that carry no parameters.
 */
package com.aspose.email;

/**
 * Vendor busy status of an event: FREE, TENTATIVE, BUSY or OOF.
 */
class CalendarBusyStatus extends ValueProperty
{
    public static final CalendarBusyStatus FREE = new CalendarBusyStatus("FREE");
    public static final CalendarBusyStatus TENTATIVE = new CalendarBusyStatus("TENTATIVE");
    public static final CalendarBusyStatus BUSY = new CalendarBusyStatus("BUSY");
    public static final CalendarBusyStatus OOF = new CalendarBusyStatus("OOF");

    public CalendarBusyStatus(String value)
    {
        super("X-MICROSOFT-CDO-BUSYSTATUS", null, value);
    }

    /**
     * Keeps the parameters read from a parsed line beside the value.
     */
    public CalendarBusyStatus(ParameterList parameters, String value)
    {
        super("X-MICROSOFT-CDO-BUSYSTATUS", parameters, value);
    }
}
