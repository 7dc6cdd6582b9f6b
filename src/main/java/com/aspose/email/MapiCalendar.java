/*
 * Holds an appointment or meeting item and converts it between a MapiMessage property bag,
 * iCalendar text and message output. A MapiMessage is read once in the constructor, which copies
 * named properties into plain fields; from then on those fields are the state that every exporter
 * reads. toMapiMessage writes the fields back as properties, while initRecipientsAndAttachments
 * and buildEvent turn the same fields into a VCALENDAR with one master VEVENT plus one VEVENT per
 * recurrence exception. save and writeWithFormat choose between the two outputs by a format
 * number, 0 for iCalendar text and 1 for a message. A recurrence object is checked against the
 * appointment's length through its change event.
 */
package com.aspose.email;

import com.aspose.email.internal.io.StreamAction;
import com.aspose.email.internal.io.StreamActionRunner;
import com.aspose.email.internal.lang.Operators;
import com.aspose.email.internal.lang.StringSwitchMap;
import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.IntegerHelper;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.Uri;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

import java.io.OutputStream;
import java.util.Date;

public final class MapiCalendar extends MapiMessageItemBase {
/**
 * Lowercased message classes whose positions 0 to 4 select the METHOD and participation status in
 * initRecipientsAndAttachments, so the order here must match that switch.
 */
private static final StringSwitchMap messageClassIndex = new StringSwitchMap("ipm.schedule.meeting.request", "ipm.schedule.meeting.resp.pos",
			"ipm.schedule.meeting.resp.neg", "ipm.schedule.meeting.canceled", "ipm.schedule.meeting.resp.tent");
	/**
	 * Free/busy value; buildEvent maps 0 to FREE, 1 to TENTATIVE, 2 to BUSY and 3 to OOF, and
	 * exports any other value with no transparency or busy-status line.
	 */
	private int busyStatus;
	/**
	 * Appointment start time.
	 */
	private DateTime startDateTime = new DateTime();
	/**
	 * Appointment start time zone.
	 */
	private MapiCalendarTimeZone startDateTimeZone;
	/**
	 * Appointment end time.
	 */
	private DateTime endDateTime = new DateTime();
	/**
	 * Appointment end time zone.
	 */
	private MapiCalendarTimeZone endDateTimeZone;
	/**
	 * Appointment location name.
	 */
	private String location;
	/**
	 * Exported as the iCalendar CATEGORIES text when not empty.
	 */
	private String keyWords;
	/**
	 * Chooses plain date values for DTSTART and DTEND in the iCalendar output and is passed to the
	 * recurrence blob builder.
	 */
	private boolean allDay;
	/**
	 * Written as the iCalendar SEQUENCE of the master and of every exception, and as named
	 * property 33281.
	 */
	private int sequence;
	/**
	 * Read from and written back to named property 33287 without being interpreted here.
	 */
	private int stateFlags;
	/**
	 * Appointment state flags.
	 */
	private int flags;
	/**
	 * Appointment recurrence.
	 */
	private MapiCalendarEventRecurrence recurrence;
	/**
	 * Exported to iCalendar only when bit 0x1 of flags is set; toMapiMessage splits its recipients
	 * by type.
	 */
	private MapiCalendarAttendees attendees;
	/**
	 * Sender SMTP address.
	 */
	private String organizer;
	/**
	 * Sender display name.
	 */
	private String senderName;
	/**
	 * Appointment global object ID.
	 */
	private byte[] globalObjectId;
	/**
	 * Appointment timestamp.
	 */
	private DateTime timestamp = new DateTime();
	/**
	 * Written to named property 21 in property set Q; read back only when the source message holds
	 * it, otherwise it keeps the int default of 0.
	 */
	private int clientIntent;
	/**
	 * Matters only for a tentative response class, where true gives METHOD COUNTER instead of
	 * REPLY.
	 */
	private boolean counterProposal;
	private boolean reminderSet;
	/**
	 * Minutes before the start at which the reminder fires; turned into a negative alarm trigger
	 * when reminderSet is true.
	 */
	private int reminderDelta;
	/**
	 * When not empty, the alarm becomes an audio alarm pointing at this value as a URI, and the
	 * message output stores it as bytes from the Unicode encoder.
	 */
	private String reminderFileParameter;

	/**
	 * Creates a new instance of the {@link MapiCalendar} class.
	 */
	public MapiCalendar() {
		// Writes a fixed store support mask before setting the class; the long-argument
		// constructor writes a caller-given mask under the same tag instead.
		this.setPropertyValue(873267203L, 265849L);
		this.setsIMapiMessageItemMembers("IPM.Appointment", StringUtil.EMPTY, StringUtil.EMPTY);
	}

	/**
	 * Builds a meeting request: its message class makes initRecipientsAndAttachments emit METHOD
	 * REQUEST, and flag 0x1 lets buildEvent export the attendees.
	 */
	MapiCalendar(String location, DateTime startDate, DateTime endDate, String organizer,
			MapiRecipientCollection recipients) {
		this.setsIMapiMessageItemMembers("IPM.Schedule.Meeting.Request", StringUtil.EMPTY, StringUtil.EMPTY);
		this.flags = 0x00000001; // a meeting (asfMeeting), so its attendees are exported
		this.organizer = organizer;
		this.location = location;
		startDate.CloneTo(startDateTime);
		endDate.CloneTo(endDateTime);
		attendees = new MapiCalendarAttendees();
		attendees.setAppointmentRecipients(recipients);
	}

