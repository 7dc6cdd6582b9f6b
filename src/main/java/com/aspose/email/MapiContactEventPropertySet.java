package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 * Represents the events of a contact: birthday and wedding anniversary. A date equal to
 * DateTime.MinValue is not set.
 */
public final class MapiContactEventPropertySet
{
    /**
     * Each field holds its own copy rather than DateTime.MinValue itself, because CloneTo writes
     * into the field. Sharing the constant would let a setter change MinValue.
     */
    private final DateTime birthday = DateTime.MinValue.Clone();
    private final DateTime anniversary = DateTime.MinValue.Clone();

    /**
     * Initializes a new empty instance of the {@link MapiContactEventPropertySet} class.
     */
    public MapiContactEventPropertySet()
    {
    }

    /**
     * Reads the birthday and anniversary from the message. A date the message lacks stays
     * DateTime.MinValue, which means not set.
     */
    MapiContactEventPropertySet(MapiMessage msg)
    {
        ArgumentChecks.requireNonNull(msg, "msg");
        // One holder serves both reads. It is only read after a lookup returns true, so a value
        // left over from the first lookup is never copied.
        DateTime[] value = {null};
        if (msg.tryGetPropertyDateTime(0x3A420040L, value))
        {
            value[0].CloneTo(birthday);
        }
        if (msg.tryGetPropertyDateTime(0x3A410040L, value))
        {
            value[0].CloneTo(anniversary);
        }
    }

    /**
     * Only keys that are present are copied; the others stay unset.
     */
    MapiContactEventPropertySet(MapiPropertyCollection properties)
    {
        if (properties.containsKey(0x3A420040L))
        {
            properties.get_Item(0x3A420040L).getDateTimeValue().CloneTo(birthday);
        }
        if (properties.containsKey(0x3A410040L))
        {
            properties.get_Item(0x3A410040L).getDateTimeValue().CloneTo(anniversary);
        }
    }

    /**
     * Reads BDAY and the anniversary (ANNIVERSARY of vCard 4.0, X-ANNIVERSARY and its vendor
     * forms; the last one present wins); a value that is no date is skipped.
     */
    MapiContactEventPropertySet(VCard vcard)
    {
        DateTime[] value = {null};
        if (vcard.contains("BDAY") && vcard.get("BDAY").tryGetDateTime(value))
        {
            value[0].CloneTo(birthday);
        }
        // The last name in this list that is present wins, for example X-MS-ANNIVERSARY over
        // ANNIVERSARY. If that value is no date, the anniversary stays unset even when an earlier
        // form would parse.
        VCardProperty found = null;
        for (String name : new String[] {"ANNIVERSARY", "X-ANNIVERSARY", "X-MS-ANNIVERSARY", "X-EVOLUTION-ANNIVERSARY",
            "X-KADDRESSBOOK-X-Anniversary"})
        {
            if (vcard.contains(name))
            {
                found = vcard.get(name);
            }
        }
        if (found != null && found.tryGetDateTime(value))
        {
            value[0].CloneTo(anniversary);
        }
    }

    /**
     * Gets the birthday; null when it is not set.
     */
    public final Date getBirthday()
    {
        return DateTime.op_Equality(birthday, DateTime.MinValue) ? null : DateTime.toJava(birthday);
    }

    /**
     * Sets the birthday; null clears it.
     */
    public final void setBirthday(Date value)
    {
        setBirthdayDateTime(value == null ? DateTime.MinValue : DateTime.fromJava(value));
    }

    /**
     * Gets the wedding anniversary; null when it is not set.
     */
    public final Date getWeddingAnniversary()
    {
        return DateTime.op_Equality(anniversary, DateTime.MinValue) ? null : DateTime.toJava(anniversary);
    }

    /**
     * Sets the wedding anniversary; null clears it.
     */
    public final void setWeddingAnniversary(Date value)
    {
        setAnniversaryDateTime(value == null ? DateTime.MinValue : DateTime.fromJava(value));
    }

    /**
     * Returns the field itself, not a copy, so changing the result changes this set.
     */
    DateTime getBirthdayDateTime()
    {
        return birthday;
    }

    void setBirthdayDateTime(DateTime value)
    {
        value.CloneTo(birthday);
    }

    DateTime getAnniversaryDateTime()
    {
        return anniversary;
    }

    void setAnniversaryDateTime(DateTime value)
    {
        value.CloneTo(anniversary);
    }

    /**
     * Saves the dates that are set (PidTagBirthday, PidTagWeddingAnniversary).
     */
    final void saveToMessage(MapiMessage message)
    {
        if (DateTime.op_Inequality(birthday, DateTime.MinValue))
        {
            // A clone is stored so that later setters do not alter the property value.
            message.setProperty(MapiProperty.createDateTime(0x3A420040L, birthday.Clone()));
        }
        if (DateTime.op_Inequality(anniversary, DateTime.MinValue))
        {
            message.setProperty(MapiProperty.createDateTime(0x3A410040L, anniversary.Clone()));
        }
    }

    /**
     * Adds BDAY and X-MS-ANNIVERSARY lines, as yyyyMMdd, for the dates that are set.
     */
    final void writeTo(VCard vcard)
    {
        add(vcard, "BDAY", birthday);
        add(vcard, "X-MS-ANNIVERSARY", anniversary);
    }

    private static void add(VCard vcard, String name, DateTime date)
    {
        if (DateTime.op_Inequality(date, DateTime.MinValue))
        {
            VCardProperty property = new VCardProperty();
            property.setName(name);
            // Only the date goes out, and the time is dropped. For example, 7 March 1980 at 14:30
            // is written as "19800307".
            property.setValue(date.toString("yyyyMMdd"));
            vcard.addItem(property);
        }
    }
}
