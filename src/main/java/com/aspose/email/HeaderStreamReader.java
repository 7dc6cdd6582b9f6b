package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Reads a MIME entity line by line: header fields (RFC 5322, section 2.2) and body parts separated
 * by boundary delimiter lines (RFC 2046, section 5.1.1). The bytes from the stream's position to its
 * end are read into memory first, so marks are plain positions.
 */
class HeaderStreamReader implements IDisposable
{
	protected Stream stream;
	private byte[] buffer;
	private int length;
	private int position;
	private int startPosition;
	private MemoryStream nameStream;
	private byte[] boundary;
	private boolean atClosingBoundary;
	// the boundary of the delimiter line read last, while nothing else has been read since
	private byte[] lastBoundary;

	HeaderStreamReader(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		this.stream = stream;
		// Everything from the stream's position on is buffered, so marks and reset need no
		// seeking.
		MemoryStream data = new MemoryStream();
		StreamHelper.copy(stream, data);
		buffer = data.toArray();
		length = buffer.length;
	}

	final boolean isEndOfStream()
	{
		return position >= length;
	}

	/**
	 * The byte at the current position; 0 at the end of the stream, so that moving past the last
	 * byte does not read as a non-ASCII byte.
	 */
	final byte currentByte()
	{
		return position < length ? buffer[position] : (byte) 0;
	}

	final byte[] getBuffer()
	{
		return buffer;
	}

	final int getPosition()
	{
		return position;
	}

	final int getStartPosition()
	{
		return startPosition;
	}

	final void setStartPosition(int value)
	{
		startPosition = value;
	}

	final MemoryStream getNameStream()
	{
		return nameStream;
	}

	final void setNameStream(MemoryStream value)
	{
		nameStream = value;
	}

	final void setBoundary(byte[] value)
	{
		boundary = value;
	}

	final boolean isAtClosingBoundary()
	{
		return atClosingBoundary;
	}

	final void setAtClosingBoundary(boolean value)
	{
		atClosingBoundary = value;
	}

	final int getMark()
	{
		return position;
	}

	/**
	 * Goes back to a position given by getMark.
	 */
	final void reset(int mark)
	{
		position = mark;
		// After moving back, the delimiter read last is no longer the last thing read; keeping it
		// would make skipToBoundary skip nothing.
		lastBoundary = null;
		resetState();
	}

	/**
	 * Clears the state of the part being read.
	 */
	protected void resetState()
	{
		atClosingBoundary = false;
	}

	/**
	 * Moves onto the next byte, which subclasses check.
	 */
	protected void checkNonAscii()
	{
		if (position < length)
		{
			position++;
		}
	}

	/**
	 * Moves past one line, its line break included, and returns its length; 0 at the end.
	 */
	protected int readLine()
	{
		int start = position;
		lastBoundary = null;
		// The line break is counted: "ab\r\n" gives 4. A last line without a break gives its plain
		// length.
		while (position < length && buffer[position++] != '\n')
		{
		}
		return position - start;
	}

	/**
	 * Reads one line, which a subclass counts in readLine, then checks its bytes: checkNonAscii
	 * moves onto a byte and checks it, so the check starts one byte before the line.
	 */
	private void nextLine()
	{
		int start = position;
		int end = start + readLine();
		// Starting one byte early makes the first checkNonAscii land on the line's first byte. For
		// a line at 10 of length 3, the bytes checked are 10, 11 and 12.
		for (position = start - 1; position + 1 < end;)
		{
			checkNonAscii();
		}
		// The loop stops on the last byte of the line, so the position is moved past it.
		position = end;
	}

