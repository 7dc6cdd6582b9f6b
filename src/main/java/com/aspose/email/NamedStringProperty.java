/*
 * iCalendar property named NAME that stores its value as a plain string and carries an on/off
 * flag.
 */
package com.aspose.email;

class NamedStringProperty extends ICalProperty implements Enableable
{
	private String value;

	public NamedStringProperty()
	{
		super("NAME");
	}

	public NamedStringProperty(ParameterList namedParams, String value)
	{
		super("NAME", namedParams);
		setValue(value);
	}

	@Override
	protected void setValue(String value)
	{
		this.value = value;
	}

	@Override
	protected String getValue()
	{
		return value;
	}

	/**
	 * A new property stays enabled until setEnabled(false) is called.
	 */
	private boolean flag = true;

	@Override
	public boolean isEnabled()
	{
		return flag;
	}

	@Override
	public void setEnabled(boolean value)
	{
		flag = value;
	}
}
