package com.aspose.email;

/**
 * A category of a contact entry (an e-mail address, a telephone number, a URL, a person): a value
 * such as "Work", and for a "Custom" one a description. Categories are equal when their display
 * names are: the value, or "Custom (description)".
 */
abstract class ContactCategory
{
    private static final String CUSTOM_VALUE = "Custom";

    private final String value;
    private final String description;

    ContactCategory(String value, String description)
    {
        this.value = value;
        this.description = description;
    }

    /**
     * Gets the category value.
     */
    public final String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // A "Custom" value with a null or empty description shows as plain "Custom", so it equals
        // a category whose value is only "Custom".
        return CUSTOM_VALUE.equals(value) && description != null && description.length() > 0 ? CUSTOM_VALUE + " (" + description + ")" : value;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the display name so that it agrees with equals.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Both objects must be the same class, so categories of different kinds with the same
        // display name are never equal.
        return obj != null && obj.getClass() == getClass() && toString().equals(obj.toString());
    }
}
