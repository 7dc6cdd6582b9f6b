package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.Stream;

/**
 * A parsed top-level MIME entity: its headers, and its body or its parts.
 */
class MimeMessage extends MultipartEntity
{
	MimeMessage(HeaderCollection headers)
	{
		// Starts with an empty list of its own, to which parts can be added.
		super(headers, new List<MimeHeaderEncoder>());
	}

	/**
	 * Takes the given list itself as its parts.
	 */
	@SuppressWarnings("unchecked")
	MimeMessage(HeaderCollection headers, List<? extends MimeHeaderEncoder> parts)
	{
		// The list is not copied, so changes made through either reference are shared.
		super(headers, (List<MimeHeaderEncoder>) parts);
	}

	/**
	 * The text before the first boundary of a multipart message, kept as the entity's content.
	 */
	final void setPreamble(Stream value)
	{
		// Uses the same field as the content, so setting a preamble replaces any content set
		// before.
		content = value;
	}

	/**
	 * The charset of the message: its own, else the first one its parts name; null if none.
	 */
	final MessageEncoder getEncoding()
	{
		return findCharset();
	}
}
