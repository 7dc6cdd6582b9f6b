package com.aspose.email;

/**
 * The RTF character sets (\fcharset) of Windows code pages.
 */
final class CodePages
{
	private CodePages()
	{
	}

	/**
	 * The \fcharset number of a code page: 0 (ANSI) for 1252 and for code pages of no other
	 * character set.
	 */
	static int getCharset(int codePage)
	{
		// Only the code pages listed here give a non-zero charset. Any other value, negative ones
		// included, falls to the default.
		switch (codePage)
		{
			case 42:
				return 2;
			case 437:
				return 254;
			case 850:
				return 255;
			case 874:
				return 222;
			case 932:
				return 128;
			case 936:
				return 134;
			case 949:
				return 129;
			case 950:
				return 136;
			case 1250:
				return 238;
			case 1251:
				return 204;
			case 1253:
				return 161;
			case 1254:
				return 162;
			case 1255:
				return 177;
			case 1256:
				return 178;
			case 1257:
				return 186;
			case 1258:
				return 163;
			case 1361:
				return 130;
			case 10000:
				return 77;
			// Covers 1252 and every code page not listed above.
			default:
				return 0;
		}
	}
}
