package com.aspose.email.internal.strings;

import java.math.BigDecimal;

/**
 * Reads property identifiers kept as decimal keys.
 */
public class ValueUtil
{
	/** Returns the property identifier (the whole number) that a decimal key holds. */
	public static int toPropertyKind(BigDecimal key)
	{
		// The fraction is dropped, so 3.7 gives 3; larger values keep only their low 32 bits.
		return key.intValue();
	}
}
