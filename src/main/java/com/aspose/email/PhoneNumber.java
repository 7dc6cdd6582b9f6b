package com.aspose.email;

/**
 * A telephone number of a contact.
 */
public final class PhoneNumber extends ContactItem<PhoneNumberCategory>
{
    /**
     * Kept as given, with no format check; may be null.
     */
    private String number;

    /**
     * Gets the number.
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * Sets the number.
     */
    public void setNumber(String value)
    {
        number = value;
    }
}
