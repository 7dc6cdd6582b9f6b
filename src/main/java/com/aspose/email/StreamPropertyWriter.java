/*
 * Writes the entry for a GUID property, whose header records 16 as its size. The GUID's bytes are
 * then stored as a separate stream named after the property tag.
 */
package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class StreamPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        MemoryStream binaryDataStream = new MemoryStream(messageObjectProperty.getGuidValue().toByteArray());
        root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), binaryDataStream);
    }
}
