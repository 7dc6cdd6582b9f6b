package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * Represents an outlook distribution list (message class IPM.DistList); its members are held in
 * the properties of the message.
 */
public final class MapiDistributionList extends MapiMessageItemBase
{
    /**
     * Initializes the list from a message of class IPM.DistList.
     *
     * @param msg The message.
     */
    MapiDistributionList(MapiMessage msg)
    {
        // The super call must come first, so a null message passes null here. It is then rejected
        // by the check that follows.
        super(msg == null ? null : msg.getProperties());
        ArgumentChecks.requireNonNull(msg, "msg");
        // This is a prefix test, so a derived class name that begins with IPM.DistList is accepted
        // too.
        if (!StringUtil.startsWith(msg.getMessageClass(), "IPM.DistList", (short) 5))
        {
            throw new InvalidOperationException("Message class does not meet IPM.DistList");
        }
        // Named property ids of the list resolve through the mapping of the message it was read
        // from.
        setNamedPropertyMapping(msg.getNamedPropertyMapping());
    }
}
