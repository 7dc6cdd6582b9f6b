package com.aspose.email;

/**
 * The kind of a contact's event: a birthday or an anniversary.
 */
public class EventCategory
{
    /**
     * These are the only two instances and the constructor is private, so categories compare by
     * reference.
     */
    private static final EventCategory BIRTHDAY = new EventCategory("Birthday");
    private static final EventCategory ANNIVERSARY = new EventCategory("Anniversary");

    private final String value;

    private EventCategory(String value)
    {
        this.value = value;
    }

    /**
     * Gets the birthday category.
     */
    public static EventCategory getBirthday()
    {
        return BIRTHDAY;
    }

    /**
     * Gets the anniversary category.
     */
    public static EventCategory getAnniversary()
    {
        return ANNIVERSARY;
    }

    /**
     * Gets the name of the category.
     */
    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // The name itself, e.g. "Birthday".
        return value;
    }
}
