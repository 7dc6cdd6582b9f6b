/*
 * Keeps named entries ordered by NameComparer. The values are MemoryStreams or nested MsgStorage
 * objects, added through separate methods. The typed getters return null for names that are not
 * present. A Guid, copied in at construction, is exposed as the memory pool.
 */
package com.aspose.email;

import com.aspose.email.internal.casting.TypeCast;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.system.collections.generic.SortedList;
import com.aspose.email.system.io.MemoryStream;

/*
	Sorted list of named streams and nested storages.
	*/
class MsgStorage extends SortedList<String, Object>
{
    public MsgStorage()
    {
        // Passes a copy of Guid.EMPTY to the other constructor.
        this(Guid.EMPTY.copy());
    }

    public MsgStorage(Guid pool)
    {
        super(NameComparer.getInstance());
        // The memoryPool field initializer runs after super and before this line, so copyTo always
        // has a target.
        pool.copyTo(memoryPool);
    }

    public final void addStream(String name, MemoryStream stream)
    {
        super.addItem(name, stream);
    }

    public final void addContainer(String name, MsgStorage props)
    {
        super.addItem(name, props);
    }

    public Object getProperty(String name)
    {
        // tryGetValue fills the one-slot array; the slot stays null when the name is absent.
        Object[] value = new Object[]{null};
        tryGetValue(name, value);
        return value[0];
    }

    public final MemoryStream getStream(String storageName)
    {
        if (!this.containsKey(storageName))
            return null;

        return TypeCast.safeCast(get_Item(storageName), MemoryStream.class);
    }

    public final MsgStorage getContainer(String storageName)
    {
        if (!this.containsKey(storageName))
            return null;

        // This is a plain cast, so a name that holds a stream throws ClassCastException.
        return (MsgStorage) get_Item(storageName);
    }

    public final Guid getMemoryPool()
    {
        return memoryPool;
    }

    private Guid memoryPool = new Guid();
}
