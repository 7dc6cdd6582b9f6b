package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 * Recurrence pattern for weekly events.
 */
public class WeeklyRecurrencePattern extends RecurrencePattern
{
    /**
     * Creates a pattern that ends on a date.
     */
    public WeeklyRecurrencePattern(Date endDate)
    {
        // The java.util.Date is turned into the library's DateTime before the base pattern gets
        // it.
        super(DateTime.fromJava(endDate));
    }

    /**
     * Creates a pattern that ends after a number of occurrences.
     */
    public WeeklyRecurrencePattern(int occurs)
    {
        super(occurs);
    }

    /**
     * Package-private and sets no end here.
     */
    WeeklyRecurrencePattern()
    {
    }
}
