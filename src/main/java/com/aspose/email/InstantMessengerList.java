package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

import java.util.Iterator;

/**
 * The instant messaging addresses of a contact.
 */
public final class InstantMessengerList implements Iterable<InstantMessengerAddress>
{
    /**
     * Keeps addresses in the order they were added; add makes no check for null or duplicates.
     */
    private final List<InstantMessengerAddress> items = new List<InstantMessengerAddress>();

    /**
     * Adds an address at the end.
     */
    public void add(InstantMessengerAddress value)
    {
        items.addItem(value);
    }

    /**
     * Gets the address at the given position.
     */
    public InstantMessengerAddress get_Item(int index)
    {
        return items.get_Item(index);
    }

    /**
     * Gets the number of addresses.
     */
    public int size()
    {
        return items.size();
    }

    @Override
    public Iterator<InstantMessengerAddress> iterator()
    {
        return items.iterator();
    }
}
