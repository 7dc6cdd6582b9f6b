package com.aspose.email;

/**
 * Tells whether an Outlook message only wraps a MIME message: its one attachment holds the
 * message.
 */
final class WrappedMessageDetector
{
	private WrappedMessageDetector()
	{
	}

	static boolean isWrapped(MapiMessage message)
	{
		// True only for exactly one attachment that has binary data. No attachments, several
		// attachments or a null payload give false.
		return message.getAttachments().size() == 1 && message.getAttachments().get_Item(0).getBinaryData() != null;
	}
}
