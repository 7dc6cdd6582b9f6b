package com.aspose.email;

import com.aspose.email.system.collections.specialized.StringDictionary;

/**
 * Formats the body of a message for display: a header block above the body.
 */
interface IMessageFormatter
{
	/**
	 * The templates of the header lines, by header name.
	 */
	StringDictionary getFormatTemplates();

	/**
	 * Formats the body of the message.
	 */
	void format(MailMessage msg);
}
