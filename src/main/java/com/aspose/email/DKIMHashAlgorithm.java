package com.aspose.email;

/**
 * Specifies the hash algorithm for DKIM-Signature.
 */
public final class DKIMHashAlgorithm extends com.aspose.email.system.Enum
{
	private DKIMHashAlgorithm() {}

	/**
	 * Uses RSA-SHA1 algorithm.
	 */
	public final static int RSASha1 = 0;

	/**
	 * Uses RSA-SHA256 algorithm.
	 */
	public final static int RSASha256 = 1;

	static
	{
		com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(DKIMHashAlgorithm.class, Integer.class)
		{
			{
				addConstant("", 0L);
				addConstant("", 1L);
			}
		});
	}
}
