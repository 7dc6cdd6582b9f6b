package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;

/**
 * Quoted-printable (RFC 2045, section 6.7) over byte arrays: encode collects its result in the
 * output, decode works in place.
 */
class QuotedPrintableCodec
{
	private final int lineLength;
	private final Output output = new Output();

	QuotedPrintableCodec()
	{
		// 76 is the RFC 2045 limit on the length of an encoded line.
		this(76);
	}

	/**
	 * A negative line length writes no soft line breaks.
	 */
	QuotedPrintableCodec(int lineLength)
	{
		this.lineLength = lineLength;
	}

	final Output getOutput()
	{
		return output;
	}

	/**
	 * Encodes the bytes and adds the result to the output.
	 */
	final void encode(byte[] data, int offset, int count)
	{
		MemoryStream encoded = new MemoryStream();
		// Each call uses a new encoder, so every chunk starts at column 0 with nothing held from
		// the previous chunk.
		new QuotedPrintableDeserializer(lineLength, false).decode(new MemoryStream(data, offset, count), encoded);
		byte[] result = encoded.toArray();
		output.write(result);
	}

	/**
	 * Decodes quoted-printable text in place: the bytes are written from offset on; returns their
	 * count.
	 */
	final int decode(byte[] data, int offset, int count)
	{
		MemoryStream decoded = new MemoryStream();
		new QuotedPrintableDecoder().decode(new MemoryStream(data, offset, count), decoded);
		byte[] result = decoded.toArray();
		// The decoded bytes overwrite the input from offset on. Bytes past the returned count are
		// left as they were.
		System.arraycopy(result, 0, data, offset, result.length);
		return result.length;
	}

	/**
	 * The encoded bytes: the first getLength bytes of getBytes.
	 */
	static final class Output
	{
		private byte[] bytes = new byte[0];

		final byte[] getBytes()
		{
			return bytes;
		}

		final int getLength()
		{
			return bytes.length;
		}

		private void write(byte[] data)
		{
			// Every write copies the whole buffer, so getLength always equals getBytes().length.
			byte[] joined = new byte[bytes.length + data.length];
			System.arraycopy(bytes, 0, joined, 0, bytes.length);
			System.arraycopy(data, 0, joined, bytes.length, data.length);
			bytes = joined;
		}
	}
}
