package com.aspose.email;

/**
 * Where a contact came from and what it kept of its source: an id, the message flags, the body
 * text and the named property mapping of the MAPI contact, the ids given by EWS, WebDAV or Google.
 */
public final class ContactId
{
    /**
     * Every field stays null, or 0 for the flags, until a setter fills it; nothing here checks
     * that the ids agree with each other.
     */
    private String stringId;
    private MapiNamedPropertyMappingStorage namedPropertyMappingStorage;
    private long messageFlags;
    private String bodyText;
    private String ewsId;
    private String webDavId;
    private String googleId;

    /**
     * The MAPI-side values have package-private accessors; only the EWS, WebDAV and Google ids are
     * open to callers.
     */
    String getStringId()
    {
        return stringId;
    }

    void setStringId(String value)
    {
        stringId = value;
    }

    MapiNamedPropertyMappingStorage getNamedPropertyMappingStorage()
    {
        return namedPropertyMappingStorage;
    }

    void setNamedPropertyMappingStorage(MapiNamedPropertyMappingStorage value)
    {
        namedPropertyMappingStorage = value;
    }

    long getMessageFlags()
    {
        return messageFlags;
    }

    void setMessageFlags(long value)
    {
        messageFlags = value;
    }

    String getBodyText()
    {
        return bodyText;
    }

    void setBodyText(String value)
    {
        bodyText = value;
    }

    /**
     * Gets the EWS id.
     */
    public String getEWSId()
    {
        return ewsId;
    }

    /**
     * Sets the EWS id.
     */
    public void setEWSId(String value)
    {
        ewsId = value;
    }

    /**
     * Gets the WebDAV id.
     */
    public String getWebDavId()
    {
        return webDavId;
    }

    /**
     * Sets the WebDAV id.
     */
    public void setWebDavId(String value)
    {
        webDavId = value;
    }

    /**
     * Gets the Google id.
     */
    public String getGoogleId()
    {
        return googleId;
    }

    /**
     * Sets the Google id.
     */
    public void setGoogleId(String value)
    {
        googleId = value;
    }
}
