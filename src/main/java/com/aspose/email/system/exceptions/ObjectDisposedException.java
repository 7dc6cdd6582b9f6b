package com.aspose.email.system.exceptions;

/**
 * Thrown when a call is made on an object that has been disposed.
 */
public class ObjectDisposedException extends InvalidOperationException
{
    /**
     * Creates the exception for the named object.
     */
    public ObjectDisposedException(String objectName)
    {
        this(objectName, "Cannot access a disposed object.");
    }

    /**
     * Creates the exception for the named object with the given message.
     */
    public ObjectDisposedException(String objectName, String message)
    {
        // A null or empty name leaves the message alone; "f" appends " Object name: 'f'."
        super(objectName == null || objectName.length() == 0 ? message : message + " Object name: '" + objectName + "'.");
    }
}
