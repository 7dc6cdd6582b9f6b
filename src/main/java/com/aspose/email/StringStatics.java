package com.aspose.email;

/**
 * The static string, address and image helpers of MapiPropertyWriter, under the name
 * MessageConverter uses.
 */
class StringStatics extends MapiPropertyWriter
{
}
