package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.collections.generic.List;

/**
 * Represents the set of personal information properties of a contact: home pages, hobbies,
 * spouse and children, gender, notes and the like.
 */
public final class MapiContactPersonalInfoPropertySet
{
    private String account;
    private String businessHomePage;
    private String[] children;
    private String computerNetworkName;
    private String customerId;
    private String freeBusyLocation;
    private String ftpSite;
    private int gender;
    private String governmentIdNumber;
    private String hobbies;
    private String html;
    private String instantMessagingAddress;
    private String language;
    private String location;
    private String notes;
    private int notesFormat;
    private String organizationalIdNumber;
    private String personalHomePage;
    private String referredByName;
    private String spouseName;

    /**
     * Initializes a new empty instance of the {@link MapiContactPersonalInfoPropertySet} class.
     */
    public MapiContactPersonalInfoPropertySet()
    {
    }

    MapiContactPersonalInfoPropertySet(MapiMessage msg)
    {
        ArgumentChecks.requireNonNull(msg, "msg");
        account = msg.tryGetPropertyString(0x3A00001EL);
        businessHomePage = msg.tryGetPropertyString(0x3A51001EL);
        computerNetworkName = msg.tryGetPropertyString(0x3A49001EL);
        customerId = msg.tryGetPropertyString(0x3A4A001EL);
        ftpSite = msg.tryGetPropertyString(0x3A4C001EL);
        governmentIdNumber = msg.tryGetPropertyString(0x3A07001EL);
        hobbies = msg.tryGetPropertyString(0x3A43001EL);
        language = msg.tryGetPropertyString(0x3A0C001EL);
        location = msg.tryGetPropertyString(0x3A0D001EL);
        organizationalIdNumber = msg.tryGetPropertyString(0x3A10001EL);
        personalHomePage = msg.tryGetPropertyString(0x3A50001EL);
        spouseName = msg.tryGetPropertyString(0x3A48001EL);
        freeBusyLocation = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x80D8));
        html = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x802B));
        instantMessagingAddress = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8062));
        referredByName = msg.tryGetPropertyString(msg.getNamedPropertyTag(0x800E));
        int[] value = {0};
        if (msg.tryGetPropertyInt32(0x3A4D0002L, value))
        {
            gender = value[0];
        }
        // The multi-valued Unicode form (101F) is tried before the 8-bit form (101E).
        MapiProperty names = msg.getProperties().get_Item(0x3A58101FL);
        if (names == null)
        {
            names = msg.getProperties().get_Item(0x3A58101EL);
        }
        if (names != null)
        {
            // An absent property leaves children null rather than an empty array.
            children = new String[names.getMVEntries().size()];
            for (int i = 0; i < children.length; i++)
            {
                children[i] = names.getMVEntries().get_Item(i).toString();
            }
        }
        // the notes are the body, in the form the body is stored in
        notesFormat = msg.getBodyType();
        notes = notesFormat == 1 ? msg.getBodyHtml() : notesFormat == 2 ? msg.getBodyRtf() : msg.getBody();
    }

    /**
     * Only the 8-bit string tags (001E) are read here; a key that is absent gives null.
     */
    MapiContactPersonalInfoPropertySet(MapiPropertyCollection properties)
    {
        account = read(properties, 0x3A00001EL);
        businessHomePage = read(properties, 0x3A51001EL);
        customerId = read(properties, 0x3A4A001EL);
        ftpSite = read(properties, 0x3A4C001EL);
        governmentIdNumber = read(properties, 0x3A07001EL);
        hobbies = read(properties, 0x3A43001EL);
        language = read(properties, 0x3A0C001EL);
        location = read(properties, 0x3A0D001EL);
        organizationalIdNumber = read(properties, 0x3A10001EL);
        personalHomePage = read(properties, 0x3A50001EL);
        spouseName = read(properties, 0x3A48001EL);
        // Unlike the message constructor, this reads a fixed tag and not a named one.
        referredByName = read(properties, 0x800E001EL);
        notes = read(properties, 0x1000001EL);
        // Without the key, gender stays 0 (Unspecified).
        if (properties.containsKey(0x3A4D0002L))
        {
            gender = properties.get_Item(0x3A4D0002L).getInt32();
        }
    }

    /**
     * Reads hobbies (X-INTERESTS, X-MS-INTERESTS), spouse (X-SPOUSE and its vendor forms), children
     * (X-MS-CHILD), notes (NOTE, unescaped), instant messaging address (X-MS-IMADDRESS,
     * X-KADDRESSBOOK-X-IMAddress), gender (X-GENDER) and home pages (URL typed HOME or WORK; an
     * untyped URL fills the business page first). Where several forms are present the last one
     * read wins.
     */
    MapiContactPersonalInfoPropertySet(VCard vcard)
    {
        hobbies = last(vcard, new String[] {"X-INTERESTS", "X-MS-INTERESTS"}, hobbies);
        spouseName = last(vcard, new String[] {"X-SPOUSE", "X-MS-SPOUSE", "X-EVOLUTION-SPOUSE", "X-KADDRESSBOOK-X-SpouseName"}, spouseName);
        instantMessagingAddress = last(vcard, new String[] {"X-MS-IMADDRESS", "X-KADDRESSBOOK-X-IMAddress"}, instantMessagingAddress);
        if (vcard.contains("NOTE"))
        {
            // The \r escape is removed before \n is turned into CRLF, so an escaped "\r\n" pair
            // becomes one CRLF, not two. For example, "a\nb" becomes "a", CRLF, "b".
            notes = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                StringUtil.replace(vcard.get("NOTE").getValue(), "\\r", StringUtil.EMPTY), "\\n", "\r\n"), "\\.", "."),
                "\\,", ","), "\\:", ":"), "\\;", ";");
        }
        if (vcard.contains("X-GENDER"))
        {
            // Any value that does not compare equal to "Male" gives Female; an X-GENDER line never
            // gives Unspecified.
            gender = StringUtil.areEqual(vcard.get("X-GENDER").getValue(), "Male", (short) 5) ? MapiContactGender.Male
                : MapiContactGender.Female;
        }
        VCardProperty[] childLines = vcard.getAll("X-MS-CHILD");
        // Without X-MS-CHILD lines, children stays null and is not set to an empty array.
        if (childLines.length > 0)
        {
            children = new String[childLines.length];
            for (int i = 0; i < children.length; i++)
            {
                children[i] = childLines[i].getValue();
            }
        }
        for (VCardProperty url : vcard.getAll("URL"))
        {
            boolean work = false;
            boolean home = false;
            for (String p : url.getParameters())
            {
                // Each type is taken from the text after '='. For example, "TYPE=WORK,PREF" yields
                // WORK and PREF. Without '=', indexOf gives -1, so the whole parameter, such as
                // "HOME", is used.
                for (String t : StringUtil.split(StringUtil.substring(p, StringUtil.indexOf(p, "=") + 1), ','))
                {
                    work |= "WORK".equalsIgnoreCase(t.trim());
                    home |= "HOME".equalsIgnoreCase(t.trim());
                }
            }
            // A URL typed both HOME and WORK fills both pages.
            if (home)
            {
                personalHomePage = url.getValue();
            }
            // The first untyped URL goes to the business page while that page is empty. Later
            // untyped ones overwrite the personal page.
            if (work || !home && StringUtil.isNullOrEmpty(businessHomePage))
            {
                businessHomePage = url.getValue();
            }
            else if (!home)
            {
                personalHomePage = url.getValue();
            }
        }
    }

    /**
     * Gets the account name.
     */
    public final String getAccount()
    {
        return account;
    }

    /**
     * Sets the account name.
     */
    public final void setAccount(String value)
    {
        account = value;
    }

    /**
     * Gets the business home page.
     */
    public final String getBusinessHomePage()
    {
        return businessHomePage;
    }

    /**
     * Sets the business home page.
     */
    public final void setBusinessHomePage(String value)
    {
        businessHomePage = value;
    }

    /**
     * Gets the names of the children.
     */
    public final String[] getChildren()
    {
        return children;
    }

    /**
     * Sets the names of the children.
     */
    public final void setChildren(String[] value)
    {
        children = value;
    }

    /**
     * Gets the computer network name.
     */
    public final String getComputerNetworkName()
    {
        return computerNetworkName;
    }

    /**
     * Sets the computer network name.
     */
    public final void setComputerNetworkName(String value)
    {
        computerNetworkName = value;
    }

    /**
     * Gets the customer ID.
     */
    public final String getCustomerId()
    {
        return customerId;
    }

    /**
     * Sets the customer ID.
     */
    public final void setCustomerId(String value)
    {
        customerId = value;
    }

    /**
     * Gets the URL of the free/busy information.
     */
    public final String getFreeBusyLocation()
    {
        return freeBusyLocation;
    }

    /**
     * Sets the URL of the free/busy information.
     */
    public final void setFreeBusyLocation(String value)
    {
        freeBusyLocation = value;
    }

    /**
     * Gets the FTP site.
     */
    public final String getFtpSite()
    {
        return ftpSite;
    }

    /**
     * Sets the FTP site.
     */
    public final void setFtpSite(String value)
    {
        ftpSite = value;
    }

    /**
     * Gets the gender, one of the {@link MapiContactGender} values.
     */
    public final int getGender()
    {
        return gender;
    }

    /**
     * Sets the gender, one of the {@link MapiContactGender} values.
     */
    public final void setGender(int value)
    {
        gender = value;
    }

    /**
     * Gets the government ID number.
     */
    public final String getGovernmentIdNumber()
    {
        return governmentIdNumber;
    }

    /**
     * Sets the government ID number.
     */
    public final void setGovernmentIdNumber(String value)
    {
        governmentIdNumber = value;
    }

    /**
     * Gets the hobbies.
     */
    public final String getHobbies()
    {
        return hobbies;
    }

    /**
     * Sets the hobbies.
     */
    public final void setHobbies(String value)
    {
        hobbies = value;
    }

    /**
     * Gets the URL of the contact's web page.
     */
    public final String getHtml()
    {
        return html;
    }

    /**
     * Sets the URL of the contact's web page.
     */
    public final void setHtml(String value)
    {
        html = value;
    }

    /**
     * Gets the instant messaging address.
     */
    public final String getInstantMessagingAddress()
    {
        return instantMessagingAddress;
    }

    /**
     * Sets the instant messaging address.
     */
    public final void setInstantMessagingAddress(String value)
    {
        instantMessagingAddress = value;
    }

    /**
     * Gets the language.
     */
    public final String getLanguage()
    {
        return language;
    }

    /**
     * Sets the language.
     */
    public final void setLanguage(String value)
    {
        language = value;
    }

    /**
     * Gets the location.
     */
    public final String getLocation()
    {
        return location;
    }

    /**
     * Sets the location.
     */
    public final void setLocation(String value)
    {
        location = value;
    }

    /**
     * Gets the notes; they are the body of the message.
     */
    public final String getNotes()
    {
        return notes;
    }

    /**
     * Sets the notes.
     */
    public final void setNotes(String value)
    {
        notes = value;
    }

    /**
     * Gets the form of the notes: 0 plain text, 1 HTML, 2 RTF.
     */
    public final int getNotesFormat()
    {
        return notesFormat;
    }

    /**
     * Sets the form of the notes: 0 plain text, 1 HTML, 2 RTF.
     */
    public final void setNotesFormat(int value)
    {
        notesFormat = value;
    }

    /**
     * Gets the organizational ID number.
     */
    public final String getOrganizationalIdNumber()
    {
        return organizationalIdNumber;
    }

    /**
     * Sets the organizational ID number.
     */
    public final void setOrganizationalIdNumber(String value)
    {
        organizationalIdNumber = value;
    }

    /**
     * Gets the personal home page.
     */
    public final String getPersonalHomePage()
    {
        return personalHomePage;
    }

    /**
     * Sets the personal home page.
     */
    public final void setPersonalHomePage(String value)
    {
        personalHomePage = value;
    }

    /**
     * Gets the name of the person who referred the contact.
     */
    public final String getReferredByName()
    {
        return referredByName;
    }

    /**
     * Sets the name of the person who referred the contact.
     */
    public final void setReferredByName(String value)
    {
        referredByName = value;
    }

    /**
     * Gets the name of the spouse.
     */
    public final String getSpouseName()
    {
        return spouseName;
    }

    /**
     * Sets the name of the spouse.
     */
    public final void setSpouseName(String value)
    {
        spouseName = value;
    }

    /**
     * Saves the properties to the message; the notes are written by the contact as the body.
     */
    final void saveToMessage(MapiMessage message)
    {
        // Adding 1 turns an 8-bit string tag (type 001E) into the Unicode one (001F). For example,
        // 0x3A00001E becomes 0x3A00001F when the store accepts Unicode.
        long uc = message.isStoreUnicodeOk() ? 1L : 0L;
        MapiPropertyWriter.setStringProperty(0x3A00001EL + uc, account, message);
        MapiPropertyWriter.setStringProperty(0x3A51001EL + uc, businessHomePage, message);
        MapiPropertyWriter.setStringProperty(0x3A49001EL + uc, computerNetworkName, message);
        MapiPropertyWriter.setStringProperty(0x3A4A001EL + uc, customerId, message);
        MapiPropertyWriter.setStringProperty(0x3A4C001EL + uc, ftpSite, message);
        MapiPropertyWriter.setStringProperty(0x3A07001EL + uc, governmentIdNumber, message);
        MapiPropertyWriter.setStringProperty(0x3A43001EL + uc, hobbies, message);
        MapiPropertyWriter.setStringProperty(0x3A0C001EL + uc, language, message);
        MapiPropertyWriter.setStringProperty(0x3A0D001EL + uc, location, message);
        MapiPropertyWriter.setStringProperty(0x3A10001EL + uc, organizationalIdNumber, message);
        MapiPropertyWriter.setStringProperty(0x3A50001EL + uc, personalHomePage, message);
        MapiPropertyWriter.setStringProperty(0x3A48001EL + uc, spouseName, message);
        writeNamed(freeBusyLocation, 0x80D8, message);
        writeNamed(html, 0x802B, message);
        writeNamed(instantMessagingAddress, 0x8062, message);
        writeNamed(referredByName, 0x800E, message);
        // 0 (Unspecified) is not written, so no gender property is added.
        if (gender != 0)
        {
            message.setProperty(MapiProperty.createMapiPropertyFromLong(0x3A4D0002L, gender));
        }
        // An empty array writes nothing, the same as null.
        if (children != null && children.length > 0)
        {
            List<Object> names = new List<Object>();
            for (String child : children)
            {
                names.addItem(child);
            }
            message.setProperty(new MapiProperty(0x3A58101EL + uc, names));
        }
    }

    /**
     * Adds NOTE, URL;HOME and URL;WORK, X-MS-INTERESTS, X-MS-SPOUSE, X-MS-CHILD, X-MS-IMADDRESS
     * and X-GENDER lines for the values that are set.
     */
    final void writeTo(VCard vcard)
    {
        // The check comes first because add returns null for empty text, and setting the encoding
        // on that null would fail.
        if (!StringUtil.isNullOrEmpty(notes))
        {
            VCardProperty note = add(vcard, "NOTE", null, notes);
            note.setValueEncoding(VCardProperty.QUOTED_PRINTABLE);
        }
        add(vcard, "URL", "HOME", personalHomePage);
        add(vcard, "URL", "WORK", businessHomePage);
        add(vcard, "X-MS-INTERESTS", null, hobbies);
        add(vcard, "X-MS-SPOUSE", null, spouseName);
        // Each child becomes its own X-MS-CHILD line; empty names are skipped by add.
        if (children != null)
        {
            for (String child : children)
            {
                add(vcard, "X-MS-CHILD", null, child);
            }
        }
        add(vcard, "X-MS-IMADDRESS", null, instantMessagingAddress);
        // Unspecified and any other value write no X-GENDER line.
        if (gender == MapiContactGender.Male || gender == MapiContactGender.Female)
        {
            add(vcard, "X-GENDER", null, gender == MapiContactGender.Male ? "Male" : "Female");
        }
    }

    /**
     * Returns null and adds nothing when the value is null or empty. A non-null type becomes the
     * only parameter.
     */
    private static VCardProperty add(VCard vcard, String name, String type, String value)
    {
        if (StringUtil.isNullOrEmpty(value))
        {
            return null;
        }
        VCardProperty property = new VCardProperty();
        property.setName(name);
        if (type != null)
        {
            property.setParameters(new String[] {type});
        }
        property.setValue(value);
        vcard.addItem(property);
        return property;
    }

    /**
     * The value is written as a named property of the propertySetIdC set; null or empty writes
     * nothing.
     */
    private static void writeNamed(String value, int id, MapiMessage message)
    {
        if (!StringUtil.isNullOrEmpty(value))
        {
            message.setNamedStringProperty(value, id, OleClassIds.propertySetIdC);
        }
    }

    /**
     * Returns the value passed in when no name is present. Later names take precedence over
     * earlier ones.
     */
    private static String last(VCard vcard, String[] names, String value)
    {
        for (String name : names)
        {
            if (vcard.contains(name))
            {
                value = vcard.get(name).getValue();
            }
        }
        return value;
    }

    private static String read(MapiPropertyCollection properties, long tag)
    {
        return properties.containsKey(tag) ? properties.get_Item(tag).getString() : null;
    }
}
