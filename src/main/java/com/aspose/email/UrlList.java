package com.aspose.email;

/**
 * The web addresses of a contact.
 */
public final class UrlList extends ContactItemList<Url>
{
    /**
     * Gets the preferred home page, or null.
     */
    public String getHomePage()
    {
        // Uses the HomePage category; the business home page uses Work.
        return href(UrlCategory.getHomePage());
    }

    /**
     * Adds the preferred home page.
     */
    public void setHomePage(String value)
    {
        put(UrlCategory.getHomePage(), value);
    }

    /**
     * Gets the preferred business home page, or null.
     */
    public String getBusinessHomePage()
    {
        return href(UrlCategory.getWork());
    }

    /**
     * Adds the preferred business home page.
     */
    public void setBusinessHomePage(String value)
    {
        put(UrlCategory.getWork(), value);
    }

    /**
     * Gets the preferred FTP site, or null.
     */
    public String getFtp()
    {
        return href(UrlCategory.getFtp());
    }

    /**
     * Adds the preferred FTP site.
     */
    public void setFtp(String value)
    {
        put(UrlCategory.getFtp(), value);
    }

    /**
     * Adds the preferred profile page.
     */
    public void setProfile(String value)
    {
        put(UrlCategory.getProfile(), value);
    }

    private String href(UrlCategory category)
    {
        Url url = find(category);
        return url == null ? null : url.getHref();
    }

    private void put(UrlCategory category, String value)
    {
        // Each call builds a new Url and adds it, marked preferred; no entry already in the list
        // is changed here.
        Url url = new Url();
        url.setHref(value);
        url.setCategory(category);
        url.setPrefered(true);
        add(url);
    }
}
