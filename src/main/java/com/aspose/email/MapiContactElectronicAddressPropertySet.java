package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.BitConverter;

/**
 * Represents the electronic addresses of a contact: three e-mail addresses and three fax
 * numbers (business, home, primary).
 */
public final class MapiContactElectronicAddressPropertySet
{
    // named ids of the slots (PSETID_Address): display name, address type, e-mail address,
    // original display name, original entry id follow each base id at +0, +2, +3, +4, +5
    private static final int[] BASE_IDS = {0x8080, 0x8090, 0x80A0, 0x80B0, 0x80C0, 0x80D0};

    // PidTagBusinessFaxNumber, PidTagHomeFaxNumber, PidTagPrimaryFaxNumber
    private static final long[] FAX_TAGS = {0x3A24001EL, 0x3A25001EL, 0x3A23001EL};

    /**
     * Slots 0 to 2 hold e-mails 1 to 3 and slots 3 to 5 hold the business, home and primary faxes.
     * Index i matches BASE_IDS[i] and bit i of the saved mask.
     */
    private final MapiContactElectronicAddress[] slots = new MapiContactElectronicAddress[6];

    /**
     * Initializes a new empty instance of the {@link MapiContactElectronicAddressPropertySet} class.
     */
    public MapiContactElectronicAddressPropertySet()
    {
    }

    /**
     * Initializes a new instance with the given first e-mail address.
     *
     * @param email1 The e-mail address.
     */
    public MapiContactElectronicAddressPropertySet(String email1)
    {
        slots[0] = MapiContactElectronicAddress.to_MapiContactElectronicAddress(email1);
    }

    MapiContactElectronicAddressPropertySet(MapiMessage msg)
    {
        ArgumentChecks.requireNonNull(msg, "msg");
        for (int i = 0; i < 3; i++)
        {
            // A slot is made only when the address (+3) is present; a name or type without an
            // address is ignored, and the entry ID (+5) is not read.
            String address = msg.tryGetPropertyString(msg.getNamedPropertyTag(BASE_IDS[i] + 3));
            if (!StringUtil.isNullOrEmpty(address))
            {
                MapiContactElectronicAddress slot = new MapiContactElectronicAddress();
                slot.setEmailAddress(address);
                slot.setDisplayName(msg.tryGetPropertyString(msg.getNamedPropertyTag(BASE_IDS[i])));
                slot.setAddressType(msg.tryGetPropertyString(msg.getNamedPropertyTag(BASE_IDS[i] + 2)));
                slot.setOriginalDisplayName(msg.tryGetPropertyString(msg.getNamedPropertyTag(BASE_IDS[i] + 4)));
                slots[i] = slot;
            }
        }
        for (int i = 0; i < 3; i++)
        {
            String number = msg.tryGetPropertyString(FAX_TAGS[i]);
            if (!StringUtil.isNullOrEmpty(number))
            {
                MapiContactElectronicAddress slot = new MapiContactElectronicAddress();
                slot.setFaxNumber(number);
                // A fax takes its display name from the original display name id (+4) of its slot,
                // the same id saveToMessage writes.
                slot.setDisplayName(msg.tryGetPropertyString(msg.getNamedPropertyTag(BASE_IDS[i + 3] + 4)));
                slots[i + 3] = slot;
            }
        }
    }

    /**
     * Reads the first three EMAIL lines (a telex line, EMAIL;TLX, is not an e-mail address) and
     * the TEL lines typed FAX: WORK gives the business fax, HOME the home fax, PREF the primary
     * fax.
     */
    MapiContactElectronicAddressPropertySet(VCard vcard)
    {
        int count = 0;
        // TLX lines do not use up a slot, and EMAIL lines after the third are skipped.
        for (VCardProperty email : vcard.getAll("EMAIL"))
        {
            if (count < 3 && !hasType(email, "TLX"))
            {
                // No display name is set; saveToMessage then uses the address.
                slots[count] = new MapiContactElectronicAddress();
                slots[count++].setEmailAddress(email.getValue());
            }
        }
        for (VCardProperty tel : vcard.getAll("TEL"))
        {
            if (!hasType(tel, "FAX"))
            {
                continue;
            }
            // A fax line with several of these types fills each matching slot, a later line
            // replaces an earlier one in the same slot, and a line with none of them is dropped.
            String[] types = {"WORK", "HOME", "PREF"};
            for (int i = 0; i < 3; i++)
            {
                if (hasType(tel, types[i]))
                {
                    slots[i + 3] = new MapiContactElectronicAddress();
                    slots[i + 3].setFaxNumber(tel.getValue());
                }
            }
        }
    }

    /**
     * Gets the first e-mail address.
     */
    public final MapiContactElectronicAddress getEmail1()
    {
        return slots[0];
    }

    /**
     * Sets the first e-mail address.
     */
    public final void setEmail1(MapiContactElectronicAddress value)
    {
        slots[0] = value;
    }

    /**
     * Gets the second e-mail address.
     */
    public final MapiContactElectronicAddress getEmail2()
    {
        return slots[1];
    }

    /**
     * Sets the second e-mail address.
     */
    public final void setEmail2(MapiContactElectronicAddress value)
    {
        slots[1] = value;
    }

    /**
     * Gets the third e-mail address.
     */
    public final MapiContactElectronicAddress getEmail3()
    {
        return slots[2];
    }

    /**
     * Sets the third e-mail address.
     */
    public final void setEmail3(MapiContactElectronicAddress value)
    {
        slots[2] = value;
    }

