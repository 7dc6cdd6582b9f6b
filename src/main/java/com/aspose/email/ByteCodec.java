package com.aspose.email;

/**
 * A codec that converts its input one byte at a time: put takes each byte, finish ends the data
 * when the input is flushed, and isIdle tells that no input is held back.
 */
abstract class ByteCodec extends CodecBase
{
	abstract void put(int b);

	abstract void finish();

	abstract boolean isIdle();

	@Override
	final void decode(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount,
			boolean flush, CursorState cursor)
	{
		checkArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);
		int in = inputOffset;
		int inEnd = inputOffset + inputCount;
		int outEnd = outputOffset + outputCount;
		// Output held back from the last call goes out first.
		int out = drain(output, outputOffset, outEnd);
		// Input stops while output is pending, so no byte is lost; the cursor position tells the
		// caller how much input was used.
		while (in < inEnd && !hasPending())
		{
			put(input[in++] & 0xFF);
			out = drain(output, out, outEnd);
		}
		// Finish runs only once all input is taken, so input held back is not ended early.
		if (flush && in == inEnd)
		{
			finish();
			out = drain(output, out, outEnd);
		}
		cursor.setPosition(in - inputOffset);
		cursor.setLimit(out - outputOffset);
		// Done only when all input is taken, nothing is pending and the codec holds nothing back.
		cursor.setDone(in == inEnd && !hasPending() && isIdle());
	}
}
