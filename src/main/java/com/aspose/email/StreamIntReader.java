/*
 * Reads a little-endian 32-bit integer at a given offset of a MemoryStream, leaving the stream's
 * position moved to that offset or beyond.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.io.MemoryStream;

class StreamIntReader 
{	
    public static int readInt32At(MemoryStream memoryStream, long offset) 
    {
        if (memoryStream == null) {
            throw new ArgumentNullException("memoryStream");
        }

        // The four bytes must lie within the stream, so offset 8 needs a length of at least 12.
        if (offset + 4 > memoryStream.getLength()) {
            throw new ArgumentOutOfRangeException("offset", "Int32 can't be read from given stream with specified offset"); 
        }

        memoryStream.setPosition(offset);
        // Little-endian: least significant byte first.
        int i = 0;        
        for (int j=0; j < 4; j++) 
        {
            i |= memoryStream.readByte() << (j*8);
        }
        return i;
    }    
}
