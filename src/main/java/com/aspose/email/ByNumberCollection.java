package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The numbers of one BYxxx rule part, checked against the range the part allows.
 */
class ByNumberCollection extends List<Integer>
{
    private final int min;
    private final int max;
    private final boolean allowNegative;

    /**
     * Allows min to max, and also -max to -min when negative values count from the end.
     */
    public ByNumberCollection(int min, int max, boolean allowNegative)
    {
        this.min = min;
        this.max = max;
        this.allowNegative = allowNegative;
    }

    /**
     * Adds a number; one outside the allowed range throws.
     */
    public final boolean add(int value)
    {
        // With min 1 and max 31, -31 to -1 and 1 to 31 pass; 0 and 32 throw.
        boolean valid = (value >= min && value <= max) || (allowNegative && value <= -min && value >= -max);
        if (!valid)
            throw new AsposeException("Value " + value + " is out of range.");
        return super.add(Integer.valueOf(value));
    }
}
