package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * The properties stream of a message storage: a 32-byte header with the next recipient and
 * attachment ids and the recipient and attachment counts.
 */
class MapiMessagePropertyStream extends MapiPropertyStream
{
    private int recipientCount;
    private int attachmentCount;

    MapiMessagePropertyStream(MapiMessageItemBase message)
    {
        this(message.getProperties());
        // The counts are taken once, here. Recipients or attachments added later are not reflected
        // in the header.
        withCounts(message.getRecipients().size(), message.getAttachments().size());
    }

    MapiMessagePropertyStream(MapiPropertyCollection properties)
    {
        // The counts stay 0 unless withCounts is called.
        super(properties);
    }

    /**
     * Sets the recipient and attachment counts of the header.
     */
    final MapiMessagePropertyStream withCounts(int recipients, int attachments)
    {
        recipientCount = recipients;
        attachmentCount = attachments;
        return this;
    }

    @Override
    byte[] getHeader()
    {
        // Bytes 8-11 and 12-15 hold the next recipient and attachment ids, set equal to the
        // counts, which follow at 16-19 and 20-23. With 3 recipients and 2 attachments, 3 goes at
        // 8 and 16, and 2 at 12 and 20. All other bytes stay zero.
        byte[] header = new byte[32];
        System.arraycopy(BitConverter.getBytesInt32(recipientCount), 0, header, 8, 4);
        System.arraycopy(BitConverter.getBytesInt32(attachmentCount), 0, header, 12, 4);
        System.arraycopy(BitConverter.getBytesInt32(recipientCount), 0, header, 16, 4);
        System.arraycopy(BitConverter.getBytesInt32(attachmentCount), 0, header, 20, 4);
        return header;
    }
}
