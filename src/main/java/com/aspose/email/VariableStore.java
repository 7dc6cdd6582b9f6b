package com.aspose.email;

import com.aspose.email.internal.system.StringComparer;
import com.aspose.email.system.collections.generic.Dictionary;

/**
 * The values of the template variables, by name; names match whatever their case, as column and
 * header names do.
 */
class VariableStore
{
    /**
     * The comparer makes lookups ignore case, so "Name" and "NAME" are one variable.
     */
    private final Dictionary<String, Object> values = new Dictionary<String, Object>(StringComparer.getComparer());

    void clear()
    {
        values.clear();
    }

    /**
     * Sets the value of a variable, replacing any earlier one.
     */
    void set(String name, Object value)
    {
        // Adds the name or overwrites its value, so setting a name twice never fails.
        values.set_Item(name, value);
    }

    boolean contains(String name)
    {
        return values.containsKey(name);
    }

    Object get(String name)
    {
        return values.get_Item(name);
    }
}
