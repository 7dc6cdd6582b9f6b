package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;

/**
 * Completes the name properties of an attachment read from a store: a missing long file name is
 * taken from the short one, and a missing display name from the long file name.
 */
final class AttachmentNormalizer
{
	private AttachmentNormalizer()
	{
	}

	/**
	 * unicode writes the names as Unicode string properties, else as 8-bit ones.
	 */
	static void normalize(MapiAttachment attachment, boolean unicode)
	{
		// 1 for Unicode and 0 for 8-bit, as setPropertyString takes the format.
		int format = unicode ? 1 : 0;
		String longName = attachment.getLongFileName();
		if (StringUtil.isNullOrEmpty(longName) && !StringUtil.isNullOrEmpty(attachment.getFileName()))
		{
			// The long name is filled first, so a display name can come from the short name in the
			// same call.
			longName = attachment.getFileName();
			attachment.setPropertyString(0x3707001EL, longName, format);
		}
		if (StringUtil.isNullOrEmpty(attachment.getDisplayName()) && !StringUtil.isNullOrEmpty(longName))
		{
			attachment.setPropertyString(0x3001001EL, longName, format);
		}
	}
}
