package com.aspose.email;

/**
 * REPEAT property: how many more times an alarm fires.
 */
class RepeatProperty extends ValueProperty
{
    public RepeatProperty(ParameterList parameters, String value)
    {
        // The name is always REPEAT. The text goes to the parent as given.
        super("REPEAT", parameters, value);
    }
}
