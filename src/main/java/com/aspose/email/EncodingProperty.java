package com.aspose.email;

/**
 * The ENCODING parameter of an iCalendar property (RFC 5545, section 3.2.7).
 */
class EncodingProperty extends EncodedValueProperty
{
    /**
     * ENCODING=BASE64: the value is base64 binary data.
     */
    static final EncodingProperty BASE64 = new EncodingProperty("BASE64");

    /**
     * Package-private, so code here can build other ENCODING values such as 8BIT.
     */
    EncodingProperty(String value)
    {
        super("ENCODING", value);
    }
}
