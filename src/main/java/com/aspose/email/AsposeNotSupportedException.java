package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.exceptions.NotSupportedException;

/**
 * The library's exception for an unsupported value or call; the message may hold {0}-style places
 * filled from the arguments.
 */
class AsposeNotSupportedException extends NotSupportedException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeNotSupportedException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance with a message built from a format and its arguments.
     */
    public AsposeNotSupportedException(String format, Object... args)
    {
        // The arguments fill the {0}-style places. A call with only a string takes the constructor
        // above and is left unformatted.
        super(StringUtil.format(format, args));
    }

    private static final long serialVersionUID = 1L;
}
