package com.aspose.email;

import com.aspose.email.internal.binary.BinaryReader;
import com.aspose.email.internal.binary.BinaryWriter;
import com.aspose.email.internal.core.ConvertUtil;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.NumberUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.io.MemoryStream;
import java.io.ByteArrayOutputStream;

/// <summary>
/// Property of TNEF
/// </summary>
final class TnefProperty
{
	private Guid guid; // Guid of property name
	private long nameId;
	private int kind; //Kind of property name (NameId or StringName)
	private String stringName;
	private final int dataType;
	private final long identifier;
	private final List<Object> values = new List<Object>();

	/**
	 * Parse TNEF property
	 * @param reader Source reader
	 */
	public TnefProperty(BinaryReader reader)
	{
		this.guid = new Guid();

		if (reader == null)
		{
			throw new ArgumentNullException("reader");
		}

		this.dataType = reader.readInt16();
		this.identifier = (long)(reader.readUInt16() & 0xFFFF);

		if ((this.identifier & 0xFFFFFFFFL) >= 0x8000)
		{
			this.guid = new Guid(reader.readBytes(16));
			this.kind = reader.readInt32();

			if (this.kind == 1)
			{
				int nameSize = reader.readInt32();
				this.stringName = MessageEncoder.getUnicode().getString(readBlock(reader, nameSize), 0, nameSize - 2);
				skipPadding(reader, nameSize, 4);
			}
			else
			{
				this.nameId = reader.readUInt32();
			}
		}

		switch ((int)this.dataType)
		{
			case 0x0000: /* PtypUnspecified   - Null property value */
				// Property value has type TypeUnspecified,
				// property value is actually of the type of the object it references.
				break;
			case 0x0001: /* PtypNull          - Null property value */
				// Property value has type TypeNull, the contents have no meaning.
				break;
			case 0x0002: /* PtypInteger16     - actually two-byte signed integer */
				this.values.addItem(reader.readInt16());
				reader.readInt16(); // reserved
				break;
			case 0x0003: /* PtypInteger32     - actually four-byte signed integer */
				this.values.addItem(reader.readInt32());
				break;
			case 0x0004: /* PtypFloating32 */
				this.values.addItem(reader.readSingle());
				break;
			case 0x0005: /* PtypFloating64 */
			case 0x0007: /* PtypApplicationTime */
				this.values.addItem(reader.readDouble());
				break;
			case 0x0006: /* PtypCurrency      - actually eight-byte signed integer,
							* it is used to express monetary amounts in MAPI,  it
							* returns and accepts a scaled integer value that is 10,000
							* times the units of the currency. */
			case 0x0014: /*PtypInteger64      - actually eight-byte signed integer */
				this.values.addItem(reader.readInt64());
				break;
			case 0x000A: /* PtypErrorCode */
				// Property value has type TypeError
				DebugUtil.assertTrue(false,"TnefPropertyType.TypeError");
				break;
			case 0x000B: /* PtypBoolean */
				// Property value of type Boolean, takes up 16 bits, but only
				// the lowest bit is used
				this.values.addItem(reader.readInt16() > 0);
				reader.readInt16(); //Skip reserved for alignment
				break;
			case 0x000D: /* PtypObject        - variable-sized object. */
				reader.readInt32(); // value count
				int objDataLen = reader.readInt32();

				this.values.addItem(readBlock(reader, objDataLen));
				skipPadding(reader, objDataLen, 4);
				break;
			case 0x001E: /* PtypString */
				reader.readInt32(); // value count
				int ansiStringLen = reader.readInt32();
				this.values.addItem(EncodingProvider.getDefault().getString(readBlock(reader, ansiStringLen), 0, ansiStringLen - 1));
				skipPadding(reader, ansiStringLen, 4);
				break;
			case 0x001F: /* PtypString */
				reader.readInt32(); // value count
				int stringLen = reader.readInt32();
				String stringValue = MessageEncoder.getUnicode().getString(readBlock(reader, stringLen), 0, stringLen);
				// Strip trailing null terminators
				if (StringUtil.endsWith(stringValue, ""))
					this.values.addItem(StringUtil.trimEnd(stringValue, new char[]{'\0'}));
				else
					this.values.addItem(stringValue);
				skipPadding(reader, stringLen, 4);
				break;
			case 0x0040: /* PtypTime */
				this.values.addItem(reader.readInt64());
				break;
			case 0x0048: /* PtypGuid */
				this.values.addItem(new Guid(reader.readBytes(16)));
				break;
			case 0x0102: /* PtypBinary        - variable-sized array of bytes. */
				reader.readInt32(); // value count
				int binDataLen = reader.readInt32();
				this.values.addItem(readBlock(reader, binDataLen));
				skipPadding(reader, binDataLen, 4);
				break;
			case 0x1002: /* PtypMultipleInteger16 */
			{
				int multInteger16Cnt = reader.readInt32();
				for (int i = 0; i < multInteger16Cnt; i++)
				{
					this.values.addItem(reader.readInt16());
				}
				skipPadding(reader, 2 * multInteger16Cnt, 4);
				break;
			}
			case 0x1003: /* PtypMultipleInteger32 */
			{
				int multInteger32Cnt = reader.readInt32();
				for (int i = 0; i < multInteger32Cnt; i++)
				{
					this.values.addItem(reader.readInt32());
				}
				break;
			}
			case 0x1004: /* PtypMultipleFloating32 */
			{
				int multFloating32Cnt = reader.readInt32();
				for (int i = 0; i < multFloating32Cnt; i++)
				{
					this.values.addItem(reader.readSingle());
				}
				break;
			}
			case 0x1005: /* PtypMultipleFloating64 */
			case 0x1007: /* PtypMultipleApplicationTime */
			{
				int multFloating64Cnt = reader.readInt32();
				for (int i = 0; i < multFloating64Cnt; i++)
				{
					this.values.addItem(reader.readDouble());
				}
				break;
			}
			case 0x1006: /* PtypMultipleCurrency */
			case 0x1014: /* PtypMultipleInteger64 */
			case 0x1040: /* PtypMultipleTime */
			{
				int multInt64Cnt = reader.readInt32();
				for (int i = 0; i < multInt64Cnt; i++)
				{
					this.values.addItem(reader.readInt64());
				}
				break;
			}
			case 0x101E: /* PtypMultipleString8 */
			{
				int multStr8Cnt = reader.readInt32();
				for (int i = 0; i < multStr8Cnt; i++)
				{
					int strLen = reader.readInt32();
					values.addItem(EncodingProvider.getDefault().getString(readBlock(reader, strLen), 0, strLen - 1));
					skipPadding(reader, strLen, 4);
				}
				break;
			}
			case 0x101F: /* PtypMultipleString */
			{
				int multStrCnt = reader.readInt32();
				for (int i = 0; i < multStrCnt; i++)
				{
					int strLen = reader.readInt32();
					values.addItem(MessageEncoder.getUnicode().getString(readBlock(reader, strLen), 0, strLen - 2));
					skipPadding(reader, strLen, 4);
				}
				break;
			}
			case 0x1048: /* PtypMultipleGuid */
			{
				int multGuidCnt = reader.readInt32();
				for (int i = 0; i < multGuidCnt; i++)
				{
					values.addItem(new Guid(reader.readBytes(16)));
				}
				break;
			}
			case 0x1102: /* PtypMultipleBinary */
			{
				int multBinarySize = reader.readInt32();
				for (int i = 0; i < multBinarySize; i++)
				{
					int binLength = reader.readInt32();
					this.values.addItem(readBlock(reader, binLength));
					skipPadding(reader, binLength, 4);
				}
				break;
			}
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Create TNEF property from MAPI property
	 * @param mapiProperty Mapi property
	 */
	public TnefProperty(MapiProperty mapiProperty)
	{
		this.guid = new Guid();

		ArgumentGuard.notNull(mapiProperty, "mapiProperty");

		this.dataType = mapiProperty.getDataType();
		this.identifier = mapiProperty.getIdentifier();

		switch ((int)mapiProperty.getDataType())
		{
			case 0x0002: /* PtypInteger16     - actually two-byte signed integer */
				this.values.addItem(mapiProperty.getShort());
				break;
			case 0x0003: /* PtypInteger32     - actually four-byte signed integer */
				this.values.addItem(mapiProperty.getInt32());
				break;
			case 0x000B: /* PtypBoolean */
				this.values.addItem(mapiProperty.getBoolean());
				break;
			case 0x000A: /* PtypErrorCode */
				break;
			case 0x0004: /* PtypFloating32 */
				this.values.addItem(mapiProperty.getFloat());
				break;
			case 0x0005: /* PtypFloating64 */
				this.values.addItem(mapiProperty.getDouble());
				break;
			case 0x0014: /*PtypInteger64      - actually eight-byte signed integer */
				this.values.addItem(mapiProperty.getLong());
				break;

			case 0x001E: /* PtypString */
			case 0x001F: /* PtypString */
				this.values.addItem(mapiProperty.getString());
				break;
			case 0x000D: /* PtypObject        - variable-sized object. */
				if (((MapiObjectProperty)mapiProperty).isOutlookMessage())
				{
					MapiMessage message = ((MapiObjectProperty)mapiProperty).toMapiMessage();
					MemoryStream ms = new MemoryStream();
					try
					{
						message.writeToOutputStream(ms);
						byte[] msg = new byte[]{};
						msg = MapiUtils.concatBytes(msg, ms.toArray());
						this.values.addItem(msg);
					}
					finally
					{
						if (ms != null)
							ms.dispose();
					}
				}
				else
				{
					byte[] propData = new byte[]{};
					propData = MapiUtils.concatBytes(propData, mapiProperty.getData());
					this.values.addItem(propData);
				}

				break;
			case 0x0102: /* PtypBinary        - variable-sized array of bytes. */
				this.values.addItem(mapiProperty.getData());
				break;

			case 0x0040: /* PtypTime */
				DateTime fileTimeValue = mapiProperty.getDateTimeInternal();
				this.values.addItem(fileTimeValue.toFileTime());
				break;

			case 0x0048: /* PtypGuid */
				this.values.addItem(new Guid(mapiProperty.getData()));
				break;

			case 0x1002: /* PtypMultipleInteger16 */
				if (mapiProperty.getData() != null)
				{
					int multInteger16Cnt = mapiProperty.getData().length / 2;
					for (int i = 0; i < multInteger16Cnt; i++)
					{
						this.values.addItem(BitConverter.toInt16(mapiProperty.getData(), i * 2));
					}
				}
				break;

			case 0x1003: /* PtypMultipleInteger32 */
				if (mapiProperty.getData() != null)
				{
					int multInteger32Cnt = mapiProperty.getData().length / 4;
					for (int i = 0; i < multInteger32Cnt; i++)
					{
						this.values.addItem(BitConverter.toInt32(mapiProperty.getData(), i * 4));
					}
				}
				break;

			case 0x1102: /* PtypMultipleBinary */
				for (Object mvValue : mapiProperty.getMVEntries())
				{
					this.values.addItem(mvValue);
				}
				break;
			case 0x101E: /* PtypMultipleString8 */
			case 0x101F: /* PtypMultipleString */
				for (Object mvStr : mapiProperty.getMVEntries())
				{
					this.values.addItem(mvStr);
				}
				break;

			default:
				throw new ArgumentOutOfRangeException();
		}

		MapiNamedProperty namedProperty = TypeCast.as(mapiProperty, MapiNamedProperty.class);
		if (namedProperty != null)
		{
			namedProperty.getGuidHolder().copyTo(this.guid);
			this.kind = namedProperty.getKind();
			if (this.kind == 0)
				this.nameId = NumberUtil.parseLong(namedProperty.getNameId(), 515);
			else
				this.stringName = namedProperty.getNameId();
		}
	}

	/**
	 * Property data type
	 * @return int
	 */
	int getPropertyType()
	{
		return getDataType();
	}

	public int getDataType()
	{
		return this.dataType;
	}

	/**
	 * Property values
	 * @return List of values
	 */
	public List<Object> getValues()
	{
		return this.values;
	}

	/**
	 * Property identifier
	 * @return long
	 */
	public long getIdentifier()
	{
		return this.identifier;
	}

	/**
	 * Property id
	 * @return long
	 */
	public long getPropertyId()
	{
		long t = (((long)this.identifier) << 16) & 0xFFFFFFFFL;
		return (((long)this.dataType) & 0xFFFFFFFFL) | t;
	}

	/**
	 * Property guid
	 * @return Guid
	 */
	Guid getGuid()
	{
		return this.guid;
	}

	/**
	 * Name id
	 * @return long
	 */
	long getNameId()
	{
		return this.nameId;
	}

	/**
	 * String name
	 * @return String
	 */
	public String getStringName()
	{
		return this.stringName;
	}

	private void skipPadding(BinaryReader reader, int contentSize, int alignment)
	{
		int paddingRem = contentSize % alignment;
		if (paddingRem > 0)
		{
			reader.readBytes(alignment - paddingRem);
		}
	}

	private static byte[] readBlock(BinaryReader reader, int length)
	{
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException();
		}
		if (length <= 4096)
		{
			return reader.readBytes(length);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int remaining = length;
		while (remaining > 0)
		{
			int request = Math.min(remaining, 4096);
			byte[] chunk = reader.readBytes(request);
			buffer.write(chunk, 0, chunk.length);
			if (chunk.length < request)
			{
				break;
			}
			remaining -= chunk.length;
		}
		return buffer.toByteArray();
	}

	private void writePadding(BinaryWriter writer, int contentSize, int alignment)
	{
		int paddingRem = contentSize % alignment;
		if (paddingRem > 0)
		{
			writer.writeBytes(new byte[alignment - paddingRem]);
		}
	}

	/**
	 * Write TNEF property
	 * @param writer Output writer
	 */
	public void write(BinaryWriter writer)
	{
		if (writer == null)
		{
			throw new ArgumentNullException("writer");
		}

		writer.writeUInt16(this.dataType);
		writer.writeUInt16((int)(this.identifier & 0xFFFFFFFFL));

		if ((this.identifier & 0xFFFFFFFFL) >= 0x8000)
		{
			writer.writeBytes(this.guid.toByteArray());
			writer.writeInt32(this.kind);

			if (this.kind == 1)
			{
				byte[] nameBytes = MessageEncoder.getUnicode().getBytes(getStringName());
				int nameSize = nameBytes.length + 2;
				writer.writeInt32(nameSize);
				writer.writeBytes(nameBytes);
				writer.writeBytes(new byte[2]);
				writePadding(writer, nameSize, 4);
			}
			else
			{
				writer.writeUInt32(this.nameId);
			}
		}

		switch ((int)this.dataType)
		{
			case 0x0000: /* PtypUnspecified   - Null property value */
				// Property value has type TypeUnspecified,
				// property value is actually of the type of the object it references.
				DebugUtil.assertTrue(false,"TnefPropertyType.TypeUnspecified");
				break;
			case 0x0001: /* PtypNull          - Null property value */
				// Property value has type TypeNull, the contents have no meaning.
				DebugUtil.assertTrue(false,"TnefPropertyType.TypeNull");
				break;
			case 0x0002: /* PtypInteger16     - actually two-byte signed integer */
				writer.writeInt16(((Short)this.values.get_Item(0)).shortValue());
				writer.writeInt16((short)0); // reserved
				break;
			case 0x0003: /* PtypInteger32     - actually four-byte signed integer */
				writer.writeInt32(((Integer)this.values.get_Item(0)).intValue());
				break;
			case 0x0004: /* PtypFloating32 */
				writer.writeSingle(((Float)this.values.get_Item(0)).floatValue());
				break;
			case 0x0005: /* PtypFloating64 */
			case 0x0007: /* PtypApplicationTime */
				writer.writeDouble(((Double)this.values.get_Item(0)));
				break;
			case 0x0006: /* PtypCurrency      - actually eight-byte signed integer,
							* it is used to express monetary amounts in MAPI,  it
							* returns and accepts a scaled integer value that is 10,000
							* times the units of the currency. */
			case 0x0014: /*PtypInteger64      - actually eight-byte signed integer */
			case 0x0040: /* PtypTime */
				writer.writeInt64(((Long)this.values.get_Item(0)).longValue());
				break;
			case 0x000A: /* PtypErrorCode */
				// Property value has type TypeError
				DebugUtil.assertTrue(false,"TnefPropertyType.TypeError");
				break;
			case 0x000B: /* PtypBoolean */
				// Property value of type Boolean, takes up 16 bits, but only
				// the lowest bit is used
				if (((Boolean)this.values.get_Item(0))) {
					writer.writeUInt16(1);
				} else {
					writer.writeUInt16(0);
				}
				writer.writeUInt16(0); //Skip reserved for alignment
				break;
			case 0x000D: /* PtypObject        - variable-sized object. */

			case 0x0102: /* PtypBinary        - variable-sized array of bytes. */
				writer.writeInt32((int)1);

				byte[] binDataBytes = (byte[])this.values.get_Item(0);
				int binDataLen = binDataBytes.length;
				writer.writeInt32(binDataLen);
				writer.writeBytes(binDataBytes);
				writePadding(writer, binDataLen, 4);
				break;
			case 0x001E: /* PtypString8 */
				writer.writeInt32((int)1);

				byte[] valByteArray = EncodingProvider.getDefault().getBytes((String)this.values.get_Item(0));
				int ansiStringLen = valByteArray.length + 1;
				writer.writeInt32(ansiStringLen);
				writer.writeBytes(valByteArray);
				writer.writeByte((byte)0);
				writePadding(writer, ansiStringLen, 4);
				break;
			case 0x001F: /* PtypString */
				writer.writeInt32((int)1);

				byte[] valByteArray16 = MessageEncoder.getUnicode().getBytes((String)this.values.get_Item(0));
				int stringLen = valByteArray16.length + 2;
				writer.writeInt32(stringLen);
				writer.writeBytes(valByteArray16);
				writer.writeBytes(new byte[2]);
				writePadding(writer, stringLen, 4);
				break;
			case 0x0048: /* PtypGuid */
				writer.writeBytes(((Guid)this.values.get_Item(0)).toByteArray());
				break;
			case 0x1002: /* PtypMultipleInteger16 */
			{
				int cnt1 = this.values.size();
				writer.writeInt32(cnt1);
				for (int i = 0; i < cnt1; i++)
					writer.writeInt16(((Number)this.values.get_Item(i)).shortValue());
				writePadding(writer, 2 * cnt1, 4);
				break;
			}
			case 0x1003: /* PtypMultipleInteger32 */
			{
				int cnt2 = this.values.size();
				writer.writeInt32(cnt2);
				for (int i = 0; i < cnt2; i++)
					writer.writeInt32(((Integer)this.values.get_Item(i)).intValue());
				break;
			}
			case 0x1004: /* PtypMultipleFloating32 */
			{
				int cnt3 = this.values.size();
				writer.writeInt32(cnt3);
				for (int i = 0; i < cnt3; i++)
					writer.writeSingle(((Float)this.values.get_Item(i)).floatValue());
				break;
			}
			case 0x1005: /* PtypMultipleFloating64 */
			case 0x1007: /* PtypMultipleApplicationTime */
			{
				int cnt4 = this.values.size();
				writer.writeInt32(cnt4);
				for (int i = 0; i < cnt4; i++)
					writer.writeDouble(((Double)this.values.get_Item(i)));
				break;
			}
			case 0x1006: /* PtypMultipleCurrency */
			case 0x1014: /* PtypMultipleInteger64 */
			case 0x1040: /* PtypMultipleTime */
			{
				int cnt5 = this.values.size();
				writer.writeInt32(cnt5);
				for (int i = 0; i < cnt5; i++)
					writer.writeInt64(((Long)this.values.get_Item(i)).longValue());
				break;
			}
			case 0x101E: /* PtypMultipleString8 */
			{
				int cnt6 = this.values.size();
				writer.writeInt32(cnt6);
				for (int i = 0; i < cnt6; i++)
				{
					byte[] mvValByteArray = EncodingProvider.getDefault().getBytes((String)this.values.get_Item(i));
					int mvAnsiStringLen = mvValByteArray.length + 1;
					writer.writeInt32(mvAnsiStringLen);
					writer.writeBytes(mvValByteArray);
					writer.writeByte((byte)0);
					writePadding(writer, mvAnsiStringLen, 4);
				}
				break;
			}
			case 0x101F: /* PtypMultipleString */
			{
				int cnt7 = this.values.size();
				writer.writeInt32(cnt7);
				for (int i = 0; i < cnt7; i++)
				{
					byte[] mvValByteArray16 = MessageEncoder.getUnicode().getBytes((String)this.values.get_Item(i));
					int mvStringLen = mvValByteArray16.length + 2;
					writer.writeInt32(mvStringLen);
					writer.writeBytes(mvValByteArray16);
					writer.writeBytes(new byte[2]);
					writePadding(writer, mvStringLen, 4);
				}
				break;
			}
			case 0x1048: /* PtypMultipleGuid */
			{
				int cnt8 = this.values.size();
				writer.writeInt32(cnt8);
				for (int i = 0; i < cnt8; i++)
				{
					writer.writeBytes(((Guid)this.values.get_Item(i)).toByteArray());
				}
				break;
			}
			case 0x1102: /* PtypMultipleBinary */
			{
				int cnt9 = this.values.size();
				writer.writeInt32(cnt9);
				for (int i = 0; i < cnt9; i++)
				{
					byte[] mvBinDataBytes = (byte[])this.values.get_Item(i);
					int mvBinDataLen = mvBinDataBytes.length;
					writer.writeInt32(mvBinDataLen);
					writer.writeBytes(mvBinDataBytes);
					writePadding(writer, mvBinDataLen, 4);
				}
				break;
			}
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Convert to MAPI property
	 * @return Mapi property
	 */
	public MapiProperty toMapiProperty()
	{
		String prefix = "__substg1.0_";

		switch ((int)this.dataType)
		{
			case 0x0002: /* PtypInteger16     - actually two-byte signed integer */
				return MapiProperty.createMapiPropertyFromLong(this.getPropertyId() & 0xFFFFFFFFL, ((Short)this.values.get_Item(0)).shortValue(), 0L);
			case 0x0003: /* PtypInteger32     - actually four-byte signed integer */
				return MapiProperty.createMapiPropertyFromLong((this.getPropertyId() & 0xFFFFFFFFL) + 0, ((Integer)this.values.get_Item(0)).intValue(), 0L);
			case 0x001E: /* PtypString8 */
				return new MapiProperty(
					StringUtil.concat(new String[]{prefix, NumberUtil.format(this.getPropertyId(), "")}),
					this.getPropertyId() & 0xFFFFFFFFL,
					6L,
					EncodingProvider.getDefault().getBytes((String)this.values.get_Item(0)));
			case 0x001F: /* PtypString */
				return new MapiProperty(
					StringUtil.concat(new String[]{prefix, NumberUtil.format(this.getPropertyId(), "")}),
					this.getPropertyId() & 0xFFFFFFFFL,
					6L,
					MessageEncoder.getUnicode().getBytes((String)this.values.get_Item(0)));
			case 0x0040: /* PtypTime */
				DateTime dt1 = new DateTime(1601, 1, 1, 0, 0, 0, 1L);
				dt1 = dt1.addTicks(((Long)this.values.get_Item(0)).longValue()).Clone();
				return MapiProperty.createFromDateTime(this.getPropertyId() & 0xFFFFFFFFL, (DateTime)dt1.Clone());
			case 0x000D: /* PtypObject        - variable-sized object. */
			{
				MapiObjectProperty messageArray = new MapiObjectProperty(this.getPropertyId() & 0xFFFFFFFFL);
				byte[] mobj = (byte[])this.values.get_Item(0);

				messageArray.loadData(mobj);
				return messageArray;
			}
			case 0x0102: /* PtypBinary        - variable-sized array of bytes. */
			{
				return new MapiProperty(
					StringUtil.concat(new String[]{prefix, NumberUtil.format(this.getPropertyId(), "")}),
					this.getPropertyId() & 0xFFFFFFFFL,
					6L,
					(byte[])this.values.get_Item(0));
			}
			case 0x000B: /* PtypBoolean */
				return MapiProperty.createMapiPropertyFromLong((this.getPropertyId() & 0xFFFFFFFFL) + 0, ConvertUtil.toInt64((Boolean)this.values.get_Item(0)), (long)0);
			case 0x0014: /*PtypInteger64      - actually eight-byte signed integer */
				return MapiProperty.createMapiPropertyFromLong((this.getPropertyId() & 0xFFFFFFFFL) + 0, ((Long)this.values.get_Item(0)).longValue(), (long)0);
		}

		return null;
	}
}
