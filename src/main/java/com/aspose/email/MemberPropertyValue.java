/*
 * Holds the MEMBER parameter as an address list. The string constructor unquotes its text before
 * building the list, and the value is rendered back through the list's toString.
 */
package com.aspose.email;

class MemberPropertyValue extends Parameter
{
    private final AddressList value;

    public AddressList getAddresses()
    {
        return value;
    }

    public MemberPropertyValue(String value)
    {
        this(new AddressList(IcalText.unquote(value)));
    }

    public MemberPropertyValue(AddressList value)
    {
        super("MEMBER");
        this.value = value;
    }

    @Override
    protected String getValue()
    {
        return getAddresses().toString();
    }
}
