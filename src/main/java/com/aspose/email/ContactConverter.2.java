package com.aspose.email;

import com.aspose.email.internal.regex.RegexUtil;
import com.aspose.email.internal.strings.Environment;
import com.aspose.email.internal.strings.IntegerUtil;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.types.Operators;
import com.aspose.email.internal.types.StringSwitchMap;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.Stream;

// Converts a contact held as a Contact, MapiContact, VCard, ContactRecord or property list
// into the other forms.
class ContactConverter {
    /**
     * Selects which source field is read by toStream and toVCard: 0 contact, 2 contactItems, 3
     * mapiContact, 4 sourceVCard, 6 contactEntry. 1 throws NotImplementedException, and any other
     * value throws an out-of-range exception.
     */
    protected int flags;
    protected Iterable<PropertyParameter> contactItems;
    protected Contact contact;
    protected MapiContact mapiContact;
    protected VCard sourceVCard;
    protected ContactRecord contactEntry;

    /**
     * Every switch in this class compares against the position of a string in this table.
     * Reordering or inserting entries therefore changes the meaning of every case number below.
     */
    private static final StringSwitchMap categoryCodes;

    /**
     * Copies one e-mail entry from the cursor into the MAPI message. The element's local name
     * picks which of the three e-mail property slots (1, 2 or 3) is written.
     */
    private void setEmailProperties(final NodeCursor newItem, MapiMessage item) {
        // Check email type
        PidLidPropertyDescriptor emailAddress = null;
        PidLidPropertyDescriptor displayName = null;
        PidLidPropertyDescriptor addressType = null;
        PidLidPropertyDescriptor entryId = null;

        switch (categoryCodes.indexOf(newItem.getLocalName())) {
            case 30:
                emailAddress = KnownPropertyList.EMAIL_1_EMAIL_ADDRESS;
                displayName = KnownPropertyList.EMAIL_1_DISPLAY_NAME;
                addressType = KnownPropertyList.EMAIL_1_ADDRESS_TYPE;
                entryId = KnownPropertyList.EMAIL_1_ORIGINAL_ENTRY_ID;
                break;
            case 31:
                emailAddress = KnownPropertyList.EMAIL_2_EMAIL_ADDRESS;
                displayName = KnownPropertyList.EMAIL_2_DISPLAY_NAME;
                addressType = KnownPropertyList.EMAIL_2_ADDRESS_TYPE;
                entryId = KnownPropertyList.EMAIL_2_ORIGINAL_ENTRY_ID;
                break;
            case 32:
                emailAddress = KnownPropertyList.EMAIL_3_EMAIL_ADDRESS;
                displayName = KnownPropertyList.EMAIL_3_DISPLAY_NAME;
                addressType = KnownPropertyList.EMAIL_3_ADDRESS_TYPE;
                entryId = KnownPropertyList.EMAIL_3_ORIGINAL_ENTRY_ID;
                break;
        }

        // Parse email parameters
        while (newItem.moveNext() && newItem.getDepth() == 2) {
            if (newItem.getNodeType() == XmlNodeType.Element && newItem.getAttributeCount() > 0) {
                String addrType = null;
                String dispName = null;
                String emailAddr = null;

                // Table entry 85 maps to "SMTP" and any other value maps to "EX". Without the
                // attribute, addrType stays null, so neither the address type nor the entry ID is
                // written.
                if (newItem.moveToAttribute("OPFContactEmailAddressType")) {
                    switch (categoryCodes.indexOf(newItem.getValue())) {
                        case 85:
                            addrType = "SMTP";
                            break;
                        default:
                            addrType = "EX";
                            break;
                    }
                }

                if (newItem.moveToAttribute("OPFContactEmailAddressName"))
                    dispName = newItem.getValue();
                if (newItem.moveToAttribute("OPFContactEmailAddressAddress"))
                    emailAddr = newItem.getValue();

                // An element without an address attribute contributes nothing, even if it has a
                // name or type.
                if (emailAddr != null) {
                    // add to mapi message
                    item.setProperty(emailAddress, emailAddr);
                    // The display name falls back to the address itself, so the slot's display
                    // name is always set alongside the address.
                    if (dispName == null)
                        dispName = emailAddr;

                    item.setProperty(displayName, dispName);
                    if (addrType != null) {
                        item.setProperty(addressType, addrType);
                        if (dispName == null)
                            dispName = emailAddr;

                        // The original entry ID is built from address, display name and type
                        // together. It is only produced when a type attribute was present.
                        item.setProperty(entryId, MapiPropertyWriter.buildTnefStream(emailAddr, dispName, addrType));
                    }
                }
            }
        }
    }

