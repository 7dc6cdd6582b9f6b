package com.aspose.email;

/**
 * Debug-time checks under the name some callers use; a failed check is logged, as DebugAssert does.
 */
class DebugUtil
{
    /**
     * Logs the message when the condition is false.
     */
    static void assertTrue(boolean condition, String message)
    {
        // Only logs, so a false condition never stops the caller.
        DebugAssert.check(condition, message);
    }
}
