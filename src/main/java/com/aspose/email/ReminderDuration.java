package com.aspose.email;

/**
 * The duration of a reminder relative to the start or end of its item.
 */
public class ReminderDuration
{
    private final TriggerValue value;

    ReminderDuration(TriggerValue value)
    {
        // The value is kept as given; null is not rejected.
        this.value = value;
    }

    final TriggerValue getValue()
    {
        return value;
    }
}
