package com.aspose.email.internal.lang;

/**
 * Facts of the environment the library writes for.
 */
public class Environment
{
	/** The line break the library writes: CR LF, as in messages. */
	public static String getNewLine()
	{
		// A fixed text rather than System.lineSeparator(), so the output is the same on every
		// platform.
		return "\r\n";
	}

	/** The line break the library writes: CR LF, as in messages. */
	public static String newLine()
	{
		return getNewLine();
	}
}
