package com.aspose.email;

/**
 * Options for loading a message from MHTML; the resources the HTML links to are resolved.
 */
public class MhtmlLoadOptions extends EmlLoadOptions
{
	/**
	 * Initializes a new instance of the {@link MhtmlLoadOptions} class.
	 */
	public MhtmlLoadOptions()
	{
		// Set after the base constructor runs, so this is the format kept.
		messageFormat = MessageFormat.getMht();
	}
}
