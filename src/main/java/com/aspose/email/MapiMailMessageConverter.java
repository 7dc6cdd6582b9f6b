/*
 * Fills a MailMessage from a MapiMessage after the shared convertCommon step, copying the subject,
 * message ID, a date property, the sender and a single To recipient. A field is written only when
 * its source value exists, so absent properties leave the target's current values alone.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;

class MapiMailMessageConverter extends MessageConverter
{
	@Override
	MessageConverter newInstance() {
		return new MapiMailMessageConverter();
	}
	
	@Override
	protected void convert(MailMessage mailMessage, MapiMessage mapiMessage) {
		convertCommon(mailMessage, mapiMessage);
		
		if (mapiMessage.getSubject() != null)
			mailMessage.setSubject(mapiMessage.getSubject());

		if (mapiMessage.getInternetMessageId() != null)
			mailMessage.setMessageId(mapiMessage.getInternetMessageId());

		// tryGetDateTime returns its value through a one-element array; the result is copied back
		// into date and applied only when the lookup succeeded.
		DateTime date = DateTime.MinValue.Clone();
		DateTime[] dateResults = new DateTime[]{date};
		boolean result = mapiMessage.tryGetDateTime(3735616L, dateResults);
		dateResults[0].CloneTo(date);
		if (result) {
			mailMessage.setDateTimeValue(date.Clone());
		}

		// Read from
		if (mapiMessage.getSenderEmailAddress() != null)
		{
			mailMessage.setFrom(MailAddress.create(mapiMessage.getSenderEmailAddress(), mapiMessage.getSenderName(), true));
		}
		else if (mapiMessage.getSenderName() != null)
		{
			mailMessage.setFrom(MailAddress.create(mapiMessage.getSenderName(), mapiMessage.getSenderName(), true));
		}

		// Read to
		String displayName = mapiMessage.tryGetPropertyString(4456478L);
		String emailAddress = mapiMessage.tryGetPropertyString(7864350L);
		// The To list is replaced only when a display name exists. A missing address falls back
		// to the display name.
		if (displayName != null) {
			mailMessage.getTo().clear();

			if (emailAddress == null)
				emailAddress = displayName;

			mailMessage.getTo().addMailAddress(MailAddress.create(emailAddress, displayName, true));
		}
	}
}
