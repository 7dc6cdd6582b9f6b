package com.aspose.email;

import com.aspose.email.internal.core.ArrayUtils;
import com.aspose.email.internal.core.Convert;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.IntParser;
import com.aspose.email.internal.core.NumberFormatter;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.util.UUID;

/// <summary>
/// <p>The MapiNamedProperty represents a named MAPI property.</p>
/// </summary>
public final class MapiNamedProperty extends MapiProperty {
    /**
     * Guards the one-time fill of lidNames in init, which is shared by every instance.
     */
    private static final Object syncLock = new Object();
    /**
     * Static map from numeric name id to its Outlook Object Model name. It starts empty and is
     * filled lazily on the first init call, then read by all instances.
     */
    private static final Dictionary<Integer, String> lidNames = new Dictionary<Integer, String>();

    /// <summary>
    /// 	<see cref="String" /> which is the name of the property, or the hex form of its numeric identifier.
    /// </summary>
    private String nameId;
    /**
     * This holder object is kept for the life of the instance; init copies the namespace guid into
     * it rather than replacing the reference.
     */
    private Guid guidHolder = new Guid();
    /**
     * 0 for a numeric name id, 1 for a string name. init branches on this value, so it must be set
     * before init runs.
     */
    private int kind;
    /// <summary>
    /// 	name of OOM property
    /// </summary>
    private String oomName;
    /// <summary>
    /// 	ordinal of the name
    /// </summary>
    int ordinal;
    /// <summary>
    /// 	index of name in the table
    /// </summary>
    int nameIndex;
    /**
     * Unsigned 32-bit id read by readFromBytes, held in a long so values above 0x7FFFFFFF stay
     * positive.
     */
    long numericId;

	/**
     * Initializes a new instance of the {@link MapiNamedProperty} class.
     */
    public MapiNamedProperty() {
    }

	/**
     * Initializes a new instance of the {@link MapiNamedProperty} class using
     * an hex tag of property, property name, property guid and property value.
     * 
     * @param propertyTag
     *            The 32 bit hex value of the property
     * @param nameIdentifier
     *            The name of the property
     * @param propertyGuid
     *            The property namespace GUID.
     * @param propertyValue
     *            The value of the property.
     */
    public MapiNamedProperty(long propertyTag, String nameIdentifier, UUID propertyGuid, byte[] propertyValue) {
        // The UUID is converted first. A null guid reaches propertyGuid.copy() in the delegate
        // constructor and fails there.
        this(propertyTag, nameIdentifier, Guid.fromUUID(propertyGuid), propertyValue);
    }

	/**
     * Initializes a new instance of the {@link MapiNamedProperty} class using
     * an hex tag of property, property name, property guid and property value.
     * 
     * @param propertyTag
     *            The 32 bit hex value of the property
     * @param nameIdentifier
     *            The name of the property
     * @param propertyGuid
     *            The property namespace GUID.
     * @param propertyValue
     *            The value of the property.
     */
    MapiNamedProperty(long propertyTag, String nameIdentifier, Guid propertyGuid, byte[] propertyValue) {
        // Initializes a new instance of the MapiNamedProperty class
        // from a 32 bit hex tag, name, property guid type and value.
        if (StringUtil.isNullOrEmpty(nameIdentifier)) {
            // Empty names are rejected the same way as null ones, with an ArgumentNullException.
            throw new ArgumentNullException("nameIdentifier"); //$NON-NLS-1$
        }

        // Marks this as a string-named property before init, so init gives it an empty OOM name
        // instead of looking up lidNames.
        kind = 1;

        // A copy of the guid is passed, so later changes to the caller's Guid do not reach
        // guidHolder.
        init(propertyGuid.copy(), nameIdentifier, new MapiProperty(propertyTag, propertyValue));
    }

	/**
     * Initializes a new instance of the {@link MapiNamedProperty} class using
     * an hex tag of property, numeric property identifier, property guid and property value.
     * 
     * @param propertyTag
     *            The 32 bit hex value of the property
     * @param nameIdentifier
     *            The numeric identifier of the property
     * @param propertyGuid
     *            The property namespace GUID.
     * @param propertyValue
     *            The value of the property.
     */
    public MapiNamedProperty(long propertyTag, long nameIdentifier, UUID propertyGuid, byte[] propertyValue) {
        // The UUID is converted first. A null guid reaches propertyGuid.copy() in the delegate
        // constructor and fails there.
        this(propertyTag, nameIdentifier, Guid.fromUUID(propertyGuid), propertyValue);
    }

	/**
     * Initializes a new instance of the {@link MapiNamedProperty} class using
     * an hex tag of property, numeric property identifier, property guid and property value.
     * 
     * @param propertyTag
     *            The 32 bit hex value of the property
     * @param nameIdentifier
     *            The numeric identifier of the property
     * @param propertyGuid
     *            The property namespace GUID.
     * @param propertyValue
     *            The value of the property.
     */
    MapiNamedProperty(long propertyTag, long nameIdentifier, Guid propertyGuid, byte[] propertyValue) {
        // Initializes a new instance of the MapiNamedProperty class
        // from a 32 bit hex tag, name, property guid type and value.
        kind = 0;

        // The numeric id is stored as uppercase hex text, e.g. 32773 becomes "8005". init parses
        // this text back to look up the OOM name.
        init(propertyGuid.copy(), NumberFormatter.format(nameIdentifier, "X"), new MapiProperty(propertyTag, propertyValue)); //$NON-NLS-1$
    }

