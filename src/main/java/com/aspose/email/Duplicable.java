package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * A stream that can hand out another stream over the same data with a position of its own.
 */
interface Duplicable
{
    /**
     * Returns a new stream over the same source, starting at this stream's position.
     */
    Stream duplicate();
}
