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
        // size() is read before the add, so it equals the position an appended attachment takes.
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
     * Adds the attachment within the evaluation limits; addItem and addRange add through it.
     *
     * @param attachment The attachment.
     * @return Whether the attachment was added.
     */
    @Override
    public boolean add(MapiAttachment attachment)
    {
        int count = size();
        addLimited(attachment);
        // Compares counts rather than returning true, because addLimited may leave the attachment
        // out.
        return size() > count;
    }

    /**
     * Adds the attachments, each within the evaluation limits.
     *
     * @param attachments The attachments.
     * @return Whether any attachment was added.
     */
    @Override
    public boolean addAll(java.util.Collection<? extends MapiAttachment> attachments)
    {
        int count = size();
        addRange(attachments);
        // Same check: true when at least one attachment got past the limits.
        return size() > count;
    }

    /**
     * Adds the attachment through its message, which takes it only within the evaluation limits.
     */
    private void addLimited(MapiAttachment attachment)
    {
        // A MapiMessage owner takes the attachment through setProperty, which applies the limits;
        // any other owner, or none, appends directly.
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
        // super.add, not add: the override would route back through addLimited and the owning
        // message.
        super.add(attachment);
        // Exception occurrences build this collection with a null owner, so there are no flags to
        // update.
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
            // Copies enter through addMapiAttachment, so the limits of the target's owner are not
            // applied.
            target.addMapiAttachment(attachment.copy());
        }
    }

    private int getFormat()
    {
        // Without an owner the format is always 0.
        return owner != null && owner.isStoreUnicodeOk() ? 1 : 0;
    }

    private int getCodePage()
    {
        return owner != null ? owner.getCodePage() : 0;
    }
}
