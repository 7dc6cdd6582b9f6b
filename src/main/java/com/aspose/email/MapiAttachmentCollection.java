package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.collections.generic.List;

/**
 * Represents the attachments of a MAPI message.
 */
public final class MapiAttachmentCollection extends List<MapiAttachment>
{
    private final MapiMessageItemBase owner;

    MapiAttachmentCollection(MapiMessageItemBase owner)
    {
        this.owner = owner;
    }

    /**
     * Adds an attachment with the given name and data.
     *
     * @param name The file name.
     * @param data The data.
     */
    public void add(String name, byte[] data)
    {
        addLimited(new MapiAttachment(name, data, size(), getFormat(), false, getCodePage()));
    }

    /**
     * Adds an embedded message with the given name.
     *
     * @param name The name.
     * @param message The message.
     */
    public void add(String name, MapiMessageItemBase message)
    {
        addLimited(new MapiAttachment(name, message.toMapiMessage(), size(), getFormat(), false));
    }

    /**
     * Adds the attachment through its message, which takes it only within the evaluation limits.
     */
    private void addLimited(MapiAttachment attachment)
    {
        if (owner instanceof MapiMessage)
        {
            ((MapiMessage) owner).setProperty(attachment, 6L, 0L);
        }
        else
        {
            addMapiAttachment(attachment);
        }
    }

    void addMapiAttachment(MapiAttachment attachment)
    {
        addItem(attachment);
        if (owner != null)
        {
            owner.updateAttachmentFlags();
        }
    }

    /**
     * Copies the attachments into another collection.
     */
    void copyTo(MapiAttachmentCollection target)
    {
        for (MapiAttachment attachment : this)
        {
            target.addItem(attachment.copy());
        }
    }

    private int getFormat()
    {
        return owner != null && owner.isStoreUnicodeOk() ? 1 : 0;
    }

    private int getCodePage()
    {
        return owner != null ? owner.getCodePage() : 0;
    }
}
