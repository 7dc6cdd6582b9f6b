/*
 * Carries decoding settings for a read; the encoding starts null, which makes 8-bit string readers
 * fall back to the default encoding.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

final class PropertyContext {
    private MessageEncoder encoding;

    public MessageEncoder getEncoding() {
        return this.encoding;
    }

    public void setEncoding(MessageEncoder value) {
        this.encoding = value;
    }

    public PropertyContext() {

    }
}
