package com.aspose.email;

/**
 * Whether a reminder duration is counted from the start or the end of its item.
 */
public final class ReminderRelativeTo extends com.aspose.email.system.Enum
{
    /**
     * Holds constants only and is never instantiated.
     */
    private ReminderRelativeTo()
    {
    }

    /**
     * The duration is counted from the start.
     */
    public static final int START = 0;

    /**
     * The duration is counted from the end.
     */
    public static final int END = 1;

    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(ReminderRelativeTo.class, Integer.class)
        {
            {
                // The registered values must match the constants above: START 0 and END 1.
                addConstant("START", 0L);
                addConstant("END", 1L);
            }
        });
    }
}
