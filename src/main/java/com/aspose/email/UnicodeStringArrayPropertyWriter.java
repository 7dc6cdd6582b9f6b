package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.util.Iterator;

class UnicodeStringArrayPropertyWriter extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        super.writeProperty(root, properties, messageObjectProperty, context);

        /*
			String arrays are written as one stream holding the byte length of
			each null-terminated string as a 32-bit integer, plus one indexed
			stream per string.
			*/

        {
            MemoryStream multiValuePropertyStream = new MemoryStream();
            root.addStream(MapiStreamNames.getPropertyStreamName(messageObjectProperty.getPropertyTag()), multiValuePropertyStream);
            Iterator<String> contentsIterator = messageObjectProperty.toList().iterator();
            String contents;
            byte[] contentBytes;
            // Indexes start at 0 in list order, pairing length entry i with stream i; the 4-byte
            // lengths match getUnderlyingSize(4127).
            int idx = 0;
            while (contentsIterator.hasNext())
            {
                contents = contentsIterator.next();
                // The terminator is encoded along with the string, so with two-byte units "ab"
                // gives 6 bytes, and the recorded length includes them.
                contentBytes = MessageEncoder.getUnicode().getBytes(StringUtil.concat(new String[]{contents, Character.toString('\0')}));
                //The stream starts with an array of 32-bit integers that specifies the sizes of the binary data.
                multiValuePropertyStream.write(BitConverter.getBytesInt32(contentBytes.length), 0, 4);

                MemoryStream str = new MemoryStream();
                str.write(contentBytes, 0, contentBytes.length);
                root.addStream(MapiStreamNames.getMultiValuePropertyStreamName(messageObjectProperty.getPropertyTag(), idx), str);
                idx++;
            }
        }
    }
}
