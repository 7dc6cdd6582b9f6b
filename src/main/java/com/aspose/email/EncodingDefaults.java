package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * The encoding used for a charset name no encoding answers to.
 */
final class EncodingDefaults
{
    private EncodingDefaults()
    {
    }

    /**
     * Captured once, when the class loads.
     */
    static final MessageEncoder defaultEncoding = MessageEncoder.getDefault();
}