	/**
     * Gets the property name (for not numbered properties).
     * 
     * @return {@link String}
     */
    public final String getNameId() {
        // For numeric properties this is the hex text of the id, not a readable name.
        return nameId;
    }

	/**
     * Gets the kind of the property name, numbered or not.
     * 
     * @return int
     */
    public final int getKind() {
        // 0 means a numeric name id and 1 means a string name, as set by the constructors and
        // readFromBytes.
        return kind;
    }

	/**
     * Gets the property Name(if available) from Outlook Object Model.
     * 
     * @return {@link String}
     */
    public final String getOom() {
        // This is empty for string-named properties. For numeric ones it stays unset when the id
        // is not in lidNames.
        return oomName;
    }

	/**
     * Gets the property Guid.
     * 
     * @return UUID
     */
    public final UUID getGuid() {
        return Guid.toUUID(getGuidHolder());
    }

    /// <summary>
    /// 	Gets Guid of property.
    /// </summary>
    Guid getGuidHolder() {
        return guidHolder;
    }

	/**
     * Populates the map with predefined lids
     */
    static void populateLidNames() {
        lidNames.addItem(1, "LID_ATTENDEE_CRITICAL_CHANGE"); //$NON-NLS-1$
        lidNames.addItem(2, "LID_WHERE"); //$NON-NLS-1$
        lidNames.addItem(3, "LID_GLOBAL_OBJID"); //$NON-NLS-1$
        lidNames.addItem(4, "LID_IS_SILENT"); //$NON-NLS-1$
        lidNames.addItem(5, "LID_IS_RECURRING"); //$NON-NLS-1$
        lidNames.addItem(6, "LID_REQUIRED_ATTENDEES"); //$NON-NLS-1$
        lidNames.addItem(7, "LID_OPTIONAL_ATTENDEES"); //$NON-NLS-1$
        lidNames.addItem(8, "LID_RESOURCE_ATTENDEES"); //$NON-NLS-1$
        lidNames.addItem(9, "LID_DELEGATE_MAIL"); //$NON-NLS-1$
        lidNames.addItem(10, "LID_IS_EXCEPTION"); //$NON-NLS-1$
        lidNames.addItem(11, "LID_SINGLE_INVITE"); //$NON-NLS-1$
        lidNames.addItem(12, "LID_TIME_ZONE"); //$NON-NLS-1$
        lidNames.addItem(17, "LID_DAY_INTERVAL"); //$NON-NLS-1$
        lidNames.addItem(18, "LID_WEEK_INTERVAL"); //$NON-NLS-1$
        lidNames.addItem(19, "LID_MONTH_INTERVAL"); //$NON-NLS-1$
        lidNames.addItem(20, "LID_YEAR_INTERVAL"); //$NON-NLS-1$
        lidNames.addItem(26, "LID_OWNER_CRITICAL_CHANGE"); //$NON-NLS-1$
        lidNames.addItem(28, "LID_CALENDAR_TYPE"); //$NON-NLS-1$
        lidNames.addItem(29, "LID_ALL_ATTENDEES_LIST"); //$NON-NLS-1$
        lidNames.addItem(35, "CleanGlobalObjId"); //$NON-NLS-1$
        lidNames.addItem(36, "ApptMessageClass"); //$NON-NLS-1$
        lidNames.addItem(38, "MeetingType"); //$NON-NLS-1$
        lidNames.addItem(40, "OldLocation"); //$NON-NLS-1$
        lidNames.addItem(41, "OldWhenStartWhole"); //$NON-NLS-1$
        lidNames.addItem(42, "OldWhenEndWhole"); //$NON-NLS-1$
        lidNames.addItem(32770, "YomiCompanyName"); //$NON-NLS-1$
        lidNames.addItem(32773, "FileUnder"); //$NON-NLS-1$
        lidNames.addItem(32774, "FileUnderId"); //$NON-NLS-1$
        lidNames.addItem(32775, "ContactItemData"); //$NON-NLS-1$
        lidNames.addItem(32782, "NULL"); //$NON-NLS-1$
        lidNames.addItem(32784, "Department"); //$NON-NLS-1$
        lidNames.addItem(32789, "HasPicture"); //$NON-NLS-1$
        lidNames.addItem(32794, "HomeAddress"); //$NON-NLS-1$
        lidNames.addItem(32795, "WorkAddress"); //$NON-NLS-1$
        lidNames.addItem(32796, "OtherAddress"); //$NON-NLS-1$
        lidNames.addItem(32802, "PostalAddressId"); //$NON-NLS-1$
        lidNames.addItem(32803, "ContactCharSet"); //$NON-NLS-1$
        lidNames.addItem(32805, "AutoLog"); //$NON-NLS-1$
        lidNames.addItem(32806, "FileUnderList"); //$NON-NLS-1$
        lidNames.addItem(32807, "EmailList"); //$NON-NLS-1$
        lidNames.addItem(32808, "ABPEmailList"); //$NON-NLS-1$
        lidNames.addItem(32809, "ABPArrayType"); //$NON-NLS-1$
        lidNames.addItem(32811, "HTML"); //$NON-NLS-1$
        lidNames.addItem(32812, "YomiFirstName"); //$NON-NLS-1$
        lidNames.addItem(32813, "YomiLastName"); //$NON-NLS-1$
        lidNames.addItem(32832, "BCDisplayDefinition"); //$NON-NLS-1$
        lidNames.addItem(32833, "BCCardPicture"); //$NON-NLS-1$
        lidNames.addItem(32837, "WorkAddressStreet"); //$NON-NLS-1$
        lidNames.addItem(32838, "WorkAddressCity"); //$NON-NLS-1$
        lidNames.addItem(32839, "WorkAddressState"); //$NON-NLS-1$
        lidNames.addItem(32840, "WorkAddressPostalCode"); //$NON-NLS-1$
        lidNames.addItem(32841, "WorkAddressCountry"); //$NON-NLS-1$
        lidNames.addItem(32842, "WorkAddressPostOfficeBox"); //$NON-NLS-1$
        lidNames.addItem(32844, "DLChecksum"); //$NON-NLS-1$
        lidNames.addItem(32845, "BirthdayEventEID"); //$NON-NLS-1$
        lidNames.addItem(32846, "AnniversaryEventEID"); //$NON-NLS-1$
        lidNames.addItem(32847, "ContactUserField1"); //$NON-NLS-1$
        lidNames.addItem(32848, "ContactUserField2"); //$NON-NLS-1$
        lidNames.addItem(32849, "ContactUserField3"); //$NON-NLS-1$
        lidNames.addItem(32850, "ContactUserField4"); //$NON-NLS-1$
        lidNames.addItem(32851, "DLName"); //$NON-NLS-1$
        lidNames.addItem(32852, "DLOneOffMembers"); //$NON-NLS-1$
        lidNames.addItem(32853, "DLMembers"); //$NON-NLS-1$
        lidNames.addItem(32866, "InstMsg"); //$NON-NLS-1$
        lidNames.addItem(32896, "Email1DisplayName"); //$NON-NLS-1$
        lidNames.addItem(32898, "Email1AddrType"); //$NON-NLS-1$
        lidNames.addItem(32899, "Email1EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32900, "Email1OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32901, "Email1OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32903, "Email1EmailType"); //$NON-NLS-1$
        lidNames.addItem(32912, "Email2DisplayName"); //$NON-NLS-1$
        lidNames.addItem(32913, "Email2EntryID"); //$NON-NLS-1$
        lidNames.addItem(32914, "Email2AddrType"); //$NON-NLS-1$
        lidNames.addItem(32915, "Email2EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32916, "Email2OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32917, "Email2OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32928, "Email3DisplayName"); //$NON-NLS-1$
        lidNames.addItem(32929, "Email3EntryID"); //$NON-NLS-1$
        lidNames.addItem(32930, "Email3AddrType"); //$NON-NLS-1$
        lidNames.addItem(32931, "Email3EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32932, "Email3OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32933, "Email3OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32946, "Fax1AddrType"); //$NON-NLS-1$
        lidNames.addItem(32947, "Fax1EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32948, "Fax1OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32949, "Fax1OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32962, "Fax2AddrType"); //$NON-NLS-1$
        lidNames.addItem(32963, "Fax2EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32964, "Fax2OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32965, "Fax2OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32978, "Fax3AddrType"); //$NON-NLS-1$
        lidNames.addItem(32979, "Fax3EmailAddress"); //$NON-NLS-1$
        lidNames.addItem(32980, "Fax3OriginalDisplayName"); //$NON-NLS-1$
        lidNames.addItem(32981, "Fax3OriginalEntryID"); //$NON-NLS-1$
        lidNames.addItem(32984, "FreeBusyLocation"); //$NON-NLS-1$
        lidNames.addItem(32986, "HomeAddressCountryCode"); //$NON-NLS-1$
        lidNames.addItem(32987, "WorkAddressCountryCode"); //$NON-NLS-1$
        lidNames.addItem(32988, "OtherAddressCountryCode"); //$NON-NLS-1$
        lidNames.addItem(32989, "AddressCountryCode"); //$NON-NLS-1$
        lidNames.addItem(33025, "TaskStatus"); //$NON-NLS-1$
        lidNames.addItem(33026, "PercentComplete"); //$NON-NLS-1$
        lidNames.addItem(33027, "TeamTask"); //$NON-NLS-1$
        lidNames.addItem(33028, "TaskStartDate"); //$NON-NLS-1$
        lidNames.addItem(33029, "TaskDueDate"); //$NON-NLS-1$
        lidNames.addItem(33031, "TaskResetReminder"); //$NON-NLS-1$
        lidNames.addItem(33032, "TaskAccepted"); //$NON-NLS-1$
        lidNames.addItem(33033, "TaskDeadOccur"); //$NON-NLS-1$
        lidNames.addItem(33039, "TaskDateCompleted"); //$NON-NLS-1$
        lidNames.addItem(33040, "TaskActualEffort"); //$NON-NLS-1$
        lidNames.addItem(33041, "TaskEstimatedEffort"); //$NON-NLS-1$
        lidNames.addItem(33042, "TaskVersion"); //$NON-NLS-1$
        lidNames.addItem(33043, "TaskState"); //$NON-NLS-1$
        lidNames.addItem(33045, "TaskLastUpdate"); //$NON-NLS-1$
        lidNames.addItem(33046, "TaskRecur"); //$NON-NLS-1$
        lidNames.addItem(33047, "TaskMyDelegators"); //$NON-NLS-1$
        lidNames.addItem(33049, "TaskSOC"); //$NON-NLS-1$
        lidNames.addItem(33050, "TaskHistory"); //$NON-NLS-1$
        lidNames.addItem(33051, "TaskUpdates"); //$NON-NLS-1$
        lidNames.addItem(33052, "TaskComplete"); //$NON-NLS-1$
        lidNames.addItem(33054, "TaskFCreator"); //$NON-NLS-1$
        lidNames.addItem(33055, "TaskOwner"); //$NON-NLS-1$
        lidNames.addItem(33056, "TaskMultRecips"); //$NON-NLS-1$
        lidNames.addItem(33057, "TaskDelegator"); //$NON-NLS-1$
        lidNames.addItem(33058, "TaskLastUser"); //$NON-NLS-1$
        lidNames.addItem(33059, "TaskOrdinal"); //$NON-NLS-1$
        lidNames.addItem(33060, "TaskNoCompute"); //$NON-NLS-1$
        lidNames.addItem(33061, "TaskLastDelegate"); //$NON-NLS-1$
        lidNames.addItem(33062, "TaskFRecur"); //$NON-NLS-1$
        lidNames.addItem(33063, "TaskRole"); //$NON-NLS-1$
        lidNames.addItem(33065, "TaskOwnership"); //$NON-NLS-1$
        lidNames.addItem(33066, "TaskDelegValue"); //$NON-NLS-1$
        lidNames.addItem(33068, "TaskFFixOffline"); //$NON-NLS-1$
        lidNames.addItem(33280, "SendMtgAsICAL"); //$NON-NLS-1$
        lidNames.addItem(33281, "ApptSequence"); //$NON-NLS-1$
        lidNames.addItem(33282, "ApptSeqTime"); //$NON-NLS-1$
        lidNames.addItem(33283, "ApptLastSequence"); //$NON-NLS-1$
        lidNames.addItem(33284, "ChangeHighlight"); //$NON-NLS-1$
        lidNames.addItem(33285, "BusyStatus"); //$NON-NLS-1$
        lidNames.addItem(33286, "FExceptionalBody"); //$NON-NLS-1$
        lidNames.addItem(33287, "ApptAuxFlags"); //$NON-NLS-1$
        lidNames.addItem(33288, "Location"); //$NON-NLS-1$
        lidNames.addItem(33289, "MWSURL"); //$NON-NLS-1$
        lidNames.addItem(33290, "FwrdInstance"); //$NON-NLS-1$
        lidNames.addItem(33292, "LinkedTaskItems"); //$NON-NLS-1$
        lidNames.addItem(33293, "ApptStartWhole"); //$NON-NLS-1$
        lidNames.addItem(33294, "ApptEndWhole"); //$NON-NLS-1$
        lidNames.addItem(33299, "ApptDuration"); //$NON-NLS-1$
        lidNames.addItem(33300, "ApptColor"); //$NON-NLS-1$
        lidNames.addItem(33301, "ApptSubType"); //$NON-NLS-1$
        lidNames.addItem(33302, "ApptRecur"); //$NON-NLS-1$
        lidNames.addItem(33303, "ApptStateFlags"); //$NON-NLS-1$
        lidNames.addItem(33304, "ResponseStatus"); //$NON-NLS-1$
        lidNames.addItem(33312, "ApptReplyTime"); //$NON-NLS-1$
        lidNames.addItem(33315, "Recurring"); //$NON-NLS-1$
        lidNames.addItem(33316, "IntendedBusyStatus"); //$NON-NLS-1$
        lidNames.addItem(33320, "ExceptionReplaceTime"); //$NON-NLS-1$
        lidNames.addItem(33321, "FInvited"); //$NON-NLS-1$
        lidNames.addItem(33323, "FExceptionalAttendees"); //$NON-NLS-1$
        lidNames.addItem(33328, "ApptReplyName"); //$NON-NLS-1$
        lidNames.addItem(33329, "RecurType"); //$NON-NLS-1$
        lidNames.addItem(33330, "RecurPattern"); //$NON-NLS-1$
        lidNames.addItem(33331, "TimeZoneStruct"); //$NON-NLS-1$
        lidNames.addItem(33332, "TimeZoneDesc"); //$NON-NLS-1$
        lidNames.addItem(33333, "ClipStart"); //$NON-NLS-1$
        lidNames.addItem(33334, "ClipEnd"); //$NON-NLS-1$
        lidNames.addItem(33335, "OrigStoreEid"); //$NON-NLS-1$
        lidNames.addItem(33336, "AllAttendeesString"); //$NON-NLS-1$
        lidNames.addItem(33338, "AutoFillLocation"); //$NON-NLS-1$
        lidNames.addItem(33339, "ToAttendeesString"); //$NON-NLS-1$
        lidNames.addItem(33340, "CcAttendeesString"); //$NON-NLS-1$
        lidNames.addItem(33341, "ApptUnsendableRecips"); //$NON-NLS-1$
        lidNames.addItem(33344, "ConfCheck"); //$NON-NLS-1$
        lidNames.addItem(33345, "ConfType"); //$NON-NLS-1$
        lidNames.addItem(33346, "Directory"); //$NON-NLS-1$
        lidNames.addItem(33347, "OrgAlias"); //$NON-NLS-1$
        lidNames.addItem(33348, "AutoStartCheck"); //$NON-NLS-1$
        lidNames.addItem(33349, "AutoStartWhen"); //$NON-NLS-1$
        lidNames.addItem(33350, "AllowExternCheck"); //$NON-NLS-1$
        lidNames.addItem(33351, "CollaborateDoc"); //$NON-NLS-1$
        lidNames.addItem(33352, "NetShowURL"); //$NON-NLS-1$
        lidNames.addItem(33353, "OnlinePassword"); //$NON-NLS-1$
        lidNames.addItem(33360, "ApptProposedStartWhole"); //$NON-NLS-1$
        lidNames.addItem(33361, "ApptProposedEndWhole"); //$NON-NLS-1$
        lidNames.addItem(33366, "ApptProposedDuration"); //$NON-NLS-1$
        lidNames.addItem(33367, "ApptCounterProposal"); //$NON-NLS-1$
        lidNames.addItem(33369, "ApptProposalNum"); //$NON-NLS-1$
        lidNames.addItem(33370, "ApptNotAllowPropose"); //$NON-NLS-1$
        lidNames.addItem(33374, "ApptTZDefStartDisplay"); //$NON-NLS-1$
        lidNames.addItem(33375, "ApptTZDefEndDisplay"); //$NON-NLS-1$
        lidNames.addItem(33376, "ApptTZDefRecur"); //$NON-NLS-1$
        lidNames.addItem(34049, "ReminderDelta"); //$NON-NLS-1$
        lidNames.addItem(34050, "ReminderTime"); //$NON-NLS-1$
        lidNames.addItem(34051, "ReminderSet"); //$NON-NLS-1$
        lidNames.addItem(34054, "Private"); //$NON-NLS-1$
        lidNames.addItem(34062, "AgingDontAgeMe"); //$NON-NLS-1$
        lidNames.addItem(34064, "SideEffects"); //$NON-NLS-1$
        lidNames.addItem(34068, "SmartNoAttach"); //$NON-NLS-1$
        lidNames.addItem(34070, "CommonStart"); //$NON-NLS-1$
        lidNames.addItem(34071, "CommonEnd"); //$NON-NLS-1$
        lidNames.addItem(34072, "TaskMode"); //$NON-NLS-1$
        lidNames.addItem(34073, "TaskGlobalObjId"); //$NON-NLS-1$
        lidNames.addItem(34074, "SniffState"); //$NON-NLS-1$
        lidNames.addItem(34076, "ReminderOverride"); //$NON-NLS-1$
        lidNames.addItem(34077, "ReminderType"); //$NON-NLS-1$
        lidNames.addItem(34078, "ReminderPlaySound"); //$NON-NLS-1$
        lidNames.addItem(34079, "ReminderFileParam"); //$NON-NLS-1$
        lidNames.addItem(34080, "VerbStream"); //$NON-NLS-1$
        lidNames.addItem(34084, "VerbResponse"); //$NON-NLS-1$
        lidNames.addItem(34096, "Request"); //$NON-NLS-1$
        lidNames.addItem(34100, "MileAge"); //$NON-NLS-1$
        lidNames.addItem(34101, "BillingInformation"); //$NON-NLS-1$
        lidNames.addItem(34102, "NonSendableTo"); //$NON-NLS-1$
        lidNames.addItem(34103, "NonSendableCC"); //$NON-NLS-1$
        lidNames.addItem(34104, "NonSendableBCC"); //$NON-NLS-1$
        lidNames.addItem(34105, "Companies"); //$NON-NLS-1$
        lidNames.addItem(34106, "Contacts"); //$NON-NLS-1$
        lidNames.addItem(34115, "NonSendToTrackStatus"); //$NON-NLS-1$
        lidNames.addItem(34116, "NonSendCcTrackStatus"); //$NON-NLS-1$
        lidNames.addItem(34117, "NonSendBccTrackStatus"); //$NON-NLS-1$
        lidNames.addItem(34130, "CurrentVersion"); //$NON-NLS-1$
        lidNames.addItem(34132, "CurrentVersionName"); //$NON-NLS-1$
        lidNames.addItem(34144, "ReminderNextTime"); //$NON-NLS-1$
        lidNames.addItem(34176, "InetAcctName"); //$NON-NLS-1$
        lidNames.addItem(34177, "InetAcctStamp"); //$NON-NLS-1$
        lidNames.addItem(34178, "UseTNEF"); //$NON-NLS-1$
        lidNames.addItem(34180, "ContactLinkSearchKey"); //$NON-NLS-1$
        lidNames.addItem(34181, "ContactLinkEntry"); //$NON-NLS-1$
        lidNames.addItem(34182, "ContactLinkName"); //$NON-NLS-1$
        lidNames.addItem(34204, "SpamOriginalFolder"); //$NON-NLS-1$
        lidNames.addItem(34208, "ToDoOrdinalDate"); //$NON-NLS-1$
        lidNames.addItem(34209, "ToDoSubOrdinal"); //$NON-NLS-1$
        lidNames.addItem(34212, "ToDoTitle"); //$NON-NLS-1$
        lidNames.addItem(34225, "InfoPathFormName"); //$NON-NLS-1$
        lidNames.addItem(34229, "Classified"); //$NON-NLS-1$
        lidNames.addItem(34230, "Classification"); //$NON-NLS-1$
        lidNames.addItem(34231, "ClassDesc"); //$NON-NLS-1$
        lidNames.addItem(34232, "ClassGuid"); //$NON-NLS-1$
        lidNames.addItem(34234, "ClassKeep"); //$NON-NLS-1$
        lidNames.addItem(34237, "ReferenceEID"); //$NON-NLS-1$
        lidNames.addItem(34239, "ValidFlagStringProof"); //$NON-NLS-1$
        lidNames.addItem(34240, "FlagStringEnum"); //$NON-NLS-1$
        lidNames.addItem(34560, "LogType"); //$NON-NLS-1$
        lidNames.addItem(34566, "LogStart"); //$NON-NLS-1$
        lidNames.addItem(34567, "LogDuration"); //$NON-NLS-1$
        lidNames.addItem(34568, "LogEnd"); //$NON-NLS-1$
        lidNames.addItem(34572, "LogFlags"); //$NON-NLS-1$
        lidNames.addItem(34574, "LogDocPrinted"); //$NON-NLS-1$
        lidNames.addItem(34575, "LogDocSaved"); //$NON-NLS-1$
        lidNames.addItem(34576, "LogDocRouted"); //$NON-NLS-1$
        lidNames.addItem(34577, "LogDocPosted"); //$NON-NLS-1$
        lidNames.addItem(34578, "LogTypeDesc"); //$NON-NLS-1$
        lidNames.addItem(35072, "PostRssChannelLink"); //$NON-NLS-1$
        lidNames.addItem(35073, "PostRssItemLink"); //$NON-NLS-1$
        lidNames.addItem(35074, "PostRssItemHash"); //$NON-NLS-1$
        lidNames.addItem(35075, "PostRssItemGuid"); //$NON-NLS-1$
        lidNames.addItem(35076, "PostRssChannel"); //$NON-NLS-1$
        lidNames.addItem(35077, "PostRssItemXml"); //$NON-NLS-1$
        lidNames.addItem(35078, "PostRssSubscription"); //$NON-NLS-1$
        lidNames.addItem(35328, "SharingStatus"); //$NON-NLS-1$
        lidNames.addItem(35329, "SharingProviderGuid"); //$NON-NLS-1$
        lidNames.addItem(35330, "SharingProviderName"); //$NON-NLS-1$
        lidNames.addItem(35331, "SharingProviderUrl"); //$NON-NLS-1$
        lidNames.addItem(35332, "SharingRemotePath"); //$NON-NLS-1$
        lidNames.addItem(35333, "SharingRemoteName"); //$NON-NLS-1$
        lidNames.addItem(35334, "SharingRemoteUid"); //$NON-NLS-1$
        lidNames.addItem(35335, "SharingInitiatorName"); //$NON-NLS-1$
        lidNames.addItem(35336, "SharingInitiatorSmtp"); //$NON-NLS-1$
        lidNames.addItem(35337, "SharingInitiatorEid"); //$NON-NLS-1$
        lidNames.addItem(35338, "SharingFlags"); //$NON-NLS-1$
        lidNames.addItem(35339, "SharingProviderExtension"); //$NON-NLS-1$
        lidNames.addItem(35340, "SharingRemoteUser"); //$NON-NLS-1$
        lidNames.addItem(35341, "SharingRemotePass"); //$NON-NLS-1$
        lidNames.addItem(35342, "SharingLocalPath"); //$NON-NLS-1$
        lidNames.addItem(35343, "SharingLocalName"); //$NON-NLS-1$
        lidNames.addItem(35344, "SharingLocalUid"); //$NON-NLS-1$
        lidNames.addItem(35347, "SharingFilter"); //$NON-NLS-1$
        lidNames.addItem(35348, "SharingLocalType"); //$NON-NLS-1$
        lidNames.addItem(35349, "SharingFolderEid"); //$NON-NLS-1$
        lidNames.addItem(35351, "SharingCaps"); //$NON-NLS-1$
        lidNames.addItem(35352, "SharingFlavor"); //$NON-NLS-1$
        lidNames.addItem(35353, "SharingAnonymity"); //$NON-NLS-1$
        lidNames.addItem(35354, "SharingReciprocation"); //$NON-NLS-1$
        lidNames.addItem(35355, "SharingPermissions"); //$NON-NLS-1$
        lidNames.addItem(35356, "SharingInstanceGuid"); //$NON-NLS-1$
        lidNames.addItem(35357, "SharingRemoteType"); //$NON-NLS-1$
        lidNames.addItem(35358, "SharingParticipants"); //$NON-NLS-1$
        lidNames.addItem(35359, "SharingLastSync"); //$NON-NLS-1$
        lidNames.addItem(35361, "SharingExtXml"); //$NON-NLS-1$
        lidNames.addItem(35362, "SharingRemoteLastMod"); //$NON-NLS-1$
        lidNames.addItem(35363, "SharingLocalLastMod"); //$NON-NLS-1$
        lidNames.addItem(35364, "SharingConfigUrl"); //$NON-NLS-1$
        lidNames.addItem(35365, "SharingStart"); //$NON-NLS-1$
        lidNames.addItem(35366, "SharingStop"); //$NON-NLS-1$
        lidNames.addItem(35367, "SharingResponseType"); //$NON-NLS-1$
        lidNames.addItem(35368, "SharingResponseTime"); //$NON-NLS-1$
        lidNames.addItem(35369, "SharingOriginalMessageEid"); //$NON-NLS-1$
        lidNames.addItem(35370, "SharingSyncInterval"); //$NON-NLS-1$
        lidNames.addItem(35371, "SharingDetail"); //$NON-NLS-1$
        lidNames.addItem(35372, "SharingTimeToLive"); //$NON-NLS-1$
        lidNames.addItem(35373, "SharingBindingEid"); //$NON-NLS-1$
        lidNames.addItem(35374, "SharingIndexEid"); //$NON-NLS-1$
        lidNames.addItem(35375, "SharingRemoteComment"); //$NON-NLS-1$
        lidNames.addItem(35392, "SharingWorkingHoursStart"); //$NON-NLS-1$
        lidNames.addItem(35393, "SharingWorkingHoursEnd"); //$NON-NLS-1$
        lidNames.addItem(35394, "SharingWorkingHoursDays"); //$NON-NLS-1$
        lidNames.addItem(35395, "SharingWorkingHoursTZ"); //$NON-NLS-1$
        lidNames.addItem(35396, "SharingDataRangeStart"); //$NON-NLS-1$
        lidNames.addItem(35397, "SharingDataRangeEnd"); //$NON-NLS-1$
        lidNames.addItem(35398, "SharingRangeStart"); //$NON-NLS-1$
        lidNames.addItem(35399, "SharingRangeEnd"); //$NON-NLS-1$
        lidNames.addItem(35400, "SharingRemoteStoreUid"); //$NON-NLS-1$
        lidNames.addItem(35401, "SharingLocalStoreUid"); //$NON-NLS-1$
        lidNames.addItem(35403, "SharingRemoteByteSize"); //$NON-NLS-1$
        lidNames.addItem(35404, "SharingRemoteCrc"); //$NON-NLS-1$
        lidNames.addItem(35405, "SharingLocalComment"); //$NON-NLS-1$
        lidNames.addItem(35406, "SharingRoamLog"); //$NON-NLS-1$
        lidNames.addItem(35407, "SharingRemoteMsgCount"); //$NON-NLS-1$
        lidNames.addItem(35409, "SharingBrowseUrl"); //$NON-NLS-1$
        lidNames.addItem(35413, "SharingLastAutoSync"); //$NON-NLS-1$
        lidNames.addItem(35414, "SharingTimeToLiveAuto"); //$NON-NLS-1$
        lidNames.addItem(35419, "SharingRemoteVersion"); //$NON-NLS-1$
        lidNames.addItem(35420, "SharingParentBindingEid"); //$NON-NLS-1$
        lidNames.addItem(35424, "SharingSyncFlags"); //$NON-NLS-1$
        lidNames.addItem(35584, "NoteColor"); //$NON-NLS-1$
        lidNames.addItem(35586, "NoteWidth"); //$NON-NLS-1$
        lidNames.addItem(35587, "NoteHeight"); //$NON-NLS-1$
        lidNames.addItem(35588, "NoteX"); //$NON-NLS-1$
        lidNames.addItem(35589, "NoteY"); //$NON-NLS-1$
        // The entry is out of numeric order, which has no effect because lookups go by key.
        lidNames.addItem(9000, "Categories"); //$NON-NLS-1$
    }

    /**
     * Reads one 8-byte entry at offset: bytes 0-3 are numericId, bytes 4-5 pack (nameIndex << 1) |
     * kind, and bytes 6-7 are the ordinal. getKeyBytes and getIdKeyBytes write this same layout.
     */
    final void readFromBytes(byte[] buffer, int offset) {
        numericId = BitConverter.toUInt32(buffer, offset);
        int data = BitConverter.toUInt16(buffer, 4 + offset);
        // The upper 15 bits are the name index. For example, packed 0x0005 gives nameIndex 2 and
        // kind 1.
        nameIndex = (data & 0xffff) >> 1;
        // Only the low bit is the kind, so the result is always 0 or 1.
        kind = data & 0xffff & 0x1;
        ordinal = BitConverter.toUInt16(buffer, 6 + offset);
    }

    final void setNameId(String value) {
        nameId = value;
    }

    /**
     * Derives a tag whose high word is 0x1000 plus a remainder mod 31, so it falls in
     * 0x1000..0x101E. The low word is always 0x0102.
     */
    final long computePropertyTag() {


        // A numeric name mixes numericId with the shifted name index. Example: numericId 0x8005,
        // nameIndex 2 gives 0x8005 ^ 4 = 0x8001 = 32769, and 32769 % 31 = 2. The tag is then
        // (0x1002 << 16) | 0x102 = 0x10020102.
        if (this.getKind() == 0) {
            return ((Convert.toUInt16(Long.valueOf(0x1000L + ((numericId & 0xffffffffL) ^ (nameIndex << 1)) % 0x1fL)) & 0xffff) << 16) | 0x102;
        } else {
            // A string name hashes the UTF-16 bytes of nameId in place of numericId and xors with
            // the index with its low bit set. Any change to the encoding or hash changes the tag.
            return ((Convert.toUInt16(Long.valueOf(0x1000L + ((MapiUtils.computeHash(MessageEncoder.getUnicode().getBytes(nameId)) & 0xffffffffL) ^ ((nameIndex << 1) | 1)) % 0x1fL)) & 0xffff) << 16) | 0x102;
        }
    }

    /**
     * Builds the 8-byte key in the layout readFromBytes reads. The first 4 bytes are numericId for
     * numeric names, or the hash of nameId's UTF-16 bytes for string names.
     */
    final byte[] getKeyBytes() {


        // Bytes 0-3 hold the id or hash, bytes 4-5 hold (nameIndex << 1) | kind, and bytes 6-7
        // hold the ordinal. The three copies touch separate ranges, so their order does not
        // matter.
        byte[] buffer = new byte[8];
        ArrayUtils.copy(Array.boxing(getKind() == 0 ? BitConverter.getBytesUInt32(numericId)
                : BitConverter.getBytesUInt32(MapiUtils.computeHash(MessageEncoder.getUnicode().getBytes(nameId)))), 0, Array.boxing(buffer), 0, 4);
        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt16(ordinal)), 0, Array.boxing(buffer), 6, 2);
        // The packed value must match what readFromBytes splits. For example, nameIndex 2 with
        // kind 1 writes 0x0005.
        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt16(((nameIndex << 1) | kind))), 0, Array.boxing(buffer), 4, 2);
        return buffer;
    }

    /**
     * Same layout as getKeyBytes, but the first 4 bytes are always numericId, even for
     * string-named properties.
     */
    final byte[] getIdKeyBytes() {


        byte[] buffer = new byte[8];
        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt32(numericId)), 0, Array.boxing(buffer), 0, 4);
        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt16(ordinal)), 0, Array.boxing(buffer), 6, 2);
        ArrayUtils.copy(Array.boxing(BitConverter.getBytesUInt16(((nameIndex << 1) | kind))), 0, Array.boxing(buffer), 4, 2);
        // The buffer is always 8 bytes, whatever the kind.
        return buffer;
    }

    /**
     * Initializes this property from the namespace guid, the name and a source property.
     * 
     * @param guid
     *            the property namespace guid
     * @param name
     *            the name of the property
     * @param mapiProperty
     *            the property supplying tag, name, value and multi-value entries
     */
    final void init(Guid guid, String name, MapiProperty mapiProperty) {
        // Fails early so that no field is changed when the source property is missing.
        ArgumentChecks.requireNonNull(mapiProperty, "mapiProperty"); //$NON-NLS-1$
        super.setData(mapiProperty.getData());
        super.setTag(mapiProperty.getTag());
        super.setName(mapiProperty.getName());
        nameId = name;
        // The guid is copied into the existing holder, so getGuidHolder keeps returning the same
        // object.
        guid.copyTo(guidHolder);

        // First check without the lock, so only calls made while the table is empty pay for
        // locking.
        if (lidNames.size() == 0) {
            synchronized (syncLock) {
                // Second check under the lock, so a thread that waited does not fill the table
                // again after another thread has filled it.
                if (lidNames.size() == 0) {
                    populateLidNames();
                }
            }
        }

        // Only numeric names are looked up. For these, nameId holds the hex text written by the
        // numeric constructor and is parsed back to the integer key.
        if (kind == 0) {
            // An id missing from lidNames leaves oomName unchanged, so on a new instance it stays
            // null.
            if (lidNames.containsKey(IntParser.parse(nameId, 512))) {
                String str = lidNames.get_Item(IntParser.parse(nameId, 512));
                // A null value stored in the table is turned into an empty string.
                oomName = str == null ? StringUtil.EMPTY : str;
            }
        } else {
            // empty string for string named properties
            oomName = StringUtil.EMPTY;
        }
        // Multi-value entries come from the same source property as the data and tag.
        super.setMVEntries(mapiProperty.getMVEntries());
    }


}
