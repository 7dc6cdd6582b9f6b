package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * 
 * <b>SmimeMessageConverter</b> is inherited from <see cref=" MessageConverter  "/> class and is used to extract data from MAPI SMIME email messages.
*/
class SmimeMessageConverter extends MessageConverter
{
	/**
	 * Converts the MAPI message; an S/MIME message carrying a single .p7m attachment is rebuilt around that attachment.
	*/
	@Override
	MailMessage convert(MapiMessage mapiMessage)
	{
		// Only S/MIME messages with a single .p7m attachment are rebuilt; all others use the base
		// conversion.
		if (mapiMessage == null)
		{
			throw new ArgumentNullException("mapiMessage");
		}

		if (isSmimeAttachmentMessage(mapiMessage))
		{
			MailMessage msg = new MailMessage();

			if (mapiMessage.getHeaders() != null)
			{
				msg.getHeaders().add(mapiMessage.getHeaders());
			}

			this.copyEnvelope(msg, mapiMessage);
			this.copyAttachments(msg, mapiMessage);

			String mimeBody = null;

			// If several named properties match, the last one wins.
			for (MapiProperty pa : mapiMessage.getNamedProperties().getValues())
			{
				MapiNamedProperty n = (MapiNamedProperty) pa;
				if (StringUtil.equalsWithComparison(n.getNameId(), "Content-Type", (short) 5))
				{
					mimeBody = n.getString(mapiMessage.getCodePage());
				}
			}

			// Without a stored Content-Type, one is built from the attachment's MIME tag and long
			// file name, e.g. application/pkcs7-mime; name="smime.p7m".
			if (mimeBody == null)
			{
				mimeBody = StringUtil.format("{0}; name=\"{1}\"", mapiMessage.getAttachments().get_Item(0).getMimeTag(), mapiMessage.getAttachments().get_Item(0).getLongFileName());
			}

			// The message is written as its single attachment, so copyAttachments must run first;
			// the attachment takes the S/MIME content type.
			ContentType ct = new ContentType(mimeBody);
			msg.getAttachments().get_Item(0).setContentType(ct);

			msg.getHeaders().setRawList(HeaderNameTable.headerNameAt(8), ct);
			msg.getHeaders().setRawList(HeaderNameTable.headerNameAt(4), new ContentDisposition("attachment"));

			return msg;
		}

		return super.convert(mapiMessage);
	}

	@Override
	MessageConverter newInstance()
	{
		return new SmimeMessageConverter();
	}

	private boolean isSmimeAttachmentMessage(MapiMessage mapiMessage)
	{
		if (!StringUtil.equalsWithComparison(mapiMessage.getMessageClass(), "IPM.Note.SMIME", (short) 5))
		{
			return false;
		}

		if (mapiMessage.getAttachments().size() != 1)
		{
			return false;
		}

		MapiAttachment attachment = mapiMessage.getAttachments().get_Item(0);

		String attachName = !StringUtil.isNullOrEmpty(attachment.getLongFileName()) ? attachment.getLongFileName() : attachment.getFileName();

		// The long file name is preferred, falling back to the short one; the suffix check ignores
		// case.
		return (StringUtil.equalsWithComparison(attachment.getMimeTag(), "application/pkcs7-mime", (short) 5) || StringUtil.equalsWithComparison(attachment.getMimeTag(), "application/x-pkcs7-mime", (short) 5) || StringUtil.equalsWithComparison(attachment.getMimeTag(), "application/octet-stream", (short) 5)) && StringUtil.endsWithCulture(attachName, ".p7m", true, CultureInfo.getInvariant());
	}
}
