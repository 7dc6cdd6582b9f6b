package com.aspose.email;

/**
 * A reminder of an appointment: when it fires, what it does and the text it shows.
 */
class AppointmentReminder
{
    private final ReminderTrigger trigger;
    private final String action;
    private final String description;

    /**
     * Reads a reminder from a VALARM component.
     */
    AppointmentReminder(AlarmComponent alarm)
    {
        trigger = new ReminderTrigger(alarm.getTrigger());
        // A VALARM without ACTION or DESCRIPTION leaves the field null.
        action = alarm.getAction() != null ? alarm.getAction().getValue() : null;
        description = alarm.getDescription() != null ? alarm.getDescription().getValue() : null;
    }

    /**
     * Writes the reminder as a VALARM component.
     */
    final AlarmComponent toAlarm()
    {
        AlarmComponent alarm = new AlarmComponent();
        alarm.getProperties().addProperty(trigger.toTriggerData());
        // A missing action is written as DISPLAY, so a reminder read with no ACTION gets one when
        // it is saved.
        alarm.getProperties().addProperty(new ActionProperty(null, action != null ? action : "DISPLAY"));
        if (description != null)
            alarm.getProperties().addProperty(new DescriptionProperty(description));
        return alarm;
    }
}
