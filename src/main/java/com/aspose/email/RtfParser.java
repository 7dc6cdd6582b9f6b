package com.aspose.email;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an RTF document token by token. Text comes out decoded: hexadecimal escapes through the
 * code page of the current font or of the document, \\uN escapes as the char they name (their
 * fallback skipped by \\uc), and the symbol control words as their chars. \\binN data is skipped.
 */
class RtfParser
{
	/**
	 * Names missing from this map get id 0 in their RtfKeyword.
	 */
	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	/**
	 * Control words that readText turns into chars; isKeyword reports them as text, so they never
	 * reach a keyword token.
	 */
	private static final Map<String, Character> SYMBOLS = new HashMap<String, Character>();
	/**
	 * Shared by all parsers; only charsetOf touches it, and that method is synchronized.
	 */
	private static final Map<Integer, Charset> CHARSETS = new HashMap<Integer, Charset>();

	static
	{
		String[] names = { "*", "info", "stylesheet", "pict", "object", "footnote", "fonttbl", "htmltag", "fname", "colortbl",
				"falt", "mhtmltag", "par", "line", "row", "pard", "tab", "cell", "htmlrtf" };
		// Paired with names by index, so both arrays must keep the same length and order.
		int[] ids = { 1, 15, 24, 49, 245, 314, 174, 176, 209, 251, 267, 318, 40, 47, 67, 82, 118, 125, 152 };
		for (int i = 0; i < names.length; i++)
		{
			IDS.put(names[i], Integer.valueOf(ids[i]));
		}
		String[] symbolNames = { "emdash", "endash", "emspace", "enspace", "qmspace", "bullet", "lquote", "rquote", "ldblquote",
				"rdblquote", "zwj", "zwnj", "ltrmark", "rtlmark" };
		// One char for each entry of symbolNames, by index.
		String symbolChars = "\u2014\u2013\u2003\u2002\u2005\u2022\u2018\u2019\u201c\u201d\u200d\u200c\u200e\u200f";
		for (int i = 0; i < symbolNames.length; i++)
		{
			SYMBOLS.put(symbolNames[i], Character.valueOf(symbolChars.charAt(i)));
		}
	}

	private final byte[] data;
	private final int end;
	private int pos;
	private final RtfToken token = new RtfToken();
	/**
	 * Font number to code page, filled from \fcharset or \cpg inside the font table.
	 */
	private final Map<Integer, Integer> fontCodePages = new HashMap<Integer, Integer>();
	private int documentCodePage = 1252;
	private int defaultFont = -1;
	private int[] stack = new int[48];
	private int depth;
	private int skipCount = 1;
	/**
	 * -1 when no font code page is selected; flushBytes then falls back.
	 */
	private int codePage = -1;
	/**
	 * Depth of the group holding \fonttbl, or -1 outside the font table.
	 */
	private int fontTableDepth = -1;
	private int fontDefined = -1;
	/**
	 * Bytes are decoded together so a multibyte code page can join two hex escapes into one char.
	 */
	private byte[] bytes = new byte[64];
	private int byteCount;

	/**
	 * Reads the RTF document in data.
	 */
	RtfParser(byte[] data)
	{
		this.data = data;
		this.end = data.length;
	}

	/**
	 * Gets the token read last.
	 */
	final RtfToken getToken()
	{
		return token;
	}

	/**
	 * Reads the next token and returns its kind: 1 at the end of the input, 2 for '{', 3 for '}', 5
	 * for a run of control words, 7 for a run of text.
	 */
	final int readToken()
	{
		while (pos < end && (data[pos] == '\r' || data[pos] == '\n'))
		{
			pos++;
		}
		if (pos >= end)
		{
			token.reset(1);
			return 1;
		}
		byte b = data[pos];
		if (b == '{')
		{
			pos++;
			pushGroup();
			token.reset(2);
			return 2;
		}
		if (b == '}')
		{
			pos++;
			popGroup();
			token.reset(3);
			return 3;
		}
		if (b == '\\' && isKeyword(pos))
		{
			token.reset(5);
			// Adjacent control words share one token: "\pard\plain" gives one kind 5 token holding
			// two keywords.
			while (pos < end && data[pos] == '\\' && isKeyword(pos))
			{
				readKeyword();
				while (pos < end && (data[pos] == '\r' || data[pos] == '\n'))
				{
					pos++;
				}
			}
			return 5;
		}
		token.reset(7);
		readText();
		return 7;
	}

