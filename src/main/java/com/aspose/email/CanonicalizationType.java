package com.aspose.email;

/**
 * Specifies the canonicalization algorithm of a DKIM signature (RFC 6376, section 3.4).
 */
public final class CanonicalizationType extends com.aspose.email.system.Enum
{
	/**
	 * Holds only int constants; no instance is ever made.
	 */
	private CanonicalizationType() { }

	/**
	 * The "simple" algorithm: the data is signed as it is.
	 */
	public static final int Simple = 0;

	/**
	 * The "relaxed" algorithm: whitespace and header name case are normalized.
	 */
	public static final int Relaxed = 1;

	static
	{
		// Names and numbers here must stay in step with the int constants above.
		register(new SimpleEnum(CanonicalizationType.class, Integer.class)
		{
			{
				addConstant("Simple", 0L);
				addConstant("Relaxed", 1L);
			}
		});
	}
}
