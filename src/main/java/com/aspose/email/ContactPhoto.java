package com.aspose.email;

/**
 * The picture of a contact: its bytes and its image format (0 JPEG, 1 GIF, 2 WMF, 3 BMP, 4 TIFF,
 * -1 unknown).
 */
public class ContactPhoto
{
    private final byte[] data;
    private final int photoImageFormat;

    /**
     * Initializes a new instance of the {@link ContactPhoto} class.
     *
     * @param data The picture bytes.
     * @param photoImageFormat The image format.
     */
    public ContactPhoto(byte[] data, int photoImageFormat)
    {
        // The array is kept as given, not copied, so later changes by the caller show through
        // getData.
        this.data = data;
        // The format is not checked against the bytes or against the listed codes.
        this.photoImageFormat = photoImageFormat;
    }

    /**
     * Gets the picture bytes.
     */
    public final byte[] getData()
    {
        return data;
    }

    /**
     * Gets the image format.
     */
    public final int getPhotoImageFormat()
    {
        return photoImageFormat;
    }
}
