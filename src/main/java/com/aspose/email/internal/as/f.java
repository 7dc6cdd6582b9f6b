package com.aspose.email.internal.as;

import com.aspose.email.internal.runtime.ObjectFactory;

/**
 * Makes new default instances of one type.
 */
public abstract class f extends ObjectFactory
{
    /**
     * Makes a new default instance.
     */
    public abstract Object b();

    /**
     * Makes a new default instance, as b does.
     */
    @Override
    public Object create()
    {
        return b();
    }
}
