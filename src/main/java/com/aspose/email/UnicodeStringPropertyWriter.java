/*
 * Writes a Unicode string property's entry, whose size counts the Unicode-encoded bytes plus two.
 * The text, encoded by the Unicode encoder, is then stored as its own stream under the property
 * tag's stream name.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class UnicodeStringPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        MemoryStream stringRepresentationStream = new MemoryStream(MessageEncoder.getUnicode().getBytes(
                messageObjectProperty.toStringRepresentation()));

        root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), stringRepresentationStream);
    }
}
