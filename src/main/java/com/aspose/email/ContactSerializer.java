package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Turns a MAPI contact into the lines of a vCard or into a WebDAV document, through a
 * ContactConverter.
 */
class ContactSerializer
{
    private final ContactConverter converter;

    ContactSerializer(MapiContact contact)
    {
        // The converter is built once here, and both outputs are produced from that same
        // converter.
        converter = new ContactConverter(contact);
    }

    /**
     * Gets the contact as vCard lines.
     */
    final VCard toVCards()
    {
        return converter.toVCard();
    }

    /**
     * Gets the contact as a WebDAV property update document in memory.
     */
    final Stream toWebDavStream()
    {
        return converter.toStream();
    }
}
