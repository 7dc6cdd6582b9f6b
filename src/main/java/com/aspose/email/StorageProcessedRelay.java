package com.aspose.email;

/**
 * Raises the StorageProcessed event of a storage: calls its handlers in the order they were added.
 */
class StorageProcessedRelay extends StorageProcessedEventHandler
{
    private final StorageProcessedRelayEvent owner;

    StorageProcessedRelay(StorageProcessedRelayEvent owner)
    {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, StorageProcessedEventArgs e)
    {
        // Handlers run in list order; an exception from one stops the handlers after it.
        for (StorageProcessedEventHandler handler : owner.invocationList)
        {
            handler.invoke(sender, e);
        }
    }
}
