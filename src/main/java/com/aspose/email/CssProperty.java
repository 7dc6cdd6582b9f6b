/*
 * Holds one entry of the CSS property table: a short code, a property name and an integer id. copy
 * builds a new struct through copyTo, which shares the name string reference rather than copying
 * it. equals and hashCode both use all three fields, so two entries are equal only when code, name
 * and id all match.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class CssProperty extends Struct
{
    short code;
    String name;
    int id;

    public CssProperty()
    {
    }

    CssProperty(short code, String name, int id)
    {
        this.code = code;
        this.name = name;
        this.id = id;

    }

    public void copyTo(CssProperty target)
    {
        target.code = code;
        target.name = name;
        target.id = id;
    }

    public CssProperty copy()
    {
        final CssProperty value = new CssProperty();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean valueEquals(CssProperty value)
    {
        return value.code == this.code && ObjectExtensions.areEqual(value.name, this.name) && value.id == this.id;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + code;
        // A null name adds 0; the sentinel entries at both ends of the CssTables property table
        // have null names, so they hash without throwing.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        assert (obj != null);
        if (ObjectExtensions.referenceEquals(null, obj)) return false; 
        if (ObjectExtensions.referenceEquals(this, obj)) return true; 
        else if (!(obj instanceof CssProperty)) return false; 
        else return valueEquals((CssProperty)obj);
    }

    @Override
    public Object Clone() 
    {
        return copy(); 
    } 
    @Override
    public void CloneTo(Object x0) 
    { 
        // The argument is cast, so any target other than a CssProperty throws ClassCastException.
        copyTo((CssProperty)x0);
    } 

}
