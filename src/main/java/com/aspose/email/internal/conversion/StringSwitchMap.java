package com.aspose.email.internal.conversion;

/**
 * The switch-on-string map of the runtime package.
 */
public class StringSwitchMap extends com.aspose.email.internal.runtime.StringSwitchMap
{
    /**
     * Creates the map over the given strings, in case order.
     */
    public StringSwitchMap(String... keys)
    {
        super(keys);
    }
}
