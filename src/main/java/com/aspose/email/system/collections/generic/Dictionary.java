package com.aspose.email.system.collections.generic;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values found by their keys. Keys are compared with equals and hashCode, or with the
 * equality comparer given at creation. Enumeration yields the pairs in the order the keys
 * were added (in key order for the sorted subclasses).
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class Dictionary<K, V> implements IGenericDictionary<K, V>
{
    /**
     * Map keys are either the keys themselves or ComparerKey wrappers. Each pair keeps the key
     * object as first added.
     */
    private final Map<Object, KeyValuePair<K, V>> map;
    private final IGenericEqualityComparer<K> comparer;

    /**
     * Creates an empty dictionary.
     */
    public Dictionary()
    {
        this(16, null);
    }

    /**
     * Creates an empty dictionary with room for the given number of keys.
     */
    public Dictionary(int capacity)
    {
        this(capacity, null);
    }

    /**
     * Creates an empty dictionary that compares keys with the given comparer.
     */
    public Dictionary(IGenericEqualityComparer<K> comparer)
    {
        this(16, comparer);
    }

    /**
     * Creates an empty dictionary with room for the given number of keys that compares keys
     * with the given comparer (null for equals and hashCode).
     */
    public Dictionary(int capacity, IGenericEqualityComparer<K> comparer)
    {
        // LinkedHashMap keeps insertion order. Math.max turns a zero or negative capacity into 1,
        // since a negative one would be rejected.
        this(new LinkedHashMap<Object, KeyValuePair<K, V>>(Math.max(capacity, 1)), comparer);
    }

    /**
     * Creates a dictionary that holds the keys and values of another.
     */
    public Dictionary(IGenericDictionary<K, V> dictionary)
    {
        // The size is read before the null check because this(...) must come first. A null
        // argument therefore throws only after an empty map is built.
        this(dictionary == null ? 16 : dictionary.size(), null);
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }
        // The copy compares keys with equals and hashCode, not with any comparer of the source.
        for (KeyValuePair<K, V> pair : dictionary)
        {
            addItem(pair.getKey(), pair.getValue());
        }
    }

    /**
     * Creates a dictionary over the given map; subclasses pass a sorted map.
     */
    protected Dictionary(Map<Object, KeyValuePair<K, V>> map, IGenericEqualityComparer<K> comparer)
    {
        this.map = map;
        this.comparer = comparer;
    }

    /**
     * Gets the number of keys.
     */
    public int size()
    {
        return map.size();
    }

    /**
     * Gets the value of the key, or null when the key is absent.
     */
    public V get_Item(K key)
    {
        // A null key throws; an absent key gives null, the same as a stored null value.
        // containsKey or tryGetValue tells the two apart.
        KeyValuePair<K, V> pair = map.get(wrap(key));
        return pair == null ? null : pair.getValue();
    }

    /**
     * Sets the value of the key, adding the key if it is absent.
     */
    public void set_Item(K key, V value)
    {
        Object k = wrap(key);
        KeyValuePair<K, V> old = map.get(k);
        // Replacing a value keeps the key object first added and, in insertion order, the key's
        // old place.
        map.put(k, new KeyValuePair<K, V>(old != null ? old.getKey() : key, value));
    }

    /**
     * Adds a key and its value; throws when the key is already there.
     */
    public void addItem(K key, V value)
    {
        Object k = wrap(key);
        // The check comes first so an existing value is never overwritten.
        if (map.containsKey(k))
        {
            throw new ArgumentException("An item with the same key has already been added.");
        }
        map.put(k, new KeyValuePair<K, V>(key, value));
    }

    /**
     * Adds a pair; throws when its key is already there.
     */
    public void addItem(KeyValuePair<K, V> item)
    {
        addItem(item.getKey(), item.getValue());
    }

    /**
     * Tells whether the key is there.
     */
    public boolean containsKey(K key)
    {
        return map.containsKey(wrap(key));
    }

    /**
     * Puts the value of the key in value[0] and returns true, or puts the default value there
     * and returns false when the key is absent.
     */
    public boolean tryGetValue(K key, Object[] value)
    {
        KeyValuePair<K, V> pair = map.get(wrap(key));
        // value needs at least one slot; an absent key leaves null in it.
        value[0] = pair == null ? null : pair.getValue();
        return pair != null;
    }

    /**
     * Removes the key and its value; returns whether the key was there.
     */
    public boolean removeItemByKey(K key)
    {
        // Pairs are never null, so a null result means the key was absent, even when its stored
        // value is null.
        return map.remove(wrap(key)) != null;
    }

    /**
     * Removes all keys.
     */
    public void clear()
    {
        map.clear();
    }

    /**
     * Gets the keys, in enumeration order.
     */
    public List<K> getKeys()
    {
        List<K> keys = new List<K>(map.size());
        for (KeyValuePair<K, V> pair : map.values())
        {
            keys.add(pair.getKey());
        }
        return keys;
    }

    /**
     * Gets the values, in the enumeration order of their keys.
     */
    public List<V> getValues()
    {
        List<V> values = new List<V>(map.size());
        for (KeyValuePair<K, V> pair : map.values())
        {
            values.add(pair.getValue());
        }
        return values;
    }

    /**
     * Returns false: the dictionary can be changed.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Tells whether the dictionary holds the key of the pair with an equal value.
     */
    public boolean containsItem(KeyValuePair<K, V> item)
    {
        KeyValuePair<K, V> pair = map.get(wrap(item.getKey()));
        // Values are compared with Objects.equals, so two null values match.
        return pair != null && java.util.Objects.equals(pair.getValue(), item.getValue());
    }

    /**
     * Removes the key of the pair if it holds an equal value; returns whether it was removed.
     */
    public boolean removeItem(KeyValuePair<K, V> item)
    {
        return containsItem(item) && removeItemByKey(item.getKey());
    }

    /**
     * Copies the pairs into array, starting at arrayIndex.
     */
    public void copyToTArray(KeyValuePair<K, V>[] array, int arrayIndex)
    {
        // array needs size() free slots from arrayIndex; otherwise the copy throws partway
        // through.
        for (KeyValuePair<K, V> pair : map.values())
        {
            array[arrayIndex++] = pair;
        }
    }

    /**
     * Returns an enumerator over the key and value pairs.
     */
    public IGenericEnumerator<KeyValuePair<K, V>> iterator()
    {
        return new IGenericEnumerator<KeyValuePair<K, V>>()
        {
            // The enumerator reads the live map. With the LinkedHashMap built here, changing the
            // dictionary during enumeration makes next throw ConcurrentModificationException.
            private Iterator<KeyValuePair<K, V>> inner = map.values().iterator();

            public boolean hasNext()
            {
                return inner.hasNext();
            }

            public KeyValuePair<K, V> next()
            {
                return inner.next();
            }

            public void remove()
            {
                throw new NotSupportedException();
            }

            public void reset()
            {
                // reset starts a fresh iterator, which sees the current contents.
                inner = map.values().iterator();
            }

            public void dispose()
            {
            }
        };
    }

    private Object wrap(K key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }
        // Every key is wrapped, lookups included, so the map compares through the comparer. Null
        // keys are rejected whether or not a comparer is set.
        return comparer == null ? key : new ComparerKey<K>(key, comparer);
    }

    /**
     * A key that compares with the dictionary's comparer.
     */
    private static final class ComparerKey<K>
    {
        private final K key;
        private final IGenericEqualityComparer<K> comparer;

        ComparerKey(K key, IGenericEqualityComparer<K> comparer)
        {
            this.key = key;
            this.comparer = comparer;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object obj)
        {
            // Both equals and hashCode go to the comparer, so they agree as long as the comparer's
            // two methods agree.
            return obj instanceof ComparerKey && comparer.equals(key, ((ComparerKey<K>) obj).key);
        }

        @Override
        public int hashCode()
        {
            return comparer.hashCode(key);
        }
    }
}