	/**
	 * Tells whether the control at i is one that the consumer sees rather than text.
	 */
	private boolean isKeyword(int i)
	{
		if (i + 1 >= end)
		{
			return false;
		}
		int c = data[i + 1] & 0xFF;
		if (isLetter(c))
		{
			if (c == 'u' && i + 2 < end && (isDigit(data[i + 2]) || data[i + 2] == '-'))
			{
				return false;
			}
			int j = i + 1;
			while (j < end && isLetter(data[j] & 0xFF))
			{
				j++;
			}
			// For example "\bullet" gives false, as SYMBOLS has it, and "\b" gives true.
			return !SYMBOLS.containsKey(new String(data, i + 1, j - i - 1, java.nio.charset.StandardCharsets.ISO_8859_1));
		}
		// Escaped backslash and braces, hex escapes and ~ _ - become text; other control symbols
		// such as \* are keywords.
		return c != '\\' && c != '{' && c != '}' && c != '\'' && c != '~' && c != '_' && c != '-';
	}

	private void readKeyword()
	{
		pos++;
		int c = data[pos] & 0xFF;
		if (!isLetter(c))
		{
			pos++;
			// a backslash before a line end is a paragraph mark
			String symbol = c == '\r' || c == '\n' ? "par" : String.valueOf((char) c);
			Integer id = IDS.get(symbol);
			token.addKeyword(new RtfKeyword(id == null ? 0 : id.intValue(), 0, false));
			return;
		}
		int start = pos;
		// At most 32 letters are taken as the name.
		while (pos < end && pos - start < 32 && isLetter(data[pos] & 0xFF))
		{
			pos++;
		}
		String name = new String(data, start, pos - start, java.nio.charset.StandardCharsets.ISO_8859_1);
		boolean hasValue = false;
		int value = 0;
		boolean negative = pos < end && data[pos] == '-';
		if (negative)
		{
			pos++;
		}
		while (pos < end && isDigit(data[pos]))
		{
			hasValue = true;
			// "\f12" gives 12 with hasValue, "\li-360" gives -360.
			value = value * 10 + (data[pos++] - '0');
		}
		if (negative)
		{
			value = -value;
		}
		// One space after a control word is its delimiter, not text.
		if (pos < end && data[pos] == ' ')
		{
			pos++;
		}
		// apply runs first so that \bin moves pos past its data before the next token is read.
		apply(name, value, hasValue);
		Integer id = IDS.get(name);
		token.addKeyword(new RtfKeyword(id == null ? 0 : id.intValue(), value, hasValue));
	}

	/**
	 * Keeps the state that decoding needs: code pages, the font table and the fallback count.
	 */
	private void apply(String name, int value, boolean hasValue)
	{
		if ("bin".equals(name))
		{
			// Skips the binary data, clamped to the end; a negative count skips nothing.
			pos = Math.min(end, pos + Math.max(0, value));
		}
		else if ("ansicpg".equals(name))
		{
			documentCodePage = value;
		}
		else if ("ansi".equals(name))
		{
			documentCodePage = 1252;
		}
		else if ("mac".equals(name))
		{
			documentCodePage = 10000;
		}
		else if ("pc".equals(name))
		{
			documentCodePage = 437;
		}
		else if ("pca".equals(name))
		{
			documentCodePage = 850;
		}
		else if ("uc".equals(name))
		{
			skipCount = value;
		}
		else if ("deff".equals(name))
		{
			defaultFont = value;
		}
		else if ("fonttbl".equals(name))
		{
			// With "{\fonttbl{\f0...}}", the inner group pops back to this depth and keeps the
			// table open; closing the outer group ends it in popGroup.
			fontTableDepth = depth;
		}
		else if ("f".equals(name) && hasValue)
		{
			// Inside the font table, \fN names the entry that the following \fcharset or \cpg
			// describes.
			if (fontTableDepth >= 0)
			{
				fontDefined = value;
			}
			else
			{
				// Outside it, \fN selects that font's code page; an unknown font gives -1 and the
				// fallback.
				Integer cp = fontCodePages.get(Integer.valueOf(value));
				codePage = cp == null ? -1 : cp.intValue();
			}
		}
		else if (("fcharset".equals(name) || "cpg".equals(name)) && fontDefined >= 0)
		{
			int cp = "cpg".equals(name) ? value : codePageOfCharset(value);
			// 0 means the charset has no code page of its own, so the font follows the document.
			if (cp != 0)
			{
				fontCodePages.put(Integer.valueOf(fontDefined), Integer.valueOf(cp));
			}
		}
	}

