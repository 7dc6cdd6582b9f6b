package com.aspose.email;
import com.aspose.email.internal.core.Environment;
import com.aspose.email.internal.core.IntParser;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.encoding.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/// <summary>
///      Represents a VCC\VCF converter.
/// </summary>
class ContactConverter {
    private static final Dictionary<ParameterKey, Long> keyIdCache = new Dictionary<ParameterKey, Long>();
    protected int flags;
    protected MapiContact mapiContact;
    protected VCard sourceVCard;
    // maps upper-cased vCard type parameters to the codes used in the switches below
    private static final com.aspose.email.internal.runtime.StringSwitchMap categoryCodes;

    /// <summary>
    ///      Converts <see cref="com.aspose.email.VCard"/> to <see cref="com.aspose.email.MapiContact"/>
    /// </summary>
    /// <param name="vCard">The <see cref="com.aspose.email.VCard"/>instance to convert.</param>
    /// <returns>The result of conversion.</returns>
    private MapiContact toMapiContact(VCard vCard) {
        // get name data
        MapiContact contact = new MapiContact();
        // In most sections below, several vendor-specific properties are checked in a fixed order.
        // When more than one is present, the last one checked overwrites the others.
        MapiContactNamePropertySet namePropertySet = new MapiContactNamePropertySet();
        contact.setNameInfo(namePropertySet);

        {
            // parseValues splits N into components in the order surname, given, middle, prefix,
            // generation. Missing trailing components leave the matching fields unset, so "A;B"
            // sets only the surname and the given name.
            if (vCard.containsProperty("N")) {
                String[] nameData = VCardProperty.parseValues(vCard.getProperty("N").getValue());

                if (nameData.length > 0) {
                    namePropertySet.setSurname(nameData[0]);

                    if (nameData.length > 1) {
                        namePropertySet.setGivenName(nameData[1]);

                        if (nameData.length > 2) {
                            namePropertySet.setMiddleName(nameData[2]);

                            if (nameData.length > 3) {
                                namePropertySet.setDisplayNamePrefix(nameData[3]);

                                if (nameData.length > 4) {
                                    namePropertySet.setGeneration(nameData[4]);
                                }
                            }
                        }
                    }
                }
            }
        }

        MapiContactPersonalInfoPropertySet personalInfoPropertySet = new MapiContactPersonalInfoPropertySet();
        contact.setPersonalInfo(personalInfoPropertySet);

        {
            // hobbies
            if (vCard.containsProperty("X-INTERESTS")) {
                personalInfoPropertySet.setHobbies(vCard.getProperty("X-INTERESTS").getValue());
            }

            // When both are present, X-MS-INTERESTS overwrites X-INTERESTS.
            if (vCard.containsProperty("X-MS-INTERESTS")) {
                personalInfoPropertySet.setHobbies(vCard.getProperty("X-MS-INTERESTS").getValue());
            }

            // spouse name
            if (vCard.containsProperty("X-SPOUSE")) {
                personalInfoPropertySet.setSpouseName(vCard.getProperty("X-SPOUSE").getValue());
            }

            if (vCard.containsProperty("X-MS-SPOUSE")) {
                personalInfoPropertySet.setSpouseName(vCard.getProperty("X-MS-SPOUSE").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-SPOUSE")) {
                personalInfoPropertySet.setSpouseName(vCard.getProperty("X-EVOLUTION-SPOUSE").getValue());
            }

            // The KAddressBook spouse name is checked last and wins over the X-, X-MS- and
            // Evolution variants.
            if (vCard.containsProperty("X-KADDRESSBOOK-X-SpouseName")) {
                personalInfoPropertySet.setSpouseName(vCard.getProperty("X-KADDRESSBOOK-X-SpouseName").getValue());
            }

            // Notes
            if (vCard.containsProperty("NOTE")) {
                personalInfoPropertySet.setNotes(
                        StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(
                                StringUtil.replace(vCard.getProperty("NOTE").getValue(),
                                        "\\r", StringUtil.Empty), "\\n", Environment.getNewLine()), "\\.", "."), "\\,", ","),
                                "\\:", ":"), "\\;", ";"));
            }

            // instant messenger address
            if (vCard.containsProperty("X-MS-IMADDRESS")) {
                personalInfoPropertySet.setInstantMessagingAddress(vCard.getProperty("X-MS-IMADDRESS").getValue());
            }

            // KAddressBook
            if (vCard.containsProperty("X-KADDRESSBOOK-X-IMAddress")) {
                personalInfoPropertySet.setInstantMessagingAddress(vCard.getProperty("X-KADDRESSBOOK-X-IMAddress").getValue());
            }

            // X-GENDER
            if (vCard.containsProperty("X-GENDER")) {
                // Only "Male" gives Male. Every other value, including an empty one, gives Female.
                if (StringUtil.areEqual(vCard.getProperty("X-GENDER").getValue(), "Male", (short) 5)) {
                    personalInfoPropertySet.setGender(MapiContactGender.Male);
                } else {
                    personalInfoPropertySet.setGender(MapiContactGender.Female);
                }
            }
        }

        // Personal/Business Home Page
        {
            VCardProperty[] urlProps = vCard.getProperties("URL");

            if (urlProps != null) {
                for (VCardProperty prop : urlProps) {
                    // A URL with no parameter list is skipped entirely, so it never reaches the
                    // untyped fallback below.
                    if (prop.getParameters() != null) {
                        boolean foundBusiness = false;
                        boolean foundPersonal = false;

                        for (String attr : prop.getParameters()) {
                            if (!StringUtil.isNullOrEmpty(attr)) {
                                String[] typeParams;

                                // For a parameter starting with TYPE, the text after '=' is split
                                // on commas. With no '=', indexOf gives -1, so substring starts at
                                // 0 and the whole parameter becomes a single type. A bare
                                // parameter such as "WORK" is taken as one type.
                                if (StringUtil.startsWith(attr, "TYPE", (short) 5))
                                    typeParams = StringUtil.split(
                                            StringUtil.substring(attr, (StringUtil.indexOf(attr, "=") + 1)),
                                            ',');
                                else
                                    typeParams = new String[]{attr};

                                for (String t : typeParams) {
                                    // Only codes 167 and 168 matter for URLs. Any other type is
                                    // ignored here.
                                    switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                                        case 167:
                                            foundBusiness = true;
                                            break;

                                        case 168:
                                            foundPersonal = true;
                                            break;
                                    }
                                }
                            }
                        }

                        if (foundPersonal) {
                            personalInfoPropertySet.setPersonalHomePage(prop.getValue());
                        }

                        if (foundBusiness) {
                            personalInfoPropertySet.setBusinessHomePage(prop.getValue());
                        }

                        // A URL with no recognised type fills the business page first. Later
                        // untyped URLs go to the personal page, each overwriting the previous one.
                        if (!foundBusiness && !foundPersonal) {
                            if (StringUtil.isNullOrEmpty(personalInfoPropertySet.getBusinessHomePage())) {
                                personalInfoPropertySet.setBusinessHomePage(prop.getValue());
                            } else {
                                personalInfoPropertySet.setPersonalHomePage(prop.getValue());
                            }
                        }
                    }
                }
            }
        }

        // get professional data
        MapiContactProfessionalPropertySet professionalPropertySet = new MapiContactProfessionalPropertySet();
        contact.setProfessionalInfo(professionalPropertySet);

        // Title
        {
            if (vCard.containsProperty("TITLE")) {
                professionalPropertySet.setTitle(vCard.getProperty("TITLE").getValue());
            }
        }

        {
            // get company name
            if (vCard.containsProperty("ORG")) {
                // The first ORG component is the company and the second is the department. Further
                // components are ignored.
                String[] orgData = VCardProperty.parseValues(vCard.getProperty("ORG").getValue());

                if (orgData.length > 0) {
                    professionalPropertySet.setCompanyName(orgData[0]);

                    if (orgData.length > 1) {
                        professionalPropertySet.setDepartmentName(orgData[1]);
                    }
                }
            }

            // Manager's name
            if (vCard.containsProperty("X-MANAGER")) {
                professionalPropertySet.setManagerName(vCard.getProperty("X-MANAGER").getValue());
            }

            if (vCard.containsProperty("X-MS-MANAGER")) {
                professionalPropertySet.setManagerName(vCard.getProperty("X-MS-MANAGER").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-MANAGER")) {
                professionalPropertySet.setManagerName(vCard.getProperty("X-EVOLUTION-MANAGER").getValue());
            }

            if (vCard.containsProperty("X-KADDRESSBOOK-X-ManagersName")) {
                professionalPropertySet.setManagerName(vCard.getProperty("X-KADDRESSBOOK-X-ManagersName").getValue());
            }

            // Assistant's name
            if (vCard.containsProperty("X-ASSISTANT")) {
                professionalPropertySet.setAssistant(vCard.getProperty("X-ASSISTANT").getValue());
            }

            if (vCard.containsProperty("X-MS-ASSISTANT")) {
                professionalPropertySet.setAssistant(vCard.getProperty("X-MS-ASSISTANT").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-ASSISTANT")) {
                professionalPropertySet.setAssistant(vCard.getProperty("X-EVOLUTION-ASSISTANT").getValue());
            }

            if (vCard.containsProperty("X-KADDRESSBOOK-X-AssistantsName")) {
                professionalPropertySet.setAssistant(vCard.getProperty("X-KADDRESSBOOK-X-AssistantsName").getValue());
            }

            // Profession (KAddressBook)
            if (vCard.containsProperty("X-KADDRESSBOOK-X-Profession")) {
                professionalPropertySet.setProfession(vCard.getProperty("X-KADDRESSBOOK-X-Profession").getValue());
            }

            // ROLE is checked after the KAddressBook profession and overwrites it.
            if (vCard.containsProperty("ROLE")) {
                professionalPropertySet.setProfession(vCard.getProperty("ROLE").getValue());
            }
        }

        // get telephone data
        MapiContactTelephonePropertySet telePropertySet = new MapiContactTelephonePropertySet();
        contact.setTelephones(telePropertySet);

        {
            VCardProperty[] assProps = vCard.getProperties("TEL");

            if (assProps != null) {
                for (VCardProperty prop : assProps) {
                    List<String> typeParams = new List<String>();
                    boolean isFax = false;

                    // A TEL carrying FAX breaks out of this parameter loop, so its other types are
                    // never collected here. Such numbers are left to the fax pass over the same
                    // TEL properties further down.
                    for (String attr : prop.getParameters()) {
                        if (!StringUtil.isNullOrEmpty(attr)) {
                            if (StringUtil.startsWith(attr, "TYPE", (short) 5)) {
                                String[] tps = StringUtil.split(
                                        StringUtil.substring(attr, (StringUtil.indexOf(attr, "=") + 1)),
                                        ',');

                                for (String t : tps) {
                                    if (StringUtil.areEqual(t, "FAX", (short) 5)) {
                                        isFax = true;
                                        break;
                                    }
                                }

                                if (isFax) {
                                    break;
                                } else {
                                    typeParams.addRange(Array.toGenericList(tps));
                                    continue;
                                }
                            }

                            if (StringUtil.areEqual(attr, "FAX", (short) 5)) {
                                isFax = true;
                                break;
                            }

                            typeParams.addItem(attr);
                        }
                    }

                    if (!isFax) {
                        // A TEL with several recognised types is written to every matching slot,
                        // not just the first.
                        for (String t : typeParams) {
                            switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                                // Repeated types fill two slots. The first business number goes to
                                // Business and the second to Business2, and a third or later one
                                // overwrites Business2. Home numbers follow the same rule.
                                case 167:
                                    if (StringUtil.isNullOrEmpty(telePropertySet.getBusinessTelephoneNumber())) {
                                        telePropertySet.setBusinessTelephoneNumber(prop.getValue());
                                    } else {
                                        telePropertySet.setBusiness2TelephoneNumber(prop.getValue());
                                    }

                                    break;

                                case 168:
                                    if (StringUtil.isNullOrEmpty(telePropertySet.getHomeTelephoneNumber())) {
                                        telePropertySet.setHomeTelephoneNumber(prop.getValue());
                                    } else {
                                        telePropertySet.setHome2TelephoneNumber(prop.getValue());
                                    }

                                    break;

                                case 180:
                                    telePropertySet.setPrimaryTelephoneNumber(prop.getValue());
                                    break;

                                case 185:
                                    telePropertySet.setMobileTelephoneNumber(prop.getValue());
                                    break;

                                case 186:
                                    telePropertySet.setCarTelephoneNumber(prop.getValue());
                                    break;

                                case 187:
                                    telePropertySet.setIsdnNumber(prop.getValue());
                                    break;

                                case 188:
                                    telePropertySet.setPagerTelephoneNumber(prop.getValue());
                                    break;

                                case 189:
                                case 190:
                                case 191:
                                case 192:
                                case 193:
                                    telePropertySet.setOtherTelephoneNumber(prop.getValue());
                                    break;
                            }
                        }
                    }
                }
            }

            // MS-TEL
            assProps = vCard.getProperties("X-MS-TEL");

            if (assProps != null) {
                for (VCardProperty prop : assProps) {
                    List<String> typeParams = new List<String>();

                    for (String attr : prop.getParameters()) {
                        if (!StringUtil.isNullOrEmpty(attr)) {
                            if (StringUtil.startsWith(attr, "TYPE", (short) 5)) {
                                String[] tps = StringUtil.split(
                                        StringUtil.substring(attr, (StringUtil.indexOf(attr, "=") + 1)),
                                        ',');

                                typeParams.addRange(Array.toGenericList(tps));
                                continue;
                            }

                            typeParams.addItem(attr);
                        }
                    }

                    // X-MS-TEL has no FAX handling, and unlike TEL it does not treat a null
                    // parameter list as absent.
                    for (String t : typeParams) {
                        switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                            case 352:
                                telePropertySet.setAssistantTelephoneNumber(prop.getValue());
                                break;

                            case 353:
                                telePropertySet.setRadioTelephoneNumber(prop.getValue());
                                break;

                            case 354:
                                telePropertySet.setCallbackTelephoneNumber(prop.getValue());
                                break;

                            case 355:
                                telePropertySet.setCompanyMainTelephoneNumber(prop.getValue());
                                break;

                            case 356:
                                telePropertySet.setTtyTddPhoneNumber(prop.getValue());
                                break;
                            case 357:
                                telePropertySet.setTelexNumber(prop.getValue());
                                break;
                        }
                    }
                }
            }

            // Evolution type
            if (vCard.containsProperty("X-EVOLUTION-CALLBACK")) {
                telePropertySet.setCallbackTelephoneNumber(vCard.getProperty("X-EVOLUTION-CALLBACK").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-RADIO")) {
                telePropertySet.setRadioTelephoneNumber(vCard.getProperty("X-EVOLUTION-RADIO").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-TELEX")) {
                telePropertySet.setTelexNumber(vCard.getProperty("X-EVOLUTION-TELEX").getValue());
            }

            if (vCard.containsProperty("X-EVOLUTION-TTYTDD")) {
                telePropertySet.setTtyTddPhoneNumber(vCard.getProperty("X-EVOLUTION-TTYTDD").getValue());
            }
        }

        // get electronic address
        MapiContactElectronicAddressPropertySet elePropertySet = new MapiContactElectronicAddressPropertySet();
        contact.setElectronicAddresses(elePropertySet);

        {
            VCardProperty[] emails = vCard.getProperties("EMAIL");

            // Only the first three EMAIL properties are used, in document order. Any further ones
            // are ignored.
            if (emails.length > 0) {
                elePropertySet.setEmail1(new MapiContactElectronicAddress());
                elePropertySet.getEmail1().setEmailAddress(emails[0].getValue());

                if (emails.length > 1) {
                    elePropertySet.setEmail2(new MapiContactElectronicAddress());
                    elePropertySet.getEmail2().setEmailAddress(emails[1].getValue());

                    if (emails.length > 2) {
                        elePropertySet.setEmail3(new MapiContactElectronicAddress());
                        elePropertySet.getEmail3().setEmailAddress(emails[2].getValue());
                    }
                }
            }

            // fax
            VCardProperty[] faxProps = vCard.getProperties("TEL");

            if (faxProps != null) {
                for (VCardProperty prop : faxProps) {
                    List<String> typeParams = new List<String>();
                    boolean isFax = false;

                    // This fax pass does not stop at FAX. It keeps collecting every type, so
                    // "TYPE=WORK,FAX" still reaches the code that marks it as business.
                    for (String attr : prop.getParameters()) {
                        if (!StringUtil.isNullOrEmpty(attr)) {
                            if (StringUtil.startsWith(attr, "TYPE", (short) 5)) {
                                String[] tps = StringUtil.split(
                                        StringUtil.substring(attr, (StringUtil.indexOf(attr, "=") + 1)),
                                        ',');

                                for (String t : tps) {
                                    if (StringUtil.areEqual(t, "FAX", (short) 5)) {
                                        isFax = true;
                                        break;
                                    }
                                }

                                typeParams.addRange(Array.toGenericList(tps));
                                continue;
                            }

                            if (StringUtil.areEqual(attr, "FAX", (short) 5)) {
                                isFax = true;
                            }

                            typeParams.addItem(attr);
                        }
                    }

                    if (isFax) {
                        // Each matching type gets its own address object. A fax TEL whose types
                        // match none of 167, 168 or 180 is dropped.
                        for (String t : typeParams) {
                            MapiContactElectronicAddress address = new MapiContactElectronicAddress();
                            address.setFaxNumber(prop.getValue());
                            switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                                case 167:
                                    elePropertySet.setBusinessFax(address);
                                    break;

                                case 168:
                                    elePropertySet.setHomeFax(address);
                                    break;

                                case 180:
                                    elePropertySet.setPrimaryFax(address);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // get physical address
        MapiContactPhysicalAddressPropertySet physicalPropertySet = new MapiContactPhysicalAddressPropertySet();
        contact.setPhysicalAddresses(physicalPropertySet);
        // All three address slots start out as empty objects. This way the default-postal-address
        // step can mark any slot without a null check, even when no ADR targets it.
        physicalPropertySet.setWorkAddress(new MapiContactPhysicalAddress());
        physicalPropertySet.setHomeAddress(new MapiContactPhysicalAddress());
        physicalPropertySet.setOtherAddress(new MapiContactPhysicalAddress());

        {
            VCardProperty[] addrProps = vCard.getProperties("ADR");

            if (addrProps != null) {
                for (VCardProperty prop : addrProps) {
                    boolean isMailing = false;
                    boolean isWork = false;
                    boolean isHome = false;

                    if (prop.getParameters() != null) {
                        for (String attr : prop.getParameters()) {
                            if (!StringUtil.isNullOrEmpty(attr)) {
                                String[] typeParams;

                                if (StringUtil.startsWith(attr, "TYPE", (short) 5))
                                    typeParams = StringUtil.split(
                                            StringUtil.substring(attr, (StringUtil.indexOf(attr, "=") + 1)),
                                            ',');
                                else
                                    typeParams = new String[]{attr};

                                for (String t : typeParams) {
                                    // Code 180 marks the address as the mailing address but does
                                    // not choose a slot for it.
                                    switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                                        case 167:
                                            isWork = true;
                                            break;

                                        case 168:
                                            isHome = true;
                                            break;

                                        case 180:
                                            isMailing = true;
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // The mailing flag is set on every parsed address, so a later
                    // default-postal-address value can only add the flag, not remove it.
                    MapiContactPhysicalAddress address = MapiContactPhysicalAddress.parse(prop.getValue());
                    address.setMailingAddress(isMailing);

                    // An address typed both work and home is the same object in both slots.
                    // Changing the mailing flag on one slot also changes it on the other.
                    if (isWork) {
                        physicalPropertySet.setWorkAddress(address);
                    }

                    if (isHome) {
                        physicalPropertySet.setHomeAddress(address);
                    }

                    // Untyped addresses go to the other slot, and the last one seen wins.
                    if (!isWork && !isHome) {
                        physicalPropertySet.setOtherAddress(address);
                    }
                }
            }
        }

        // Default Postal Address
        {
            // This runs after ADR parsing, so it marks whichever address object ended up in the
            // slot. A value of 1 marks home, 2 marks work and 3 marks other. Text that does not
            // parse as an integer, or any other number, changes nothing. Flags already set from
            // ADR are never cleared here.
            if (vCard.containsProperty("X-MS-OL-DEFAULT-POSTAL-ADDRESS")) {
                int[] DefaultPostalAddress = new int[1];
                boolean IsDefaultPostalAddress = IntParser
                        .tryParse(vCard.getProperty("X-MS-OL-DEFAULT-POSTAL-ADDRESS").getValue(), DefaultPostalAddress);
                int DefaultPostalAddressType = DefaultPostalAddress[0];

                if (IsDefaultPostalAddress) {
                    switch (DefaultPostalAddressType) {
                        case 1:
                            physicalPropertySet.getHomeAddress().setMailingAddress(true);
                            break;

                        case 2:
                            physicalPropertySet.getWorkAddress().setMailingAddress(true);
                            break;

                        case 3:
                            physicalPropertySet.getOtherAddress().setMailingAddress(true);
                            break;
                    }
                }
            }
        }


        // get event data
        MapiContactEventPropertySet eventPropertySet = new MapiContactEventPropertySet();
        contact.setEvents(eventPropertySet);

        // get birthday
        DateTime bTemp = new DateTime();
        byte bdayParsed = 0;

        {
            if (vCard.containsProperty("BDAY")) {
                DateTime[] tempByRef1 = new DateTime[]{bTemp};


                // The flag is set only when the BDAY value parses, so an unparseable birthday
                // leaves the event unset.
                bdayParsed = (byte) ((vCard.getProperty("BDAY").tryGetDateTime(tempByRef1)) ? 1 : 0);
                bTemp = tempByRef1[0];
            }

            if (bdayParsed != 0) {
                eventPropertySet.setBirthdayInternal(bTemp.Clone());
            }
        }

        // get anniversary
        String anniversary = StringUtil.Empty;
        DateTime aTemp = new DateTime();

        {
            // X-ANNIVERSARY
            if (vCard.containsProperty("X-ANNIVERSARY")) {
                anniversary = vCard.getProperty("X-ANNIVERSARY").getValue();
            }

            if (vCard.containsProperty("X-MS-ANNIVERSARY")) {
                anniversary = vCard.getProperty("X-MS-ANNIVERSARY").getValue();
            }

            if (vCard.containsProperty("X-EVOLUTION-ANNIVERSARY")) {
                anniversary = vCard.getProperty("X-EVOLUTION-ANNIVERSARY").getValue();
            }

            // The KAddressBook anniversary is checked last and wins over the other three.
            if (vCard.containsProperty("X-KADDRESSBOOK-X-Anniversary")) {
                anniversary = vCard.getProperty("X-KADDRESSBOOK-X-Anniversary").getValue();
            }

            // parse the date, falling back to the compact yyyyMMdd form
            if (!StringUtil.isNullOrEmpty(anniversary)) {
                boolean parsed = false;

                DateTime[] tempByRef5 = new DateTime[]{aTemp};
                // A general date parse is tried first. If it fails, the compact form is tried,
                // where "20101231" means 31 December 2010. If both fail, no anniversary is set.
                parsed = DateTime.tryParse(anniversary, tempByRef5);
                aTemp = tempByRef5[0];

                if (parsed) {
                    eventPropertySet.setWeddingAnniversaryInternal(aTemp.Clone());
                } else {
                    DateTime[] tempByRef6 = new DateTime[]{aTemp};
                    parsed = DateTime.tryParseExact(anniversary, "yyyyMMdd", null, 0, tempByRef6);
                    aTemp = tempByRef6[0];


                    if (parsed) {
                        eventPropertySet.setWeddingAnniversaryInternal(aTemp.Clone());
                    }
                }
            }
        }

        // get photo
        if (vCard.containsProperty("PHOTO")) {
            VCardPhoto photo = new VCardPhoto(vCard.getProperty("PHOTO"));

            // Only photos whose value location is 0 are converted. All other photos are skipped.
            if (photo.getValueLocation() == 0) {
                byte[] byteimage = com.aspose.email.internal.runtime.Operators
                        .castTo(Array.boxing(photo.getData()).deepClone(), byte[].class);
                int type = mapAttachmentType(photo.getPhotoType());

                // When the declared photo type has no mapping, the type code is taken from the
                // image bytes instead.
                if (type == -1) {
                    type = MapiPropertyWriter.getImageTypeCode(byteimage);
                }

                contact.setPhoto(new MapiContactPhoto(byteimage, type));
            }
        }

        // get assistant data
        {
            if (vCard.containsProperty("AGENT")) {
                if (vCard.getProperty("AGENT").getValueType() == 0) {
                    // The embedded AGENT card is normalised to CRLF line breaks and its escaped
                    // semicolons are restored before it is parsed with the default encoding.
                    String val = StringUtil.replace(vCard.getProperty("AGENT").getValue(), "\n", "\r\n");
                    val = StringUtil.replace(val, "\\;", ";");

                    MemoryStream agentStream;
                    VCard agentVCard;

                    agentStream = new MemoryStream(MessageEncoder.getDefaultEncoding().getBytes(val));

                    // The stream is disposed in the finally block, so it is released even if
                    // parsing throws.
                    try {
                        agentVCard = VCardSerializer.readStreamWithEncoding(agentStream, MessageEncoder.getDefaultEncoding());
                    } finally {
                        if (agentStream != null) {
                            agentStream.dispose();
                        }
                    }

                    // The agent's FN and TEL are applied after every other source. They overwrite
                    // the assistant name and assistant number taken from the X- properties and
                    // X-MS-TEL.
                    if (agentVCard.containsProperty("FN")) {
                        contact.getProfessionalInfo().setAssistant(agentVCard.getProperty("FN").getValue());
                    }

                    if (agentVCard.containsProperty("TEL")) {
                        contact.getTelephones().setAssistantTelephoneNumber(agentVCard.getProperty("TEL").getValue());
                    }
                }
            }
        }

        // set message class and other message field required to faithfully represent IMapiMessageItem
        {
            // This must stay last because it reads the notes and the display name, which are only
            // filled in by the steps above.
            contact.setsIMapiMessageItemMembers("IPM.Contact", contact.getPersonalInfo().getNotes(),
                    contact.getNameInfo().getDisplayName());
        }

        return contact;
    }
}
