package com.aspose.email;

/**
 * The options for saving a contact as a WebDAV property update document.
 */
public final class WebDavContactSaveOptions extends ContactSaveOptions
{
    /**
     * Initializes new options.
     */
    public WebDavContactSaveOptions()
    {
        super(1);
    }

    /**
     * Gets new default options.
     */
    public static WebDavContactSaveOptions getDefault()
    {
        // Returns a new instance on each call, so a caller may change it without affecting other
        // callers.
        return new WebDavContactSaveOptions();
    }
}
