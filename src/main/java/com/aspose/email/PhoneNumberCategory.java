package com.aspose.email;

/**
 * The category of a telephone number.
 */
public final class PhoneNumberCategory extends ContactCategory
{
    /**
     * One shared instance per category, given out by the getters below, so each getter always
     * returns the same object.
     */
    private static final PhoneNumberCategory HOME = new PhoneNumberCategory("Home", null);
    /**
     * Every built-in category has a null description; its value is the text shown, such as
     * "HomeFax" or "TtyTdd".
     */
    private static final PhoneNumberCategory WORK = new PhoneNumberCategory("Work", null);
    private static final PhoneNumberCategory FAX = new PhoneNumberCategory("Fax", null);
    private static final PhoneNumberCategory HOME_FAX = new PhoneNumberCategory("HomeFax", null);
    private static final PhoneNumberCategory WORK_FAX = new PhoneNumberCategory("WorkFax", null);
    private static final PhoneNumberCategory ISDN = new PhoneNumberCategory("Isdn", null);
    private static final PhoneNumberCategory MOBILE = new PhoneNumberCategory("Mobile", null);
    private static final PhoneNumberCategory PAGER = new PhoneNumberCategory("Pager", null);
    private static final PhoneNumberCategory CAR = new PhoneNumberCategory("Car", null);
    private static final PhoneNumberCategory ASSISTANT = new PhoneNumberCategory("Assistant", null);
    private static final PhoneNumberCategory CALLBACK = new PhoneNumberCategory("Callback", null);
    private static final PhoneNumberCategory COMPANY = new PhoneNumberCategory("Company", null);
    private static final PhoneNumberCategory RADIO = new PhoneNumberCategory("Radio", null);
    private static final PhoneNumberCategory TELEX = new PhoneNumberCategory("Telex", null);
    private static final PhoneNumberCategory TTY_TDD = new PhoneNumberCategory("TtyTdd", null);
    private static final PhoneNumberCategory PRIMARY = new PhoneNumberCategory("Primary", null);
    private static final PhoneNumberCategory OFFICE = new PhoneNumberCategory("Office", null);
    private static final PhoneNumberCategory CUSTOM = new PhoneNumberCategory("Custom", null);

    /**
     * Package-private, so code outside the package cannot make new categories and can only use the
     * instances from the getters.
     */
    PhoneNumberCategory(String value, String description)
    {
        super(value, description);
    }

    /** Gets the home category. */
    public static PhoneNumberCategory getHome() { return HOME; }

    /** Gets the work category. */
    public static PhoneNumberCategory getWork() { return WORK; }

    /** Gets the fax category. */
    public static PhoneNumberCategory getFax() { return FAX; }

    /** Gets the home fax category. */
    public static PhoneNumberCategory getHomeFax() { return HOME_FAX; }

    /** Gets the work fax category. */
    public static PhoneNumberCategory getWorkFax() { return WORK_FAX; }

    /** Gets the isdn category. */
    public static PhoneNumberCategory getIsdn() { return ISDN; }

    /** Gets the mobile category. */
    public static PhoneNumberCategory getMobile() { return MOBILE; }

    /** Gets the pager category. */
    public static PhoneNumberCategory getPager() { return PAGER; }

    /** Gets the car category. */
    public static PhoneNumberCategory getCar() { return CAR; }

    /** Gets the assistant category. */
    public static PhoneNumberCategory getAssistant() { return ASSISTANT; }

    /** Gets the callback category. */
    public static PhoneNumberCategory getCallback() { return CALLBACK; }

    /** Gets the company category. */
    public static PhoneNumberCategory getCompany() { return COMPANY; }

    /** Gets the radio category. */
    public static PhoneNumberCategory getRadio() { return RADIO; }

    /** Gets the telex category. */
    public static PhoneNumberCategory getTelex() { return TELEX; }

    /** Gets the tty tdd category. */
    public static PhoneNumberCategory getTtyTdd() { return TTY_TDD; }

    /** Gets the primary category. */
    public static PhoneNumberCategory getPrimary() { return PRIMARY; }

    /** Gets the office category. */
    public static PhoneNumberCategory getOffice() { return OFFICE; }

    /** Gets the custom category. */
    public static PhoneNumberCategory getCustom() { return CUSTOM; }
}
