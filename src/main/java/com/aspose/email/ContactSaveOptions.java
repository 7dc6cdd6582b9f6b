package com.aspose.email;

/**
 * The options for saving a contact; the save format says which kind: 0 vCard, 1 WebDAV XML,
 * 2 MSG.
 */
public abstract class ContactSaveOptions
{
    private final int saveFormat;

    ContactSaveOptions(int saveFormat)
    {
        // The format is fixed at creation and cannot change afterwards.
        this.saveFormat = saveFormat;
    }

    /**
     * Gets the save format.
     */
    public final int getSaveFormat()
    {
        return saveFormat;
    }
}
