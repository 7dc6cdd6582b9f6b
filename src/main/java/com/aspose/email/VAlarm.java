package com.aspose.email;

/**
 * VALARM component fired a duration before or after its event.
 */
class VAlarm extends AlarmComponent
{
    public VAlarm(TriggerValue triggerValue)
    {
        // The trigger is handed to AlarmComponent as given.
        super(triggerValue);
    }
}
