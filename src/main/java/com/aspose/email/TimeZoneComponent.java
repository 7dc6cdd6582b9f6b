package com.aspose.email;

abstract class TimeZoneComponent extends Component implements java.lang.Comparable
{

	public DtStartProperty getDtStart()
	{
		return (DtStartProperty)getProperty("DTSTART");
	}

	public TzoffsetFromProperty getTzOffsetFrom()
	{
		return (TzoffsetFromProperty)getProperty("TZOFFSETFROM");
	}

	public TzoffsetToProperty getTzOffsetTo()
	{
		return (TzoffsetToProperty)getProperty("TZOFFSETTO");
	}

	protected TimeZoneComponent(String identifier)
	{
		super(identifier);
	}

	protected TimeZoneComponent(String identifier, PropertyList properties)
	{
		super(identifier, properties);
	}

	/**
	 * Compares the DTSTART of this {@link TimeZoneComponent} with that of another one.
	 * A null component, or a component without DTSTART, sorts before one that has it.
	 */
	public final int compareStart(TimeZoneComponent other)
	{
		// Returns 1, so this component sorts after a null one; the inline note states the reverse.
		if (other == null)
			return 1; // null sorts before any component

		DtStartProperty thisDtStart = (DtStartProperty)getProperty("DTSTART");
		DtStartProperty otherDtStart = (DtStartProperty)other.getProperty("DTSTART");

		// A missing DTSTART here returns -1 even when the other also lacks one, so two such
		// components are not treated as equal.
		if (thisDtStart == null)
		{
			// a null DtStart is less than a non-null one.
			return -1;
		}

		if (otherDtStart == null)
			return 1;

		return thisDtStart.getDateValue().getDateTime().compareTo(
			otherDtStart.getDateValue().getDateTime().Clone());
	}

	@Override
	public int compareTo(Object other)
	{
		return compareStart((TimeZoneComponent)other);
	}

}
