package com.aspose.email;

/**
 * Helpers for body content: replacing text and recognizing image data.
 */
final class ContentHelper
{
	private ContentHelper()
	{
	}

	/**
	 * Replaces the first occurrence of a text, taken literally.
	 */
	static String replaceFirst(String text, String oldValue, String newValue)
	{
		// This is a literal match, unlike String.replaceFirst, which reads oldValue as a regular
		// expression. An empty oldValue matches at 0, so newValue is put in front.
		int index = text.indexOf(oldValue);
		return index < 0 ? text : text.substring(0, index) + newValue + text.substring(index + oldValue.length());
	}

	/**
	 * The kind of image the data holds, by its signature: 0 JPEG, 1 BMP, 2 GIF, 3 PNG, 4 TIFF; -1
	 * for data that is no image of these kinds.
	 */
	static int getImageTypeCode(byte[] data)
	{
		// Four bytes are needed for the longest signatures, so shorter data is never recognized,
		// even when it starts like a JPEG or BMP.
		if (data == null || data.length < 4)
		{
			return -1;
		}
		int b0 = data[0] & 0xFF;
		int b1 = data[1] & 0xFF;
		int b2 = data[2] & 0xFF;
		int b3 = data[3] & 0xFF;
		if (b0 == 0xFF && b1 == 0xD8)
		{
			return 0;
		}
		if (b0 == 'B' && b1 == 'M')
		{
			return 1;
		}
		if (b0 == 'G' && b1 == 'I' && b2 == 'F')
		{
			return 2;
		}
		if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G')
		{
			return 3;
		}
		// TIFF data starts with its byte order mark, followed by 42 written in that byte order.
		if ((b0 == 'I' && b1 == 'I' && b2 == 42 && b3 == 0) || (b0 == 'M' && b1 == 'M' && b2 == 0 && b3 == 42))
		{
			return 4;
		}
		return -1;
	}
}
