/*
 * Writes a binary property. The base writer first adds the property's 16-byte entry, whose size
 * field holds the data length. The raw bytes then go into their own stream in root, named after
 * the property tag.
 */
package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class BinaryPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        MemoryStream propStream = new MemoryStream(messageObjectProperty.getBinaryData());
        root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), propStream);
    }
}
