package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * The library's exception for a call that the object's state does not allow; the message may hold
 * {0}-style places filled from the arguments.
 */
class AsposeInvalidOperationException extends InvalidOperationException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeInvalidOperationException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance with a message built from a format and its arguments.
     */
    public AsposeInvalidOperationException(String format, Object... args)
    {
        // The arguments fill the {0}-style places. A call with only a string takes the constructor
        // above and is left unformatted.
        super(StringUtil.format(format, args));
    }

    private static final long serialVersionUID = 1L;
}
