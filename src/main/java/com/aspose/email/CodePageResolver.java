package com.aspose.email;

import com.aspose.email.internal.core.StringComparer;
import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.EncodingInfo;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.exceptions.ArgumentException;

/**
 * Looks up text encodings by code page and charset name, and the comparisons used for names.
 */
final class CodePageResolver
{
	// ordinal comparison that ignores case
	private static final short IGNORE_CASE = 5;

	private CodePageResolver()
	{
	}

	/**
	 * Builds the code page registry if it is not built yet.
	 */
	static void ensureInitialized(String cultureName)
	{
		// Only checks the registry; when it is null, this throws with cultureName in the
		// exception.
		if (EncodingRegistry.registry == null)
		{
			throw new ArgumentException("The code page registry could not be built.", cultureName);
		}
	}

	/**
	 * The encoding of a charset name: a name the code page registry knows, else one Java knows.
	 * An unknown name throws ArgumentException.
	 */
	static MessageEncoder getEncoding(String name)
	{
		return EncodingRegistry.getEncoding(name);
	}

	/**
	 * The encoding of a code page (0, the ANSI code page, is the default encoding); an unknown
	 * one throws ArgumentException.
	 */
	static MessageEncoder getEncoding(int codePage)
	{
		// 0 is the ANSI code page in Windows numbering; it maps to the default encoding here.
		if (codePage == 0)
		{
			return MessageEncoder.getDefault();
		}
		MessageEncoder[] encoding = {null};
		// Known code pages are looked up first; others fall to Encoding.getEncoding, which throws
		// for unknown ones.
		if (CodePage.tryGetEncodingOf(codePage, encoding))
		{
			return encoding[0];
		}
		return Encoding.getEncoding(codePage);
	}

	/**
	 * The encoding of a code page, or the default encoding when the code page is unknown.
	 */
	static MessageEncoder resolve(int codePage)
	{
		try
		{
			// Never throws for an unknown code page; the default encoding is returned instead.
			return getEncoding(codePage);
		}
		catch (RuntimeException e)
		{
			return getDefaultEncoding();
		}
	}

	static EncodingInfo[] getEncodings()
	{
		return Encoding.getEncodings();
	}

	/**
	 * The name of the encoding's charset as MIME headers write it.
	 */
	static String getCharsetName(MessageEncoder encoding)
	{
		return EncodingRegistry.getCharsetName(encoding);
	}

	static MessageEncoder getDefaultEncoding()
	{
		return MessageEncoder.getDefault();
	}

	/**
	 * The ANSI code page of the library (1252).
	 */
	static MessageEncoder getDefaultAnsi()
	{
		return MessageEncoder.getAnsi();
	}

	/**
	 * The Windows code page that holds the same scripts as the encoding's code page; 1200 for the
	 * Unicode encodings and 1252 for code pages of no other Windows code page.
	 */
	static int getWindowsCodePage(Encoding encoding)
	{
		switch (encoding.getCodePage())
		{
			case 1250: case 1251: case 1252: case 1253: case 1254: case 1255: case 1256: case 1257: case 1258:
			case 874: case 932: case 936: case 949: case 950:
				return encoding.getCodePage();
			// The Unicode encodings map to 1200, because no single-byte Windows code page holds
			// all of Unicode.
			case 1200: case 1201: case 12000: case 12001: case 65000: case 65001:
				return 1200;
			// For example, ISO-8859-2 (28592) maps to 1250, since both hold Central European
			// scripts.
			case 28592: case 852:
				return 1250;
			case 28595: case 20866: case 21866: case 866: case 855:
				return 1251;
			case 28597: case 869:
				return 1253;
			case 28599: case 857:
				return 1254;
			case 28598: case 38598: case 862:
				return 1255;
			case 28596: case 864:
				return 1256;
			case 28594: case 28603:
				return 1257;
			case 50220: case 50221: case 50222: case 51932:
				return 932;
			case 51936: case 52936: case 54936:
				return 936;
			case 50225: case 51949:
				return 949;
			default:
				// Any code page not listed, including an unknown one, gives 1252.
				return 1252;
		}
	}

	/**
	 * Header names compare without regard to case (RFC 5322, section 1.2.2).
	 */
	static StringComparer getHeaderNameComparer()
	{
		return StringComparer.ignoreCase();
	}

	static StringComparer getComparer()
	{
		return StringComparer.ignoreCase();
	}

	static short getComparison()
	{
		return IGNORE_CASE;
	}

	static short getDefault()
	{
		return IGNORE_CASE;
	}

	static short ignoreCaseComparison()
	{
		return IGNORE_CASE;
	}

	/**
	 * Checks that the text is a GUID in registry format, "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}".
	 */
	static void validate(String id)
	{
		// Braces are required and hex digits may be of either case:
		// "{01234567-89ab-CDEF-0123-456789abcdef}" passes, while the same GUID without braces
		// fails.
		if (id == null || !id.matches("\\{[0-9A-Fa-f]{8}(-[0-9A-Fa-f]{4}){3}-[0-9A-Fa-f]{12}\\}"))
		{
			throw new ArgumentException("The text is not a GUID in registry format.", "id");
		}
	}
}
