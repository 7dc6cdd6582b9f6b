package com.aspose.email;

/**
 * A small cache of recent lookups, the LruCache under the name TimeZoneFactory uses.
 */
class LookupCache<K, V> extends LruCache<K, V>
{
}
