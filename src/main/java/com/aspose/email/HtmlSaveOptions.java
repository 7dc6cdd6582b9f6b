package com.aspose.email;

/**
 * Options for saving a message as HTML.
 */
public class HtmlSaveOptions extends SaveOptions
{
	private int htmlFormatOptions;
	private boolean checkBodyContentEncoding;
	private boolean embedResources;
	private SaveResourceHandler saveResourceHandler;

	/**
	 * Initializes a new instance of the {@link HtmlSaveOptions} class.
	 */
	public HtmlSaveOptions()
	{
		// The save type is fixed at construction; a new instance always saves as HTML.
		setMailMessageSaveType(MailMessageSaveType.getHtmlFormat());
	}

	/**
	 * Gets the formatting flags: 1 writes the headers before the body, and 2, 4, 8, 16, 32 and 64
	 * choose the To, date, From, subject, Cc and attachment lines.
	 * @return The flags.
	 */
	public int getHtmlFormatOptions()
	{
		// This is 0 by default, so no flags are set. Flags combine by OR: 1 | 16 gives 17.
		return htmlFormatOptions;
	}

	/**
	 * Sets the formatting flags.
	 * @param value The flags.
	 */
	public void setHtmlFormatOptions(int value)
	{
		htmlFormatOptions = value;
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
	 * Gets a value indicating whether the resources are embedded in the HTML as data URIs.
	 * @return true to embed the resources.
	 */
	public boolean getEmbedResources()
	{
		// This is false by default, so resources are not embedded.
		return embedResources;
	}

	/**
	 * Sets a value indicating whether the resources are embedded in the HTML as data URIs.
	 * @param value true to embed the resources.
	 */
	public void setEmbedResources(boolean value)
	{
		embedResources = value;
	}

	/**
	 * Gets the handler that saves each resource and gives the URI the HTML refers to it by.
	 * @return The handler.
	 */
	public SaveResourceHandler getSaveResourceHandler()
	{
		// This is null until set.
		return saveResourceHandler;
	}

	/**
	 * Sets the handler that saves each resource and gives the URI the HTML refers to it by.
	 * @param value The handler.
	 */
	public void setSaveResourceHandler(SaveResourceHandler value)
	{
		saveResourceHandler = value;
	}
}
