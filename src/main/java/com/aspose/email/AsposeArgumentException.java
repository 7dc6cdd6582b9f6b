package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.exceptions.ArgumentException;

/**
 * The library's argument exception; its message may hold {0}-style places filled from the arguments.
 */
class AsposeArgumentException extends ArgumentException
{
    /**
     * Initializes a new instance with a message that describes the error.
     */
    public AsposeArgumentException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance with a message built from a format and its arguments.
     */
    public AsposeArgumentException(String format, Object... args)
    {
        // A call with only a string picks the one-argument constructor, so its text is never
        // formatted and its braces stay literal.
        super(StringUtil.format(format, args));
    }

    private static final long serialVersionUID = 1L;
}
