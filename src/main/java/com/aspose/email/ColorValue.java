package com.aspose.email;

import com.aspose.email.system.Struct;

/**
 * A colour: its red, green and blue parts and a flag bit (bit 24) that tells a set colour from
 * an empty one, so that black is not empty. The whole value fits in 27 bits.
 */
class ColorValue extends Struct<ColorValue>
{
    /**
     * The red, green, blue constructor always sets this bit. A packed value keeps it only if the
     * caller includes it.
     */
    private static final long SET = 1L << 24;

    private long value;

    /**
     * Creates an empty colour.
     */
    public ColorValue()
    {
    }

    /**
     * Creates a colour from its packed value.
     */
    public ColorValue(long value)
    {
        // The mask keeps bits 0 to 24: blue, green, red and the flag. Higher bits are dropped.
        this.value = value & 0x1FFFFFFL;
    }

    /**
     * Creates a colour from its red, green and blue parts, 0 to 255.
     */
    public ColorValue(long red, long green, long blue)
    {
        // Each part keeps its low 8 bits. Example: 255, 128, 0 gives 0x1FF8000.
        this.value = SET | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /**
     * Gets the packed value.
     */
    public final long getValue()
    {
        return value;
    }

    /**
     * Gets the packed value, the key of the colour in a colour table.
     */
    public final long getArgb()
    {
        // Includes the flag bit, so a set black (0x1000000) and an empty colour are different
        // keys.
        return value;
    }

    public final long getRed()
    {
        return (value >> 16) & 0xFF;
    }

    public final long getGreen()
    {
        return (value >> 8) & 0xFF;
    }

    public final long getBlue()
    {
        return value & 0xFF;
    }

    /**
     * Whether no colour is set.
     */
    public final boolean isEmpty()
    {
        return (value & SET) == 0;
    }

    public final ColorValue copy()
    {
        return new ColorValue(value);
    }

    public final void copyTo(ColorValue target)
    {
        target.value = value;
    }

    @Override
    public ColorValue Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(ColorValue that)
    {
        copyTo(that);
    }
}
