package com.aspose.email;

/**
 * VALARM component as read from iCalendar text.
 */
class AlarmComponent extends Alarm
{
    public AlarmComponent()
    {
    }

    public AlarmComponent(PropertyList properties)
    {
        super(properties);
    }

    public AlarmComponent(TriggerValue triggerValue)
    {
        super(triggerValue);
    }

    /**
     * Gets the ATTACH property, the sound an audio alarm plays.
     */
    public final AttachProperty getAttachment()
    {
        // This only delegates to getAttach of Alarm.
        return getAttach();
    }
}
