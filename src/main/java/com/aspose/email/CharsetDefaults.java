package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * The charset used for header text that names none.
 */
final class CharsetDefaults
{
    private CharsetDefaults()
    {
    }

    /**
     * UTF-8 can encode every Unicode char, so header text that names no charset always encodes.
     */
    static final MessageEncoder DEFAULT_CHARSET = MessageEncoder.utf8();
}
