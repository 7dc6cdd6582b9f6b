package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 * Recurrence pattern for monthly events.
 */
public class MonthlyRecurrencePattern extends RecurrencePattern
{
    /**
     * Creates a pattern that ends after a number of occurrences.
     */
    public MonthlyRecurrencePattern(int occurs)
    {
        super(occurs);
    }

    /**
     * Package-private, so code outside the package must give an occurrence count.
     */
    MonthlyRecurrencePattern()
    {
    }
}
