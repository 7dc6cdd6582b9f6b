package com.aspose.email;

import com.aspose.email.system.EventArgs;

/**
 * Data of the event raised when a message is added to a folder.
 */
public class MessageAddedEventArgs extends EventArgs
{
    private final String entryId;
    private final MapiMessage message;

    /**
     * Package-private, so instances are created only inside this package. Both values are stored
     * as given.
     */
    MessageAddedEventArgs(String entryId, MapiMessage message)
    {
        this.entryId = entryId;
        this.message = message;
    }

    /**
     * Gets the entry id of the added message.
     */
    public final String getEntryId()
    {
        return entryId;
    }

    /**
     * Gets the added message.
     */
    public final MapiMessage getMessage()
    {
        return message;
    }
}
