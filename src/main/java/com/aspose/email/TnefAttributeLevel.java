/*
 * Registers the two TNEF attribute levels, Message and Attachment, which TnefAttribute's building
 * constructor requires a level to match.
 */
package com.aspose.email;

final class TnefAttributeLevel extends com.aspose.email.system.Enum {

	private TnefAttributeLevel() {
	}

	static {
		com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(TnefAttributeLevel.class, Integer.class) {
			{
				addConstant("Message", 0x01L);
				addConstant("Attachment", 0x02L);
			}
		});
	}
}
