/*
 * Writes a property's 16-byte entry into a properties stream. The entry holds the 4-byte tag, the
 * flags byte padded to four, then either the value itself for fixed-size types or a byte count for
 * all other types, and zero fill. writeProperty checks its arguments and calls writeHeader. Most
 * subclasses call it first and then add their data streams to root. writeMultiValue instead packs
 * all values of a multi-valued property into one stream.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.ObjectConverter;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class MessageObjectPropertyWriter
{
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectObjectProperty, PropertyContext context)
    {
        if (root == null) throw new ArgumentNullException("root");
        if (messageObjectObjectProperty == null) throw new ArgumentNullException("messageObjectObjectProperty");
        if (context == null) throw new ArgumentNullException("context");

        writeHeader(properties, messageObjectObjectProperty, context);
    }

    protected static void writeHeader(Stream properties, MessageObjectProperty messageObjectObjectProperty, PropertyContext context)
    {
        // Kept so the padding step can measure how many bytes this entry has used.
        long startPosition = properties.getPosition();

        // Property tag
        properties.write(BitConverter.getBytesUInt32(messageObjectObjectProperty.getPropertyTag()), 0, 4);
        // Flags, padded to four bytes
        properties.write(new byte[] {(byte)messageObjectObjectProperty.getFlags(), 0, 0, 0}, 0, 4);


        // Fixed-size types store their value inline. Every other type stores a byte count here,
        // and its data goes to a separate stream.
        switch (messageObjectObjectProperty.getPropertyType())
        {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 20:
            case 64:
                writeValue(properties, messageObjectObjectProperty.getValue(), messageObjectObjectProperty.getPropertyType());
                break;

            case 30:
                MessageEncoder enc = context.getEncoding();
                if (enc == null)
                    enc = CodePageResolver.getDefaultEncoding();

                // Counts bytes in the context encoding, or in the default encoding when the
                // context has none, plus one. For example, "abc" in a single-byte encoding gives
                // 4.
                properties.write(BitConverter.getBytesInt32(enc.getByteCount(messageObjectObjectProperty.toStringRepresentation()) + 1), 0, 4);
                break;

            case 31:
                // Counts bytes from the Unicode encoder, plus two. At two bytes per character,
                // "abc" gives 8.
                properties.write(BitConverter.getBytesInt32(MessageEncoder.getUnicode()
                                                             .getByteCount(messageObjectObjectProperty.toStringRepresentation()) + 2), 0, 4);
                break;

            case 72:
                // A GUID entry records its 16-byte length; the GUID bytes themselves go into their
                // own stream.
                properties.write(BitConverter.getBytesInt32(16), 0, 4);
                break;

            case 258:
                properties.write(BitConverter.getBytesInt32(messageObjectObjectProperty.getBinaryData().length),
                                 0, 4);
                break;

            case 4098:
            case 4099:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
            case 4116:
            case 4126:
            case 4127:
            case 4160:
            case 4168:
            case 4354:
                // The size is the element count times the per-element size from PropertyTypes.
                // Three values of type 4099 give 3 * 4 = 12; two binary values of type 4354 give 2
                // * 8 = 16.
                properties.write(BitConverter.getBytesInt32(messageObjectObjectProperty.toList().size() *
                                                             PropertyTypes.getUnderlyingSize(
                                                                 messageObjectObjectProperty.getPropertyType())),
                                 0, 4);
                break;

            default:
                // An unknown type throws after the tag and flags are already written, so the
                // stream is left holding a partial entry.
                throw new ArgumentOutOfRangeException("messageObjectObjectProperty", "Can't get property entry for specified property: Invalid property type");
        }

        // Every entry takes 16 bytes
        int padding = (int)(startPosition + 16 - properties.getLength());
        // The padding is measured against the stream length, which assumes the writer is at the
        // end of the stream. Type 3 fills 4+4+4 = 12 bytes and gets 4 zeros; type 11 fills 9 and
        // gets 7; type 5 fills 16 and gets none.
        for (int i = 0; i < padding; i++)
        {
            properties.writeByte((byte) 0);
        }
    }

    /**
     * Writes one fixed-size value. The boxed type of value must match type, or the cast throws.
     * Type 7 dates become an OLE automation double, and type 64 dates become a UTC file time.
     */
    protected static void writeValue(Stream s, Object value, int type)
    {
        switch (type)
        {
            case 2:
                s.write(BitConverter.getBytesInt16((Short) value), 0, 2);
                break;
            case 3:
            case 10:
                s.write(BitConverter.getBytesInt32((Integer) value), 0, 4);
                break;
            case 4:
                s.write(BitConverter.getBytesSingle((Float) value), 0, 4);
                break;
            case 5:
                s.write(BitConverter.getBytesDouble((Double) value), 0, 8);
                break;
            case 6:
                s.write(BitConverter.getBytesInt64((Long) value), 0, 8);
                break;
            case 7:
                s.write(BitConverter.getBytesDouble(((DateTime) value).Clone().toOADate()), 0, 8);
                break;
            case 11:
                // Type 11 is written as a single byte, converted by ObjectConverter rather than by
                // a cast.
                s.writeByte(ObjectConverter.toByte(value));
                break;
            case 13:
                s.write(BitConverter.getBytesInt64((Long) value), 0, 8);
                break;
            case 20:
                s.write(BitConverter.getBytesInt64((Long) value), 0, 8);
                break;
            case 64:
                s.write(BitConverter.getBytesInt64(((DateTime) value).Clone().toFileTimeUtc()), 0, 8);
                break;
            case 72:
                s.write(((Guid) value).toByteArray(), 0, 16);
                break;
            default:
                throw new ArgumentOutOfRangeException("type", "Type given doesn't correspond to a fixed size value");
        }
    }


    /**
     * Writes the entry header, then encodes each list element with the single-value type (4099
     * becomes 3). The values are written back to back into one stream stored under the property
     * tag.
     */
    public <T> void writeMultiValue(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        writeHeader(properties, messageObjectProperty, context);

        MemoryStream underlyingData = new MemoryStream();

        for (Object obj : messageObjectProperty.toList())
        {
            writeValue(underlyingData, obj, PropertyTypes.getSingleValueType(messageObjectProperty.getPropertyType()));
        }

        root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), underlyingData);
    }
}
