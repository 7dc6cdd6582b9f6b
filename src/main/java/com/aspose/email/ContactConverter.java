package com.aspose.email;
import com.aspose.email.internal.strings.StringSwitchMap;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.Stream;

/**
 * Converts one contact between representations: Contact, MapiContact, vCard, a property list, a
 * ContactRecord and an XML cursor. Each constructor stores a single source and sets flags to say
 * which field holds it. The getters then convert from that source on demand.
 */
class ContactConverter {

    /**
     * Gets the contact.
     *
     * @return The contact.
     */
    Contact getContact() {
        // Dispatches on the source recorded in flags. For 2, 3, 4 and 6 the conversion runs again
        // on every call, because nothing stores the result. Any value without a case here ends in
        // AsposeArgumentOutOfRangeException.
        switch (flags) {
            case 0:
                return this.contact;
            case 1:
                throw new NotImplementedException();
            case 2:
                return this.loadContact(this.contactItems);
            case 3:
                return this.convertContact(this.mapiContact);
            case 4:
                return this.createContact(this.sourceVCard);
            case 6:
                return this.createContactFromRecord(this.contactEntry);
            case 7:
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", Integer.valueOf(this.flags));
        }
    }

    /**
     * Gets the MAPI contact.
     *
     * @return The MAPI contact.
     */
    MapiContact getMapiContact() {
        // Uses the same flags values as getContact. Only flag 3 returns the stored object itself.
        // Every other source is converted afresh on each call.
        switch (this.flags) {
            case 0:
                return toMapiContact(this.contact);
            case 1:
                throw new NotImplementedException();
            case 2:
                return buildContactFromProperties(this.contactItems);
            case 3:
                return this.mapiContact;
            case 4:
                return buildContactFromVCard(this.sourceVCard);
            case 6:
                return buildContactFromRecord(this.contactEntry);
            case 7:
                return (MapiContact) readMessage().toMapiMessageItem();
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", Integer.valueOf(this.flags));
        }
    }

