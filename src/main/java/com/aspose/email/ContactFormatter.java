/*
 * Converts a MAPI message to a MailMessage through the MHT converter. When the item is a contact,
 * it adds the contact's vCard as a text/vcard alternate view. newInstance returns a fresh
 * formatter with an empty header-format dictionary.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.collections.specialized.StringDictionary;
import com.aspose.email.system.io.MemoryStream;

class ContactFormatter extends MhtMessageFormatter
{
    public ContactFormatter ()
    {
        headerFormats = new StringDictionary ();
    }

    @Override
    MessageConverter newInstance ()
    {
        return new ContactFormatter ();
    }

    @Override
    MailMessage convert (MapiMessage mapiMessage)
    {
        ArgumentChecks.requireNonNull (mapiMessage, "mapiMessage");
        MailMessage mailMessage = super.convert (mapiMessage);
        // The cast requires the message item to be a MapiContact; any other item type throws
        // instead of yielding null.
        MapiContact contact = (MapiContact) mapiMessage.toMapiMessageItem ();
        if (contact != null)
        {
            MemoryStream vCard = new MemoryStream ();
            try
            {
                contact.saveAs (vCard, 0);
                vCard.seek (0L, 0);
                byte vcardBytes[] = vCard.toArray ();

                // The saved bytes are decoded as UTF-8 and the view is declared as UTF-8, so the
                // text and its stated charset agree.
                AlternateView vCardView = AlternateView.createFromBody (
                    MessageEncoder.getUtf8 ().getString (vcardBytes),
                    MessageEncoder.getUtf8 (), "text/vcard");
                mailMessage.getAlternateViews ().addItem (vCardView);
                vCard.close ();
            }
            finally
            {
                if (vCard != null)
                {
                    vCard.dispose ();
                }
            }
        }
        return mailMessage;
    }
}
