package com.aspose.email;

/**
 * The category of an e-mail address.
 */
public final class EmailAddressCategory extends ContactCategory
{
    /**
     * Shared instances: each getter returns the same object on every call, so two results can be
     * compared with ==. No category has a description.
     */
    private static final EmailAddressCategory HOME = new EmailAddressCategory("Home", null);
    private static final EmailAddressCategory WORK = new EmailAddressCategory("Work", null);
    private static final EmailAddressCategory EMAIL1 = new EmailAddressCategory("Email1", null);
    private static final EmailAddressCategory EMAIL2 = new EmailAddressCategory("Email2", null);
    private static final EmailAddressCategory EMAIL3 = new EmailAddressCategory("Email3", null);

    /**
     * Package-private, so code outside the package gets categories only from the getters.
     */
    EmailAddressCategory(String value, String description)
    {
        super(value, description);
    }

    /** Gets the home category. */
    public static EmailAddressCategory getHome() { return HOME; }

    /** Gets the work category. */
    public static EmailAddressCategory getWork() { return WORK; }

    /** Gets the category of the first e-mail slot. */
    public static EmailAddressCategory getEmail1() { return EMAIL1; }

    /** Gets the category of the second e-mail slot. */
    public static EmailAddressCategory getEmail2() { return EMAIL2; }

    /** Gets the category of the third e-mail slot. */
    public static EmailAddressCategory getEmail3() { return EMAIL3; }
}
