package com.aspose.email;

/**
 * A person related to a contact: assistant, manager, spouse, child and the like.
 */
public final class AssociatedPerson extends ContactItem<AssociatedPersonCategory>
{
    /**
     * Null until set; no check is made, so a null or empty name is kept as given.
     */
    private String name;

    /**
     * Gets the name of the person.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the person.
     */
    public void setName(String value)
    {
        name = value;
    }
}
