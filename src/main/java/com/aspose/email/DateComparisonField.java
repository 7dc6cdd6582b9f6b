package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 * A date field of a message (sent or received date) that a query compares with a date.
 */
public final class DateComparisonField extends ComparisonField
{
	DateComparisonField(String fieldName, MailQueryBuilder mailQueryBuilder)
	{
		super(fieldName, mailQueryBuilder);
	}

	/**
	 * The equals(Date) method below is an overload that returns a query; it does not override
	 * Object.equals, so this hashCode only keeps the superclass behaviour.
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Returns a query condition: the field is on the day of the date.
	 */
	public MailQuery equals(Date value)
	{
		return buildQuery(value, "=");
	}

	/**
	 * Returns a query condition: the field is not on the day of the date.
	 */
	public MailQuery notEquals(Date value)
	{
		return buildQuery(value, "!=");
	}

	/**
	 * Returns a query condition: the field is before the day of the date.
	 */
	public MailQuery before(Date value)
	{
		return buildQuery(value, "<");
	}

	/**
	 * Returns a query condition: the field is on or before the day of the date.
	 */
	public MailQuery beforeOrEqual(Date value)
	{
		return buildQuery(value, "<=");
	}

	/**
	 * Returns a query condition: the field is on or after the day of the date.
	 */
	public MailQuery since(Date value)
	{
		return buildQuery(value, ">=");
	}

	/**
	 * Returns a query condition: the field is after the day of the date.
	 */
	public MailQuery after(Date value)
	{
		return buildQuery(value, ">");
	}

	/**
	 * The date is written as a day, "dd-MMM-yyyy" (as in RFC 3501 searches).
	 */
	private MailQuery buildQuery(Date value, String op)
	{
		// Only the day is kept and the time of day is dropped, so "before" means before the start
		// of that day.
		return createKey(this.FieldName, DateTime.fromJava(value).toString("dd-MMM-yyyy"), op);
	}
}
