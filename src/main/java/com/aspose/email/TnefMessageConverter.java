/*
 * Converts a MAPI message to a mail message. A wrapped message is loaded from the binary data of
 * its first attachment and header text is copied across. An unwrapped message goes through the
 * base conversion.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;

/// For internal use only.

class TnefMessageConverter extends MessageConverter
{
    @Override
    MailMessage convert(MapiMessage mapiMessage)
    {
        if (mapiMessage == null) throw new ArgumentNullException("mapiMessage");
        if (!WrappedMessageDetector.isWrapped(mapiMessage)) return super.convert(mapiMessage);
        return convertTnef(mapiMessage);
    }

    final MailMessage convertTnef(MapiMessage mapiMessage)
    {
        // Load the message stored in the first attachment
        MailMessage winMail = MailMessage.loadFromStream(new MemoryStream(mapiMessage.getAttachments().get_Item(0).getBinaryData()));

        // Needs the loaded message, so it must follow the load.
        copyHeaderText(winMail, mapiMessage);
        return winMail;
    }

    @Override
    MessageConverter newInstance()
    {
        return new TnefMessageConverter();
    }
}
