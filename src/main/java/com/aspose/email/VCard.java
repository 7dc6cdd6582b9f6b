package com.aspose.email;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The content lines of a vCard in their order. Lookups by name ignore case and return the first
 * line of that name.
 */
class VCard implements Iterable<VCardProperty>
{
    /**
     * Keeps the order the lines were added in; several lines may share a name.
     */
    private final ArrayList<VCardProperty> items = new ArrayList<VCardProperty>();

    /**
     * Adds a line at the end.
     */
    final void addItem(VCardProperty property)
    {
        items.add(property);
    }

    /**
     * Inserts a line at the given position.
     */
    final void insertItem(int index, VCardProperty property)
    {
        items.add(index, property);
    }

    /**
     * Gets the line at the given position.
     */
    final VCardProperty get_Item(int index)
    {
        return items.get(index);
    }

    /**
     * Gets the number of lines.
     */
    final int size()
    {
        return items.size();
    }

    /**
     * Puts the line in the place of the first line of that name and removes the other lines of
     * that name; adds it at the end when there is none.
     */
    final void put(String name, VCardProperty property)
    {
        // The name is matched without regard to case. A null name, or a line with no name, never
        // matches.
        int index = indexOf(name);
        if (index < 0)
        {
            items.add(property);
            return;
        }
        // Every line this removes sits at or after index, so index still points at the first
        // line's place.
        removeByName(name);
        items.add(index, property);
    }

    /**
     * Tells whether a line of that name is there.
     */
    final boolean contains(String name)
    {
        return indexOf(name) >= 0;
    }

    /**
     * Tells whether a line of that name is there.
     */
    final boolean containsProperty(String name)
    {
        return contains(name);
    }

    /**
     * Gets the first line of that name, or null.
     */
    final VCardProperty get(String name)
    {
        int index = indexOf(name);
        return index < 0 ? null : items.get(index);
    }

    /**
     * Gets the first line of that name, or null.
     */
    final VCardProperty getProperty(String name)
    {
        return get(name);
    }

    /**
     * Gets all lines of that name in their order; none gives an empty array.
     */
    final VCardProperty[] getAll(String name)
    {
        ArrayList<VCardProperty> found = new ArrayList<VCardProperty>();
        // The order of the lines is kept; a null name matches nothing and gives an empty array.
        for (VCardProperty p : items)
        {
            if (p.getName() != null && p.getName().equalsIgnoreCase(name))
            {
                found.add(p);
            }
        }
        return found.toArray(new VCardProperty[0]);
    }

    /**
     * Gets all lines of that name in their order; none gives an empty array.
     */
    final VCardProperty[] getProperties(String name)
    {
        return getAll(name);
    }

    /**
     * Removes every line of that name.
     */
    final void removeByName(String name)
    {
        // The loop runs backwards so that removing a line does not shift the lines still to be
        // checked.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (items.get(i).getName() != null && items.get(i).getName().equalsIgnoreCase(name))
            {
                items.remove(i);
            }
        }
    }

    @Override
    public Iterator<VCardProperty> iterator()
    {
        return items.iterator();
    }

    private int indexOf(String name)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getName() != null && items.get(i).getName().equalsIgnoreCase(name))
            {
                return i;
            }
        }
        return -1;
    }
}
