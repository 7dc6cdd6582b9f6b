package com.aspose.email;

/**
 * The iCalendar METHOD of an appointment (RFC 5546).
 */
public final class AppointmentMethodType extends com.aspose.email.system.Enum
{
    /**
     * This type cannot be instantiated. Methods are passed as the int constants, for example in
     * Appointment.method.
     */
    private AppointmentMethodType()
    {
    }

    /**
     * No method.
     */
    public static final int None = 0;

    /**
     * PUBLISH: the appointment is only published.
     */
    public static final int Publish = 1;

    /**
     * REQUEST: attendees are invited.
     */
    public static final int Request = 2;

    /**
     * REPLY: an attendee answers.
     */
    public static final int Reply = 3;

    /**
     * ADD: occurrences are added.
     */
    public static final int Add = 4;

    /**
     * CANCEL: the appointment is cancelled.
     */
    public static final int Cancel = 5;

    /**
     * REFRESH: the latest version is asked for.
     */
    public static final int Refresh = 6;

    /**
     * COUNTER: an attendee proposes changes.
     */
    public static final int Counter = 7;

    /**
     * DECLINECOUNTER: a proposal is declined.
     */
    public static final int DeclineCounter = 8;

    static
    {
        // The names and values registered here must match the constants above, which run from 0 to
        // 8 with no gaps.
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(AppointmentMethodType.class, Integer.class)
        {
            {
                // None is 0, the default of an int field, so a method that was never set reads as
                // None.
                addConstant("None", 0L);
                addConstant("Publish", 1L);
                addConstant("Request", 2L);
                addConstant("Reply", 3L);
                addConstant("Add", 4L);
                addConstant("Cancel", 5L);
                addConstant("Refresh", 6L);
                addConstant("Counter", 7L);
                addConstant("DeclineCounter", 8L);
            }
        });
    }
}
