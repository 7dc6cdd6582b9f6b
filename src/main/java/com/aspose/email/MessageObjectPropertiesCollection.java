package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The properties of a message object, in the order they were read.
 */
final class MessageObjectPropertiesCollection extends List<MessageObjectProperty>
{
    /**
     * Gets the property with the given tag, or null.
     */
    MessageObjectProperty tryGetValue(long tag)
    {
        for (MessageObjectProperty property : this)
        {
            // The tag is masked to 32 bits so a sign-extended tag still matches. With repeated
            // tags the first one read wins.
            if (property.getPropertyTag() == (tag & 0xFFFFFFFFL))
            {
                return property;
            }
        }
        return null;
    }

    boolean containsKey(long tag)
    {
        return tryGetValue(tag) != null;
    }
}
