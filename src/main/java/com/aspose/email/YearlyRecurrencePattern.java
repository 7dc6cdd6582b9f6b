package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;

/** 
 Recurrence pattern for yearly events.
*/
public class YearlyRecurrencePattern extends RecurrencePattern
{
	/**
	 * -1 means no day of week is set; setStartOffset refuses a value while this field is positive.
	 */
	private int startDay;

    final int getRawStartDay()
    {
        return startDay;
    }

	private int startMonth;
	private int startOffset;

	private int startPosition;

	// Constructor
	public YearlyRecurrencePattern()
	{
		this.startOffset = 0;
		// The month defaults to the current month at construction, so two instances made at
		// different times may differ.
		this.startMonth = DateTime.getNow().getMonth();
        // -1 marks the day-of-week form as unused; the two-argument constructor keeps it.
        this.startDay = -1;

        this.startPosition = -1;
	}

	/** 
	 Creates new instance of YearlyRecurrencePattern class.
	 
	 @param startOffset Specifies the day of the month on which the event
	 occurs.
	 @param startMonth  Specifies the calendar month for the event
	 to occur.
	*/
	public YearlyRecurrencePattern(int startOffset, int startMonth)
	{
		// Runs the defaults first, so each field not passed in keeps its sentinel or the current
		// month.
		this();

		this.startOffset = startOffset;
		this.startMonth = startMonth;
	}
	/** 
	 Creates new instance of YearlyRecurrencePattern class.
	 
	 @param startDay The day of week.
	 @param startPosition The position of the day of week.
	 @param startMonth  Specifies the calendar month for the event
	 to occur.
	*/
	public YearlyRecurrencePattern(int startDay, int startMonth, int startPosition)
	{
		// The offset stays 0 here because this form is addressed by day of week and position.
		this();

        this.startDay = startDay;
		this.startMonth = startMonth;
		this.startPosition = startPosition;
	}
	
	/** 
	 Gets the day of week.
	 The default is -1.
	*/
	public final int getStartDay()
	{
		return this.startDay;
	}
	/** 
	 Sets the day of week.
	*/
	public final void setStartDay(int value)
	{
		this.startDay = value;
	}


	/** 
	 Gets the day of the month on which the event occurs.
	 Day of the month (1 - 31) on which occurance of the event happens. The default is 0.
	*/
	public final int getStartOffset()
	{
		return this.startOffset;
	}
	/** 
	 Sets the day of the month on which the event occurs.
	*/
	public final void setStartOffset(int value)
	{
		// Only 1 to 31 is accepted, even though the field itself starts at 0.
		if (value > 31 || value < 1)
		{
			throw new ArgumentException("value");
		}
		// An offset cannot be set once a positive position or day of week exists; the two forms
		// exclude each other.
		if (this.startPosition > 0 || this.startDay > 0)
		{
			throw new ArgumentException("value");
		}
		this.startOffset = value;
	}

	/** 
	 Gets the occurrence date of the event each period.
	 The default value is -1. 
	*/
	public final int getStartPosition()
	{
		return this.startPosition;
	}
	/** 
	 Sets the occurrence date of the event each period.
	*/
	public final void setStartPosition(int value)
	{
		this.startPosition = value;
	}

	/** 
	 Gets the calendar month for the event to occur.
	*/
	public final int getStartMonth()
	{
		return this.startMonth;
	}
	/** 
	 Sets the calendar month for the event to occur.
	*/
	public final void setStartMonth(int value)
	{
		this.startMonth = value;
	}
}
