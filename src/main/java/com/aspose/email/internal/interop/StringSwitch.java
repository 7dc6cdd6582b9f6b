package com.aspose.email.internal.interop;

/**
 * A switch-on-string map: indexOf gives the case number of a string.
 */
public class StringSwitch extends com.aspose.email.internal.runtime.StringSwitchMap
{
    /**
     * Creates the map over the given strings, in case order.
     */
    public StringSwitch(String... keys)
    {
        // Keys pass straight to the runtime map; their order sets the case numbers.
        super(keys);
    }
}
