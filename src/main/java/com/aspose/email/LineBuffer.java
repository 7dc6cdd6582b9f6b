/*
 * Accumulates bytes in a growable array from raw byte ranges, from strings at one byte per char,
 * or from encoder output; size marks the end of valid data.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;

/**
 * Growable byte buffer. Only the first length() bytes of getBuffer are valid.
 */
class LineBuffer
{
	LineBuffer()
	{
		this(256);
	}

	LineBuffer(int capacity)
	{
		this.buffer = new byte[capacity];
	}

	private byte[] buffer;
	private int size;

	private void ensureCapacity(int request)
	{
		// Grows only when free space is short, to the larger of double the capacity and capacity
		// plus request: capacity 256, size 200 and request 100 give max(512, 356) = 512.
		if (request > buffer.length - size)
		{
			int required = buffer.length + request;
			int bufferLen = buffer.length;
			bufferLen *= 2;
			if (bufferLen > required)
			{
				required = bufferLen;
			}
			byte[] newBuffer = new byte[required];
			BufferUtil.blockCopy(Array.boxing(buffer), 0, Array.boxing(newBuffer), 0, size);
			buffer = newBuffer;
		}
	}

	void append(byte[] value)
	{
		write(value, 0, value.length);
	}

	void write(byte[] value, int offset, int len)
	{
		ensureCapacity(len);
		BufferUtil.blockCopy(Array.boxing(value), offset, Array.boxing(buffer), size, len);
		size += len;
	}

	void append(String value)
	{
		append(value, 0, value.length());
	}

	void append(String value, int offset, int len)
	{
		ensureCapacity(len);
		for (int i = 0; i < len; i++)
		{
			char nch = value.charAt(offset + i);
			int ivalue = nch;
			// Keeps only the low 8 bits of each char, so chars above 0xFF lose their high byte.
			buffer[size + i] = (byte) ivalue;
		}
		size += len;
	}

	void writeString(String value, int offset, MessageEncoder encoder)
	{
		byte[] nBuff = encoder.getBytes(value);
		ensureCapacity(nBuff.length);
		for (int i = 0; i < nBuff.length; i++)
		{
			buffer[size + i] = nBuff[i];
		}
		size += nBuff.length;
	}

	int length()
	{
		return size;
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	void clear()
	{
		size = 0;
		// Replaces the array with a zeroed one of the same capacity rather than reusing it.
		buffer = (buffer == null) ? (new byte[0]) : (new byte[buffer.length]);
	}
}