	private void readText()
	{
		while (pos < end)
		{
			int c = data[pos] & 0xFF;
			if (c == '{' || c == '}')
			{
				break;
			}
			if (c == '\r' || c == '\n')
			{
				pos++;
				continue;
			}
			if (c != '\\')
			{
				// Plain bytes stay raw until flushBytes decodes them.
				addByte(c);
				pos++;
				continue;
			}
			if (isKeyword(pos))
			{
				break;
			}
			int next = pos + 1 < end ? data[pos + 1] & 0xFF : -1;
			if (next == '\'')
			{
				// Two hex digits make one byte; "\'e9" gives 0xE9, and missing or bad digits count
				// as 0.
				addByte(hex(pos + 2) * 16 + hex(pos + 3));
				// Clamped so an escape cut off at the end cannot move pos past end.
				pos = Math.min(end, pos + 4);
				continue;
			}
			// Pending bytes are decoded before any char is added directly, which keeps the text in
			// order.
			flushBytes();
			if (next == 'u')
			{
				readUnicode();
				continue;
			}
			if (isLetter(next))
			{
				// a symbol control word
				int start = ++pos;
				while (pos < end && isLetter(data[pos] & 0xFF))
				{
					pos++;
				}
				token.addChar(SYMBOLS.get(new String(data, start, pos - start, java.nio.charset.StandardCharsets.ISO_8859_1)).charValue());
				skipParameter();
				continue;
			}
			// Skips the backslash and the symbol char.
			pos += 2;
			switch (next)
			{
				case '~':
					token.addChar('\u00a0');
					break;
				case '_':
					token.addChar('\u2011');
					break;
				case '-':
					token.addChar('\u00ad');
					break;
				case -1:
					break;
				default:
					// Escaped backslashes and braces come out as themselves.
					token.addChar((char) next);
					break;
			}
		}
		flushBytes();
	}

	private void readUnicode()
	{
		pos += 2;
		boolean negative = data[pos] == '-';
		if (negative)
		{
			pos++;
		}
		int value = 0;
		while (pos < end && isDigit(data[pos]))
		{
			value = value * 10 + (data[pos++] - '0');
		}
		if (negative)
		{
			value = -value;
		}
		if (pos < end && data[pos] == ' ')
		{
			pos++;
		}
		token.addChar((char) (value < 0 ? value + 65536 : value));
		// the fallback that follows for readers without Unicode is skipped
		for (int n = skipCount; n > 0 && pos < end; n--)
		{
			int c = data[pos] & 0xFF;
			if (c == '{' || c == '}')
			{
				break;
			}
			if (c == '\\' && pos + 1 < end)
			{
				int next = data[pos + 1] & 0xFF;
				if (next == '\'')
				{
					pos += 4;
				}
				else if (isLetter(next))
				{
					pos++;
					while (pos < end && isLetter(data[pos] & 0xFF))
					{
						pos++;
					}
					skipParameter();
				}
				else
				{
					pos += 2;
				}
			}
			else
			{
				pos++;
			}
		}
		// A hex escape near the end can move pos past end.
		pos = Math.min(pos, end);
	}

	private void skipParameter()
	{
		if (pos < end && data[pos] == '-')
		{
			pos++;
		}
		while (pos < end && isDigit(data[pos]))
		{
			pos++;
		}
		if (pos < end && data[pos] == ' ')
		{
			pos++;
		}
	}

	private void addByte(int b)
	{
		if (byteCount == bytes.length)
		{
			byte[] grown = new byte[byteCount * 2];
			System.arraycopy(bytes, 0, grown, 0, byteCount);
			bytes = grown;
		}
		bytes[byteCount++] = (byte) b;
	}

