package com.aspose.email;

/**
 * A text field of a message (subject, body, addresses) that a query compares with a text.
 */
public final class StringComparisonField extends ComparisonField
{
	StringComparisonField(String fieldName, MailQueryBuilder mailQueryBuilder)
	{
		super(fieldName, mailQueryBuilder);
	}

	@Override
	public int hashCode()
	{
		// The equals methods here take a String and build queries; they do not override
		// Object.equals, and hashCode stays as super's.
		return super.hashCode();
	}

	/**
	 * Returns a query condition: the field equals the text.
	 */
	public MailQuery equals(String value)
	{
		return buildQuery(value, "=");
	}

	/**
	 * Returns a query condition: the field does not equal the text.
	 */
	public MailQuery notEquals(String value)
	{
		return buildQuery(value, "!=");
	}

	/**
	 * Returns a query condition: the field contains the text.
	 */
	public MailQuery contains(String value)
	{
		return buildQuery(value, "Contains");
	}

	/**
	 * Returns a query condition: the field does not contain the text.
	 */
	public MailQuery notContains(String value)
	{
		return buildQuery(value, "NotContains");
	}

	/**
	 * A quote in the text is doubled, as the query text reads it.
	 */
	private MailQuery buildQuery(String value, String op)
	{
		// A null text compares with the empty text; O'Neil becomes O''Neil.
		return createKey(this.FieldName, value == null ? "" : value.replace("'", "''"), op);
	}
}
