package com.aspose.email;

import com.aspose.email.internal.boxing.Boxing;
import com.aspose.email.internal.boxing.StructFactory;
import com.aspose.email.internal.runtime.BooleanFormat;
import com.aspose.email.internal.runtime.FloatFormat;
import com.aspose.email.internal.runtime.IntFormat;
import com.aspose.email.internal.runtime.MathHelper;
import com.aspose.email.internal.runtime.ObjectHelper;
import com.aspose.email.internal.runtime.StringHelper;
import com.aspose.email.system.Struct;

/** 
 A value of a CSS style property.
 
 <p>The value is packed into 32 bits: the high 5 bits hold the value type and the lower
 27 bits a reference index or a value.</p>
 */
class CssValue extends Struct
{
    /**
     The type and payload or reference of the value.
     
     High 5 bits the type, lower 27 bits a reference index or value.
     
     */
    private long bits;
    
    /**
     * All-zero bits give type 0, which isNull reports as null.
     */
    static final CssValue EMPTY = new CssValue();
    static final CssValue TRUE_VALUE = new CssValue(true);
    static final CssValue FALSE_VALUE = new CssValue(false);
    
    static
    {
        Boxing.register(CssValue.class, new StructFactory()
        {
            public CssValue newValue()
            {
                return new CssValue();
            }
            
            @Override
            public Object create()
            {
                return newValue();
            }
        });
    }
    
    public CssValue()
    {
    }

	/**
	 True/false value.

	 */
	CssValue(boolean value)
	{
		this.bits = CssValue.boolBits(value);
	}
	/**
	 A link to another value in an array or tree.

	 @param type The value's type.
	 @param index The target of the reference. Minimum value = 0, maximum value = 2^27 - 1.
	 */
	CssValue(byte type, int index)
	{
		// Only the low 27 bits of index are kept; type is shifted into bits 27-31, so a type above
		// 31 spills out of the 32-bit pattern.
		this.bits = (packBits(type, index));
	}
	/**
	 A measure value.

	 @param signal The unit of the value.
	 @param value The value in that unit.
	 */
	CssValue(short signal, int value)
	{
		this.bits = (packInt(signal, value));
	}
	CssValue(ColorValue value)
	{
		this.bits = packColor(value.copy());
	}

	/**
	 Creates an enum value.

	 @param reference The enum member; only the low 27 bits are kept.
	 @return The enum value.
	 */
	static CssValue ofEnumValue(int reference)
	{
		CssValue result = new CssValue();
		// Masking keeps the reference inside the payload so it cannot change the type bits; for
		// example 0x0800_0001 is stored as 1.
		result.bits = ((CssValue.typeBits((byte) 5)) & 0xFFFFFFFFL) | ((reference & (1 << 27) - 1) & 0xFFFFFFFFL);
		return result;
	}

	/**
	 Sets this value to a measure given as a float.
	 */
	final void setFloatValue(short signal, float value)
	{
		this.bits = (packFloat(signal, value));
	}

	/**
	 Reference-keyword of value is 0 = FALSE and 1 = TRUE.

	 @return The CSS value boolean encoding.
	 */
	private static long boolBits(boolean value)
	{
		return (CssValue.typeBits((byte) 2)) & 0xFFFFFFFFL | (long) (value ? 1 : 0) & 0xFFFFFFFFL;
	}

	/**
	 @return The CSS value bit-pattern given arguments
	 */
	private static long packBits(byte type, int reference)
	{
		// The type shift is done in int arithmetic, so type 16 or more sets bit 31 and the result
		// sign-extends to a negative long; readers mask with 0xFFFFFFFF before decoding.
		return ((int) type << 27) | (reference & (1 << 27) - 1);
	}

