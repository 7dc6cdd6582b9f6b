package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * The encoding message text takes when the one it has cannot hold it: UTF-8.
 */
final class DefaultEncodingProvider
{
	/**
	 * The one instance; the private constructor allows no others.
	 */
	static final DefaultEncodingProvider instance = new DefaultEncodingProvider();

	private DefaultEncodingProvider()
	{
	}

	MessageEncoder getEncoding()
	{
		// Always UTF-8, whatever text is given.
		return MessageEncoder.utf8();
	}
}
