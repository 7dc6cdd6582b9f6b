package com.aspose.email;

import com.aspose.email.system.EventArgs;

/**
 * Data of the event raised when a message or a folder is moved or copied to another folder.
 */
public class ItemMovedEventArgs extends EventArgs
{
    private final String entryId;
    /**
     * May be null; see getDestinationFolder.
     */
    private final FolderInfo destinationFolder;

    ItemMovedEventArgs(String entryId, MapiPropertyCollection properties, FolderInfo destinationFolder)
    {
        this.entryId = entryId;
        this.destinationFolder = destinationFolder;
    }

    ItemMovedEventArgs(MessageInfo message, FolderInfo destinationFolder)
    {
        // The entry id string is taken once here, so the event data keeps the value the item had
        // when the event was built.
        this(message.getEntryIdString(), message.getProperties(), destinationFolder);
    }

    ItemMovedEventArgs(FolderInfo folder, FolderInfo destinationFolder)
    {
        this(folder.getEntryIdString(), folder.getProperties(), destinationFolder);
    }

    /**
     * Gets the entry id of the moved item.
     */
    public final String getEntryId()
    {
        return entryId;
    }

    /**
     * Gets the folder the item was moved to; null when a merged folder itself is reported.
     */
    public final FolderInfo getDestinationFolder()
    {
        return destinationFolder;
    }
}
