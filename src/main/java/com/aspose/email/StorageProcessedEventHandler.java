package com.aspose.email;

import com.aspose.email.system.MulticastDelegate;

/**
 * Represents the method that will handle the StorageProcessed event of a storage.
 */
public abstract class StorageProcessedEventHandler extends MulticastDelegate
{
    /**
     * Handles the event.
     *
     * @param sender the storage that raised the event
     * @param e the event data
     */
    public abstract void invoke(Object sender, StorageProcessedEventArgs e);
}
