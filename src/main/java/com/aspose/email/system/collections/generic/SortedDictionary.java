package com.aspose.email.system.collections.generic;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * Values found by their keys, kept and enumerated in key order. Keys are ordered by their
 * natural order or by the comparator given at creation.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class SortedDictionary<K, V> extends Dictionary<K, V>
{
    /**
     * Creates an empty SortedDictionary that orders its keys by their natural order.
     */
    public SortedDictionary()
    {
        this(null);
    }

    /**
     * Creates an empty SortedDictionary that orders its keys with the given comparator.
     */
    @SuppressWarnings("unchecked")
    public SortedDictionary(Comparator<? super K> comparator)
    {
        // TreeMap keeps the keys in order. A null comparator means natural order, so the keys must
        // then be Comparable. The unchecked cast fits the map's Object keys.
        super(new TreeMap<Object, KeyValuePair<K, V>>((Comparator<Object>) comparator), null);
    }
}
