package com.aspose.email;


/**
 * Options for loading a message from MSG.
 */
public class MsgLoadOptions extends LoadOptions
{
    /**
     * Both are off by default: clear-signed content is not decoded and TNEF is not kept.
     */
    private boolean decodeClearSignedContent;
    private boolean preserveTnefAttachments;

    /**
     * Initializes a new instance of the {@link MsgLoadOptions} class.
     */
    public MsgLoadOptions()
    {
        // Set after the base constructor runs, so MSG is the format kept.
        messageFormat = MessageFormat.getMsg();
    }

    /**
     * Gets a value indicating whether the content of a clear-signed message is decoded into the
     * message.
     * @return true to decode clear-signed content.
     */
    public boolean getDecodeClearSignedContent()
    {
        return decodeClearSignedContent;
    }

    /**
     * Sets a value indicating whether the content of a clear-signed message is decoded.
     * @param value true to decode clear-signed content.
     */
    public void setDecodeClearSignedContent(boolean value)
    {
        decodeClearSignedContent = value;
    }

    /**
     * Gets a value indicating whether a message converted from MSG keeps its body as TNEF.
     * @return true to keep TNEF.
     */
    public boolean getPreserveTnefAttachments()
    {
        return preserveTnefAttachments;
    }

    /**
     * Sets a value indicating whether a message converted from MSG keeps its body as TNEF.
     * @param value true to keep TNEF.
     */
    public void setPreserveTnefAttachments(boolean value)
    {
        preserveTnefAttachments = value;
    }
}
