package com.aspose.email.internal.text;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * A text encoding that also encodes a text given in pieces: a surrogate pair split between two
 * pieces is kept until its second half comes.
 */
public class Encoder extends Encoding
{
	/**
	 * 0 means nothing is pending; no high surrogate is 0, so this marker never clashes with one.
	 */
	private char pendingHighSurrogate;

	/** Makes the encoding of a code page with the given fallbacks (null for the default ones). */
	protected Encoder(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		super(codePage, encoderFallback, decoderFallback);
	}

	/** Makes a Unicode encoding that writes the byte order mark as its preamble or not. */
	protected Encoder(int codePage, boolean byteOrderMark)
	{
		super(codePage, byteOrderMark);
	}

	Encoder(Charset charset)
	{
		super(charset);
	}

	/** Makes an encoder of the same encoding, with nothing pending. */
	protected Encoder(Encoding source)
	{
		super(source);
	}

	/**
	 * Encodes count characters from index into bytes from byteIndex and returns how many bytes
	 * it wrote. Unless flush is set, a high surrogate at the end waits for the next piece.
	 */
	public final int encode(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush)
	{
		if (chars == null || bytes == null)
		{
			throw new ArgumentNullException(chars == null ? "chars" : "bytes");
		}
		// One slot more, for a pending surrogate.
		java.lang.StringBuilder sb = new java.lang.StringBuilder(count + 1);
		if (pendingHighSurrogate != 0)
		{
			sb.append(pendingHighSurrogate);
			pendingHighSurrogate = 0;
		}
		sb.append(chars, index, count);
		if (!flush && sb.length() > 0 && Character.isHighSurrogate(sb.charAt(sb.length() - 1)))
		{
			pendingHighSurrogate = sb.charAt(sb.length() - 1);
			sb.setLength(sb.length() - 1);
		}
		byte[] encoded = encodeChars(CharBuffer.wrap(sb));
		if (byteIndex + encoded.length > bytes.length)
		{
			throw new ArgumentException("The output byte buffer is too small to contain the encoded data.", "bytes");
		}
		System.arraycopy(encoded, 0, bytes, byteIndex, encoded.length);
		// The count leaves out any surrogate kept back.
		return encoded.length;
	}
}
