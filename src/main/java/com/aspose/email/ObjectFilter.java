package com.aspose.email;

/**
 * Decides which images of a document are attachments of the message; RtfWriter writes such an
 * image as an attachment placeholder instead of a picture.
 */
interface ObjectFilter
{
	/**
	 * Tells whether the image at link is an attachment; position is the count of characters
	 * written before it, where the placeholder goes.
	 */
	boolean isAttachment(String link, int position);
}