	/**
	 * Reads a field name up to the colon, which is left unread. Returns null, with the position
	 * unspecified, when the line holds no field name.
	 */
	protected String readHeaderName()
	{
		setStartPosition(position);
		int end = -1;
		while (position < length)
		{
			byte b = buffer[position];
			if (b == ':')
			{
				break;
			}
			if (b == ' ' || b == '\t')
			{
				// whitespace is only allowed between the name and the colon
				if (end < 0)
				{
					end = position;
				}
			}
			else if ((b & 0xFF) <= 32 || b == 127 || end >= 0)
			{
				return null;
			}
			checkNonAscii();
		}
		if (end < 0)
		{
			end = position;
		}
		// This rejects a line with no colon before the end, and an empty name such as ": value".
		if (position >= length || end == startPosition)
		{
			return null;
		}
		return MessageEncoder.getHeaderNameEncoding().getString(buffer, startPosition, end - startPosition);
	}

	/**
	 * Reads one header field with its folded lines. Returns null at the blank line that ends the
	 * header block (which is read), at a delimiter line of the current boundary and at a line that
	 * is no field (both left unread). The value is kept without its leading whitespace and its final
	 * line break; an empty value gives null data.
	 */
	NamedBytes readHeader()
	{
		if (isEndOfStream())
		{
			return null;
		}
		int lineStart = position;
		// A blank line ends the header block, with either LF or CRLF.
		if (buffer[position] == '\n' || (buffer[position] == '\r' && position + 1 < length && buffer[position + 1] == '\n'))
		{
			nextLine();
			return null;
		}
		// A delimiter line ends the headers even without a blank line.
		if (boundary != null && isDelimiter(position, boundary))
		{
			return null;
		}
		String name = readHeaderName();
		if (name == null || position >= length || buffer[position] != ':')
		{
			// Rewinds so the caller can read the line as body.
			position = lineStart;
			return null;
		}
		position++;
		int valueStart = position;
		nextLine();
		// Lines starting with space or tab are folded continuations of this field.
		while (position < length && (buffer[position] == ' ' || buffer[position] == '\t'))
		{
			nextLine();
		}
		int valueEnd = position;
		// Only the final line break is cut; the breaks inside a folded value stay. For example,
		// "Subject:  Hi\r\n" gives "Hi".
		if (valueEnd > valueStart && buffer[valueEnd - 1] == '\n')
		{
			valueEnd--;
		}
		if (valueEnd > valueStart && buffer[valueEnd - 1] == '\r')
		{
			valueEnd--;
		}
		while (valueStart < valueEnd && (buffer[valueStart] == ' ' || buffer[valueStart] == '\t'))
		{
			valueStart++;
		}
		byte[] data = null;
		if (valueEnd > valueStart)
		{
			data = new byte[valueEnd - valueStart];
			System.arraycopy(buffer, valueStart, data, 0, data.length);
		}
		return new NamedBytes(name, data);
	}

	/**
	 * Reads up to and through the next delimiter line of the boundary, unless such a line was the
	 * last thing read. A closing delimiter sets the closing flag.
	 */
	final void skipToBoundary(byte[] value)
	{
		boundary = value;
		// A delimiter already consumed counts as reached; otherwise the next part's delimiter
		// would be skipped as well.
		if (lastBoundary != null && java.util.Arrays.equals(lastBoundary, value))
		{
			return;
		}
		while (position < length)
		{
			if (isDelimiter(position, value))
			{
				readDelimiter(value);
				return;
			}
			nextLine();
		}
	}

	/**
	 * Reads up to and through the next delimiter line of the boundary and returns what came
	 * before it, without the line break that belongs to the delimiter.
	 */
	final Stream readToBoundary(byte[] value)
	{
		boundary = value;
		int start = position;
		while (position < length && !isDelimiter(position, value))
		{
			nextLine();
		}
		// The line break before a delimiter belongs to the delimiter, so it is trimmed only when a
		// delimiter was found.
		MemoryStream result = slice(start, position, position < length);
		if (position < length)
		{
			readDelimiter(value);
		}
		return result;
	}

