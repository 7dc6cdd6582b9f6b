package com.aspose.email.system.collections;

import com.aspose.email.system.collections.generic.List;

/**
 * A list of objects that grows as needed; it is mostly used raw, holding objects of any type.
 *
 * @param <T> the type of the objects
 */
public class ArrayList<T> extends List<T>
{
    /**
     * Creates an empty list.
     */
    public ArrayList()
    {
        // This class adds nothing to List; used raw, it holds objects of any type.
        super();
    }
}
