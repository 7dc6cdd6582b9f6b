package com.aspose.email;

import com.aspose.email.internal.text.TextEncoding;
import com.aspose.email.system.io.Stream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;

/**
 * Writes RTF as 7-bit text to a stream: control words with the delimiter they need, and text
 * escaped, chars outside ASCII as hexadecimal escapes of the code page or as \\uN. A restartable
 * writer holds what it wrote until it is flushed or finished, so it can still start over.
 */
class RtfTextWriter
{
	/**
	 * Past this length, a CRLF goes before the next control word. RTF readers drop raw line ends.
	 */
	private static final int LINE_LIMIT = 255;

	private final Stream output;
	private final boolean restartable;
	private final OutputSettings settings;
	/**
	 * Uses code page 1252 until setEncoding is called.
	 */
	private CharsetEncoder encoder = RtfParser.charsetOf(1252).newEncoder();
	private byte[] buffer = new byte[4096];
	private int count;
	private boolean delimiterNeeded;
	private int lineLength;
	private boolean committed;
	private boolean finished;

	/**
	 * Writes to stream, or to codec when stream is null; a restartable writer keeps its output until
	 * flush or finish; settings, when not null, hears of each write to the stream.
	 */
	RtfTextWriter(Stream stream, CodecStream codec, boolean restartable, OutputSettings settings)
	{
		this.output = stream != null ? stream : codec;
		this.restartable = restartable;
		this.settings = settings;
	}

	/**
	 * Tells whether the writer can still start over: it is restartable and has given nothing to
	 * the stream.
	 */
	final boolean isReady()
	{
		return restartable && !committed && !finished;
	}

	/**
	 * Drops what is held, when the writer can still start over.
	 */
	final void reset()
	{
		if (isReady())
		{
			count = 0;
			lineLength = 0;
			delimiterNeeded = false;
		}
	}

	/**
	 * Gives up starting over and writes out what is held.
	 */
	final void finish()
	{
		// Setting finished makes isReady false, so reset drops nothing afterwards and a full
		// buffer is written out.
		finished = true;
		flush();
	}

	/**
	 * Writes what is held to the stream.
	 */
	final void flush()
	{
		if (count != 0)
		{
			output.write(buffer, 0, count);
			count = 0;
			committed = true;
			if (settings != null)
			{
				settings.onProgress();
			}
		}
	}

	final boolean hasContent()
	{
		return count != 0 || committed;
	}

	/**
	 * Chars outside ASCII are written in this encoding's code page when it has them.
	 */
	final void setEncoding(TextEncoding encoding)
	{
		encoder = RtfParser.charsetOf(encoding.getCodePage()).newEncoder();
	}

	/**
	 * Sets the length of the current line, 0 after a line end.
	 */
	final void setLineLength(int length)
	{
		lineLength = length;
	}

	/**
	 * Writes control text; with terminate, whatever follows is kept apart from it.
	 */
	final void writeControl(String text, boolean terminate)
	{
		if (text.length() != 0)
		{
			char first = text.charAt(0);
			// A pending control word is ended with a space before a letter, digit, space or '-'.
			if (delimiterNeeded && needsDelimiter(first))
			{
				put(' ');
			}
			else if (!delimiterNeeded && lineLength > LINE_LIMIT && first == '\\')
			{
				put('\r');
				put('\n');
				lineLength = 0;
			}
			for (int i = 0; i < text.length(); i++)
			{
				put(text.charAt(i));
			}
		}
		delimiterNeeded = terminate;
	}

	/**
	 * Writes a control word with its numeric parameter.
	 */
	final void writeControlValue(String name, int value)
	{
		// For example, ("\\fs", 24) writes \fs24, with a space only if the next char needs one.
		writeControl(name + value, true);
	}

	/**
	 * Writes the chars of text from start up to end, escaped.
	 */
	final void writeText(String text, int start, int end)
	{
		for (int i = start; i < end; i++)
		{
			writeChar(text.charAt(i));
		}
	}

	/**
	 * Writes length chars of text from start, escaped.
	 */
	final void writeEscaped(String text, int start, int length)
	{
		writeText(text, start, start + length);
	}

	/**
	 * Writes length chars from start, escaped.
	 */
	final void writeChars(char[] chars, int start, int length)
	{
		for (int i = start; i < start + length; i++)
		{
			writeChar(chars[i]);
		}
	}

	/**
	 * A letter, digit, space or '-' right after a control word would be read as part of it.
	 */
	private static boolean needsDelimiter(char c)
	{
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == ' ' || c == '-';
	}

	private void writeChar(char c)
	{
		if (delimiterNeeded && needsDelimiter(c))
		{
			put(' ');
		}
		// Any char ends the pending control word.
		delimiterNeeded = false;
		if (c == '\\' || c == '{' || c == '}')
		{
			put('\\');
			put(c);
		}
		else if (c >= 0x20 && c < 0x80)
		{
			put(c);
		}
		else if (c == '\t')
		{
			writeControl("\\tab", true);
		}
		else if (c >= 0x80)
		{
			byte[] bytes = encode(c);
			if (bytes != null)
			{
				for (byte b : bytes)
				{
					put('\\');
					put('\'');
					// b is signed, and masking each nibble with 0xF gives the right digits for
					// bytes above 0x7F.
					put(Character.forDigit((b >> 4) & 0xF, 16));
					put(Character.forDigit(b & 0xF, 16));
				}
			}
			else
			{
				writeControl("\\u" + (int) (short) c + "?", false);
			}
		}
	}

	/**
	 * Gives the bytes of c in the code page, or null when the code page has no such char.
	 */
	private byte[] encode(char c)
	{
		if (Character.isSurrogate(c) || !encoder.canEncode(c))
		{
			return null;
		}
		try
		{
			// reset clears any state the encoder kept from the previous char.
			ByteBuffer bytes = encoder.reset().encode(CharBuffer.wrap(new char[] { c }));
			byte[] result = new byte[bytes.remaining()];
			bytes.get(result);
			return result;
		}
		catch (java.nio.charset.CharacterCodingException e)
		{
			return null;
		}
	}

	private void put(char c)
	{
		if (count == buffer.length)
		{
			// Once the writer cannot start over, a full buffer is written out. While it can, the
			// buffer grows so nothing reaches the stream.
			if (!isReady())
			{
				flush();
			}
			else
			{
				byte[] grown = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, grown, 0, count);
				buffer = grown;
			}
		}
		// Only ASCII reaches here, so the cast keeps the whole char.
		buffer[count++] = (byte) c;
		lineLength++;
	}
}
