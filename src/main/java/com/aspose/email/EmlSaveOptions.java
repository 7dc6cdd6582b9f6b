package com.aspose.email;

/**
 * Options for saving a message as EML or EMLX.
 */
public class EmlSaveOptions extends SaveOptions
{
	/**
	 * Every option starts at 0 or false. By default, boundaries are new, signed content is
	 * rewritten and the body encoding goes unchecked.
	 */
	private int fileCompatibilityMode;
	private boolean preserveOriginalBoundaries;
	/**
	 * Without this, a signed message is written anew, and its signature may no longer match the
	 * content.
	 */
	private boolean preserveSignedContent;
	private boolean checkBodyContentEncoding;
	private boolean preserveEmbeddedMessageFormat;

	/**
	 * Initializes a new instance of the {@link EmlSaveOptions} class.
	 * @param saveType {@link MailMessageSaveType#getEmlFormat()} or
	 * {@link MailMessageSaveType#getEmlxFormat()}.
	 */
	public EmlSaveOptions(MailMessageSaveType saveType)
	{
		// The constructor passes any save type on without checking it itself.
		setMailMessageSaveType(saveType);
	}

	/**
	 * Gets the compatibility flags: 2 writes a message loaded from TNEF with its TNEF content
	 * rebuilt.
	 * @return The flags.
	 */
	public int getFileCompatibilityMode()
	{
		return fileCompatibilityMode;
	}

	/**
	 * Sets the compatibility flags.
	 * @param value The flags.
	 */
	public void setFileCompatibilityMode(int value)
	{
		// Stored as given; any other flag values are kept unchanged.
		fileCompatibilityMode = value;
	}

	/**
	 * Gets a value indicating whether the boundaries the message was loaded with are kept.
	 * @return true to keep the boundaries.
	 */
	public boolean getPreserveOriginalBoundaries()
	{
		return preserveOriginalBoundaries;
	}

	/**
	 * Sets a value indicating whether the boundaries the message was loaded with are kept.
	 * @param value true to keep the boundaries.
	 */
	public void setPreserveOriginalBoundaries(boolean value)
	{
		preserveOriginalBoundaries = value;
	}

	/**
	 * Gets a value indicating whether a signed message is written as it was loaded, so that its
	 * signature stays valid.
	 * @return true to keep the signed content.
	 */
	public boolean getPreserveSignedContent()
	{
		return preserveSignedContent;
	}

	/**
	 * Sets a value indicating whether a signed message is written as it was loaded.
	 * @param value true to keep the signed content.
	 */
	public void setPreserveSignedContent(boolean value)
	{
		preserveSignedContent = value;
	}

	/**
	 * Gets a value indicating whether the HTML body is checked against its encoding, which is
	 * changed when it cannot hold the text.
	 * @return true to check the encoding.
	 */
	public boolean getCheckBodyContentEncoding()
	{
		return checkBodyContentEncoding;
	}

	/**
	 * Sets a value indicating whether the HTML body is checked against its encoding.
	 * @param value true to check the encoding.
	 */
	public void setCheckBodyContentEncoding(boolean value)
	{
		checkBodyContentEncoding = value;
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
