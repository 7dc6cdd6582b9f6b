package com.aspose.email.system;

/**
 * The base of the classes that hold event data; an instance of it carries none.
 */
public class EventArgs
{
}
