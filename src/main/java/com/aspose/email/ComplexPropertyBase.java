package com.aspose.email;

/**
 * Base of the date-time properties that hold a UTC time stamp (CREATED, DTSTAMP, LAST-MODIFIED).
 */
abstract class ComplexPropertyBase extends DateTimeProperty
{
    protected ComplexPropertyBase(String name)
    {
        // Both constructors only pass through; this class keeps no state of its own.
        super(name);
    }

    protected ComplexPropertyBase(String name, ParameterList parameters)
    {
        super(name, parameters);
    }
}
