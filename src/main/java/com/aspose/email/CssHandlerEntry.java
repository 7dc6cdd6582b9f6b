/*
 * Pairs an integer order with a CssAction as a value-type struct, and copies, equality and hashing
 * all use both fields. copy and both clone methods build a fresh entry through the no-argument
 * constructor and copyTo, so a copy holds the same action object as the original, not a duplicate.
 * The static block registers a factory with ObjectFactoryRegistry so empty entries can be created
 * from the class alone.
 */
package com.aspose.email;

import com.aspose.email.internal.factories.ObjectFactory;
import com.aspose.email.internal.factories.ObjectFactoryRegistry;
import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class CssHandlerEntry extends Struct
{
    private int order;
    private CssAction action;

    public CssHandlerEntry()
    {
    }

    CssHandlerEntry(int order, CssAction action)
    {
        this.order = order;
        this.action = action;
    }

    final int getOrder()
    {
        return order;
    }

    final CssAction getAction()
    {
        return action;
    }

    public void copyTo(CssHandlerEntry target)
    {
        target.order = order;
        target.action = action;
    }

    public CssHandlerEntry copy()
    {
        final CssHandlerEntry value = new CssHandlerEntry();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean valueEquals(CssHandlerEntry value)
    {
        return value.order == this.order && ObjectExtensions.areEqual(value.action, this.action);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null action adds 0, so two entries with null actions hash by order alone; equals
        // compares the same two fields, which keeps it consistent with this hash.
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        result = prime * result + order;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        assert (obj != null);
        // The assert only fires when assertions are enabled; otherwise a null argument reaches
        // this check and the method returns false.
        if (ObjectExtensions.referenceEquals(null, obj)) return false; 
        if (ObjectExtensions.referenceEquals(this, obj)) return true; 
        else if (!(obj instanceof CssHandlerEntry)) return false; 
        else return valueEquals((CssHandlerEntry)obj);
    }
    @Override
    public Object Clone() 
    {
        return copy(); 
    } 
    @Override
    public void CloneTo(Object x0) 
    { 
        // The argument is cast, so passing anything other than a CssHandlerEntry throws
        // ClassCastException.
        copyTo((CssHandlerEntry)x0);
    } 
    

    static 
    {
    // Runs once, when the class is initialized, so the factory is registered as soon as
    // CssHandlerEntry is loaded.
    ObjectFactoryRegistry.register(CssHandlerEntry.class, new ObjectFactory()
    {
        public CssHandlerEntry create() {
			return new CssHandlerEntry();
		}

		@Override
		public Object newInstance() {
			return create();
		}
    });
    }

}
