/*
 * Wraps a single byte value as a struct so it can be copied, cloned and compared by value;
 * CssTables builds its shared token array from these. copy creates a fresh token through copyTo,
 * and equals and hashCode both depend only on value, so tokens holding the same byte are
 * interchangeable as keys.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class CssToken extends Struct
{
    byte value;

    public CssToken()
    {
    }

    CssToken(byte val)
    {
        value = val;
    }

    public void copyTo(CssToken target)
    {
        target.value = value;
    }

    public CssToken copy()
    {
        final CssToken value = new CssToken();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    
    private boolean valueEquals(CssToken value)
    {
        return value.value == this.value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + value;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions disabled, a null argument falls through to the reference check and
        // returns false.
        assert (obj != null);
        if (ObjectExtensions.referenceEquals(null, obj)) return false; 
        if (ObjectExtensions.referenceEquals(this, obj)) return true; 
        else if (!(obj instanceof CssToken)) return false; 
        else return valueEquals((CssToken)obj);
    }
    
    @Override
    public Object Clone() 
    {
        return copy(); 
    } 
    
    @Override
    public void CloneTo(Object x0) 
    { 
        // The argument is cast, so a target other than a CssToken throws ClassCastException.
        copyTo((CssToken)x0);
	} 


}
