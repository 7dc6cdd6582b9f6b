package com.aspose.email;

/**
 * A field of a message that a query compares with a value; each comparison adds its query to the
 * builder that owns the field.
 */
public abstract class ComparisonField
{
	/**
	 * The name of the field in the query text.
	 */
	final String FieldName;

	private final MailQueryBuilder builder;

	ComparisonField(String fieldName, MailQueryBuilder builder)
	{
		this.FieldName = fieldName;
		this.builder = builder;
	}

	/**
	 * Makes the query "field operator value" and adds it to the queries of the builder.
	 */
	final MailQuery createKey(String fieldName, String value, String op)
	{
		// Each call adds a query to the builder, even if the caller drops the result. It uses
		// fieldName, not FieldName.
		MailQuery query = new MailQuery(fieldName, value, op);
		builder.getQueries().addItem(query);
		return query;
	}
}
