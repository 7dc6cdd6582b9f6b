package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The recipients of a message object.
 */
final class MessageObjectRecipientsCollection extends List<MessageObjectRecipientEntity>
{
}
