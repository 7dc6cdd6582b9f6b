package com.aspose.email;

/**
 * Raises the ItemMoved event of a storage: calls its handlers in the order they were added.
 */
class ItemMovedRelay extends ItemMovedEventHandler
{
    private final ItemMovedEvent owner;

    ItemMovedRelay(ItemMovedEvent owner)
    {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, ItemMovedEventArgs e)
    {
        // The list is read on each call, so handlers added before the call are included; an
        // exception from one handler stops the handlers after it.
        for (ItemMovedEventHandler handler : owner.invocationList)
        {
            handler.invoke(sender, e);
        }
    }
}
