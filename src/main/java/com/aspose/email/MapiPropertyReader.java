package com.aspose.email;

import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.ValueConverter;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidDataException;
import com.aspose.email.system.io.MemoryStream;

abstract class MapiPropertyReader {
    public MessageObjectProperty read(MsgStorage root, MsgStorage namedRoot, PropertyContext context, byte[] data) {
        return resolveNamedProperty(readProperty(root, context, data), namedRoot);
    }

    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        checkArguments(root, context, data);
        return null;
    }

    private static void checkArguments(MsgStorage root, PropertyContext context, byte[] data) {
        if (root == null) {
            throw new ArgumentNullException("root");
        }
        if ((data == null) || (data.length != 16)) {
            throw new ArgumentException("Array length is invalid", "data");
        }
        if (context == null) {
            throw new ArgumentNullException("context");
        }
    }

    private static MessageObjectProperty resolveNamedProperty(MessageObjectProperty property, MsgStorage root) {
        if (property.getNamed()) {
            final MsgStorage namedStorage = root.getContainer(MapiStreamNames.getNameIdStreamName());
            if (namedStorage == null) {
                throw new InvalidDataException("Specified named storage container is missing the storage for named properties");
            }
            MemoryStream stream = namedStorage.getStream(MapiStreamNames.getEntryIdStreamName());
            if (stream == null) {
                throw new InvalidDataException("Specified named storage is missing the entry stream for named properties");
            }

            final int entryIndex = property.getId() - 32768;

            final byte[] entry = new byte[8];
            stream.setPosition(8 * entryIndex);
            stream.read(entry, 0, 8);
            stream.setPosition(0);

            long nameOffset = BitConverter.toUInt32(entry, 0);
            // bit 0 marks a string name, the remaining bits hold the guid index
            final int streamId = BitConverter.toUInt16(entry, 4) & 0xffff;
            final int guidType = streamId >> 1;
            if (guidType == 1) {
                property.setGuid(MapiGuidConstants.PS_MAPI.copy());
            } else if (guidType == 2) {
                property.setGuid(MapiGuidConstants.PS_PUBLIC_STRINGS.copy());
            } else {
                stream = namedStorage.getStream(MapiStreamNames.getRecipientStreamName());
                if (stream == null) {
                    throw new InvalidDataException("Specified storage is missing the guid stream for named properties");
                }
                final byte[] guidBytes = new byte[16];
                stream.setPosition(16 * (guidType - 3)); // shift guid types to indexes
                stream.read(guidBytes, 0, 16);
                stream.setPosition(0);
                property.setGuid(new Guid(guidBytes));
            }

            if ((streamId & 1) > 0) {
                stream = namedStorage.getStream(MapiStreamNames.getSearchKeyStreamName());
                if (stream == null) {
                    throw new InvalidDataException("Specified storage is missing the strings stream for named properties");
                }
                final int nameLength = StreamIntReader.readInt32At(stream, nameOffset & 0xffffffffL);
                if (nameLength < 0 || nameLength > stream.getLength() - (nameOffset & 0xffffffffL) - 4) {
                    throw new InvalidDataException("Name length of a named property exceeds the strings stream");
                }
                final byte[] nameBytes = new byte[nameLength];
                stream.setPosition((nameOffset & 0xffffffffL) + 4);
                stream.read(nameBytes, 0, nameLength);
                stream.setPosition(0);
                property.setName(MessageEncoder.getUnicode().decode(nameBytes));
                property.setPropertyKind(1);
            } else {
                property.setNameId(nameOffset);
            }
        }
        return property;
    }

    protected static int readPropertyType(byte[] data) {
        return data[4] & 0xff;
    }

    protected static long readUInt32(byte[] data) {
        return BitConverter.toUInt32(data, 0) & 0xffffffffL;
    }

    protected static Object readValue(byte[] data, int offset, int propertyType, PropertyContext context) {
        switch (propertyType) {
            case 2:
                return BitConverter.toInt16(data, offset);
            case 3:
            case 10:
                return BitConverter.toInt32(data, offset);
            case 4:
                return BitConverter.toSingle(data, offset);
            case 5:
                return BitConverter.toDouble(data, offset);
            case 6:
                return BitConverter.toInt64(data, offset);
            case 7: {
                // days counted from Dec 30, 1899
                final double toDouble = BitConverter.toDouble(data, offset);
                DateTime time = new DateTime(1899, 12, 30);
                time = time.addDays(toDouble);
                return time.Clone();
            }
            case 11:
                return ValueConverter.toBoolean(Byte.valueOf(data[offset]));
            case 13:
                return BitConverter.toInt64(data, offset);
            case 20:
                return BitConverter.toInt64(data, offset);
            case 30: {
                MessageEncoder encoding = context.getEncoding();
                if (encoding == null) {
                    encoding = CodePageResolver.getDefaultEncoding();
                }

                return StringUtil.trimEnd(encoding.decode(data, offset, Array.boxing(data).getLength() - offset), new char[]{'\u0000'});
            }
            case 31:
                return StringUtil.trimEnd(MessageEncoder.getUnicode().decode(data, offset, Array.boxing(data).getLength() - offset), new char[]{'\u0000'});
            case 64:
                return DateTime.fromFileTimeUtc(BitConverter.toInt64(data, offset)).Clone();
            case 72:
                return new Guid(data);
            case 258: {
                final byte[] result = new byte[data.length - offset];
                Array.copy(Array.boxing(data), offset, Array.boxing(result), 0, result.length);
                return result;
            }
        }
        throw new ArgumentOutOfRangeException("propertyType", "A value type is either not supported or non-atomic");
    }

    protected <T> MessageObjectProperty readMultiValue(MsgStorage root, PropertyContext context, byte[] data) {
        checkArguments(root, context, data);

        final long tagLong = readUInt32(data);
        final int propType = (int) (tagLong & 0xffff);

        final MemoryStream stream = root.getStream(MapiStreamNames.getPropertyStreamName(tagLong));
        final List<T> vector = new List<T>();
        if (stream != null) {
            final int contentSize = PropertyTypes.getUnderlyingSize(propType);

            byte[] stream2Array = new byte[contentSize];
            for (int i = 0; i < (stream.getLength() / contentSize); i++) {
                stream.read(stream2Array, 0, stream2Array.length);
                vector.addItem((T) readValue(stream2Array, 0, PropertyTypes.getSingleValueType(propType), context));
            }
            stream.setPosition(0);
        }

        final Object data2read = vector;
        return new MessageObjectProperty(
                com.aspose.email.internal.runtime.Operators.cast(Long.valueOf(tagLong >> 16), 11),
                propType,
                readPropertyType(data),
                data2read
        );
    }
}
