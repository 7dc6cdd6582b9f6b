package com.aspose.email;

/**
 * Base of the options for saving an appointment.
 */
public abstract class AppointmentSaveOptions
{
    private final int saveFormat;

    /**
     * The constructor is package-private, so only subclasses in this package set the format.
     */
    AppointmentSaveOptions(int saveFormat)
    {
        this.saveFormat = saveFormat;
    }

    /**
     * Gets the format the appointment is saved in; 0 is iCalendar.
     */
    public final int getSaveFormat()
    {
        return saveFormat;
    }
}
