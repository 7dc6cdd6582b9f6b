package com.aspose.email;

/**
 * Specifies the Content-Transfer-Encoding of a MIME part.
 */
public final class TransferEncoding extends com.aspose.email.system.Enum
{
	/**
	 * There are no instances; the values are plain int constants.
	 */
	private TransferEncoding() { }

	/**
	 * The encoding is not known.
	 */
	public static final int Unknown = -1;

	/**
	 * Quoted-printable, as RFC 2045 defines it.
	 */
	public static final int QuotedPrintable = 0;

	/**
	 * Base64, as RFC 2045 defines it.
	 */
	public static final int Base64 = 1;

	/**
	 * 7bit: short lines of US-ASCII text.
	 */
	public static final int SevenBit = 2;

	/**
	 * 8bit: short lines that may hold any octet but NUL.
	 */
	public static final int EightBit = 3;

	/**
	 * Binary: any octets, lines of any length.
	 */
	public static final int Binary = 4;

	static
	{
		// Registers the names with their values, so each entry here has to match its constant
		// above.
		register(new SimpleEnum(TransferEncoding.class, Integer.class)
		{
			{
				addConstant("Unknown", -1L);
				addConstant("QuotedPrintable", 0L);
				addConstant("Base64", 1L);
				addConstant("SevenBit", 2L);
				addConstant("EightBit", 3L);
				addConstant("Binary", 4L);
			}
		});
	}
}
