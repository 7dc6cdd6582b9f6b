package com.aspose.email;

/**
 * Streaming base64 decoder (RFC 2045, section 6.8): characters outside the base64 alphabet are
 * skipped, and a final group without its padding is decoded as far as it goes.
 */
class Base64Serializer extends ByteCodec
{
	private int bits;
	private int count;

	@Override
	final CodecBase copy()
	{
		Base64Serializer copy = new Base64Serializer();
		copy.bits = bits;
		copy.count = count;
		return copy;
	}

	@Override
	final void reset()
	{
		bits = 0;
		count = 0;
		clearPending();
	}

	@Override
	final void put(int c)
	{
		int value = Base64Codec.valueOf(c);
		// '=' ends the group at once: the bits held so far are flushed, and later characters start
		// a new group.
		if (c == '=')
		{
			finish();
		}
		else if (value >= 0)
		{
			bits = (bits << 6) | value;
			if (++count == 4)
			{
				emit(bits >> 16);
				emit(bits >> 8);
				emit(bits);
				bits = 0;
				count = 0;
			}
		}
	}

	@Override
	final boolean isIdle()
	{
		return count == 0;
	}

	// a group of two or three characters gives one or two bytes
	@Override
	final void finish()
	{
		if (count == 2)
		{
			// Two characters hold 12 bits, and the top 8 make the byte; three hold 18 bits, giving
			// two bytes.
			emit(bits >> 4);
		}
		else if (count == 3)
		{
			emit(bits >> 10);
			emit(bits >> 2);
		}
		bits = 0;
		count = 0;
	}
}
