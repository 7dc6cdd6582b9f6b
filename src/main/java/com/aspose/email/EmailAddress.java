package com.aspose.email;

/**
 * An e-mail address of a contact.
 */
public final class EmailAddress extends ContactItem<EmailAddressCategory>
{
    /**
     * Every field may be null, and no getter substitutes a default.
     */
    private String address;
    private String displayName;
    private String routingType;

    /**
     * Initializes a new empty instance of the {@link EmailAddress} class.
     */
    public EmailAddress()
    {
    }

    /**
     * Initializes a new instance with the given address and display name.
     */
    public EmailAddress(String address, String displayName)
    {
        // Routing type stays null until setRoutingType is called.
        this.address = address;
        this.displayName = displayName;
    }

    /**
     * Gets the address.
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Sets the address.
     */
    public void setAddress(String value)
    {
        address = value;
    }

    /**
     * Gets the display name.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Gets the routing type (SMTP, EX).
     */
    public String getRoutingType()
    {
        return routingType;
    }

    /**
     * Sets the routing type.
     */
    public void setRoutingType(String value)
    {
        routingType = value;
    }
}
