/*
 * Map with a fixed capacity that evicts the least recently used key once it is full. order keeps
 * keys from oldest to newest use, and put and get move a key to the newest end. For example, with
 * capacity 2, putting a and b, reading a, then putting c evicts b.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.LinkedNode;
import com.aspose.email.internal.collections.LinkedQueue;
import com.aspose.email.system.collections.generic.Dictionary;

class LruCache<K, V> {

    private Dictionary<K, V> map;
    private final LinkedQueue<K> order = new LinkedQueue<K>();
    private int capacity;

    /**
     * Delegates to this(10), then builds a second empty map and sets capacity to 10 again, so it
     * ends up the same as LruCache(10).
     */
    public LruCache() {
        this(10);
        map = new Dictionary<K, V>(this.capacity);
        this.capacity = 10;
    }

    public LruCache(int capacity) {
        map = new Dictionary<K, V>(capacity);
        this.capacity = capacity;
    }

    public final void put(K key, V value) {
        // Removing first means re-putting an existing key frees its own slot, so no other key is
        // evicted.
        remove(key);
        evictIfFull();
        order.addLast(key);
        map.set_Item(key, value);
    }

    private void evictIfFull() {
        // Evicts the key at the head of order, the one used longest ago.
        if (map.size() == capacity) {
            LinkedNode kvp = order.getFirst();
            map.removeItemByKey((K) kvp.getValue());
            order.removeFirst();
        }
    }

    public final void remove(K key) {
        if(map.removeItemByKey(key)){
            // order is touched only when the key was actually in the map.
            order.removeItem(key);
        }
    }

    /**
     * A missing key returns null and leaves the order alone; a stored null value looks the same as
     * a miss.
     */
    public final V get(K key) {
        V prevValue = null;
        Object[] refObj = new Object[] { prevValue };
        boolean contains = map.tryGetValue(key, refObj);
        prevValue = (V) refObj[0];
        if (contains) {
            order.removeItem(key);
            order.addLast(key);
        }
        return prevValue;
    }

}
