package com.aspose.email;

import java.nio.charset.Charset;

/**
 * An object whose text is written in a preferred encoding.
 */
public interface IPreferredTextEncodingProvider
{
    /**
     * Gets the preferred text encoding.
     * @return The preferred text encoding.
     */
    Charset getPreferredTextEncoding();

    /**
     * Sets the preferred text encoding.
     * @param value The preferred text encoding.
     */
    void setPreferredTextEncoding(Charset value);
}
