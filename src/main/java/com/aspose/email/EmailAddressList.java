package com.aspose.email;

/**
 * The e-mail addresses of a contact.
 */
public final class EmailAddressList extends ContactItemList<EmailAddress>
{
    /**
     * Gets the preferred address of the category, or null.
     */
    public EmailAddress get_Item(EmailAddressCategory category)
    {
        return find(category);
    }

    /**
     * Adds the address as the preferred one of the category.
     */
    public void set_Item(EmailAddressCategory category, EmailAddress value)
    {
        // Changes the passed address itself. A null value throws NullPointerException before
        // anything is added.
        value.setCategory(category);
        value.setPrefered(true);
        add(value);
    }
}
