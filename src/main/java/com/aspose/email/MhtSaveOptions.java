package com.aspose.email;

import com.aspose.email.system.collections.specialized.StringDictionary;

/**
 * Options for saving a message as MHTML.
 */
public class MhtSaveOptions extends SaveOptions
{
	/**
	 * Zero by default, so no format flag is set. Flags combine by OR: 1 | 2 = 3 writes the headers
	 * first and keeps non-inline attachments.
	 */
	private int mhtFormatOptions;
	private boolean preserveOriginalBoundaries;
	private boolean checkBodyContentEncoding;
	private boolean skipInlineImages;
	/**
	 * The default defines the header title and text classes. setCssStyles replaces this whole
	 * element, so a new value must include any of these classes it still needs.
	 */
	private String cssStyles = "<style type=\"text/css\">.headerLineTitle { font-weight: bold; } "
			+ ".headerLineText { }</style>";
	/**
	 * Final and created empty. Templates are added to the returned dictionary, since there is no
	 * setter.
	 */
	private final StringDictionary formatTemplates = new StringDictionary();
	/**
	 * Attachments are listed and original dates kept unless turned off. The contact field flags
	 * default to -1, which writes every field.
	 */
	private boolean saveAttachments = true;
	private boolean preserveOriginalDate = true;
	private int renderedContactFields = -1;

	/**
	 * Initializes a new instance of the {@link MhtSaveOptions} class.
	 */
	public MhtSaveOptions()
	{
		// The save type is fixed to MHTML here. The other options only shape that output.
		setMailMessageSaveType(MailMessageSaveType.getMHtmlFormat());
	}

	/**
	 * Gets the formatting flags: 1 writes the headers before the body, 2 keeps attachments that
	 * are not inline, 8 writes the parts as 8bit.
	 * @return The flags.
	 */
	public int getMhtFormatOptions()
	{
		return mhtFormatOptions;
	}

	/**
	 * Sets the formatting flags.
	 * @param value The flags.
	 */
	public void setMhtFormatOptions(int value)
	{
		mhtFormatOptions = value;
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
	 * Gets a value indicating whether the HTML body is checked against its encoding.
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
	 * Gets a value indicating whether the images of the body are left out.
	 * @return true to leave out images.
	 */
	public boolean getSkipInlineImages()
	{
		return skipInlineImages;
	}

	/**
	 * Sets a value indicating whether the images of the body are left out.
	 * @param value true to leave out images.
	 */
	public void setSkipInlineImages(boolean value)
	{
		skipInlineImages = value;
	}

	/**
	 * Gets the style element put in the head of the HTML.
	 * @return The styles.
	 */
	public String getCssStyles()
	{
		return cssStyles;
	}

	/**
	 * Sets the style element put in the head of the HTML.
	 * @param value The styles.
	 */
	public void setCssStyles(String value)
	{
		cssStyles = value;
	}

	/**
	 * Gets the templates of the header lines, by header name ("From", "Sent", "Subject", ...);
	 * a header without a template uses the built-in one.
	 * @return The templates.
	 */
	public StringDictionary getFormatTemplates()
	{
		return formatTemplates;
	}

	/**
	 * Gets a value indicating whether the attachments are listed.
	 * @return true to list the attachments.
	 */
	public boolean getSaveAttachments()
	{
		return saveAttachments;
	}

	/**
	 * Sets a value indicating whether the attachments are listed.
	 * @param value true to list the attachments.
	 */
	public void setSaveAttachments(boolean value)
	{
		saveAttachments = value;
	}

	/**
	 * Gets a value indicating whether the dates are written as they are, in their own time zone.
	 * @return true to keep the original dates.
	 */
	public boolean getPreserveOriginalDate()
	{
		return preserveOriginalDate;
	}

	/**
	 * Sets a value indicating whether the dates are written as they are.
	 * @param value true to keep the original dates.
	 */
	public void setPreserveOriginalDate(boolean value)
	{
		preserveOriginalDate = value;
	}

	/**
	 * Gets the flags of the contact fields that are written; -1 writes all.
	 * @return The flags.
	 */
	public int getRenderedContactFields()
	{
		return renderedContactFields;
	}

	/**
	 * Sets the flags of the contact fields that are written.
	 * @param value The flags.
	 */
	public void setRenderedContactFields(int value)
	{
		renderedContactFields = value;
	}
}
