package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamWriter;

/**
 * Writes the body parts of a multipart entity (RFC 2046, section 5.1.1): each part's headers
 * follow a delimiter line, and finish writes the closing delimiter. Without a boundary it writes
 * one entity, headers then content.
 */
class BoundaryWriter extends MimeWriterBase
{
	private final Stream stream;
	private final byte[] delimiter;
	private final StreamWriter textWriter;
	private byte[] newline = {13, 10};

	BoundaryWriter(Stream stream)
	{
		this(stream, null, null);
	}

	BoundaryWriter(Stream stream, String boundary, StreamWriter textWriter)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		this.stream = stream;
		this.textWriter = textWriter;
		// The delimiter is "--" followed by the boundary, encoded once with the boundary encoding.
		this.delimiter = boundary == null ? null : MessageEncoder.getBoundaryEncoding().getBytes("--" + boundary);
		setBoundaryBytes(this.delimiter);
	}

	@Override
	void writeHeader(String name, String value)
	{
		if (name == null)
		{
			throw new ArgumentNullException("name");
		}
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		LineBuffer line = new LineBuffer();
		line.append(name);
		line.append(": ");
		line.append(value);
		// A value that already ends a line gets no second newline, which would make a blank line
		// and end the headers early.
		if (!value.endsWith("\n"))
		{
			line.append(newline);
		}
		stream.write(line.getBuffer(), 0, line.length());
	}

	/**
	 * Writes the delimiter line of the next part, then its headers and the blank line after them.
	 */
	@Override
	void writeHeaders(HeaderCollection headers)
	{
		if (headers == null)
		{
			throw new ArgumentNullException("headers");
		}
		if (delimiter != null)
		{
			// The newline before the delimiter belongs to the delimiter (RFC 2046), so part
			// content need not end with one.
			stream.write(newline, 0, newline.length);
			stream.write(delimiter, 0, delimiter.length);
			stream.write(newline, 0, newline.length);
		}
		for (String key : headers.getKeys())
		{
			String[] values = headers.getValues(key);
			if (values != null)
			{
				for (String value : values)
				{
					writeHeader(key, value);
				}
			}
		}
		// The blank line that ends the headers is always written, even with no headers.
		stream.write(newline, 0, newline.length);
	}

	/**
	 * The part's content goes straight to the stream; closing the returned stream leaves the
	 * stream open for the next part.
	 */
	@Override
	Stream openContentStream()
	{
		return new NotifyOnCloseStream(stream, null);
	}

	@Override
	StreamWriter getTextWriter()
	{
		return textWriter;
	}

	/**
	 * Writes the closing delimiter line.
	 */
	final void finish()
	{
		if (delimiter != null)
		{
			stream.write(newline, 0, newline.length);
			stream.write(delimiter, 0, delimiter.length);
			// The closing delimiter is the delimiter followed by "--".
			stream.writeByte((byte) '-');
			stream.writeByte((byte) '-');
			stream.write(newline, 0, newline.length);
		}
	}

	final void flush()
	{
		stream.flush();
	}

	@Override
	void closeWriter()
	{
		stream.flush();
	}

	@Override
	byte[] getNewline()
	{
		return newline;
	}

	@Override
	void setNewline(byte[] value)
	{
		// Later writes, delimiters included, use the new line end; writeHeader still checks values
		// only for "\n".
		newline = value;
	}
}
