/*
 * Reads the state entry that a CssStateTable's stateIndex currently selects, looking up
 * states[stateIndex] on every call rather than caching it. The cursor keeps only the table
 * reference, so the original and any copy follow the same table and see each change of stateIndex.
 * Equality and hashing use that reference alone, through ObjectExtensions.areEqual and the table's
 * own hashCode.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class CssStateCursor extends Struct
{
    private CssStateTable state;

    public CssStateCursor()
    {
    }

    CssStateCursor(CssStateTable state)
    {
        this.state = state;
    }

    final boolean hasValue()
    {
        return state.states[state.stateIndex].hasValue();
    }

    final boolean isBlank()
    {
        return state.states[state.stateIndex].isBlank();
    }

    final boolean isEnd()
    {
        return state.states[state.stateIndex].isEnd();
    }

    final int getLength()
    {
        return state.states[state.stateIndex].length;
    }

    final boolean hasNoValue()
    {
        return ! state.states[state.stateIndex].first.isEmpty();
    }

    /**
     * Each call returns a new iterator built from the whole table object, not from the current
     * state entry.
     */
    final CssStateTable.FirstIterator getFirstIterator()
    {
        return new CssStateTable.FirstIterator(state);
    }

    final boolean hasNoNext()
    {
        return ! state.states[state.stateIndex].second.isEmpty();
    }

    /**
     * Like getFirstIterator, this builds a fresh iterator from the shared table on each call.
     */
    final CssStateTable.SecondIterator getSecondIterator()
    {
        return new CssStateTable.SecondIterator(state);
    }

    public void copyTo(CssStateCursor target)
    {
        target.state = state;
    }

    public CssStateCursor copy()
    {
        final CssStateCursor value = new CssStateCursor();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean valueEquals(CssStateCursor value)
    {
        return ObjectExtensions.areEqual(value.state, this.state);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions disabled, a null argument falls through to the reference check below and
        // yields false.
        assert (obj != null);
        if (ObjectExtensions.referenceEquals(null, obj)) return false; 
        if (ObjectExtensions.referenceEquals(this, obj)) return true; 
        else if (!(obj instanceof CssStateCursor)) return false; 
        else return valueEquals((CssStateCursor)obj);
    }
    @Override
    public Object Clone() 
    {
        return copy(); 
    } 
    @Override
    public void CloneTo(Object x0) 
    { 
        // The argument is cast, so passing anything other than a CssStateCursor throws
        // ClassCastException.
        copyTo((CssStateCursor)x0);
    } 

}
