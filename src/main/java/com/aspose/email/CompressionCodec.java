/*
 * Encodes and decodes compressed RTF over a 4096-byte ring dictionary that starts with PREFIX.
 * compress groups up to eight literals or two-byte back-references behind a control byte, ends
 * with a reference to the current write position and prepends the header. decompress replays the
 * same dictionary and also accepts the uncompressed type. Both sides must start writing at
 * PREFIX.length and advance modulo 4096 in step, or the offsets stop lining up.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Compressed RTF (MS-OXRTFCP): a 16-byte header (compressed size, raw size, type, CRC) followed by
 * LZ77 data over a 4096-byte dictionary that starts with a fixed RTF prefix, or by the raw RTF.
 */
class CompressionCodec
{
	/**
	 * These are the values of the type field at offset 8, and isCompressedForm and decompress tell
	 * the two forms apart only by that field.
	 */
	private static final int COMPRESSED = 0x75465A4C;
	private static final int UNCOMPRESSED = 0x414C454D;
	private static final int DICTIONARY_SIZE = 4096;
	/**
	 * A reference stores the length minus 2 in four bits, so 17 is the longest match it can hold.
	 */
	private static final int MAX_MATCH = 17;
	private static final byte[] PREFIX = ("{\\rtf1\\ansi\\mac\\deff0\\deftab720{\\fonttbl;}{\\f0\\fnil \\froman "
			+ "\\fswiss \\fmodern \\fscript \\fdecor MS Sans SerifSymbolArialTimes New RomanCourier"
			+ "{\\colortbl\\red0\\green0\\blue0\r\n\\par \\pard\\plain\\f0\\fs20\\b\\i\\u\\tab\\tx")
			.getBytes(StandardCharsets.US_ASCII);

	/**
	 * Compressed RTF of the RTF bytes.
	 */
	final byte[] compress(byte[] rtf)
	{
		if (rtf == null)
		{
			throw new ArgumentNullException("rtf");
		}
		byte[] dictionary = newDictionary();
		// head maps each two-byte key to the latest dictionary position where that pair starts,
		// with -1 for none, and previous chains each position to the older one holding the same
		// pair.
		int[] head = new int[65536];
		java.util.Arrays.fill(head, -1);
		int[] previous = new int[DICTIONARY_SIZE];
		int writePos = PREFIX.length;
		// Starting at 1 registers every pair inside the prefix, since index 0 has no preceding
		// byte in it.
		for (int i = 1; i < PREFIX.length; i++)
		{
			link(dictionary, head, previous, i);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] run = new byte[17];
		int pos = 0;
		boolean ended = false;
		while (!ended)
		{
			int control = 0;
			int runLength = 1;
			for (int bit = 0; bit < 8; bit++)
			{
				if (pos >= rtf.length)
				{
					// the end is a reference to the write position
					control |= 1 << bit;
					// The length nibble stays 0 because the decoder stops on the offset alone.
					run[runLength++] = (byte) (writePos >> 4);
					run[runLength++] = (byte) (writePos << 4);
					ended = true;
					break;
				}
				int bestLength = 0;
				int bestOffset = 0;
				if (pos + 1 < rtf.length)
				{
					int candidate = head[((rtf[pos] & 0xFF) << 8) | (rtf[pos + 1] & 0xFF)];
					for (int depth = 0; candidate >= 0 && depth < 64; depth++)
					{
						int length = match(dictionary, candidate, writePos, rtf, pos);
						if (length > bestLength)
						{
							bestLength = length;
							bestOffset = candidate;
						}
						candidate = previous[candidate];
					}
				}
				if (bestLength >= 2)
				{
					control |= 1 << bit;
					run[runLength++] = (byte) (bestOffset >> 4);
					// For example, offset 0x0A5 with length 5 gives the bytes 0x0A and 0x53:
					// twelve offset bits, then the length minus 2.
					run[runLength++] = (byte) ((bestOffset << 4) | (bestLength - 2));
					for (int i = 0; i < bestLength; i++)
					{
						writePos = put(dictionary, head, previous, writePos, rtf[pos++]);
					}
				}
				else
				{
					run[runLength++] = rtf[pos];
					writePos = put(dictionary, head, previous, writePos, rtf[pos++]);
				}
			}
			run[0] = (byte) control;
			data.write(run, 0, runLength);
		}
		byte[] body = data.toByteArray();
		byte[] result = new byte[16 + body.length];
		// The size field counts the 12 header bytes after itself plus the body, and decompress
		// undoes this by adding 4.
		writeInt(result, 0, body.length + 12);
		writeInt(result, 4, rtf.length);
		writeInt(result, 8, COMPRESSED);
		writeInt(result, 12, (int) Crc32.create(0, 0).compute(body));
		System.arraycopy(body, 0, result, 16, body.length);
		return result;
	}

