/*
 * Registers named integer constants for TNEF attribute ids with the Enum registry when the class
 * loads. TnefAttribute's building constructor checks an id against this registry with
 * Enum.isDefined and throws InvalidEnumArgumentException for any id not listed here. The private
 * constructor means the type is never instantiated; it serves only as a registry key.
 */
package com.aspose.email;

final class TnefAttributeId extends com.aspose.email.system.Enum {

	private TnefAttributeId() {
	}

	static {
		// Values are stored as long literals but registered with Integer as the underlying type.
		com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(TnefAttributeId.class, Integer.class) {
			{
				addConstant("TnefVersion", 0x089006L);
				addConstant("OemCodepage", 0x069007L);
				addConstant("MessageClass", 0x078008L);
				addConstant("From", 0x008000L);
				addConstant("Subject", 0x018004L);
				addConstant("DateSent", 0x038005L);
				addConstant("DateRecd", 0x038006L);
				addConstant("MessageStatus", 0x068007L);
				addConstant("MessageId", 0x018009L);
				addConstant("Body", 0x02800CL);
				addConstant("Priority", 0x04800DL);
				addConstant("DateModified", 0x038020L);
				addConstant("MsgProps", 0x069003L);
				addConstant("RecipTable", 0x069004L);
				addConstant("OriginalMessageClass", 0x070600L);
				addConstant("Owner", 0x060000L);
				addConstant("SentFor", 0x060001L);
				addConstant("Delegate", 0x060200L);
				addConstant("DateStart", 0x030006L);
				addConstant("DateEnd", 0x030007L);
				addConstant("AidOwner", 0x050008L);
				addConstant("RequestRes", 0x040009L);
				addConstant("AttachData", 0x06800FL);
				addConstant("AttachTitle", 0x018010L);
				addConstant("AttachMetaFile", 0x068011L);
				addConstant("AttachCreateDate", 0x038012L);
				addConstant("AttachModifyDate", 0x038013L);
				addConstant("AttachTransportFilename", 0x069001L);
				addConstant("AttachRendData", 0x069002L);
				addConstant("Attachment", 0x069005L);
			}
		});
	}
}
