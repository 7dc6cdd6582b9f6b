/*
 * Reads a property whose value sits inline in the 16-byte entry: the tag's low 16 bits pick the
 * type, so tag 0x0E080003 gives type 3 and id 0x0E08, and readValue decodes from byte 8.
 */
package com.aspose.email;

class FixedPropertyReader extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        super.readProperty(root, context, data);

        final long tag = readUInt32(data);
        int propType = (int) (tag & 0xffff);
        return new MessageObjectProperty(
                (int) (tag >> 16),
                propType,
                readPropertyType(data),
                readValue(data, 8, propType, context));
    }
}
