package com.aspose.email;

/**
 * Options for loading a message from EML.
 */
public class EmlLoadOptions extends LoadOptions
{
	/**
	 * False by default, so TNEF attachments are expanded unless this is set.
	 */
	private boolean preserveTnefAttachments;

	/**
	 * Initializes a new instance of the {@link EmlLoadOptions} class.
	 */
	public EmlLoadOptions()
	{
		// Sets the inherited format, so these options always describe EML input.
		messageFormat = MessageFormat.getEml();
	}

	/**
	 * Gets a value indicating whether a TNEF attachment (winmail.dat) is kept as it is instead of
	 * being expanded into the message.
	 * @return true to keep TNEF attachments.
	 */
	public boolean getPreserveTnefAttachments()
	{
		return preserveTnefAttachments;
	}

	/**
	 * Sets a value indicating whether a TNEF attachment (winmail.dat) is kept as it is.
	 * @param value true to keep TNEF attachments.
	 */
	public void setPreserveTnefAttachments(boolean value)
	{
		preserveTnefAttachments = value;
	}
}
