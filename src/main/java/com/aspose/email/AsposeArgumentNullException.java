package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * The library's exception for a null argument; the message is used as given.
 */
class AsposeArgumentNullException extends ArgumentNullException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeArgumentNullException(String message)
    {
        // No parameter name is given. The text is passed as the second argument, which is the
        // message.
        super((String) null, message);
    }

    private static final long serialVersionUID = 1L;
}
