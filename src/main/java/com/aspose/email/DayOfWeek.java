package com.aspose.email;

/**
 * Days of the week, numbered from Sunday (0) as DateTime.getDayOfWeek gives them.
 */
final class DayOfWeek extends com.aspose.email.system.Enum
{
	/**
	 * Keep 0 to 6 in this order; DayOfMonthRule stores weekdays in the same numbering.
	 */
	static
	{
		register(new SimpleEnum(DayOfWeek.class, Integer.class)
		{
			{
				addConstant("Sunday", 0L);
				addConstant("Monday", 1L);
				addConstant("Tuesday", 2L);
				addConstant("Wednesday", 3L);
				addConstant("Thursday", 4L);
				addConstant("Friday", 5L);
				addConstant("Saturday", 6L);
			}
		});
	}

	private DayOfWeek()
	{
	}
}
