package com.aspose.email;

/**
 * The byte array helpers of ByteArrayHelper, under the name MapiPropertyWriter uses.
 */
class ByteListHelper extends ByteArrayHelper
{
}
