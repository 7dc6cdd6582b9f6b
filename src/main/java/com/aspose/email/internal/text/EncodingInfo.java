package com.aspose.email.internal.text;

/**
 * What is known of an encoding of the code page table: its number and names.
 */
public class EncodingInfo
{
	private final int codePage;
	private final String name;
	private final String displayName;

	/**
	 * Package-private, so only code in this package makes these.
	 */
	EncodingInfo(int codePage, String name, String displayName)
	{
		this.codePage = codePage;
		this.name = name;
		this.displayName = displayName;
	}

	/** Returns the code page number. */
	public final int getCodePage()
	{
		return codePage;
	}

	/** Returns the web name ("utf-8", "windows-1252"). */
	public final String getName()
	{
		return name;
	}

	/** Returns the readable name ("Unicode (UTF-8)"). */
	public final String getDisplayName()
	{
		return displayName;
	}

	/** Returns the encoding. */
	public final MessageEncoder getEncoding()
	{
		// Looks the encoding up by code page on every call; this class keeps no encoding of its
		// own.
		return Encoding.getEncoding(codePage);
	}
}
