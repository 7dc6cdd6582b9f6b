package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamWriter;

/**
 * Writes MIME entities: header fields first, then the content through the stream getStream gives.
 */
abstract class MimeWriterBase
{
	private byte[] boundaryBytes;
	private MessageOptions options;
	private MessageEncoder encoding;

	abstract void writeHeader(String name, String value);

	abstract void writeHeaders(HeaderCollection headers);

	/**
	 * Ends the headers and gives the stream the content is written to; closing that stream ends
	 * the content.
	 */
	abstract Stream openContentStream();

	abstract void closeWriter();

	abstract byte[] getNewline();

	abstract void setNewline(byte[] value);

	/**
	 * The stream the content of the current entity is written to.
	 */
	Stream getStream()
	{
		// Each call opens a content stream again, which also ends the headers. Call it once per
		// entity, after every header is written.
		return openContentStream();
	}

	/**
	 * The boundary of the enclosing multipart, which encoded content must not produce.
	 */
	final byte[] getBoundaryBytes()
	{
		return boundaryBytes;
	}

	final void setBoundaryBytes(byte[] value)
	{
		boundaryBytes = value;
	}

	/**
	 * A writer that also receives the content as text; null when there is none.
	 */
	StreamWriter getTextWriter()
	{
		// Subclasses that also take the content as text override this. Callers must allow for
		// null.
		return null;
	}

	final MessageOptions getOptions()
	{
		return options;
	}

	final void setOptions(MessageOptions value)
	{
		options = value;
	}

	/**
	 * The encoding of the message the headers belong to.
	 */
	final MessageEncoder getEncoding()
	{
		return encoding;
	}

	final void setEncoding(MessageEncoder value)
	{
		encoding = value;
	}
}
