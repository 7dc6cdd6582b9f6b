package com.aspose.email;

/**
 * Options for loading a message from an HTML document.
 */
public class HtmlLoadOptions extends LoadOptions
{
	private String pathToResources;
	private boolean addPlainTextView;

	/**
	 * Initializes a new instance of the {@link HtmlLoadOptions} class.
	 */
	public HtmlLoadOptions()
	{
		// The format is fixed at construction.
		messageFormat = MessageFormat.getHtml();
	}

	/**
	 * Gets the folder the resources of the document (images, style sheets) are read from.
	 * @return The folder.
	 */
	public String getPathToResources()
	{
		// This is null until set.
		return pathToResources;
	}

	/**
	 * Sets the folder the resources of the document (images, style sheets) are read from.
	 * @param value The folder.
	 */
	public void setPathToResources(String value)
	{
		pathToResources = value;
	}

	/**
	 * Gets a value indicating whether a plain text view of the body is added.
	 * @return true to add a plain text view.
	 */
	public boolean shouldAddPlainTextView()
	{
		// This is false until set, so no plain text view is added.
		return addPlainTextView;
	}

	/**
	 * Sets a value indicating whether a plain text view of the body is added.
	 * @param value true to add a plain text view.
	 */
	public void shouldAddPlainTextView(boolean value)
	{
		addPlainTextView = value;
	}
}
