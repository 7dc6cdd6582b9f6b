package com.aspose.email.system;

/**
 * The base of the library's delegate classes: objects that stand for a method to be called.
 */
public abstract class MulticastDelegate
{
}
