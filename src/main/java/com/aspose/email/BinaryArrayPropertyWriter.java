package com.aspose.email;

import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.util.Iterator;

class BinaryArrayPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        /*
			Arrays of binary data are written as one stream holding the size of
			each value as a 64-bit integer, plus one indexed stream per value.
			*/

        {
            MemoryStream multiValuePropertyStream = new MemoryStream();
            // The length stream is registered before it is filled; length entry i belongs to
            // indexed stream i.
            root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), multiValuePropertyStream);
            Iterator<byte[]> contentsIterator = messageObjectProperty.toList().iterator();
            byte[] contents;
            // Indexes start at 0 and follow list order; an empty list gives an empty length stream
            // and no indexed streams.
            int idx = 0;
            while (contentsIterator.hasNext())
            {
                // Each length takes 8 bytes, matching getUnderlyingSize(4354), so the header size
                // equals count × 8.
                contents = contentsIterator.next();
                //The stream starts with an array of 64-bit integers that specifies the sizes of the binary data.
                multiValuePropertyStream.write(BitConverter.getBytesInt64(Array.boxing(contents).getLongLength()), 0, 8);

                MemoryStream str = new MemoryStream();
                str.write(contents, 0, contents.length);
                root.addStream(MapiStreamNames.getMultiValuePropertyStreamName(messageObjectProperty.getPropertyTag(), idx), str);
                idx++;
            }
        }
    }
}
