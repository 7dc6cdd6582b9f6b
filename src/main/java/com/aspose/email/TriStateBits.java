package com.aspose.email;

import com.aspose.email.system.Struct;

/** Packed store of optional bits (stored as three-state bits: unset / true / false) */
// - holds 16 values in a 32 bit number, for each pair of bits:
//  '?0' = value not set ; '10' = false ; '11' = true .
class TriStateBits extends Struct
{
	/**
	 * Only the low 32 bits hold values; accessors mask with 0xFFFFFFFF so any higher bits are
	 * ignored.
	 */
	long bits;
	static TriStateBits none = new TriStateBits();
	static TriStateBits all = new TriStateBits();
	static
	{
		none = new TriStateBits(0x00000000);
		// 0x55555555 sets the low bit of every pair, which with the high bit clear still reads as
		// unset for all 16 properties.
		all = new TriStateBits(0x55555555);
	}
	public TriStateBits()
	{
	}

	TriStateBits(long bits)
	{
		this.bits = bits;
	}

	final int getBits()
	{
		return (int)(bits & 0xFFFFFFFFL);
	}

	final void setBits(int value)
	{
		bits = value;
	}

	// 'property' index must be [1 .. 16]
	static boolean isValidIndex(int prop)
	{
		return ((prop & 0xFFFF) >= 1 && (prop & 0xFFFF) <= 16);
	}

	// marks the specified 'property' to a boolean value.
	final void setBoolAt(int prop, boolean value)
	{
		// Property 1 maps to bits 0-1, property 16 to bits 30-31; only the low 16 bits of 'prop'
		// are used.
		int propPos = ((prop & 0xFFFF) - 1) * 2;

		if (value)
		{
			bits |= ((0x3L << (propPos & 0x1F)) & 0xFFFFFFFFL);
		}
		else
		{
			// Clearing the low bit first makes a true value flip to false ('10') instead of
			// staying '11'.
			bits &= ~(0x1 << propPos);
			bits |= ((0x2L << (propPos & 0x1F)) & 0xFFFFFFFFL);
		}
	}

	// remove all tristate property values
	final void clear()
	{
		bits = 0;
	}

	// gets whether a specific tristate property is set
	final boolean hasValueAt(int prop)
	{
		// The high bit of a pair marks the property as set, whatever its low bit holds.
		return (0 != ((bits & 0xFFFFFFFFL) & (0x2 << (((prop & 0xFFFF) - 1) * 2))));
	}

	// gets the stored value bit of a property
	final boolean getBoolAt(int prop)
	{
		return (0 != ((bits & 0xFFFFFFFFL) & (0x1 << (((prop & 0xFFFF) - 1) * 2))));
	}

	// gets the value of a boolean property, or an empty value when it is not set
	final CssValue getAt(int prop)
	{
		int propPos = ((prop & 0xFFFF) - 1) * 2;
		// The value bit is read only when the set bit is present, so '01' still yields EMPTY.
		if (((bits & 0xFFFFFFFFL) & (0x2 << propPos)) != 0)
		{
			return new CssValue(0 != ((bits & 0xFFFFFFFFL) & (0x1 << propPos)));
		}
		return CssValue.EMPTY;
	}

	final void setAt(int prop, CssValue flag)
	{
		// Non-boolean values are ignored, so this can never clear a property.
		if (flag.isBoolean())
		{
			setBoolAt(prop, flag.getBooleanValue());
		}
	}

	// overwrites the properties that are set in 'other'
	final void mergeFrom(TriStateBits other)
	{
		// Shifts each set bit of 'other' onto its pair's low bit; e.g. other pair '10' gives mask
		// '01', which clears a stale true bit before the OR.
		long unsetMask = ((other.bits & 0xFFFFFFFFL) & ~ 0x55555555L) >> 1;
		// Properties unset in 'other' keep their current value; set ones take the value from
		// 'other'.
		bits = (bits & 0xFFFFFFFFL) & ~ unsetMask | other.bits & 0xFFFFFFFFL;
	}

	public void copyTo(TriStateBits target)
	{
		target.bits = bits;
	}

	public TriStateBits duplicate()
	{
		TriStateBits target = new TriStateBits();
		this.copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return duplicate();
	}

	private boolean equalsBits(TriStateBits other)
	{
		return other.bits == bits;
	}

	@Override
	public int hashCode()
	{
		int prime = 31;
		int result = 1;
	    // Folds the upper 32 bits in too, matching equals, which compares the full long.
	    result = prime * result + (int) (bits ^ (bits >>> 32));
	    return result;
	}

	@Override 
	public boolean equals(Object obj) 
	{
		assert obj != null;

		if (com.aspose.email.internal.lang.ObjectHelper.referenceEquals(null, obj))
			return false;

		if (com.aspose.email.internal.lang.ObjectHelper.referenceEquals(this, obj))
			return true;
		if ((obj instanceof TriStateBits) == false)
			return false;
		return equalsBits((TriStateBits)obj);
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((TriStateBits)target);
	}
}
