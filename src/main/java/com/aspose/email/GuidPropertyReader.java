/*
 * Reads a GUID property from the stream named after the tag; without that stream the value stays
 * the empty GUID. The result uses type 72 and the tag's upper 16 bits as id.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.Guid;

class GuidPropertyReader extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        super.readProperty(root, context, data);

        Guid guid = Guid.EMPTY.copy();
        final long tag = readUInt32(data);
        final com.aspose.email.system.io.MemoryStream memoryStream = root.getStream(MapiStreamNames.getPropertyStreamName(tag));
        if (memoryStream != null) {
            final byte[] buffer = new byte[(int) memoryStream.getLength()];
            memoryStream.read(buffer, 0, com.aspose.email.internal.runtime.Operators.cast(Long.valueOf(memoryStream.getLength()), 11));
            guid = new Guid(buffer);
            // Rewinds the stream so the next read of this entry starts at offset zero.
            memoryStream.setPosition(0);
        }

        final Object data1read = guid.copy();
        return new MessageObjectProperty((int) (tag >> 16), 72, readPropertyType(data), data1read);
    }
}
