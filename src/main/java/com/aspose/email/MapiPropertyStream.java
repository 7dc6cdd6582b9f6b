package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;

/**
 * Represents the properties stream ("__properties_version1.0") of an MSG storage: a header, then
 * one 16-byte entry for each property (the tag, the flags, and the value for fixed-size types or
 * the size of the property stream for the others).
 */
public abstract class MapiPropertyStream
{
    private final MapiPropertyCollection properties;

    MapiPropertyStream(MapiPropertyCollection properties)
    {
        this.properties = properties;
    }

    /**
     * Gets the name of the stream.
     */
    public final String getName()
    {
        return MapiStreamNames.getPropertiesStreamName();
    }

    /**
     * Gets the content of the stream.
     */
    public final Object getContent()
    {
        return new MemoryStream(toArray());
    }

    /**
     * Gets the bytes of the stream.
     */
    final byte[] toArray()
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] header = getHeader();
        out.write(header, 0, header.length);
        for (MapiProperty property : properties.getValues())
        {
            if (property.getTag() > 0xFFFFFFFFL || property.getData() == null && property.getMVEntries().size() == 0)
            {
                continue;
            }
            byte[] entry = new byte[16];
            System.arraycopy(BitConverter.getBytesUInt32(property.getTag()), 0, entry, 0, 4);
            System.arraycopy(BitConverter.getBytesUInt32(property.signedFlag), 0, entry, 4, 4);
            if (property.isStreamProperty())
            {
                System.arraycopy(BitConverter.getBytesUInt32(getStreamSize(property)), 0, entry, 8, 4);
            }
            else
            {
                byte[] data = property.getData();
                System.arraycopy(data, 0, entry, 8, Math.min(8, data.length));
            }
            out.write(entry, 0, 16);
        }
        return out.toByteArray();
    }

    /**
     * Gets the header that precedes the entries.
     */
    abstract byte[] getHeader();

    private static long getStreamSize(MapiProperty property)
    {
        int count = property.getMVEntries().size();
        byte[] data = property.getData();
        switch (property.getDataType())
        {
            case 0x000D:
                return 0xFFFFFFFFL;
            case 0x001E:
                return data.length + 1L;
            case 0x001F:
                return data.length + 2L;
            case 0x101E:
            case 0x101F:
                return count * 4L;
            case 0x1102:
                return count * 8L;
            default:
                return data == null ? 0L : data.length;
        }
    }

    /**
     * Writes the streams of a multi-valued string or binary property: the length stream and one
     * stream for each value.
     */
    static void writeMultiValueStreams(MsgStorage storage, MapiProperty property, int codePage)
    {
        int type = property.getDataType();
        MessageEncoder encoding = type == 0x101F ? MessageEncoder.getUnicode() : CodePageResolver.getEncoding(codePage);
        java.io.ByteArrayOutputStream lengths = new java.io.ByteArrayOutputStream();
        int index = 0;
        for (Object value : property.getMVEntries())
        {
            byte[] bytes;
            if (type == 0x1102)
            {
                bytes = value instanceof byte[] ? (byte[]) value : new byte[0];
                lengths.write(BitConverter.getBytesInt64(bytes.length), 0, 8);
            }
            else
            {
                bytes = encoding.getBytes(StringUtil.concat(value == null ? StringUtil.EMPTY : value.toString(), "\u0000"));
                lengths.write(BitConverter.getBytesInt32(bytes.length), 0, 4);
            }
            storage.addStream(MapiStreamNames.getMultiValuePropertyStreamName(property.getTag(), index++), new MemoryStream(bytes));
        }
        storage.addStream(MapiStreamNames.getPropertyStreamName(property.getTag()), new MemoryStream(lengths.toByteArray()));
    }
}
