/*
 * Declares three task priority constants as ints and registers their names with the enum
 * framework.
 */
package com.aspose.email;

/**
 * The priority of a task (PidTagPriority).
 */
public final class MapiTaskPriority extends com.aspose.email.system.Enum
{
    private MapiTaskPriority()
    {
    }

    /**
     * Low priority.
     */
    public static final int Low = -1;

    /**
     * Normal priority.
     */
    public static final int Normal = 0;

    /**
     * High priority.
     */
    public static final int High = 1;

    static
    {
        // Registers each name with a long value equal to its int constant.
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(MapiTaskPriority.class, Integer.class)
        {
            {
                addConstant("Low", -1L);
                addConstant("Normal", 0L);
                addConstant("High", 1L);
            }
        });
    }
}
