package com.aspose.email.internal.aj;

import com.aspose.email.system.exceptions.InvalidDataException;

/**
 * Thrown when deflate data is damaged.
 */
public class d extends InvalidDataException
{
    /**
     * Creates the exception with the given message.
     */
    public d(String message)
    {
        super(message);
    }
}
