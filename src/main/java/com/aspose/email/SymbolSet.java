/*
 * Registers a byte-backed enumeration with four constants: Unicode 0, Symbol 1, Wingdings 2,
 * OtherSymbol 3.
 */
package com.aspose.email;

import com.aspose.email.system.Enum;

final class SymbolSet extends Enum
{
	static
	{
		register(new SimpleEnum(SymbolSet.class, Byte.class)
		{
			{
				addConstant("OtherSymbol", 3L);
				addConstant("Symbol", 1L);
				addConstant("Unicode", 0L);
				addConstant("Wingdings", 2L);
			}
		});
	}

	private SymbolSet()
	{}

}
