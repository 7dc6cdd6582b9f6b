/*
 * Reads a Unicode string property by decoding the whole stream named after the tag with the
 * Unicode encoder, ignoring the context. The result gets type 31, or a null value when the stream
 * is absent.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

class UnicodeStringPropertyReader extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        super.readProperty(root, context, data);

        String value = null;
        final long tag = readUInt32(data);
        final String streamName = MapiStreamNames.getPropertyStreamName(tag);
        final com.aspose.email.system.io.MemoryStream memoryStream = root.getStream(streamName);
        if (memoryStream != null) {
            final byte[] buffer = new byte[(int) memoryStream.getLength()];
            memoryStream.read(buffer, 0, (int) memoryStream.getLength());
            // Unlike readValue's type 31 case, no trailing NUL characters are trimmed.
            value = MessageEncoder.getUnicode().decode(buffer);
            memoryStream.setPosition(0);
        }
        return new MessageObjectProperty((int) (tag >> 16), 31, readPropertyType(data), value);
    }
}