    /**
     * Serializes whichever source flags selects, converting it to a Contact first where needed.
     * The MAPI contact is the only source written through the XML writer.
     */
    Stream toStream() {
        switch (flags) {
            case 0:
                return writeContact(contact);
            case 1:
                throw new NotImplementedException();
            case 2:
                return writeContact(loadContact(contactItems));
            case 3:
                return writeContactXml(mapiContact);
            case 4:
                return writeContact(createContact(sourceVCard));
            case 6:
                return writeContact(createContactFromRecord(contactEntry));
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", flags);
        }
    }

    /**
     * With flags 4, the source VCard object itself is returned rather than a new one.
     */
    VCard toVCard() {
        switch (flags) {
            case 0:
                return contactToVCard(contact);
            case 1:
                throw new NotImplementedException();
            case 2:
                return contactToVCard(loadContact(contactItems));
            case 3:
                return toVCard(mapiContact);
            case 4:
                return sourceVCard;
            case 6:
                return contactToVCard(createContactFromRecord(contactEntry));
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", flags);
        }
    }

    protected final VCard contactToVCard(final Contact contact) {
        VCard vCard = new VCard();
        VCardProperty property = new VCardProperty();
        // This follows the vCard N component order: family, given, additional, prefix, suffix. N
        // is added even when every part is empty.
        String[] n = {
                contact.getSurname(), contact.getGivenName(), contact.getMiddleName(), contact.getPrefix(),
                contact.getSuffix()
        };

        property.setName("N");
        property.setValue(VCardProperty.joinValues(n));
        vCard.put(property.getName(), property);

        if (!StringUtil.isNullOrEmpty(contact.getDisplayName())) {
            property = new VCardProperty();
            property.setName("FN");
            property.setValue(contact.getDisplayName());
            vCard.put(property.getName(), property);
        }
        if (!StringUtil.isNullOrEmpty(contact.getNickname())) {
            property = new VCardProperty();
            property.setName("NICKNAME");
            property.setValue(contact.getNickname());
            vCard.put(property.getName(), property);
        }

        if (!StringUtil.isNullOrEmpty(contact.getNotes())) {
            property = new VCardProperty();
            property.setName("NOTE");

            // Only the platform newline sequence is turned into the two-character escape "\n". Any
            // other line-break form in the notes passes through unchanged.
            property.setValue(StringUtil.replace(contact.getNotes(), Environment.getNewLine(), "\\n"));
            vCard.put(property.getName(), property);
        }

        // Joins company and department as "company;department" and strips trailing semicolons. For
        // example, "A" with an empty department gives "A;", which becomes "A". An empty company
        // with department "B" keeps ";B", so the department stays in the second component. When
        // both are empty the result is "", and no ORG is added.
        String organname = RegexUtil
                .replace(StringUtil.format("{0};{1}",
                        new Object[]{contact.getCompanyName(), contact.getDepartmentName()}), ";+$",
                        StringUtil.EMPTY);
        if (!StringUtil.isNullOrEmpty(organname)) {
            property = new VCardProperty();
            property.setName("ORG");
            property.setValue(organname);
            vCard.put(property.getName(), property);
        }

        if (!StringUtil.isNullOrEmpty(contact.getJobTitle())) {
            property = new VCardProperty();
            property.setName("TITLE");
            property.setValue(contact.getJobTitle());
            vCard.addItem(property);
        }

        if (contact.getPhoto() != null) {
            VCardPhoto photo = new VCardPhoto();
            photo.setPhotoType(MapiContactPhoto.toVCardPhotoType(contact.getPhoto().getPhotoImageFormat()));
            photo.setValueLocation(0);
            photo.setData(Operators.castTo(Array.boxing(contact.getPhoto().getData())
                    .deepClone(), byte[].class));
            vCard.addItem(photo.toProperty("PHOTO"));
        }

        if (!StringUtil.isNullOrEmpty(contact.getHobbies())) {
            property = new VCardProperty();
            property.setName("X-MS-INTERESTS");
            property.setValue(contact.getHobbies());
            vCard.addItem(property);
        }

        if (!StringUtil.isNullOrEmpty(contact.getLanguage())) {
            property = new VCardProperty();
            property.setName("LANG");
            property.setValue(contact.getLanguage());
            vCard.addItem(property);
        }

        if (!StringUtil.isNullOrEmpty(contact.getProfession())) {
            property = new VCardProperty();
            property.setName("ROLE");
            property.setValue(contact.getProfession());
            vCard.addItem(property);
        }

        if (!StringUtil.isNullOrEmpty(contact.getFileAs())) {
            property = new VCardProperty();
            property.setName("X-EVOLUTION-FILE-AS");
            property.setValue(contact.getFileAs());
            vCard.addItem(property);
        }

        // A category with no matching case leaves the e-mail without a TYPE parameter.
        for (int i = 0; i < contact.getEmailAddresses().size(); i++) {
            EmailAddress email = contact.getEmailAddresses().get_Item(i);
            List<String> otherrams = new List<String>();

            switch (categoryCodes.indexOf(email.getCategory().getValue())) {
                case 86:
                    otherrams.addItem("TYPE=HOME");
                    break;
                case 87:
                    otherrams.addItem("TYPE=WORK");
                    break;
                case 88:
                    otherrams.addItem("TYPE=X-EMAIL1");
                    break;
                case 89:
                    otherrams.addItem("TYPE=X-EMAIL2");
                    break;
                case 90:
                    otherrams.addItem("TYPE=X-EMAIL3");
                    break;
            }

            // PREF carries the 1-based position in the contact's list. A preferred third address
            // gets "PREF=3".
            if (email.getPrefered())
                otherrams.addItem(StringUtil.concat(new String[]{"PREF=", IntegerUtil.toString(i + 1)}));

            property = new VCardProperty();
            property.setName("EMAIL");
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            property.setValue(email.getAddress());
            vCard.addItem(property);
        }

        // Types with a standard vCard TEL type use "TEL". The others use "X-MS-TEL". A category
        // with no match stays "TEL" with no type.
        for (int i = 0; i < contact.getPhoneNumbers().size(); i++) {
            PhoneNumber phone = contact.getPhoneNumbers().get_Item(i);
            List<String> otherrams = new List<String>();
            String propertyName = "TEL";

            switch (categoryCodes.indexOf(phone.getCategory().getValue())) {
                case 86:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=HOME");
                    break;
                case 87:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=WORK");
                    break;
                case 91:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=FAX");
                    break;
                case 92:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=HOME,FAX");
                    break;
                case 93:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=WORK,FAX");
                    break;
                case 94:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=ISDN");
                    break;
                case 95:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=CELL");
                    break;
                case 96:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=PAGER");
                    break;
                case 97:
                    propertyName = "TEL";
                    otherrams.addItem("TYPE=CAR");
                    break;
                case 98:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=ASSISTANT");
                    break;
                case 99:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=CALLBACK");
                    break;
                case 100:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=COMPANY");
                    break;
                case 101:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=RADIO");
                    break;
                case 102:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=TELEX");
                    break;
                case 103:
                    propertyName = "X-MS-TEL";
                    otherrams.addItem("TYPE=TTY/TDD");
                    break;
            }

            // Unlike e-mail, a preferred phone gets a separate "TYPE=PREF" parameter rather than a
            // numbered PREF.
            if (phone.getPrefered())
                otherrams.addItem("TYPE=PREF");

            property = new VCardProperty();
            property.setName(propertyName);
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            property.setValue(phone.getNumber());
            vCard.addItem(property);
        }

        for (int i = 0; i < contact.getPhysicalAddresses().size(); i++) {
            PostalAddress address = contact.getPhysicalAddresses().get_Item(i);
            // ADR component order: post office box, extended address (always empty here), street,
            // city, region, postal code, country.
            String pobox = VCardProperty
                    .joinValues(new String[]{address.getPostOfficeBox(), StringUtil.EMPTY, address.getStreet(), address.getCity()
                            , address.getStateOrProvince(), address.getPostalCode(), address.getCountry()});

            List<String> otherrams = new List<String>();

            switch (categoryCodes.indexOf(address.getCategory().getValue())) {
                case 86:
                    otherrams.addItem("TYPE=HOME");
                    break;
                case 87:
                    otherrams.addItem("TYPE=WORK");
                    break;
                // Any category other than home or work becomes POSTAL, so every ADR carries
                // exactly one type besides an optional PREF.
                default:
                    otherrams.addItem("TYPE=POSTAL");
                    break;
            }

            if (address.getPrefered())
                otherrams.addItem("TYPE=PREF");

            property = new VCardProperty();
            property.setName("ADR");
            property.setValue(pobox);
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            vCard.addItem(property);
            // LABEL repeats the ADR's structured value and parameters under a different name.
            VCardProperty label = VCardProperty.copy(property);
            label.setName("LABEL");
            vCard.addItem(label);
        }

        for (int i = 0; i < contact.getUrls().size(); i++) {
            Url url = contact.getUrls().get_Item(i);
            List<String> otherrams = new List<String>();

            switch (categoryCodes.indexOf(url.getCategory().getValue())) {
                case 86:
                    otherrams.addItem("TYPE=HOME");
                    break;
                case 87:
                    otherrams.addItem("TYPE=WORK");
                    break;
            }

            property = new VCardProperty();
            property.setName("URL");
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            property.setValue(url.getHref());
            vCard.addItem(property);
        }

        // Persons whose category has no matching case are dropped from the vCard.
        for (int i = 0; i < contact.getAssociatedPersons().size(); i++) {
            String propertyName = null;
            AssociatedPerson person = contact.getAssociatedPersons().get_Item(i);

            switch (categoryCodes.indexOf(person.getCategory().getValue())) {
                case 98:
                    propertyName = "X-MS-ASSISTANT";
                    break;
                case 104:
                    propertyName = "X-MS-SPOUSE";
                    break;
                case 105:
                    propertyName = "X-MS-MANAGER";
                    break;
                case 106:
                    propertyName = "X-MS-CHILD";
                    break;
            }

            if (!StringUtil.isNullOrEmpty(propertyName)) {
                property = new VCardProperty();
                property.setName(propertyName);
                property.setValue(person.getName());
                vCard.addItem(property);
            }
        }

        // Only anniversary and birthday categories are written. The date is formatted as eight
        // digits (year, month, day), and any time of day is dropped.
        for (int i = 0; i < contact.getEvents().size(); i++) {
            String propertyName = null;
            CustomerEvent cevent = contact.getEvents().get_Item(i);

            switch (categoryCodes.indexOf(cevent.getCategory().getValue())) {
                case 115:
                    propertyName = "X-MS-ANNIVERSARY";
                    break;
                case 116:
                    propertyName = "BDAY";
                    break;
            }

            if (!StringUtil.isNullOrEmpty(propertyName)) {
                property = new VCardProperty();
                property.setName(propertyName);
                property.setValue(cevent.getDateTime().toString("yyyyMMdd"));
                vCard.addItem(property);
            }
        }

        for (int i = 0; i < contact.getInstantMessengers().size(); i++) {
            InstantMessengerAddress address = contact.getInstantMessengers().get_Item(i);
            property = new VCardProperty();
            property.setName("X-MS-IMADDRESS");
            property.setValue(address.getAddress());

            List<String> otherrams = new List<String>();

            // A category with no matching case writes the IM address without a TYPE parameter.
            switch (categoryCodes.indexOf(address.getCategory().getValue())) {
                case 117:
                    otherrams.addItem("TYPE=X-IM1");
                    break;
                case 118:
                    otherrams.addItem("TYPE=X-IM2");
                    break;
                case 119:
                    otherrams.addItem("TYPE=X-IM3");
                    break;
                case 120:
                    otherrams.addItem("TYPE=X-AIM");
                    break;
                case 121:
                    otherrams.addItem("TYPE=X-GOOGLETALK");
                    break;
                case 122:
                    otherrams.addItem("TYPE=X-ICQ");
                    break;
                case 123:
                    otherrams.addItem("TYPE=X-JABBER");
                    break;
                case 124:
                    otherrams.addItem("TYPE=X-MSN");
                    break;
                case 125:
                    otherrams.addItem("TYPE=X-QQ");
                    break;
                case 126:
                    otherrams.addItem("TYPE=X-SKYPE");
                    break;
                case 127:
                    otherrams.addItem("TYPE=X-YAHOO");
                    break;
            }
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            vCard.addItem(property);
        }

        return vCard;
    }

}
