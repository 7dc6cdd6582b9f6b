package com.aspose.email.internal.encoding;

/**
 * The encoding of {@link com.aspose.email.internal.text.MessageEncoder}, for the files that import it from here.
 */
public class MessageEncoder extends com.aspose.email.internal.text.MessageEncoder
{
	/**
	 * Private: outside code names the type but cannot create one.
	 */
	private MessageEncoder()
	{
		super(65001, true);
	}
}
