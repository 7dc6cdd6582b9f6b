package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

import java.util.Iterator;

/**
 * The entries of a contact of one kind. Adding a preferred entry makes the other entries of its
 * category not preferred.
 */
abstract class ContactItemList<T extends ContactItem<?>> implements Iterable<T>
{
    private final List<T> items = new List<T>();

    /**
     * Adds an entry at the end.
     */
    public final void add(T value)
    {
        // The others are cleared before the new entry goes in, so it ends up the only preferred
        // entry of its category.
        if (value.getPrefered())
        {
            for (T item : items)
            {
                // A null category matches only another null category; all other categories compare
                // by display name through equals.
                if (item.getCategory() == null ? value.getCategory() == null : item.getCategory().equals(value.getCategory()))
                {
                    item.setPrefered(false);
                }
            }
        }
        items.addItem(value);
    }

    /**
     * Gets the entry at the given position.
     */
    public final T get_Item(int index)
    {
        return items.get_Item(index);
    }

    /**
     * Gets the number of entries.
     */
    public final int size()
    {
        return items.size();
    }

    @Override
    public final Iterator<T> iterator()
    {
        return items.iterator();
    }

    /**
     * Gets the preferred entry of the category, or null.
     */
    final T find(ContactCategory category)
    {
        for (T item : items)
        {
            // The category must not be null, since it is dereferenced here. The first preferred
            // match is returned, and entries without a category never match.
            if (item.getPrefered() && category.equals(item.getCategory()))
            {
                return item;
            }
        }
        return null;
    }
}
