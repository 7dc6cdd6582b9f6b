package com.aspose.email;

import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.system.exceptions.ArgumentException;

/** 
 <p>Provides save options for ICS format. </p>
*/
public final class IcsSaveOptions extends AppointmentSaveOptions {
    public static IcsSaveOptions getDefault(){ return new IcsSaveOptions(0); }
    /** 
	 Use Action property instead.
	 
	 Method the ics file sets, one of the {@link AppointmentAction} values.
     
	@return The Method.
	@deprecated Use {@link #getAction()} instead.
	*/
	@Deprecated
	public final int getMethod()
	{
		return action;
	}

	/**
	 Use Action property instead.
	 
	 Method the ics file sets, one of the {@link AppointmentAction} values.
     
	@param value The Method value.
	@deprecated Use {@link #setAction(int)} instead.
	*/
	@Deprecated
	public final void setMethod(int value)
	{
		// Rejects values that are not AppointmentAction members with ArgumentException, leaving
		// the action unchanged.
		if (!com.aspose.email.system.Enum.isDefined(Operators.typeOf(AppointmentAction.class), value))
		{
			throw new com.aspose.email.system.exceptions.ArgumentException("value is not defined in the " + "AppointmentAction" + " enum", "value");
		}
		action = (int)value;
	}

	private int action;

	/** 
	 Action the ics file sets, one of the {@link AppointmentAction} values.
     
	 @return The Action.
	*/
	public final  int getAction()
	{
		return action;
	}
	/** 
	 Action the ics file sets, one of the {@link AppointmentAction} values.
	 @param value Value for Action
	*/
	public final  void setAction(int value)
	{
		if (!com.aspose.email.system.Enum.isDefined(Operators.typeOf(AppointmentAction.class), value))
		{
			throw new com.aspose.email.system.exceptions.ArgumentException("value is not defined in the " + "AppointmentAction" + " enum", "value");
		}
		action = (int)value;
	}

	/** 
	 Constructor for IcsSaveOptions class. 
	*/
	public IcsSaveOptions()
	{
		// Passes 0 to the base constructor; action keeps its default until a setter runs.
		super(0);
	}

	/** 
	 Constructor for IcsSaveOptions class. 
	 
	 @param method The appointment action, one of the {@link AppointmentAction} values
	*/
	public IcsSaveOptions(int method)
	{
		// The value goes through setAction, so an undefined action throws.
		this();
		this.setAction(method);
	}

	/** 
	 Identifier of the product that generated the file, of the form
	 -//manufacturer//product version//language.
     
	 <p>The default is -//Example Vendor//iCalendar Builder (v3.0)//EN.</p>
	*/
	private String productId = "-//Example Vendor//iCalendar Builder (v3.0)//EN";
	public final String getProductId()
	{
		return productId;
	}
	public final void setProductId(String value)
	{
		productId = value;
	}

	/**
	 * -1 is the default sequence number used until a value is set.
	 */
	private int sequenceId = -1;

	/** 
	 @return The sequence number representing the version of the calendar object.
	*/
	public final int getSequenceId()
	{
		return sequenceId;
	}
	public final void setSequenceId(int value)
	{
		sequenceId = value;
	}

	private int methodType;

	/** 
	 @return The methodType.
	*/
	public final int getMethodType()
	{
		return methodType;
	}
	public final void setMethodType(int value)
	{
		methodType = value;
	}

	private String startTimeZone;

	/** 
	 Gets or sets the start time-zone details.
	 
	 @return The startTimeZone.
	 <p>Sample value:</p>
	 <p>BEGIN:VTIMEZONE</p>
	 <p>TZID:India Standard Time</p>
	 <p>BEGIN:STANDARD</p>
	 <p>TZOFFSETFROM:+0530</p>
	 <p>TZOFFSETTO:+0530</p>
	 <p>DTSTART:20050717</p>
	 <p>END:STANDARD</p>
	<p>END:VTIMEZONE</p> 
	
	*/
	public final String getStartTimeZone()
	{
		return startTimeZone;
	}
	public final void setStartTimeZone(String value)
	{
		startTimeZone = value;
	}

	private String endTimeZone;

	/** 
	 Gets or sets the end time-zone details.
	 
	 @return The EndTimeZone.
	 <p>Sample value:</p>
	 <p>BEGIN:VTIMEZONE</p>
	 <p>TZID:(GMT-05:00) Eastern Time (US Canada)</p>
	 <p>BEGIN:STANDARD</p>
	 <p>TZOFFSETFROM:-0500</p>
	 <p>TZOFFSETTO:-0500</p>
	 <p>DTSTART:20050717</p>
	 <p>END:STANDARD</p>
	<p>END:VTIMEZONE</p> 
	
	*/
	public final String getEndTimeZone()
	{
		return endTimeZone;
	}
	public final void setEndTimeZone(String value)
	{
		endTimeZone = value;
	}

	/**
	 * Defaults to true.
	 */
	private boolean createNew = true;

	/** 
	 @return The CreateNew.
	*/
	public final boolean getCreateNew()
	{
		return createNew;
	}
	public final void setCreateNew(boolean value)
	{
		createNew = value;
	}
}
