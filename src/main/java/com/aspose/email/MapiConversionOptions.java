package com.aspose.email;

/**
 * Options for converting a MailMessage to a MapiMessage.
 */
public final class MapiConversionOptions
{
    private int format;
    private boolean preserveEmbeddedMessageFormat;
    private boolean preserveOriginalAddresses;
    /**
     * Dates are kept by default. Every other flag starts false, so the two static factories differ
     * only in format.
     */
    private boolean preserveOriginalDates = true;
    private boolean preserveSignature;
    private boolean useBodyCompression;

    /**
     * Initializes a new instance of the MapiConversionOptions class.
     * @param format The format: 0 ASCII, 1 Unicode.
     */
    public MapiConversionOptions(int format)
    {
        // The format is stored without checking. Only 0 and 1 have a documented meaning.
        this.format = format;
    }

    /**
     * Gets options for the ASCII format.
     */
    public static MapiConversionOptions getASCIIFormat()
    {
        return new MapiConversionOptions(0);
    }

    /**
     * Gets options for the Unicode format.
     */
    public static MapiConversionOptions getUnicodeFormat()
    {
        return new MapiConversionOptions(1);
    }

    /**
     * Returns an independent copy of all six fields. A field added to this class must also be
     * copied here, or copies silently revert it to its default.
     */
    MapiConversionOptions copy()
    {
        // The constructor only sets the format and defaults. The flags are copied afterwards so
        // that a false preserveOriginalDates is not lost to its true default.
        MapiConversionOptions copy = new MapiConversionOptions(format);
        copy.preserveEmbeddedMessageFormat = preserveEmbeddedMessageFormat;
        copy.preserveOriginalAddresses = preserveOriginalAddresses;
        copy.preserveOriginalDates = preserveOriginalDates;
        copy.preserveSignature = preserveSignature;
        copy.useBodyCompression = useBodyCompression;
        return copy;
    }

    /**
     * Gets the format of the message: 0 ASCII, 1 Unicode.
     */
    public int getFormat()
    {
        return format;
    }

    /**
     * Sets the format of the message: 0 ASCII, 1 Unicode.
     */
    public void setFormat(int value)
    {
        format = value;
    }

    /**
     * Gets a value indicating whether embedded messages keep their format.
     */
    public boolean getPreserveEmbeddedMessageFormat()
    {
        return preserveEmbeddedMessageFormat;
    }

    /**
     * Sets a value indicating whether embedded messages keep their format.
     */
    public void setPreserveEmbeddedMessageFormat(boolean value)
    {
        preserveEmbeddedMessageFormat = value;
    }

    /**
     * Gets a value indicating whether the display lists keep the addresses as they are written.
     */
    public boolean getPreserveOriginalAddresses()
    {
        return preserveOriginalAddresses;
    }

    /**
     * Sets a value indicating whether the display lists keep the addresses as they are written.
     */
    public void setPreserveOriginalAddresses(boolean value)
    {
        preserveOriginalAddresses = value;
    }

    /**
     * Gets a value indicating whether the dates of the message are kept.
     */
    public boolean getPreserveOriginalDates()
    {
        return preserveOriginalDates;
    }

    /**
     * Sets a value indicating whether the dates of the message are kept.
     */
    public void setPreserveOriginalDates(boolean value)
    {
        preserveOriginalDates = value;
    }

    /**
     * Gets a value indicating whether a signed message keeps its signature.
     */
    public boolean getPreserveSignature()
    {
        return preserveSignature;
    }

    /**
     * Sets a value indicating whether a signed message keeps its signature.
     */
    public void setPreserveSignature(boolean value)
    {
        preserveSignature = value;
    }

    /**
     * Gets a value indicating whether the RTF body is compressed.
     */
    public boolean getUseBodyCompression()
    {
        return useBodyCompression;
    }

    /**
     * Sets a value indicating whether the RTF body is compressed.
     */
    public void setUseBodyCompression(boolean value)
    {
        useBodyCompression = value;
    }
}
