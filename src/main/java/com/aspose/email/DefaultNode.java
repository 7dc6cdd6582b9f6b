package com.aspose.email;

/**
 * The reader that MapiNodeFactory gives for the recipient and attachment entries of a storage: it
 * is MapiStreamPropertyWriter, which sets each entry's stream on the container as a property.
 */
class DefaultNode extends MapiStreamPropertyWriter
{
}
