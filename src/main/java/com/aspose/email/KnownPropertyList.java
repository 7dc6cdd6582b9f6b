/*
 * Keeps one fixed catalog of property descriptors and looks descriptors up in it. The catalog
 * holds descriptors of three kinds: tag properties declared by id and type, named properties
 * declared by numeric id, type and property set, and named properties declared by string name,
 * type and property set. Each constant is built once when the class is initialized, and VALUES
 * gathers them into the single shared instance that getValues returns. Every lookup builds a probe
 * descriptor from its arguments and compares it with each catalog entry in order, using the
 * entries' equals. The find methods return the matching catalog instance or null, while the public
 * findOrGetCurrent returns the probe itself when nothing matches.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.system.collections.generic.List;

/**
 * The known property descriptors ([MS-OXPROPS]): tag properties by id and type, named properties
 * by property set and numeric id or name; and the list of them that descriptors are resolved
 * against.
 */
public final class KnownPropertyList
{
    /**
     * Property set of the address named properties below: the three e-mail address slots (display
     * name, address type, address, original entry id) and the postal address id.
     */
    private static final Guid PSETID_ADDRESS = new Guid("00062004-0000-0000-C000-000000000046");
    /**
     * Property set of the common named properties below: the reminder delta, time and flag, the
     * common start and end, and billing.
     */
    private static final Guid PSETID_COMMON = new Guid("00062008-0000-0000-C000-000000000046");
    /**
     * Property set of the appointment named properties below: location, whole start and end, the
     * recurring flag and the time zone description.
     */
    private static final Guid PSETID_APPOINTMENT = new Guid("00062002-0000-0000-C000-000000000046");
    /**
     * Property set used by exactly one descriptor here, the global object id.
     */
    private static final Guid PSETID_MEETING = new Guid("6ED8DA90-450B-101B-98DA-00AA003F1305");
    /**
     * Property set of the three task date properties below: start, due and completed.
     */
    private static final Guid PSETID_TASK = new Guid("00062003-0000-0000-C000-000000000046");
    /**
     * Property set of both descriptors declared by string name (the calendar uid and geo
     * latitude), which are found by name within this set rather than by number.
     */
    private static final Guid PS_PUBLIC_STRINGS = new Guid("00020329-0000-0000-C000-000000000046");

