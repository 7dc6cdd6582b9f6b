/*
 * Builds a daily recurrence rule ending either at a date or after a number of occurrences, with an
 * optional interval; Date arguments are converted to DateTime and handed to RecurrencePattern.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;

import java.util.Date;

/**
 * Represents type of recurrence appointment.
 */
public class DailyRecurrencePattern extends RecurrencePattern
{
	private int interval = 1;

	public DailyRecurrencePattern(Date endDate)
	{
		this(DateTime.fromJava(endDate));
	}

	DailyRecurrencePattern(DateTime endDate)
	{
		super(endDate.Clone());
	}

	public DailyRecurrencePattern(int occurs)
	{
		super(occurs);
	}

	public DailyRecurrencePattern(Date endDate, int interval)
	{
		this(DateTime.fromJava(endDate), interval);
	}

	DailyRecurrencePattern(DateTime endDate, int interval)
	{
		super(endDate.Clone(), interval);
		// The check runs after the superclass has already received the interval; zero is accepted
		// and only negative values throw.
		if (interval < 0)
		{
			throw new ArgumentException("Interval should be >= 0.");
		}
	}
	
	public DailyRecurrencePattern(int occurs, int interval)
	{
		super(occurs, interval);
		if (interval < 0)
		{
			throw new ArgumentException("Interval should be >= 0.");
		}
	}

	DailyRecurrencePattern()
	{
	}
}
