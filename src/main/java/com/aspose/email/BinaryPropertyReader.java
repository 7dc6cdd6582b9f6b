/*
 * Reads a binary property: the 16-byte entry gives the tag, the stream named after that tag
 * supplies the raw bytes, and the result carries the tag's upper 16 bits as id and type 258, with
 * a null value when the stream is absent.
 */
package com.aspose.email;

class BinaryPropertyReader extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        super.readProperty(root, context, data);

        byte[] value = null;
        final long tag = readUInt32(data);
        final String streamName = MapiStreamNames.getPropertyStreamName(tag);
        final com.aspose.email.system.io.MemoryStream memoryStream = root.getStream(streamName);
        if (memoryStream != null) {
            value = new byte[(int) memoryStream.getLength()];
            memoryStream.read(value, 0, (int) memoryStream.getLength());
            // Rewinds the stream so a later read of the same entry starts at offset zero.
            memoryStream.setPosition(0);
        }
        return new MessageObjectProperty((int) (tag >> 16), 258, readPropertyType(data), value);
    }
}
