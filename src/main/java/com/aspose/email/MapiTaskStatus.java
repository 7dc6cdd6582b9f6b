package com.aspose.email;

/**
 * The state of a task (PidLidTaskStatus).
 */
public final class MapiTaskStatus extends com.aspose.email.system.Enum
{
    /**
     * Not instantiable; the type only groups int constants.
     */
    private MapiTaskStatus()
    {
    }

    /**
     * The task is not started.
     */
    public static final int NotStarted = 0;

    /**
     * The task is in progress.
     */
    public static final int InProgress = 1;

    /**
     * The task is complete.
     */
    public static final int Complete = 2;

    /**
     * The task waits on someone else.
     */
    public static final int Waiting = 3;

    /**
     * The task is deferred.
     */
    public static final int Deferred = 4;

    static
    {
        // Registers each name with its value 0 to 4. MapiTask treats Complete (2) as marking the
        // task complete when it saves.
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(MapiTaskStatus.class, Integer.class)
        {
            {
                addConstant("NotStarted", 0L);
                addConstant("InProgress", 1L);
                addConstant("Complete", 2L);
                addConstant("Waiting", 3L);
                addConstant("Deferred", 4L);
            }
        });
    }
}
