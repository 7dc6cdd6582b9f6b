/*
 * Reads a multi-value binary property. The count is the length of the tag's own stream divided by
 * the type's underlying size, and element i comes from its own indexed stream, decoded by
 * readValue with the single-value type. A missing count stream is traced and yields an empty list;
 * a missing element stream is skipped, so later elements move down one place.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

class MultiValueBinaryReader extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        super.readProperty(root, context, data);

        long tagLong = readUInt32(data);

        final int propertyType = PropertyTypes.getPropertyType(tagLong);

        long count = 0;
        final com.aspose.email.system.io.MemoryStream lenStream = root.getStream(MapiStreamNames.getPropertyStreamName(tagLong));
        if (lenStream != null) {
            // With an underlying size of n, a stream of 3n bytes gives 3 elements, and integer
            // division drops any partial remainder.
            count = lenStream.getLength() / PropertyTypes.getUnderlyingSize(propertyType);
        } else {
            com.aspose.email.internal.diagnostics.Trace.write("lengths stream is not found for MV property");
        }

        final List<byte[]> vector = new List<byte[]>();
        for (int i = 0; i < count; i++) {
            final com.aspose.email.system.io.MemoryStream stream = root.getStream(MapiStreamNames.getMultiValuePropertyStreamName(tagLong, i));

            if (stream != null) {
                final byte[] stream2Array = new byte[(int) stream.getLength()];
                stream.read(stream2Array, 0, com.aspose.email.internal.runtime.Operators.cast(Long.valueOf(stream.getLength()), 11));
                vector.addItem((byte[]) readValue(stream2Array, 0, PropertyTypes.getSingleValueType(propertyType), context));
                // Rewinds each element stream so later reads start at offset zero.
                stream.setPosition(0);
            }
        }

        final Object data1read = vector;
        return new MessageObjectProperty((int) (tagLong >> 16), propertyType, readPropertyType(data), data1read);
    }
}
