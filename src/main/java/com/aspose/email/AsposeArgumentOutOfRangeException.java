package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * The library's exception for an argument outside its range; the message may hold {0}-style places
 * filled from the arguments.
 */
class AsposeArgumentOutOfRangeException extends ArgumentOutOfRangeException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeArgumentOutOfRangeException(String message)
    {
        // No parameter name is given. The text is the message.
        super((String) null, message);
    }

    /**
     * Initializes a new instance with a message built from a format and its arguments.
     */
    public AsposeArgumentOutOfRangeException(String format, Object... args)
    {
        // The arguments fill the {0}-style places first. The result goes in as the message, with
        // no parameter name.
        super((String) null, StringUtil.format(format, args));
    }

    private static final long serialVersionUID = 1L;
}
