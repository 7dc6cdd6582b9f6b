/*
 * Pairs a mutable name with a float value; the constructor sets both through the final setters,
 * and neither setter checks its argument.
 */
package com.aspose.email;

class NamedFloat
{
    private String name;

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    private float value;

    public final float getValue()
    {
        return value;
    }

    public final void setValue(float value)
    {
        this.value = value;
    }

    public NamedFloat(String name, float value)
    {
        this.setName(name);
        this.setValue(value);
    }
}
