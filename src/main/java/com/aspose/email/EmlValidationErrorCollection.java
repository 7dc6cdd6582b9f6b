package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The problems {@link MailMessage#validateMessage(String)} finds in an EML message.
 */
public class EmlValidationErrorCollection extends List<EmlValidationError>
{
	/**
	 * Package-private, so only code in this package creates a collection.
	 */
	EmlValidationErrorCollection()
	{
	}
}
