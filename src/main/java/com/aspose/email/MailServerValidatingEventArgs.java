package com.aspose.email;

import com.aspose.email.system.EventArgs;

/**
 * Data of the event raised before a mail server is validated.
 */
public class MailServerValidatingEventArgs extends EventArgs
{
	/**
	 * Package-private, so only this package creates instances; the event carries no data.
	 */
	MailServerValidatingEventArgs()
	{
	}
}
