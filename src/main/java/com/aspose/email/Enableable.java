package com.aspose.email;

/**
 * A property whose value escaping can be switched on and off: the role ICalProperty reads as
 * IEscapableValueProperty, under the name the property classes implement.
 */
interface Enableable extends IEscapableValueProperty
{
}
