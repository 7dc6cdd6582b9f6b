package com.aspose.email;

import com.aspose.email.system.EventArgs;

/**
 * Data of the event raised when a storage is processed by a merge or a copy.
 */
public class StorageProcessedEventArgs extends EventArgs
{
    private final PersonalStorage storage;
    private final String fileName;

    /**
     * Package-private, so only this package creates the event data; neither argument is checked
     * for null.
     */
    StorageProcessedEventArgs(PersonalStorage storage, String fileName)
    {
        this.storage = storage;
        this.fileName = fileName;
    }

    /**
     * Gets the storage being processed.
     */
    public final PersonalStorage getStorage()
    {
        return storage;
    }

    /**
     * Gets the file name of the storage being processed.
     */
    public final String getFileName()
    {
        return fileName;
    }
}
