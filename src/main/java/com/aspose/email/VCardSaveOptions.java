package com.aspose.email;

/**
 * The options for saving a contact as a vCard.
 */
public final class VCardSaveOptions extends ContactSaveOptions
{
    /**
     * By default the version is vCard 2.1 and the X- lines are written.
     */
    private int version = VCardVersion.VCard21;
    private boolean useExtensions = true;

    /**
     * Initializes new options: vCard 2.1 with the X- extension lines.
     */
    public VCardSaveOptions()
    {
        super(0);
    }

    /**
     * Gets new default options.
     */
    public static VCardSaveOptions getDefault()
    {
        return new VCardSaveOptions();
    }

    /**
     * Gets the vCard version, one of the {@link VCardVersion} values.
     */
    public final int getVersion()
    {
        return version;
    }

    /**
     * Sets the vCard version, one of the {@link VCardVersion} values.
     */
    public final void setVersion(int value)
    {
        // The value is stored as given.
        version = value;
    }

    /**
     * Gets whether the lines whose names start with "X-" are written.
     */
    public final boolean getUseExtensions()
    {
        return useExtensions;
    }

    /**
     * Sets whether the lines whose names start with "X-" are written.
     */
    public final void setUseExtensions(boolean value)
    {
        useExtensions = value;
    }
}
