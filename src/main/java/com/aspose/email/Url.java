package com.aspose.email;

/**
 * A web address of a contact.
 */
public final class Url extends ContactItem<UrlCategory>
{
    /**
     * Null until set; its form is not checked.
     */
    private String href;

    /**
     * Gets the address.
     */
    public String getHref()
    {
        return href;
    }

    /**
     * Sets the address.
     */
    public void setHref(String value)
    {
        href = value;
    }
}
