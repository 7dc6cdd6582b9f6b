package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A list of mail messages, such as the messages a template engine makes.
 */
public class MailMessageCollection extends List<MailMessage>
{
	/**
	 * Package-private, so only this package creates instances.
	 */
	MailMessageCollection()
	{
	}
}
