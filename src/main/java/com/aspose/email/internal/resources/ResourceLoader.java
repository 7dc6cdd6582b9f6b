/*
 * Loads a resource stored beside a given class and returns its whole content as an in-memory
 * stream. One shared instance is exposed through getInstance. The input is read fully and closed
 * before the stream is returned, so the caller holds only the memory copy.
 */
package com.aspose.email.internal.resources;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FileNotFoundException;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;
import java.io.InputStream;

/**
 * Opens resources that ship beside a class.
 */
public class ResourceLoader
{
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    /**
     * Gets the shared loader.
     */
    public static ResourceLoader getInstance()
    {
        return INSTANCE;
    }

    /**
     * Reads the named resource, found relative to the class's package, into a seekable stream.
     */
    public Stream openStream(Class<?> type, String name)
    {
        if (type == null)
        {
            throw new ArgumentNullException("type");
        }
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }
        // A name without a leading '/' resolves against the class's package, and a leading '/'
        // makes it absolute from the class loader's root.
        InputStream input = type.getResourceAsStream(name);
        if (input == null)
        {
            throw new FileNotFoundException("The resource '" + name + "' was not found.", name);
        }
        try
        {
            try
            {
                return new MemoryStream(input.readAllBytes());
            }
            finally
            {
                // Closing in finally releases the input even when reading fails.
                input.close();
            }
        }
        catch (java.io.IOException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}
