package com.aspose.email;

/**
 * Reads a stream into the property with the given tag.
 */
class IntegerPropertyValue extends MapiStreamPropertyWriter
{
    /**
     * Fixed at construction; getTag always returns this value.
     */
    private final long tag;

    IntegerPropertyValue(long tag)
    {
        this.tag = tag;
    }

    @Override
    public long getTag()
    {
        return tag;
    }
}
