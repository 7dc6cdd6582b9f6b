package com.aspose.email;

/**
 * The category of a web address.
 */
public final class UrlCategory extends ContactCategory
{
    private static final UrlCategory HOME = new UrlCategory("Home");
    private static final UrlCategory WORK = new UrlCategory("Work");
    private static final UrlCategory FTP = new UrlCategory("Ftp");
    private static final UrlCategory HOME_PAGE = new UrlCategory("HomePage");
    private static final UrlCategory PROFILE = new UrlCategory("Profile");

    /**
     * Private, so the five instances here are the only ones, and code can compare them by
     * reference.
     */
    private UrlCategory(String value)
    {
        super(value, null);
    }

    /** Gets the home category. */
    public static UrlCategory getHome() { return HOME; }

    /** Gets the work category. */
    public static UrlCategory getWork() { return WORK; }

    /** Gets the FTP site category. */
    public static UrlCategory getFtp() { return FTP; }

    /** Gets the home page category. */
    public static UrlCategory getHomePage() { return HOME_PAGE; }

    /** Gets the profile category. */
    public static UrlCategory getProfile() { return PROFILE; }
}
