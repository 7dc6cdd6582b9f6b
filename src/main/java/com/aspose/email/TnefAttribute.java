/*
 * Holds one TNEF attribute: a level byte, a 32-bit id, a length, the data and a 16-bit checksum.
 * It is either read from a BinaryReader or built from an id, a level and data. write emits the
 * fields in the same order the reading constructor consumes them.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidEnumArgumentException;

final class TnefAttribute {
	private final int attributeId;
	private byte[] data;
	private int dataLength;
	private int checksum;
	private final int level;

	public TnefAttribute(com.aspose.email.internal.io.BinaryReader reader) {
		if (reader == null) {
			throw new ArgumentNullException("reader");
		}

		// The masks widen the unsigned byte and the unsigned 32-bit id without sign extension.
		level = (int) (reader.readByte() & 0xFF);
		attributeId = (int) (reader.readUInt32() & 0xFFFFFFFFL);
		dataLength = reader.readInt32();

		if (dataLength < 0) {
			throw new ArgumentException("Invalid TNEF attribute length");
		}

		long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
		// Reads at most what the stream still holds. Example: a declared length of 10 with 4 bytes
		// left reads 4, and a negative length throws before this point.
		data = reader.readBytes((int) Math.max(0L, Math.min((long) dataLength, remaining)));

		// The checksum is read only when bytes remain. Otherwise it stays 0.
		if (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()) {
			checksum = reader.readUInt16();
		}
	}

	public TnefAttribute(int id, int level, byte[] attrData) {
		if (attrData == null) {
			throw new ArgumentNullException("data");
		}

		// The building constructor accepts only ids and levels registered in TnefAttributeId and
		// TnefAttributeLevel. The reading constructor checks neither.
		if (!(com.aspose.email.system.Enum.isDefined(com.aspose.email.internal.lang.TypeUtil.typeOf(TnefAttributeId.class),
				id))) {
			throw new InvalidEnumArgumentException("Unexpected enum value");
		}

		if (!(com.aspose.email.system.Enum
				.isDefined(com.aspose.email.internal.lang.TypeUtil.typeOf(TnefAttributeLevel.class), level))) {
			throw new InvalidEnumArgumentException("Unexpected enum value");

		}

		this.attributeId = id;
		this.level = level;

		setData(attrData);
	}

	public final int getId() {
		return attributeId;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getLevel() {
		return level;
	}

	public final void setData(byte[] attrData) {
		if (attrData == null) {
			throw new ArgumentNullException("attrData");
		}

		data = attrData;
		dataLength = attrData.length;

		long worker = 0;

		// Each byte is widened to long with sign extension, so the mask restores its unsigned
		// value.
		for (long dataByte : attrData) {
			worker += (dataByte & 0xFF);
		}

		// The checksum is the byte sum modulo 65536. Example: bytes 0xFF and 0x02 sum to 257,
		// giving a checksum of 257.
		checksum = (int) (worker % 65536);
	}

	public final void write(com.aspose.email.internal.io.BinaryWriter writer) {
		if (writer == null) {
			throw new ArgumentNullException("writer");
		}

		writer.writeByte((byte) level);
		writer.writeUInt32((long) attributeId);
		writer.writeInt32(dataLength);
		writer.writeBytes(data);
		writer.writeUInt16(checksum);
	}
}
