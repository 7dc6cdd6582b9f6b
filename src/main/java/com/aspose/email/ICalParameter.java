package com.aspose.email;

/**
 * Base of an iCalendar property parameter: something that has a text value.
 */
abstract class ICalParameter
{
    /**
     * Gets the value of this parameter as text.
     */
    protected abstract String getValue();
}
