package com.aspose.email;

/**
 * The storage that a part of a message (the message, a recipient, an attachment) is written into.
 */
final class WriteContext
{
    /**
     * The storage is fixed at creation, so a context never switches storage.
     */
    private final MsgStorage storage;

    WriteContext(MsgStorage storage)
    {
        this.storage = storage;
    }

    MsgStorage getStorage()
    {
        return storage;
    }
}
