/*
 * Converts one contact held in a single source form into the other contact forms. The sources are
 * a Contact, a MapiContact, a vCard, WebDAV property parameters, a ContactRecord, or an XML cursor
 * on a contact element; the targets are Contact, MapiContact, MapiMessage, vCard and a WebDAV
 * propertyupdate document. Each constructor stores its source together with an integer code in
 * flags. The accessors getContact, getMapiContact, getMapiMessage, toStream and toVCard switch on
 * that code and route through private builders such as createContact, loadContact, convertContact,
 * toMapiContact and writeContact. Nearly every category decision looks a string up in the static
 * categoryCodes table and switches on the position it finds, so a case label like 86 or 87 stands
 * for the table's Home or Work entry. A second static table, keyIdCache, is filled once when the
 * class loads and maps WebDAV name and namespace pairs to MAPI property tags.
 */
package com.aspose.email;
import com.aspose.email.internal.core.Environment;
import com.aspose.email.internal.lang.Convert;
import com.aspose.email.internal.lang.IntParser;
import com.aspose.email.internal.lang.NumberConverter;
import com.aspose.email.internal.lang.NumberParser;
import com.aspose.email.internal.lang.ShortUtil;
import com.aspose.email.internal.regex.RegexUtil;
import com.aspose.email.internal.strings.StringSwitchMap;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.types.Operators;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * Holds one source object, selected by flags: 0 uses contact, 2 contactItems, 3 mapiContact, 4
 * sourceVCard, 6 contactEntry and 7 xmlReader. The constructors shown set codes 0, 4, 3 and 7;
 * codes 2 and 6 depend on the protected fields being assigned directly. When the source already
 * has the requested type, an accessor returns the stored object. Otherwise it converts again on
 * every call, so results are not cached between calls.
 */
class ContactConverter {

