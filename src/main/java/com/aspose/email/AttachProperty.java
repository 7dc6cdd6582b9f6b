/*
 * Models an iCalendar ATTACH property whose value is either a URI or inline bytes carried as
 * base64. setValue chooses between the two by whether an ENCODING parameter is present. getValue
 * writes out whichever form is set, with the URI taking precedence. toAttachment turns the
 * property into an Attachment, taking the file name and media type from its parameters.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.ArrayUtil;
import com.aspose.email.internal.strings.ByteConverter;
import com.aspose.email.internal.strings.Uri;
import com.aspose.email.system.Array;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.io.MemoryStream;

class AttachProperty extends ICalProperty
{

    public byte[] getRawData()
    {
        return rawData;
    }

    private byte rawData[];

    public Uri getParsedValue()
    {
        return parsedValue;
    }

    private Uri parsedValue;

    /**
     * Gets the URI the property points to, or null for inline data.
     */
    public Uri getUri()
    {
        return parsedValue;
    }

    public AttachProperty()
    {
        super("ATTACH");
    }

    public AttachProperty(ParameterList parameters, String value)
    {
        super("ATTACH", parameters);
        setValue(value);
    }

    /**
     * Adds the base64 encoding and binary value parameters, so that parsing the written text later
     * takes the inline-data branch of setValue.
     */
    public AttachProperty(byte rawData[])
    {
        super("ATTACH");
        getParameters().add(EncodingParameters.BASE64);
        getParameters().add(ValueParameters.BINARY);
        this.rawData = rawData;
    }

    public AttachProperty(ParameterList parameters, byte rawData[])
    {
        super("ATTACH", parameters);
        this.rawData = rawData;
    }

    public AttachProperty(Uri uri)
    {
        super("ATTACH");
        parsedValue = uri;
    }

    /**
     * An ENCODING parameter of any value makes the text be decoded as base64 into the raw bytes;
     * without one, the text is parsed as a URI.
     */
    protected void setValue(String value)
    {
        if (getParameter("ENCODING") != null)
            try
            {
                rawData = ByteConverter.fromBase64(value);
            }
            catch(IOException ioException) { }
        else
            try
            {
                parsedValue = new Uri(value, 0);
            }
            catch(Exception exception) { }
    }

    protected String getValue()
    {
        // A URI wins over raw bytes when both are set; when neither is set, the value is null.
        if (getParsedValue() != null)
            return parsedValue.toString();
        if (getRawData() != null)
            try
            {
                return ByteConverter.toBase64(rawData);
            }
            catch(IOException ioException)
            {
                return null;
            }
        else
            return null;
    }

    final Attachment toAttachment()
    {
        Attachment result = null;
        Parameter filename = getParameter("X-FILENAME");
        // X-APPLE-FILENAME is consulted only for inline data, and only when X-FILENAME is absent;
        // with no name at all, the attachment is called "Unnamed".
        if (filename == null && getParsedValue() == null)
            filename = getParameter("X-APPLE-FILENAME");
        String attFileName = filename == null ? "Unnamed" : filename.getValue();
        Parameter fmttype = getParameter("FMTTYPE");
        String mediatype = fmttype == null ? null : fmttype.getValue();
        if (getParsedValue() != null)
            result = new Attachment(getParsedValue(), attFileName, mediatype);
        else
            if (getRawData() != null)
            {
                byte rd[] = new byte[getRawData().length];
                ArrayUtil.copy(Array.boxing(getRawData()), 0, Array.boxing(rd), 0, rd.length);
                result = new Attachment(new MemoryStream(rd), attFileName, mediatype);
            } else
            {
                // With neither a URI nor data, an attachment is still created, backed by an empty
                // stream.
                result = new Attachment(new MemoryStream(new byte[0]), attFileName, mediatype);
            }
        return result;
    }
}
