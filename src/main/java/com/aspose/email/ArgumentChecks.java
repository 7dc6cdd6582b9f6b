package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;

class ArgumentChecks {
    /**
     * Throws ArgumentNullException if the argument is null.
     *
     * @param argument The argument to check
     * @param paramName The name of the parameter being checked (for error message)
     * @throws ArgumentNullException if argument is null
     */
    static <T> T requireNonNull(T argument, String paramName) {
        if (argument == null) {
            throw new ArgumentNullException(paramName);
        }
        return argument;
    }

/**
 * A null array counts as length 0.
 */
public static int lengthOf(byte[] arr) {
        return arr == null ? 0 : arr.length;
    }
}
