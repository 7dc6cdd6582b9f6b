package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * Represents the recipients of a MAPI message.
 */
public final class MapiRecipientCollection extends List<MapiRecipient>
{
    private final MapiMessageItemBase owner;

    /**
     * Initializes a new empty instance of the MapiRecipientCollection class.
     */
    public MapiRecipientCollection()
    {
        this(null);
    }

    MapiRecipientCollection(MapiMessageItemBase owner)
    {
        this.owner = owner;
    }

    /**
     * Adds a recipient.
     *
     * @param emailAddress The email address.
     * @param displayName The display name.
     * @param recipientType The recipient type (MapiRecipientType).
     */
    public void add(String emailAddress, String displayName, int recipientType)
    {
        addRecipient(emailAddress, null, displayName, recipientType, true);
    }

    /**
     * Adds a recipient.
     *
     * @param emailAddress The email address.
     * @param addressType The address type.
     * @param displayName The display name.
     * @param recipientType The recipient type (MapiRecipientType).
     */
    public void add(String emailAddress, String addressType, String displayName, int recipientType)
    {
        addRecipient(emailAddress, addressType, displayName, recipientType, true);
    }

    /**
     * Adds a recipient and, when update is true, rebuilds the display list of its type.
     */
    void addRecipient(String emailAddress, String addressType, String displayName, int recipientType, boolean update)
    {
        // Without an owner, a recipient is Unicode with code page 0, so its own properties or the
        // default decide its 8-bit encoding.
        boolean unicode = owner == null || owner.isStoreUnicodeOk();
        // The index is the count before adding, so the first recipient gets 0.
        addMapiRecipient(new MapiRecipient(emailAddress, addressType, displayName, recipientType, size(), unicode ? 1 : 0,
                owner == null ? 0 : owner.getCodePage()));
        // The display list of the type is rebuilt only when there is an owner and update is true.
        if (update && owner != null)
        {
            owner.updateRecipientNames(recipientType);
        }
    }

    void addMapiRecipient(MapiRecipient recipient)
    {
        addItem(recipient);
    }

    void insertMapiRecipient(int index, MapiRecipient recipient)
    {
        insertItem(index, recipient);
    }

    /**
     * Copies the recipients into another collection.
     */
    void copyTo(MapiRecipientCollection target)
    {
        for (MapiRecipient recipient : this)
        {
            // The target receives copies, so later changes to its recipients leave these
            // unchanged.
            target.addItem(recipient.copy());
        }
    }
}
