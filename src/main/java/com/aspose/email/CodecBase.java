package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.io.Stream;

/**
 * A streaming transfer-encoding codec. Each call of the block form converts as much input as fits
 * in the output; the cursor reports the bytes consumed (position), the bytes written (limit) and
 * whether nothing is left pending (done).
 */
abstract class CodecBase
{
	/**
	 * Hexadecimal digit values: decodeTable maps a byte to 0-15, or to 0xFF when it is no hex
	 * digit.
	 */
	static final HexTable hexTable = new HexTable();

	abstract CodecBase copy();

	abstract void decode(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset,
			int outputCount, boolean flush, CursorState cursor);

	abstract void reset();

	/**
	 * Converts the whole input stream into the output stream, from their current positions.
	 */
	final void decode(Stream input, Stream output)
	{
		// Two buffers let one block be read ahead. A block is converted with flush set only once
		// the next read shows the input has ended.
		byte[] current = new byte[8192];
		byte[] next = new byte[8192];
		int count = read(input, current);
		while (true)
		{
			// After an empty block there is nothing left to read. An empty stream still makes one
			// flushing call, so the codec writes out what it holds.
			int nextCount = count > 0 ? read(input, next) : 0;
			boolean last = nextCount <= 0;
			convert(current, 0, count, last, output);
			if (last)
			{
				return;
			}
			byte[] swap = current;
			current = next;
			next = swap;
			count = nextCount;
		}
	}

	/**
	 * Converts count bytes of the input and writes the result to the output stream; with last set,
	 * it also writes what the codec still holds.
	 */
	final void convert(byte[] input, int offset, int count, boolean last, Stream output)
	{
		// Room for four output bytes per input byte, and never less than 16384. Output larger than
		// that is written over several passes of the loop.
		byte[] out = new byte[Math.max(16384, count * 4)];
		CursorState cursor = new CursorState();
		do
		{
			// Position is the input consumed by this call, so offset and count move to what is
			// left. The loop ends once the input is used up and, on the last block, the codec
			// reports nothing pending.
			decode(input, offset, count, out, 0, out.length, last, cursor);
			offset += cursor.getPosition();
			count -= cursor.getPosition();
			output.write(out, 0, cursor.getLimit());
		}
		while (count > 0 || (last && !cursor.isDone()));
	}

	// converted bytes that did not fit in the output yet
	private byte[] pending = new byte[16];
	private int pendingStart;
	private int pendingEnd;

	/**
	 * Queues one converted byte.
	 */
	final void emit(int b)
	{
		// When the queue is full it doubles, and its live bytes move to the front.
		if (pendingEnd == pending.length)
		{
			byte[] grown = new byte[pending.length * 2];
			System.arraycopy(pending, pendingStart, grown, 0, pendingEnd - pendingStart);
			pendingEnd -= pendingStart;
			pendingStart = 0;
			pending = grown;
		}
		pending[pendingEnd++] = (byte) b;
	}

	/**
	 * Moves queued bytes to the output; returns the new output offset.
	 */
	final int drain(byte[] output, int offset, int end)
	{
		int count = Math.min(pendingEnd - pendingStart, end - offset);
		System.arraycopy(pending, pendingStart, output, offset, count);
		pendingStart += count;
		// An emptied queue restarts at index 0, so it fills from the front again.
		if (pendingStart == pendingEnd)
		{
			pendingStart = 0;
			pendingEnd = 0;
		}
		return offset + count;
	}

	final boolean hasPending()
	{
		return pendingEnd > pendingStart;
	}

	/**
	 * Clears the queue, and gives a copy its own queue.
	 */
	final void clearPending()
	{
		pending = new byte[16];
		pendingStart = 0;
		pendingEnd = 0;
	}

	static void checkBounds(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount)
	{
		checkArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);
	}

	static void checkArguments(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount)
	{
		// Null input is accepted when nothing is to be read from it.
		if (input == null && inputCount != 0)
		{
			throw new ArgumentNullException("input");
		}
		if (output == null)
		{
			throw new ArgumentNullException("output");
		}
		if (inputOffset < 0 || inputCount < 0 || outputOffset < 0 || outputCount < 0)
		{
			// The exception names input if the input offset or count is negative, and output
			// otherwise.
			throw new ArgumentOutOfRangeException(inputOffset < 0 || inputCount < 0 ? "input" : "output");
		}
		if ((input != null && inputOffset + inputCount > input.length) || outputOffset + outputCount > output.length)
		{
			throw new ArgumentException("Offset and length were out of bounds for the array.");
		}
	}

	static boolean isWhitespace(byte b)
	{
		return b == ' ' || b == '\t' || b == '\r' || b == '\n';
	}

	/**
	 * Whether the length bytes of a from offset equal the first length bytes of b.
	 */
	static boolean bytesEqual(byte[] a, int offset, byte[] b, int length)
	{
		for (int i = 0; i < length; i++)
		{
			if (a[offset + i] != b[i])
			{
				return false;
			}
		}
		return true;
	}

	private static int read(Stream input, byte[] buffer)
	{
		int total = 0;
		// Reads until the buffer is full or the stream returns 0 or less, so a short count means
		// the input has ended.
		while (total < buffer.length)
		{
			int n = input.read(buffer, total, buffer.length - total);
			if (n <= 0)
			{
				break;
			}
			total += n;
		}
		return total;
	}

	/**
	 * Table of hexadecimal digit values.
	 */
	static final class HexTable
	{
		final byte[] decodeTable = new byte[256];

		HexTable()
		{
			for (int i = 0; i < 256; i++)
			{
				// Character.digit gives -1 for a non-digit, which is stored as 0xFF. Both 'a' and
				// 'A' give 10.
				decodeTable[i] = (byte) Character.digit(i, 16);
			}
		}
	}
}
