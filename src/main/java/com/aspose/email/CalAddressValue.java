package com.aspose.email;

/**
 * The common name written beside a calendar user address.
 */
class CalAddressValue extends CommonNameParameter
{
    public CalAddressValue(String value)
    {
        // Adds nothing to CommonNameParameter; the value is passed on as given.
        super(value);
    }
}
