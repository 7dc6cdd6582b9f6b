/*
 * Encodes bytes to base64. put packs each byte into bits, and every third byte hands the 24-bit
 * group to write, which emits four characters and first breaks the line with CRLF when they would
 * pass 76 columns. finish pads a partial last group with '=' and ends the output with CRLF.
 */
package com.aspose.email;

/**
 * Streaming base64 encoder (RFC 2045, section 6.8): lines of 76 characters ended by CRLF.
 */
class Base64Deserializer extends ByteCodec
{
	private static final int LINE_LENGTH = 76;

	private int bits;
	private int count;
	private int column;

	@Override
	final CodecBase copy()
	{
		Base64Deserializer copy = new Base64Deserializer();
		copy.bits = bits;
		copy.count = count;
		copy.column = column;
		return copy;
	}

	@Override
	final void reset()
	{
		bits = 0;
		count = 0;
		column = 0;
		clearPending();
	}

	@Override
	final void put(int b)
	{
		bits = (bits << 8) | b;
		if (++count == 3)
		{
			write(4);
		}
	}

	@Override
	final boolean isIdle()
	{
		return count == 0 && column == 0;
	}

	@Override
	final void finish()
	{
		if (count > 0 || column > 0)
		{
			int rest = count;
			if (rest > 0)
			{
				// Left-aligns a partial group in the 24 bits, so one held byte is shifted by 16
				// and gives two characters plus two '=' signs, and two held bytes give three
				// characters plus one '='.
				bits <<= 8 * (3 - rest);
				write(rest + 1);
				for (int i = rest; i < 3; i++)
				{
					emit('=');
				}
			}
			emit('\r');
			emit('\n');
			column = 0;
			count = 0;
			bits = 0;
		}
	}

	// writes the first n characters of the 24 bits
	private void write(int n)
	{
		if (column + 4 > LINE_LENGTH)
		{
			emit('\r');
			emit('\n');
			column = 0;
		}
		for (int i = 0; i < n; i++)
		{
			emit(Base64Codec.ALPHABET[(bits >> (18 - 6 * i)) & 0x3F]);
		}
		column += n;
		bits = 0;
		count = 0;
	}
}
