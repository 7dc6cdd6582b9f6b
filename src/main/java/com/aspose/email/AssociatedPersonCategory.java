package com.aspose.email;

/**
 * How a person is related to a contact.
 */
public final class AssociatedPersonCategory extends ContactCategory
{
    /**
     * The constructor is private, so these five shared instances are the only categories of this
     * type.
     */
    private static final AssociatedPersonCategory ASSISTANT = new AssociatedPersonCategory("Assistant");
    private static final AssociatedPersonCategory SPOUSE = new AssociatedPersonCategory("Spouse");
    private static final AssociatedPersonCategory MANAGER = new AssociatedPersonCategory("Manager");
    private static final AssociatedPersonCategory CHILD = new AssociatedPersonCategory("Child");
    /**
     * The stored value has no space, unlike the getter name; "ReferredBy" is the value these
     * categories carry.
     */
    private static final AssociatedPersonCategory REFERRED_BY = new AssociatedPersonCategory("ReferredBy");

    private AssociatedPersonCategory(String value)
    {
        super(value, null);
    }

    /** Gets the assistant category. */
    public static AssociatedPersonCategory getAssistant() { return ASSISTANT; }

    /** Gets the spouse category. */
    public static AssociatedPersonCategory getSpouse() { return SPOUSE; }

    /** Gets the manager category. */
    public static AssociatedPersonCategory getManager() { return MANAGER; }

    /** Gets the child category. */
    public static AssociatedPersonCategory getChild() { return CHILD; }

    /** Gets the category of the person who referred the contact. */
    public static AssociatedPersonCategory getReferredBy() { return REFERRED_BY; }
}