    /**
     * Gets the contact.
     *
     * @return The contact.
     */
    Contact getContact() {
        // Returns the stored Contact for flag 0 and otherwise builds a new one from the stored
        // source. Flag 1 is unsupported. Flag 7 (cursor input) falls through to the out-of-range
        // error, so a cursor source can only be read through getMapiContact or getMapiMessage. A
        // converter made with the no-argument constructor keeps the default flags of 0 and a null
        // contact, so this returns null for it.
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
        // Mirrors getContact but targets MapiContact. Flag 3 hands back the stored instance, and
        // flags 0 and 4 go through the two toMapiContact overloads. Flag 2 maps the WebDAV
        // parameter list through buildContactFromProperties, flag 6 uses buildContactFromRecord,
        // and flag 7 parses the cursor into a MapiMessage and converts that message.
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
                return toMapiContact(this.sourceVCard);
            case 6:
                return buildContactFromRecord(this.contactEntry);
            case 7:
                // readMessage advances the shared cursor, so a second call starts from wherever
                // the first one stopped and does not rebuild the same contact.
                return (MapiContact) readMessage().toMapiMessageItem();
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", Integer.valueOf(this.flags));
        }
    }

    MapiMessage getMapiMessage() {
        // Only a cursor-backed converter (flag 7) can produce a raw MapiMessage. Every other
        // source raises NotImplementedException instead of converting through MapiContact.
        switch (this.flags) {
            case 7:
                return readMessage();
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Builds an IPM.Contact MapiMessage from the element under the cursor and maps each recognised
     * child element to one MAPI property or to the body. It returns null when there is no cursor,
     * or when the cursor is not on a depth-0 element named contact, so callers must position the
     * cursor first. The cursor is consumed as reading goes on and is left past the contact's
     * children.
     */
    private MapiMessage readMessage() {
        if (this.xmlReader == null) {
            return null;
        }
        // Depth 0 requires the contact element to be at the cursor's top level. A contact nested
        // deeper, or a cursor already moved onto one of its children, is rejected with null rather
        // than read in part.
        if (this.xmlReader.getNodeType() != XmlNodeType.Element || this.xmlReader.getDepth() != 0 ||
                !"contact".equals(this.xmlReader.getName())) {
            return null;
        }
        MapiMessage message = new MapiMessage(1);
        message.setProperty(KnownPropertyList.MESSAGE_CLASS, "IPM.Contact");
        // Walks every node below the contact element and stops at the first node back at depth 0
        // or at the end of input. Non-element nodes are skipped by the next check. Element names
        // that no case handles are ignored, so unknown fields are dropped without error.
        while (this.xmlReader.moveNext() && this.xmlReader.getDepth() > 0) {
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
                    // Several business-address fields are written through
                    // MapiPropertyWriter.setStringProperty with a raw numeric tag instead of a
                    // KnownPropertyList descriptor. The country, state, street and zip cases below
                    // follow the same pattern.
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
                // The text read once is stored both as the display name and as the subject, so
                // after reading the two properties always hold the same value.
                case 29: { // OPFContactCopyDisplayName
                    String displayName = MapiValueConverter.getString(this.xmlReader);
                    message.setProperty(KnownPropertyList.DISPLAY_NAME, displayName);
                    message.setProperty(KnownPropertyList.TAG_SUBJECT, displayName);
                    break;
                }
                // The three list elements share one handler. setEmailProperties reads the
                // element's local name again to decide whether the first, second or third e-mail
                // slot is filled, and it moves the cursor through the list's child entries by
                // itself.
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
                    // A modification date equal to DateTime.MinValue is treated as absent, and
                    // LAST_MODIFICATION_TIME then stays unset instead of holding the minimum date.
                    if (DateTime.op_Inequality(dt, DateTime.MinValue)) {
                        message.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, dt.Clone());
                    }
                    break;
                }
                case 36: // OPFContactCopyNotes
                    // Notes go into the message body with format code 1 rather than into a named
                    // property, so a reader must look in the body for them.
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
                default:
                    break;
            }
        }
        // The message is returned even when no recognised child was found; it then carries only
        // the IPM.Contact message class.
        return message;
    }

    /**
     * Code that tells which source field is populated; the class comment lists which code goes
     * with which field. The field is protected and not final, so a subclass can set codes 2 and 6
     * together with the field that goes with each.
     */
    protected int flags;
    /**
     * WebDAV property parameters used when flags is 2. loadContact reads them directly, and
     * buildContactFromProperties reads them through toPropertyCollection.
     */
    protected Iterable<PropertyParameter> contactItems;
    protected Contact contact;
    protected MapiContact mapiContact;
    /**
     * Parsed once in the stream constructor. The converter keeps only the parsed card, not the
     * stream, so later calls never touch the stream again.
     */
    protected VCard sourceVCard;
    protected ContactRecord contactEntry;
    /**
     * Maps a pair of property name and namespace to a MAPI property tag, whose low 16 bits
     * addNamedProperty uses to choose how the text value is parsed. The map is static, shared by
     * all instances, and filled by initPropertyMap when the class loads.
     */
    private static final Dictionary<ParameterKey, Long> keyIdCache = new Dictionary<ParameterKey, Long>();
    /**
     * Cursor over contact XML, used only when flags is 7. It stays null otherwise, and readMessage
     * then returns null.
     */
    protected NodeCursor xmlReader = null;
    static {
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
        // A null contact is rejected at once; otherwise getContact for flag 0 would return null
        // and the other conversions would fail later inside their builders.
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
        if (vCardStream == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        // The vCard is parsed eagerly, so reading errors surface here in the constructor and no
        // later accessor depends on the stream.
        this.flags = 4;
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

    public ContactConverter(NodeCursor cursor) {
        // No null check is made here. A null cursor is accepted and later makes readMessage, and
        // therefore getMapiMessage, return null.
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


    /**
     * Fills one e-mail slot of the message from the entries of an e-mail list element. The slot is
     * chosen by the list element's own local name: list, list1 and list2 select slots 1, 2 and 3.
     * Entries are read while the cursor stays at depth 2, which is directly under the list element
     * when the contact sits at depth 0. The method returns with the cursor on the first node
     * outside that level.
     */
    private void setEmailProperties(final NodeCursor newItem, MapiMessage item) {
        // Check email type
        PidLidPropertyDescriptor emailAddress = null;
        PidLidPropertyDescriptor displayName = null;
        PidLidPropertyDescriptor addressType = null;
        PidLidPropertyDescriptor entryId = null;

        // Positions 30, 31 and 32 of categoryCodes are the three e-mail list names. This picks the
        // four property descriptors for the matching slot and reuses them for every entry in the
        // list.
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

                if (newItem.moveToAttribute("OPFContactEmailAddressType")) {
                    // A type attribute whose value equals position 85 of categoryCodes, the string
                    // "0", is stored as SMTP, and any other value becomes EX. Without a type
                    // attribute addrType stays null, and no entry id is built below.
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

                // Nothing is written for an entry without an address attribute, even when it names
                // a display name or a type. When the name attribute is missing, the address text
                // is used as the display name as well.
                if (emailAddr != null) {
                    // add to mapi message
                    item.setProperty(emailAddress, emailAddr);
                    if (dispName == null)
                        dispName = emailAddr;

                    item.setProperty(displayName, dispName);
                    if (addrType != null) {
                        item.setProperty(addressType, addrType);
                        if (dispName == null)
                            dispName = emailAddr;

                        // The entry id is a TNEF stream built from the address, display name and
                        // type. It is produced only when all three are known, which here means an
                        // address and a type attribute were both present.
                        item.setProperty(entryId, MapiPropertyWriter.buildTnefStream(emailAddr, dispName, addrType));
                    }
                }
            }
        }
    }

    /**
     * Serialises the source as a WebDAV propertyupdate document. A MapiContact source is written
     * directly by writeContactXml. Every other supported source is first turned into a Contact and
     * written by writeContact, so the two paths emit somewhat different element sets. Flag 7 is
     * not handled and raises the out-of-range error.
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
     * Returns a vCard for the source. For flag 4 it is the very VCard parsed in the constructor,
     * so changes the caller makes to it are seen by later calls on this converter.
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

    /**
     * Builds a vCard from a Contact in a fixed order: name, formatted name, nickname, note,
     * organisation, title, photo and the other single-valued fields, then one property per e-mail,
     * phone, address, URL, associated person, event and instant-messenger entry. List categories
     * are matched by their position in categoryCodes. E-mail, phone, address, URL and IM entries
     * with an unmapped category are still written with a default or no type, while persons and
     * events with an unmapped category are dropped.
     */
    protected final VCard contactToVCard(final Contact contact) {
        VCard vCard = new VCard();
        VCardProperty property = new VCardProperty();
        // N always gets five components in vCard order (surname, given, middle, prefix, suffix),
        // even when all are empty. Unlike FN and NICKNAME, N is written unconditionally.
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

            // Platform line breaks become a backslash followed by n, because a vCard value must
            // stay on one line. createContact and toMapiContact(VCard) turn that escape back into
            // a line break.
            property.setValue(StringUtil.replace(contact.getNotes(), Environment.getNewLine(), "\\n"));
            vCard.put(property.getName(), property);
        }

        // ORG joins company and department with a semicolon and then strips trailing semicolons.
        // For example, company A with an empty department gives "A;" and then "A", while company A
        // with department B stays "A;B". When both are empty the result is empty and ORG is
        // omitted.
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

        // The photo bytes are deep-cloned into the VCardPhoto. Value location 0 is the same code
        // that toMapiContact(VCard) requires before it reads photo bytes back out of a card.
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

        // E-mail categories at positions 86 to 90 (Home, Work, Email1, Email2, Email3) become TYPE
        // parameters. Any other category yields an EMAIL line without a type.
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

            // PREF carries the one-based list position; a preferred address at index 2, for
            // example, is written with PREF=3.
            if (email.getPrefered())
                otherrams.addItem(StringUtil.concat(new String[]{"PREF=", IntParser.toString(i + 1)}));

            property = new VCardProperty();
            property.setName("EMAIL");
            property.setParameters((String[]) otherrams.toArray(new String[0]));
            property.setValue(email.getAddress());
            vCard.addItem(property);
        }

        // Phone categories at position 86, position 87 and positions 91 to 97 (Home, Work, the
        // three fax kinds, Isdn, Mobile, Pager, Car) become standard TEL types. Assistant,
        // Callback, Company, Radio, Telex and TtyTdd (positions 98 to 103) are written as
        // X-MS-TEL, which toMapiContact(VCard) reads in its own X-MS-TEL pass.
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

            // For phones a preferred entry gets an extra TYPE=PREF parameter, unlike e-mails,
            // which carry PREF with a position number.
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
            // ADR components follow vCard order: post office box, extended address (always written
            // empty here), street, city, region, postal code and country. createContact reads the
            // same positions back and skips position 1.
            String pobox = VCardProperty
                    .joinValues(new String[]{address.getPostOfficeBox(), StringUtil.EMPTY, address.getStreet(), address.getCity()
                            , address.getStateOrProvince(), address.getPostalCode(), address.getCountry()});

            List<String> otherrams = new List<String>();

            // Home and Work addresses get their own type, and every other category, Custom
            // included, is written as TYPE=POSTAL.
            switch (categoryCodes.indexOf(address.getCategory().getValue())) {
                case 86:
                    otherrams.addItem("TYPE=HOME");
                    break;
                case 87:
                    otherrams.addItem("TYPE=WORK");
                    break;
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
            // After each ADR a LABEL with the same value and parameters is added, so every address
            // appears twice in the card.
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

        // Only Assistant, Spouse, Manager and Child (positions 98, 104, 105 and 106) have a vCard
        // property name. Persons of any other category, such as ReferredBy, leave propertyName
        // null and are not written.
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

        // Anniversary and Birthday (positions 115 and 116) are written as yyyyMMdd dates, which
        // drops the time of day; events of any other category are skipped.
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

        // Each instant-messenger address becomes X-MS-IMADDRESS with a TYPE taken from positions
        // 117 to 127 (ImAddress1 to ImAddress3 and the named services). createContact maps these
        // TYPE tokens back through positions 169 to 179.
        for (int i = 0; i < contact.getInstantMessengers().size(); i++) {
            InstantMessengerAddress address = contact.getInstantMessengers().get_Item(i);
            property = new VCardProperty();
            property.setName("X-MS-IMADDRESS");
            property.setValue(address.getAddress());

            List<String> otherrams = new List<String>();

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


    // Creates Contact from VCard
    protected final Contact createContact(VCard vCard) {
        // Rebuilds a Contact from a parsed vCard one property at a time. Each property name is
        // upper-cased and the switch runs on its position in categoryCodes, 128 to 166. A repeated
        // single-valued property overwrites the earlier one. URL, BDAY, anniversaries, persons,
        // IM, ADR, EMAIL and TEL each append a new entry on every occurrence. Properties with
        // names not listed are ignored.
        Contact contact = new Contact();
        for (VCardProperty stdProperty : vCard) {
            switch (categoryCodes.getCode(StringUtil.toUpperInvariant(stdProperty.getName()))) {
                case 128:
                    contact.setDisplayName(stdProperty.getValue());
                    break;

                case 129: {
                    // N is split into up to five components. A shorter N leaves the remaining name
                    // parts unset; "S;G", for example, sets only the surname and the given name.
                    String[] fields = VCardProperty.splitValues(stdProperty.getValue());
                    if (fields.length > 0)
                        contact.setSurname(fields[0]);
                    if (fields.length > 1)
                        contact.setGivenName(fields[1]);
                    if (fields.length > 2)
                        contact.setMiddleName(fields[2]);
                    if (fields.length > 3)
                        contact.setPrefix(fields[3]);
                    if (fields.length > 4)
                        contact.setSuffix(fields[4]);
                    break;
                }

                case 130:
                    contact.setNickname(stdProperty.getValue());
                    break;

                case 131:
                    contact.setFileAs(stdProperty.getValue());
                    break;

                // Escapes are undone in a fixed order. Escaped r sequences are removed first, an
                // escaped n becomes a platform line break, and then the escaped dot, comma, colon
                // and semicolon lose their backslash. This reverses the newline escaping that
                // contactToVCard applies.
                case 132:
                    // Unescape the note text
                    contact.setNotes(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(stdProperty.getValue(), "\\r", StringUtil.EMPTY), "\\n",
                            Environment.getNewLine()), "\\.", "."), "\\,", ","), "\\:", ":"), "\\;", ";"));
                    break;

                // Both interests property names feed the same hobbies field, so whichever appears
                // later in the card is kept.
                case 134:
                case 133:
                    contact.setHobbies(stdProperty.getValue());
                    break;

                // ORG is split into components: the first becomes the company, the second the
                // department, and any further components are ignored.
                case 135: {
                    String[] companies = VCardProperty.splitValues(stdProperty.getValue());
                    if (companies.length > 0)
                        contact.setCompanyName(companies[0]);
                    if (companies.length > 1)
                        contact.setDepartmentName(companies[1]);
                    break;
                }
                case 136:
                    contact.setJobTitle(stdProperty.getValue());
                    break;
                // ROLE and the profession extension both set the profession, so a card with both
                // keeps the later one.
                case 138:
                case 137:
                    contact.setProfession(stdProperty.getValue());
                    break;

                case 139:
                    contact.setPhoto(MapiContactPhoto.fromVCardPhoto(new VCardPhoto(stdProperty)));
                    break;

                case 140:
                    // Gender becomes 2 only when the value equals "Male" under comparison mode 5.
                    // Any other text, an empty value included, gives 1.
                    contact.setGender(StringUtil.areEqual(stdProperty.getValue(), "Male", (short) 5) ? 2 : 1);
                    break;

                // Each URL becomes a new Url entry. A parameter is either a TYPE list, cut after
                // the first '=' and split on commas, or a single bare token. A WORK token selects
                // the work category and HOME the home-page category, the last matching token
                // winning. With no match the entry keeps the Url default category.
                case 141: {
                    Url url = new Url();
                    url.setHref(stdProperty.getValue());
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        url.setCategory(UrlCategory.getWork());
                                        break;
                                    case 168:
                                        url.setCategory(UrlCategory.getHomePage());
                                        break;
                                }
                            }
                        }
                    }

                    contact.getUrls().add(url);
                }
                break;

                case 142:
                    contact.setLanguage(stdProperty.getValue());
                    break;

                // BDAY is tried with the general date parser first, and only when that fails with
                // the exact yyyyMMdd pattern. A compact value such as 19800115 is therefore read
                // as 15 January 1980 by the fallback if the general parser rejects it. The
                // birthday event is added even when both attempts fail, and it then carries
                // whatever value the failed parse left.
                case 143: {
                    DateTime birthday = new DateTime();
                    DateTime[] parsed = {birthday};
                    boolean bdayUnparsable = !DateTime.tryParse(stdProperty.getValue(), parsed);
                    parsed[0].CloneTo(birthday);
                    if (bdayUnparsable) {
                        parsed[0] = birthday;
                        DateTime.tryParseExact(stdProperty.getValue(), "yyyyMMdd", null, 0, parsed);
                        parsed[0].CloneTo(birthday);
                    }

                    CustomerEvent cb = new CustomerEvent();
                    cb.setDateTime(birthday.Clone());
                    cb.setCategory(EventCategory.getBirthday());
                    contact.getEvents().add(cb);
                }
                break;

                // All four anniversary spellings share the parsing used for BDAY, including the
                // yyyyMMdd fallback. Each occurrence adds a separate anniversary event.
                case 144:
                case 145:
                case 146:
                case 147: {
                    DateTime birthday = new DateTime();
                    DateTime[] parsed = {birthday};
                    boolean bdayUnparsable = !DateTime.tryParse(stdProperty.getValue(), parsed);
                    parsed[0].CloneTo(birthday);
                    if (bdayUnparsable) {
                        parsed[0] = birthday;
                        DateTime.tryParseExact(stdProperty.getValue(), "yyyyMMdd", null, 0, parsed);
                        parsed[0].CloneTo(birthday);
                    }

                    CustomerEvent cb = new CustomerEvent();
                    cb.setDateTime(birthday.Clone());
                    cb.setCategory(EventCategory.getAnniversary());
                    contact.getEvents().add(cb);
                }
                break;

                // All four assistant spellings add an AssociatedPerson with the assistant
                // category, so a card that carries two spellings yields two assistant entries. The
                // manager and spouse groups below work the same way.
                case 149:
                case 148:
                case 150:
                case 151: {
                    AssociatedPerson assistant = new AssociatedPerson();
                    assistant.setName(stdProperty.getValue());
                    assistant.setCategory(AssociatedPersonCategory.getAssistant());
                    contact.getAssociatedPersons().add(assistant);
                }
                break;

                case 154:
                case 153:
                case 152:
                case 155: {
                    AssociatedPerson boss = new AssociatedPerson();
                    boss.setName(stdProperty.getValue());
                    boss.setCategory(AssociatedPersonCategory.getManager());
                    contact.getAssociatedPersons().add(boss);
                }
                break;

                case 157:
                case 158:
                case 156:
                case 159:
                {
                    AssociatedPerson spouse = new AssociatedPerson();
                    spouse.setName(stdProperty.getValue());
                    spouse.setCategory(AssociatedPersonCategory.getSpouse());
                    contact.getAssociatedPersons().add(spouse);
                }
                break;

                case 160: {
                    AssociatedPerson child = new AssociatedPerson();
                    child.setName(stdProperty.getValue());
                    child.setCategory(AssociatedPersonCategory.getChild());
                    contact.getAssociatedPersons().add(child);
                }
                break;

                // Only value type 0 is parsed; AGENT properties of any other value type are left
                // unused. Bare LF line ends become CRLF and escaped semicolons are restored, so
                // that VCardSerializer can read the nested text as a card of its own.
                case 161:
                    // The value holds an embedded vCard of the assistant
                    if (stdProperty.getValueType() == 0)
                    {
                        String assistantVcard = StringUtil.replace(StringUtil.replace(stdProperty.getValue(), "\n", "\r\n"), "\\;", ";");
                        // The nested card is decoded with the same MessageEncoder instance that
                        // produced its bytes, so encoding and decoding agree.
                        VCard assistantVCard = VCardSerializer.readStreamWithEncoding(
                                new MemoryStream(MessageEncoder.getInstance().getBytes(assistantVcard)), MessageEncoder.getInstance());
                        // Only the first FN and the first TEL of the nested card are used: FN
                        // becomes an assistant person and TEL an assistant phone number. Either
                        // one may be present without the other.
                        if (assistantVCard.contains("FN")) {
                            AssociatedPerson assistant = new AssociatedPerson();
                            assistant.setName(assistantVCard.getProperty("FN").getValue());
                            assistant.setCategory(AssociatedPersonCategory.getAssistant());
                            contact.getAssociatedPersons().add(assistant);
                        }

                        if (assistantVCard.contains("TEL")) {
                            PhoneNumber tel = new PhoneNumber();
                            tel.setNumber(assistantVCard.getProperty("TEL").getValue());
                            tel.setCategory(PhoneNumberCategory.getAssistant());
                            contact.getPhoneNumbers().add(tel);
                        }
                    }
                    break;

                // Both IM property names create one InstantMessengerAddress each. Every token that
                // is not a recognised messenger type sets a Custom category named after the token,
                // and the last token decides. TYPE=X-IM1,HOME, for example, first sets ImAddress1
                // and then ends with Custom "HOME".
                case 162:
                case 163: {
                    InstantMessengerAddress im = new InstantMessengerAddress();
                    im.setAddress(stdProperty.getValue());
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 172:
                                        im.setCategory(InstantMessengerCategory.getAIM());
                                        break;
                                    case 173:
                                        im.setCategory(InstantMessengerCategory.getGoogleTalk());
                                        break;
                                    case 174:
                                        im.setCategory(InstantMessengerCategory.getICQ());
                                        break;
                                    case 175:
                                        im.setCategory(InstantMessengerCategory.getJabber());
                                        break;
                                    case 176:
                                        im.setCategory(InstantMessengerCategory.getMSN());
                                        break;
                                    case 177:
                                        im.setCategory(InstantMessengerCategory.getQQ());
                                        break;
                                    case 178:
                                        im.setCategory(InstantMessengerCategory.getSkype());
                                        break;
                                    case 179:
                                        im.setCategory(InstantMessengerCategory.getYahoo());
                                        break;
                                    case 169:
                                        im.setCategory(InstantMessengerCategory.getImAddress1());
                                        break;
                                    case 170:
                                        im.setCategory(InstantMessengerCategory.getImAddress2());
                                        break;
                                    case 171:
                                        im.setCategory(InstantMessengerCategory.getImAddress3());
                                        break;
                                    default:
                                        im.setCategory(new InstantMessengerCategory("Custom", s));
                                        break;
                                }
                            }
                        }
                    }

                    contact.getInstantMessengers().add(im);
                }
                break;

                // ADR components are read by fixed position, mirroring contactToVCard: 0 is the
                // post office box, 2 the street, 3 the city, 4 the region, 5 the postal code and 6
                // the country. Position 1, the extended address, is ignored.
                case 164: {
                    PostalAddress address = new PostalAddress();
                    String[] fields = VCardProperty.splitValues(stdProperty.getValue());
                    if (fields.length > 0)
                        address.setPostOfficeBox(fields[0]);
                    if (fields.length > 2)
                        address.setStreet(fields[2]);
                    if (fields.length > 3)
                        address.setCity(fields[3]);
                    if (fields.length > 4)
                        address.setStateOrProvince(fields[4]);
                    if (fields.length > 5)
                        address.setPostalCode(fields[5]);
                    if (fields.length > 6)
                        address.setCountry(fields[6]);
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        address.setCategory(PostalAddressCategory.getWork());
                                        break;
                                    case 168:
                                        address.setCategory(PostalAddressCategory.getHome());
                                        break;
                                    // A PREF token marks the address as preferred. WORK and HOME
                                    // set the category, the later token winning, and an address
                                    // with neither keeps the default category.
                                    case 180:
                                        address.setPrefered(true);
                                        break;
                                }
                            }
                        }
                    }

                    contact.getPhysicalAddresses().add(address);
                }
                break;

                // The EmailAddress is added to the list before its parameters are read, so the
                // category changes below apply to the entry already stored. Every token not
                // handled by the switch, PREF and INTERNET included, becomes a Custom category
                // named after the token, and the last token decides; TYPE=WORK,INTERNET ends as
                // Custom "INTERNET".
                case 165: {
                    EmailAddress ea = new EmailAddress();
                    ea.setAddress(stdProperty.getValue());
                    contact.getEmailAddresses().add(ea);
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        ea.setCategory(EmailAddressCategory.getWork());
                                        break;
                                    case 168:
                                        ea.setCategory(EmailAddressCategory.getHome());
                                        break;
                                    case 181:
                                        ea.setCategory(EmailAddressCategory.getEmail1());
                                        break;
                                    case 182:
                                        ea.setCategory(EmailAddressCategory.getEmail2());
                                        break;
                                    case 183:
                                        ea.setCategory(EmailAddressCategory.getEmail3());
                                        break;
                                    default: {
                                        ea.setCategory(new EmailAddressCategory("Custom", s));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                // TEL is resolved in two passes. The first pass collects every TYPE token or bare
                // parameter and notes whether HOME, WORK or FAX occurred. The second pass assigns
                // a category per token and combines those flags, so TYPE=WORK,FAX becomes WorkFax
                // while the plain WORK token is ignored because the fax flag is set.
                case 166: {
                    List<String> categories = new List<String>();
                    boolean isHome = false;
                    boolean isFax = false;
                    boolean isWork = false;

                    PhoneNumber tel = new PhoneNumber();
                    tel.setNumber(stdProperty.getValue());
                    // The parameter list is iterated without a null check, unlike the URL, IM, ADR
                    // and EMAIL cases, so a TEL property is expected to carry a parameter array.
                    for (String param : stdProperty.getParameters()) {
                        if (StringUtil.isNullOrEmpty(param))
                            continue;

                        if (StringUtil.startsWith(param, "TYPE", (short) 5)) {
                            String[] arrs = StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',');
                            for (String s : arrs) {
                                if (s == null)
                                    s = "";
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        isWork = true;
                                        break;
                                    case 168:
                                        isHome = true;
                                        break;
                                    case 184:
                                        isFax = true;
                                        break;
                                }
                            }

                            categories.addRange(Array.toGenericList(arrs));
                        } else {
                            String value = param;
                            if (value == null)
                                value = "";
                            switch (categoryCodes.getCode(StringUtil.toUpperInvariant(value))) {
                                case 167:
                                    isWork = true;
                                    break;
                                case 168:
                                    isHome = true;
                                    break;
                                case 184:
                                    isFax = true;
                                    break;
                            }

                            categories.addItem(param);
                        }
                    }

                    // The second pass runs over the collected tokens in their original order, so a
                    // later token overrides an earlier one. TYPE=CELL,VOICE, for example, first
                    // sets Mobile and then Custom "VOICE".
                    for (String s : categories) {
                        switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                            // FAX resolves to HomeFax when HOME was also seen, to WorkFax when
                            // WORK was seen, and to plain Fax otherwise. HOME wins when both HOME
                            // and WORK accompany it.
                            case 184:
                                if (isHome)
                                    tel.setCategory(PhoneNumberCategory.getHomeFax());
                                else if (isWork)
                                    tel.setCategory(PhoneNumberCategory.getWorkFax());
                                else
                                    tel.setCategory(PhoneNumberCategory.getFax());
                                break;
                            case 168:
                                if (!isFax)
                                    tel.setCategory(PhoneNumberCategory.getHome());
                                break;
                            case 180:
                                tel.setCategory(PhoneNumberCategory.getPrimary());
                                break;
                            case 185:
                                tel.setCategory(PhoneNumberCategory.getMobile());
                                break;
                            case 186:
                                tel.setCategory(PhoneNumberCategory.getCar());
                                break;
                            case 187:
                                tel.setCategory(PhoneNumberCategory.getIsdn());
                                break;
                            case 188:
                                tel.setCategory(PhoneNumberCategory.getPager());
                                break;
                            // MSG, VOICE, VIDEO, BBC and MODEM (positions 189 to 193) are kept as
                            // Custom categories carrying the original token text.
                            case 189:
                            case 190:
                            case 191:
                            case 192:
                            case 193:
                                tel.setCategory(new PhoneNumberCategory("Custom", s));
                            break;
                            case 167:
                                if (!isFax)
                                    tel.setCategory(PhoneNumberCategory.getWork());
                                break;
                        }
                    }

                    // Every TEL adds a phone entry, even one with no recognised type, which then
                    // keeps the PhoneNumber default category.
                    contact.getPhoneNumbers().add(tel);
                    break;
                }
            }
        }

        return contact;
    }

    // Creates Contact from ContactRecord
    protected final Contact createContactFromRecord(ContactRecord contactRecord) {
        // Copies the flat ContactRecord fields into a new Contact, with the work phone going
        // through the phone list's setWork shortcut. The record's e-mail address is always added
        // as the preferred Email1 entry, without checking whether it holds any text.
        Contact contact = new Contact();
        contact.setGivenName(contactRecord.getGivenName());
        contact.setSurname(contactRecord.getSurname());
        contact.setDisplayName(contactRecord.getDisplayName());
        contact.setNickname(contactRecord.getNickname());
        contact.getPhoneNumbers().setWork(contactRecord.getWorkPhone());
        contact.setCompanyName(contactRecord.getCompanyName());
        contact.setDepartmentName(contactRecord.getDepartmentName());
        contact.setOfficeLocation(contactRecord.getOfficeLocation());
        contact.setJobTitle(contactRecord.getJobTitle());

        EmailAddress emailAddress = new EmailAddress();
        emailAddress.setCategory(EmailAddressCategory.getEmail1());
        emailAddress.setPrefered(true);
        emailAddress.setAddress(contactRecord.getEmailAddress());
        contact.getEmailAddresses().add(emailAddress);
        return contact;
    }



	/**
	 * Builds a Contact from WebDAV property parameters. Each parameter is dispatched first by its
	 * namespace prefix (positions 241 dav:, 242 the httpmail namespace, 243 the contacts
	 * namespace) and then by its name; unknown namespaces and names are skipped. Home, work and
	 * other addresses are created on their first field. The mailing-address id, wherever it
	 * appears in the input, decides after the loop which address is flagged for mailing.
	 */
	protected final Contact loadContact(Iterable<PropertyParameter> collection)
	{
		Contact contact = new Contact ();
		// Each of h, w and o stays null until a field for that address arrives. The first such
		// field creates the PostalAddress and registers it with the contact, and later fields fill
		// in the same object.
		PostalAddress h = null; 
        PostalAddress w = null; 
        PostalAddress o = null ;

        // Holds the last mailingaddressid value parsed. It is read after the loop and stays 0 when
        // the property is absent, in which case no address is marked.
        int flag = 0 ;
		for (PropertyParameter pp : collection)
		{
			// The value is converted to text once per parameter, and every case below uses that
			// text, including those that parse it further.
			String s = PropertyValueConverter.asString(pp.getValue());
			switch (categoryCodes.lookup(StringUtil.normalize(pp.getPrefix()) )) {
				case 242:
					switch (categoryCodes.lookup(StringUtil.normalize(pp.getName())))
					{
						case 246:
                            contact.setNotes(s);
                            break;
					}
                        break;
				case 241:
					switch (categoryCodes.lookup(StringUtil.normalize(pp.getName()))) {
						case 244:
                            contact.getId().setStringId(s);
                            break;
						case 245:

							// A content class other than the person class aborts the whole load
							// with InvalidOperationException, so a non-contact resource cannot be
							// loaded as a contact. Both the singular and the plural content-class
							// spelling are accepted.
							if (!"urn:content-class:person".equals(StringUtil.normalize(pp.getValue())) && !"urn:content-classes:person".equals(StringUtil.normalize(pp.getValue())) )
                            {				
                                throw new InvalidOperationException("Content class should be \"urn:content-class:person\"");
                            }
                            break;
					}
                        break;
				case 243:
					{
						// Scratch value shared by the two date cases below. It receives the parsed
						// date converted to universal time before that date is handed to the
						// events list.
						DateTime date = new DateTime();
						switch (categoryCodes.lookup(StringUtil.normalize(pp.getName()))) {
							case 230:

								contact.getAssociatedPersons().setManager(s);
								break;
							case 235:

								contact.getAssociatedPersons().setReferredBy(s);
								break;
							case 248:
							case 249:
							case 247:
								// The value may hold an address list. Only the first parsed
								// address is kept, with its display name, and a value that yields
								// no address adds nothing.
								MailAddressCollection mailAddressCollection = new MailAddressCollection();
								mailAddressCollection.addFromString(s);
								if (mailAddressCollection.size() == 0) break;
								MailAddress mailAddress = mailAddressCollection.get_Item(0);
								EmailAddress entry = new EmailAddress(mailAddress.getAddress(), mailAddress.getDisplayName());
								// the sixth character of the name holds the e-mail slot number
								switch (pp.getName().charAt(5)) {
									// For the name email2 the character at index 5 is '2', so the
									// entry replaces the Email2 slot; a later email2 parameter
									// replaces it again.
									case '1':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail1(), entry);
										break;
									case '2':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail2(), entry);
										break;
									case '3':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail3(), entry);
										break;
								}
                                break;
							case 250:

								contact.setFileAs(s);
								break;
							case 251:
								// fileasid is parsed as an integer, and text that is not a number
								// leaves the file-as mapping untouched. Codes 1 to 5 map to the
								// ids below, and any other number maps to 0xFFFFFFFF.
								int[] intTC = new int[1]; 
								boolean flag1 = !IntParser.tryParse(s,intTC) ;
								int mode = intTC[0];
								if (!flag1)
								{
									long l6;
									switch ((mode))
									{
										case 1:
											l6 = 0x8017;
											break;
										case 2:
											l6 = 0x8037;
											break;
										case 3:
											l6 = 0x3A16;
											break;
										case 4:
											l6 = 0x8019;
											break;
										case 5:
											l6 = 0x8018;
											break;
										default:
											l6 = 0xFFFFFFFFL;
											break;
									}
									// writeContact performs the reverse mapping: code 3 becomes
									// 0x3A16 (14870) here, and 14870 is written back out as
									// fileasid 3.
									contact.setFileAsMapping(l6);
								}
                                break;

							case 252:

								contact.setAccount(s);
								break;
							case 253:

								contact.getUrls().setBusinessHomePage(s);
								break;
							case 254:

								contact.setDisplayName(s);
								break;
							case 255:

								contact.setCustomerId(s);
								break;
							case 256:

								contact.setDepartmentName(s);
								break;
							case 257:

								contact.getUrls().setFtp(s);
								break;
							case 258:

								contact.setGender(NumberConverter.toInt32(s));
								break;
							case 259:

								contact.setGivenName(s);
								break;
							case 260:

								contact.setGovernmentIdNumber(s);
								break;
							case 261:

								contact.setHobbies(s);
								break;
							case 262:

								contact.setInitials(s);
								break;
							case 263:

								contact.setLanguage(s);
								break;
							case 264:

								contact.setLocation(s);
								break;
							case 265:

								contact.getUrls().setProfile(s);
								break;
							case 266:

								contact.setMiddleName(s);
								break;
							case 267:

								contact.setSuffix(s);
								break;
							case 268:

								contact.setNickname(s);
								break;
							case 269:

								contact.setCompanyName(s);
								break;
							case 270:

								contact.getUrls().setHomePage(s);
								break;
							case 271:

								contact.setPrefix(s);
								break;
							case 272:

								contact.setProfession(s);
								break;
							case 273:

								contact.setOfficeLocation(s);
								break;
							case 274:

								contact.getAssociatedPersons().setAssistant(s);
								break;
							case 275:

								contact.setSurname(s);
								break;
							case 276:

								contact.getAssociatedPersons().setSpouse(s);
								break;
							case 277:

								contact.setJobTitle(s);
								break;
							case 278:
								// weddinganniversary fills the primary event date and bday the
								// secondary one, each converted to universal time. Unparsable text
								// clears that date instead of keeping the previous value.
								DateTime[] anAr = {date};
                                boolean flag2 = !DateTime.tryParse(s,anAr);
								if (!flag2)
								{
									anAr[0].toUniversalTime().CloneTo(date);
									contact.getEvents().setPrimaryEventDate(date);
									break;
								}
								contact.getEvents().setPrimaryEventDate((DateTime) null);
								break;
							case 279:
								anAr = new DateTime[] {date};
								boolean flag3 = !DateTime.tryParse(s, anAr);
								if (!flag3)
								{
									anAr[0].toUniversalTime().CloneTo(date);
									contact.getEvents().setSecondaryEventDate(date);
									break;
								}
								contact.getEvents().setSecondaryEventDate(null);
								break;
							case 280:
								// All eight work-address fields share the same lazily created w,
								// so the first of them to appear attaches the work address to the
								// contact.
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setAddress(s);
								break;
							case 286:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setStateOrProvince(s);
								break;
							case 284:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setPostalCode(s);
								break;
							case 285:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setPostOfficeBox(s);
								break;
							case 287:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setStreet(s);
								break;
							case 283:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCity(s);
								break;
							case 282:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCountry(s);
								break;
							case 281:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCountryCode(s);
								break;
							case 288:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setCity(s);
								break;
							case 289:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setCountry(s);
								break;
							case 290:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setAddress(s);
								break;
							case 291:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setPostalCode(s);
								break;
							case 292:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setPostOfficeBox(s);
								break;
							case 293:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setStateOrProvince(s);
								break;
							case 294:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setStreet(s);
								break;
							case 295:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCountryCode(s);
								break;
							case 296:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCity(s);
								break;
							case 297:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCountry(s);
								break;
							case 298:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setAddress(s);
								break;
							case 299:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setPostalCode(s);
								break;
							case 300:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setPostOfficeBox(s);
								break;
							case 301:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setStateOrProvince(s);
								break;
							case 302:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setStreet(s);
								break;
							case 303:

								contact.getPhoneNumbers().setCustom(s);
								break;

							case 304:

								// The mailing-address parts are not merged into a PostalAddress;
								// they are stored as individual MAPI properties in the contact's
								// property bag.
								contact.getPropertyBag().addItem(KnownPropertyList.LOCALITY,s);
								break;
							case 305:

								contact.getPropertyBag().addItem(KnownPropertyList.COUNTRY, s);
								break;

							case 306:

								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_ADDRESS, s);
								break;

							case 307:

								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_CODE, s);
								break;

							case 308:

								contact.getPropertyBag().addItem(KnownPropertyList.POST_OFFICE_BOX, s);
								break;

							case 309:

								contact.getPropertyBag().addItem(KnownPropertyList.STATE_OR_PROVINCE, s);
								break;

							case 310:

								contact.getPropertyBag().addItem(KnownPropertyList.STREET_ADDRESS, s);
								break;

							case 311:

								// The id is stored in the property bag and is also kept in flag,
								// so that the matching address can be marked after the loop. How a
								// non-numeric value behaves is left to NumberConverter.toInt32.
								flag = NumberConverter.toInt32(s);
								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_ADDRESS_ID,Operators.box(flag));
								break;
							case 312:

								contact.getPropertyBag().addItem(KnownPropertyList.ORIGINAL_AUTHOR_NAME, s);
								break;
							case 313:

								contact.getPropertyBag().addItem(KnownPropertyList.COMPUTER_NETWORK_NAME, s);
								break;
							case 314:

								contact.getPropertyBag().addItem(KnownPropertyList.BILLING, s);
								break;
							case 315:

								contact.getPropertyBag().addItem(KnownPropertyList.MESSAGE_HANDLING_SYSTEM_COMMON_NAME, s);
								break;
							case 316:

								contact.setOrganizationalIdNumber(s);
								contact.getPropertyBag().addItem(KnownPropertyList.ORGANIZATIONAL_ID_NUMBER, s);
								break;
							case 317:
								long[] lTC = new long[1]; 
								// The coordinate is stored only when NumberParser accepts the text
								// as a long; otherwise nothing is added.
								boolean flag4 = NumberParser.tryParse(s, lTC);
								long l7 = lTC[0];
								if (flag4)
									contact.getPropertyBag().addItem(KnownPropertyList.CALENDAR_GEO_LATITUDE, Operators.box(l7));
								break;
							case 318:

								lTC = new long[1];
								flag4 = NumberParser.tryParse(s, lTC);
								l7 = lTC[0];
								if (flag4)
									contact.getPropertyBag().addItem(KnownPropertyList.CALENDAR_GEO_LATITUDE, Operators.box(l7));
								break;
							case 326:

								contact.getPropertyBag().addItem(KnownPropertyList.USER_CERTIFICATE, s);
								break;
							case 330:

								contact.getPhoneNumbers().setCallback(s);
								break;
							case 331:

								contact.getPhoneNumbers().setWorkFax(s);
								break;
							case 332:

								contact.getPhoneNumbers().setHomeFax(s);
								break;
							case 333:

								contact.getPhoneNumbers().setHome(s);
								break;
							case 334:
								// homephone2, office2telephonenumber, officetelephonenumber,
								// otherpager and telephonenumber2 add new list entries instead of
								// calling a slot setter, so every occurrence appends another
								// number rather than replacing one.
								PhoneNumber PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getHome());
								PhoneNumber.setPrefered(false);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 335:

								contact.getPhoneNumbers().setIsdn(s);
								break;
							case 336:

								contact.getPhoneNumbers().setMobile(s);
								break;
							case 337:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getOffice());
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 338:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getOffice());
								PhoneNumber.setPrefered(true);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 339:

								contact.getPhoneNumbers().setCompany(s);
								break;
							case 340:

								contact.getPhoneNumbers().setFax(s);
								break;
							case 341:

								contact.getPhoneNumbers().setCar(s);
								break;
							case 342:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setCategory(PhoneNumberCategory.getPager());
								PhoneNumber.setNumber(s);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 343:

								contact.getPhoneNumbers().setPager(s);
								break;
							case 344:

								contact.getPhoneNumbers().setAssistant(s);
								break;
							case 345:

								contact.getPhoneNumbers().setWork(s);
								break;
							case 346:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setCategory(PhoneNumberCategory.getWork());
								PhoneNumber.setNumber(s);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 347:

								contact.getPhoneNumbers().setTelex(s);
								break;
							case 348:

								contact.getPhoneNumbers().setTtyTdd(s);
								break;
						}
						break;
					}
			}
		}
		// mark the address chosen by the postal address id as the mailing address
		PostalAddress AddressToUse = null; 
        // Mailing-address ids 1, 2 and 3 select the home, work and other address. An id naming an
        // address that never received a field, or any other id, marks nothing. For example,
        // mailingaddressid 2 together with a work street flags the work address.
        switch (flag) {
            case 1: 
                AddressToUse = contact.getPhysicalAddresses().getHomeAddress();
                break;			
            case 2:
                AddressToUse = contact.getPhysicalAddresses().getWorkAddress();
                break;
            case 3: 				
                AddressToUse = contact.getPhysicalAddresses().getOtherAddress();
                break;
        }

        if (AddressToUse != null)
        {
            AddressToUse.setMailingAddress(true);
        }

        return contact;
	
	}


    /**
     * Writes contact data as a WebDAV property update document.
     *
     * @param data       contact data.
     */
    protected Stream writeContact(Contact data)
    {
        // Writes a Contact as a WebDAV propertyupdate document with a set and a prop element,
        // declaring the namespace prefixes on the root. Scalar fields are written unconditionally.
        // Addresses, phones, e-mails, persons and events are written only when their collections
        // exist. The output is collected in memory and returned as a new MemoryStream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        XMLStreamWriterWrapper writer = new XMLStreamWriterWrapper(output);
        try
        {
            writer.writeStartDocument();

            writer.writeStartElement("g", "propertyupdate", "DAV:");

            writer.writeAttributeString("xmlns", "g", null, "DAV:");
            writer.writeAttributeString("xmlns", "c", null, "urn:schemas:contacts:");
            writer.writeAttributeString("xmlns", "e", null, "http://schemas.microsoft.com/exchange/");
            writer.writeAttributeString("xmlns", "mapi", null, "http://schemas.microsoft.com/mapi/");
            writer.writeAttributeString("xmlns", "x", null, "xml:");
            writer.writeAttributeString("xmlns", "cal", null, "urn:schemas:calendar:");
            writer.writeAttributeString("xmlns", "mail", null, "urn:schemas:httpmail:");

            writer.writeStartElement("set", "DAV:");

            writer.writeStartElement("prop", "DAV:");

            // property: contentclass
            writer.writeElementString("contentclass", "DAV:", "urn:content-classes:person");
            // property: outlookmessageclass
            writer.writeElementString("outlookmessageclass", "http://schemas.microsoft.com/exchange/", "IPM.Contact");
            // subject
            writer.writeElementString("subject", "urn:schemas:httpmail:", data.getDisplayName());

            // given name
            writer.writeElementString("givenName", "urn:schemas:contacts:", data.getGivenName());
            // middle name
            writer.writeElementString("middlename", "urn:schemas:contacts:", data.getMiddleName());
            // surname
            writer.writeElementString("sn", "urn:schemas:contacts:", data.getSurname());
            // display name
            writer.writeElementString("cn", "urn:schemas:contacts:", data.getDisplayName());
            // file as
            writer.writeElementString("fileas", "urn:schemas:contacts:", data.getFileAs());
            // file as mapping id
            int fileAsMapping = 0;
            // The Contact stores the file-as mapping as a property id, and this folds ids back
            // into the small fileasid codes. For example, 0x8017 (32791) and the related 32816 and
            // 32817 become 1, 32823 (0x8037) becomes 2 and 14870 becomes 3. Any other id gives 0.
            switch ((int)data.getFileAsMapping())
            {
                case 14870:
                    fileAsMapping = 3;
                    break;
                case 32791:
                case 32816:
                case 32817:
                    fileAsMapping = 1;
                    break;
                case 32792:
                case 32818:
                case 32819:
                    fileAsMapping = 5;
                    break;
                case 32793:
                case 32820:
                case 32821:
                    fileAsMapping = 4;
                    break;
                case 32823:
                    fileAsMapping = 2;
                    break;
                default:
                    fileAsMapping = 0;
                    break;
            }
            writer.writeElementString("fileasid", "urn:schemas:contacts:", IntParser.toString(fileAsMapping));
            // initials
            writer.writeElementString("initials", "urn:schemas:contacts:", data.getInitials());
            // nick name
            writer.writeElementString("nickname", "urn:schemas:contacts:", data.getNickname());
            // name suffix
            writer.writeElementString("namesuffix", "urn:schemas:contacts:", data.getPrefix());

            // mailingAddressId ends as the id of the last flagged address in home, work, other
            // order. When several addresses are flagged, other beats work and work beats home.
            if (data.getPhysicalAddresses() != null)
            {
                int mailingAddressId = 0;

                // home address
                PostalAddress address = data.getPhysicalAddresses().getHomeAddress();
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 1;

                    writer.writeElementString("homeStreet", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("homepostofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("homeCity", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("homeState", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("homePostalCode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("homeCountry", "urn:schemas:contacts:", address.getCountry());
                }

                // business address
                address = data.getPhysicalAddresses().getWorkAddress();
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 2;

                    writer.writeElementString("street", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("postofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("l", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("st", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("postalcode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("co", "urn:schemas:contacts:", address.getCountry());
                }

                // other address
                address = data.getPhysicalAddresses().getOtherAddress();
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 3;

                    writer.writeElementString("otherstreet", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("otherpostofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("othercity", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("otherstate", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("otherpostalcode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("othercountry", "urn:schemas:contacts:", address.getCountry());
                }

                // mailingAddressId
                if (mailingAddressId != 0)
                {
                    writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", IntParser.toString(mailingAddressId));
                }
            }

            // An explicit id in the property bag, as loadContact stores it, is written as its own
            // mailingaddressid element after the one derived from the address flags.
            if (data.getPropertyBag().containsKey(KnownPropertyList.POSTAL_ADDRESS_ID))
            {
                writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", data.getPropertyBag().get_Item(KnownPropertyList.POSTAL_ADDRESS_ID).toString());
            }

            if (data.getPhoneNumbers() != null)
            {
                // counts how many numbers of each category were already seen
                Dictionary<String, Integer> codeCounter = new Dictionary<String, Integer>();
                // Numbers are counted per category value, so that the first and the second number
                // of one category can go to different elements.
                for (PhoneNumber number : data.getPhoneNumbers())
                {
                    if (StringUtil.isNullOrWhiteSpace(number.getNumber()))
                        continue;

                    // The first number of a category is recorded as 0 and each later one
                    // increments the count, so index runs 0, 1, 2 and so on. Blank numbers are
                    // skipped before counting and take up no slot.
                    if (codeCounter.containsKey(number.getCategory().getValue()))
                        codeCounter.set_Item(number.getCategory().getValue(), codeCounter.get_Item(number.getCategory().getValue()) + 1);
                    else
                        codeCounter.addItem(number.getCategory().getValue(), 0);

                    int index = codeCounter.get_Item(number.getCategory().getValue());

                    // Category positions follow categoryCodes: 91 Fax is written as otherfax, 93
                    // WorkFax as facsimiletelephonenumber, 97 Car as othermobile, 98 Assistant as
                    // secretaryphone and 349 Custom as otherTelephone. Company, Radio and Primary
                    // numbers have no element here.
                    switch (categoryCodes.indexOf(number.getCategory().getValue()))
                    {
                        case 86:
                            // Home and Work have two slots each; a third number in either category
                            // has index 2, matches no case and is not written.
                            switch (index)
                            {
                                case 0:
                                    writer.writeElementString("homePhone", "urn:schemas:contacts:", number.getNumber());
                                    break;
                                case 1:
                                    writer.writeElementString("homephone2", "urn:schemas:contacts:", number.getNumber());
                                    break;
                            }
                            break;
                        case 87:
                            switch (index)
                            {
                                case 0:
                                    writer.writeElementString("telephoneNumber", "urn:schemas:contacts:", number.getNumber());
                                    break;
                                case 1:
                                    writer.writeElementString("telephonenumber2", "urn:schemas:contacts:", number.getNumber());
                                    break;
                            }
                            break;
                        case 91:
                            // Single-slot categories write only index 0, so a second fax, mobile
                            // or pager number of the same category is dropped.
                            if (index <= 0)
                                writer.writeElementString("otherfax", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 92:
                            if (index <= 0)
                                writer.writeElementString("homefax", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 93:
                            if (index <= 0)
                                writer.writeElementString("facsimiletelephonenumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 94:
                            if (index <= 0)
                                writer.writeElementString("internationalisdnnumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 95:
                            if (index <= 0)
                                writer.writeElementString("mobile", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 96:
                            if (index <= 0)
                                writer.writeElementString("pager", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 97:
                            if (index <= 0)
                                writer.writeElementString("othermobile", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 98:
                            if (index <= 0)
                                writer.writeElementString("secretaryphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 99:
                            if (index <= 0)
                                writer.writeElementString("callbackphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 102:
                            if (index <= 0)
                                writer.writeElementString("telexnumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 103:
                            if (index <= 0)
                                writer.writeElementString("ttytddphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 349:
                            if (index <= 0)
                                writer.writeElementString("otherTelephone", "urn:schemas:contacts:", number.getNumber());
                            break;
                    }
                }
            }

            if (data.getEmailAddresses() != null)
            {
                // The list-type element is emitted whenever the e-mail collection exists, even
                // with no addresses. Each written slot declares SMTP as its address type, whatever
                // the routing type of the entry.
                writer.writeElementString("emaillisttype", "http://schemas.microsoft.com/mapi/", "1");

                // email address 1
                EmailAddress emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail1());
                // Only the Email1, Email2 and Email3 categories are looked up, one entry each.
                if (emailAddress != null)
                {
                    writer.writeElementString("email1addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email1emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email1originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }

                // email address 2
                emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail2());
                if (emailAddress != null)
                {
                    writer.writeElementString("email2addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email2emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email2originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }

                // email address 3
                emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail3());
                if (emailAddress != null)
                {
                    writer.writeElementString("email3addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email3emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email3originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }
            }

            // company name
            writer.writeElementString("o", "urn:schemas:contacts:", data.getCompanyName());
            // department name
            writer.writeElementString("department", "urn:schemas:contacts:", data.getDepartmentName());
            // profession
            writer.writeElementString("profession", "urn:schemas:contacts:", data.getProfession());
            // job title
            writer.writeElementString("title", "urn:schemas:contacts:", data.getJobTitle());

            // associated persons
            if (data.getAssociatedPersons() != null)
            {
                // manager
                writer.writeElementString("manager", "urn:schemas:contacts:", data.getAssociatedPersons().getManager());
                // secretary
                writer.writeElementString("secretarycn", "urn:schemas:contacts:", data.getAssociatedPersons().getAssistant());
                // spouse
                writer.writeElementString("spousecn", "urn:schemas:contacts:", data.getAssociatedPersons().getSpouse());
            }

            // events
            if (data.getEvents() != null)
            {
                // birthday
                if (data.getEvents().getBirthday() != null)
                    writer.writeElementString("bday", "urn:schemas:contacts:", data.getEvents().getBirthdayDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
                // anniversary
                if (data.getEvents().getAnniversary() != null)
                    writer.writeElementString("weddinganniversary", "urn:schemas:contacts:", data.getEvents().getAnniversaryDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
            }

            // urls
            // home page
            writer.writeElementString("personalHomePage", "urn:schemas:contacts:", data.getUrls().getHomePage());
            // business home page
            writer.writeElementString("businesshomepage", "urn:schemas:contacts:", data.getUrls().getBusinessHomePage());
            // ftp
            writer.writeElementString("ftpsite", "urn:schemas:contacts:", data.getUrls().getFtp());
            // hobbies
            writer.writeElementString("hobbies", "urn:schemas:contacts:", data.getHobbies());
            // customerid
            writer.writeElementString("customerid", "urn:schemas:contacts:", data.getCustomerId());
            // account
            writer.writeElementString("account", "urn:schemas:contacts:", data.getAccount());
            // language
            writer.writeElementString("language", "urn:schemas:contacts:", data.getLanguage());
            // location
            writer.writeElementString("location", "urn:schemas:contacts:", data.getLocation());
            // governmentId
            writer.writeElementString("governmentid", "urn:schemas:contacts:", data.getGovernmentIdNumber());

            // The three end calls close prop, set and the propertyupdate root, in the reverse of
            // the order in which they were opened.
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        }
        finally
        {
            // The writer is disposed even when a write throws, and the buffer is turned into a
            // stream only after disposal.
            if (writer != null) ((IDisposable) writer).dispose();
        }

        return new MemoryStream(output.toByteArray());

    }


    /**
     * Converts a MapiContact into a Contact by walking each MAPI property set that is present and
     * turning its fixed slots into categorised list entries. E-mails, addresses, phones, faxes,
     * URLs, events, IM, attachments, photo and associated persons come first, then the scalar
     * name, personal and professional fields. Missing property sets are skipped, and empty phone,
     * URL and person strings produce no entry. The contact id receives named-property mapping
     * storage, message flags and body text.
     */
    private Contact convertContact(MapiContact mcontact)
    {
        Contact contact = new Contact();

        if (mcontact.getElectronicAddresses() != null)
        {
            // Each numbered e-mail is added only when it has both a display name and an address
            // (see addEmailAddressWithPreference), and all three are marked preferred.
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail1(),
                    mcontact.getElectronicAddresses().getEmail1());
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail2(),
                    mcontact.getElectronicAddresses().getEmail2());
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail3(),
                    mcontact.getElectronicAddresses().getEmail3());
        }

        if (mcontact.getPhysicalAddresses() != null)
        {
            if (mcontact.getPhysicalAddresses().getHomeAddress() != null)
            {
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getHomeAddress(),
                        PostalAddressCategory.getHome()));
            }
            if (mcontact.getPhysicalAddresses().getWorkAddress() != null)
            {
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getWorkAddress(),
                        PostalAddressCategory.getWork()));
            }
            // The other address becomes a Custom-category entry, which toMapiContact(Contact) maps
            // back to the other slot through Custom at position 349.
            if (mcontact.getPhysicalAddresses().getOtherAddress() != null)
            {
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getOtherAddress(),
                        PostalAddressCategory.getCustom()));
            }
        }

        if (mcontact.getTelephones() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getAssistantTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(
                        mcontact.getTelephones().getAssistantTelephoneNumber(), PhoneNumberCategory.getAssistant()));
            }
            // The primary business and home numbers are marked preferred and the second ones are
            // not, which lets toMapiContact(Contact) route them back to the first or second slot
            // by that flag.
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getBusiness2TelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getBusiness2TelephoneNumber(),
                        PhoneNumberCategory.getWork(), false));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getBusinessTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getBusinessTelephoneNumber(), PhoneNumberCategory.getWork(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCallbackTelephoneNumber()))
            {
                contact.getPhoneNumbers()
                        .add(createPhoneNumber(mcontact.getTelephones().getCallbackTelephoneNumber(),
                                PhoneNumberCategory.getCallback()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCarTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getCarTelephoneNumber(),
                        PhoneNumberCategory.getCar()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCompanyMainTelephoneNumber()))
            {
                contact.getPhoneNumbers()
                        .add(createPhoneNumber(mcontact.getTelephones().getCompanyMainTelephoneNumber(),
                                PhoneNumberCategory.getCompany()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getHome2TelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getHome2TelephoneNumber(),
                        PhoneNumberCategory.getHome(), false));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getHomeTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getHomeTelephoneNumber(),
                        PhoneNumberCategory.getHome(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getIsdnNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getIsdnNumber(),
                        PhoneNumberCategory.getIsdn()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getMobileTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getMobileTelephoneNumber(),
                        PhoneNumberCategory.getMobile()));
            }

            // The other number is stored under Custom, which writeContact writes as
            // otherTelephone.
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getOtherTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getOtherTelephoneNumber(),
                        PhoneNumberCategory.getCustom()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getPrimaryTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getPrimaryTelephoneNumber(),
                        PhoneNumberCategory.getPrimary()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getPagerTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getPagerTelephoneNumber(),
                        PhoneNumberCategory.getPager()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getRadioTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getRadioTelephoneNumber(),
                        PhoneNumberCategory.getRadio()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getTelexNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getTelexNumber(),
                        PhoneNumberCategory.getTelex()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getTtyTddPhoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getTtyTddPhoneNumber(),
                        PhoneNumberCategory.getTtyTdd()));
            }
        }

        // MAPI keeps fax numbers among the electronic addresses, so they become phone entries with
        // the fax categories here. A fax object that exists is converted even when its number is
        // empty.
        if (mcontact.getElectronicAddresses() != null)
        {
            if (mcontact.getElectronicAddresses().getBusinessFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getBusinessFax().getFaxNumber(),
                                PhoneNumberCategory.getWorkFax()));
            }
            if (mcontact.getElectronicAddresses().getHomeFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getHomeFax().getFaxNumber(),
                                PhoneNumberCategory.getHomeFax()));
            }
            if (mcontact.getElectronicAddresses().getPrimaryFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getPrimaryFax().getFaxNumber(),
                                PhoneNumberCategory.getFax()));
            }
        }

        if (mcontact.getPersonalInfo() != null)
        {
            // A single work URL is created from the business home page, or from the Html value
            // when the business page is null. Every URL made here is marked preferred.
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getBusinessHomePage())
                    || !StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getHtml()))
            {
                String href = mcontact.getPersonalInfo().getBusinessHomePage();
                if (href == null)
                    href = mcontact.getPersonalInfo().getHtml();

                contact.getUrls().add(createUrl(href, UrlCategory.getWork(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getPersonalHomePage()))
            {
                contact.getUrls()
                        .add(createUrl(mcontact.getPersonalInfo().getPersonalHomePage(), UrlCategory.getHome(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getFtpSite()))
            {
                contact.getUrls().add(createUrl(mcontact.getPersonalInfo().getFtpSite(), UrlCategory.getFtp(), true));
            }
        }

        if (mcontact.getEvents() != null)
        {
            // Birthday and anniversary become events only when they are later than
            // DateTime.MinValue, so an unset date creates no event.
            if (DateTime.op_GreaterThan(mcontact.getEvents().getBirthdayDateTime(), DateTime.MinValue))
            {
                contact.getEvents().add(createEvent(mcontact.getEvents().getBirthdayDateTime().Clone(), EventCategory.getBirthday()));
            }
            if (DateTime.op_GreaterThan(mcontact.getEvents().getAnniversaryDateTime(), DateTime.MinValue))
            {
                contact.getEvents().add(createEvent(mcontact.getEvents().getAnniversaryDateTime().Clone(), EventCategory.getAnniversary()));
            }
        }
        
        if (mcontact.getPersonalInfo() != null &&
        		!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getInstantMessagingAddress()))
        {
        	contact.getInstantMessengers().add(
        			createInstantMessenger(mcontact.getPersonalInfo().getInstantMessagingAddress(),
        					InstantMessengerCategory.getCustom()));
        }


        // Attachments that are null, or whose binary data is null or empty, are not carried over.
        if (mcontact.getAttachments() != null)
        {
            for (MapiAttachment mtmpAttachment : mcontact.getAttachments())
            {
            	if (mtmpAttachment != null && 
                    mtmpAttachment.getBinaryData() != null && 
                    mtmpAttachment.getBinaryData().length > 0)
            	{
            		Attachment tmpAttachment = createAttachment(mtmpAttachment);
            		contact.getAttachments().addItem(tmpAttachment);
            	}
            }
        }

        // The photo bytes are copied into a new array, so the Contact holds its own buffer. A
        // photo without data still produces a ContactPhoto, with an empty array and the original
        // image format.
        if (mcontact.getPhoto() != null)
        {
            byte[] photoData = new byte[0];

            if (mcontact.getPhoto().getData() != null &&
                mcontact.getPhoto().getData().length > 0)
            {
                photoData = new byte[mcontact.getPhoto().getData().length];
                Array.boxing(mcontact.getPhoto().getData()).copyTo(Array.boxing(photoData), 0);
            }
            
            contact.setPhoto(new ContactPhoto(photoData, mcontact.getPhoto().getPhotoImageFormat()));
        }

        if (mcontact.getProfessionalInfo() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getProfessionalInfo().getAssistant()))
            {
                contact.getAssociatedPersons().add(createAssociatedPerson(mcontact.getProfessionalInfo().getAssistant(),
                        AssociatedPersonCategory.getAssistant()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getProfessionalInfo().getManagerName()))
            {
                contact.getAssociatedPersons().add(createAssociatedPerson(mcontact.getProfessionalInfo().getManagerName(),
                        AssociatedPersonCategory.getManager()));
            }
        }

        if (mcontact.getPersonalInfo() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getSpouseName()))
            {
                contact.getAssociatedPersons()
                        .add(createAssociatedPerson(mcontact.getPersonalInfo().getSpouseName(),
                                AssociatedPersonCategory.getSpouse()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getReferredByName()))
            {
                contact.getAssociatedPersons()
                        .add(createAssociatedPerson(mcontact.getPersonalInfo().getReferredByName(),
                                AssociatedPersonCategory.getReferredBy()));
            }
            if (mcontact.getPersonalInfo().getChildren() != null)
            {
                for (String child : mcontact.getPersonalInfo().getChildren())
                {
                    contact.getAssociatedPersons()
                            .add(createAssociatedPerson(child, AssociatedPersonCategory.getChild()));
                }
            }
        }

        if (mcontact.getNameInfo() != null)
        {
            contact.setDisplayName(mcontact.getNameInfo().getDisplayName());
            contact.setPrefix(mcontact.getNameInfo().getDisplayNamePrefix());
            contact.setGivenName(mcontact.getNameInfo().getGivenName());
            contact.setMiddleName(mcontact.getNameInfo().getMiddleName());
            contact.setSurname(mcontact.getNameInfo().getSurname());
            contact.setInitials(mcontact.getNameInfo().getInitials());
            contact.setSuffix(mcontact.getNameInfo().getGeneration());
            contact.setNickname(mcontact.getNameInfo().getNickname());
            contact.setFileAs(mcontact.getNameInfo().getFileUnder());
            // Masking with 0xFFFFFFFF keeps the id as an unsigned 32-bit value, matching the mask
            // toMapiContact(Contact) applies on the way back.
            contact.setFileAsMapping((mcontact.getNameInfo().getFileUnderID() & 0xffffffffL));
        }

        if (mcontact.getPersonalInfo() != null)
        {
            contact.setComputerNetworkName(mcontact.getPersonalInfo().getComputerNetworkName());
            contact.setFreeBusyLocation(mcontact.getPersonalInfo().getFreeBusyLocation());
            contact.setGender(mcontact.getPersonalInfo().getGender());
            contact.setNotes(mcontact.getPersonalInfo().getNotes());
            // Notes format 2 is stored as format 1 after the notes text is re-encoded with
            // StringEncodingHelper.encodeDefault. Formats 0 and 1 are copied as they are, and any
            // other value leaves the Contact's default format.
            switch (mcontact.getPersonalInfo().getNotesFormat())
            {
                case 0:
                    contact.setNotesFormat(0);
                    break;

                case 1:
                    contact.setNotesFormat(1);
                    break;

                case 2:
                    contact.setNotesFormat(1);
                    contact.setNotes(StringEncodingHelper.encodeDefault(mcontact.getPersonalInfo().getNotes()));
                    break;

                default:
                    break;
            }

            contact.setAccount(mcontact.getPersonalInfo().getAccount());
            contact.setCustomerId(mcontact.getPersonalInfo().getCustomerId());
            contact.setGovernmentIdNumber(mcontact.getPersonalInfo().getGovernmentIdNumber());
            contact.setHobbies(mcontact.getPersonalInfo().getHobbies());
            contact.setLanguage(mcontact.getPersonalInfo().getLanguage());
            contact.setLocation(mcontact.getPersonalInfo().getLocation());
            contact.setOrganizationalIdNumber(mcontact.getPersonalInfo().getOrganizationalIdNumber());
            
            // A null instant-messaging address is turned into an empty string so the following
            // check skips it. A non-empty address is added as a preferred ImAddress1 entry.
            String address = mcontact.getPersonalInfo().getInstantMessagingAddress();
        	if (address == null)
        	{
        		address = "";
        	}
        	
        	if (StringUtil.isNullOrEmpty(address) == false)
        	{
	            InstantMessengerAddress imAddr = new InstantMessengerAddress();
	            imAddr.setAddress(mcontact.getPersonalInfo().getInstantMessagingAddress());
	            imAddr.setPrefered(true);
	            imAddr.setCategory(InstantMessengerCategory.getImAddress1());
	
	            contact.getInstantMessengers().add(imAddr);
        	}
        }

        if (mcontact.getProfessionalInfo() != null)
        {
            contact.setCompanyName(mcontact.getProfessionalInfo().getCompanyName());
            contact.setProfession(mcontact.getProfessionalInfo().getProfession());
            contact.setJobTitle(mcontact.getProfessionalInfo().getTitle());
            contact.setDepartmentName(mcontact.getProfessionalInfo().getDepartmentName());
            contact.setOfficeLocation(mcontact.getProfessionalInfo().getOfficeLocation());
        }

        // The contact id receives the named-property mapping storage created from the source,
        // together with its message flags and body text.
        contact.getId().setNamedPropertyMappingStorage(mcontact.createNamedPropertyMappingStorage());
        contact.getId().setMessageFlags(mcontact.getMessageFlags());
        contact.getId().setBodyText(mcontact.getBodyText());
        return contact;
    }

    /**
     * Associated persons built here are always marked preferred; only the category tells
     * assistant, manager, spouse, referrer and child apart.
     */
    private AssociatedPerson createAssociatedPerson(String data, AssociatedPersonCategory category)
    {
        AssociatedPerson person = new AssociatedPerson();
        person.setCategory(category);
        person.setName(data);
        person.setPrefered(true);

        return person;
    }

    /**
     * Wraps the attachment's binary data in a memory stream and names it with the long file name.
     * The caller has already skipped attachments without data.
     */
    private Attachment createAttachment(MapiAttachment attachment)
    {
    	MemoryStream attachmentStream = new MemoryStream(attachment.getBinaryData());
    	
    	return new Attachment(attachmentStream, attachment.getLongFileName());
    }
    
    private InstantMessengerAddress createInstantMessenger(String data, InstantMessengerCategory category)
    {
    	InstantMessengerAddress imAddr = new InstantMessengerAddress();
    	imAddr.setCategory(category);
    	imAddr.setAddress(data);
    	imAddr.setPrefered(true);
    	
    	return imAddr;
    }

    private CustomerEvent createEvent(DateTime dateTime, EventCategory category)
    {
        CustomerEvent evt = new CustomerEvent();
        evt.setDateTime(dateTime.Clone());
        evt.setCategory(category);

        return evt;
    }

    private Url createUrl(String href, UrlCategory category, boolean prefered)
    {
        Url url = new Url();
        url.setHref(href);
        url.setCategory(category);
        url.setPrefered(prefered);

        return url;
    }

    /**
     * Creates a preferred phone number. createPhoneNumberWithPreference is called directly
     * wherever the second number of a pair must not be marked preferred.
     */
    private PhoneNumber createPhoneNumber(String mobileTelephoneNumber, PhoneNumberCategory category)
    {
        return createPhoneNumberWithPreference(mobileTelephoneNumber, category, true);
    }

    private PhoneNumber createPhoneNumberWithPreference(String number, PhoneNumberCategory category, boolean prefered)
    {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setCategory(category);
        phoneNumber.setNumber(number);
        phoneNumber.setPrefered(prefered);

        return phoneNumber;
    }

    /**
     * Copies every address field and the mailing flag one to one. The entry is always marked
     * preferred and receives the category passed in.
     */
    private PostalAddress createPostalAddress(MapiContactPhysicalAddress address, PostalAddressCategory category)
    {
        PostalAddress postalAddress = new PostalAddress();
        postalAddress.setAddress(address.getAddress());
        postalAddress.setCity(address.getCity());
        postalAddress.setCountry(address.getCountry());
        postalAddress.setCountryCode(address.getCountryCode());
        postalAddress.setPostOfficeBox(address.getPostOfficeBox());
        postalAddress.setPostalCode(address.getPostalCode());
        postalAddress.setStateOrProvince(address.getStateOrProvince());
        postalAddress.setStreet(address.getStreet());
        postalAddress.setMailingAddress(address.isMailingAddress());
        postalAddress.setCategory(category);
        postalAddress.setPrefered(true);

        return postalAddress;
    }

    private void addEmailAddress(EmailAddressList list, EmailAddressCategory category,
            MapiContactElectronicAddress electronicAddress)
    {
        addEmailAddressWithPreference(list, category, electronicAddress, true);
    }

    /**
     * Adds nothing unless the electronic address exists and has both a non-empty display name and
     * a non-empty address. The routing type is copied from the address type.
     */
    private void addEmailAddressWithPreference(EmailAddressList list, EmailAddressCategory category,
            MapiContactElectronicAddress electronicAddress, boolean prefered)
    {
        if (electronicAddress != null && !StringUtil.isNullOrEmpty(electronicAddress.getDisplayName())
                && !StringUtil.isNullOrEmpty(electronicAddress.getEmailAddress()))
        {
            EmailAddress address = new EmailAddress(electronicAddress.getEmailAddress(),
                    electronicAddress.getDisplayName());
            address.setRoutingType(electronicAddress.getAddressType());
            address.setCategory(category);
            address.setPrefered(prefered);
            list.add(address);
        }
    }


	/**
	 * Converts a Contact to a MapiContact one property set at a time: names, telephones,
	 * professional info, e-mail and fax slots, physical addresses, events, personal info, photo,
	 * attachments and ids. List entries are mapped by their category's position in categoryCodes
	 * onto fixed MAPI slots. When two entries map to the same slot the later one overwrites the
	 * earlier, and entries whose category has no slot are dropped.
	 */
	private MapiContact toMapiContact(Contact contact)
	{
		MapiContact mapiContact = new MapiContact();

		MapiContactNamePropertySet names = new MapiContactNamePropertySet();
		names.setDisplayName( contact.getDisplayName());
		names.setDisplayNamePrefix( contact.getPrefix());
		names.setGeneration( contact.getSuffix());
		names.setFileUnder( contact.getFileAs());
		// The file-as mapping is masked to an unsigned 32-bit value, the same mask convertContact
		// applies when it reads the id back.
		names.setFileUnderID( contact.getFileAsMapping() & 0xffffffffL);
		names.setGivenName( contact.getGivenName());
		names.setMiddleName( contact.getMiddleName());
		names.setSurname( contact.getSurname());
		names.setNickname( contact.getNickname());
		names.setInitials( contact.getInitials());

		mapiContact.setNameInfo(names);

		MapiContactTelephonePropertySet mapiTelephones = new MapiContactTelephonePropertySet();
		for (PhoneNumber phone : contact.getPhoneNumbers())
		{
			switch (categoryCodes.indexOf(phone.getCategory().getValue()))
			{
				// Home and Work numbers use the preferred flag to choose between the first and the
				// second slot; a preferred work number goes to the business slot and a
				// non-preferred one to business 2. A second preferred work number overwrites the
				// first.
				case 86:
					if(phone.getPrefered())
						mapiTelephones.setHomeTelephoneNumber(phone.getNumber());
					else
						mapiTelephones.setHome2TelephoneNumber(phone.getNumber());
					break;

				case 87:
					if(phone.getPrefered())
						mapiTelephones.setBusinessTelephoneNumber(phone.getNumber());
					else
						mapiTelephones.setBusiness2TelephoneNumber(phone.getNumber());
					break;

				case 94:
					mapiTelephones.setIsdnNumber(phone.getNumber());
					break;

				case 95:
					mapiTelephones.setMobileTelephoneNumber(phone.getNumber());
					break;

				case 96:
					mapiTelephones.setPagerTelephoneNumber(phone.getNumber());
					break;

				case 97:
					mapiTelephones.setCarTelephoneNumber(phone.getNumber());
					break;

				case 98:
					mapiTelephones.setAssistantTelephoneNumber(phone.getNumber());
					break;

				case 99:
					mapiTelephones.setCallbackTelephoneNumber(phone.getNumber());
					break;

				case 100:
					mapiTelephones.setCompanyMainTelephoneNumber(phone.getNumber());
					break;

				case 101:
					mapiTelephones.setRadioTelephoneNumber(phone.getNumber());
					break;

				case 102:
					mapiTelephones.setTelexNumber(phone.getNumber());
					break;

				case 103:
					mapiTelephones.setTtyTddPhoneNumber(phone.getNumber());
					break;

				case 349:
					mapiTelephones.setOtherTelephoneNumber(phone.getNumber());
					break;

				case 350:
					mapiTelephones.setPrimaryTelephoneNumber(phone.getNumber());
					break;

				// Fax categories are not telephone slots in MAPI and fall through here; the fax
				// loop further down places them among the electronic addresses.
				default:
					break;
			}
		}
		mapiContact.setTelephones(mapiTelephones);

		MapiContactProfessionalPropertySet professionalInfo = new MapiContactProfessionalPropertySet();
		professionalInfo.setAssistant(contact.getAssociatedPersons().getAssistant());
		professionalInfo.setManagerName(contact.getAssociatedPersons().getManager());
		professionalInfo.setCompanyName( contact.getCompanyName());
		professionalInfo.setProfession( contact.getProfession());
		professionalInfo.setTitle( contact.getJobTitle());
		professionalInfo.setDepartmentName( contact.getDepartmentName());
		professionalInfo.setOfficeLocation( contact.getOfficeLocation());
		mapiContact.setProfessionalInfo(professionalInfo);

		MapiContactElectronicAddressPropertySet mapiElecAddresses = new MapiContactElectronicAddressPropertySet();
		// Only e-mails with category Email1, Email2 or Email3 (positions 88 to 90) reach a MAPI
		// slot, and Home, Work or custom e-mail categories are dropped. A
		// MapiContactElectronicAddress is built for every entry, including entries that are then
		// discarded.
		for (EmailAddress address : contact.getEmailAddresses())
		{
			MapiContactElectronicAddress mapiElAddress = new MapiContactElectronicAddress();
			mapiElAddress.setEmailAddress(address.getAddress());
			mapiElAddress.setDisplayName((address.getDisplayName()));
			mapiElAddress.setAddressType(address.getRoutingType());
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 88:
					mapiElecAddresses.setEmail1(mapiElAddress);
					break;
				case 89:
					mapiElecAddresses.setEmail2(mapiElAddress);
					break;
				case 90:
					mapiElecAddresses.setEmail3(mapiElAddress);
					break;
			}

		}

		// Second pass over the phone numbers. Fax, HomeFax and WorkFax (positions 91 to 93) become
		// the primary, home and business fax. All other numbers are ignored here because the loop
		// above already placed them.
		for (PhoneNumber address : contact.getPhoneNumbers())
		{
			MapiContactElectronicAddress mapiElFax = new MapiContactElectronicAddress();
			mapiElFax.setFaxNumber(address.getNumber());
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 91:
					mapiElecAddresses.setPrimaryFax(mapiElFax);
					break;
				case 92:
					mapiElecAddresses.setHomeFax(mapiElFax);
					break;
				case 93:
					mapiElecAddresses.setBusinessFax(mapiElFax);
					break;
			}

		}

		mapiContact.setElectronicAddresses(mapiElecAddresses);

		MapiContactPhysicalAddressPropertySet mapiPhysicalAddresses = new MapiContactPhysicalAddressPropertySet();
		for (PostalAddress address : contact.getPhysicalAddresses())
		{
			MapiContactPhysicalAddress mapiPhysicalAddress = new MapiContactPhysicalAddress();
			mapiPhysicalAddress.setAddress( address.getAddress());
			mapiPhysicalAddress.setCity( address.getCity());
			mapiPhysicalAddress.setCountry( address.getCountry());
			mapiPhysicalAddress.setCountryCode( address.getCountryCode());
			mapiPhysicalAddress.setPostOfficeBox(address.getPostOfficeBox());
			mapiPhysicalAddress.setPostalCode( address.getPostalCode());
			mapiPhysicalAddress.setStateOrProvince( address.getStateOrProvince());
			mapiPhysicalAddress.setStreet( address.getStreet());
			mapiPhysicalAddress.setMailingAddress( address.isMailingAddress());

			// Home and Work addresses fill their own slots and Custom (position 349) fills the
			// other slot; addresses of any other category are not stored.
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 86:
				mapiPhysicalAddresses.setHomeAddress(mapiPhysicalAddress);
				break;
				case 87:
				mapiPhysicalAddresses.setWorkAddress(mapiPhysicalAddress);
				break;
				case 349:
				mapiPhysicalAddresses.setOtherAddress(mapiPhysicalAddress);
				break;
			}

		}

		mapiContact.setPhysicalAddresses(mapiPhysicalAddresses);

		MapiContactEventPropertySet events = new MapiContactEventPropertySet();
		// Birthday and anniversary are read through the events list's shortcuts and are copied
		// only when present.
		DateTime birthday = contact.getEvents().getBirthdayDateTime();
		if(birthday != null)	events.setBirthdayDateTime(birthday.Clone());
		DateTime anniversary = contact.getEvents().getAnniversaryDateTime();
		if(anniversary != null)	events.setAnniversaryDateTime(anniversary.Clone());

		mapiContact.setEvents(events);

		MapiContactPersonalInfoPropertySet personalInfo = new MapiContactPersonalInfoPropertySet();
		List<String> children = new List<String>();
		// Spouse and ReferredBy each overwrite one field, while every Child entry is collected so
		// that all children are kept. Assistant and manager were taken earlier from the person
		// list's shortcuts.
		for (AssociatedPerson person : contact.getAssociatedPersons())
		{
			switch (categoryCodes.indexOf(person.getCategory().getValue()))
			{
				case 104:
					personalInfo.setSpouseName(person.getName());
					break;
				case 106:
					children.addItem(person.getName());
					break;
				case 112:
					personalInfo.setReferredByName(person.getName());
					break;
			}
		}
		// The children array is set even when it is empty, so the personal info always receives a
		// non-null list.
		personalInfo.setChildren( (children.toArray(new String[] {})));

		// Home URLs become the personal page, Work URLs fill both the Html and the business home
		// page fields, and Ftp (position 351) fills the FTP site. A later URL of the same category
		// overwrites an earlier one.
		for (Url url : contact.getUrls())
		{
			switch (categoryCodes.indexOf(url.getCategory().getValue()))
			{
				case 86:
					personalInfo.setPersonalHomePage(url.getHref());
					break;
				case 87:
					personalInfo.setHtml(url.getHref());
					personalInfo.setBusinessHomePage(url.getHref());
					break;
				case 351:
					personalInfo.setFtpSite(url.getHref());
					break;
			}
		}
		// Only an ImAddress1 entry (position 117) is kept, as the single instant-messaging
		// address; other messenger categories are dropped.
		for (InstantMessengerAddress inst : contact.getInstantMessengers())
		{
			switch (categoryCodes.indexOf(inst.getCategory().getValue()))
			{
				case 117:
					personalInfo.setInstantMessagingAddress(inst.getAddress());
					break;
			}
		}
		personalInfo.setNotes( contact.getNotes());
		// Notes formats other than 0 and 1 are not copied, which leaves the personal info's
		// default.
		switch(contact.getNotesFormat())
		{
			case 0:
				personalInfo.setNotesFormat(0);
				break;
			case 1:
				personalInfo.setNotesFormat(1);
				break;
		}

		personalInfo.setAccount( contact.getAccount());
		personalInfo.setCustomerId( contact.getCustomerId());
		personalInfo.setGovernmentIdNumber( contact.getGovernmentIdNumber());
		personalInfo.setHobbies( contact.getHobbies());
		personalInfo.setLanguage( contact.getLanguage());
		personalInfo.setGender( contact.getGender());
		personalInfo.setLocation( contact.getLocation());
		personalInfo.setOrganizationalIdNumber( contact.getOrganizationalIdNumber());
		personalInfo.setComputerNetworkName( contact.getComputerNetworkName());
		personalInfo.setFreeBusyLocation( contact.getFreeBusyLocation());

		mapiContact.setPersonalInfo(personalInfo);

		// The photo bytes are copied into a new array, and a photo without data yields an empty
		// array rather than null.
		if(contact.getPhoto() != null)
		{
			byte[] arr = new byte[]{};
			if(contact.getPhoto().getData() != null && contact.getPhoto().getData().length > 0)
			{
				arr = new byte[contact.getPhoto().getData().length];
				Array.boxing(contact.getPhoto().getData()).copyTo(Array.boxing(arr), 0);
			}

			MapiContactPhoto photo = new MapiContactPhoto(arr, contact.getPhoto().getPhotoImageFormat());
			mapiContact.setPhoto(photo);
		}

		Iterator iter = contact.getAttachments().iterator();
		int attachIndex = 0;
		while (iter.hasNext()) {
			Attachment attachment = (Attachment) iter.next();
			// Each attachment is passed its own position in the list. Conversions that return
			// null are skipped.
			MapiAttachment attr = toMapiAttachment(attachment, attachIndex++);
			if (attr != null)
				mapiContact.getAttachments().addMapiAttachment(attr);
		}

		// The service ids are carried over only when the Contact has an id object.
		if(contact.getId() != null)
		{
			mapiContact.setEwsId(contact.getId().getEWSId());
			mapiContact.setWebDavId(contact.getId().getWebDavId());
			mapiContact.setGoogleId(contact.getId().getGoogleId());
		}

		return mapiContact;
	}


    /// <summary>
    ///      Converts <see cref="com.aspose.email.VCard"/> to <see cref="com.aspose.email.MapiContact"/>
    /// </summary>
    /// <param name="vCard">The <see cref="com.aspose.email.VCard"/>instance to convert.</param>
    /// <returns>The result of conversion.</returns>
    private MapiContact toMapiContact(VCard vCard) {
        // get name data
        MapiContact contact = new MapiContact();
        // Every property set is created and attached before it is filled, so the result has name,
        // personal, professional, telephone, electronic, physical-address and event sets even when
        // the card holds no matching data. Where several vendor spellings carry the same field,
        // they are checked in a fixed order and the last one present wins.
        MapiContactNamePropertySet namePropertySet = new MapiContactNamePropertySet();
        contact.setNameInfo(namePropertySet);

        {
            if (vCard.containsProperty("N")) {
                // N is split into at most five components, and the nested checks stop at the first
                // missing one. "S;G" therefore sets only the surname and the given name, and a
                // fourth component is stored as the display-name prefix.
                String[] nameData = VCardProperty.splitValues(vCard.getProperty("N").getValue());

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

            // The MS-prefixed interests property is read after the plain one, so it wins when both
            // exist. The spouse, manager and assistant variants below follow the same last-wins
            // order.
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

            if (vCard.containsProperty("X-KADDRESSBOOK-X-SpouseName")) {
                personalInfoPropertySet.setSpouseName(vCard.getProperty("X-KADDRESSBOOK-X-SpouseName").getValue());
            }

            // Notes
            if (vCard.containsProperty("NOTE")) {
                // NOTE escapes are undone exactly as in createContact: escaped r sequences are
                // removed, an escaped n becomes a platform line break, and the dot, comma, colon
                // and semicolon are unescaped.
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
                // Only a value equal to "Male" under comparison mode 5 gives Male; any other
                // value, empty included, gives Female. A card without X-GENDER leaves the gender
                // unset.
                if (StringUtil.areEqual(vCard.getProperty("X-GENDER").getValue(), "Male", (short) 5)) {
                    personalInfoPropertySet.setGender(MapiContactGender.Male);
                } else {
                    personalInfoPropertySet.setGender(MapiContactGender.Female);
                }
            }
        }

        // Personal/Business Home Page
        {
            // URL properties without parameters are skipped altogether. For the others, WORK and
            // HOME tokens select the business and the personal home page, and a URL carrying both
            // tokens fills both fields.
            VCardProperty[] urlProps = vCard.getProperties("URL");

            if (urlProps != null) {
                for (VCardProperty prop : urlProps) {
                    if (prop.getParameters() != null) {
                        boolean foundBusiness = false;
                        boolean foundPersonal = false;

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

                        // An untyped URL fills the business home page while that is still empty,
                        // and the personal page otherwise. The first untyped URL thus becomes
                        // business and the next one personal, and a typed URL processed later can
                        // still overwrite either.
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
                // ORG is split as in createContact: the first component is the company and the
                // second the department.
                String[] orgData = VCardProperty.splitValues(vCard.getProperty("ORG").getValue());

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

            // ROLE is read after the profession extension, so ROLE wins when both exist.
            if (vCard.containsProperty("ROLE")) {
                professionalPropertySet.setProfession(vCard.getProperty("ROLE").getValue());
            }
        }

        // get telephone data
        MapiContactTelephonePropertySet telePropertySet = new MapiContactTelephonePropertySet();
        contact.setTelephones(telePropertySet);

        {
            // First TEL pass. Fax numbers are left to the fax pass further down. Finding FAX among
            // the TYPE tokens or as a bare parameter stops reading that number's parameters.
            VCardProperty[] assProps = vCard.getProperties("TEL");

            if (assProps != null) {
                for (VCardProperty prop : assProps) {
                    List<String> typeParams = new List<String>();
                    boolean isFax = false;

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

                                // The break leaves the parameter loop as soon as one TYPE list
                                // contains FAX; otherwise that list's tokens are collected and the
                                // next parameter is examined.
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

                    // Each collected token is applied on its own, so one number can fill several
                    // slots; TYPE=WORK,VOICE sets the business number and, through VOICE, the
                    // other number as well.
                    if (!isFax) {
                        for (String t : typeParams) {
                            switch (categoryCodes.getIndex(StringUtil.toUpper(t))) {
                                case 167:
                                    // The first WORK number fills the business slot and every
                                    // later one the business 2 slot. With three WORK numbers A, B
                                    // and C the result is business A and business 2 C. HOME
                                    // follows the same rule.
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

            // X-MS-TEL tokens at positions 352 to 357 fill the assistant, radio, callback,
            // company, TTY/TDD and telex numbers, the same kinds contactToVCard writes under this
            // name.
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
                // Dedicated vendor properties for callback, radio, telex and TTY/TDD numbers are
                // read last, so they override values taken from X-MS-TEL.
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
            // The first three EMAIL properties become Email1 to Email3 in card order, each with
            // its address only. Their TYPE parameters and any further EMAIL properties are not
            // used.
            VCardProperty[] emails = vCard.getProperties("EMAIL");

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

            // Second TEL pass, which handles fax numbers only. Here a FAX token does not stop the
            // scan, so the remaining tokens are still collected and decide which fax slot is
            // filled.
            if (faxProps != null) {
                for (VCardProperty prop : faxProps) {
                    List<String> typeParams = new List<String>();
                    boolean isFax = false;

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

                    // Each token of a fax number is checked: WORK fills the business fax, HOME the
                    // home fax and PREF the primary fax. TYPE=WORK,FAX thus yields a business fax,
                    // while a number typed only FAX is stored in no slot.
                    if (isFax) {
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
        // All three addresses start as empty objects, so the default-postal-address block below
        // can mark them without null checks, and the result holds home, work and other addresses
        // even when the card has no ADR.
        physicalPropertySet.setWorkAddress(new MapiContactPhysicalAddress());
        physicalPropertySet.setHomeAddress(new MapiContactPhysicalAddress());
        physicalPropertySet.setOtherAddress(new MapiContactPhysicalAddress());

        {
            VCardProperty[] addrProps = vCard.getProperties("ADR");

            // Each ADR is parsed by MapiContactPhysicalAddress.parse. WORK and HOME tokens choose
            // the slot, an address with both tokens is stored in both slots as the same object,
            // and one with neither becomes the other address. A later ADR of the same kind
            // replaces the earlier one, and PREF sets the mailing flag.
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

                    MapiContactPhysicalAddress address = MapiContactPhysicalAddress.parse(prop.getValue());
                    address.setMailingAddress(isMailing);

                    if (isWork) {
                        physicalPropertySet.setWorkAddress(address);
                    }

                    if (isHome) {
                        physicalPropertySet.setHomeAddress(address);
                    }

                    if (!isWork && !isHome) {
                        physicalPropertySet.setOtherAddress(address);
                    }
                }
            }
        }

        // Default Postal Address
        {
            // Values 1, 2 and 3 flag the home, work and other address for mailing; a non-numeric
            // value or any other number changes nothing. This only sets a flag and never clears
            // one already set from PREF.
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
        // bdayParsed stays 0 unless BDAY exists and tryGetDateTime succeeds; an unparsable BDAY
        // therefore leaves the birthday unset.
        byte bdayParsed = 0;

        {
            if (vCard.containsProperty("BDAY")) {
                DateTime[] tempByRef1 = new DateTime[]{bTemp};


                bdayParsed = (byte) ((vCard.getProperty("BDAY").tryGetDateTime(tempByRef1)) ? 1 : 0);
                bTemp = tempByRef1[0];
            }

            if (bdayParsed != 0) {
                eventPropertySet.setBirthdayDateTime(bTemp.Clone());
            }
        }

        // get anniversary
        String anniversary = StringUtil.Empty;
        // The four anniversary spellings are checked in order and the last one present supplies
        // the text. Text the general parser rejects is retried with the exact yyyyMMdd pattern,
        // and when both fail no anniversary is stored.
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

            if (vCard.containsProperty("X-KADDRESSBOOK-X-Anniversary")) {
                anniversary = vCard.getProperty("X-KADDRESSBOOK-X-Anniversary").getValue();
            }

            // parse the date, falling back to the compact yyyyMMdd form
            if (!StringUtil.isNullOrEmpty(anniversary)) {
                boolean parsed = false;

                DateTime[] tempByRef5 = new DateTime[]{aTemp};
                parsed = DateTime.tryParse(anniversary, tempByRef5);
                aTemp = tempByRef5[0];

                if (parsed) {
                    eventPropertySet.setAnniversaryDateTime(aTemp.Clone());
                } else {
                    DateTime[] tempByRef6 = new DateTime[]{aTemp};
                    parsed = DateTime.tryParseExact(anniversary, "yyyyMMdd", null, 0, tempByRef6);
                    aTemp = tempByRef6[0];


                    if (parsed) {
                        eventPropertySet.setAnniversaryDateTime(aTemp.Clone());
                    }
                }
            }
        }

        // get photo
        if (vCard.containsProperty("PHOTO")) {
            VCardPhoto photo = new VCardPhoto(vCard.getProperty("PHOTO"));

            // Only inline photo data (value location 0) is converted, and a photo given any other
            // way is ignored. The bytes are deep-cloned before they are handed to
            // MapiContactPhoto.
            if (photo.getValueLocation() == 0) {
                byte[] byteimage = com.aspose.email.internal.runtime.Operators
                        .castTo(Array.boxing(photo.getData()).deepClone(), byte[].class);
                // The vCard photo type goes through mapAttachmentType. An unmapped type returns
                // -1, and the image format is then detected from the bytes by
                // MapiPropertyWriter.getImageTypeCode.
                int type = mapAttachmentType(photo.getPhotoType());

                if (type == -1) {
                    type = MapiPropertyWriter.getImageTypeCode(byteimage);
                }

                contact.setPhoto(new MapiContactPhoto(byteimage, type));
            }
        }

        // get assistant data
        {
            // An AGENT of value type 0 is parsed as a nested vCard after LF is turned into CRLF
            // and semicolons are unescaped. Its FN becomes the assistant name and its TEL the
            // assistant phone, overriding values set earlier from the assistant properties and
            // X-MS-TEL.
            if (vCard.containsProperty("AGENT")) {
                if (vCard.getProperty("AGENT").getValueType() == 0) {
                    String val = StringUtil.replace(vCard.getProperty("AGENT").getValue(), "\n", "\r\n");
                    val = StringUtil.replace(val, "\\;", ";");

                    MemoryStream agentStream;
                    VCard agentVCard;

                    agentStream = new MemoryStream(MessageEncoder.getDefaultEncoding().getBytes(val));

                    // The temporary stream is disposed even when parsing fails; the exception then
                    // propagates and no contact is returned.
                    try {
                        agentVCard = VCardSerializer.readStreamWithEncoding(agentStream, MessageEncoder.getDefaultEncoding());
                    } finally {
                        if (agentStream != null) {
                            agentStream.dispose();
                        }
                    }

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
            // Must run after the other sets are filled, because it passes the notes and the
            // display name read above together with the IPM.Contact class.
            contact.setsIMapiMessageItemMembers("IPM.Contact", contact.getPersonalInfo().getNotes(),
                    contact.getNameInfo().getDisplayName());
        }

        return contact;
    }


    /**
     * Builds a MapiContact from a ContactRecord. The name set is always created from given name
     * and surname. Telephones, professional info and electronic addresses are assigned only when
     * the record has a non-empty value for at least one of their fields.
     */
    private MapiContact buildContactFromRecord(ContactRecord contactRecord) {
        MapiContact mapiContact = new MapiContact();
        mapiContact.setNameInfo(new MapiContactNamePropertySet(contactRecord.getGivenName(), com.aspose.email.internal.strings.StringUtil.EMPTY, contactRecord.getSurname()));
        mapiContact.getNameInfo().setDisplayName(contactRecord.getDisplayName());
        mapiContact.getNameInfo().setNickname(contactRecord.getNickname());
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getWorkPhone())) {
            mapiContact.setTelephones(new MapiContactTelephonePropertySet());
            mapiContact.getTelephones().setBusinessTelephoneNumber(contactRecord.getWorkPhone());
        }
        // The professional set is created when any of job title, company, department or office
        // location is non-empty, and the three trailing nulls leave its remaining fields unset.
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getJobTitle()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getCompanyName()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getDepartmentName()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getOfficeLocation())) {
            mapiContact.setProfessionalInfo(new MapiContactProfessionalPropertySet(
                    contactRecord.getJobTitle(),
                    contactRecord.getCompanyName(),
                    contactRecord.getDepartmentName(),
                    contactRecord.getOfficeLocation(),
                    null,
                    null,
                    null
            ));
        }
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getEmailAddress())) {
            mapiContact.setElectronicAddresses(
                    new MapiContactElectronicAddressPropertySet(contactRecord.getEmailAddress()));
        }
        mapiContact.setsIMapiMessageItemMembers(
                "IPM.Contact",
                com.aspose.email.internal.strings.StringUtil.EMPTY,
                com.aspose.email.internal.strings.StringUtil.EMPTY
        );
        return mapiContact;
    }

    /**
     * Builds a MapiContact from WebDAV property parameters. The parameters are first turned into a
     * MapiPropertyCollection, and each property set then reads its own fields from that
     * collection. Subject, body and revision are copied directly from the tags that
     * initPropertyMap assigns to the subject, textdescription and href keys.
     */
    private MapiContact buildContactFromProperties(Iterable<PropertyParameter> properties) {
        MapiPropertyCollection mapiProperties = toPropertyCollection(properties);
        MapiContact result = new MapiContact();
        result.setNameInfo(new MapiContactNamePropertySet(mapiProperties));
        result.setTelephones(new MapiContactTelephonePropertySet(mapiProperties));
        result.setProfessionalInfo(new MapiContactProfessionalPropertySet(mapiProperties));
        result.setPhysicalAddresses(new MapiContactPhysicalAddressPropertySet(mapiProperties));
        result.setEvents(new MapiContactEventPropertySet(mapiProperties));
        result.setPersonalInfo(new MapiContactPersonalInfoPropertySet(mapiProperties));
        result.setsIMapiMessageItemMembers(
                "IPM.Contact",
                com.aspose.email.internal.strings.StringUtil.EMPTY,
                com.aspose.email.internal.strings.StringUtil.EMPTY
        );

        if (mapiProperties.get_Item(3604510L) != null) {
            result.setSubject(mapiProperties.get_Item(3604510L).getString());
        }

        if (mapiProperties.get_Item(268435486L) != null) {
            result.setBody(mapiProperties.get_Item(268435486L).getString());
        }

        if (mapiProperties.containsKey(1728512030L)) {
            result.setRevision(mapiProperties.get_Item(1728512030L).getString());
        }
        return result;
    }

    /**
     * Writes a MapiContact in the same WebDAV propertyupdate layout as writeContact, reading the
     * MAPI slots directly instead of Contact lists. Unlike writeContact, the mailing-address id is
     * always written, the first flagged address in home, work, other order wins, gender is
     * included and both event dates are written whenever the event set exists.
     */
    private Stream writeContactXml(MapiContact mapiContact) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        XMLStreamWriterWrapper writer = new XMLStreamWriterWrapper(out);

        try {
            writer.writeStartDocument();
            writer.writeStartElement("g", "propertyupdate", "DAV:");
            writer.writeAttributeString("xmlns", "g", null, "DAV:");
            writer.writeAttributeString("xmlns", "c", null, "urn:schemas:contacts:");
            writer.writeAttributeString("xmlns", "e", null, "http://schemas.microsoft.com/exchange/");
            writer.writeAttributeString("xmlns", "mapi", null, "http://schemas.microsoft.com/mapi/");
            writer.writeAttributeString("xmlns", "x", null, "xml:");
            writer.writeAttributeString("xmlns", "cal", null, "urn:schemas:calendar:");
            writer.writeAttributeString("xmlns", "mail", null, "urn:schemas:httpmail:");
            writer.writeStartElement("set", "DAV:");
            writer.writeStartElement("prop", "DAV:");
            writer.writeElementString("contentclass", "DAV:", "urn:content-classes:person");
            writer.writeElementString("outlookmessageclass", "http://schemas.microsoft.com/exchange/", "IPM.Contact");
            writer.writeElementString("subject", "urn:schemas:httpmail:", mapiContact.getSubject());

            if (mapiContact.getNameInfo() != null) {
                writer.writeElementString("givenName", "urn:schemas:contacts:", mapiContact.getNameInfo().getGivenName());
                writer.writeElementString("middlename", "urn:schemas:contacts:", mapiContact.getNameInfo().getMiddleName());
                writer.writeElementString("sn", "urn:schemas:contacts:", mapiContact.getNameInfo().getSurname());
                writer.writeElementString("cn", "urn:schemas:contacts:", mapiContact.getNameInfo().getDisplayName());
                writer.writeElementString("fileas", "urn:schemas:contacts:", mapiContact.getNameInfo().getFileUnder());
                writer.writeElementString("initials", "urn:schemas:contacts:", mapiContact.getNameInfo().getInitials());
                writer.writeElementString("nickname", "urn:schemas:contacts:", mapiContact.getNameInfo().getNickname());
                writer.writeElementString("namesuffix", "urn:schemas:contacts:", mapiContact.getNameInfo().getDisplayNamePrefix());
            }

            if (mapiContact.getPhysicalAddresses() != null) {
                int mailingAddressId = 0;
                if (mapiContact.getPhysicalAddresses().getHomeAddress() != null) {
                    writer.writeElementString("homeStreet", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getStreet());
                    writer.writeElementString("homepostofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getPostOfficeBox());
                    writer.writeElementString("homeCity", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getCity());
                    writer.writeElementString("homeState", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getStateOrProvince());
                    writer.writeElementString("homePostalCode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getPostalCode());
                    writer.writeElementString("homeCountry", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getCountry());
                    // The mailingAddressId == 0 test lets only the first flagged address set the
                    // id, so home wins over work and work over other.
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getHomeAddress().isMailingAddress()) {
                        mailingAddressId = 1;
                    }
                }
                if (mapiContact.getPhysicalAddresses().getWorkAddress() != null) {
                    writer.writeElementString("street", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getStreet());
                    writer.writeElementString("postofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getPostOfficeBox());
                    writer.writeElementString("l", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getCity());
                    writer.writeElementString("st", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getStateOrProvince());
                    writer.writeElementString("postalcode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getPostalCode());
                    writer.writeElementString("co", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getCountry());
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getWorkAddress().isMailingAddress()) {
                        mailingAddressId = 2;
                    }
                }
                if (mapiContact.getPhysicalAddresses().getOtherAddress() != null) {
                    writer.writeElementString("otherstreet", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getStreet());
                    writer.writeElementString("otherpostofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getPostOfficeBox());
                    writer.writeElementString("othercity", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getCity());
                    writer.writeElementString("otherstate", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getStateOrProvince());
                    writer.writeElementString("otherpostalcode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getPostalCode());
                    writer.writeElementString("othercountry", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getCountry());
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getOtherAddress().isMailingAddress()) {
                        mailingAddressId = 3;
                    }
                }
                // Written even when no address is flagged, in which case the value is 0.
                writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", IntParser.toText(mailingAddressId));
            }
            if (mapiContact.getTelephones() != null) {
                writer.writeElementString("secretaryphone", "urn:schemas:contacts:", mapiContact.getTelephones().getAssistantTelephoneNumber());
                writer.writeElementString("telephoneNumber", "urn:schemas:contacts:", mapiContact.getTelephones().getBusinessTelephoneNumber());
                writer.writeElementString("telephonenumber2", "urn:schemas:contacts:", mapiContact.getTelephones().getBusiness2TelephoneNumber());
                writer.writeElementString("homePhone", "urn:schemas:contacts:", mapiContact.getTelephones().getHomeTelephoneNumber());
                writer.writeElementString("homephone2", "urn:schemas:contacts:", mapiContact.getTelephones().getHome2TelephoneNumber());
                writer.writeElementString("otherTelephone", "urn:schemas:contacts:", mapiContact.getTelephones().getOtherTelephoneNumber());
                writer.writeElementString("pager", "urn:schemas:contacts:", mapiContact.getTelephones().getPagerTelephoneNumber());
                writer.writeElementString("mobile", "urn:schemas:contacts:", mapiContact.getTelephones().getMobileTelephoneNumber());
                writer.writeElementString("othermobile", "urn:schemas:contacts:", mapiContact.getTelephones().getCarTelephoneNumber());
                writer.writeElementString("internationalisdnnumber", "urn:schemas:contacts:", mapiContact.getTelephones().getIsdnNumber());
                writer.writeElementString("telexnumber", "urn:schemas:contacts:", mapiContact.getTelephones().getTelexNumber());
                writer.writeElementString("ttytddphone", "urn:schemas:contacts:", mapiContact.getTelephones().getTtyTddPhoneNumber());
                writer.writeElementString("callbackphone", "urn:schemas:contacts:", mapiContact.getTelephones().getCallbackTelephoneNumber());
            }
            if (mapiContact.getElectronicAddresses() != null) {
                // The fax slots go to fixed elements: the business fax to
                // facsimiletelephonenumber, the home fax to homefax and the primary fax to
                // otherfax. These are the elements writeContact uses for WorkFax, HomeFax and Fax
                // numbers.
                if (mapiContact.getElectronicAddresses().getBusinessFax() != null) {
                    writer.writeElementString("facsimiletelephonenumber", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getBusinessFax().getFaxNumber());
                }
                if (mapiContact.getElectronicAddresses().getHomeFax() != null) {
                    writer.writeElementString("homefax", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getHomeFax().getFaxNumber());
                }
                if (mapiContact.getElectronicAddresses().getPrimaryFax() != null) {
                    writer.writeElementString("otherfax", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getPrimaryFax().getFaxNumber());
                }
                // Unlike writeContact, no address-type element is written for the e-mail slots,
                // only the address and the original display name.
                writer.writeElementString("emaillisttype", "http://schemas.microsoft.com/mapi/", "1");
                if (mapiContact.getElectronicAddresses().getEmail1() != null) {
                    writer.writeElementString("email1emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail1().getEmailAddress());
                    writer.writeElementString("email1originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail1().getDisplayName());
                }
                if (mapiContact.getElectronicAddresses().getEmail2() != null) {
                    writer.writeElementString("email2emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail2().getEmailAddress());
                    writer.writeElementString("email2originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail2().getDisplayName());
                }
                if (mapiContact.getElectronicAddresses().getEmail3() != null) {
                    writer.writeElementString("email3emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail3().getEmailAddress());
                    writer.writeElementString("email3originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail3().getDisplayName());
                }
            }
            if (mapiContact.getProfessionalInfo() != null) {
                writer.writeElementString("o", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getCompanyName());
                writer.writeElementString("department", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getDepartmentName());
                writer.writeElementString("title", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getTitle());
                writer.writeElementString("manager", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getManagerName());
                writer.writeElementString("secretarycn", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getAssistant());
                writer.writeElementString("profession", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getProfession());
            }
            // Both dates are written whenever the event set exists. The Z is a literal in the
            // format pattern, and no time-zone conversion happens here.
            if (mapiContact.getEvents() != null) {
                writer.writeElementString("bday", "urn:schemas:contacts:", mapiContact.getEvents().getBirthdayDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
                writer.writeElementString("weddinganniversary", "urn:schemas:contacts:", mapiContact.getEvents().getAnniversaryDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
            }
            if (mapiContact.getPersonalInfo() != null) {
                writer.writeElementString("spousecn", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getSpouseName());
                writer.writeElementString("personalHomePage", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getPersonalHomePage());
                writer.writeElementString("businesshomepage", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getBusinessHomePage());
                writer.writeElementString("hobbies", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getHobbies());
                // Gender is written as the name of the enum constant through EnumExtensions, not
                // as a number.
                writer.writeElementString("gender", "urn:schemas:contacts:", EnumExtensions.toString(MapiContactGender.class, mapiContact.getPersonalInfo().getGender()));
                writer.writeElementString("customerid", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getCustomerId());
                writer.writeElementString("account", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getAccount());
                writer.writeElementString("ftpsite", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getFtpSite());
                writer.writeElementString("language", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getLanguage());
                writer.writeElementString("location", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getLocation());
                writer.writeElementString("governmentid", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getGovernmentIdNumber());
            }

            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        } finally {
            // Disposal runs even when writing fails, and the buffer is turned into a stream only
            // afterwards.
            if (writer != null) ((IDisposable) writer).dispose();
        }
        return new MemoryStream(out.toByteArray());
    }

    /**
     * Translates WebDAV property parameters into raw MAPI properties. Each parameter is first
     * offered to addNamedProperty, which handles the names listed in keyIdCache. Only the rest
     * reach the namespace switch, where the content class is validated and the e-mail and fileasid
     * entries of the contacts namespace are specially encoded. Parameters matched by neither path
     * are dropped.
     */
    private MapiPropertyCollection toPropertyCollection(Iterable<PropertyParameter> properties) {
        MapiPropertyCollection mapiProperties = new MapiPropertyCollection();

        for (final PropertyParameter p : properties) {
            if (!addNamedProperty(p, mapiProperties)) {
                switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getPrefix()))) {
                    case 241:
                        switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getName()))) {
                            case 245:
                                // As in loadContact, a content class other than the person class
                                // aborts the translation with InvalidOperationException.
                                if (!"urn:content-class:person".equals(com.aspose.email.internal.strings.StringUtil.normalize(p.getValue())) && !"urn:content-classes:person".equals(com.aspose.email.internal.strings.StringUtil.normalize(p.getValue())))
                                    throw new InvalidOperationException("Content class should be \"urn:content-class:person\"");
                                break;
                        }
                        break;
                    case 243:
                        String value = PropertyValueConverter.convert(p.getValue());
                        switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getName()))) {
                            case 247:
                            case 248:
                            case 249:
                                // Only the first parsed address is stored, as an encoded string
                                // under one of three fixed tags chosen by the digit in the
                                // property name; its display name is not kept.
                                MailAddressCollection addresses = new MailAddressCollection();
                                addresses.addFromString(value);
                                if (addresses.size() != 0) {
                                    MailAddress address = addresses.get_Item(0);
                                    long tag;
                                    // the digit in "emailNaddress" selects the property tag
                                    switch (p.getName().charAt(5)) {
                                        // For email1 and email2 the digit picks the first or the
                                        // second tag, and any other character, the 3 of email3
                                        // included, falls through to the third tag.
                                        case '1':
                                            tag = 2156068894L;
                                            break;
                                        case '2':
                                            tag = 2157117470L;
                                            break;
                                        default:
                                            tag = 2158166046L;
                                            break;
                                    }
                                    mapiProperties.add(
                                            tag,
                                            new MapiProperty(tag, MessageEncoder.getInstance().encode(address.getAddress())));
                                }
                                break;
                            case 251:
                                // A non-numeric fileasid adds nothing. Codes are translated into
                                // file-as ids: 0 stays 0, 1 becomes 32791, 3 becomes 14870, and so
                                // on; a code not listed, such as 9, becomes 4294967293.
                                long[] parsed = new long[1];
                                boolean bool = com.aspose.email.internal.strings.NumberParser.tryParse(value, parsed);
                                long num = parsed[0];
                                if (bool) {
                                    long tag1 = num;
                                    switch ((int) num) {
                                        case 0:
                                            break;
                                        case 1:
                                            tag1 = 32791L;
                                            break;
                                        case 3:
                                            tag1 = 14870L;
                                            break;
                                        case 4:
                                            tag1 = 32793L;
                                            break;
                                        case 5:
                                            tag1 = 32792L;
                                            break;
                                        case 6:
                                            tag1 = 32816L;
                                            break;
                                        case 7:
                                            tag1 = 32820L;
                                            break;
                                        case 8:
                                            tag1 = 32818L;
                                            break;
                                        case 10:
                                            tag1 = 32821L;
                                            break;
                                        case 11:
                                            tag1 = 32819L;
                                            break;
                                        case 12:
                                            tag1 = 32817L;
                                            break;
                                        default:
                                            tag1 = 4294967293L;
                                            break;
                                    }
                                    // The id fills the first four bytes of an eight-byte buffer,
                                    // the other four stay zero, and the buffer is stored under one
                                    // fixed tag.
                                    byte[] data = new byte[8];
                                    Array.boxing(BitConverter.getBytesUInt32(tag1)).copyTo(Array.boxing(data), 0);
                                    long tag = 2147876867L;
                                    mapiProperties.add(tag,
                                            new MapiProperty(tag, data));
                                }
                                break;
                        }
                }
            }
        }
        return mapiProperties;
    }


    /**
     * Translates a vCard photo type code into the image type code stored in MapiContactPhoto: 0 to
     * 1, 2 to 2, 3 to 3, 8 to 4 and 11 to 0. Any other code returns -1, which toMapiContact(VCard)
     * treats as unknown and replaces by inspecting the image bytes.
     */
    private int mapAttachmentType(int attDataType) {
        switch (attDataType) {
            case 0: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 8: {
                return 4;
            }
            case 11: {
                return 0;
            }
            default: {
                return -1;
            }

        }
    }

    /**
     * Serialises an Attachment into a MapiAttachment. The whole attachment is written into a
     * memory buffer, its text encoding decides the Unicode flag and the code page, and the content
     * type and content id become string properties. The index given by the caller is stored on the
     * attachment and also used, offset by 4, in a long property.
     */
    private MapiAttachment toMapiAttachment(Attachment attachment, int attachIndex) {
        MemoryStream stream = new MemoryStream();
        attachment.writeTo(stream);
        byte[] attData = stream.toArray();
        // An attachment without an encoding is treated as using the library's default encoding.
        MessageEncoder encoder = attachment.getEncoding();
        if (encoder == null) {
            encoder = MessageEncoder.getDefault();
        }

        // A Unicode encoding sets the Unicode flag and keeps code page 0, the default encoding
        // keeps both at 0, and any other encoding records its code page. Encodings are compared by
        // web name, so two encoder objects with the same name count as the same encoding.
        int unicode = 0;
        int codePageId = 0;
        if (StringUtil.areEqual( encoder.getWebName(), MessageEncoder.getUnicode().getWebName())) {
            unicode = 1;
        } else if (!StringUtil.areEqual( encoder.getWebName(), MessageEncoder.getDefault().getWebName())) {
            codePageId = encoder.getCodePage();
        }

        MapiAttachment mapiAtt = new MapiAttachment(attachment.getName(), attData, attachIndex, unicode, true,
                codePageId);
        // The media type is stored only when the content type exists and has a non-empty media
        // type, using the attachment's Unicode flag.
        if ((attachment.getContentType() != null) && !StringUtil.isNullOrEmpty(attachment.getContentType().getMediaType())) {
            mapiAtt.setStringProperty(923664414L, attachment.getContentType().getMediaType(), unicode);
        }

        // Content-id
        String contentID = attachment.getContentPart().getHeaders().get_Item(HeaderNameTable.headerNameAt(5));
        if (!StringUtil.isNullOrEmpty(contentID)) {
            contentID = StringUtil.trimStart(contentID, new char[] {});
            contentID = StringUtil.trimEnd(contentID, new char[] {});
            // A content id that is empty after trimming is not stored; a non-empty one is stored
            // together with a long property set to 4.
            if (contentID.length() > 0) {
                mapiAtt.setStringProperty(923926558L, contentID, unicode);
                mapiAtt.setLongProperty(924057603L, 4L);
            }
        }
        // The value is the attachment's stored index plus 4: 4 for the first attachment and 5 for
        // the second.
        mapiAtt.setLongProperty(236978179L, mapiAtt.getIndex() + 4);
        return mapiAtt;
    }

    /**
     * Adds one MAPI property for a WebDAV parameter whose name and namespace appear in keyIdCache,
     * parsing the text according to the tag's low 16 bits. It returns false and adds nothing when
     * the key is unknown, the type is not handled or the text fails to parse. toPropertyCollection
     * then tries its namespace-specific handling.
     */
    private boolean addNamedProperty(PropertyParameter property, MapiPropertyCollection properties) {
        ParameterKey key = new ParameterKey(property.getName(), property.getPrefix());

        if (keyIdCache.containsKey(key)) {
            long id = Convert.toLong(keyIdCache.get_Item(key));
            String value = PropertyValueConverter.toText(property.getValue());
            MapiProperty mapiProperty;

            // The int cast keeps the low 32 bits, so tags above 2^31 still give the right low 16
            // bits. The bday tag 977403968 has low bits 64 and is read as a date, mailingaddressid
            // 2149711875 has 3 and is read as an int, gender 978124802 has 2 and is read as a
            // short, and givenName 973471774 has 30 and is stored as bytes.
            switch ((int)id & 0xFFFF) {
                case 3: {
                    int intVal = 0;
                    int[] intHolder = { intVal };
                    if (!IntParser.tryParse(value, intHolder)) {
                        return false;
                    }
                    intVal = intHolder[0];
                    // The parsed number is copied into the start of an eight-byte buffer with the
                    // rest left zero; the short case below uses the same layout.
                    byte[] intData = new byte[8];
                    Array.boxing(BitConverter.getBytesInt32(intVal)).copyTo(Array.boxing(intData), 0);
                    mapiProperty = new MapiProperty(id, intData);
                    break;
                }
                case 2:
                case 11: {
                    short intVal = 0;
                    short[] shortHolder = { intVal };
                    if (!ShortUtil.tryParse(value, shortHolder)) {
                        return false;
                    }
                    intVal = shortHolder[0];
                    byte[] shortData = new byte[8];
                    Array.boxing(BitConverter.getBytesInt16(intVal)).copyTo(Array.boxing(shortData), 0);
                    mapiProperty = new MapiProperty(id, shortData);
                    break;
                }
                // Both string type codes store the text as bytes in the default encoding.
                case 30:
                case 4126: {
                    mapiProperty = new MapiProperty(id, MessageEncoder.getDefault().getBytes(value));
                    break;
                }
                // Date text goes through the general date parser and is stored with
                // MapiProperty.createDateTime; unparsable text returns false.
                case 64: {
                    DateTime dateVal = new DateTime();
                    DateTime[] dateHolder = { dateVal };
                    if (!DateTime.tryParse(value, dateHolder)) {
                        return false;
                    }
                    dateHolder[0].CloneTo(dateVal);
                    mapiProperty = MapiProperty.createDateTime(id, dateVal.Clone());
                    break;
                }
                default: {
                    return false;
                }
            }
            // The property is added under its tag; what happens when two parameters map to the
            // same tag is decided by the collection's add method.
            properties.add(id, mapiProperty);
            return true;
        }

        return false;
    }

    /**
     * Builds a vCard from a MapiContact by letting each present property set write its own
     * properties, in the order name, personal, professional, telephones, electronic addresses,
     * physical addresses, events, other fields and photo. A non-empty body is then written as
     * NOTE. A user certificate, when found, is added as a KEY property.
     */
    private VCard toVCard(MapiContact mapiContact) {
        VCard vcard = new VCard();
        if (mapiContact.getNameInfo() != null) {
            mapiContact.getNameInfo().saveToVCard(vcard);
        }
        if (mapiContact.getPersonalInfo() != null) {
            mapiContact.getPersonalInfo().writeTo(vcard);
        }
        if (mapiContact.getProfessionalInfo() != null) {
            mapiContact.getProfessionalInfo().writeToVCard(vcard);
        }
        if (mapiContact.getTelephones() != null) {
            mapiContact.getTelephones().toVCardProperties(vcard);
        }
        if (mapiContact.getElectronicAddresses() != null) {
            mapiContact.getElectronicAddresses().writeTo(vcard);
        }
        if (mapiContact.getPhysicalAddresses() != null) {
            // The physical-address writer receives the office location as its label text when the
            // professional set has one, and an empty label otherwise.
            String lbl = (mapiContact.getProfessionalInfo() != null) && !StringUtil.isNullOrEmpty(mapiContact
                    .getProfessionalInfo().getOfficeLocation()) ? mapiContact.getProfessionalInfo().getOfficeLocation()
                    : StringUtil.EMPTY;
            mapiContact.getPhysicalAddresses().writeToVCard(vcard, lbl);
        }
        if (mapiContact.getEvents() != null) {
            mapiContact.getEvents().writeTo(vcard);
        }
        if (mapiContact.getOtherFields() != null) {
            mapiContact.getOtherFields().saveToVCard(vcard);
        }
        if (mapiContact.getPhoto() != null) {
            mapiContact.getPhoto().writeTo(vcard);
        }
        // NOTE from the body is put after the personal-info writer has run, so it is the last NOTE
        // written into the card.
        if (!StringUtil.isNullOrEmpty(mapiContact.getBody())) {
            VCardProperty property = new VCardProperty();
            property.setName("NOTE");
            property.setValueEncoding(0);
            property.setValue(mapiContact.getBody());
            vcard.put("NOTE", property);
        }
        if (!StringUtil.isNullOrEmpty(mapiContact.getSubject()) && !vcard.containsProperty("")) {
            VCardProperty property = new VCardProperty();
            property.setName("");
            property.setValue(mapiContact.getSubject());
            vcard.put("", property);
        }
        if (mapiContact.getProperties() != null) {
            if (mapiContact.getProperties().containsKey(980422914L)) { // PidTagUserX509Certificate
                MapiProperty certificate = mapiContact.getProperties().get_Item(980422914L);
                // Each multi-valued entry is scanned for a record with tag 3. The first entry
                // containing one supplies the certificate, and the outer loop then stops.
                if (certificate.getMVEntries().size() > 0) {
                    for ( byte[] certData : (Iterable<byte[]>) (Object) certificate.getMVEntries()) {
                        byte[] rawCert = null;
                        // entries are tag/length records; tag 3 holds the certificate
                        for (int i = 0; i < certData.length - 4; i += BitConverter.toUInt16(certData, i + 2) & 0xFFFF) {
                            // Records are a two-byte tag and a two-byte length, and the length
                            // counts the four header bytes. A record with tag 1 and length 8 at
                            // offset 0 moves the scan to offset 8; a tag 3 record of length 104
                            // there yields 100 certificate bytes copied from offset 12.
                            int prop = BitConverter.toUInt16(certData, i) & 0xFFFF;
                            int length = BitConverter.toUInt16(certData, i + 2) & 0xFFFF;
                            // A length below 4 or past the end of the entry stops the scan; a zero
                            // length would otherwise leave i unchanged and repeat the same record
                            // forever.
                            if (length < 4 || length > certData.length - i) {
                                break;
                            }
                            if (prop == 3) {
                                rawCert = new byte[length - 4];
                                com.aspose.email.internal.lang.ArrayUtil.copy(Array.boxing(certData), i + 4, Array.boxing(rawCert), 0, length
                                        - 4);
                                break;
                            }
                        }

                        if (rawCert != null) {
                            VCardProperty pKey = new VCardProperty();
                            pKey.setName("KEY");
                            pKey.setTypes(new String[] { "" });
                            pKey.setValueEncoding(1);
                            pKey.setCharset(MessageEncoder.getDefault());

                            // The raw certificate is base64-encoded and wrapped in CRLF pairs
                            // before it is stored as the encoded value, with value encoding 1 and
                            // the default charset.
                            String hexCert = Convert.toBase64String(rawCert, 1);
                            pKey.setEncodedValue( StringUtil.concat(new String[] {"\r\n", hexCert, "\r\n"}) );
                            vcard.put("KEY", pKey);
                            break;
                        }
                    }
                }
            }
        }

        return vcard;

    }

    /**
     * Fills keyIdCache; it is called once from the static initializer, and clearing first means
     * the map holds only the entries added below.
     */
    private static void initPropertyMap() {
        keyIdCache.clear();

        // Exchange mappings
        keyIdCache.addItem(new ParameterKey("outlookfolderclass", "http://schemas.microsoft.com/exchange/"),
                907214878L); // PidTagContainerClass
        keyIdCache.addItem(new ParameterKey("outlookmessageclass", "http://schemas.microsoft.com/exchange/"),
                1703966L); // PidTagMessageClass

        // Contact Extended Field mapping
        keyIdCache.addItem(new ParameterKey("billinginformation", "urn:schemas:contacts:"), 2234843166L); // PidLidBilling
        keyIdCache.addItem(new ParameterKey("homepostaladdress", "urn:schemas:contacts:"), 2149187614L); // PidLidHomeAddress
        keyIdCache.addItem(new ParameterKey("otherpostaladdress", "urn:schemas:contacts:"), 2149318686L); // PidLidOtherAddress
        // mailingaddressid has an integer-typed tag, so addNamedProperty consumes a numeric value
        // before toPropertyCollection's own switch sees the parameter.
        keyIdCache.addItem(new ParameterKey("mailingaddressid", "urn:schemas:contacts:"), 2149711875L); // PidLidPostalAddressId
        keyIdCache.addItem(new ParameterKey("referredby", "urn:schemas:contacts:"), 2148401182L); // PidLidReferredBy
        keyIdCache.addItem(new ParameterKey("workaddress", "urn:schemas:contacts:"), 2149253150L); // PidLidWorkAddress
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152071198L); // PidLidWorkAddressCity
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152267806L); // PidLidWorkAddressCountry
        keyIdCache.addItem(new ParameterKey("postalcode", "urn:schemas:contacts:"), 2152202270L); // PidLidWorkAddressPostalCode
        keyIdCache.addItem(new ParameterKey("postofficebox", "urn:schemas:contacts:"), 2152333342L); // PidLidWorkAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152136734L); // PidLidWorkAddressState
        keyIdCache.addItem(new ParameterKey("street", "urn:schemas:contacts:"), 2152005662L); // PidLidWorkAddressStreet
        keyIdCache.addItem(new ParameterKey("account", "urn:schemas:contacts:"), 973078558L); // PidTagAccount
        keyIdCache.addItem(new ParameterKey("secretarycn", "urn:schemas:contacts:"), 976224286L); // PidTagAssistant
        keyIdCache.addItem(new ParameterKey("secretaryphone", "urn:schemas:contacts:"), 976093214L); // PidTagAssistantTelephoneNumber
        keyIdCache.addItem(new ParameterKey("bday", "urn:schemas:contacts:"), 977403968L); // PidTagBirthday
        keyIdCache.addItem(new ParameterKey("telephonenumber2", "urn:schemas:contacts:"), 974848030L); // PidTagBusiness2TelephoneNumber
        keyIdCache.addItem(new ParameterKey("facsimiletelephonenumber", "urn:schemas:contacts:"), 975437854L); // PidTagBusinessFaxNumber
        keyIdCache.addItem(new ParameterKey("businesshomepage", "urn:schemas:contacts:"), 978386974L); // PidTagBusinessHomePage
        keyIdCache.addItem(new ParameterKey("telephoneNumber", "urn:schemas:contacts:"), 973602846L); // PidTagBusinessTelephoneNumber
        keyIdCache.addItem(new ParameterKey("callbackphone", "urn:schemas:contacts:"), 973209630L); // PidTagCallbackTelephoneNumber
        keyIdCache.addItem(new ParameterKey("othermobile", "urn:schemas:contacts:"), 975044638L); // PidTagCarTelephoneNumber
        keyIdCache.addItem(new ParameterKey("organizationmainphone", "urn:schemas:contacts:"), 978780190L); // PidTagCompanyMainTelephoneNumber
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974520350L); // PidTagCompanyName
        keyIdCache.addItem(new ParameterKey("computernetworkname", "urn:schemas:contacts:"), 974520350L); // PidTagCompanyName
        keyIdCache.addItem(new ParameterKey("mailingcountry", "urn:schemas:contacts:"), 975568926L); // PidTagCountry
        keyIdCache.addItem(new ParameterKey("customerid", "urn:schemas:contacts:"), 977928222L); // PidTagCustomerId
        keyIdCache.addItem(new ParameterKey("department", "urn:schemas:contacts:"), 974651422L); // PidTagDepartmentName
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 805371934L); // PidTagDisplayName
        keyIdCache.addItem(new ParameterKey("personaltitle", "urn:schemas:contacts:"), 977600542L); // PidTagDisplayNamePrefix
        keyIdCache.addItem(new ParameterKey("ftpsite", "urn:schemas:contacts:"), 978059294L); // PidTagFtpSite
        keyIdCache.addItem(new ParameterKey("gender", "urn:schemas:contacts:"), 978124802L); // PidTagGender
        keyIdCache.addItem(new ParameterKey("namesuffix", "urn:schemas:contacts:"), 973406238L); // PidTagGeneration
        keyIdCache.addItem(new ParameterKey("givenName", "urn:schemas:contacts:"), 973471774L); // PidTagGivenName
        keyIdCache.addItem(new ParameterKey("governmentid", "urn:schemas:contacts:"), 973537310L); // PidTagGovernmentIdNumber
        keyIdCache.addItem(new ParameterKey("hobbies", "urn:schemas:contacts:"), 977469470L); // PidTagHobbies
        keyIdCache.addItem(new ParameterKey("homephone2", "urn:schemas:contacts:"), 976158750L); // PidTagHome2TelephoneNumber
        keyIdCache.addItem(new ParameterKey("homeCity", "urn:schemas:contacts:"), 978911262L); // PidTagHomeAddressCity
        keyIdCache.addItem(new ParameterKey("homeCountry", "urn:schemas:contacts:"), 978976798L); // PidTagHomeAddressCountry
        keyIdCache.addItem(new ParameterKey("homePostalCode", "urn:schemas:contacts:"), 979042334L); // PidTagHomeAddressPostalCode
        keyIdCache.addItem(new ParameterKey("homepostofficebox", "urn:schemas:contacts:"), 979238942L); // PidTagHomeAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("homeState", "urn:schemas:contacts:"), 979107870L); // PidTagHomeAddressStateOrProvince
        keyIdCache.addItem(new ParameterKey("homeStreet", "urn:schemas:contacts:"), 979173406L); // PidTagHomeAddressStreet
        keyIdCache.addItem(new ParameterKey("homefax", "urn:schemas:contacts:"), 975503390L); // PidTagHomeFaxNumber
        keyIdCache.addItem(new ParameterKey("homePhone", "urn:schemas:contacts:"), 973668382L); // PidTagHomeTelephoneNumber
        keyIdCache.addItem(new ParameterKey("initials", "urn:schemas:contacts:"), 973733918L); // PidTagInitials
        keyIdCache.addItem(new ParameterKey("internationalisdnnumber", "urn:schemas:contacts:"), 976027678L); // PidTagIsdnNumber
        keyIdCache.addItem(new ParameterKey("language", "urn:schemas:contacts:"), 973864990L); // PidTagLanguage
        keyIdCache.addItem(new ParameterKey("mailingcity", "urn:schemas:contacts:"), 975634462L); // PidTagLocality
        keyIdCache.addItem(new ParameterKey("location", "urn:schemas:contacts:"), 973930526L); // PidTagLocation
        keyIdCache.addItem(new ParameterKey("manager", "urn:schemas:contacts:"), 978190366L); // PidTagManagerName
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974061598L); // PidTagMessageHandlingSystemCommonName
        keyIdCache.addItem(new ParameterKey("middlename", "urn:schemas:contacts:"), 977535006L); // PidTagMiddleName
        keyIdCache.addItem(new ParameterKey("mobile", "urn:schemas:contacts:"), 974913566L); // PidTagMobileTelephoneNumber
        keyIdCache.addItem(new ParameterKey("nickname", "urn:schemas:contacts:"), 978255902L); // PidTagNickname
        keyIdCache.addItem(new ParameterKey("roomnumber", "urn:schemas:contacts:"), 974716958L); // PidTagOfficeLocation
        keyIdCache.addItem(new ParameterKey("employeenumber", "urn:schemas:contacts:"), 974127134L); // PidTagOrganizationalIdNumber
        keyIdCache.addItem(new ParameterKey("othercity", "urn:schemas:contacts:"), 979304478L); // PidTagOtherAddressCity
        keyIdCache.addItem(new ParameterKey("othercountry", "urn:schemas:contacts:"), 979370014L); // PidTagOtherAddressCountry
        keyIdCache.addItem(new ParameterKey("otherpostalcode", "urn:schemas:contacts:"), 979435550L); // PidTagOtherAddressPostalCode
        keyIdCache.addItem(new ParameterKey("otherpostofficebox", "urn:schemas:contacts:"), 979632158L); // PidTagOtherAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("otherstate", "urn:schemas:contacts:"), 979501086L); // PidTagOtherAddressStateOrProvince
        keyIdCache.addItem(new ParameterKey("otherstreet", "urn:schemas:contacts:"), 979566622L); // PidTagOtherAddressStreet
        keyIdCache.addItem(new ParameterKey("otherTelephone", "urn:schemas:contacts:"), 975110174L); // PidTagOtherTelephoneNumber
        keyIdCache.addItem(new ParameterKey("pager", "urn:schemas:contacts:"), 975241246L); // PidTagPagerTelephoneNumber
        keyIdCache.addItem(new ParameterKey("personalHomePage", "urn:schemas:contacts:"), 978321438L); // PidTagPersonalHomePage
        keyIdCache.addItem(new ParameterKey("mailingpostaladdress", "urn:schemas:contacts:"), 974454814L); // PidTagPostalAddress
        keyIdCache.addItem(new ParameterKey("mailingpostalcode", "urn:schemas:contacts:"), 975831070L); // PidTagPostalCode
        keyIdCache.addItem(new ParameterKey("mailingpostofficebox", "urn:schemas:contacts:"), 975896606L); // PidTagPostOfficeBox
        keyIdCache.addItem(new ParameterKey("otherfax", "urn:schemas:contacts:"), 975372318L); // PidTagPrimaryFaxNumber
        keyIdCache.addItem(new ParameterKey("profession", "urn:schemas:contacts:"), 977666078L); // PidTagProfession
        keyIdCache.addItem(new ParameterKey("spousecn", "urn:schemas:contacts:"), 977797150L); // PidTagSpouseName
        keyIdCache.addItem(new ParameterKey("mailingstate", "urn:schemas:contacts:"), 975699998L); // PidTagStateOrProvince
        keyIdCache.addItem(new ParameterKey("mailingstreet", "urn:schemas:contacts:"), 975765534L); // PidTagStreetAddress
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974192670L); // PidTagSurname
        keyIdCache.addItem(new ParameterKey("ttytddphone", "urn:schemas:contacts:"), 977993758L); // PidTagTelecommunicationsDeviceForDeafTelephoneNumber
        keyIdCache.addItem(new ParameterKey("telexnumber", "urn:schemas:contacts:"), 975962142L); // PidTagTelexNumber
        keyIdCache.addItem(new ParameterKey("title", "urn:schemas:contacts:"), 974585886L); // PidTagTitle
        keyIdCache.addItem(new ParameterKey("usercertificate", "urn:schemas:contacts:"), 975306782L); // PidTagUserCertificate
        keyIdCache.addItem(new ParameterKey("weddinganniversary", "urn:schemas:contacts:"), 977338432L); // PidTagWeddingAnniversary

        // HttpMail mappings
        keyIdCache.addItem(new ParameterKey("textdescription", "urn:schemas:httpmail:"), 268435486L); // PR_BODY

        // DAV mappings
        keyIdCache.addItem(new ParameterKey("displayname", ""), 284360734L);
        // The DAV href key maps to the tag that buildContactFromProperties copies into the
        // revision.
        keyIdCache.addItem(new ParameterKey("href", ""), 1728512030L);
        keyIdCache.addItem(new ParameterKey("isreadonly", ""), 284557323L);

        // HttpMail mappings
        keyIdCache.addItem(new ParameterKey("hasattachment", "urn:schemas:httpmail:"), 236650507L); // PidTagHasAttachments
        keyIdCache.addItem(new ParameterKey("read", "urn:schemas:httpmail:"), 241762315L); // PidTagRead

        // DAV mappings
        keyIdCache.addItem(new ParameterKey("creationdate", ""), 805765184L); // PR_CREATION_TIME

        keyIdCache.addItem(new ParameterKey("getlastmodified", ""), 805830720L); // PR_LAST_MODIFICATION_TIME

        // The httpmail subject key supplies the tag that buildContactFromProperties copies into
        // the subject.
        keyIdCache.addItem(new ParameterKey("subject", "urn:schemas:httpmail:"), 3604510L); // PR_SUBJECT
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2161836062L);
        keyIdCache.addItem(new ParameterKey("othercountrycode", "urn:schemas:contacts:"), 2161901598L);
        keyIdCache.addItem(new ParameterKey("fileas", "urn:schemas:contacts:"), 2147811358L); // PidLidFileUnder
    }
}