	private void flushBytes()
	{
		if (byteCount == 0)
		{
			return;
		}
		// The current font's code page wins, then the \deff font's, then the document's.
		int cp = codePage;
		if (cp < 0 && defaultFont >= 0)
		{
			Integer fontCp = fontCodePages.get(Integer.valueOf(defaultFont));
			cp = fontCp == null ? -1 : fontCp.intValue();
		}
		String s = charsetOf(cp < 0 ? documentCodePage : cp).decode(ByteBuffer.wrap(bytes, 0, byteCount)).toString();
		for (int i = 0; i < s.length(); i++)
		{
			token.addChar(s.charAt(i));
		}
		byteCount = 0;
	}

	private void pushGroup()
	{
		if (depth * 2 + 2 > stack.length)
		{
			int[] grown = new int[stack.length * 2];
			System.arraycopy(stack, 0, grown, 0, stack.length);
			stack = grown;
		}
		stack[depth * 2] = skipCount;
		stack[depth * 2 + 1] = codePage;
		depth++;
	}

	private void popGroup()
	{
		// An unbalanced '}' changes nothing.
		if (depth == 0)
		{
			return;
		}
		depth--;
		skipCount = stack[depth * 2];
		codePage = stack[depth * 2 + 1];
		// Leaving the group that held \fonttbl ends the font table and its current entry.
		if (depth < fontTableDepth)
		{
			fontTableDepth = -1;
			fontDefined = -1;
		}
	}

	private int hex(int i)
	{
		if (i >= end)
		{
			return 0;
		}
		int c = data[i] & 0xFF;
		// A byte that is not a hex digit counts as 0.
		return Character.digit(c, 16) < 0 ? 0 : Character.digit(c, 16);
	}

	private static boolean isLetter(int c)
	{
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
	}

	private static boolean isDigit(byte c)
	{
		return c >= '0' && c <= '9';
	}

	/**
	 * Gives the Windows code page of an RTF \\fcharset value, 0 for one that follows the document.
	 */
	static int codePageOfCharset(int charset)
	{
		// Charset values not listed here give 0.
		switch (charset)
		{
			case 0:
			case 2:
				return 1252;
			case 77:
				return 10000;
			case 128:
				return 932;
			case 129:
				return 949;
			case 130:
				return 1361;
			case 134:
				return 936;
			case 136:
				return 950;
			case 161:
				return 1253;
			case 162:
				return 1254;
			case 163:
				return 1258;
			case 177:
				return 1255;
			case 178:
				return 1256;
			case 186:
				return 1257;
			case 204:
				return 1251;
			case 222:
				return 874;
			case 238:
				return 1250;
			case 254:
				return 437;
			case 255:
				return 850;
			default:
				return 0;
		}
	}

	/**
	 * Gives the charset of a Windows code page, windows-1252 for one that Java does not know.
	 */
	static synchronized Charset charsetOf(int codePage)
	{
		// Each code page is resolved once, its fallback included, and then comes from the cache.
		Integer key = Integer.valueOf(codePage);
		Charset charset = CHARSETS.get(key);
		if (charset == null)
		{
			String[] names;
			switch (codePage)
			{
				case 932:
					names = new String[] { "windows-31j" };
					break;
				case 936:
					names = new String[] { "GBK" };
					break;
				case 949:
					names = new String[] { "x-windows-949", "EUC-KR" };
					break;
				case 950:
					names = new String[] { "x-windows-950", "Big5" };
					break;
				case 1361:
					names = new String[] { "x-Johab" };
					break;
				case 10000:
					names = new String[] { "x-MacRoman" };
					break;
				case 65001:
					names = new String[] { "UTF-8" };
					break;
				case 1200:
					names = new String[] { "UTF-16LE" };
					break;
				default:
					// The names are tried in order and the first one the JVM knows wins.
					names = new String[] { "windows-" + codePage, "IBM" + codePage, "x-IBM" + codePage };
					break;
			}
			for (String name : names)
			{
				try
				{
					charset = Charset.forName(name);
					break;
				}
				catch (RuntimeException e)
				{
					// not known here; try the next name
				}
			}
			if (charset == null)
			{
				// A code page that no name matches decodes as windows-1252.
				charset = Charset.forName("windows-1252");
			}
			CHARSETS.put(key, charset);
		}
		return charset;
	}
}
