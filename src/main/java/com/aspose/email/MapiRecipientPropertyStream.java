package com.aspose.email;

/**
 * The properties stream of a recipient or attachment storage: an 8-byte reserved header.
 */
class MapiRecipientPropertyStream extends MapiPropertyStream
{
    MapiRecipientPropertyStream(MapiPropertyCollection properties)
    {
        super(properties);
    }

    @Override
    byte[] getHeader()
    {
        // Eight zero bytes: this stream's reserved header carries no counts or ids.
        return new byte[8];
    }
}