    /**
     * Only an XML cursor source (flags 7) can produce a plain MapiMessage; any other flags value
     * throws. The result is null when the cursor is null or is not positioned on a root "contact"
     * element.
     */
    MapiMessage getMapiMessage() {
        switch (this.flags) {
            case 7:
                return readMessage();
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Builds a contact message from the cursor's current element and its descendants. The cursor
     * must already sit on an element named exactly "contact" at depth 0; otherwise null is
     * returned and the cursor is not moved.
     */
    private MapiMessage readMessage() {
        if (this.xmlReader == null) {
            return null;
        }
        // The name check is case-sensitive. A wrapper element or a cursor positioned below the
        // root is rejected, not searched.
        if (this.xmlReader.getNodeType() != XmlNodeType.Element || this.xmlReader.getDepth() != 0 ||
                !"contact".equals(this.xmlReader.getName())) {
            return null;
        }
        MapiMessage message = new MapiMessage(1);
        // Marks the message as a contact whatever children follow. A "contact" element with no
        // children still yields a message with only this property set.
        message.setProperty(KnownPropertyList.MESSAGE_CLASS, "IPM.Contact");
        // Reading stops at the first node that returns to depth 0, or at the end of input. The
        // cursor is consumed and left past the contact, so a second call on the same converter
        // reads from there and not from the start.
        while (this.xmlReader.moveNext() && this.xmlReader.getDepth() > 0) {
            // Text, whitespace and end nodes are skipped; only element names are matched. Unknown
            // element names fall to the default case and are ignored, so their children are still
            // visited by this loop.
            if (this.xmlReader.getNodeType() != XmlNodeType.Element) continue;
            // case labels are indexes into categoryCodes
            switch (ContactConverter.categoryCodes.indexOf(this.xmlReader.getName())) {
                case 4: // OPFContactCopyAnniversary
                    message.setProperty(KnownPropertyList.WEDDING_ANNIVERSARY, MapiValueConverter.getDateTime(this.xmlReader).Clone());
                    break;
                case 5: // OPFContactCopyAssistantPhone
                    message.setProperty(KnownPropertyList.ASSISTANT_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 8: // OPFContactCopyBusinessFax
                    message.setProperty(KnownPropertyList.BUSINESS_FAX_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 9: // OPFContactCopyBusinessHomePage
                    message.setProperty(KnownPropertyList.BUSINESS_HOME_PAGE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 10: // OPFContactCopyBusinessPhone2
                    message.setProperty(KnownPropertyList.BUSINESS_2_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 14: // OPFContactCopyBirthday
                    message.setProperty(KnownPropertyList.BIRTHDAY, MapiValueConverter.getDateTime(this.xmlReader).Clone());
                    break;
                case 15: // OPFContactCopyBusinessCity
                    // These business address parts are written through a numeric property tag with
                    // MapiPropertyWriter rather than a KnownPropertyList entry. Changing the
                    // number changes which property receives the value.
                    MapiPropertyWriter.setStringProperty(975634463L, MapiValueConverter.getString(this.xmlReader), message);
                    break;
                case 16: // OPFContactCopyBusinessCompany
                    message.setProperty(KnownPropertyList.COMPANY_NAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 18: // OPFContactCopyCellPhone
                    message.setProperty(KnownPropertyList.MOBILE_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 19: // OPFContactCopyBusinessCountry
                    MapiPropertyWriter.setStringProperty(975568927L, MapiValueConverter.getString(this.xmlReader), message);
                    break;
                case 20: // OPFContactCopyBusinessDepartment
                    message.setProperty(KnownPropertyList.DEPARTMENT_NAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 21: // OPFContactCopyBusinessOffice
                    message.setProperty(KnownPropertyList.OFFICE_LOCATION, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 22: // OPFContactCopyBusinessState
                    MapiPropertyWriter.setStringProperty(975699999L, MapiValueConverter.getString(this.xmlReader), message);
                    break;
                case 23: // OPFContactCopyBusinessStreetAddress
                    MapiPropertyWriter.setStringProperty(975765535L, MapiValueConverter.getString(this.xmlReader), message);
                    break;
                case 24: // OPFContactCopyBusinessTitle
                    message.setProperty(KnownPropertyList.TITLE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 25: // OPFContactCopyBusinessZip
                    MapiPropertyWriter.setStringProperty(975831071L, MapiValueConverter.getString(this.xmlReader), message);
                    break;
                case 29: { // OPFContactCopyDisplayName
                    // The same text fills both the display name and the subject, so the contact
                    // also shows a title wherever the subject is listed.
                    String displayName = MapiValueConverter.getString(this.xmlReader);
                    message.setProperty(KnownPropertyList.DISPLAY_NAME, displayName);
                    message.setProperty(KnownPropertyList.TAG_SUBJECT, displayName);
                    break;
                }
                // All three e-mail list elements share one handler. The handler receives the
                // cursor itself, so it reads the element's content from the cursor.
                case 30: // OPFContactCopyEmailAddressList
                case 31: // OPFContactCopyEmailAddressList1
                case 32: // OPFContactCopyEmailAddressList2
                    setEmailProperties(this.xmlReader, message);
                    break;
                case 33: // OPFContactCopyFirstName
                    message.setProperty(KnownPropertyList.GIVEN_NAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 34: // OPFContactCopyLastName
                    message.setProperty(KnownPropertyList.SURNAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 35: { // OPFContactCopyModDate
                    DateTime dt = MapiValueConverter.getDateTime(this.xmlReader).Clone();
                    // DateTime.MinValue is treated as "no date", and the modification time is then
                    // left unset. Any other value, including very early real dates, is stored.
                    if (DateTime.op_Inequality(dt, DateTime.MinValue)) {
                        message.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, dt.Clone());
                    }
                    break;
                }
                case 36: // OPFContactCopyNotes
                    // Notes become the message body instead of a named property.
                    message.setBodyContent(MapiValueConverter.getString(this.xmlReader), 1);
                    break;
                case 41: // OPFContactCopyHomeCity
                    message.setProperty(KnownPropertyList.HOME_ADDRESS_CITY, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 42: // OPFContactCopyHomeCountry
                    message.setProperty(KnownPropertyList.HOME_ADDRESS_COUNTRY, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 43: // OPFContactCopyHomeState
                    message.setProperty(KnownPropertyList.HOME_ADDRESS_STATE_OR_PROVINCE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 44: // OPFContactCopyHomeStreetAddress
                    message.setProperty(KnownPropertyList.HOME_ADDRESS_STREET, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 45: // OPFContactCopyHomeZip
                    message.setProperty(KnownPropertyList.HOME_ADDRESS_POSTAL_CODE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 61: // OPFContactCopyHomeFax
                    message.setProperty(KnownPropertyList.HOME_FAX_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 62: // OPFContactCopyHomePhone
                    message.setProperty(KnownPropertyList.HOME_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 63: // OPFContactCopyHomePhone2
                    message.setProperty(KnownPropertyList.HOME_2_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 66: // OPFContactCopyMiddleName
                    message.setProperty(KnownPropertyList.MIDDLE_NAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 67: // OPFContactCopyNickName
                    message.setProperty(KnownPropertyList.NICKNAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 68: // OPFContactCopyOtherCity
                    message.setProperty(KnownPropertyList.OTHER_ADDRESS_CITY, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 69: // OPFContactCopyOtherCountry
                    message.setProperty(KnownPropertyList.OTHER_ADDRESS_COUNTRY, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 71: // OPFContactCopyOtherPhone
                    message.setProperty(KnownPropertyList.OTHER_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 72: // OPFContactCopyOtherState
                    message.setProperty(KnownPropertyList.OTHER_ADDRESS_STATE_OR_PROVINCE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 73: // OPFContactCopyOtherStreetAddress
                    message.setProperty(KnownPropertyList.OTHER_ADDRESS_STREET, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 74: // OPFContactCopyOtherZip
                    message.setProperty(KnownPropertyList.OTHER_ADDRESS_POSTAL_CODE, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 75: // OPFContactCopyPager
                    message.setProperty(KnownPropertyList.PAGER_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 76: // OPFContactCopyRadioPhone
                    message.setProperty(KnownPropertyList.RADIO_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 78: // OPFContactCopySpousesName
                    message.setProperty(KnownPropertyList.SPOUSE_NAME, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 79: // OPFContactCopyTitle
                    message.setProperty(KnownPropertyList.DISPLAY_NAME_PREFIX, MapiValueConverter.getString(this.xmlReader));
                    break;
                case 84: // OPFContactMainPhone
                    message.setProperty(KnownPropertyList.COMPANY_MAIN_TELEPHONE_NUMBER, MapiValueConverter.getString(this.xmlReader));
                    break;
                // Indexes with no case here, and names missing from categoryCodes, add nothing to
                // the message. A repeated element overwrites the value set by an earlier one,
                // because setProperty replaces the property.
                default:
                    break;
            }
        }
        return message;
    }

    /**
     * Source selector: 0 contact, 2 contactItems, 3 mapiContact, 4 sourceVCard, 6 contactEntry, 7
     * xmlReader. Only the field named by the current value is expected to be set. The no-argument
     * constructor leaves it at 0 with contact still null.
     */
    protected int flags;
    protected Iterable<PropertyParameter> contactItems;
    protected Contact contact;
    protected MapiContact mapiContact;
    protected VCard sourceVCard;
    protected ContactRecord contactEntry;
    private static final Dictionary<ParameterKey, Long> keyIdCache = new Dictionary<ParameterKey, Long>();
    protected NodeCursor xmlReader = null;
    static {
        // Runs once when the class loads, before any converter instance exists.
        initPropertyMap();
    }

    /**
     * Initializes a new instance of the ContactConverter class.
     */
    public ContactConverter() {
    }

    /**
     * Initializes a new instance of the ContactConverter class.
     *
     * @param contact The contact to use when converting from one representation to another.
     */
    public ContactConverter(Contact contact) {
        // Rejecting null here means flags 0 always pairs with a non-null contact for this
        // constructor.
        if (contact == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        this.flags = 0;
        this.contact = contact;
    }

    /**
     * Initializes a new instance of the ContactConverter class.
     *
     * @param vCardStream A stream containing the vCard to use when converting from one representation to another.
     */
    public ContactConverter(Stream vCardStream) {
        // The vCard is parsed here, in the constructor. Read or parse errors therefore surface at
        // construction, and the stream is not needed afterwards.
        if (vCardStream == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        this.flags = 4;
        // Only the parsed VCard is kept. Later calls convert from it and never reread the stream.
        this.sourceVCard = VCardSerializer.readStream(vCardStream);
    }

    /**
     * Initializes a new instance of the ContactConverter class.
     *
     * @param mapiContact The MAPI contact to use when converting from one representation to another.
     */
    public ContactConverter(MapiContact mapiContact) {
        if (mapiContact == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        this.flags = 3;
        this.mapiContact = mapiContact;
    }

    /**
     * No null check, unlike the other constructors. A null cursor is accepted and makes
     * readMessage return null.
     */
    public ContactConverter(NodeCursor cursor) {
        this.flags = 7;
        this.xmlReader = cursor;
    }

    /**
     * The mapping of tag names to id codes.
     */
    private static final StringSwitchMap categoryCodes = new StringSwitchMap(
            "OPFContactCopyCategoryList",
            "OPFContactCopyPrimaryCategory",
            "OPFContactCopyDueDateTime",
            "OPFContactCopyStartDateTime",
            "OPFContactCopyAnniversary",
            "OPFContactCopyAssistantPhone",
            "OPFContactCopyAstrologySign",
            "OPFContactCopyBloodType",
            "OPFContactCopyBusinessFax",
            "OPFContactCopyBusinessHomePage",
            "OPFContactCopyBusinessPhone2",
            "OPFContactCanDelete",
            "OPFContactCanEdit",
            "OPFContactCopyAge",
            "OPFContactCopyBirthday",
            "OPFContactCopyBusinessCity",
            "OPFContactCopyBusinessCompany",
            "OPFContactCopyBusinessPhone",
            "OPFContactCopyCellPhone",
            "OPFContactCopyBusinessCountry",
            "OPFContactCopyBusinessDepartment",
            "OPFContactCopyBusinessOffice",
            "OPFContactCopyBusinessState",
            "OPFContactCopyBusinessStreetAddress",
            "OPFContactCopyBusinessTitle",
            "OPFContactCopyBusinessZip",
            "OPFContactCopyContactImage",
            "OPFContactCopyDefaultEmailAddress",
            "OPFContactCopyDefaultIMAddress",
            "OPFContactCopyDisplayName",
            "OPFContactCopyEmailAddressList",
            "OPFContactCopyEmailAddressList1",
            "OPFContactCopyEmailAddressList2",
            "OPFContactCopyFirstName",
            "OPFContactCopyLastName",
            "OPFContactCopyModDate",
            "OPFContactCopyNotes",
            "OPFContactCopyNotesPlain",
            "OPFContactGetFlagStatus",
            "OPFContactIsJapaneseContact",
            "OPFContactType",
            "OPFContactCopyHomeCity",
            "OPFContactCopyHomeCountry",
            "OPFContactCopyHomeState",
            "OPFContactCopyHomeStreetAddress",
            "OPFContactCopyHomeZip",
            "OPFContactCopyIMAddressList",
            "OPFContactCopyChildren",
            "OPFContactCopyCustom1Data",
            "OPFContactCopyCustom2Data",
            "OPFContactCopyCustom3Data",
            "OPFContactCopyCustom4Data",
            "OPFContactCopyCustom5Data",
            "OPFContactCopyCustomDate1",
            "OPFContactCopyCustomDate2",
            "OPFContactCopyCustomDate3",
            "OPFContactCopyCustomPhone1",
            "OPFContactCopyCustomPhone2",
            "OPFContactCopyCustomPhone3",
            "OPFContactCopyCustomPhone4",
            "OPFContactCopyFuriganaChildrensNames",
            "OPFContactCopyHomeFax",
            "OPFContactCopyHomePhone",
            "OPFContactCopyHomePhone2",
            "OPFContactCopyHomeWebPage",
            "OPFContactCopyInterests",
            "OPFContactCopyMiddleName",
            "OPFContactCopyNickName",
            "OPFContactCopyOtherCity",
            "OPFContactCopyOtherCountry",
            "OPFContactCopyOtherFax",
            "OPFContactCopyOtherPhone",
            "OPFContactCopyOtherState",
            "OPFContactCopyOtherStreetAddress",
            "OPFContactCopyOtherZip",
            "OPFContactCopyPager",
            "OPFContactCopyRadioPhone",
            "OPFContactCopySetNameSuffix",
            "OPFContactCopySpousesName",
            "OPFContactCopyTitle",
            "OPFContactCustomData5",
            "OPFContactCustomData6",
            "OPFContactCustomData7",
            "OPFContactCustomData8",
            "OPFContactMainPhone",
            "0",
            "Home",
            "Work",
            "Email1",
            "Email2",
            "Email3",
            "Fax",
            "HomeFax",
            "WorkFax",
            "Isdn",
            "Mobile",
            "Pager",
            "Car",
            "Assistant",
            "Callback",
            "Company",
            "Radio",
            "Telex",
            "TtyTdd",
            "Spouse",
            "Manager",
            "Child",
            "Brother",
            "DomesticPartner",
            "Friend",
            "Mother",
            "Parent",
            "ReferredBy",
            "Relative",
            "Sister",
            "Anniversary",
            "Birthday",
            "ImAddress1",
            "ImAddress2",
            "ImAddress3",
            "AIM",
            "GoogleTalk",
            "ICQ",
            "Jabber",
            "MSN",
            "QQ",
            "Skype",
            "Yahoo",
            "FN",
            "N",
            "NICKNAME",
            "X-EVOLUTION-FILE-AS",
            "NOTE",
            "X-INTERESTS",
            "X-MS-INTERESTS",
            "ORG",
            "TITLE",
            "X-KADDRESSBOOK-X-Profession",
            "ROLE",
            "PHOTO",
            "X-GENDER",
            "URL",
            "LANG",
            "BDAY",
            "X-KADDRESSBOOK-X-Anniversary",
            "X-EVOLUTION-ANNIVERSARY",
            "X-MS-ANNIVERSARY",
            "X-ANNIVERSARY",
            "X-ASSISTANT",
            "X-MS-ASSISTANT",
            "X-EVOLUTION-ASSISTANT",
            "X-KADDRESSBOOK-X-AssistantsName",
            "X-MANAGER",
            "X-MS-MANAGER",
            "X-EVOLUTION-MANAGER",
            "X-KADDRESSBOOK-X-ManagersName",
            "X-SPOUSE",
            "X-MS-SPOUSE",
            "X-EVOLUTION-SPOUSE",
            "X-KADDRESSBOOK-X-SpouseName",
            "X-MS-CHILD",
            "AGENT",
            "X-KADDRESSBOOK-X-IMAddress",
            "X-MS-IMADDRESS",
            "ADR",
            "EMAIL",
            "TEL",
            "WORK",
            "HOME",
            "X-IM1",
            "X-IM2",
            "X-IM3",
            "X-AIM",
            "X-GOOGLETALK",
            "X-ICQ",
            "X-JABBER",
            "X-MSN",
            "X-QQ",
            "X-SKYPE",
            "X-YAHOO",
            "PREF",
            "X-EMAIL1",
            "X-EMAIL2",
            "X-EMAIL3",
            "FAX",
            "CELL",
            "CAR",
            "ISDN",
            "PAGER",
            "MSG",
            "VOICE",
            "VIDEO",
            "BBC",
            "MODEM",
            "http://schemas.google.com/g/2005#work",
            "http://schemas.google.com/g/2005#mobile",
            "http://schemas.google.com/g/2005#home",
            "http://schemas.google.com/g/2005#pager",
            "http://schemas.google.com/g/2005#main",
            "http://schemas.google.com/g/2005#isdn",
            "http://schemas.google.com/g/2005#car",
            "http://schemas.google.com/g/2005#callback",
            "http://schemas.google.com/g/2005#other",
            "http://schemas.google.com/g/2005#assistant",
            "http://schemas.google.com/g/2005#ttytdd",
            "http://schemas.google.com/g/2005#companymain",
            "http://schemas.google.com/g/2005#telex",
            "http://schemas.google.com/g/2005#work_fax",
            "http://schemas.google.com/g/2005#home_fax",
            "profile",
            "work",
            "blog",
            "home",
            "home-page",
            "anniversary",
            "http://schemas.google.com/g/2005#aim",
            "http://schemas.google.com/g/2005#google_talk",
            "http://schemas.google.com/g/2005#icq",
            "http://schemas.google.com/g/2005#jabber",
            "http://schemas.google.com/g/2005#msn",
            "http://schemas.google.com/g/2005#qq",
            "http://schemas.google.com/g/2005#skype",
            "http://schemas.google.com/g/2005#yahoo",
            "assistant",
            "brother",
            "child",
            "domestic-partner",
            "domesticpartner",
            "father",
            "friend",
            "manager",
            "mother",
            "parent",
            "partner",
            "referred-by",
            "referredby",
            "relative",
            "sister",
            "spouse",
            "html",
            "text",
            "dav:",
            "urn:schemas:httpmail:",
            "urn:schemas:contacts:",
            "href",
            "contentclass",
            "textdescription",
            "email1",
            "email2",
            "email3",
            "fileas",
            "fileasid",
            "account",
            "businesshomepage",
            "cn",
            "customerid",
            "department",
            "ftpsite",
            "gender",
            "givenname",
            "governmentid",
            "hobbies",
            "initials",
            "language",
            "location",
            "mapurl",
            "middlename",
            "namesuffix",
            "nickname",
            "o",
            "personalhomepage",
            "personaltitle",
            "profession",
            "roomnumber",
            "secretarycn",
            "sn",
            "spousecn",
            "title",
            "weddinganniversary",
            "bday",
            "workaddress",
            "c",
            "co",
            "l",
            "postalcode",
            "postofficebox",
            "st",
            "street",
            "homecity",
            "homecountry",
            "homepostaladdress",
            "homepostalcode",
            "homepostofficebox",
            "homestate",
            "homestreet",
            "othercountrycode",
            "othercity",
            "othercountry",
            "otherpostaladdress",
            "otherpostalcode",
            "otherpostofficebox",
            "otherstate",
            "otherstreet",
            "othertelephone",
            "mailingcity",
            "mailingcountry",
            "mailingpostaladdress",
            "mailingpostalcode",
            "mailingpostofficebox",
            "mailingstate",
            "mailingstreet",
            "mailingaddressid",
            "authorig",
            "computernetworkname",
            "billinginformation",
            "dn",
            "employeenumber",
            "homelatitude",
            "homelongitude",
            "members",
            "proxyaddresses",
            "secretary",
            "secretaryurl",
            "sourceurl",
            "submissioncontlength",
            "unauthorig",
            "usercertificate",
            "hometimezone",
            "othertimezone",
            "childrensnames",
            "callbackphone",
            "facsimiletelephonenumber",
            "homefax",
            "homephone",
            "homephone2",
            "internationalisdnnumber",
            "mobile",
            "office2telephonenumber",
            "officetelephonenumber",
            "organizationmainphone",
            "otherfax",
            "othermobile",
            "otherpager",
            "pager",
            "secretaryphone",
            "telephonenumber",
            "telephonenumber2",
            "telexnumber",
            "ttytddphone",
            "Custom",
            "Primary",
            "Ftp",
            "ASSISTANT",
            "RADIO",
            "CALLBACK",
            "COMPANY",
            "TTY/TDD",
            "TELEX"
    );
}
