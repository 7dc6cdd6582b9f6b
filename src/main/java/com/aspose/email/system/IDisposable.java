package com.aspose.email.system;

/**
 * An object that holds resources which are released by calling dispose.
 */
public interface IDisposable
{
    /**
     * Releases the resources the object holds.
     */
    void dispose();
}
