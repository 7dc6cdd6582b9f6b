/*
 * Decodes uuencode text byte by byte: put builds a line, dropping carriage returns, and each
 * newline passes it to decodeLine, which tracks the begin and end lines; finish decodes an
 * unterminated last line and throws if no begin line came.
 */
package com.aspose.email;

import java.io.ByteArrayOutputStream;

/**
 * Streaming uuencode decoder: reads the "begin mode name" line, the data lines (each starting
 * with its byte count) and stops at "end". Text before the begin line is skipped.
 */
class UuEncodeSerializer extends TransferEncoder2
{
	private ByteArrayOutputStream line = new ByteArrayOutputStream();
	private boolean begun;
	private boolean ended;

	@Override
	final CodecBase copy()
	{
		UuEncodeSerializer copy = new UuEncodeSerializer();
		copy.fileName = fileName;
		copy.begun = begun;
		copy.ended = ended;
		byte[] data = line.toByteArray();
		copy.line.write(data, 0, data.length);
		return copy;
	}

	@Override
	final void reset()
	{
		line.reset();
		begun = false;
		ended = false;
		fileName = null;
		clearPending();
	}

	@Override
	final void put(int b)
	{
		if (b == '\n')
		{
			decodeLine();
		}
		else if (b != '\r')
		{
			line.write(b);
		}
	}

	@Override
	final void finish()
	{
		if (line.size() > 0)
		{
			decodeLine();
		}
		if (!begun)
		{
			throw new BadFormatException("The uuencoded data has no begin line.");
		}
	}

	@Override
	final boolean isIdle()
	{
		return line.size() == 0;
	}

	private void decodeLine()
	{
		String text = new String(line.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
		line.reset();
		if (!begun)
		{
			if (text.startsWith("begin "))
			{
				begun = true;
				int space = text.indexOf(' ', 6);
				// The file name follows the space after the mode: "begin 644 cat.txt" gives
				// "cat.txt"; with no such space it is empty.
				fileName = space < 0 ? "" : text.substring(space + 1).trim();
			}
			return;
		}
		if (ended || text.length() == 0)
		{
			return;
		}
		if (text.trim().equals("end"))
		{
			ended = true;
			return;
		}
		// The first character gives the byte count, so '#' gives 3 and a backquote gives 0, which
		// writes nothing.
		int count = (text.charAt(0) - 32) & 63;
		int pos = 1;
		while (count > 0)
		{
			int[] c = new int[4];
			for (int i = 0; i < 4; i++)
			{
				c[i] = pos + i < text.length() ? (text.charAt(pos + i) - 32) & 63 : 0;
			}
			pos += 4;
			int[] bytes = {(c[0] << 2) | (c[1] >> 4), ((c[1] & 15) << 4) | (c[2] >> 2), ((c[2] & 3) << 6) | c[3]};
			// Each 4 characters give 3 bytes, and the count keeps the padding bytes of a short
			// last group from being emitted; "#0V%T" yields "Cat".
			for (int i = 0; i < 3 && count > 0; i++, count--)
			{
				emit(bytes[i]);
			}
		}
	}
}