	/**
	 * Creates a new instance of the {@link MapiCalendar} class.
	 * 
	 * @param location location name
	 * @param summary meeting subject
	 * @param description meeting body text
	 * @param startDate start date and time
	 * @param endDate end date and time
	 */
	public MapiCalendar(String location, String summary, String description, Date startDate, Date endDate) {
		this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate));
	}

	/**
	 * Chains to the default constructor so the item gets the IPM.Appointment class and the store
	 * support mask, then fills subject, body and times.
	 */
	MapiCalendar(String location, String summary, String description, DateTime startDate, DateTime endDate) {
		this();
		this.location = location;
		this.setSubject(summary);
		this.setBody(description);
		startDate.CloneTo(startDateTime);
		endDate.CloneTo(endDateTime);
	}

	

	/**
	 * Creates a new MeetingRequest.
	 * 
	 * @param location Meeting location.
	 * @param summary Meeting subject.
	 * @param description Meeting body text.
	 * @param startDate Start date and time.
	 * @param endDate End date and time.
	 * @param organizer SMTP address of a meeting organizer.
	 * @param recipients Collection of MeetingRequestRecipients.
	 */
	public MapiCalendar(String location, String summary, String description, Date startDate, Date endDate,
			String organizer, MapiRecipientCollection recipients) {
		this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer,
				recipients);
	}

	/**
	 * 
	 * Creates a new instance of the {@link MapiCalendar} class.
	 * @param location
	 * @param summary 
	 * @param description
	 * @param startDate
	 * @param endDate
	 * @param organizer
	 * @param recipients
	 */
	MapiCalendar(String location, String summary, String description, DateTime startDate, DateTime endDate,
			String organizer, MapiRecipientCollection recipients) {
		// Delegates class, flags, organizer, location, times and attendees to the meeting-request
		// constructor, then sets subject and body, which that constructor leaves alone.
		this(location, startDate.Clone(), endDate.Clone(), organizer, recipients);
		this.setSubject(summary);
		this.setBody(description);
	}

	/**
	  * Creates a new instance of the {@link MapiCalendar} class.
	  * @param msg The MAPI message to be read
	  */
	MapiCalendar(MapiMessage msg) {
		this(msg, true);
	}

	/**
	  * Creates a new instance of the {@link MapiCalendar} class.
	  * @param msg The MAPI message to be read
	 * @param checkMessageClass True, if needed to check the message class; otherwise, false.
	  */
	MapiCalendar(MapiMessageItemBase msg, boolean checkMessageClass) {
		// Java requires the super call first, so a null msg reaches the base as null properties
		// and is only then rejected by ArgumentGuard.
		super(msg == null ? null : msg.getProperties());
		ArgumentGuard.notNull(msg, "msg");

		this.codePage = msg.getCodePage();
		// With checking on, only IPM.Appointment or a class beginning with IPM.Appointment. or
		// IPM.Schedule.meeting. is accepted; anything else throws ArgumentException before any
		// field is read.
		if (checkMessageClass
				&& (!StringUtil.equalsWithComparison(msg.getMessageClass(), "IPM.Appointment", (short) 5)
						&& !StringUtil.startsWith(msg.getMessageClass(), "IPM.Appointment.", (short) 5)
						&& !StringUtil.startsWith(msg.getMessageClass(), "IPM.Schedule.meeting.", (short) 5))) {
			throw new ArgumentException(
					"Unexpected message class (it should be \"IPM.Appointment\" or starts with \"IPM.Appointment.\")",
					"msg");
		}

		this.setNamedPropertyMapping(msg.getNamedPropertyMapping());

		// Organizer and sender name come from fixed tags, not named properties; writeRecipient
		// writes these same two tags when exporting a type-0 recipient.
		this.organizer = msg.tryGetPropertyString(203358238L);
		this.senderName = msg.tryGetPropertyString(203030558L);
		int value;
		long lTag;
		value = this.busyStatus;
		lTag = msg.findNamedPropertyTagById(33285);
		// The one-element array acts as an out parameter: it starts with the field's current
		// value, and the field is overwritten only when the try call reports success.
		int[] temp_0 = new int[] { value };
		boolean temp_1 = msg.tryGetPropertyInt32(lTag, temp_0);
		value = temp_0[0];
		if (temp_1) {
			this.busyStatus = value;
		}

		this.location = msg.tryGetPropertyString(msg.findNamedPropertyTagById(33288));

		// Unlike the neighbouring reads, the result is assigned without checking success, so the
		// field takes whatever the array holds after the call.
		value = this.sequence;
		lTag = msg.findNamedPropertyTagById(33281);
		int[] temp_2 = new int[] { value };
		msg.tryGetPropertyInt32(lTag, temp_2);
		value = temp_2[0];
		this.sequence = value;

		value = this.stateFlags;
		lTag = msg.findNamedPropertyTagById(33287);
		int[] temp_3 = new int[] { value };
		temp_1 = msg.tryGetPropertyInt32(lTag, temp_3);
		value = temp_3[0];
		if (temp_1) {
			this.stateFlags = value;
		}

		lTag = msg.findNamedPropertyTagById(33293);
		// Start and end are read through the same array pattern and copied into the existing
		// fields with CloneTo.
		DateTime[] temp_4 = new DateTime[] { startDateTime };
		msg.tryGetPropertyDateTime(lTag, temp_4);
		temp_4[0].CloneTo(startDateTime);

		lTag = msg.findNamedPropertyTagById(33294);
		DateTime[] temp_5 = new DateTime[] { endDateTime };
		msg.tryGetPropertyDateTime(lTag, temp_5);
		temp_5[0].CloneTo(endDateTime);

		// Keywords are located by property name rather than by numeric ID.
		this.keyWords = msg.getPropertyString(msg.findNamedPropertyTagByName("Keywords"));

		// A missing boolean counts as false, here for all-day and below for the reminder and
		// recurrence flags.
		Boolean tempValBool = msg.getPropertyBoolean(msg.findNamedPropertyTagById(33301));
		if (tempValBool == null) {
			tempValBool = false;
		}
		this.allDay = tempValBool;

		tempValBool = msg.getPropertyBoolean(msg.findNamedPropertyTagById(34051));
		if (tempValBool == null) {
			tempValBool = false;
		}
		this.reminderSet = tempValBool;
		value = this.reminderDelta;
		lTag = msg.findNamedPropertyTagById(34049);
		int[] temp_6 = new int[] { value };
		msg.tryGetPropertyInt32(lTag, temp_6);
		value = temp_6[0];
		this.reminderDelta = value;

		if (this.reminderDelta == 1525252321) {
			this.reminderDelta = 15;
		}

		this.reminderFileParameter = msg.tryGetPropertyString(msg.findNamedPropertyTagById(34079));

		value = this.flags;
		lTag = msg.findNamedPropertyTagById(33303);
		int[] temp_7 = new int[] { value };
		temp_1 = msg.tryGetPropertyInt32(lTag, temp_7);
		value = temp_7[0];
		if (temp_1) {
			this.flags = value;
		}

		// Recurrence is built only when this boolean is true; otherwise the field stays null until
		// getRecurrence creates an empty one.
		tempValBool = msg.getPropertyBoolean(msg.findNamedPropertyTagById(33315));
		if (tempValBool == null) {
			tempValBool = false;
		}
		if (tempValBool) {
			this.recurrence = new MapiCalendarEventRecurrence(msg);
		}
		// Attendees are read for every item, even a plain appointment; whether they are exported
		// depends on flags.
		this.attendees = new MapiCalendarAttendees(msg);

		// The global object ID (ID 3) is kept as raw bytes; getUid turns it into the UID string,
		// and toMapiMessage writes it back under IDs 3 and 35.
		this.globalObjectId = msg.tryGetPropertyData(msg.findNamedPropertyTagById(3));

		lTag = msg.findNamedPropertyTagById(26);
		DateTime[] temp_8 = new DateTime[] { timestamp };
		msg.tryGetPropertyDateTime(lTag, temp_8);
		temp_8[0].CloneTo(timestamp);

		byte[] dataValue;
		// A stored start time zone blob is parsed into startDateTimeZone and the time is kept as
		// read; buildEvent later converts the time through that zone.
		dataValue = msg.tryGetPropertyData(msg.findNamedPropertyTagById(33374));
		if (dataValue != null) {
			this.startDateTimeZone = MapiCalendarTimeZone.fromBytes(dataValue);
		} else {
			// No time zone is stored, so the value is given as local time (a stored time is UTC).
			startDateTime = startDateTime.getKind() == 1L ? startDateTime.toLocalTime() : DateTime.specifyKind(startDateTime, 2L);
		}
		dataValue = msg.tryGetPropertyData(msg.findNamedPropertyTagById(33375));
		if (dataValue != null) {
			this.endDateTimeZone = MapiCalendarTimeZone.fromBytes(dataValue);
		} else {
			// As for the start, a missing end time zone gives the end as local time.
			this.endDateTime = endDateTime.getKind() == 1L ? endDateTime.toLocalTime() : DateTime.specifyKind(endDateTime, 2L);
		}

		value = this.clientIntent;
		lTag = msg.findNamedPropertyTagById(21);
		int[] temp_9 = new int[] { value };
		temp_1 = msg.tryGetPropertyInt32(lTag, temp_9);
		value = temp_9[0];
		if (temp_1) {
			this.clientIntent = value;
		}
		
		// add attachments
		for (MapiAttachment att : msg.getAttachments()) {
			this.attachments.addMapiAttachment(att);
		}

	}

	/**
	 * Creates a new instance of the Appointment class.
	 * 
	 * @param storeSupportMask Base store supported properties.
	 */
	MapiCalendar(long storeSupportMask) {
		// Sets only the store support mask; the class, times and all other fields keep their
		// defaults.
		this.setPropertyValue(873267203L, storeSupportMask);
	}

	/**
	 * Hooks validateDuration to the recurrence's change event, so a pattern change that makes the
	 * period shorter than the appointment throws InvalidOperationException.
	 */
	private void subscribeRecurrence() {
		if (recurrence != null) {
			recurrence.recurrenceChanged.add(new EventHandler() {
				@Override
				public void invoke(Object sender, EventArgs e) {
					MapiCalendar.this.validateDuration(sender, e);
				}
			});
		}
	}

	/**
	 * Compares the appointment length in minutes with the pattern period; a 1500-minute
	 * appointment against a 1440-minute period throws, while 1440 against 1440 passes. sender and
	 * e are not read, which lets setRecurrence call it with nulls.
	 */
	private void validateDuration(Object sender, EventArgs e) {
		if (recurrence != null && recurrence.getRecurrencePattern() != null) {
			if (getDurationMinutes() > recurrence.getRecurrencePattern().getPeriodMinutes()) {
				throw new InvalidOperationException("Duration can't be more than period of recurrence.");
			}
		}
	}

	/**
	 * Called before a recurrence is replaced and on dispose, as the counterpart of
	 * subscribeRecurrence.
	 */
	private void unsubscribeRecurrence() {
		if (recurrence != null) {
			recurrence.recurrenceChanged.remove(new EventHandler() {
				@Override
				public void invoke(Object sender, EventArgs e) {
					MapiCalendar.this.validateDuration(sender, e);
				}
			});
		}
	}

	@Override
	MapiMessage toMapiMessage() {
		MapiMessage result = super.toMapiMessage();
		// strOfs is 1 when the target store accepts Unicode and 0 otherwise; it is added to the
		// organizer and sender-name tags below, so on a Unicode store the empty binary
		// placeholders go under a tag one higher.
		long strOfs = 0L;
		boolean unicode = result.isStoreUnicodeOk();
		if (unicode) {
			strOfs = 1L;
		}

		// Copy attachments to the message
		for (MapiAttachment att : this.attachments) {
			result.getAttachments().addMapiAttachment(att);
		}

		// Message flags start at 0x1; 0x10 is added only when at least one attachment was copied,
		// together with setting the 64-bit property to 1.
		long flags = 0x00000001L;
		if (result.getAttachments().size() != 0) {
			result.setInt64Property(236650507L, 1L);

			flags |= 0x00000010L;
		}

		result.setMessageFlags(flags);

		if (!StringUtil.isNullOrEmpty(this.senderName)) {
			result.setSenderName(this.senderName);
		}

		// Clear PidTagSenderAddressType.
		result.setStringProperty(235143198L, "");
		// An empty binary value is written only when neither the organizer field nor this item's
		// own property holds a value; the sender name follows the same rule below.
		if (StringUtil.isNullOrEmpty(this.organizer) && StringUtil.isNullOrEmpty(this.tryGetPropertyString(203358238L + strOfs))) {
			result.setBinaryProperty(203358238L + strOfs, new byte[0]);
		}

		if (StringUtil.isNullOrEmpty(this.senderName) && StringUtil.isNullOrEmpty(this.tryGetPropertyString(203030558L + strOfs))) {
			result.setBinaryProperty(203030558L + strOfs, new byte[0]);
		}

		// Recipients are rebuilt from the attendees: type-0 recipients are not added to the list
		// but written into the sender-side properties by writeRecipient, and every other type is
		// added as is.
		result.getRecipients().clear();
		if (this.attendees != null && this.attendees.getAppointmentRecipients() != null) {
			for (MapiRecipient recip : this.attendees.getAppointmentRecipients()) {
				if (recip.getRecipientType() == 0) {
					this.writeRecipient(result, recip);
				} else {
					result.getRecipients().addMapiRecipient(recip);
				}
			}

			// Response-requested is stored as 1 or 0, and only when an attendee recipient
			// collection exists.
			result.setInt32Property(6488075L, this.attendees.getResponseRequested() ? 1 : 0);
		}

		result.setInt32PropertyById(this.busyStatus, 33285, OleClassIds.propertySetIdE);
		if (!StringUtil.isNullOrEmpty(this.location)) {
			result.setStringPropertyValue(this.location, 33288, OleClassIds.propertySetIdE);
		}

		result.setInt32PropertyById(this.sequence, 33281, OleClassIds.propertySetIdE);
		result.setInt32PropertyById(this.stateFlags, 33287, OleClassIds.propertySetIdE);
		// A start or end still equal to DateTime.MinValue counts as unset and is not written;
		// specifyKind makes a copy that keeps the field's own kind.
		if (DateTime.op_Inequality(this.startDateTime, DateTime.MinValue)) {
			DateTime fileTime = DateTime.specifyKind(this.startDateTime.Clone(), this.startDateTime.getKind()).Clone();
			result.setDateTimePropertyByTag(fileTime, 33293, OleClassIds.propertySetIdE);
		}

		if (DateTime.op_Inequality(this.endDateTime, DateTime.MinValue)) {
			DateTime fileTime = DateTime.specifyKind(this.endDateTime.Clone(), this.endDateTime.getKind()).Clone();
			result.setDateTimePropertyByTag(fileTime, 33294, OleClassIds.propertySetIdE);
		}

		result.setBooleanPropertyByTag(this.isAllDay(), 33301, OleClassIds.propertySetIdE);
		result.setBooleanPropertyByTag(this.reminderSet, 34051, OleClassIds.propertySetIdA);
		result.setInt32PropertyById(this.reminderDelta, 34049, OleClassIds.propertySetIdA);

		if (!StringUtil.isNullOrEmpty(this.reminderFileParameter)) {
			result.setBooleanPropertyByTag(true, 34078, OleClassIds.propertySetIdA);
			result.setBooleanPropertyByTag(true, 34076, OleClassIds.propertySetIdA);

			result.setNamedPropertyById(31, MessageEncoder.getUnicode().getBytes(this.reminderFileParameter), 34079L, OleClassIds.propertySetIdA);
		}

		result.setInt32PropertyById(this.flags, 33303, OleClassIds.propertySetIdE);
		byte[] globalId;
		globalId = this.globalObjectId;
		if (globalId == null) {
			globalId = MapiPropertyWriter.newRandomEntryId();
		}

		// The same ID is stored under IDs 35 and 3; when no UID was set, a random entry ID is
		// generated on each call and not kept, so two conversions give different IDs.
		result.setBinaryPropertyByTag(globalId, 35, OleClassIds.propertySetIdF);
		result.setBinaryPropertyByTag(globalId, 3, OleClassIds.propertySetIdF);

		if (DateTime.op_Inequality(this.timestamp, DateTime.MinValue)) {
			result.setDateTimePropertyByTag(this.timestamp.Clone(), 26, OleClassIds.propertySetIdF);
		}

		result.setInt32PropertyById(this.clientIntent, 21, OleClassIds.propertySetIdQ);
		// writeRecurrence runs before the time zones are written and may overwrite startDateTime
		// and endDateTime from the pattern, changing this object and not only the returned
		// message.
		this.writeRecurrence(result);
		if (this.getStartDateTimeZone() != null) {
			result.setBinaryPropertyByTag(this.getStartDateTimeZone().toByteArray(), 33374, OleClassIds.propertySetIdE);
		}

		if (this.getEndDateTimeZone() != null) {
			result.setBinaryPropertyByTag(this.getEndDateTimeZone().toByteArray(), 33375, OleClassIds.propertySetIdE);
		}
		return result;
	}

	/**
	 * Writes the recurrence flag, readable rule text, pattern blob, exceptions and time-zone data;
	 * with no recurrence or no pattern it writes nothing, not even the flag.
	 */
	private void writeRecurrence(MapiMessage mapiMessage) {
		if (recurrence == null || recurrence.getRecurrencePattern() == null) {
			return;
		}

		mapiMessage.setBooleanPropertyByTag(true, 33315, OleClassIds.propertySetIdA);
		RuleParts rr = recurrence.getRecurrencePattern().getRule();
		// The rule is formatted as an RRULE line and parsed back so its friendly text can be
		// stored; a null parse or empty text leaves that property out.
		RecurrenceRule rrMapi = RecurrenceRule.parse(StringUtil.format("RRULE:{0}", new Object[] { rr }));
		if (rrMapi != null && !StringUtil.isNullOrEmpty(rrMapi.getFriendlyText())) {
			mapiMessage.setStringPropertyValue(
					rrMapi.getFriendlyText(), 33330, OleClassIds.propertySetIdE);
		}

		// Copying the pattern's set start and end into the item's fields must come before
		// createPatternBlob, which reads them through the getters.
		MapiCalendarRecurrencePattern pattern = recurrence.getRecurrencePattern();
		if (DateTime.op_Inequality(pattern.getStartDateTime(), DateTime.MinValue)) {
			pattern.getStartDateTime().CloneTo(startDateTime);
		}

		if (DateTime.op_Inequality(pattern.getEndDateTime(), DateTime.MinValue)) {
			pattern.getEndDateTime().CloneTo(endDateTime);
		}

		byte[] recBlob = MapiCalendarRecurrencePatternFactory.createPatternBlob(pattern,
				this.getStartDateTime().Clone(), this.getEndDateTime().Clone(),
				recurrence.getTimeZoneStruct(), this.allDay);
		if (recBlob != null) {
			mapiMessage.setBinaryPropertyByTag(recBlob, 33302, OleClassIds.propertySetIdE);
		}

		for (MapiCalendarExceptionInfo exc : pattern.getExceptions()) {
			exc.writeTo(this, mapiMessage);
		}

		// Only the first rule of the time-zone structure goes under 33331, and only when the
		// structure has at least one rule; the whole structure goes under 33376.
		if (recurrence.getTimeZoneStruct() != null) {
			if (recurrence.getTimeZoneStruct().getTimeZoneRules().size() > 0) {
				mapiMessage.setBinaryPropertyByTag(recurrence.getTimeZoneStruct().getTimeZoneRules().get_Item(0).toByteArray(),
						33331, OleClassIds.propertySetIdE);
			}
		}

		if (recurrence.getTimeZoneStruct() != null) {
			mapiMessage.setBinaryPropertyByTag(recurrence.getTimeZoneStruct().toByteArray(), 33376, OleClassIds.propertySetIdE);
		}
	}

	/**
	 * Gets reminder delta in minutes
	 * 
	 * @return the reminderDelta
	 */
	public final int getReminderDelta() {
		return reminderDelta;
	}

	/**
	 * Sets reminder delta in minutes
	 * 
	 * @param value the reminderDelta to set
	 */
	public final void setReminderDelta(int value) {
		reminderDelta = IntegerHelper.convert(value);
	}

	/**
	 * Get whether or not reminder is set.
	 * 
	 * @return the reminderSet
	 */
	public final boolean getReminderSet() {
		return reminderSet;
	}

	/**
	 * Sets whether or not reminder is set.
	 * 
	 * @param value the reminderSet to set
	 */
	public final void setReminderSet(boolean value) {
		reminderSet = value;
	}

	/**
	 * Gets the reminder file parameter.
	 * 
	 * @return the reminderFileParameter
	 */
	public final String getReminderFileParameter() {
		return reminderFileParameter;
	}

	/**
	 * Sets the reminder file parameter.
	 * 
	 * @param value the reminderFileParameter to set
	 */
	public final void setReminderFileParameter(String value) {
		reminderFileParameter = value;
	}

	/**
	 * Gets whether a tentative response is saved with the COUNTER method.
	 */
	public final boolean getAppointmentCounterProposal() {
		return counterProposal;
	}

	/**
	 * Sets whether a tentative response is saved with the COUNTER method.
	 */
	public final void setAppointmentCounterProposal(boolean value) {
		counterProposal = value;
	}

	/**
	 * Represents the client intent MAPI property.
	 */
	public final int getClientIntent() {
		return clientIntent;
	}

	/**
	 * Represents the client intent MAPI property.
	 */
	public final void setClientIntent(int value) {
		clientIntent = value;
	}

	/**
	 * Appointment Start time zone.
	 */
	public final MapiCalendarTimeZone getStartDateTimeZone() {
		return this.startDateTimeZone;
	}

	/**
	 * Appointment Start time zone.
	 */
	public final void setStartDateTimeZone(MapiCalendarTimeZone value) {
		startDateTimeZone = value;
	}

	/**
	 * Appointment end time zone.
	 */
	public final MapiCalendarTimeZone getEndDateTimeZone() {
		return this.endDateTimeZone;
	}

	/**
	 * Appointment end time zone.
	 */
	public final void setEndDateTimeZone(MapiCalendarTimeZone value) {
		endDateTimeZone = value;
	}

	/**
	 * Gets a collection of attendees
	 */
	public final MapiCalendarAttendees getAttendees() {
		return this.attendees;
	}

	/**
	 * Sets a collection of attendees
	 */
	public final void setAttendees(MapiCalendarAttendees value) {
		this.attendees = value;
	}

	/**
	 * Gets event recurrence
	 */
	public final MapiCalendarEventRecurrence getRecurrence() {
		// Reading the recurrence creates and subscribes an empty one when none exists, so the
		// getter makes the field non-null; both exporters still skip it until it has a pattern.
		if (recurrence == null) {
			recurrence = new MapiCalendarEventRecurrence();
			subscribeRecurrence();
		}

		return recurrence;
	}

	/**
	 * Sets event recurrence
	 */
	public final void setRecurrence(MapiCalendarEventRecurrence value) {
		// The old recurrence is unsubscribed before the swap and the new one is checked at once,
		// so a recurrence whose period is shorter than the current duration throws here; null is
		// accepted and skips the check.
		unsubscribeRecurrence();
		this.recurrence = value;
		subscribeRecurrence();
		validateDuration(null, null);
	}

	/**
	 * Defines whether appointment is an all-day.
	 * 
	 * @return the allDay
	 */
	public final boolean isAllDay() {
		return allDay;
	}

	/**
	 * Defines whether appointment is an all-day.
	 * 
	 * @param value the allDay to set
	 */
	public final void setAllDay(boolean value) {
		allDay = value;
	}

	/**
	 * Gets appointment keywords.
	 */
	public final String getKeyWords() {
		return keyWords;
	}

	/**
	 * Sets appointment keywords.
	 */
	public final void setKeyWords(String value) {
		keyWords = value;
	}

	/**
	 * Appointment start time.
	 */
	public final java.util.Date getStartDate() {
		// After toMapiMessage with a recurrence pattern, this can return the pattern's start
		// rather than the value set earlier.
		return DateConverter.toDate(this.getStartDateTime());
	}

	DateTime getStartDateTime() {
		return startDateTime;
	}

	/**
	 * Appointment start time.
	 */
	public final void setStartDate(java.util.Date value) {
		setStartDateTime(DateTime.fromJava(value));
	}

	void setStartDateTime(DateTime value) {
		value.CloneTo(startDateTime);
	}

	/**
	 * @return the endDate
	 */
	public final java.util.Date getEndDate() {
		return DateConverter.toDate(this.getEndDateTime());
	}

	DateTime getEndDateTime() {
		return endDateTime;
	}

	/**
	 * Appointment end time.
	 */
	public final void setEndDate(java.util.Date value) {
		setEndDateTime(DateTime.fromJava(value));
	}

	void setEndDateTime(DateTime value) {
		value.CloneTo(endDateTime);
	}

	/**
	 * An integer that represents the number of times the server or client has significantly
	 * modified this property.
	 */
	public final int getSequence() {
		return sequence;
	}

	/**
	 * An integer that represents the number of times the server or client has significantly
	 * modified this property.
	 * 
	 * @param value the sequence to set
	 */
	public final void setSequence(int value) {
		sequence = value;
	}

	/**
	 * Appointment busy status.
	 */
	public final int getBusyStatus() {
		return busyStatus;
	}

	/**
	 * Appointment busy status.
	 * 
	 * @param value the busyStatus to set
	 */
	public final void setBusyStatus(int value) {
		busyStatus = value;
	}

	/**
	 * Appointment location name.
	 */
	public final String getLocation() {
		return location;
	}

	/**
	 * Appointment location name.
	 * 
	 * @param value the location to set
	 */
	public final void setLocation(String value) {
		location = value;
	}

	/**
	 * Appointment attachments.
	 */
	@Deprecated
	public final MapiAttachmentCollection getAttachments_MapiCalendar_New() {
		return this.attachments;
	}
	
	/**
	 * Get appointment UID.
	 * 
	 * @return the globalObjectId
	 */
	public final String getUid() {
		// The UID string is derived from the global object ID bytes on each call, so both setUid
		// and an ID read from a message feed it.
		return MapiPropertyWriter.extractEntryIdString(this.globalObjectId);
	}

	/**
	 * Set appointment UID.
	 * 
	 * @param value the globalObjectId to set
	 */
	public final void setUid(String value) {
		// Keeps the bytes in the field and also stores them as a property on this item.
		this.globalObjectId = MapiPropertyWriter.createEntryIdBytes(value);
		this.setProperty(KnownPropertyList.GLOBAL_OBJECT_ID, this.globalObjectId);
	}

	/**
	 * Appointment state flags.
	 */
	final int getFlags() {
		return flags;
	}

	final void setFlags(int value) {
		flags = value;
	}

	/**
	 * Total minutes from start to end, cast to int; 09:00 to 10:30 gives 90, and an end before the
	 * start gives a negative value.
	 */
	private int getDurationMinutes() {
		return Operators
				.castToInt32(Double.valueOf(DateTime.op_Subtraction(endDateTime, startDateTime).getTotalMinutes()), 14);
	}

	/**
	 * Save appointment to the specified file in iCalendar format. To
	 * create an MSG file please use {@link #save(String, int)}.
	 * 
	 * @param filePath Path to the file to be created.
	 */
	public final void save(String filePath) {
		save(filePath, 0);
	}

	/**
	 * A null or empty path throws before anything is opened; otherwise the file is written in the
	 * chosen format, usage is recorded, and the finally block disposes the stream even when
	 * writing fails.
	 */
	public final void save(String filePath, int saveFormat) {
		if (StringUtil.isNullOrEmpty(filePath)) {
			throw new ArgumentException("filePath should be specified");
		}

		FileStream fs = new FileStream(filePath, 2, 2);
		try {
			writeWithFormat(fs, saveFormat);
			Metered.countUsage(fs);
		} finally {
			if (fs != null) {
				fs.dispose();
			}
		}
	}

	/**
	 * Save appointment to the Stream in iCalendar format. To save
	 * appointment as an MSG file please use {@link #save(OutputStream, int)}.
	 * 
	 * @param stream Stream instance.
	 */
	public final void save(OutputStream stream) {
		// The StreamAction receives the caller's OutputStream and runs writeTo on the internal
		// Stream passed to execute.
		StreamActionRunner.run(new StreamAction(stream) {
			@Override
			public void execute(Stream s) {
				MapiCalendar.this.writeTo(s);
			}
		});
	}

	/**
	 * Save appointment to the Stream.
	 * 
	 * @param stream Stream instance.
	 */
	void writeTo(Stream stream) {
		writeWithFormat(stream, 0);
	}

	/**
	 * Save appointment to the Stream.
	 * 
	 * @param stream Stream instance.
	 * @param saveFormat Specifies saving format
	 */
	public final void save(OutputStream stream, int saveFormat) {
		StreamActionRunner.run(new StreamAction(stream) {
			@Override
			public void execute(Stream s) {
				MapiCalendar.this.writeWithFormat(s, saveFormat);
			}
		});
	}

	/**
	 * Picks the text encoding: UTF-8 when the store accepts Unicode, else the encoding for a
	 * positive code page, else the default; the choice is handed to writeWithCodePage.
	 */
	void writeWithFormat(Stream stream, int saveFormat) {
		MessageEncoder encoding = MessageEncoder.getDefault();
		if (this.isStoreUnicodeOk()) {
			encoding = MessageEncoder.getUTF8();
		} else if (this.getCodePage() > 0) {
			encoding = CodePageResolver.getEncoding(this.getCodePage());
		}
		writeWithCodePage(stream, saveFormat, encoding);
	}

	final void writeWithCodePage(Stream stream, int saveFormat, MessageEncoder encoding) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		if (!stream.canWrite()) {
			throw new NotSupportedException("stream does not support writing");
		}

		// Format 0 writes the iCalendar text as UTF-8 bytes and then seeks back to position 0;
		// format 1 writes the converted message; any other value throws NotSupportedException
		// after the argument checks.
		switch (saveFormat) {
		case 0:
			CalendarItem calendar = initRecipientsAndAttachments();
			byte[] streamBytes = MessageEncoder.getUTF8().getBytes(calendar.toString());

			stream.write(streamBytes, 0, streamBytes.length);
			stream.seek(0L, 0);
			break;
		case 1:
			MapiMessage mapiMes = this.toMapiMessage();
			mapiMes.writeToOutputStream(stream);
			break;
		default:
			throw new NotSupportedException(StringUtil.format("{0} is not supported", new Object[] { Integer.valueOf(saveFormat) }));
		}
	}

	/**
	 * Builds the VCALENDAR in order: version, METHOD from the message class, product ID, master
	 * event, then recurrence data and exception events. The master must come first, because
	 * addExceptions reads calendar.toString() and falls back to the master's UID.
	 */
	final CalendarItem initRecipientsAndAttachments() {
		CalendarItem calendar = new CalendarItem();
		PropertyList calendarProps = calendar.getProperties();
		calendarProps.addProperty(VersionProperty.DEFAULT);

		String role = null;
		// For example IPM.Schedule.Meeting.Resp.Neg lowercases to index 2, giving METHOD REPLY
		// with status DECLINED; a class outside the five entries, such as IPM.Appointment, takes
		// the REQUEST default.
		switch (messageClassIndex.indexOf(StringUtil.toLower(this.getMessageClass()))) {
		case 0:
			calendarProps.addProperty(new CalendarMethod("REQUEST"));
			break;
		case 1:
			calendarProps.addProperty(new CalendarMethod("REPLY"));
			role = "ACCEPTED";
			break;
		case 2:
			calendarProps.addProperty(new CalendarMethod("REPLY"));
			role = "DECLINED";
			break;
		case 3:
			calendarProps.addProperty(new CalendarMethod("CANCEL"));
			break;
		case 4:
			if (this.counterProposal) {
				calendarProps.addProperty(new CalendarMethod("COUNTER"));
			} else {

				calendarProps.addProperty(new CalendarMethod("REPLY"));
			}

			role = "TENTATIVE";
			break;
		default:
			calendarProps.addProperty(new CalendarMethod("REQUEST"));
			break;
		}

		calendarProps.addProperty(new ProdidProperty("-//Example Corp//iCalendar Builder (v3.0)//EN"));

		VEvent meeting = buildEvent(calendar, role);

		if (this.recurrence != null) {
			this.recurrence.addTo(calendar);
			if (this.recurrence.getRecurrencePattern() != null
					&& this.recurrence.getRecurrencePattern().getExceptions().size() != 0) {
				addExceptions(calendar, meeting);
			}

		}
		return calendar;
	}

	/**
	 * Turns each recurrence exception into its own VEVENT with RECURRENCE-ID, SEQUENCE, times,
	 * optional location, attachments, summary, transparency, UID and alarm. Occurrences come from
	 * re-parsing the calendar text built so far, so the recurrence rule must already be in
	 * calendar.
	 */
	private void addExceptions(CalendarItem calendar, VEvent meeting) {
		CalendarRecurrence calRec = new CalendarRecurrence(calendar.toString());
		for (MapiCalendarExceptionInfo exc : this.getRecurrence().getRecurrencePattern().getExceptions()) {
			VEvent e = new VEvent();
			PropertyList propsEx = e.getProperties();
			if (exc.hasOverrideFlag(512)) {
				propsEx.addProperty(new DescriptionProperty(exc.getBody()));
			}

			// RECURRENCE-ID uses the last series occurrence up to the exception start. For a daily
			// 09:00 series with an exception moved to 07:00, that is the previous day's 09:00;
			// being earlier, it becomes the exception's date at 09:00. With no occurrence, the
			// exception start is used.
			DateCollection dates = calRec.getOccurrencesUntil(exc.getStartDateTime().Clone());
			if (dates.size() > 0) {
				DateTime occurDt = dates.get_Item(dates.size() - 1).Clone();
				DateTime origDt = occurDt;
				if (DateTime.op_LessThan(occurDt, exc.getStartDateTime())) {
					origDt = new DateTime(exc.getStartDateTime().getYear(), exc.getStartDateTime().getMonth(), exc.getStartDateTime().getDay(), occurDt.getHour(),
							occurDt.getMinute(), occurDt.getSecond(), occurDt.getMillisecond(), occurDt.getKind());
				}

				propsEx.addProperty(new RecurrenceIdProperty(new PropertyContent(origDt.Clone(), false)));
			} else {
				propsEx.addProperty(new RecurrenceIdProperty(new PropertyContent(exc.getStartDateTime().Clone(), false)));
			}

			propsEx.addProperty(new SequenceProperty(this.sequence));

			// All-day exceptions are converted through the master's time zones when they exist and
			// are written as plain values; timed ones are written as given, not as UTC and without
			// zone conversion.
			if (this.allDay) {
				DateTime dtStart = exc.getStartDateTime().Clone();
				if (this.startDateTimeZone != null) {
					dtStart = this.startDateTimeZone.convertTime(exc.getStartDateTime().Clone());
				}

				propsEx.addProperty(new DtStartProperty(new ValueObject(dtStart.Clone())));

				DateTime dtEnd = exc.getEndDateTime().Clone();
				if (this.endDateTimeZone != null) {
					dtEnd = this.endDateTimeZone.convertTime(exc.getEndDateTime().Clone());
				}

				propsEx.addProperty(new DtEndProperty(new ValueObject(dtEnd.Clone())));
			} else {

				DtStartProperty dtStart = new DtStartProperty();
				DtEndProperty dtEnd = new DtEndProperty();

				dtStart.setDateTimeAndUtc(exc.getStartDateTime().Clone(), false);
				propsEx.addProperty(dtStart);

				dtEnd.setDateTimeAndUtc(exc.getEndDateTime().Clone(), false);
				propsEx.addProperty(dtEnd);
			}

			if (!StringUtil.isNullOrEmpty(exc.getLocation())) {
				propsEx.addProperty(new LocationProperty(exc.getLocation()));
			}

			if (exc.getAttachments() != null) {
				for (MapiAttachment att : exc.getAttachments()) {
					byte[] attachArr = att.getContentStream().toArray();
					AttachProperty aProp = new AttachProperty(new ParameterList(), attachArr);
					aProp.addParameter(new EncodedValueProperty("X-FILENAME", att.getLongFileName()));
					aProp.addParameter(new EncodingProperty("BASE64"));
					aProp.addParameter(new ParameterNames("BINARY"));
					propsEx.addProperty(aProp);
				}

			}

			if (!StringUtil.isNullOrEmpty(exc.getSubject())) {
				propsEx.addProperty(new SummaryProperty(exc.getSubject()));
			}

			// Transparency is written only when override flag 32 is set: 0 gives TRANSPARENT, 1 to
			// 3 give OPAQUE, and any other value adds nothing.
			if (exc.hasOverrideFlag(32)) {
				switch (exc.getBusyStatus()) {
				case 0:
					propsEx.addProperty(new TransparencyValue("TRANSPARENT"));
					break;
				case 1:
				case 2:
				case 3:
					propsEx.addProperty(new TransparencyValue("OPAQUE"));
					break;
				}
			}

			// Exceptions carry the master's UID; with no stored UID they take the one just
			// generated for the master event, so both share it.
			String uid = getUid();
			if (StringUtil.isNullOrEmpty(uid)) {
				uid = meeting.getUid().getValue();
			}
			propsEx.addProperty(new UidProperty(uid));
			if (exc.getReminderSet()) {
				// Exception reminders are negated like the master alarm below. For example,
				// 1500 minutes gives -1 day, -1 hour and 0 minutes.
				int days = -exc.getReminderDelta() / 1440;
				int hours = -(exc.getReminderDelta() / 60) % 24;
				int minutes = -exc.getReminderDelta() % 60;
				VAlarm re = new VAlarm(
						new TriggerValue(days, hours, minutes, 0));

				e.getAlarms().add(re);
			}

			calendar.getComponents().add(e);
		}
	}

	/**
	 * Builds the master VEVENT, adds it to calendar and returns it so addExceptions can reuse its
	 * UID.
	 */
	private VEvent buildEvent(CalendarItem calendar, String role) {
		VEvent meeting = new VEvent();
		// Only items with bit 0x1 get ATTENDEE lines, and only when the attendees collection is
		// not null.
		if ((flags & 0x00000001) == 0x00000001) {
			if (attendees != null) {
				attendees.addTo(meeting);
			}

		}

		PropertyList props = meeting.getProperties();

		// Every attachment is embedded inline as BASE64 binary, with its long file name in an
		// X-FILENAME parameter.
		for (MapiAttachment a : this.attachments) {
			ParameterList ploc = new ParameterList();

			ploc.addParameter(EncodingProperty.BASE64);
			ploc.addParameter(ParameterNames.BINARY);
			ploc.addParameter(ParameterFactory.getInstance().createParameter("X-FILENAME", a.getLongFileName()));
			props.addProperty(new AttachProperty(ploc, a.getBinaryData()));
		}

		// A response (non-empty role) replaces each attendee's PARTSTAT with the role and puts the
		// body in COMMENT; otherwise the body becomes DESCRIPTION.
		if (!StringUtil.isNullOrEmpty(role)) {
			PropertyList atts = meeting.getProperties("ATTENDEE");
			if (atts != null && atts.getCount() > 0) {
				for (Object pr : atts) {
					AttendeeProperty attendee = (AttendeeProperty) pr;
					if (attendee != null) {
						attendee.getParameters().removeParameter("PARTSTAT");
						attendee.getParameters().addParameter(new ParticipationStatusParameter(role));
					}
				}
			}
			props.addProperty(new CommentProperty(this.getBody()));
		} else {
			props.addProperty(new DescriptionProperty(this.getBody()));
		}
		// CN comes from the sender name when set, else from the organizer, cut before the first
		// '<'; MAILTO takes the organizer text from '<' with angle brackets trimmed. For "Name
		// <box>" this gives CN "Name " and MAILTO:box; text without '<' is used whole.
		if (!StringUtil.isNullOrEmpty(this.organizer)) {
			OrganizerProperty org = new OrganizerProperty();
			String str = this.organizer;
			if (!StringUtil.isNullOrEmpty(this.senderName)) {
				str = this.senderName;
			}

			int cn = StringUtil.indexOf(str, '<');
			String cnValue = str;
			if (cn >= 0 && cn < str.length()) {
				cnValue = StringUtil.substring(str, 0, cn);
			}

			cn = StringUtil.indexOf(this.organizer, '<');
			String value = this.organizer;
			if (cn >= 0 && cn < this.organizer.length()) {
				value = StringUtil.substring(this.organizer, cn);
				value = StringUtil.trimChars(value, new char[] { '<', '>' });
			}

			org.getParameters().addParameter(new CommonNameParameter(cnValue));
			org.setValue(StringUtil.format("MAILTO:{0}", new Object[] { value }));
			props.addProperty(org);
		}

		if (!StringUtil.isNullOrEmpty(this.keyWords)) {
			props.addProperty(new CategoriesProperty(this.keyWords));
		}

		// All-day times become plain date values after conversion through the zones; timed values
		// are converted too and carry their zone only when TimeZoneFactory knows its key name,
		// otherwise they are written without one.
		if (this.allDay) {
			DateTime dtStart = this.startDateTime.Clone();
			if (this.startDateTimeZone != null) {
				dtStart = this.startDateTimeZone.convertTime(this.startDateTime.Clone());
			}

			props.addProperty(new DtStartProperty(new ValueObject(dtStart.Clone())));

			DateTime dtEnd = this.endDateTime.Clone();
			if (this.endDateTimeZone != null) {
				dtEnd = this.endDateTimeZone.convertTime(this.endDateTime.Clone());
			}

			props.addProperty(new DtEndProperty(new ValueObject(dtEnd.Clone())));
		} else {
			DateTime dtStart = this.startDateTime.Clone();
			if (this.startDateTimeZone != null) {
				dtStart = this.startDateTimeZone.convertTime(this.startDateTime.Clone());
			}
			DtStartProperty dtStartProp = new DtStartProperty();
			dtStartProp.setDateTimeAndUtc(dtStart.Clone(), false);

			if (this.startDateTimeZone != null) {
				TimeZoneData d = TimeZoneFactory.getZoneById(this.startDateTimeZone.getKeyName());
				if (d != null) {
					dtStartProp.setTimeZone(new TimeZoneInfo(d));
				}
			}

			props.addProperty(dtStartProp);

			DateTime dtEnd = this.endDateTime.Clone();
			if (this.endDateTimeZone != null) {
				dtEnd = this.endDateTimeZone.convertTime(this.endDateTime.Clone());
			}

			DtEndProperty dtEndProp = new DtEndProperty();
			dtEndProp.setDateTimeAndUtc(dtEnd.Clone(), false);

			if (this.endDateTimeZone != null) {
				TimeZoneData d = TimeZoneFactory.getZoneById(this.endDateTimeZone.getKeyName());
				if (d != null) {
					dtEndProp.setTimeZone(new TimeZoneInfo(d));
				}
			}

			props.addProperty(dtEndProp);
		}

		if (this.recurrence != null && this.recurrence.getRecurrencePattern() != null) {
			// Each excluded date gets its own EXDATE property rather than one combined list.
			for (DateTime expDate : this.getRecurrence().getRecurrencePattern().getExcludedDates()) {
				DateValueList dl = new DateValueList();
				dl.addDate(new ValueObject(expDate.Clone()));
				props.addProperty(new ExDateProperty(dl));
			}
		}

		if (!StringUtil.isNullOrEmpty(this.location)) {
			props.addProperty(new LocationProperty(this.location));
		}

		props.addProperty(new SequenceProperty(this.sequence));
		// A null subject is written as an empty SUMMARY, so the property is present on every
		// master event.
		String subj = this.getSubject();
		if (subj == null) {
			subj = StringUtil.EMPTY;
		}

		props.addProperty(new SummaryProperty(subj));
		switch (this.busyStatus) {
		case 0:
			props.addProperty(new TransparencyValue("TRANSPARENT"));
			props.addProperty(new CalendarBusyStatus("FREE"));
			break;
		case 1:
			props.addProperty(new TransparencyValue("OPAQUE"));
			props.addProperty(new CalendarBusyStatus("TENTATIVE"));
			break;
		case 2:
			props.addProperty(new TransparencyValue("OPAQUE"));
			props.addProperty(new CalendarBusyStatus("BUSY"));
			break;
		case 3:
			props.addProperty(new TransparencyValue("OPAQUE"));
			props.addProperty(new CalendarBusyStatus("OOF"));
			break;
		}

		if (this.isAllDay())
		{
			props.addProperty(new CalendarAllDayEvent("TRUE"));
		}

		// Without a stored UID a fresh GUID is made on every export, so two saves of the same item
		// carry different UIDs.
		String uid = this.getUid();
		if (StringUtil.isNullOrEmpty(uid)) {
			uid = Guid.newGuid().toString();
		}
		props.addProperty(new UidProperty(uid));

		// Trigger parts are negated so the alarm is placed before the start. For 90 minutes: days
		// -90/1440 = 0, hours -(90/60)%24 = -1, minutes -90%60 = -30.
		if (reminderSet) {
			int days = -reminderDelta / 1440;
			int hours = -(reminderDelta / 60) % 24;
			int minutes = -reminderDelta % 60;
			VAlarm rem = new VAlarm(
					new TriggerValue(days, hours, minutes, 0));

			// With a reminder file the alarm is AUDIO, with the file given as a URI attachment;
			// otherwise it is a DISPLAY alarm.
			if (!StringUtil.isNullOrEmpty(this.reminderFileParameter)) {
				rem.getProperties().addProperty(ActionProperty.AUDIO);
				rem.getProperties().addProperty(new AttachProperty(
						new Uri(reminderFileParameter)));

			} else {
				rem.getProperties().addProperty(ActionProperty.DISPLAY);
			}

			meeting.getAlarms().add(rem);
		}

		calendar.getComponents().add(meeting);
		return meeting;
	}

	/**
	 * Copies an attendee's address and display name into the sender-side properties; each call
	 * overwrites the same tags, so with several type-0 recipients the last non-empty value wins.
	 */
	private void writeRecipient(MapiMessage mapiMessage, MapiRecipient recipient) {
		if (!StringUtil.isNullOrEmpty(recipient.getEmailAddress())) {
			// write the address to the SMTP entry
			mapiMessage.setStringProperty(203358238L, recipient.getEmailAddress(), this.getEncoding());
			// write email address to email address attribute
			mapiMessage.setStringProperty(6619166L, recipient.getEmailAddress(), this.getEncoding());
		}

		if (!StringUtil.isNullOrEmpty(recipient.getDisplayName())) {
			mapiMessage.setStringProperty(203030558L, recipient.getDisplayName(), this.getEncoding());
			mapiMessage.setSentRepresentingName(recipient.getDisplayName());
		}
	}

	@Override
	public void dispose() {
		// Removes the recurrence handler before the base releases its own resources.
		unsubscribeRecurrence();
		super.dispose();
	}
}
