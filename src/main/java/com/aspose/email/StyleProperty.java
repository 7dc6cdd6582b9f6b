/*
 * Pairs an integer property id with a CssValue, storing its own copy of the value so later changes
 * to the caller's instance do not reach it, while getValue hands out the internal instance itself.
 * Equality and hashing use both the id and the value.
 */
package com.aspose.email;

import com.aspose.email.internal.boxing.Boxing;
import com.aspose.email.internal.boxing.StructFactory;
import com.aspose.email.internal.runtime.Convert;
import com.aspose.email.internal.runtime.ObjectHelper;
import com.aspose.email.internal.runtime.StringHelper;
import com.aspose.email.system.Struct;

/** 
 An ID and a value for a CSS style property.
 */
class StyleProperty extends Struct
{
    private int propertyId;
    /**
     * Starts as a default CssValue; constructors and setters copy bits into it rather than
     * replacing it.
     */
    private CssValue value = new CssValue();
    
    public StyleProperty()
    {
    }
    
    StyleProperty(int propertyId, CssValue value)
    {
        this.propertyId = propertyId;
        value.copyTo(this.value);
    }
    
    static StyleProperty INSTANCE;
    
    static
    {
        INSTANCE = new StyleProperty();
        INSTANCE = new StyleProperty();
        
        // Registers a factory with Boxing that creates default instances of this type.
        Boxing.register(StyleProperty.class, new StructFactory()
                {
            public StyleProperty newValue()
            {
                return new StyleProperty();
            }
            @Override
            public Object create()
            {

				return newValue();
			}
		});
	}

	/**
	 * An id of 0 marks the property as empty, whatever its value holds.
	 */
	final boolean isEmpty()
	{
        return this.propertyId == 0;
    }
    
    final int getPropertyId()
    {
        return this.propertyId;
    }
    
    /**
     * Returns the stored instance, not a copy, so changing it changes this property.
     */
    final CssValue getValue()
    {
        return this.value;
    }
    
    final void setValue(CssValue value)
    {
        value.copyTo(this.value);
    }

	final void set(int propertyId, CssValue value)
	{
		this.propertyId = propertyId;
		value.copyTo(this.value);
	}

	@Override
	public String toString()
	{
		return StringHelper.concat(new String[]{Convert.toString(this.propertyId),
				" = ", this.value.toString()});
	}

	public void copyTo(StyleProperty target)
	{
		target.propertyId = this.propertyId;
		this.value.copyTo(target.value);
	}

	public StyleProperty duplicate()
	{
		StyleProperty copy = new StyleProperty();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	private boolean isEqualTo(StyleProperty other)
	{
		return other.propertyId == this.propertyId && ObjectHelper.areEqual(other.value, this.value);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Example: id 5 with a value hash of h gives 31 * (31 + 5) + h = 1116 + h.
		result = prime * result + this.propertyId;
		result = prime * result + ((this.value == null)
				? 0
				: this.value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled a null argument raises AssertionError; otherwise the next check
		// returns false.
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof StyleProperty))
			return false;

		return isEqualTo((StyleProperty) obj);
	}

	@Override
	public Object Clone()
	{
		return duplicate();
	}

	@Override
	public void CloneTo(Object target)
	{
		// A target that is not a StyleProperty raises ClassCastException.
		copyTo((StyleProperty) target);
	}
}
