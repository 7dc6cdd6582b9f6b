package com.aspose.email.internal.runtime;

/**
 * A switch-on-string map: indexOf gives the case number of a string.
 */
public class StringTable extends StringSwitchMap
{
    /**
     * Creates the map over the given strings, in case order.
     */
    public StringTable(String... keys)
    {
        // Works as StringLookup does: the order gives the case numbers, and duplicates keep their
        // first one.
        super(keys);
    }
}