    /**
     * Gets the business fax.
     */
    public final MapiContactElectronicAddress getBusinessFax()
    {
        return slots[3];
    }

    /**
     * Sets the business fax.
     */
    public final void setBusinessFax(MapiContactElectronicAddress value)
    {
        slots[3] = value;
    }

    /**
     * Gets the home fax.
     */
    public final MapiContactElectronicAddress getHomeFax()
    {
        return slots[4];
    }

    /**
     * Sets the home fax.
     */
    public final void setHomeFax(MapiContactElectronicAddress value)
    {
        slots[4] = value;
    }

    /**
     * Gets the primary fax.
     */
    public final MapiContactElectronicAddress getPrimaryFax()
    {
        return slots[5];
    }

    /**
     * Sets the primary fax.
     */
    public final void setPrimaryFax(MapiContactElectronicAddress value)
    {
        slots[5] = value;
    }

    /**
     * Saves the addresses to the message: for each e-mail its display name (the address when there
     * is none), type (SMTP when there is none), address, original display name and a one-off entry
     * ID; for each fax its number; and the mask of the slots in use (PidLidAddressBookProviderArrayType).
     */
    final void saveToMessage(MapiMessage message)
    {
        // Adding 1 to a tag ending in 001E gives 001F, the Unicode string type, when the store
        // accepts Unicode.
        long uc = message.isStoreUnicodeOk() ? 1L : 0L;
        long mask = 0;
        for (int i = 0; i < 6; i++)
        {
            MapiContactElectronicAddress slot = slots[i];
            if (slot == null)
            {
                continue;
            }
            // An e-mail slot with only a fax number, or a fax slot with only an address, is not
            // saved and gets no mask bit.
            if (i < 3 && !StringUtil.isNullOrEmpty(slot.getEmailAddress()))
            {
                String type = StringUtil.isNullOrEmpty(slot.getAddressType()) ? "SMTP" : slot.getAddressType();
                String name = StringUtil.isNullOrEmpty(slot.getDisplayName()) ? slot.getEmailAddress() : slot.getDisplayName();
                String original = StringUtil.isNullOrEmpty(slot.getOriginalDisplayName()) ? slot.getEmailAddress()
                    : slot.getOriginalDisplayName();
                message.setNamedStringProperty(name, BASE_IDS[i], OleClassIds.propertySetIdC);
                message.setNamedStringProperty(type, BASE_IDS[i] + 2, OleClassIds.propertySetIdC);
                message.setNamedStringProperty(slot.getEmailAddress(), BASE_IDS[i] + 3, OleClassIds.propertySetIdC);
                message.setNamedStringProperty(original, BASE_IDS[i] + 4, OleClassIds.propertySetIdC);
                // The entry ID is built from the address, name and type after their defaults are
                // applied.
                message.setNamedProperty(258, MapiPropertyWriter.buildTnefStream(slot.getEmailAddress(), name, type),
                    BASE_IDS[i] + 5, OleClassIds.propertySetIdC.toByteArray());
                // Example: e-mail 1 and the business fax give mask 1 + 8 = 9.
                mask |= 1L << i;
            }
            else if (i >= 3 && !StringUtil.isNullOrEmpty(slot.getFaxNumber()))
            {
                MapiPropertyWriter.setStringProperty(FAX_TAGS[i - 3] + uc, slot.getFaxNumber(), message);
                if (!StringUtil.isNullOrEmpty(slot.getDisplayName()))
                {
                    message.setNamedStringProperty(slot.getDisplayName(), BASE_IDS[i] + 4, OleClassIds.propertySetIdC);
                }
                mask |= 1L << i;
            }
        }
        // Nothing is written when no slot is in use.
        if (mask != 0)
        {
            message.setNamedProperty(3, BitConverter.getBytesInt64(mask), 0x8029L, OleClassIds.propertySetIdC.toByteArray());
        }
    }

    /**
     * Adds EMAIL;INTERNET lines (the first one PREF) and TEL lines for the faxes: WORK;FAX,
     * HOME;FAX and PREF;FAX.
     */
    final void writeTo(VCard vcard)
    {
        // PREF goes to the first address present, even when it is in the second or third slot.
        boolean first = true;
        for (int i = 0; i < 3; i++)
        {
            if (slots[i] != null && !StringUtil.isNullOrEmpty(slots[i].getEmailAddress()))
            {
                add(vcard, "EMAIL", first ? "PREF,INTERNET" : "INTERNET", slots[i].getEmailAddress());
                first = false;
            }
        }
        String[] types = {"WORK,FAX", "HOME,FAX", "PREF,FAX"};
        for (int i = 3; i < 6; i++)
        {
            if (slots[i] != null && !StringUtil.isNullOrEmpty(slots[i].getFaxNumber()))
            {
                add(vcard, "TEL", types[i - 3], slots[i].getFaxNumber());
            }
        }
    }

    private static void add(VCard vcard, String name, String type, String value)
    {
        VCardProperty property = new VCardProperty();
        property.setName(name);
        // The types go in one comma-joined parameter, the form hasType reads back.
        property.setParameters(new String[] {type});
        property.setValue(value);
        vcard.addItem(property);
    }

    private static boolean hasType(VCardProperty property, String type)
    {
        for (String p : property.getParameters())
        {
            // The text after '=' is split on commas, and each part is compared ignoring case and
            // surrounding spaces, so "TYPE=WORK,FAX" matches both WORK and FAX.
            for (String t : StringUtil.split(StringUtil.substring(p, StringUtil.indexOf(p, "=") + 1), ','))
            {
                if (type.equalsIgnoreCase(t.trim()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
