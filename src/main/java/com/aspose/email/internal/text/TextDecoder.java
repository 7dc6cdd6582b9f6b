package com.aspose.email.internal.text;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

/**
 * Decodes bytes given in pieces: the bytes of a character split between two pieces are kept
 * until the rest comes.
 */
public class TextDecoder
{
	private final CharsetDecoder decoder;
	private byte[] pending = new byte[0];

	TextDecoder(CharsetDecoder decoder)
	{
		this.decoder = decoder;
	}

	/**
	 * Decodes count bytes from index (after any kept from before) into chars from charIndex and
	 * returns how many characters it wrote.
	 */
	public final int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
	{
		ByteBuffer in = ByteBuffer.allocate(pending.length + count);
		in.put(pending).put(bytes, index, count).flip();
		CharBuffer out = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
		// endOfInput is false, so the bytes of an unfinished character stay in the buffer instead
		// of counting as malformed.
		decoder.decode(in, out, false);
		// Every byte not decoded, whether of a split character or for want of room in chars, is
		// kept for the next call.
		pending = new byte[in.remaining()];
		in.get(pending);
		// Counts only the characters this call wrote.
		return out.position() - charIndex;
	}
}