	/**
	 * The uncompressed form: the header, then the RTF bytes as they are.
	 */
	static byte[] storeUncompressed(byte[] rtf)
	{
		byte[] result = new byte[16 + rtf.length];
		writeInt(result, 0, rtf.length + 12);
		writeInt(result, 4, rtf.length);
		writeInt(result, 8, UNCOMPRESSED);
		System.arraycopy(rtf, 0, result, 16, rtf.length);
		return result;
	}

	/**
	 * Whether the data starts with the compressed RTF header (compressed or uncompressed type).
	 */
	static boolean isCompressedForm(byte[] data)
	{
		if (data == null || data.length < 16)
		{
			return false;
		}
		int type = readInt(data, 8);
		return type == COMPRESSED || type == UNCOMPRESSED;
	}

	/**
	 * The RTF bytes of compressed or uncompressed RTF; data of another type throws.
	 */
	final byte[] decompress(byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		if (data.length < 16)
		{
			throw new BadFormatException("The compressed RTF header is too short.");
		}
		int compressedSize = readInt(data, 0);
		int rawSize = readInt(data, 4);
		int type = readInt(data, 8);
		// Working in long keeps a size near Integer.MAX_VALUE from wrapping, and the end never
		// passes the array.
		int end = (int) Math.min((long) compressedSize + 4, data.length);
		if (type == UNCOMPRESSED)
		{
			// Copies rawSize bytes but no more than the data holds: rawSize 100 with 50 data bytes
			// copies 34.
			byte[] raw = new byte[Math.max(0, Math.min(rawSize, data.length - 16))];
			System.arraycopy(data, 16, raw, 0, raw.length);
			return raw;
		}
		if (type != COMPRESSED)
		{
			throw new BadFormatException("Unknown compressed RTF type.");
		}
		byte[] dictionary = newDictionary();
		int writePos = PREFIX.length;
		// The initial capacity is capped by the input length, so a large rawSize in the header is
		// not allocated up front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, Math.min(rawSize, data.length)));
		int pos = 16;
		while (pos < end)
		{
			int control = data[pos++] & 0xFF;
			for (int bit = 0; bit < 8 && pos < end; bit++)
			{
				if ((control & (1 << bit)) == 0)
				{
					byte b = data[pos++];
					out.write(b);
					dictionary[writePos] = b;
					writePos = (writePos + 1) % DICTIONARY_SIZE;
				}
				else
				{
					if (pos + 1 >= end)
					{
						return out.toByteArray();
					}
					int reference = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
					pos += 2;
					int offset = reference >> 4;
					int length = (reference & 15) + 2;
					// A reference to the write position is the end marker that compress writes.
					if (offset == writePos)
					{
						return out.toByteArray();
					}
					// Copying byte by byte while also writing to the dictionary lets a reference
					// overlap its own output: offset writePos - 1 with length 4 repeats the last
					// byte four times.
					for (int i = 0; i < length; i++)
					{
						byte b = dictionary[(offset + i) % DICTIONARY_SIZE];
						out.write(b);
						dictionary[writePos] = b;
						writePos = (writePos + 1) % DICTIONARY_SIZE;
					}
				}
			}
		}
		return out.toByteArray();
	}

	private static byte[] newDictionary()
	{
		byte[] dictionary = new byte[DICTIONARY_SIZE];
		System.arraycopy(PREFIX, 0, dictionary, 0, PREFIX.length);
		return dictionary;
	}

	// the length of the match of the input at pos with the dictionary at offset, without reading
	// the region the match itself writes
	private static int match(byte[] dictionary, int offset, int writePos, byte[] input, int pos)
	{
		// distance is how far writePos lies ahead of offset around the ring. Offset 100 with
		// writePos 105 allows at most 5 bytes, and a candidate at writePos allows none, so no
		// emitted reference can look like the end marker.
		int distance = (writePos - offset + DICTIONARY_SIZE) % DICTIONARY_SIZE;
		int limit = Math.min(Math.min(MAX_MATCH, distance), input.length - pos);
		int length = 0;
		while (length < limit && dictionary[(offset + length) % DICTIONARY_SIZE] == input[pos + length])
		{
			length++;
		}
		return length;
	}

	private static int put(byte[] dictionary, int[] head, int[] previous, int writePos, byte b)
	{
		dictionary[writePos] = b;
		int next = (writePos + 1) % DICTIONARY_SIZE;
		// The pair ending at writePos joins the chains. Positions overwritten later stay in them,
		// but match compares the actual bytes, so stale entries only cost search time.
		link(dictionary, head, previous, writePos);
		return next;
	}

	// records that the pair ending at index starts at index - 1
	private static void link(byte[] dictionary, int[] head, int[] previous, int index)
	{
		int start = (index - 1 + DICTIONARY_SIZE) % DICTIONARY_SIZE;
		int key = ((dictionary[start] & 0xFF) << 8) | (dictionary[index] & 0xFF);
		previous[start] = head[key];
		head[key] = start;
	}

	private static void writeInt(byte[] data, int offset, int value)
	{
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	private static int readInt(byte[] data, int offset)
	{
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16)
				| ((data[offset + 3] & 0xFF) << 24);
	}
}
