package com.aspose.email;

/**
 * The persons related to a contact.
 */
public final class AssociatedPersonList extends ContactItemList<AssociatedPerson>
{
    /**
     * Gets the name of the preferred assistant, or null.
     */
    public String getAssistant()
    {
        return name(AssociatedPersonCategory.getAssistant());
    }

    /**
     * Adds the preferred assistant.
     */
    public void setAssistant(String value)
    {
        // Each call adds a new person rather than replacing one; calling it twice leaves two
        // assistants, and which one the getter returns depends on find.
        put(AssociatedPersonCategory.getAssistant(), value);
    }

    /**
     * Gets the name of the preferred manager, or null.
     */
    public String getManager()
    {
        return name(AssociatedPersonCategory.getManager());
    }

    /**
     * Adds the preferred manager.
     */
    public void setManager(String value)
    {
        put(AssociatedPersonCategory.getManager(), value);
    }

    /**
     * Gets the name of the preferred spouse, or null.
     */
    public String getSpouse()
    {
        return name(AssociatedPersonCategory.getSpouse());
    }

    /**
     * Adds the preferred spouse.
     */
    public void setSpouse(String value)
    {
        put(AssociatedPersonCategory.getSpouse(), value);
    }

    /**
     * Adds the preferred person who referred the contact.
     */
    public void setReferredBy(String value)
    {
        put(AssociatedPersonCategory.getReferredBy(), value);
    }

    private String name(AssociatedPersonCategory category)
    {
        AssociatedPerson person = find(category);
        // Null both when no person of the category is listed and when the listed person has no
        // name.
        return person == null ? null : person.getName();
    }

    private void put(AssociatedPersonCategory category, String value)
    {
        AssociatedPerson person = new AssociatedPerson();
        person.setName(value);
        person.setCategory(category);
        // Every person added through these setters is marked preferred, and a null value is added
        // as it is.
        person.setPrefered(true);
        add(person);
    }
}
