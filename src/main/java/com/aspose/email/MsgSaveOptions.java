package com.aspose.email;

/**
 * Options for saving a message as MSG.
 */
public class MsgSaveOptions extends SaveOptions
{
    /**
     * Dates are kept by default, while the signature and template options start off.
     */
    private boolean preserveOriginalDates = true;
    private boolean preserveSignature;
    private boolean saveAsTemplate;

    /**
     * Initializes a new instance of the {@link MsgSaveOptions} class.
     * @param saveType {@link MailMessageSaveType#getOutlookMessageFormat()} or
     * {@link MailMessageSaveType#getOutlookMessageFormatUnicode()}.
     */
    public MsgSaveOptions(MailMessageSaveType saveType)
    {
        // The type is passed to the base as given.
        setMailMessageSaveType(saveType);
    }

    /**
     * Gets a value indicating whether the dates of the message are kept as they are.
     * @return true to keep the dates.
     */
    public boolean getPreserveOriginalDates()
    {
        return preserveOriginalDates;
    }

    /**
     * Sets a value indicating whether the dates of the message are kept as they are.
     * @param value true to keep the dates.
     */
    public void setPreserveOriginalDates(boolean value)
    {
        preserveOriginalDates = value;
    }

    /**
     * Gets a value indicating whether a signed message is saved with its signature.
     * @return true to keep the signature.
     */
    public boolean getPreserveSignature()
    {
        return preserveSignature;
    }

    /**
     * Sets a value indicating whether a signed message is saved with its signature.
     * @param value true to keep the signature.
     */
    public void setPreserveSignature(boolean value)
    {
        preserveSignature = value;
    }

    /**
     * Gets a value indicating whether the message is saved as a template (OFT).
     * @return true to save a template.
     */
    public boolean getSaveAsTemplate()
    {
        // The template flag applies on top of the save type given to the constructor.
        return saveAsTemplate;
    }

    /**
     * Sets a value indicating whether the message is saved as a template (OFT).
     * @param value true to save a template.
     */
    public void setSaveAsTemplate(boolean value)
    {
        saveAsTemplate = value;
    }
}
