package com.aspose.email.system.collections.generic;

/**
 * A collection of values found by their keys.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public interface IGenericDictionary<K, V> extends IGenericCollection<KeyValuePair<K, V>>
{
    /**
     * Gets the values, in the order of their keys.
     */
    IGenericCollection<V> getValues();
}
