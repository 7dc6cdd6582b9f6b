package com.aspose.email;

/**
 * The User-Agent the library sends with its HTTP requests.
 */
final class UserAgentProvider
{
	private UserAgentProvider()
	{
	}

	/**
	 * The Java runtime and operating system the library runs on.
	 */
	static String getUserAgent()
	{
		// A property that is absent shows as "null" in the text.
		return "Java/" + System.getProperty("java.version") + " (" + System.getProperty("os.name") + ")";
	}
}
