package com.aspose.email.internal.runtime;

import java.util.HashMap;

/**
 * A fixed list of strings that a switch on a string runs through: indexOf gives the position of
 * a string in the list, which is the case number.
 */
public class StringSwitchMap
{
    private final HashMap<String, Integer> indexes;

    /**
     * Creates the map over the given strings, in case order.
     */
    public StringSwitchMap(String... keys)
    {
        // A capacity of twice the key count keeps the default load factor from forcing a rehash
        // while the map fills.
        indexes = new HashMap<String, Integer>(keys.length * 2);
        for (int i = 0; i < keys.length; i++)
        {
            // putIfAbsent keeps the first position of a duplicate key, so the earliest case wins.
            indexes.putIfAbsent(keys[i], Integer.valueOf(i));
        }
    }

    /**
     * Gets the position of the first string equal to key (case-sensitive), or -1 when key is null
     * or not in the list.
     */
    public int indexOf(String key)
    {
        if (key == null)
        {
            // Null always misses, even if null was among the keys, because HashMap would otherwise
            // accept it as a key.
            return -1;
        }
        Integer index = indexes.get(key);
        return index == null ? -1 : index.intValue();
    }

    /**
     * Gets the position of key in the list, as indexOf does.
     */
    public int getIndex(String key)
    {
        return indexOf(key);
    }

    /**
     * Gets the position of key in the list, as indexOf does.
     */
    public int getCode(String key)
    {
        return indexOf(key);
    }

    /**
     * Gets the position of key in the list, as indexOf does.
     */
    public int lookup(String key)
    {
        return indexOf(key);
    }

    /**
     * Gets the position of key in the list, as indexOf does.
     */
    public int of(String key)
    {
        return indexOf(key);
    }
}
