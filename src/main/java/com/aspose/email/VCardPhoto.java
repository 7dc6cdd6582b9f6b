package com.aspose.email;

import com.aspose.email.internal.core.Convert;

/**
 * The picture of a PHOTO line: its image type and its bytes, or its URL. Image types are the
 * vCard 2.1 type names in order: GIF 0, CGM 1, WMF 2, BMP 3, MET 4, PMB 5, DIB 6, PICT 7, TIFF 8,
 * PS 9, PDF 10, JPEG 11, MPEG 12, MPEG2 13, AVI 14, QTIME 15; -1 when unknown (PNG, say).
 */
class VCardPhoto
{
    private static final String[] TYPES = {"GIF", "CGM", "WMF", "BMP", "MET", "PMB", "DIB", "PICT", "TIFF", "PS",
        "PDF", "JPEG", "MPEG", "MPEG2", "AVI", "QTIME"};

    /**
     * Stays -1 until a parameter or a data: URI names a known type.
     */
    private int photoType = -1;
    private int valueLocation;
    private byte[] data;
    private String url;

    VCardPhoto()
    {
    }

    /**
     * Reads a PHOTO line: a base64 value (ENCODING=BASE64 or b), a data: URI (vCard 4.0) or a
     * reference (VALUE=URL or URI), which gives value location 1. The type comes from a TYPE,
     * bare or MEDIATYPE parameter or from the data: URI.
     */
    VCardPhoto(VCardProperty property)
    {
        String value = property.getValue() == null ? "" : property.getValue().trim();
        for (String p : property.getParameters())
        {
            // The part after '=' is taken from every parameter. Parameters that are not types,
            // such as VALUE=URL, match no type name and leave the type as it is. When several
            // match, the last one wins.
            String t = p.substring(p.indexOf('=') + 1).toUpperCase();
            setType(t.startsWith("IMAGE/") ? t.substring(6) : t);
        }
        // This runs after the parameters, so the type in a data: URI wins over them.
        if (value.regionMatches(true, 0, "data:", 0, 5) && value.indexOf(',') > 0)
        {
            String head = value.substring(5, value.indexOf(',')).toUpperCase();
            // For example, "data:image/jpeg;base64,..." gives the head "IMAGE/JPEG;BASE64", which
            // gives JPEG.
            setType(head.startsWith("IMAGE/") ? head.substring(6).split(";")[0] : head);
            data = decode(value.substring(value.indexOf(',') + 1));
        }
        else if (property.getValueType() == 1
            || property.getValueEncoding() != VCardProperty.BASE64 && value.matches("(?i)(https?|ftp|file|cid):.*"))
        {
            valueLocation = 1;
            url = value;
        }
        else if (value.length() > 0)
        {
            data = decode(value);
        }
    }

    /**
     * Gets the image type, one of the vCard 2.1 type numbers or -1.
     */
    final int getPhotoType()
    {
        return photoType;
    }

    /**
     * Sets the image type.
     */
    final void setPhotoType(int value)
    {
        photoType = value;
    }

    /**
     * Gets 0 when the picture is held inline, 1 when it is a URL.
     */
    final int getValueLocation()
    {
        return valueLocation;
    }

    /**
     * Sets where the picture is held.
     */
    final void setValueLocation(int value)
    {
        valueLocation = value;
    }

    /**
     * Gets the picture bytes; null for a URL.
     */
    final byte[] getData()
    {
        return data;
    }

    /**
     * Sets the picture bytes.
     */
    final void setData(byte[] value)
    {
        data = value;
    }

    /**
     * Makes the line: name;TYPE=JPEG;ENCODING=BASE64:... for an inline picture,
     * name;VALUE=URL:... for a URL.
     */
    final VCardProperty toProperty(String name)
    {
        VCardProperty property = new VCardProperty();
        property.setName(name);
        if (valueLocation == 1)
        {
            property.setParameters(new String[] {"VALUE=URL"});
            property.setValue(url);
            return property;
        }
        // An unknown type writes no TYPE parameter.
        if (photoType >= 0 && photoType < TYPES.length)
        {
            property.setParameters(new String[] {"TYPE=" + TYPES[photoType]});
        }
        property.setValueEncoding(VCardProperty.BASE64);
        // A picture with no bytes is written as an empty base64 value.
        property.setValue(data == null ? "" : Convert.toBase64String(data));
        return property;
    }

    // text that is not base64 gives no picture
    private static byte[] decode(String text)
    {
        try
        {
            // White space is removed so that folded base64 lines join up again.
            return Convert.fromBase64(text.replaceAll("\\s", ""));
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private void setType(String name)
    {
        // JPG is read as JPEG. A name not in TYPES leaves photoType unchanged, so PNG keeps -1.
        String t = name.trim().equals("JPG") ? "JPEG" : name.trim();
        for (int i = 0; i < TYPES.length; i++)
        {
            if (TYPES[i].equals(t))
            {
                photoType = i;
            }
        }
    }
}
