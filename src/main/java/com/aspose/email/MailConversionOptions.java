package com.aspose.email;

/**
 * Options for converting an Outlook message to a {@link MailMessage}.
 */
public class MailConversionOptions
{
	/**
	 * Both options are false unless set.
	 */
	private boolean convertAsTnef;
	private boolean preserveEmbeddedMessageFormat;

	/**
	 * Initializes a new instance of the {@link MailConversionOptions} class.
	 */
	public MailConversionOptions()
	{
	}

	/**
	 * Gets a value indicating whether the message keeps its MAPI properties as a TNEF attachment.
	 * @return true to convert as TNEF.
	 */
	public boolean getConvertAsTnef()
	{
		return convertAsTnef;
	}

	/**
	 * Sets a value indicating whether the message keeps its MAPI properties as a TNEF attachment.
	 * @param value true to convert as TNEF.
	 */
	public void setConvertAsTnef(boolean value)
	{
		convertAsTnef = value;
	}

	/**
	 * Gets a value indicating whether embedded messages keep their format.
	 * @return true to keep the format of embedded messages.
	 */
	public boolean getPreserveEmbeddedMessageFormat()
	{
		return preserveEmbeddedMessageFormat;
	}

	/**
	 * Sets a value indicating whether embedded messages keep their format.
	 * @param value true to keep the format of embedded messages.
	 */
	public void setPreserveEmbeddedMessageFormat(boolean value)
	{
		preserveEmbeddedMessageFormat = value;
	}
}
