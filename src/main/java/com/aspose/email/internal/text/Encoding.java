package com.aspose.email.internal.text;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A text encoding, known by its Windows code page number, that turns text into bytes and back
 * through java.nio.charset. The library's default code page is 1252 (Western European), read
 * the Windows way: its five unassigned bytes stand for the control characters of the same
 * number, so that any bytes read with it are written back unchanged. Characters an encoding
 * cannot hold become what its encoder fallback gives, "?" by default.
 *
 * Every encoding the factories give is a {@link MessageEncoder}, and one code page with the
 * default fallbacks always gives the same object.
 */
public class Encoding
{
	/** Code page, Java charset, web name, display name. */
	private static final String[][] TABLE = {
			{ "437", "IBM437", "IBM437", "OEM United States" },
			{ "850", "IBM850", "ibm850", "Western European (DOS)" },
			{ "852", "IBM852", "ibm852", "Central European (DOS)" },
			{ "855", "IBM855", "IBM855", "OEM Cyrillic" },
			{ "857", "IBM857", "ibm857", "Turkish (DOS)" },
			{ "858", "IBM00858", "IBM00858", "OEM Multilingual Latin I" },
			{ "860", "IBM860", "IBM860", "Portuguese (DOS)" },
			{ "861", "IBM861", "ibm861", "Icelandic (DOS)" },
			{ "862", "IBM862", "DOS-862", "Hebrew (DOS)" },
			{ "863", "IBM863", "IBM863", "French Canadian (DOS)" },
			{ "864", "IBM864", "IBM864", "Arabic (864)" },
			{ "865", "IBM865", "IBM865", "Nordic (DOS)" },
			{ "866", "IBM866", "cp866", "Cyrillic (DOS)" },
			{ "869", "IBM869", "ibm869", "Greek, Modern (DOS)" },
			{ "874", "x-IBM874", "windows-874", "Thai (Windows)" },
			{ "932", "windows-31j", "shift_jis", "Japanese (Shift-JIS)" },
			{ "936", "GBK", "gb2312", "Chinese Simplified (GB2312)" },
			{ "949", "x-windows-949", "ks_c_5601-1987", "Korean" },
			{ "950", "x-windows-950", "big5", "Chinese Traditional (Big5)" },
			{ "1200", "UTF-16LE", "utf-16", "Unicode" },
			{ "1201", "UTF-16BE", "unicodeFFFE", "Unicode (Big-Endian)" },
			{ "1250", "windows-1250", "windows-1250", "Central European (Windows)" },
			{ "1251", "windows-1251", "windows-1251", "Cyrillic (Windows)" },
			{ "1252", "windows-1252", "windows-1252", "Western European (Windows)" },
			{ "1253", "windows-1253", "windows-1253", "Greek (Windows)" },
			{ "1254", "windows-1254", "windows-1254", "Turkish (Windows)" },
			{ "1255", "windows-1255", "windows-1255", "Hebrew (Windows)" },
			{ "1256", "windows-1256", "windows-1256", "Arabic (Windows)" },
			{ "1257", "windows-1257", "windows-1257", "Baltic (Windows)" },
			{ "1258", "windows-1258", "windows-1258", "Vietnamese (Windows)" },
			{ "10000", "x-MacRoman", "macintosh", "Western European (Mac)" },
			{ "12000", "UTF-32LE", "utf-32", "Unicode (UTF-32)" },
			{ "12001", "UTF-32BE", "utf-32BE", "Unicode (UTF-32 Big-Endian)" },
			{ "20127", "US-ASCII", "us-ascii", "US-ASCII" },
			{ "20866", "KOI8-R", "koi8-r", "Cyrillic (KOI8-R)" },
			{ "21866", "KOI8-U", "koi8-u", "Cyrillic (KOI8-U)" },
			{ "28591", "ISO-8859-1", "iso-8859-1", "Western European (ISO)" },
			{ "28592", "ISO-8859-2", "iso-8859-2", "Central European (ISO)" },
			{ "28593", "ISO-8859-3", "iso-8859-3", "Latin 3 (ISO)" },
			{ "28594", "ISO-8859-4", "iso-8859-4", "Baltic (ISO)" },
			{ "28595", "ISO-8859-5", "iso-8859-5", "Cyrillic (ISO)" },
			{ "28596", "ISO-8859-6", "iso-8859-6", "Arabic (ISO)" },
			{ "28597", "ISO-8859-7", "iso-8859-7", "Greek (ISO)" },
			{ "28598", "ISO-8859-8", "iso-8859-8", "Hebrew (ISO-Visual)" },
			{ "28599", "ISO-8859-9", "iso-8859-9", "Turkish (ISO)" },
			{ "28603", "ISO-8859-13", "iso-8859-13", "Estonian (ISO)" },
			{ "28605", "ISO-8859-15", "iso-8859-15", "Latin 9 (ISO)" },
			{ "38598", "ISO-8859-8", "iso-8859-8-i", "Hebrew (ISO-Logical)" },
			{ "50220", "ISO-2022-JP", "iso-2022-jp", "Japanese (JIS)" },
			{ "50221", "x-windows-50221", "csISO2022JP", "Japanese (JIS-Allow 1 byte Kana)" },
			{ "50225", "ISO-2022-KR", "iso-2022-kr", "Korean (ISO)" },
			{ "51932", "EUC-JP", "euc-jp", "Japanese (EUC)" },
			{ "51936", "GB2312", "EUC-CN", "Chinese Simplified (EUC)" },
			{ "51949", "EUC-KR", "euc-kr", "Korean (EUC)" },
			{ "54936", "GB18030", "GB18030", "Chinese Simplified (GB18030)" },
			{ "65001", "UTF-8", "utf-8", "Unicode (UTF-8)" },
	};

