package com.aspose.email;

/** 
 Specifies enumerated constants used to describe a Log level.
*/
public class LogLevel
{
	/*Trace log level.*/
	public static final LogLevel Trace;

	/*Debug log level.*/
	public static final LogLevel Debug;

	/*Information log level.*/
	public static final LogLevel Information;

	/*Warning log level.*/
	public static final LogLevel Warning;

	/*Error log level.*/
	public static final LogLevel Error;

	/*Fatal log level.*/
	public static final LogLevel Fatal;
	private int ordinal;
	private final String name;

	static
	{
		// Ordinals follow declaration order, from Trace = 0 to Fatal = 5. All comparisons rely on
		// this order.
		int currentValue = 0;
		Trace = new LogLevel("Trace", currentValue++);
		Debug = new LogLevel("Debug", currentValue++);
		// The display name is "Info" and "Warn" for these two levels, which differs from the field
		// names.
		Information = new LogLevel("Info", currentValue++);
		Warning = new LogLevel("Warn", currentValue++);
		Error = new LogLevel("Error", currentValue++);
		Fatal = new LogLevel("Fatal", currentValue++);
		values = new LogLevel[] {Trace,Debug,Information,Warning,Error,Fatal};
		// These are assigned after values is filled, giving Fatal as the highest level and Trace
		// as the lowest.
		maxLevel = LogLevel.values[LogLevel.values.length - 1];
		minLevel = LogLevel.values[0];
	}

	private static final LogLevel []values;

	private LogLevel(String str, int ordinal)
	{
		name = str;
		this.ordinal = ordinal;
	}

	static final LogLevel minLevel;
	static final LogLevel maxLevel;

	int getOrdinal()
	{
		return ordinal;
	}

	/** 
	 Returns a value indicating whether the level on the left side is less than or equal to the level on the right.
	 
	* @param l1 First LogLevel object.
	* @param l2 Second LogLevel object.
	* @return true if the value on the left side is less than or equal to the level on the right side; 
	* otherwise, false.
	*/

	public static boolean op_LessThanOrEqual(LogLevel l1, LogLevel l2)
	{
		return l1.getOrdinal() <= l2.getOrdinal();
	}

	/** 
	 Returns a value indicating whether the level on the left side is greater then or equal to the level on the right side.
	 
	* @param l1 First LogLevel object.
	* @param l2 Second LogLevel object.
	* @return true if the value on the left side is greater than or equal to the level on the right side; otherwise, false.
	*/

	public static boolean op_GreaterThanOrEqual(LogLevel l1, LogLevel l2)
	{
		return l1.getOrdinal() >= l2.getOrdinal();
	}

	/** 
	 Returns a value indicating whether the level on the left side is less then the level on the right side.
	 
	* @param l1 First LogLevel object.
	* @param l2 Second LogLevel object.
	* @return true if the value on the left side is less than the level on the right side; otherwise, false.
	*/

	public static boolean op_LessThan(LogLevel l1, LogLevel l2)
	{
		return l1.getOrdinal() < l2.getOrdinal();
	}

	/** 
	 Returns a value indicating whether the level on the left side is greater then the level on the right side.
	 
	* @param l1 First LogLevel object.
	* @param l2 Second LogLevel object.
	* @return true if the value on the left side is greater than the level on the right side; otherwise, false.
	*/

	public static boolean op_GreaterThan(LogLevel l1, LogLevel l2)
	{
		return l1.getOrdinal() > l2.getOrdinal();
	}

	/** 
	 Returns a string representation of the LogLevel object.
	 
	* @return String representation.
	*/

	@Override
	public String toString()
	{
		return name;
	}


	/**
	 * Returns the ordinal difference, negative when this level is lower. A non-LogLevel argument
	 * throws ClassCastException.
	 */
	public int compareTo(Object o)
	{
		LogLevel op2=(LogLevel)o;
		return getOrdinal() - op2.getOrdinal();
	}
}
