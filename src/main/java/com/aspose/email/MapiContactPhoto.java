package com.aspose.email;

import com.aspose.email.system.BitConverter;

/**
 * The picture of an outlook contact. In a message it is the attachment marked as the contact
 * photo (PidTagAttachmentContactPhoto), and PidLidHasPicture is set.
 */
public final class MapiContactPhoto extends ContactPhoto
{
    /**
     * Indexed by image format (0 JPEG to 4 TIFF), like VCARD_TYPES.
     */
    private static final String[] EXTENSIONS = {".jpg", ".gif", ".wmf", ".bmp", ".tif"};

    // image format -> vCard 2.1 type number (JPEG 11, GIF 0, WMF 2, BMP 3, TIFF 8)
    private static final int[] VCARD_TYPES = {11, 0, 2, 3, 8};

    /**
     * Initializes a new instance of the {@link MapiContactPhoto} class.
     *
     * @param data The picture bytes.
     * @param photoImageFormat The image format: 0 JPEG, 1 GIF, 2 WMF, 3 BMP, 4 TIFF.
     */
    public MapiContactPhoto(byte[] data, int photoImageFormat)
    {
        super(data, photoImageFormat);
    }

    /**
     * Reads the photo attachment of a message; null when there is none.
     */
    static MapiContactPhoto fromMessage(MapiMessage msg)
    {
        for (MapiAttachment attachment : msg.getAttachments())
        {
            // The first attachment marked as the photo that has data wins. Its format is taken
            // from the bytes.
            MapiProperty mark = attachment.getProperties().get_Item(0x7FFF000BL);
            byte[] data = attachment.getBinaryData();
            if (mark != null && mark.getBoolean() && data != null && data.length > 0)
            {
                return new MapiContactPhoto(data, MapiPropertyWriter.getImageTypeCode(data));
            }
        }
        return null;
    }

    /**
     * Makes the photo of a vCard PHOTO line; null when the picture is not held inline. An image
     * type without a format of its own is found from the bytes.
     */
    static MapiContactPhoto fromVCardPhoto(VCardPhoto photo)
    {
        // A value location other than 0 means the picture is not inline, so there are no bytes to
        // keep.
        if (photo.getValueLocation() != 0 || photo.getData() == null || photo.getData().length == 0)
        {
            return null;
        }
        int format = -1;
        // Maps a vCard type number back to its format index. For example, 11 gives 0 (JPEG) and 3
        // gives 3 (BMP). An unlisted number leaves -1, and the format is then found from the
        // bytes.
        for (int i = 0; i < VCARD_TYPES.length; i++)
        {
            if (VCARD_TYPES[i] == photo.getPhotoType())
            {
                format = i;
            }
        }
        return new MapiContactPhoto(photo.getData(), format >= 0 ? format : MapiPropertyWriter.getImageTypeCode(photo.getData()));
    }

    /**
     * Gets the vCard 2.1 image type number of an image format; -1 for an unknown format.
     */
    static int toVCardPhotoType(int photoImageFormat)
    {
        return photoImageFormat >= 0 && photoImageFormat < VCARD_TYPES.length ? VCARD_TYPES[photoImageFormat] : -1;
    }

    /**
     * Adds the photo attachment to the message and sets PidLidHasPicture.
     */
    final void saveToMessage(MapiMessage message)
    {
        if (getData() == null || getData().length == 0)
        {
            return;
        }
        int format = getPhotoImageFormat();
        // The count taken before adding is the index the new attachment gets.
        int count = message.getAttachments().size();
        // A format outside the table is saved under the .jpg name.
        message.getAttachments().add("ContactPicture" + (format >= 0 && format < EXTENSIONS.length ? EXTENSIONS[format] : ".jpg"), getData());
        // the evaluation limits may refuse the attachment
        if (message.getAttachments().size() == count)
        {
            return;
        }
        // This marks the new attachment as the photo; fromMessage looks for this mark.
        message.getAttachments().get_Item(count).setPropertyValue(0x7FFF000BL, true);
        message.setNamedProperty(11, BitConverter.getBytesInt64(1L), 0x8015L, OleClassIds.propertySetIdC.toByteArray());
    }

    /**
     * Adds the PHOTO line, base64 inline.
     */
    final void writeTo(VCard vcard)
    {
        VCardPhoto photo = new VCardPhoto();
        // An unknown format gives type -1.
        photo.setPhotoType(toVCardPhotoType(getPhotoImageFormat()));
        photo.setValueLocation(0);
        photo.setData(getData());
        vcard.addItem(photo.toProperty("PHOTO"));
    }
}
