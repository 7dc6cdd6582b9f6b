/*
 * Encodes bytes to uuencode text as they are put: they gather in a 45-byte group, each full group
 * becomes one line, and finish flushes a partial group and writes the closing lines. The begin
 * line comes first, written on the first put or on finish.
 */
package com.aspose.email;

/**
 * Streaming uuencode encoder: a begin line naming the file, lines of 45 bytes, then the empty
 * line and "end".
 */
class UuEncodeDeserializer extends TransferEncoder2
{
	private static final int LINE_BYTES = 45;

	private final byte[] group = new byte[LINE_BYTES];
	private int count;
	private boolean begun;
	private boolean ended;

	@Override
	final CodecBase copy()
	{
		UuEncodeDeserializer copy = new UuEncodeDeserializer();
		copy.fileName = fileName;
		System.arraycopy(group, 0, copy.group, 0, count);
		copy.count = count;
		copy.begun = begun;
		copy.ended = ended;
		return copy;
	}

	@Override
	final void reset()
	{
		count = 0;
		begun = false;
		ended = false;
		clearPending();
	}

	@Override
	final void put(int b)
	{
		begin();
		group[count++] = (byte) b;
		if (count == LINE_BYTES)
		{
			writeLine();
		}
	}

	@Override
	final void finish()
	{
		begin();
		if (!ended)
		{
			if (count > 0)
			{
				writeLine();
			}
			// The backquote line is a zero-length data line before "end"; the ended flag keeps a
			// second finish from writing it again.
			text("`\r\nend\r\n");
			ended = true;
		}
	}

	@Override
	final boolean isIdle()
	{
		return count == 0;
	}

	private void begin()
	{
		if (!begun)
		{
			begun = true;
			text("begin 644 " + (fileName == null ? "" : fileName) + "\r\n");
		}
	}

	private void writeLine()
	{
		// A line opens with its byte count as a character: 45 bytes give 'M'.
		emit(char6(count));
		// Each 3 bytes become four 6-bit characters, with zero padding a short last group; "Cat"
		// encodes as "0V%T".
		for (int i = 0; i < count; i += 3)
		{
			int b0 = group[i] & 0xFF;
			int b1 = i + 1 < count ? group[i + 1] & 0xFF : 0;
			int b2 = i + 2 < count ? group[i + 2] & 0xFF : 0;
			emit(char6(b0 >> 2));
			emit(char6(((b0 & 3) << 4) | (b1 >> 4)));
			emit(char6(((b1 & 15) << 2) | (b2 >> 6)));
			emit(char6(b2 & 63));
		}
		emit('\r');
		emit('\n');
		count = 0;
	}

	// zero is written as a grave accent, so lines carry no trailing spaces
	private static int char6(int value)
	{
		return value == 0 ? '`' : value + 32;
	}

	private void text(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			emit(value.charAt(i));
		}
	}
}
