package com.aspose.email;

import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;

/**
 * Takes the content of an OLE object out of its streams: the file of an OLE1 package
 * ("\u0001Ole10Native") or the picture of its presentation stream ("\u0002OlePres000").
 */
final class OleContentExtractor
{
    private OleContentExtractor()
    {
    }

    /**
     * Sets the file of the package as the attachment data, and its label as its name when it has
     * none: the stream holds its size, a format word, the label, the source path, two words, the
     * temporary path, then the size and bytes of the file.
     */
    static void extractNative(MemoryStream stream, Attachment attachment)
    {
        byte[] data = stream.toArray();
        int[] offset = {6};
        String label = readString(data, offset);
        readString(data, offset);
        offset[0] += 4;
        if (offset[0] + 4 <= data.length)
        {
            offset[0] += 4 + Math.max(BitConverter.toInt32(data, offset[0]), 0);
        }
        if (offset[0] + 4 > data.length)
        {
            return;
        }
        int size = BitConverter.toInt32(data, offset[0]);
        offset[0] += 4;
        if (size < 0 || offset[0] + size > data.length)
        {
            return;
        }
        attachment.setDataStream(new MemoryStream(data, offset[0], size));
        if (label != null && label.length() > 0 && (attachment.getName() == null || attachment.getName().length() == 0))
        {
            attachment.setName(label);
        }
    }

    /**
     * Sets the picture of the presentation stream as the attachment data, with its image type.
     */
    static void extractPresentation(MemoryStream stream, Attachment attachment)
    {
        byte[] picture = readPresentationData(stream.toArray());
        if (picture == null)
        {
            return;
        }
        attachment.setDataStream(new MemoryStream(picture));
        String mediaType = MapiPropertyWriter.detectImageMimeType(picture);
        if (mediaType != null && mediaType.length() > 0)
        {
            attachment.getContentType().setMediaType(mediaType);
        }
    }

    /**
     * Gets the data of a presentation stream ([MS-OLEDS] 2.3.4): after the clipboard format, the
     * target device, aspect, lindex, advf, a reserved word, width, height and the size.
     */
    static byte[] readPresentationData(byte[] data)
    {
        int offset = 4;
        int marker = data.length >= 4 ? BitConverter.toInt32(data, 0) : 0;
        offset += marker == -1 || marker == -2 ? 4 : Math.max(marker, 0);
        if (offset + 4 > data.length)
        {
            return null;
        }
        offset += Math.max(BitConverter.toInt32(data, offset), 4) + 24;
        if (offset + 4 > data.length)
        {
            return null;
        }
        int size = BitConverter.toInt32(data, offset);
        offset += 4;
        if (size <= 0 || offset + size > data.length)
        {
            return null;
        }
        byte[] result = new byte[size];
        System.arraycopy(data, offset, result, 0, size);
        return result;
    }

    private static String readString(byte[] data, int[] offset)
    {
        int start = offset[0];
        while (offset[0] < data.length && data[offset[0]] != 0)
        {
            offset[0]++;
        }
        String text = new String(data, start, Math.max(offset[0] - start, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
        offset[0]++;
        return text;
    }
}
