package com.aspose.email;

/**
 * The VALUE parameter of an iCalendar property (RFC 5545, section 3.2.20).
 */
final class ValueParameters extends EncodedValueProperty
{
    /**
     * VALUE=BINARY: the value is inline binary data.
     */
    static final ValueParameters BINARY = new ValueParameters("BINARY");

    private ValueParameters(String value)
    {
        // The parameter name is always VALUE, and only instances created here exist.
        super("VALUE", value);
    }
}
