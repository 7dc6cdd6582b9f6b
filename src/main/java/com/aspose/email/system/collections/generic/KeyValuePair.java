package com.aspose.email.system.collections.generic;

import com.aspose.email.system.Struct;

/**
 * A key and the value that goes with it.
 *
 * @param <K> the type of the key
 * @param <V> the type of the value
 */
public class KeyValuePair<K, V> extends Struct<KeyValuePair<K, V>>
{
    /**
     * Not final, because CloneTo writes the key and value into another pair.
     */
    private K key;
    private V value;

    /**
     * Creates a pair with a null key and value.
     */
    public KeyValuePair()
    {
    }

    /**
     * Creates a pair of the given key and value.
     */
    public KeyValuePair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the key.
     */
    public K getKey()
    {
        return key;
    }

    /**
     * Gets the value.
     */
    public V getValue()
    {
        return value;
    }

    /**
     * Returns a copy of the pair.
     */
    public KeyValuePair<K, V> Clone()
    {
        return new KeyValuePair<K, V>(key, value);
    }

    /**
     * Copies the key and value into that.
     */
    public void CloneTo(KeyValuePair<K, V> that)
    {
        that.key = key;
        that.value = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any KeyValuePair counts, whatever its type arguments, since generics are erased at run
        // time; a null key or value equals only null.
        if (!(obj instanceof KeyValuePair))
        {
            return false;
        }
        KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) obj;
        return java.util.Objects.equals(key, other.key) && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode()
    {
        // Null parts count as 0, so a key hash of 1 and a value hash of 2 give 33; equal pairs
        // always get equal codes.
        return java.util.Objects.hashCode(key) * 31 + java.util.Objects.hashCode(value);
    }

    @Override
    public String toString()
    {
        return "[" + key + ", " + value + "]";
    }
}