	/**
	 @return The CSS value bit-pattern given arguments
	 */
	private static long packFloat(short signal, float value)
	{
		// Lengths in units 0 to 6 are scaled to one shared type-10 scale where 1 pt = 160 and 1 in
		// = 11520, so they can be compared directly; for example 2.5 pt gives 400.
		switch (signal)
		{
			case 0:
				// The cast to long truncates toward zero, and the 27-bit mask wraps values that
				// are too large or negative, with no error raised.
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) value & ((1 << 27) - 1);
			case 1:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 8.0F) & ((1 << 27) - 1);
			case 2:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 160.0F) & ((1 << 27) - 1);
			case 3:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 1920.0F) & ((1 << 27) - 1);
			case 4:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 11520.0F) & ((1 << 27) - 1);
			case 5:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 4535.433F) & ((1 << 27) - 1);
			case 6:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | (long) (value * 453.5433F) & ((1 << 27) - 1);
			case 7:
				// Units 7 and 11 keep the value unscaled under their own types; unit 8 is stored
				// times 96, units 9 and 10 times 160 and unit 12 (percent) times 10000.
				return (CssValue.typeBits((byte) 15)) & 0xFFFFFFFFL | (long) value & ((1 << 27) - 1);
			case 8:
				return (CssValue.typeBits((byte) 12)) & 0xFFFFFFFFL | (long) (value * 96.0F) & ((1 << 27) - 1);
			case 9:
				return (CssValue.typeBits((byte) 13)) & 0xFFFFFFFFL | (long) (value * 160.0F) & ((1 << 27) - 1);
			case 10:
				return (CssValue.typeBits((byte) 14)) & 0xFFFFFFFFL | (long) (value * 160.0F) & ((1 << 27) - 1);
			case 11:
				return (CssValue.typeBits((byte) 16)) & 0xFFFFFFFFL | (int) value & ((1 << 27) - 1);
			case 12:
				return (CssValue.typeBits((byte) 9)) & 0xFFFFFFFFL | (long) (value * 10000.0F) & ((1 << 27) - 1);

			default:
				// An unknown unit gives 0, which decodes as the null value.
				return 0L;
		}
	}
	private static long packInt(short signal, int value)
	{
		switch (signal)
		{
			case 0:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value) & ((1 << 27) -
						1));
			case 1:
				// int multiplication can overflow before the mask; for example value*11520
				// overflows for inputs above about 186000.
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						8) & ((1 << 27) - 1));
			case 2:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						160) & ((1 << 27) - 1));
			case 3:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						1920) & ((1 << 27) - 1));
			case 4:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						11520) & ((1 << 27) - 1));
			case 5:
				// The integer path uses factors 4535 and 453, truncated from the float path's
				// factors, so the same input can differ slightly between the two paths.
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						4535) & ((1 << 27) - 1));
			case 6:
				return (CssValue.typeBits((byte) 10)) & 0xFFFFFFFFL | ((value *
						453) & ((1 << 27) - 1));
			case 7:
				return (CssValue.typeBits((byte) 15)) & 0xFFFFFFFFL | ((value) & ((1 << 27) -
						1));
			case 8:
				return (CssValue.typeBits((byte) 12)) & 0xFFFFFFFFL | ((value * 96)
						& ((1 << 27) - 1));
			case 9:
				return (CssValue.typeBits((byte) 13)) & 0xFFFFFFFFL | ((value * 160) & ((1
						<< 27) - 1));
			case 10:
				return (CssValue.typeBits((byte) 14)) & 0xFFFFFFFFL | ((value * 160) & ((1
						<< 27) - 1));
			case 11:
				return (CssValue.typeBits((byte) 16)) & 0xFFFFFFFFL | ((value) & ((1 <<
						27) - 1));
			case 12:
				return (CssValue.typeBits((byte) 9)) & 0xFFFFFFFFL | ((value * 10000) & ((1
						<< 27) - 1));

			default:
				return 0L;
		}
	}

	/**
	 @return The CSS value bit-pattern given arguments
	 */
	private static long packColor(ColorValue value)
	{
		// Only the low 27 bits of the colour value are kept; any higher bits of the colour are
		// dropped.
		return (CssValue.typeBits((byte) 6)) & 0xFFFFFFFFL | (value.getValue() & 0xFFFFFFFFL) & ((1 << 27) - 1) & 0xFFFFFFFFL;
	}

	/**
	 @return The packed type of the value.
	 */
	final long getTypeTag()
	{
		// Returns the type still in place (bits 27-31), so it can be compared with typeBits(n)
		// without shifting.
		return (this.bits & 0xFFFFFFFFL) & (((1L << 5) - 1) << 27);
	}

	/**
	 @return The type tag bits for the given type.
	 */
	static long typeBits(byte type)
	{
		return (int) type << 27;
	}

	/**
	 Gets the index of the value type.

	 @return The value type.
	 */
	final byte getType()
	{
		// Masking with 0xFFFFFFFF first clears the sign extension left by packBits, so a type of
		// 16 or more comes back as 16 to 31.
		return (byte) (((this.bits & 0xFFFFFFFFL) & ~((1L << 27) - 1)) >> 27);
	}

	/**
	 Gets the 27-bit payload as an integer.

	 @return The payload value.
	 */
	final int getIntPayload()
	{
		// Shifting left by 5 then right by 5 sign-extends the 27-bit payload, so bit 26 set gives
		// a negative int; for example 0x7FFFFFF reads as -1.
		return ((int) ((this.bits & 0xFFFFFFFFL) & ((1 << 27) - 1)) << 5) >> 5;
	}

	/**
	 Gets the raw 27-bit payload as a long value.

	 @return The value as an unsigned value.
	 */
	final long getRawPayload()
	{
		// Unlike getIntPayload, this is not sign-extended: the range is 0 to 2^27-1.
		return (this.bits & 0xFFFFFFFFL) & ((1 << 27) - 1);
	}

	/**
	 Determines whether this instance is empty.

	 */
	final boolean isNull()
	{
		return getTypeTag() == CssValue.typeBits((byte) 0);
	}

	/**
	 Determines whether this instance is a boolean.

	 @return <see langword="true"/> if this instance is a boolean; otherwise, <see langword="false"/>.
	 */
	final boolean isBoolean()
	{
		return getTypeTag() == CssValue.typeBits((byte) 2);
	}

	/**
	 Determines whether the instance is a string.

	 @return <see langword="true"/> if the instance is a string; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isString()
	{
		return getTypeTag() == CssValue.typeBits((byte) 3);
	}

	/**
	 Determines whether the instance is a string or multi-entry.

	 @return <see langword="true"/> if the instance is a string or multi-entry; otherwise,
	 <see langword="false"/>.
	 */
	final boolean isStringOrMulti()
	{
		return isString() || isMulti();
	}

	/**
	 Determines whether the instance is a multi-entry.

	 @return <see langword="true"/> if the instance is a multi-entry; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isMulti()
	{
		return getTypeTag() == CssValue.typeBits((byte) 4);
	}

	/**
	 Determines whether the instance is a colour.

	 @return <see langword="true"/> if the instance is a <see langword="colour"/>; otherwise,
	 <see langword="false"/>.
	 */
	final boolean isColor()
	{
		return getTypeTag() == CssValue.typeBits((byte) 6);
	}

	/**
	 Determines whether the instance is a percentage.

	 @return <see langword="true"/> if the instance is a percentage; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isPercent()
	{
		return getTypeTag() == CssValue.typeBits((byte) 9);
	}

	/**
	 Determines whether the instance is an absolute length.

	 @return <see langword="true"/> if the instance is an absolute length; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isAbsoluteLength()
	{
		return getTypeTag() == CssValue.typeBits((byte) 10);
	}

	/**
	 Determines whether the instance is a length measured in pixels.

	 @return <see langword="true"/> if the instance is a pixel length; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isPixels()
	{
		return getTypeTag() == CssValue.typeBits((byte) 12);
	}

	/**
	 Determines whether the instance is in HTML font units.

	 @return <see langword="true"/> if the instance is in HTML font units; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isHtmlFontUnits()
	{
		return getTypeTag() == CssValue.typeBits((byte) 15);
	}

	/**
	 Determines whether the instance is in relative HTML font units.

	 @return <see langword="true"/> if the instance is in relative HTML font units; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isRelativeHtmlFontUnits()
	{
		return getTypeTag() == (CssValue.typeBits((byte) 16) & 0xFFFFFFFFL);
	}

	/**
	 Determines whether the instance is an absolute length, a relative length or a pixel length.

	 @return <see langword="true"/> if the instance is a generic length; otherwise, <see
	 langword="false"/>.
	 */
	final boolean isLength()
	{
		// Type 11 counts as a length here, but no constructor or pack method in this class
		// produces it.
		return getTypeTag() == CssValue.typeBits((byte) 10) || getTypeTag() == CssValue.typeBits((byte) 11) || getTypeTag() == CssValue.typeBits((byte) 12);
	}

	/**
	 Gets the index of the string in the style-sheet's list.

	 @return The index value.
	 */
	final int getStringIndex()
	{
		return getIntPayload();
	}

	/**
	 Gets the index of of multiple keywords.

	 @return The index value.
	 */
	final int getMultiIndex()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a boolean.

	 @return <see langword="true"/> if the payload is not zero; otherwise, <see
	 langword="false"/>.
	 */
	final boolean getBooleanValue()
	{
		return (getRawPayload() & 0xFFFFFFFFL) != 0;
	}

	/**
	 Gets the raw 27-bit payload indicating which enum member it is.
	 */
	final int getEnumValue()
	{
		return (int) (getRawPayload() & 0xFFFFFFFFL);
	}

	/**
	 @return The colour held in the payload.
	 */
	final ColorValue getColor()
	{
		return new ColorValue(getRawPayload());
	}

	/**
	 Gets the value of a calculated length/10000 percentage.

	 @return The value of the percent in % units.
	 */
	final float getPercentValue()
	{
		// A stored 500000 reads as 50.0; the percent paths store the value times 10000.
		return getIntPayload() / 10000.0F;
	}

	/**
	 Gets the value of a raw integer.

	 @return The value as an integer.
	 */
	final int getIntValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a calculated length/10000 float

	 @return The value as a fractional quantity.
	 */
	final float getFractionalValue()
	{
		return getIntPayload() / 10000.0F;
	}

	/**
	 Gets the value of a raw integer part of a quantity.

	 @return The integer value raw.
	 */
	final int getIntegerValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a time measurement in milliseconds (raw).

	 @return The value as an integer.
	 */
	final int getMillisValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a raw frequency value in kHz (kilocycles per second).

	 @return The value as an integer.
	 */
	final int getKiloHertzValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a raw angle value measured in degrees.

	 @return The value as an integer.
	 */
	final int getDegreesValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a raw integer.

	 @return The value as an integer.
	 */
	final int getRawIntValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a calculated length/8 length

	 @return The value in eighths raw.
	 */
	final int getEighthsValue()
	{
		return getIntPayload() / 8;
	}

	/**
	 Gets the value of a calculated length/160 quantity in points (1/72nd of an inch),

	 @return The value as a <paramref name="point"/> float.
	 */
	final float getPointValue()
	{
		return getIntPayload() / 160.0F;
	}

	/**
	 Gets the value of a calculated length/160 (points)

	 @return The value as a <paramref name="point"/> integer.
	 */
	final int getPointsIntValue()
	{
		return getIntPayload() / 160;
	}

	/**
	 Gets the value of a calculated length/11520 quantity in inches (there are
	 72 points in an inch),

	 @return The value as an inch float.
	 */
	final float getInchValue()
	{
		return getIntPayload() / 11520.0F;
	}

	/**
	 Gets the value of a calculated length/453.5433 quantity in millimetres.

	 @return The value as a millimetre float.
	 */
	final float getMillimetreValue()
	{
		return getIntPayload() / 453.5433F;
	}

	/**
	 Gets the value in HTML font units.

	 @return The value in HTML font units as an integer.
	 */
	final int getHtmlFontUnitsValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the value of a calculated length/px quantity in pixels (screen dots).

	 @return The value as a pixel float.
	 */
	final float getPixelsValue()
	{
		// The payload is read in 96ths of a pixel (unit 8 stores value*96), so a payload of 96
		// gives 1 px.
		return getIntPayload() / 96.0F;
	}

	/**
	 Gets the value of a calculated length/px quantity in pixels (screen dots).

	 @return The value as a truncated pixel integer.
	 */
	final int getPixelsIntValue()
	{
		return getIntPayload() / 96;
	}

	/**
	 Gets the value of a calculated length/em quantity in font-relative size.

	 @return The value as an em float.
	 */
	final float getEmValue()
	{
		return getIntPayload() / 160.0F;
	}

	/**
	 Gets the value of a calculated length/ex quantity in x-height relative size.

	 @return The value as an x-height float.
	 */
	final float getExValue()
	{
		return getIntPayload() / 160.0F;
	}

	/**
	 Gets the value in relative HTML font units.

	 @return The value as a relative font unit whole-part number.
	 */
	final int getRelativeHtmlFontUnitsValue()
	{
		return getIntPayload();
	}

	/**
	 Gets the font size for an HTML font size index, clamped to 1..7.

	 @return The font size.
	 */
	static int toFontSize(int index)
	{
		// Indexes below 1 clamp to 1 and above 7 clamp to 7, so 0 gives 151 and 9 gives 720.
		int count = MathHelper.max(1, MathHelper.min(7, index));
		return FONT_SIZES[count - 1];
	}

	final static int[] FONT_SIZES = new int[] {151, 200, 240, 271, 360, 480, 720};

	/**
	 * Each limit sits between two adjacent FONT_SIZES entries; a size below limits[i] maps to
	 * index i+1, and anything at 620 or above maps to 7.
	 */
	final static int[] FONT_SIZE_LIMITS = new int[] {160, 220, 260, 320, 420, 620};

	/**
	 Gets the 1-based HTML font size index for a font size.

	 @return The index in text font units.
	 */
	static int toFontSizeIndex(int size)
	{
		for (int i = 0; i < FONT_SIZE_LIMITS.length; i++)
		{
			if (size < FONT_SIZE_LIMITS[i])
			{
				return i + 1;
			}
		}
		return FONT_SIZE_LIMITS.length + 1;
	}

	@Override
	public String toString()
	{
		switch (getType())
		{
			case 10:
				return StringHelper.concat(new String[]{FloatFormat.toString(getPointValue()), "pt (",
						FloatFormat.toString(getInchValue()), "in, ", FloatFormat.toString(getMillimetreValue()), "mm) (abs)"});
			case 17:
				return StringHelper.concat(new String[]{IntFormat.toString(getIntegerValue()),
						"*"});
			case 2:
				return BooleanFormat.toString(getBooleanValue());
			case 1:
				return "calculated";
			case 6:
				return StringHelper.concat(new String[]{"color: ", getColor().toString()});
			case 20:
				return StringHelper.concat(new String[]{IntFormat.toString(getDegreesValue()),
						"deg"});
			case 13:
				return StringHelper.concat(new String[]{FloatFormat.toString(getEmValue()),
						"em"});
			case 14:
				return StringHelper.concat(new String[]{FloatFormat.toString(getExValue()),
						"ex"});
			case 5:
				return StringHelper.concat(new String[]{"enum: ", IntFormat.toString(getEnumValue())});
			case 8:
				return StringHelper.concat(new String[]{FloatFormat.toString(getFractionalValue()),
						" (fractional)"});
			case 15:
				return StringHelper.concat(new String[]{IntFormat.toString(getHtmlFontUnitsValue()),
						" (html font units)"});
			case 7:
				return StringHelper.concat(new String[]{IntFormat.toString(getIntegerValue()),
						" (integer)"});
			case 19:
				return StringHelper.concat(new String[]{IntFormat.toString(getKiloHertzValue()),
						"kHz"});
			case 18:
				return StringHelper.concat(new String[]{IntFormat.toString(getMillisValue()),
						"ms"});
			case 4:
				return StringHelper.concat(new String[]{"multi: ", IntFormat.toString(getMultiIndex())});
			case 0:
				return "null";
			case 9:
				return StringHelper.concat(new String[]{FloatFormat.toString(getPercentValue()),
						"%"});
			case 12:
				return StringHelper.concat(new String[]{FloatFormat.toString(getPixelsValue()),
						"px"});
			case 16:
				return StringHelper.concat(new String[]{IntFormat.toString(getRelativeHtmlFontUnitsValue()),
						" (relative html font units)"});
			case 11:
				return StringHelper.concat(new String[]{FloatFormat.toString(getPointValue()),
						"pt (", FloatFormat.toString(getInchValue()), "in, ", FloatFormat.toString(getMillimetreValue()), "mm) (rel)"});
			case 3:
				return StringHelper.concat(new String[]{"string: ", IntFormat.toString(getStringIndex())});
			default:
				return "unknown value type";
		}
	}

	/**
	 Copies internal state to another instance.
	 @param target The existing instance to copy state to.
	 */
	public void copyTo(CssValue target)
	{
		target.bits = this.bits;
	}

	/**
	 Duplicates this instance.

	 @return A new instance with the same state as this.
	 */
	public CssValue duplicate()
	{
		CssValue copy = new CssValue();
		copyTo(copy);
		return copy;
	}

	/**
	 Duplicates this instance; the same as duplicate.

	 @return A new instance with the same state as this.
	 */
	final CssValue copy()
	{
		return duplicate();
	}

	/**
	 Duplicates this instance.

	 @return A new instance with the same state as this.
	 */
	@Override
	public Object clone()
	{
		return duplicate();
	}

	/**
	 Compares this instance to another.

	 @param other The object to compare to.
	 @return <see langword="true"/> if equal, <see langword="false"/> otherwise.
	 */
	private boolean isEqualTo(CssValue other)
	{
		// Equality compares the raw bits, so the same length reached by two different unit paths
		// is equal only when the rounded payloads match.
		return other.bits == this.bits;
	}

	/**
	 Hash code calculated from each field.

	 @return Hash as 32-bit integer.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (this.bits ^ (this.bits >>> 32));
		return result;
	}

	/**
	 Determines whether the specified <see cref="CssValue"/>, is equal to this instance.

	 @param obj The <see cref="CssValue"/> to compare with this instance.
	 @return <see langword="true"/> if the specified <see cref="CssValue"/> is equal to
	 this instance; otherwise, <see langword="false"/>.
	 */
	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof CssValue))
			return false;

		return isEqualTo((CssValue) obj);
	}

	/**
	 Duplicates this instance.

	 @return A new instance with the same state as this.
	 */
	@Override
	public Object Clone()
	{
		return duplicate();
	}

	/**
	 Copies internal state to another instance.
	 @param target The existing instance to copy state to.
	 */
	@Override
	public void CloneTo(Object target)
	{
		copyTo((CssValue) target);
	}
}
