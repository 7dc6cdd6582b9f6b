/*
 * Parses a block by only moving the offset forward, without filling the container, and reports one
 * fixed tag.
 */
package com.aspose.email;

class BinaryFieldWriter extends MapiPropertyHandler
{
    @Override
    public void parseBlock(MapiPropertyContainer mp, byte[] data, int[] offset)
    {
        advance(offset, 7, data.length);
    }

    @Override
    public long getTag()
    {
        return 9223372036854774804L;
    }
}
