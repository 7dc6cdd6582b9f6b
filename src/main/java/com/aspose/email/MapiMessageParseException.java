package com.aspose.email;

/**
 * Thrown when the properties stream of a message ends inside an entry.
 */
class MapiMessageParseException extends RuntimeException
{
    /**
     * Carries a fixed message only, with no offset or entry name.
     */
    MapiMessageParseException()
    {
        super("The properties stream ends before the entry is complete.");
    }
}
