package com.aspose.email;

/**
 * Builds the typed iCalendar property of a name from its parameters and its value text.
 */
abstract class PropertyFactory
{
    /**
     * Builds the property.
     *
     * @param name The property name.
     * @param parameters The parameters.
     * @param value The value text.
     */
    public abstract ICalProperty create(String name, ParameterList parameters, String value);
}
