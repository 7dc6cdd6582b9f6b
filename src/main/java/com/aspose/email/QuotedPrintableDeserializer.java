package com.aspose.email;

/**
 * Streaming quoted-printable encoder (RFC 2045, section 6.7). Line breaks (CRLF, or a bare LF)
 * are kept as CRLF, whitespace before a line break is encoded, and lines longer than the limit
 * get soft line breaks. A negative limit writes no soft line breaks.
 */
class QuotedPrintableDeserializer extends ByteCodec
{
	private static final byte[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private final int lineLength;
	private final boolean escapeDash;
	private int column;
	private int heldSpace = -1;
	private boolean heldCr;

	QuotedPrintableDeserializer()
	{
		this(76, false);
	}

	/**
	 * escapeDash encodes a hyphen at the start of a line, so no line can look like a boundary.
	 */
	QuotedPrintableDeserializer(int lineLength, boolean escapeDash)
	{
		// Zero, or a value over 76, falls back to 76. A negative value is kept and turns soft
		// breaks off.
		this.lineLength = lineLength == 0 || lineLength > 76 ? 76 : lineLength;
		this.escapeDash = escapeDash;
	}

	@Override
	final CodecBase copy()
	{
		QuotedPrintableDeserializer copy = new QuotedPrintableDeserializer(lineLength, escapeDash);
		copy.column = column;
		copy.heldSpace = heldSpace;
		copy.heldCr = heldCr;
		return copy;
	}

	@Override
	final void reset()
	{
		column = 0;
		heldSpace = -1;
		heldCr = false;
		clearPending();
	}

	@Override
	final void finish()
	{
		if (heldCr)
		{
			heldCr = false;
			releaseSpace(false);
			put(true, '\r');
		}
		releaseSpace(true);
	}

	@Override
	final boolean isIdle()
	{
		return !heldCr && heldSpace < 0;
	}

	@Override
	final void put(int b)
	{
		if (heldCr)
		{
			heldCr = false;
			if (b == '\n')
			{
				lineBreak();
				return;
			}
			// A lone CR is not a line end and is written as =0D.
			releaseSpace(false);
			put(true, '\r');
		}
		if (b == '\r')
		{
			// A CR is held until the next byte shows whether it ends a line. A space held before
			// it stays held, so it can still be encoded before the CRLF.
			heldCr = true;
		}
		else if (b == '\n')
		{
			lineBreak();
		}
		else if (b == ' ' || b == '\t')
		{
			// Only the last space of a run is held; the one before it goes out as is. For example,
			// "a", two spaces and CRLF give "a =20" and CRLF.
			releaseSpace(false);
			heldSpace = b;
		}
		else
		{
			releaseSpace(false);
			boolean literal = (b >= 33 && b <= 126 && b != '=') && !(escapeDash && column == 0 && b == '-');
			put(!literal, b);
		}
	}

	private void lineBreak()
	{
		releaseSpace(true);
		emit('\r');
		emit('\n');
		column = 0;
	}

	// a space before a line break (or at the end) is encoded
	private void releaseSpace(boolean atLineEnd)
	{
		if (heldSpace >= 0)
		{
			int b = heldSpace;
			heldSpace = -1;
			put(atLineEnd, b);
		}
	}

	private void put(boolean encoded, int b)
	{
		int width = encoded ? 3 : 1;
		// One column is kept for the soft-break '=': with a limit of 76, a line holds at most 75
		// characters before "=" and CRLF.
		if (lineLength > 0 && column + width > lineLength - 1)
		{
			emit('=');
			emit('\r');
			emit('\n');
			column = 0;
			// A hyphen pushed to the start of a new line is escaped too.
			if (escapeDash && b == '-')
			{
				encoded = true;
				width = 3;
			}
		}
		if (encoded)
		{
			emit('=');
			emit(HEX[b >> 4]);
			emit(HEX[b & 15]);
		}
		else
		{
			emit(b);
		}
		column += width;
	}
}
