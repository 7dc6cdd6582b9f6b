package com.aspose.email;

/**
 * Reads the properties stream of an embedded message (24-byte header) or of a message (32-byte
 * header) into the property container of the object.
 */
class PropertiesNode extends MapiPropertyHandler
{
}
