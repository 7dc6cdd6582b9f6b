package com.aspose.email;

/**
 * The property helpers of MapiPropertyWriter, for the callers that name them here.
 */
class MapiPropertyHelper extends MapiPropertyWriter
{
}
