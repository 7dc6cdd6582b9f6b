package com.aspose.email;

import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * Checks of conditions the code relies on. A condition that holds passes; one that fails throws
 * InvalidOperationException.
 */
class Assertions
{
    /**
     * Throws when the condition is false.
     */
    static void assertTrue(boolean condition)
    {
        // The shared default message; isTrue fails through this overload with the same text, so
        // the two cannot be told apart by message.
        assertTrue(condition, "Assertion failed.");
    }

    /**
     * Throws with the given message when the condition is false.
     */
    static void assertTrue(boolean condition, String message)
    {
        if (!condition)
        {
            throw new InvalidOperationException(message);
        }
    }

    /**
     * Throws when the condition is false.
     */
    static void isTrue(boolean condition)
    {
        assertTrue(condition);
    }

    /**
     * Throws when an assumption the caller makes about its data is false.
     */
    static void assume(boolean condition)
    {
        // A message of its own, so a failed assumption can be told apart from a failed assertion
        // in the exception text.
        assertTrue(condition, "Assumption failed.");
    }
}
