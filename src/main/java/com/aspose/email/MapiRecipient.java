package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;

/**
 * Represents a recipient of a MAPI message: its address, display name and type (1 To, 2 Cc,
 * 3 Bcc) as recipient properties.
 */
public final class MapiRecipient extends MapiPropertyContainer
{
    /**
     * Initializes a new empty instance of the MapiRecipient class.
     */
    public MapiRecipient()
    {
    }

    MapiRecipient(String emailAddress, String displayName, int recipientType, int index, int unicodeFlag, int codePage)
    {
        this(emailAddress, null, displayName, recipientType, index, unicodeFlag, codePage);
    }

    MapiRecipient(String emailAddress, String addressType, String displayName, int recipientType, int index, int unicodeFlag,
            int codePage)
    {
        // The code page is set first because the 8-bit string properties below are encoded with
        // getMessageEncoding, which reads it.
        this.codePage = codePage;
        if (emailAddress == null)
        {
            emailAddress = StringUtil.EMPTY;
        }
        if (addressType == null)
        {
            // When no address type is given, it is derived from the address; null becomes an empty
            // string.
            addressType = MapiMessage.getAddressType(emailAddress);
            if (addressType == null)
            {
                addressType = StringUtil.EMPTY;
            }
        }
        if (StringUtil.isNullOrEmpty(displayName))
        {
            // A null or empty display name falls back to the email address.
            displayName = emailAddress;
        }
        // Only a flag of 1 means Unicode; any other value writes 8-bit strings.
        boolean unicode = unicodeFlag == 1;
        setPropertyValue(0x0C150003L, recipientType);
        setPropertyValue(0x30000003L, index);
        setPropertyValue(0x0FFE0003L, 6L);
        setPropertyValue(0x39000003L, 0L);
        // The tags name the 8-bit type, and setStringProperty switches them to 0x001F when unicode
        // is true.
        setStringProperty(0x3001001EL, displayName, unicode);
        setStringProperty(0x3002001EL, addressType, unicode);
        setStringProperty(0x3003001EL, emailAddress, unicode);
        setStringProperty(0x5FF6001EL, displayName, unicode);
        setPropertyValue(0x0FFF0102L, MapiPropertyWriter.buildTnefStream(emailAddress, displayName, addressType));
    }

    /**
     * Makes a recipient of an ORGANIZER or ATTENDEE property: the address of its "mailto:" value,
     * its CN as display name, and a type from its ROLE (OPT-PARTICIPANT Cc, NON-PARTICIPANT Bcc,
     * else To) or Bcc for a resource or room CUTYPE.
     */
    static MapiRecipient fromCalendarProperty(ICalProperty property, int format, int index, int codePage)
    {
        String address = property.getValue() == null ? StringUtil.EMPTY : property.getValue();
        if (StringUtil.startsWith(StringUtil.toLowerInvariant(address), "mailto:"))
        {
            address = address.substring("mailto:".length());
        }
        Parameter name = property.getParameter("CN");
        Parameter role = property.getParameter("ROLE");
        Parameter userType = property.getParameter("CUTYPE");
        int type = 1;
        // OPT-PARTICIPANT is tested first, so it gives Cc even for a resource or room CUTYPE.
        if (role != null && "OPT-PARTICIPANT".equalsIgnoreCase(role.getValue()))
        {
            type = 2;
        }
        else if (role != null && "NON-PARTICIPANT".equalsIgnoreCase(role.getValue()) || userType != null
                && ("RESOURCE".equalsIgnoreCase(userType.getValue()) || "ROOM".equalsIgnoreCase(userType.getValue())))
        {
            type = 3;
        }
        // A missing CN passes a null display name, so the constructor uses the address instead.
        return new MapiRecipient(address, name == null ? null : name.getValue(), type, index, format, codePage);
    }

    /**
     * Gets the email address.
     */
    public String getEmailAddress()
    {
        // The fallback is taken when the first value is null or empty. findProperty also matches
        // the 8-bit variant of either tag.
        String address = tryGetPropertyString(0x39FE001FL);
        return StringUtil.isNullOrEmpty(address) ? tryGetPropertyString(0x3003001FL) : address;
    }

    /**
     * Gets the type of the address.
     */
    public String getAddressType()
    {
        return tryGetPropertyString(0x3002001FL);
    }

    /**
     * Gets the display name.
     */
    public String getDisplayName()
    {
        return tryGetPropertyString(0x3001001FL);
    }

    /**
     * Gets the recipient type: 1 To, 2 Cc, 3 Bcc.
     */
    public int getRecipientType()
    {
        int[] type = {0};
        tryGetPropertyInt32(0x0C150003L, type);
        // An absent property gives 0, which is none of the three types.
        return type[0];
    }

    @Override
    MapiPropertyFilter createMapiNode(String name)
    {
        return DefaultNodeFactory.getDefault().createReader(name);
    }

    /**
     * Gets the size of the recipient data.
     */
    int getDataSize()
    {
        return getProperties().getDataSize();
    }

    /**
     * Gets the storage of the recipient.
     */
    Object getContent()
    {
        return buildStorage();
    }

    MapiRecipient copy()
    {
        MapiRecipient copy = new MapiRecipient();
        // The copy keeps the code page and gets each property through cloneProperty, added in tag
        // order.
        copy.codePage = codePage;
        for (MapiProperty property : getProperties().getValues())
        {
            copy.setProperty(property.cloneProperty());
        }
        return copy;
    }
}
