package com.aspose.email;

import com.aspose.email.system.io.Stream;

/**
 * Detects the format of a message file from its first bytes; the stream position is kept.
 */
final class FileFormatUtil
{
    /**
     * The compound file header signature; an MSG file starts with it.
     */
    private static final byte[] OLE_SIGNATURE = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};

    private FileFormatUtil()
    {
    }

    /**
     * Tells whether the stream holds an MSG file: a compound file with a properties stream in its
     * root storage.
     */
    static boolean isMsgFormat(Stream stream)
    {
        long position = stream.getPosition();
        try
        {
            // Checks the signature first, so that streams that are not compound files are never
            // parsed.
            if (!startsWith(stream, OLE_SIGNATURE))
            {
                return false;
            }
            // Reading the signature moved the stream, so the compound file is parsed from the
            // start.
            stream.setPosition(position);
            return new CompoundFile(stream).getRoot().getStream(MapiStreamNames.getPropertiesStreamName()) != null;
        }
        catch (RuntimeException ex)
        {
            // A stream that fails to parse as a compound file is simply not MSG.
            return false;
        }
        finally
        {
            // Restored on every path, including after a parse failure.
            stream.setPosition(position);
        }
    }

    /**
     * Detects the format of the stream: MSG, or EML when it starts with a header field.
     */
    static FileFormatInfo detectFormat(Stream stream)
    {
        if (isMsgFormat(stream))
        {
            return new FileFormatInfo(1);
        }
        long position = stream.getPosition();
        try
        {
            byte[] head = new byte[1024];
            int count = stream.read(head, 0, head.length);
            int i = 0;
            // Scans a header field name: printable ASCII, with no space and no ':'. Bytes of 128
            // and above are negative and stop the scan. E.g. "From: a" stops at i = 4.
            while (i < count && head[i] > 32 && head[i] < 127 && head[i] != ':')
            {
                i++;
            }
            // EML needs a non-empty name ended by ':' within the first read. A leading ':' or a
            // name that runs past the read gives 0.
            return new FileFormatInfo(i > 0 && i < count && head[i] == ':' ? 2 : 0);
        }
        finally
        {
            stream.setPosition(position);
        }
    }

    private static boolean startsWith(Stream stream, byte[] signature)
    {
        byte[] head = new byte[signature.length];
        int count = stream.read(head, 0, head.length);
        // A short read, such as from a stream of fewer than 8 bytes, is not a match.
        if (count != head.length)
        {
            return false;
        }
        for (int i = 0; i < head.length; i++)
        {
            if (head[i] != signature[i])
            {
                return false;
            }
        }
        return true;
    }
}