    /** PidTagSubject. */
    public static final PidTagPropertyDescriptor TAG_SUBJECT = new PidTagPropertyDescriptor("PidTagSubject", 0x0037, 0x1F);
    /** PidTagMessageClass. */
    public static final PidTagPropertyDescriptor MESSAGE_CLASS = new PidTagPropertyDescriptor("PidTagMessageClass", 0x001A, 0x1F);
    /** PidTagPriority. */
    public static final PidTagPropertyDescriptor PRIORITY = new PidTagPropertyDescriptor("PidTagPriority", 0x0026, 0x3);
    /** PidTagClientSubmitTime. */
    public static final PidTagPropertyDescriptor CLIENT_SUBMIT_TIME = new PidTagPropertyDescriptor("PidTagClientSubmitTime", 0x0039, 0x40);
    /** PidTagSentRepresentingEntryId. */
    public static final PidTagPropertyDescriptor SENT_REPRESENTING_ENTRY_ID = new PidTagPropertyDescriptor("PidTagSentRepresentingEntryId", 0x0041, 0x102);
    /** PidTagSentRepresentingName. */
    public static final PidTagPropertyDescriptor SENT_REPRESENTING_NAME = new PidTagPropertyDescriptor("PidTagSentRepresentingName", 0x0042, 0x1F);
    /** PidTagOriginalAuthorName. */
    public static final PidTagPropertyDescriptor ORIGINAL_AUTHOR_NAME = new PidTagPropertyDescriptor("PidTagOriginalAuthorName", 0x004D, 0x1F);
    /** PidTagSentRepresentingAddressType. */
    public static final PidTagPropertyDescriptor SENT_REPRESENTING_ADDRESS_TYPE = new PidTagPropertyDescriptor("PidTagSentRepresentingAddressType", 0x0064, 0x1F);
    /** PidTagSentRepresentingEmailAddress. */
    public static final PidTagPropertyDescriptor SENT_REPRESENTING_EMAIL_ADDRESS = new PidTagPropertyDescriptor("PidTagSentRepresentingEmailAddress", 0x0065, 0x1F);
    /** PidTagConversationTopic. */
    public static final PidTagPropertyDescriptor CONVERSATION_TOPIC = new PidTagPropertyDescriptor("PidTagConversationTopic", 0x0070, 0x1F);
    /** PidTagConversationIndex. */
    public static final PidTagPropertyDescriptor CONVERSATION_INDEX = new PidTagPropertyDescriptor("PidTagConversationIndex", 0x0071, 0x102);
    /** PidTagMessageDeliveryTime. */
    public static final PidTagPropertyDescriptor MESSAGE_DELIVERY_TIME = new PidTagPropertyDescriptor("PidTagMessageDeliveryTime", 0x0E06, 0x40);
    /** PidTagAttachSize. */
    public static final PidTagPropertyDescriptor ATTACH_SIZE = new PidTagPropertyDescriptor("PidTagAttachSize", 0x0E20, 0x3);
    /** PidTagInternetMessageId. */
    public static final PidTagPropertyDescriptor INTERNET_MESSAGE_ID = new PidTagPropertyDescriptor("PidTagInternetMessageId", 0x1035, 0x1F);
    /** PidTagFlagStatus. */
    public static final PidTagPropertyDescriptor FLAG_STATUS = new PidTagPropertyDescriptor("PidTagFlagStatus", 0x1090, 0x3);
    /** PidTagDisplayName. */
    public static final PidTagPropertyDescriptor DISPLAY_NAME = new PidTagPropertyDescriptor("PidTagDisplayName", 0x3001, 0x1F);
    /** PidTagCreationTime. */
    public static final PidTagPropertyDescriptor CREATION_TIME = new PidTagPropertyDescriptor("PidTagCreationTime", 0x3007, 0x40);
    /** PidTagLastModificationTime. */
    public static final PidTagPropertyDescriptor LAST_MODIFICATION_TIME = new PidTagPropertyDescriptor("PidTagLastModificationTime", 0x3008, 0x40);
    /** PidTagAttachExtension. */
    public static final PidTagPropertyDescriptor ATTACH_EXTENSION = new PidTagPropertyDescriptor("PidTagAttachExtension", 0x3703, 0x1F);
    /** PidTagAttachMimeTag. */
    public static final PidTagPropertyDescriptor ATTACH_MIME_TAG = new PidTagPropertyDescriptor("PidTagAttachMimeTag", 0x370E, 0x1F);
    /** PidTagAttachContentId. */
    public static final PidTagPropertyDescriptor ATTACH_CONTENT_ID = new PidTagPropertyDescriptor("PidTagAttachContentId", 0x3712, 0x1F);
    /** PidTagGivenName. */
    public static final PidTagPropertyDescriptor GIVEN_NAME = new PidTagPropertyDescriptor("PidTagGivenName", 0x3A06, 0x1F);
    /** PidTagHomeTelephoneNumber. */
    public static final PidTagPropertyDescriptor HOME_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagHomeTelephoneNumber", 0x3A09, 0x1F);
    /** PidTagMessageHandlingSystemCommonName. */
    public static final PidTagPropertyDescriptor MESSAGE_HANDLING_SYSTEM_COMMON_NAME = new PidTagPropertyDescriptor("PidTagMessageHandlingSystemCommonName", 0x3A0F, 0x1F);
    /** PidTagOrganizationalIdNumber. */
    public static final PidTagPropertyDescriptor ORGANIZATIONAL_ID_NUMBER = new PidTagPropertyDescriptor("PidTagOrganizationalIdNumber", 0x3A10, 0x1F);
    /** PidTagSurname. */
    public static final PidTagPropertyDescriptor SURNAME = new PidTagPropertyDescriptor("PidTagSurname", 0x3A11, 0x1F);
    /** PidTagPostalAddress. */
    public static final PidTagPropertyDescriptor POSTAL_ADDRESS = new PidTagPropertyDescriptor("PidTagPostalAddress", 0x3A15, 0x1F);
    /** PidTagCompanyName. */
    public static final PidTagPropertyDescriptor COMPANY_NAME = new PidTagPropertyDescriptor("PidTagCompanyName", 0x3A16, 0x1F);
    /** PidTagTitle. */
    public static final PidTagPropertyDescriptor TITLE = new PidTagPropertyDescriptor("PidTagTitle", 0x3A17, 0x1F);
    /** PidTagDepartmentName. */
    public static final PidTagPropertyDescriptor DEPARTMENT_NAME = new PidTagPropertyDescriptor("PidTagDepartmentName", 0x3A18, 0x1F);
    /** PidTagOfficeLocation. */
    public static final PidTagPropertyDescriptor OFFICE_LOCATION = new PidTagPropertyDescriptor("PidTagOfficeLocation", 0x3A19, 0x1F);
    /** PidTagBusiness2TelephoneNumber. */
    public static final PidTagPropertyDescriptor BUSINESS_2_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagBusiness2TelephoneNumber", 0x3A1B, 0x1F);
    /** PidTagMobileTelephoneNumber. */
    public static final PidTagPropertyDescriptor MOBILE_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagMobileTelephoneNumber", 0x3A1C, 0x1F);
    /** PidTagRadioTelephoneNumber. */
    public static final PidTagPropertyDescriptor RADIO_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagRadioTelephoneNumber", 0x3A1D, 0x1F);
    /** PidTagOtherTelephoneNumber. */
    public static final PidTagPropertyDescriptor OTHER_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagOtherTelephoneNumber", 0x3A1F, 0x1F);
    /** PidTagPagerTelephoneNumber. */
    public static final PidTagPropertyDescriptor PAGER_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagPagerTelephoneNumber", 0x3A21, 0x1F);
    /** PidTagUserCertificate. */
    public static final PidTagPropertyDescriptor USER_CERTIFICATE = new PidTagPropertyDescriptor("PidTagUserCertificate", 0x3A22, 0x102);
    /** PidTagBusinessFaxNumber. */
    public static final PidTagPropertyDescriptor BUSINESS_FAX_NUMBER = new PidTagPropertyDescriptor("PidTagBusinessFaxNumber", 0x3A24, 0x1F);
    /** PidTagHomeFaxNumber. */
    public static final PidTagPropertyDescriptor HOME_FAX_NUMBER = new PidTagPropertyDescriptor("PidTagHomeFaxNumber", 0x3A25, 0x1F);
    /** PidTagCountry. */
    public static final PidTagPropertyDescriptor COUNTRY = new PidTagPropertyDescriptor("PidTagCountry", 0x3A26, 0x1F);
    /** PidTagLocality. */
    public static final PidTagPropertyDescriptor LOCALITY = new PidTagPropertyDescriptor("PidTagLocality", 0x3A27, 0x1F);
    /** PidTagStateOrProvince. */
    public static final PidTagPropertyDescriptor STATE_OR_PROVINCE = new PidTagPropertyDescriptor("PidTagStateOrProvince", 0x3A28, 0x1F);
    /** PidTagStreetAddress. */
    public static final PidTagPropertyDescriptor STREET_ADDRESS = new PidTagPropertyDescriptor("PidTagStreetAddress", 0x3A29, 0x1F);
    /** PidTagPostalCode. */
    public static final PidTagPropertyDescriptor POSTAL_CODE = new PidTagPropertyDescriptor("PidTagPostalCode", 0x3A2A, 0x1F);
    /** PidTagPostOfficeBox. */
    public static final PidTagPropertyDescriptor POST_OFFICE_BOX = new PidTagPropertyDescriptor("PidTagPostOfficeBox", 0x3A2B, 0x1F);
    /** PidTagAssistantTelephoneNumber. */
    public static final PidTagPropertyDescriptor ASSISTANT_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagAssistantTelephoneNumber", 0x3A2E, 0x1F);
    /** PidTagHome2TelephoneNumber. */
    public static final PidTagPropertyDescriptor HOME_2_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagHome2TelephoneNumber", 0x3A2F, 0x1F);
    /** PidTagWeddingAnniversary. */
    public static final PidTagPropertyDescriptor WEDDING_ANNIVERSARY = new PidTagPropertyDescriptor("PidTagWeddingAnniversary", 0x3A41, 0x40);
    /** PidTagBirthday. */
    public static final PidTagPropertyDescriptor BIRTHDAY = new PidTagPropertyDescriptor("PidTagBirthday", 0x3A42, 0x40);
    /** PidTagMiddleName. */
    public static final PidTagPropertyDescriptor MIDDLE_NAME = new PidTagPropertyDescriptor("PidTagMiddleName", 0x3A44, 0x1F);
    /** PidTagDisplayNamePrefix. */
    public static final PidTagPropertyDescriptor DISPLAY_NAME_PREFIX = new PidTagPropertyDescriptor("PidTagDisplayNamePrefix", 0x3A45, 0x1F);
    /** PidTagSpouseName. */
    public static final PidTagPropertyDescriptor SPOUSE_NAME = new PidTagPropertyDescriptor("PidTagSpouseName", 0x3A48, 0x1F);
    /** PidTagComputerNetworkName. */
    public static final PidTagPropertyDescriptor COMPUTER_NETWORK_NAME = new PidTagPropertyDescriptor("PidTagComputerNetworkName", 0x3A49, 0x1F);
    /** PidTagNickname. */
    public static final PidTagPropertyDescriptor NICKNAME = new PidTagPropertyDescriptor("PidTagNickname", 0x3A4F, 0x1F);
    /** PidTagBusinessHomePage. */
    public static final PidTagPropertyDescriptor BUSINESS_HOME_PAGE = new PidTagPropertyDescriptor("PidTagBusinessHomePage", 0x3A51, 0x1F);
    /** PidTagCompanyMainTelephoneNumber. */
    public static final PidTagPropertyDescriptor COMPANY_MAIN_TELEPHONE_NUMBER = new PidTagPropertyDescriptor("PidTagCompanyMainTelephoneNumber", 0x3A57, 0x1F);
    /** PidTagHomeAddressCity. */
    public static final PidTagPropertyDescriptor HOME_ADDRESS_CITY = new PidTagPropertyDescriptor("PidTagHomeAddressCity", 0x3A59, 0x1F);
    /** PidTagHomeAddressCountry. */
    public static final PidTagPropertyDescriptor HOME_ADDRESS_COUNTRY = new PidTagPropertyDescriptor("PidTagHomeAddressCountry", 0x3A5A, 0x1F);
    /** PidTagHomeAddressPostalCode. */
    public static final PidTagPropertyDescriptor HOME_ADDRESS_POSTAL_CODE = new PidTagPropertyDescriptor("PidTagHomeAddressPostalCode", 0x3A5B, 0x1F);
    /** PidTagHomeAddressStateOrProvince. */
    public static final PidTagPropertyDescriptor HOME_ADDRESS_STATE_OR_PROVINCE = new PidTagPropertyDescriptor("PidTagHomeAddressStateOrProvince", 0x3A5C, 0x1F);
    /** PidTagHomeAddressStreet. */
    public static final PidTagPropertyDescriptor HOME_ADDRESS_STREET = new PidTagPropertyDescriptor("PidTagHomeAddressStreet", 0x3A5D, 0x1F);
    /** PidTagOtherAddressCity. */
    public static final PidTagPropertyDescriptor OTHER_ADDRESS_CITY = new PidTagPropertyDescriptor("PidTagOtherAddressCity", 0x3A5F, 0x1F);
    /** PidTagOtherAddressCountry. */
    public static final PidTagPropertyDescriptor OTHER_ADDRESS_COUNTRY = new PidTagPropertyDescriptor("PidTagOtherAddressCountry", 0x3A60, 0x1F);
    /** PidTagOtherAddressPostalCode. */
    public static final PidTagPropertyDescriptor OTHER_ADDRESS_POSTAL_CODE = new PidTagPropertyDescriptor("PidTagOtherAddressPostalCode", 0x3A61, 0x1F);
    /** PidTagOtherAddressStateOrProvince. */
    public static final PidTagPropertyDescriptor OTHER_ADDRESS_STATE_OR_PROVINCE = new PidTagPropertyDescriptor("PidTagOtherAddressStateOrProvince", 0x3A62, 0x1F);
    /** PidTagOtherAddressStreet. */
    public static final PidTagPropertyDescriptor OTHER_ADDRESS_STREET = new PidTagPropertyDescriptor("PidTagOtherAddressStreet", 0x3A63, 0x1F);
    /** PidTagSentRepresentingSmtpAddress. */
    public static final PidTagPropertyDescriptor SENT_REPRESENTING_SMTP_ADDRESS = new PidTagPropertyDescriptor("PidTagSentRepresentingSmtpAddress", 0x5D02, 0x1F);
    /** PidTagUrlName: the URI of the object (WebDAV href). */
    public static final PidTagPropertyDescriptor OBJECT_URI = new PidTagPropertyDescriptor("PidTagUrlName", 0x6707, 0x1F);
    /** PidTagFlatUrlName. */
    public static final PidTagPropertyDescriptor FLAT_URL_NAME = new PidTagPropertyDescriptor("PidTagFlatUrlName", 0x670E, 0x1F);
    /** PidLidEmail1DisplayName. */
    public static final PidLidPropertyDescriptor EMAIL_1_DISPLAY_NAME = new PidLidPropertyDescriptor("PidLidEmail1DisplayName", 0x8080L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail1AddressType. */
    public static final PidLidPropertyDescriptor EMAIL_1_ADDRESS_TYPE = new PidLidPropertyDescriptor("PidLidEmail1AddressType", 0x8082L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail1EmailAddress. */
    public static final PidLidPropertyDescriptor EMAIL_1_EMAIL_ADDRESS = new PidLidPropertyDescriptor("PidLidEmail1EmailAddress", 0x8083L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail1OriginalEntryId. */
    public static final PidLidPropertyDescriptor EMAIL_1_ORIGINAL_ENTRY_ID = new PidLidPropertyDescriptor("PidLidEmail1OriginalEntryId", 0x8085L, 0x102, PSETID_ADDRESS);
    /** PidLidEmail2DisplayName. */
    public static final PidLidPropertyDescriptor EMAIL_2_DISPLAY_NAME = new PidLidPropertyDescriptor("PidLidEmail2DisplayName", 0x8090L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail2AddressType. */
    public static final PidLidPropertyDescriptor EMAIL_2_ADDRESS_TYPE = new PidLidPropertyDescriptor("PidLidEmail2AddressType", 0x8092L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail2EmailAddress. */
    public static final PidLidPropertyDescriptor EMAIL_2_EMAIL_ADDRESS = new PidLidPropertyDescriptor("PidLidEmail2EmailAddress", 0x8093L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail2OriginalEntryId. */
    public static final PidLidPropertyDescriptor EMAIL_2_ORIGINAL_ENTRY_ID = new PidLidPropertyDescriptor("PidLidEmail2OriginalEntryId", 0x8095L, 0x102, PSETID_ADDRESS);
    /** PidLidEmail3DisplayName. */
    public static final PidLidPropertyDescriptor EMAIL_3_DISPLAY_NAME = new PidLidPropertyDescriptor("PidLidEmail3DisplayName", 0x80A0L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail3AddressType. */
    public static final PidLidPropertyDescriptor EMAIL_3_ADDRESS_TYPE = new PidLidPropertyDescriptor("PidLidEmail3AddressType", 0x80A2L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail3EmailAddress. */
    public static final PidLidPropertyDescriptor EMAIL_3_EMAIL_ADDRESS = new PidLidPropertyDescriptor("PidLidEmail3EmailAddress", 0x80A3L, 0x1F, PSETID_ADDRESS);
    /** PidLidEmail3OriginalEntryId. */
    public static final PidLidPropertyDescriptor EMAIL_3_ORIGINAL_ENTRY_ID = new PidLidPropertyDescriptor("PidLidEmail3OriginalEntryId", 0x80A5L, 0x102, PSETID_ADDRESS);
    /** PidLidPostalAddressId. */
    public static final PidLidPropertyDescriptor POSTAL_ADDRESS_ID = new PidLidPropertyDescriptor("PidLidPostalAddressId", 0x8022L, 0x3, PSETID_ADDRESS);
    /** PidLidTaskStartDate. */
    public static final PidLidPropertyDescriptor TASK_START_DATE = new PidLidPropertyDescriptor("PidLidTaskStartDate", 0x8104L, 0x40, PSETID_TASK);
    /** PidLidTaskDueDate. */
    public static final PidLidPropertyDescriptor TASK_DUE_DATE = new PidLidPropertyDescriptor("PidLidTaskDueDate", 0x8105L, 0x40, PSETID_TASK);
    /** PidLidTaskDateCompleted. */
    public static final PidLidPropertyDescriptor TASK_DATE_COMPLETED = new PidLidPropertyDescriptor("PidLidTaskDateCompleted", 0x810FL, 0x40, PSETID_TASK);
    /** PidLidLocation. */
    public static final PidLidPropertyDescriptor LOCATION = new PidLidPropertyDescriptor("PidLidLocation", 0x8208L, 0x1F, PSETID_APPOINTMENT);
    /** PidLidAppointmentStartWhole. */
    public static final PidLidPropertyDescriptor APPOINTMENT_START_WHOLE = new PidLidPropertyDescriptor("PidLidAppointmentStartWhole", 0x820DL, 0x40, PSETID_APPOINTMENT);
    /** PidLidAppointmentEndWhole. */
    public static final PidLidPropertyDescriptor APPOINTMENT_END_WHOLE = new PidLidPropertyDescriptor("PidLidAppointmentEndWhole", 0x820EL, 0x40, PSETID_APPOINTMENT);
    /** PidLidRecurring. */
    public static final PidLidPropertyDescriptor RECURRING = new PidLidPropertyDescriptor("PidLidRecurring", 0x8223L, 0xB, PSETID_APPOINTMENT);
    /** PidLidTimeZoneDescription. */
    public static final PidLidPropertyDescriptor TIME_ZONE_DESCRIPTION = new PidLidPropertyDescriptor("PidLidTimeZoneDescription", 0x8234L, 0x1F, PSETID_APPOINTMENT);
    /** PidLidReminderDelta. */
    public static final PidLidPropertyDescriptor REMINDER_DELTA = new PidLidPropertyDescriptor("PidLidReminderDelta", 0x8501L, 0x3, PSETID_COMMON);
    /** PidLidReminderTime. */
    public static final PidLidPropertyDescriptor REMINDER_TIME = new PidLidPropertyDescriptor("PidLidReminderTime", 0x8502L, 0x40, PSETID_COMMON);
    /** PidLidReminderSet. */
    public static final PidLidPropertyDescriptor REMINDER_SET = new PidLidPropertyDescriptor("PidLidReminderSet", 0x8503L, 0xB, PSETID_COMMON);
    /** PidLidCommonStart. */
    public static final PidLidPropertyDescriptor COMMON_START = new PidLidPropertyDescriptor("PidLidCommonStart", 0x8516L, 0x40, PSETID_COMMON);
    /** PidLidCommonEnd. */
    public static final PidLidPropertyDescriptor COMMON_END = new PidLidPropertyDescriptor("PidLidCommonEnd", 0x8517L, 0x40, PSETID_COMMON);
    /** PidLidBilling. */
    public static final PidLidPropertyDescriptor BILLING = new PidLidPropertyDescriptor("PidLidBilling", 0x8535L, 0x1F, PSETID_COMMON);
    /** PidLidGlobalObjectId. */
    public static final PidLidPropertyDescriptor GLOBAL_OBJECT_ID = new PidLidPropertyDescriptor("PidLidGlobalObjectId", 0x0003L, 0x102, PSETID_MEETING);
    /** PidNameCalendarUid. */
    public static final PidNamePropertyDescriptor CALENDAR_UID = new PidNamePropertyDescriptor("PidNameCalendarUid", "urn:schemas:calendar:uid", 0x1F, PS_PUBLIC_STRINGS);
    /** PidNameCalendarGeoLatitude. */
    public static final PidNamePropertyDescriptor CALENDAR_GEO_LATITUDE = new PidNamePropertyDescriptor("PidNameCalendarGeoLatitude", "urn:schemas:calendar:geolatitude", 0x5, PS_PUBLIC_STRINGS);
    /**
     * Static fields are initialized in the order they are written, so this field must stay below
     * every descriptor constant it lists. If it were moved above them, the array would be filled
     * with nulls, and every lookup would call equals on null and throw. A constant declared above
     * but left out of this array is never found by any lookup.
     */
    private static final KnownPropertyList VALUES = new KnownPropertyList(new PropertyDescriptor[] {
            TAG_SUBJECT, MESSAGE_CLASS, PRIORITY, CLIENT_SUBMIT_TIME, SENT_REPRESENTING_ENTRY_ID,
            SENT_REPRESENTING_NAME, ORIGINAL_AUTHOR_NAME, SENT_REPRESENTING_ADDRESS_TYPE,
            SENT_REPRESENTING_EMAIL_ADDRESS, CONVERSATION_TOPIC, CONVERSATION_INDEX, MESSAGE_DELIVERY_TIME,
            ATTACH_SIZE, INTERNET_MESSAGE_ID, FLAG_STATUS, DISPLAY_NAME, CREATION_TIME,
            LAST_MODIFICATION_TIME, ATTACH_EXTENSION, ATTACH_MIME_TAG, ATTACH_CONTENT_ID, GIVEN_NAME,
            HOME_TELEPHONE_NUMBER, MESSAGE_HANDLING_SYSTEM_COMMON_NAME, ORGANIZATIONAL_ID_NUMBER, SURNAME,
            POSTAL_ADDRESS, COMPANY_NAME, TITLE, DEPARTMENT_NAME, OFFICE_LOCATION,
            BUSINESS_2_TELEPHONE_NUMBER, MOBILE_TELEPHONE_NUMBER, RADIO_TELEPHONE_NUMBER,
            OTHER_TELEPHONE_NUMBER, PAGER_TELEPHONE_NUMBER, USER_CERTIFICATE, BUSINESS_FAX_NUMBER,
            HOME_FAX_NUMBER, COUNTRY, LOCALITY, STATE_OR_PROVINCE, STREET_ADDRESS, POSTAL_CODE,
            POST_OFFICE_BOX, ASSISTANT_TELEPHONE_NUMBER, HOME_2_TELEPHONE_NUMBER, WEDDING_ANNIVERSARY,
            BIRTHDAY, MIDDLE_NAME, DISPLAY_NAME_PREFIX, SPOUSE_NAME, COMPUTER_NETWORK_NAME, NICKNAME,
            BUSINESS_HOME_PAGE, COMPANY_MAIN_TELEPHONE_NUMBER, HOME_ADDRESS_CITY, HOME_ADDRESS_COUNTRY,
            HOME_ADDRESS_POSTAL_CODE, HOME_ADDRESS_STATE_OR_PROVINCE, HOME_ADDRESS_STREET,
            OTHER_ADDRESS_CITY, OTHER_ADDRESS_COUNTRY, OTHER_ADDRESS_POSTAL_CODE,
            OTHER_ADDRESS_STATE_OR_PROVINCE, OTHER_ADDRESS_STREET, SENT_REPRESENTING_SMTP_ADDRESS,
            OBJECT_URI, FLAT_URL_NAME, EMAIL_1_DISPLAY_NAME, EMAIL_1_ADDRESS_TYPE, EMAIL_1_EMAIL_ADDRESS,
            EMAIL_1_ORIGINAL_ENTRY_ID, EMAIL_2_DISPLAY_NAME, EMAIL_2_ADDRESS_TYPE, EMAIL_2_EMAIL_ADDRESS,
            EMAIL_2_ORIGINAL_ENTRY_ID, EMAIL_3_DISPLAY_NAME, EMAIL_3_ADDRESS_TYPE, EMAIL_3_EMAIL_ADDRESS,
            EMAIL_3_ORIGINAL_ENTRY_ID, POSTAL_ADDRESS_ID, TASK_START_DATE, TASK_DUE_DATE,
            TASK_DATE_COMPLETED, LOCATION, APPOINTMENT_START_WHOLE, APPOINTMENT_END_WHOLE, RECURRING,
            TIME_ZONE_DESCRIPTION, REMINDER_DELTA, REMINDER_TIME, REMINDER_SET, COMMON_START, COMMON_END,
            BILLING, GLOBAL_OBJECT_ID, CALENDAR_UID, CALENDAR_GEO_LATITUDE});

    /**
     * Entries in the order of the array passed to the constructor. They are filled only by the
     * constructor, and no method shown here adds or removes any afterwards.
     */
    private final List<PropertyDescriptor> descriptors = new List<PropertyDescriptor>();

    /**
     * The constructor is private, so VALUES is the only instance and every caller shares the same
     * list.
     */
    private KnownPropertyList(PropertyDescriptor[] values)
    {
        // Copies the entries in array order without checking for duplicates. Because lookups take
        // the first equal entry, an earlier duplicate would hide a later one.
        for (PropertyDescriptor value : values)
        {
            // The array holds the same descriptor objects as the public constants, so a lookup
            // returns one of those constants and not a copy.
            descriptors.addItem(value);
        }
    }

    /**
     * Gets the list of the known descriptors.
     */
    static KnownPropertyList getValues()
    {
        // Returns the same shared instance on every call. Nothing is copied or rebuilt per call.
        return VALUES;
    }

    /**
     * Finds the known tag descriptor of the id and type, or null.
     */
    PidTagPropertyDescriptor find(int id, int dataType)
    {
        // Packs the id into the upper bits and the type into the low 16 bits. For example, id
        // 0x0037 with type 0x1F gives 0x0037001F, the tag of TAG_SUBJECT. The id is widened to
        // long before the shift, so id 0x8000 with type 0x1F gives 0x8000001F. Shifting as an int
        // would first give the negative 0x80000000, which would then sign-extend across the upper
        // 32 bits of the long. Any bits of dataType above the low 16 are dropped by the mask.
        return find(((long) id << 16) | (dataType & 0xFFFFL));
    }

    /**
     * Finds the known tag descriptor of the tag, or null.
     */
    PidTagPropertyDescriptor find(long tag)
    {
        // Wraps the tag in a probe descriptor and passes null as the fallback, so the result is
        // null when no catalog entry equals the probe. What counts as equal is decided by the
        // descriptors' own equals.
        return (PidTagPropertyDescriptor) findOrGetCurrent(new PidTagPropertyDescriptor(tag), null);
    }

    /**
     * Finds the known descriptor of the numeric named property, or null.
     */
    PidLidPropertyDescriptor findLid(long lid, int dataType, Guid propertySet)
    {
        // The probe carries the numeric id, the type and the property set. For example, 0x8208
        // with type 0x1F in the appointment set is exactly how LOCATION is declared above. A null
        // fallback makes a miss return null.
        return (PidLidPropertyDescriptor) findOrGetCurrent(new PidLidPropertyDescriptor(lid, dataType, propertySet), null);
    }

    /**
     * Finds the known descriptor of the string named property, or null.
     */
    PidNamePropertyDescriptor findNamed(String name, int dataType, Guid propertySet)
    {
        // Unlike the catalog entries, the probe is built without a display name, only from the
        // string name, type and set. For example, "urn:schemas:calendar:uid" with type 0x1F in the
        // public strings set is how CALENDAR_UID is declared. A miss returns null.
        return (PidNamePropertyDescriptor) findOrGetCurrent(new PidNamePropertyDescriptor(name, dataType, propertySet), null);
    }

    /**
     * Gets the known descriptor equal to the given one, else the given one.
     */
    PropertyDescriptor findOrGetCurrent(PropertyDescriptor descriptor)
    {
        // Passes the argument itself as the fallback, so the result is either the catalog instance
        // (with the display name given above) or the caller's own descriptor unchanged. This lets
        // callers swap in the catalog instance whenever one is equal, without a null check.
        return findOrGetCurrent(descriptor, descriptor);
    }

    /**
     * Shared by all four lookups. It is a linear scan over the whole catalog on every call, and
     * the only difference between callers is what is returned on a miss.
     */
    private PropertyDescriptor findOrGetCurrent(PropertyDescriptor descriptor, PropertyDescriptor otherwise)
    {
        // Visits entries in catalog order, so the first equal entry wins.
        for (PropertyDescriptor known : descriptors)
        {
            // Calls the catalog entry's equals with the probe as its argument. A match therefore
            // depends on how each descriptor kind compares itself with the probe's kind.
            if (known.equals(descriptor))
            {
                // Returns the catalog's own instance, not the probe, so the result is one of the
                // public constants above.
                return known;
            }
        }
        // On a miss, returns the fallback: null for find, findLid and findNamed, or the caller's
        // descriptor for the public findOrGetCurrent.
        return otherwise;
    }
}
