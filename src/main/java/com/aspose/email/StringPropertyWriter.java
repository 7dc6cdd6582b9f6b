/*
 * Writes a string property's entry, whose size counts the encoded bytes plus one. The string,
 * encoded with the context's encoding, is then stored as a separate stream named after the
 * property tag.
 */
package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class StringPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        MemoryStream stringRepresentationStream = new MemoryStream(context.getEncoding().getBytes(
                messageObjectProperty.toStringRepresentation()));

        root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), stringRepresentationStream);
    }
}
