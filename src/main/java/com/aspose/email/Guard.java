package com.aspose.email;

/**
 * Argument checks that throw when a caller passes a value a method cannot take.
 */
class Guard
{
    /**
     * Throws ArgumentNullException, naming the parameter, when the value is null.
     */
    static void notNull(Object value, String paramName)
    {
        // Every null check goes through ArgumentChecks, so callers get one exception form.
        ArgumentChecks.requireNonNull(value, paramName);
    }
}
