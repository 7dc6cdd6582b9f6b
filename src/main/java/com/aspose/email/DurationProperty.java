/*
 * Represents the DURATION iCalendar property with its value held as a TriggerValue. Text is parsed
 * into a TriggerValue through setValue, either by the parameter-list constructor or by the caller.
 * getValue returns that value's text, or null when none is set.
 */
package com.aspose.email;

class DurationProperty extends ICalProperty
{
	private TriggerValue duration;

	public DurationProperty()
	{ super("DURATION"); }

	public DurationProperty(ParameterList params, String value)
	{ super("DURATION", params); setValue(value); }

	public DurationProperty(TriggerValue value)
	{ super("DURATION"); duration = value; }

	final TriggerValue getDurationValue()
	{ return duration; }

	public final TriggerValue getDuration()
	{ return this.getDurationValue(); }

    @Override
	protected void setValue(String value)
	{ duration = new TriggerValue(value); }

    @Override
	protected String getValue()
	{ return duration == null ? null : duration.toString(); }
}