	/**
	 * Reads the body of an entity: up to the next delimiter line of the boundary (left unread, and
	 * the line break before it is not part of the body), or to the end when there is none.
	 */
	final Stream readContent(byte[] value)
	{
		int start = position;
		// Without a boundary, the rest of the buffer is the body.
		if (value == null)
		{
			while (position < length)
			{
				nextLine();
			}
			return slice(start, position, false);
		}
		boundary = value;
		while (position < length && !isDelimiter(position, value))
		{
			nextLine();
		}
		return slice(start, position, position < length);
	}

	/**
	 * Whether the next line is a delimiter line of the boundary.
	 */
	final boolean isBoundary(byte[] value)
	{
		return position < length && isDelimiter(position, value);
	}

	/**
	 * Finds the first line from the position on that starts with two hyphens and gives the text
	 * after them, which the following lines use as their boundary; null when there is none. The
	 * position does not move.
	 */
	final byte[] detectBoundary()
	{
		int pos = position;
		while (pos < length)
		{
			int end = pos;
			while (end < length && buffer[end] != '\n')
			{
				end++;
			}
			int lineEnd = end;
			// Trailing CR, spaces and tabs are ignored, so "--abc  \r\n" gives "abc".
			while (lineEnd > pos && (buffer[lineEnd - 1] == '\r' || buffer[lineEnd - 1] == ' ' || buffer[lineEnd - 1] == '\t'))
			{
				lineEnd--;
			}
			// More than two bytes are needed, so a bare "--" line yields no boundary.
			if (lineEnd - pos > 2 && buffer[pos] == '-' && buffer[pos + 1] == '-')
			{
				byte[] result = new byte[lineEnd - pos - 2];
				System.arraycopy(buffer, pos + 2, result, 0, result.length);
				return result;
			}
			pos = end + 1;
		}
		return null;
	}

	@Override
	public void dispose()
	{
		// After dispose, every read sees the end of the stream.
		buffer = new byte[0];
		length = 0;
		position = 0;
		nameStream = null;
	}

	private void readDelimiter(byte[] value)
	{
		// The closing flag must be taken before nextLine moves past the line.
		atClosingBoundary = isClosing(position, value);
		nextLine();
		lastBoundary = value;
	}

	private MemoryStream slice(int start, int end, boolean beforeDelimiter)
	{
		if (beforeDelimiter)
		{
			if (end > start && buffer[end - 1] == '\n')
			{
				end--;
			}
			if (end > start && buffer[end - 1] == '\r')
			{
				end--;
			}
		}
		byte[] data = new byte[end - start];
		System.arraycopy(buffer, start, data, 0, data.length);
		return new MemoryStream(data);
	}

	// "--" boundary ["--"] followed by whitespace only
	private boolean isDelimiter(int pos, byte[] value)
	{
		return delimiterEnd(pos, value) >= 0;
	}

	private boolean isClosing(int pos, byte[] value)
	{
		int end = delimiterEnd(pos, value);
		return end >= 0 && end + 1 < length && buffer[end] == '-' && buffer[end + 1] == '-';
	}

	// the index after "--" boundary, or -1 when the line is no delimiter line
	private int delimiterEnd(int pos, byte[] value)
	{
		// This bound also keeps the two hyphen reads inside the buffer.
		if (value == null || pos + 2 + value.length > length || buffer[pos] != '-' || buffer[pos + 1] != '-')
		{
			return -1;
		}
		for (int i = 0; i < value.length; i++)
		{
			if (buffer[pos + 2 + i] != value[i])
			{
				return -1;
			}
		}
		int end = pos + 2 + value.length;
		int i = end;
		// The returned end lies before an optional "--". For boundary "abc", "--abc--  \r\n" is a
		// closing delimiter, while "--abcd" is no delimiter.
		if (i + 1 < length && buffer[i] == '-' && buffer[i + 1] == '-')
		{
			i += 2;
		}
		while (i < length && (buffer[i] == ' ' || buffer[i] == '\t'))
		{
			i++;
		}
		return i >= length || buffer[i] == '\r' || buffer[i] == '\n' ? end : -1;
	}
}