	/**
	 * Holds only encodings with the default fallbacks, one per code page; those with other
	 * fallbacks, or from charsets outside the table, are never kept here.
	 */
	private static final Map<Integer, MessageEncoder> BY_CODE_PAGE = new ConcurrentHashMap<Integer, MessageEncoder>();

	private final int codePage;
	private final Charset charset;
	private final String webName;
	private final String displayName;
	private final byte[] preamble;
	private final EncoderFallback encoderFallback;
	private final DecoderFallback decoderFallback;

	/**
	 * Makes the encoding of a code page of the table, with the given fallbacks (null for the
	 * default ones).
	 */
	protected Encoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		// A code page outside the table is refused before any charset is looked up.
		String[] row = row(codePage);
		if (row == null)
		{
			throw new ArgumentException("No data is available for encoding " + codePage + ".", "codepage");
		}
		this.codePage = codePage;
		// 1252 uses the Windows-way charset so that all 256 bytes round-trip; a row whose charset
		// Java lacks throws from Charset.forName.
		this.charset = codePage == 1252 ? Cp1252.INSTANCE : Charset.forName(row[1]);
		this.webName = row[2];
		this.displayName = row[3];
		this.preamble = defaultPreamble(codePage);
		this.encoderFallback = encoderFallback;
		this.decoderFallback = decoderFallback;
	}

	/**
	 * Makes a Unicode encoding of the code page (1200, 1201, 12000, 12001 or 65001) that writes
	 * the byte order mark as its preamble or not.
	 */
	protected Encoding(int codePage, boolean byteOrderMark)
	{
		// The code page must be in the table; the fallbacks are the default ones.
		this(codePage, null, null, byteOrderMark);
	}

	private Encoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback, boolean byteOrderMark)
	{
		String[] row = row(codePage);
		this.codePage = codePage;
		this.charset = Charset.forName(row[1]);
		this.webName = row[2];
		this.displayName = row[3];
		// Without the mark the preamble is empty; the encoded bytes are the same either way.
		this.preamble = byteOrderMark ? defaultPreamble(codePage) : new byte[0];
		this.encoderFallback = encoderFallback;
		this.decoderFallback = decoderFallback;
	}

	/**
	 * Makes an encoding of a Java charset outside the table (code page 0).
	 */
	Encoding(Charset charset)
	{
		this.codePage = 0;
		this.charset = charset;
		// The web name is the lower-cased Java name; code page 0 tells these apart from table
		// encodings.
		this.webName = charset.name().toLowerCase(Locale.ROOT);
		this.displayName = charset.displayName(Locale.ROOT);
		this.preamble = new byte[0];
		this.encoderFallback = null;
		this.decoderFallback = null;
	}

	/**
	 * Makes a copy of an encoding.
	 */
	protected Encoding(Encoding source)
	{
		this.codePage = source.codePage;
		this.charset = source.charset;
		this.webName = source.webName;
		this.displayName = source.displayName;
		// The array is shared; getPreamble clones it, so no caller can change it.
		this.preamble = source.preamble;
		this.encoderFallback = source.encoderFallback;
		this.decoderFallback = source.decoderFallback;
	}

	private static String[] row(int codePage)
	{
		for (String[] r : TABLE)
		{
			// The first matching row wins; each code page appears once in the table.
			if (Integer.parseInt(r[0]) == codePage)
			{
				return r;
			}
		}
		return null;
	}

	private static byte[] defaultPreamble(int codePage)
	{
		// The byte order mark, U+FEFF, in each form; all other code pages have none.
		switch (codePage)
		{
		case 1200:
			return new byte[] { (byte) 0xFF, (byte) 0xFE };
		case 1201:
			return new byte[] { (byte) 0xFE, (byte) 0xFF };
		case 12000:
			return new byte[] { (byte) 0xFF, (byte) 0xFE, 0, 0 };
		case 12001:
			return new byte[] { 0, 0, (byte) 0xFE, (byte) 0xFF };
		case 65001:
			return new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		default:
			return new byte[0];
		}
	}

	// ---- factories

	/**
	 * Returns the encoding of a code page, with the default fallbacks.
	 */
	public static MessageEncoder getEncoding(int codePage)
	{
		MessageEncoder e = BY_CODE_PAGE.get(codePage);
		if (e == null)
		{
			e = new MessageEncoder(codePage, null, null);
			// Two threads may both build one; putIfAbsent keeps the first, and both return it, so
			// a code page always maps to one object.
			MessageEncoder old = BY_CODE_PAGE.putIfAbsent(codePage, e);
			if (old != null)
			{
				e = old;
			}
		}
		return e;
	}

	/**
	 * Returns a new encoding of a code page with its own fallbacks.
	 */
	public static MessageEncoder getEncoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback)
	{
		// Not cached: each call gives a new object, and equals compares fallbacks by identity.
		return new MessageEncoder(codePage, encoderFallback, decoderFallback);
	}

	/**
	 * Returns the encoding of a charset name (a web name such as "utf-8" or "iso-8859-1", or any
	 * name or alias Java knows), in any case.
	 */
	public static MessageEncoder getEncoding(String name)
	{
		if (name == null)
		{
			throw new ArgumentNullException("name");
		}
		// Surrounding blanks are ignored, so " UTF-8 " is found.
		String n = name.trim();
		for (String[] r : TABLE)
		{
			// Web names are tried first: "utf-16" gives 1200, which is little-endian, unlike
			// Java's own UTF-16 charset.
			if (r[2].equalsIgnoreCase(n))
			{
				return getEncoding(Integer.parseInt(r[0]));
			}
		}
		Charset cs;
		try
		{
			cs = Charset.forName(n);
		}
		catch (RuntimeException e)
		{
			// Charset.forName throws illegal-name or unsupported-charset exceptions, both
			// unchecked; null is already ruled out above.
			throw new ArgumentException("'" + name + "' is not a supported encoding name.", "name");
		}
		return fromCharset(cs);
	}

	/**
	 * Returns the encodings of the code page table that Java supports.
	 */
	public static EncodingInfo[] getEncodings()
	{
		ArrayList<EncodingInfo> list = new ArrayList<EncodingInfo>();
		for (String[] r : TABLE)
		{
			// Rows whose charset Java cannot load are left out, so the result may be shorter on
			// some runtimes.
			if (Charset.isSupported(r[1]))
			{
				list.add(new EncodingInfo(Integer.parseInt(r[0]), r[2], r[3]));
			}
		}
		return list.toArray(new EncodingInfo[0]);
	}

	/**
	 * Returns the encoding of a Java charset; null stays null.
	 */
	public static MessageEncoder fromCharset(Charset charset)
	{
		if (charset == null)
		{
			return null;
		}
		// Java's windows-1252 also reaches 1252 through the table, so either charset gives the
		// Windows-way encoding.
		if (charset instanceof Cp1252)
		{
			return getEncoding(1252);
		}
		for (String[] r : TABLE)
		{
			// 38598 shares ISO-8859-8 with 28598; skipping it makes that charset give 28598.
			if (r[1].equalsIgnoreCase(charset.name()) && !"38598".equals(r[0]))
			{
				return getEncoding(Integer.parseInt(r[0]));
			}
		}
		// These Java names are not in column two, so each is mapped to a code page; UTF-16 and
		// UTF-32 then become little-endian.
		switch (charset.name().toUpperCase(Locale.ROOT))
		{
		case "UTF-16":
			return getEncoding(1200);
		case "UTF-32":
			return getEncoding(12000);
		case "SHIFT_JIS":
			return getEncoding(932);
		case "BIG5":
			return getEncoding(950);
		default:
			// Not cached: each call gives a new object.
			return new MessageEncoder(charset);
		}
	}

	/** Returns the encoding of a Java charset; null stays null. */
	public static MessageEncoder fromJava(Charset charset)
	{
		return fromCharset(charset);
	}

	/** Returns the Java charset of an encoding; null stays null. */
	public static Charset toCharset(Encoding encoding)
	{
		return encoding == null ? null : encoding.charset;
	}

	/** Returns the Java charset of an encoding; null stays null. */
	public static Charset toJava(Encoding encoding)
	{
		return toCharset(encoding);
	}

	/** The library's default encoding: code page 1252, read the Windows way. */
	public static MessageEncoder getDefault()
	{
		return getEncoding(1252);
	}

	/** The library's default encoding (code page 1252). */
	public static MessageEncoder getDefaultEncoding()
	{
		return getDefault();
	}

	/** The library's default encoding (code page 1252). */
	public static MessageEncoder defaultEncoding()
	{
		return getDefault();
	}

	/** The encoding of 8-bit (ANSI) strings: the default code page 1252. */
	public static MessageEncoder getAnsi()
	{
		return getDefault();
	}

	/** The encoding of 8-bit (ANSI) strings: the default code page 1252. */
	public static MessageEncoder getString8()
	{
		return getDefault();
	}

	/** The Western European encoding, code page 1252. */
	public static MessageEncoder getWestern()
	{
		return getDefault();
	}

	/**
	 * The encoding that measures raw message lines in bytes: the default one they were read
	 * with, so that every byte counts once.
	 */
	public static MessageEncoder getLineLengthEncoding()
	{
		return getDefault();
	}

	/**
	 * The encoding of multipart boundaries matched against raw message bytes: the default one,
	 * which gives every byte back unchanged.
	 */
	public static MessageEncoder getBoundaryEncoding()
	{
		return getDefault();
	}

	/**
	 * The encoding of header names read from raw message bytes: the default one, which gives
	 * every byte back unchanged.
	 */
	public static MessageEncoder getHeaderNameEncoding()
	{
		return getDefault();
	}

	/** US-ASCII, code page 20127. */
	public static MessageEncoder getAscii()
	{
		return getEncoding(20127);
	}

	/** US-ASCII, code page 20127. */
	public static MessageEncoder ascii()
	{
		return getAscii();
	}

	/** US-ASCII, code page 20127. */
	public static MessageEncoder asciiEncoding()
	{
		return getAscii();
	}

	/** UTF-16 little-endian ("Unicode"), code page 1200. */
	public static MessageEncoder getUnicode()
	{
		return getEncoding(1200);
	}

	/** UTF-16 little-endian ("Unicode"), code page 1200. */
	public static MessageEncoder unicode()
	{
		return getUnicode();
	}

	/** UTF-16 little-endian, code page 1200: the encoding of Unicode MAPI strings. */
	public static MessageEncoder getInstance()
	{
		return getUnicode();
	}

	/** UTF-16 little-endian, code page 1200: the encoding of Unicode MAPI strings. */
	public static MessageEncoder encoder()
	{
		return getUnicode();
	}

	/** UTF-16 big-endian, code page 1201. */
	public static MessageEncoder getBigEndianUnicode()
	{
		return getEncoding(1201);
	}

	/** UTF-16 big-endian, code page 1201. */
	public static MessageEncoder bigEndianUnicode()
	{
		return getBigEndianUnicode();
	}

	/** UTF-8, code page 65001. */
	public static MessageEncoder getUtf8()
	{
		return getEncoding(65001);
	}

	/** UTF-8, code page 65001. */
	public static MessageEncoder getUTF8()
	{
		return getUtf8();
	}

	/** UTF-8, code page 65001. */
	public static MessageEncoder utf8()
	{
		return getUtf8();
	}

	/** UTF-8, code page 65001. */
	public static MessageEncoder getEncoding()
	{
		return getUtf8();
	}

	/** UTF-32 little-endian, code page 12000. */
	public static MessageEncoder getUtf32()
	{
		return getEncoding(12000);
	}

	/** UTF-32 little-endian, code page 12000. */
	public static MessageEncoder utf32()
	{
		return getUtf32();
	}

	// ---- names

	/** Returns the code page number (0 for a charset outside the table). */
	public final int getCodePage()
	{
		return codePage;
	}

	/** Returns the code page number (0 for a charset outside the table). */
	public final int getCodePageId()
	{
		return codePage;
	}

	/** Returns the name of the charset in messages and web pages ("utf-8", "windows-1252"). */
	public final String getWebName()
	{
		return webName;
	}

	/** Returns the charset name (the web name). */
	public final String getName()
	{
		return webName;
	}

	/** Returns the charset name for message bodies (the web name). */
	public final String getBodyName()
	{
		return webName;
	}

	/** Returns the readable name ("Unicode", "Western European (Windows)"). */
	public final String getEncodingName()
	{
		return displayName;
	}

	/**
	 * Returns the bytes a document written in this encoding starts with to show its charset:
	 * the preamble (byte order mark), none for most code pages.
	 */
	public final byte[] getCharsetName()
	{
		return getPreamble();
	}

	/** Returns the bytes that mark the start of a text in this encoding (a byte order mark). */
	public final byte[] getPreamble()
	{
		return preamble.clone();
	}

	/** Returns the most bytes that charCount characters can take. */
	public final int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new com.aspose.email.system.exceptions.ArgumentOutOfRangeException("charCount");
		}
		// One character more than asked is allowed for; UTF-8, at 3 bytes a char, gives 33 for 10.
		return (int) Math.ceil((charCount + 1L) * (double) charset.newEncoder().maxBytesPerChar());
	}

	/** Returns the most characters that byteCount bytes can give. */
	public final int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new com.aspose.email.system.exceptions.ArgumentOutOfRangeException("byteCount");
		}
		// UTF-8 decodes at most one char per byte, so 10 bytes give 12.
		return (int) Math.ceil((byteCount + 1L) * (double) charset.newDecoder().maxCharsPerByte()) + 1;
	}

	// ---- encoding

	/**
	 * Turns characters into bytes; a character the encoding cannot hold becomes what the
	 * encoder fallback gives ("?" by default).
	 */
	final byte[] encodeChars(CharBuffer in)
	{
		// REPORT, not REPLACE, so every run the charset cannot take comes back to this loop for
		// the encoder fallback.
		CharsetEncoder enc = charset.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
		// 100 chars of UTF-8, whose average of 1.1 rounds up to 2, start with 216 bytes; the cap
		// keeps the long product inside an int.
		ByteBuffer out = ByteBuffer.allocate((int) Math.min(Integer.MAX_VALUE - 16, in.remaining() * (long) Math.ceil(enc.averageBytesPerChar()) + 16));
		while (true)
		{
			// endOfInput is true, so a lone surrogate at the end comes back as malformed instead
			// of waiting.
			CoderResult r = enc.encode(in, out, true);
			if (r.isUnderflow())
			{
				// flush may only follow once all input is taken, and it too may need more room.
				while ((r = enc.flush(out)).isOverflow())
				{
					out = grow(out);
				}
				break;
			}
			if (r.isOverflow())
			{
				out = grow(out);
				continue;
			}
			// On an error the encoder leaves the position at the first bad char; moving past
			// length chars resumes after them.
			int start = in.position();
			int length = r.length();
			String replacement = replacementFor(in, start, length);
			in.position(start + length);
			// Encoded with REPLACE, so replacement text the charset cannot hold becomes the
			// charset's own replacement bytes.
			byte[] b = encodeReplacement(replacement);
			while (out.remaining() < b.length)
			{
				out = grow(out);
			}
			out.put(b);
		}
		byte[] result = new byte[out.position()];
		out.flip();
		out.get(result);
		return result;
	}

	private static ByteBuffer grow(ByteBuffer out)
	{
		// Doubling plus 16 grows even a buffer of capacity zero.
		ByteBuffer bigger = ByteBuffer.allocate(out.capacity() * 2 + 16);
		out.flip();
		bigger.put(out);
		return bigger;
	}

	private String replacementFor(CharBuffer in, int start, int length)
	{
		if (encoderFallback == null)
		{
			// Without a fallback the whole run becomes one "?", even a surrogate pair.
			return "?";
		}
		EncoderFallbackBuffer buffer = encoderFallback.createFallbackBuffer();
		// A full pair goes to the fallback as one character; anything else goes char by char.
		if (length == 2 && Character.isHighSurrogate(in.get(start)) && Character.isLowSurrogate(in.get(start + 1)))
		{
			buffer.fallback(in.get(start), in.get(start + 1), start);
		}
		else
		{
			for (int i = 0; i < length; i++)
			{
				buffer.fallback(in.get(start + i), start + i);
			}
		}
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		char c;
		// Also stops at '\0'; an empty result drops the bad chars from the output.
		while (buffer.getRemaining() > 0 && (c = buffer.getNextChar()) != '\0')
		{
			sb.append(c);
		}
		return sb.toString();
	}

	private byte[] encodeReplacement(String replacement)
	{
		try
		{
			ByteBuffer b = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE).encode(CharBuffer.wrap(replacement));
			byte[] result = new byte[b.remaining()];
			b.get(result);
			return result;
		}
		catch (CharacterCodingException e)
		{
			// Then nothing is written for the bad chars.
			return new byte[0];
		}
	}

	/** Turns a text into bytes. */
	public final byte[] getBytes(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
		return encodeChars(CharBuffer.wrap(s));
	}

	/** Turns characters into bytes. */
	public final byte[] getBytes(char[] chars)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}
		return encodeChars(CharBuffer.wrap(chars));
	}

	/** Returns how many bytes a text takes. */
	public final int getByteCount(String s)
	{
		// The whole text is encoded just to count it; null throws as in getBytes.
		return getBytes(s).length;
	}

	/** Turns a text into bytes. */
	public final byte[] encode(String s)
	{
		return getBytes(s);
	}

	/** Turns characters into bytes. */
	public final byte[] encode(char[] chars)
	{
		return getBytes(chars);
	}

	// ---- decoding

	/**
	 * Returns a decoder of this encoding's bytes; bytes that are no character become the
	 * decoder fallback's text ("?" for US-ASCII, U+FFFD otherwise, by default).
	 */
	final CharsetDecoder newDecoder()
	{
		// Without a fallback, Java's own replacement U+FFFD is kept; only US-ASCII puts "?".
		String replacement = decoderFallback != null ? decoderFallback.getReplacement() : (codePage == 20127 ? "?" : null);
		CharsetDecoder dec = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// replaceWith refuses an empty text, so an empty replacement leaves the default in place.
		if (replacement != null && replacement.length() > 0)
		{
			dec.replaceWith(replacement);
		}
		return dec;
	}

	/** Turns count bytes from index into text. */
	public final String getString(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		// count 0 at index bytes.length is allowed and gives "".
		if (index < 0 || count < 0 || index + count > bytes.length)
		{
			throw new com.aspose.email.system.exceptions.ArgumentOutOfRangeException("index");
		}
		try
		{
			// REPLACE keeps bad bytes from throwing here; they become the replacement text.
			return newDecoder().decode(ByteBuffer.wrap(bytes, index, count)).toString();
		}
		catch (CharacterCodingException e)
		{
			throw new ArgumentException(e.getMessage(), "bytes");
		}
	}

	/** Turns bytes into text. */
	public final String getString(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		return getString(bytes, 0, bytes.length);
	}

	/** Turns bytes into text. */
	public final String decode(byte[] bytes)
	{
		return getString(bytes);
	}

	/** Turns count bytes from index into text. */
	public final String decode(byte[] bytes, int index, int count)
	{
		return getString(bytes, index, count);
	}

	/** Turns count bytes from index into text. */
	public final String decodeRange(byte[] bytes, int index, int count)
	{
		return getString(bytes, index, count);
	}

	/** Turns count bytes from index into text. */
	public final String getStringRange(byte[] bytes, int index, int count)
	{
		return getString(bytes, index, count);
	}

	/** Returns a decoder that keeps the bytes of a character split between calls. */
	public final TextDecoder getDecoder()
	{
		return new TextDecoder(newDecoder());
	}

	/** Returns an encoder that keeps a surrogate pair split between calls. */
	public final Encoder getEncoder()
	{
		return new Encoder(this);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Encoding))
		{
			return false;
		}
		Encoding e = (Encoding) obj;
		// Only the preamble length is compared, so with and without a byte order mark differ.
		// Charsets are equal by name, so Cp1252 equals Java's windows-1252.
		return e.codePage == codePage && e.charset.equals(charset) && e.preamble.length == preamble.length
				&& e.encoderFallback == encoderFallback && e.decoderFallback == decoderFallback;
	}

	@Override
	public int hashCode()
	{
		// Uses only fields that equals compares, so equal encodings hash alike.
		return codePage * 31 + charset.hashCode();
	}

	@Override
	public String toString()
	{
		return webName;
	}

	/**
	 * Code page 1252 read the Windows way: as Java's windows-1252, with the five bytes that
	 * code page leaves unassigned (0x81, 0x8D, 0x8F, 0x90, 0x9D) standing for the control
	 * characters of the same number, so that every byte reads and writes back unchanged.
	 */
	private static final class Cp1252 extends Charset
	{
		static final Cp1252 INSTANCE = new Cp1252();

		/**
		 * One character for each byte from 0x80 to 0x9F.
		 */
		private static final char[] HIGH = new char[32];

		static
		{
			byte[] b = new byte[32];
			for (int i = 0; i < 32; i++)
			{
				b[i] = (byte) (0x80 + i);
			}
			// Taken from Java's windows-1252: 0x80 gives the euro sign, and the five bytes it
			// leaves unmapped come back as U+FFFD.
			String s = new String(b, Charset.forName("windows-1252"));
			for (int i = 0; i < 32; i++)
			{
				char c = s.charAt(i);
				// Those five map to the control character of the same number: 0x81 gives U+0081.
				HIGH[i] = c == '\uFFFD' ? (char) (0x80 + i) : c;
			}
		}

		private Cp1252()
		{
			// Same canonical name as Java's windows-1252, so Charset.equals counts them equal;
			// fromCharset tells them apart with instanceof.
			super("windows-1252", new String[] { "cp1252" });
		}

		@Override
		public boolean contains(Charset cs)
		{
			// Only itself and US-ASCII count as contained.
			return cs instanceof Cp1252 || StandardCharsets.US_ASCII.equals(cs);
		}

		@Override
		public CharsetDecoder newDecoder()
		{
			// One char per byte, both ways.
			return new CharsetDecoder(this, 1f, 1f)
			{
				@Override
				protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
				{
					while (in.hasRemaining())
					{
						if (!out.hasRemaining())
						{
							return CoderResult.OVERFLOW;
						}
						int b = in.get() & 0xFF;
						// Outside 0x80 to 0x9F a byte is its own Latin-1 code, so every byte maps
						// and decoding never fails.
						out.put(b >= 0x80 && b < 0xA0 ? HIGH[b - 0x80] : (char) b);
					}
					return CoderResult.UNDERFLOW;
				}
			};
		}

		@Override
		public CharsetEncoder newEncoder()
		{
			// '?' is the byte that this charset's own REPLACE action writes, as encodeReplacement
			// uses it.
			return new CharsetEncoder(this, 1f, 1f, new byte[] { (byte) '?' })
			{
				@Override
				protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out)
				{
					while (in.hasRemaining())
					{
						char c = in.get();
						int b = -1;
						// ASCII and U+00A0 to U+00FF are their own byte.
						if (c < 0x80 || (c >= 0xA0 && c < 0x100))
						{
							b = c;
						}
						else
						{
							// A linear search of the 32 entries; U+0080 is not among them because
							// 0x80 is the euro sign, so it is unmappable.
							for (int i = 0; i < 32; i++)
							{
								if (HIGH[i] == c)
								{
									b = 0x80 + i;
									break;
								}
							}
						}
						if (b < 0)
						{
							// Stepping back leaves the bad char at the position, as CharsetEncoder
							// expects with an error result.
							in.position(in.position() - 1);
							// A lone surrogate counts as malformed and anything else as
							// unmappable; with REPORT, both come back to encodeChars.
							return Character.isSurrogate(c) ? CoderResult.malformedForLength(1) : CoderResult.unmappableForLength(1);
						}
						if (!out.hasRemaining())
						{
							// The char is put back so that the next call starts with it.
							in.position(in.position() - 1);
							return CoderResult.OVERFLOW;
						}
						out.put((byte) b);
					}
					return CoderResult.UNDERFLOW;
				}
			};
		}
	}
}
