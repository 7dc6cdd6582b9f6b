package com.aspose.email;

/**
 * How often a recurrence rule repeats (the FREQ rule part).
 */
public final class Frequency extends com.aspose.email.system.Enum
{
    /**
     * Private because the class only holds constants and is never instantiated.
     */
    private Frequency()
    {
    }

    /** No frequency set. */
    public static final int None = 0;
    /** Every second. */
    public static final int Secondly = 1;
    /** Every minute. */
    public static final int Minutely = 2;
    /** Every hour. */
    public static final int Hourly = 3;
    /** Every day. */
    public static final int Daily = 4;
    /** Every week. */
    public static final int Weekly = 5;
    /** Every month. */
    public static final int Monthly = 6;
    /** Every year. */
    public static final int Yearly = 7;

    /**
     * Registration maps each name to its number, so every name and value here must match the
     * constant above, e.g. "Weekly" to 5.
     */
    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(Frequency.class, Integer.class)
        {
            {
                addConstant("None", 0L);
                addConstant("Secondly", 1L);
                addConstant("Minutely", 2L);
                addConstant("Hourly", 3L);
                addConstant("Daily", 4L);
                addConstant("Weekly", 5L);
                addConstant("Monthly", 6L);
                addConstant("Yearly", 7L);
            }
        });
    }
}
