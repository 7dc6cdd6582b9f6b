/*
 * Reads vCard text from a file or stream into a VCard of parsed properties, and writes a VCard
 * back out. Reading decodes all remaining bytes with one encoding and splits the text into content
 * lines, keeping folded lines and quoted-printable soft breaks with their property. Each non-empty
 * line then goes to VCardProperty.parse. Writing changes the given VCard in place so that it has
 * BEGIN, END and a fresh VERSION item, then writes each property in its own encoding.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.regex.RegexUtil;
import com.aspose.email.internal.runtime.TypeUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

class VCardSerializer
{
    public static VCard readFile(String filePath)
    {
        return VCardSerializer.readFileWithEncoding(filePath, CodePageResolver.getDefaultEncoding());
    }

    public static VCard readFileWithEncoding(String filePath, MessageEncoder encoding)
    {
        if (StringUtil.isNullOrEmpty(filePath))
        {
            throw new ArgumentException("filePath should be specified", "filePath");
        }

        Stream vCardStream = new FileStream(filePath, 3, 1);
        VCard vCard = null;

        // The stream is disposed in the finally block even when parsing throws; usage is counted
        // only after a successful read.
        try
        {
            vCard = VCardSerializer.readStreamWithEncoding(vCardStream, encoding);
            Metered.countUsage(vCardStream);
        }
        finally
        {
            if (vCardStream != null)
            {
                vCardStream.dispose();
            }
        }

        return vCard;
    }

    public static VCard readStream(Stream stream)
    {
        return VCardSerializer.readStreamWithEncoding(stream, CodePageResolver.getDefaultEncoding());
    }

    public static VCard readStreamWithEncoding(Stream stream, MessageEncoder encoding)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (!(stream.canRead()))
        {
            throw new NotSupportedException("stream does not support reading");
        }
        if (null == encoding)
        {
            encoding = MessageEncoder.getDefault();
        }

        // The buffer covers the bytes from the current position to the end, sized by casting the
        // difference to int, and is filled by a single read call.
        byte[] buffer = new byte[(int)(stream.getLength() - stream.getPosition())];
        stream.read(buffer, 0, buffer.length);

        // decode data to string
        String stringBuffer = encoding.getString(buffer);
        // Normalizing CRLF here lets the split below work on bare LF line ends.
        stringBuffer = StringUtil.replace(stringBuffer, "\r\n", "\n");

        // split string by '\n' but not before a folded line, nor by the '=\n' of a quoted-printable
        // soft line break (a base64 value may end with '=' too).
        String[] vCardContentLines = joinSoftLineBreaks((String[]) RegexUtil.split(stringBuffer,
            "\\n(?!\\s+)"));

        // The lookahead split keeps lines that start with whitespace attached, so 'NOTE:a\n
        // b\nFN:x' gives 'NOTE:a\n b' and 'FN:x', each becoming one property in file order.
        VCard vCard = new VCard();
        for (String line : vCardContentLines)
        {
            if (!(StringUtil.isNullOrEmpty(line)))
            {
                vCard.addItem(VCardProperty.parse(line, encoding));
            }
        }
        return vCard;
    }

    /**
     * Before writing, this adds BEGIN at the front or END at the end when either is missing, and
     * sets an existing first BEGIN or last END to 'VCARD'. It then replaces every VERSION item
     * with one at index 1, just after BEGIN. The first item is read unconditionally.
     */
    public static void writeVCards(Stream stream, VCard vCardProperties, VCardSaveOptions saveOptions)
    {
        if (vCardProperties == null)
        {
            throw new ArgumentNullException("vCardProperties");
        }
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (saveOptions == null)
        {
            throw new ArgumentNullException("saveOptions");
        }
        if (!(stream.canWrite()))
        {
            throw new NotSupportedException("stream does not support writing");
        }
        if (!(com.aspose.email.system.Enum.isDefined(TypeUtil.typeOf(VCardVersion.class), saveOptions.getVersion())))
        {
            throw new NotSupportedException("The specified vCard version is not supported");
        }

        // make sure vCardProperties contains begin and end items for VCARD
        if (!(StringUtil.equalsWithComparison(vCardProperties.get_Item((0)).getName(), "BEGIN", (short)
            5)))
        {
            VCardProperty beginProperty = new VCardProperty();
            beginProperty.setName("BEGIN");
            beginProperty.setValue("VCARD");
            vCardProperties.insertItem(0,beginProperty);
        }
        else
        {
            vCardProperties.get_Item((0)).setValue("VCARD");
        }

        if (!(StringUtil.equalsWithComparison(vCardProperties.get_Item((vCardProperties.size() - 1)).getName(), "END", (short)
            5)))
        {
            VCardProperty endProperty = new VCardProperty();
            endProperty.setName("END");
            endProperty.setValue("VCARD");
            vCardProperties.addItem(endProperty);
        }
        else
        {
            vCardProperties.get_Item((vCardProperties.size() - 1)).setValue("VCARD");
        }

        // always generate the VERSION item depending on the VCardVersion
        vCardProperties.removeByName("VERSION");
        VCardProperty versionProperty = new VCardProperty();
        versionProperty.setName("VERSION");
        // Version code 0 writes '2.1', 1 writes '3.0' and 2 writes '4.0'.
        switch (saveOptions.getVersion())
        {
            case 0:
                versionProperty.setValue("2.1");
                break;
            case 1:
                versionProperty.setValue("3.0");
                break;
            case 2:
                versionProperty.setValue("4.0");
        }

        vCardProperties.insertItem(1,versionProperty);

        // save property string to stream
        for (VCardProperty vCardProperty : vCardProperties)
        {
            // Null and nameless entries are skipped, and names starting with 'X-' are written only
            // when extensions are enabled. Each property uses its own encoder, so one stream may
            // mix encodings.
            if (vCardProperty != null && vCardProperty.getName() != null)
            {
                if (saveOptions.getUseExtensions() || !StringUtil.startsWith(vCardProperty.getName(),
                    "X-", (short)5))
                {
                    MessageEncoder encoder = vCardProperty.getEncoding();
                    byte[] buffer = encoder.getBytes(vCardProperty.toString());
                    stream.write(buffer, 0, buffer.length);
                }
            }
        }
    }

    /**
     * Re-joins lines that the newline split cut inside a quoted-printable value. A line is
     * appended, newline restored, to the previous result when that result ends in '=' and its text
     * before the first colon contains QUOTED-PRINTABLE in any case. Because each join builds on
     * the accumulated result, a value can span several breaks. Example:
     * 'NOTE;ENCODING=QUOTED-PRINTABLE:ab=' then 'cd' become one line, while
     * 'PHOTO;ENCODING=b:xyz=' stays apart from the next line.
     */
    private static String[] joinSoftLineBreaks(String[] lines)
    {
        java.util.ArrayList<String> result = new java.util.ArrayList<String>();
        for (String line : lines)
        {
            int last = result.size() - 1;
            String previous = last < 0 ? "" : result.get(last);
            int colon = previous.indexOf(':');
            if (previous.endsWith("=") && colon > 0
                && previous.substring(0, colon).toUpperCase().contains("QUOTED-PRINTABLE"))
            {
                result.set(last, previous + "\n" + line);
            }
            else
            {
                result.add(line);
            }
        }
        return result.toArray(new String[0]);
    }
}
