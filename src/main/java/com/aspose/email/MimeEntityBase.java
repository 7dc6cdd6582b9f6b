package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Base of MIME entities: each has an encoding for its text.
 */
abstract class MimeEntityBase
{
    /**
     * Each subclass stores its own encoding, and the base holds no state.
     */
    abstract MessageEncoder getTextEncoding();

    abstract void setTextEncoding(MessageEncoder value);
}
