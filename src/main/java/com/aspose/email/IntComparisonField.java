/*
 * Builds mail query conditions that compare a named field with an int. Each operator method passes
 * the field name, the decimal text of the value and an operator string such as "<=" to createKey.
 */
package com.aspose.email;

public final class IntComparisonField extends ComparisonField
{
	IntComparisonField(String fieldName, MailQueryBuilder mailQueryBuilder) 
	{
		super(fieldName,mailQueryBuilder);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
		
	}

	/**
	 * Takes an int and returns a query, so it overloads Object.equals instead of overriding it.
	 */
	public MailQuery equals(int value)
	{
		return buildQuery(this.FieldName, value, "=");
	}
	
	public MailQuery notEquals(int value)
	{
		return buildQuery(this.FieldName, value, "!=");
	}
	
	public MailQuery less(int value)
	{
		return buildQuery(this.FieldName, value, "<");
	}
	
	public MailQuery greater(int value)
	{
		return buildQuery(this.FieldName, value, ">");
	}
	
	public MailQuery lessOrEqual(int value)
	{
		return buildQuery(this.FieldName, value, "<=");
	}
	
	public MailQuery greaterOrEqual(int value)
	{
		return buildQuery(this.FieldName, value, ">=");
	}
	
	private MailQuery buildQuery(String fieldName, int value, String op)
	{
		// Integer.toString gives plain decimal text, so -5 becomes "-5".
		return createKey(fieldName, Integer.toString(value), op);
	}
}
