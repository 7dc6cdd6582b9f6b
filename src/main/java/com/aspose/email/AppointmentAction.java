package com.aspose.email;

/**
 * What an iCalendar file does with an appointment.
 */
public final class AppointmentAction extends com.aspose.email.system.Enum
{
    private AppointmentAction()
    {
    }

    /**
     * Creates the appointment.
     */
    public static final int Create = 0;

    /**
     * Updates the appointment.
     */
    public static final int Update = 1;

    /**
     * Cancels the appointment.
     */
    public static final int Cancel = 2;

    static
    {
        // This registers each constant's name with its value. A constant added above needs a
        // matching addConstant here.
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(AppointmentAction.class, Integer.class)
        {
            {
                addConstant("Create", 0L);
                addConstant("Update", 1L);
                addConstant("Cancel", 2L);
            }
        });
    }
}
