/*
 * Converts appointment data between an Appointment object, iCalendar CalendarItem structures and,
 * from XML, a MapiMessage. Each constructor fixes a source kind in sourceType and stores its
 * input, and getCalendar, getAppointment and getMapiMessage dispatch on that kind. Reading a
 * calendar goes through parseCalendar, which picks one VEVENT, resolves its dates and time zones
 * through parseDateTime and TimeZoneFactory, and maps iCalendar and X-MICROSOFT properties onto a
 * new Appointment. Writing goes through createCalendar, which emits VEVENT properties, VTIMEZONE
 * components from createTimeZoneComponent and the calendar-level METHOD, PRODID and VERSION. A
 * shared string table, knownPropertyNames, turns element names and property values into the
 * indexes the switch statements match on.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Guid;
import com.aspose.email.internal.lang.IntUtil;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.NotImplementedException;

import java.util.Iterator;

/**
 Provides all necessary functionality for conversion from one date appointment format to another.
*/
class AppointmentConverter
{

	/**
	 * Written as PRODID in created calendars; the Appointment constructor keeps this default when
	 * its productId argument is null or empty.
	 */
	private String productId = "-//Aspose Ltd//iCalendar Builder (v3.0)//EN";

	/**
	 * Assigned only by the Appointment constructor, so every other construction path leaves it at
	 * zero.
	 */
	private int priority;

	/**
	 * When set by the component-list constructor, parseCalendar uses these VTIMEZONE entries
	 * instead of the calendar's own; when null it falls back to the calendar's VTIMEZONE
	 * components.
	 */
	private PropertyList2 timeZoneComponents;

	/**
	 * Like timeZoneComponents, this overrides the calendar's VEVENT list in parseCalendar when
	 * non-null; it is the list the event index selects from and the list searched for exception
	 * events.
	 */
	private PropertyList2 eventComponents;
	/**
	 * Method code; 0 makes parseCalendar take the method from the calendar's METHOD property when
	 * a calendar is given, and createCalendar maps it through CalendarMethod.fromCode, falling
	 * back to request when that yields null.
	 */
	private int method = 0;

	/**
	 * Null means parseCalendar takes the event index from loadOptions instead.
	 */
	private Integer eventIndex = null;

	/**
	 * Read by the source-type 2 paths, getCalendarFromMapi and readMapiAppointment.
	 */
	protected MapiCalendar mapiCalendar;

	/**
	 * Selects the dispatch branch in getCalendar, getAppointment and getMapiMessage: the
	 * Appointment constructor sets 0, both calendar constructors set 3 and the XML constructor
	 * sets 4.
	 */
	protected int sourceType;

	protected Appointment appointment;

	protected CalendarItem calendarSource;

	/**
	 * The calendar constructors replace this with their argument, which may be null; parseCalendar
	 * substitutes and stores a default instance in that case.
	 */
	protected AppointmentLoadOptions loadOptions = new AppointmentLoadOptions();

	/**
	 * Read only by readMapiMessage, which advances this cursor as it consumes elements.
	 */
	protected NodeCursor xmlReader = null;

	/**
	 * Leaves every source field unset, so sourceType keeps its default of 0.
	 */
	public AppointmentConverter()
	{
	}

	/** Initializes new instance of the converter that reads appointment data from the specified XML reader.
		 @param xmlReader Reader positioned on the appointment element.
		*/
        public AppointmentConverter(NodeCursor xmlReader)
        {
            // Source type 4 is the only one getMapiMessage accepts; getCalendar and getAppointment
            // throw for it.
            this.sourceType = 4;
            this.xmlReader = xmlReader;
        }

	/** Initializes new instance of the converter from the data from specified appointment.
		 @param appointment Appointment to read.
		 @param method iCalendar method which used for creation.
		 @param priority Value written as the event sequence.
		 @param productId iCalendar product identifier.
		*/
	public AppointmentConverter(Appointment appointment, int method, int priority, String productId)
	{
		// Source type 0: getCalendar builds a calendar from the appointment and getAppointment
		// returns the stored instance itself.
		sourceType = 0;

		if (!StringUtil.isNullOrEmpty(productId)) 
		{
			this.productId = productId;
		}

		this.appointment = appointment;
		this.method = method;
		this.priority = priority;

	}

	/** Initializes new instance of the converter from the data from specified appointment.
		 @param calendarSource iCalendar to read.
		 @param loadOptions A loading settings for load appointment.
		*/
	public AppointmentConverter(CalendarItem calendarSource, AppointmentLoadOptions loadOptions)
	{
		// Source type 3: getCalendar returns this calendar as is and getAppointment parses it.
		sourceType = 3;
		this.calendarSource = calendarSource;
		this.loadOptions = loadOptions;
	}

	/** Initializes new instance of the converter from the data from specified calendar event components.
		 @param timeZoneComponents <i>optional</i> List of time zones.
		 @param eventComponents List of events.
		 @param method iCalendar method which used for creation.
		 @param eventIndex Index of the event to read.
		 @param loadOptions A loading settings for load appointment.
		*/
	public AppointmentConverter(PropertyList2 timeZoneComponents, PropertyList2 eventComponents, int method, int eventIndex, AppointmentLoadOptions loadOptions)
	{
		// Also source type 3, but with no calendarSource; parseCalendar then works only from these
		// lists, and because the calendar is null the method stays the value passed here.
		sourceType = 3;
		this.timeZoneComponents = timeZoneComponents;
		this.eventComponents = eventComponents;
		this.method = method;
		this.loadOptions = loadOptions;
		// Stored boxed so parseCalendar prefers it over loadOptions.getEventIndex(); the index is
		// only checked against the event count when parsing.
		this.eventIndex = eventIndex;

	}

	/**
	 * Maps a recurrence pattern to an RRULE property by testing the concrete subtype in turn and
	 * calling the matching RecurrencePattern.toRruleProperty overload. Returns null for a null
	 * pattern or one that is none of the daily, weekly, monthly or yearly subtypes, in which case
	 * createCalendar writes no RRULE.
	 */
	static RruleProperty convertRecurrence(RecurrencePattern recurrencePattern)
	{
		if (recurrencePattern != null)
		{
			DailyRecurrencePattern drp = (DailyRecurrencePattern)com.aspose.email.internal.runtime.Operators.safeCast(recurrencePattern, DailyRecurrencePattern.class);
			if (drp != null)
			{
				return RecurrencePattern.toRruleProperty(drp);
			}

			WeeklyRecurrencePattern wrp = (WeeklyRecurrencePattern)com.aspose.email.internal.runtime.Operators.safeCast(recurrencePattern, WeeklyRecurrencePattern.class);
			if (wrp != null)
			{
				return RecurrencePattern.toRruleProperty(wrp);
			}

			MonthlyRecurrencePattern mrp = (MonthlyRecurrencePattern)com.aspose.email.internal.runtime.Operators.safeCast(recurrencePattern, MonthlyRecurrencePattern.class);
			if (mrp != null)
			{
				return RecurrencePattern.toRruleProperty(mrp);
			}

			YearlyRecurrencePattern yrp = (YearlyRecurrencePattern)com.aspose.email.internal.runtime.Operators.safeCast(recurrencePattern, YearlyRecurrencePattern.class);
			if (yrp != null)
			{
				return RecurrencePattern.toRruleProperty(yrp);
			}

		}

		return null;

	}

	/**
	 * Produces the iCalendar form of the source: built from the appointment for type 0, taken from
	 * the MAPI calendar for type 2, returned unchanged for type 3. Type 1 throws
	 * NotImplementedException, and any other value, including 4 from the XML constructor, throws
	 * an out-of-range exception.
	 */
	CalendarItem getCalendar()
	{
		switch (this.sourceType)
		{
			case 0:
				return this.getCalendarFromAppointment();
			case 1:
				throw new NotImplementedException();
			case 2:
				return this.getCalendarFromMapi();
			case 3:
				return this.calendarSource;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", sourceType);

		}
	}

	/**
	 * Produces the Appointment form: the stored instance for type 0, a parse of the MAPI calendar
	 * for type 2, and a parse of calendarSource or the stored component lists for type 3. Other
	 * types throw as in getCalendar.
	 */
	Appointment getAppointment()
	{
		switch (this.sourceType)
		{
			case 0:
				return this.appointment;
			case 1:
				throw new NotImplementedException();
			case 2:
				return this.readMapiAppointment();
			case 3:
				return this.getCalendarAppointment();
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", sourceType);

		}
	}

	/**
	 * Only the XML source (type 4) can yield a MapiMessage; every other source type throws
	 * NotImplementedException.
	 */
	MapiMessage getMapiMessage()
	{
		switch (sourceType)
		{
			case 4:
			{
				return readMapiMessage();
			}
			default:
			{
				throw new NotImplementedException();
			}

		}
	}

	/**
	 * Builds an appointment MapiMessage from the XML cursor. It returns null when there is no
	 * cursor or when the cursor is not on a depth-0 element named appointment. Otherwise it walks
	 * forward and maps each child element whose name sits at a handled index of knownPropertyNames
	 * to a MAPI property; other names and non-element nodes are skipped.
	 */
	private MapiMessage readMapiMessage()
	{
		if (xmlReader == null) 
		{
			return null;
		}

		if (xmlReader.getNodeType() == XmlNodeType.Element && xmlReader.getDepth() == 0 && "appointment".equals(xmlReader.getName()))
		{
			MapiMessage mapiMessage = new MapiMessage(1);
			// The message class is set before any child is read, so even an appointment element
			// with no children yields an IPM.Appointment message.
			mapiMessage.setProperty(KnownPropertyList.MESSAGE_CLASS, "IPM.Appointment");
			// The walk ends when moveNext fails or the cursor is back at depth 0, so it never
			// reads past the appointment element's subtree into a sibling.
			while (xmlReader.moveNext() && xmlReader.getDepth() > 0)
			{
				if (xmlReader.getNodeType() != XmlNodeType.Element) 
				{
					continue;
				}

				// The element name's position in knownPropertyNames picks the case, e.g.
				// OPFCalendarEventCopyEndTime is entry 5 and OPFCalendarEventCopySummary is entry
				// 13.
				switch (knownPropertyNames.indexOf(xmlReader.getName()))
				{
					case 5:
					{
						// The end time is stored twice, as the whole-appointment end and as the
						// common end, each from its own clone.
						DateTime endDate = MapiValueConverter.getDateTime(xmlReader).Clone();
						mapiMessage.setProperty(KnownPropertyList.APPOINTMENT_END_WHOLE, endDate.Clone());
						mapiMessage.setProperty(KnownPropertyList.COMMON_END, endDate.Clone());
						break;
					}
					case 7:
					{
						// Entry 7 is OPFCalendarEventCopyTimeZone; its text goes into the
						// time-zone description.
						mapiMessage.setProperty(KnownPropertyList.TIME_ZONE_DESCRIPTION, MapiValueConverter.getString(xmlReader));
						break;
					}
					case 9:
					{
						DateTime modDate = MapiValueConverter.getDateTime(xmlReader).Clone();
						// A MinValue modification date is treated as absent and not written.
						if (DateTime.op_Inequality(modDate, DateTime.MinValue)) 
						{
							mapiMessage.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, modDate.Clone());
						}

						break;
					}
					case 10:
					{
						mapiMessage.setProperty(KnownPropertyList.REMINDER_DELTA, MapiValueConverter.getInt(xmlReader));
						break;
					}
					case 11:
					{
						// Entry 11 is the start-time element; like the end, it fills both the
						// whole-appointment start and the common start.
						DateTime startDate = MapiValueConverter.getDateTime(xmlReader).Clone();
						mapiMessage.setProperty(KnownPropertyList.APPOINTMENT_START_WHOLE, startDate.Clone());
						mapiMessage.setProperty(KnownPropertyList.COMMON_START, startDate.Clone());
						break;
					}
					case 13:
					{
						mapiMessage.setProperty(KnownPropertyList.TAG_SUBJECT, MapiValueConverter.getString(xmlReader));
						break;
					}
					case 15:
					{
						mapiMessage.setProperty(KnownPropertyList.CALENDAR_UID, MapiValueConverter.getString(xmlReader));
						break;
					}
					case 18:
					{
						// Entries 18 and 23, the reminder and recurring elements, are read as
						// flags rather than strings.
						mapiMessage.setProperty(KnownPropertyList.REMINDER_SET, MapiValueConverter.getFlag(xmlReader));
						break;
					}
					case 23:
					{
						mapiMessage.setProperty(KnownPropertyList.RECURRING, MapiValueConverter.getFlag(xmlReader));
						break;
					}
					case 25:
					{
						mapiMessage.setProperty(KnownPropertyList.LOCATION, MapiValueConverter.getString(xmlReader));
						break;
					}
					case 29:
					{
						// Entry 29 is OPFCalendarEventCopyAttendeeList; readAttendees consumes its
						// child nodes with the same cursor, so the outer loop resumes after the
						// last attendee it read.
						readAttendees(xmlReader, mapiMessage);
						break;
					}
					case 30:
					{
						// Entry 30 is OPFCalendarEventCopyDescription, stored as body content with
						// format code 1.
						mapiMessage.setBodyContent(MapiValueConverter.getString(xmlReader), 1);
						break;
					}

				}
			}
			return mapiMessage;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Reads attendee elements that follow the list element, stopping at the first node not at
	 * depth 2 or at the end of input. Each depth-2 element with at least one attribute becomes one
	 * recipient; other nodes are skipped.
	 */
	private void readAttendees(NodeCursor xmlReader, MapiMessage mapiMessage)
	{
		while (xmlReader.moveNext() && xmlReader.getDepth() == 2)
		{
			if (xmlReader.getNodeType() != XmlNodeType.Element || xmlReader.getAttributeCount() <= 0) 
			{
				continue;
			}

			// SMTP is the default when the element has no type attribute.
			String recipType = "SMTP";
			String displayName = null;
			String email = null;
			if (xmlReader.moveToAttribute("OPFCalendarAttendeeType"))
			{
				// Only the value "0" (entry 31) keeps SMTP; any other type value, including one
				// absent from the table, selects EX.
				switch (knownPropertyNames.indexOf(xmlReader.getValue()))
				{
					case 31:
						recipType = "SMTP";
						break;
					default:
						recipType = "EX";
						break;
				}
			}

			if (xmlReader.moveToAttribute("OPFCalendarAttendeeName")) 
			{
				displayName = xmlReader.getValue();
			}

			if (xmlReader.moveToAttribute("OPFCalendarAttendeeAddress")) 
			{
				email = xmlReader.getValue();
			}

			// With an address but no name, the address doubles as the display name; a missing
			// address leaves both as they are.
			if (email != null && StringUtil.isNullOrEmpty(displayName)) displayName = email;
			// The row index passed is the recipient count before adding, so recipients are
			// numbered 0, 1, 2 in reading order.
			MapiRecipient recipient = new MapiRecipient(email, recipType, displayName, -1, mapiMessage.getRecipients().size(), 1, mapiMessage.getCodePage());
			mapiMessage.getRecipients().addMapiRecipient(recipient);
		}
	}

	/**
	 * Parses calendarSource; when it is null, parseCalendar relies on the stored component lists.
	 */
	protected final Appointment getCalendarAppointment()
	{
		return parseCalendar(this.calendarSource);
	}

	/**
	 * Parses the MAPI calendar's iCalendar form, then copies its OBJECT_URI property, when
	 * present, into the appointment's MAPI info.
	 */
	private Appointment readMapiAppointment()
	{
		Appointment app = parseCalendar(this.mapiCalendar.initRecipientsAndAttachments());
		MapiProperty uid = this.mapiCalendar.getProperties().get_Item(KnownPropertyList.OBJECT_URI.getTag());
		if (uid != null) 
		{
			app.getMapiInfo().setObjectUri((String)uid.getValue());
		}

		return app;
	}

	/**
	 * Returns MinValue when the property is null. A UTC value is marked UTC. A value with TZID
	 * that is not already UTC is read as wall time in that zone and converted to UTC; when no
	 * zone of that id is known here (one defined only in the calendar's VTIMEZONE), it stays that
	 * wall time. Anything else keeps its kind unchanged.
	 */
	private DateTime parseDateTime(DateTimeProperty property)
	{
		DateTime dt = new DateTime();
		if (property != null)
		{
			property.getDateValue().getDateTime().CloneTo(dt);
			if (property.isUtc())
			{
				DateTime.specifyKind(dt.Clone(), 1L).CloneTo(dt);
			}
			else if (property.getTzidParameter() != null)
			{
				if (dt.getKind() != 1L)
				{
					DateTime.specifyKind(dt.Clone(), 2L).CloneTo(dt);
					// Only the id lookup is tried here, unlike the start and end zone resolution
					// in parseCalendar, which also tries names and the calendar's VTIMEZONE table.
					TimeZoneData zone = com.aspose.email.TimeZoneFactory.findById(property.getTzidParameter().getTimeZoneId());
					if (zone != null) zone.toUtc(dt.Clone()).CloneTo(dt);
				}

			}

		}
		else
		{
			dt = new DateTime();
		}

		return dt;
	}

	/**
	 * Builds an Appointment from one VEVENT. The event and VTIMEZONE lists come from the stored
	 * component fields when set, else from calendarItem, and it throws when there are no events or
	 * the index is past the end. Dates, time zones, people, recurrence, exceptions and status
	 * values are then mapped in turn; an unknown busy, intended-status, TRANSP or STATUS value
	 * throws an out-of-range exception.
	 */
	private Appointment parseCalendar(CalendarItem calendarItem)
	{
		boolean isCalendarEmpty = calendarItem == null ? true : false;
		AppointmentLoadOptions loadOptions = this.loadOptions;

		// A null loadOptions is replaced by defaults and written back to the field, so later reads
		// in this converter see the same instance.
		if (this.loadOptions == null) loadOptions = new AppointmentLoadOptions();
		this.loadOptions = loadOptions;
		PropertyList2 propertyList2 = timeZoneComponents;

		// Stored VTIMEZONE components win over the calendar's; with neither, an empty list is used
		// so the zone table below stays empty.
		if (timeZoneComponents == null) propertyList2 = isCalendarEmpty ? null : calendarItem.getComponents("VTIMEZONE");
		PropertyList2 timeZoneComponents = propertyList2;
		PropertyList2 timeZones = timeZoneComponents;
		if (timeZones == null) timeZones = new PropertyList2();

		propertyList2 = this.eventComponents;
		if (this.eventComponents == null) propertyList2 = isCalendarEmpty ? null : calendarItem.getComponents("VEVENT");
		PropertyList2 eventComponents = propertyList2;
		if (eventComponents == null) eventComponents = new PropertyList2();
		propertyList2 = eventComponents;

		// An empty event list throws even when VTIMEZONE components exist.
		if (propertyList2.size() == 0)
		{
			throw new AsposeInvalidOperationException("Source does not contains VEvent component.");
		}
		// With three events, index 3 fails the next check and throws, while index 2 selects the
		// third event.
		int index = this.eventIndex != null ? this.eventIndex.intValue() : this.loadOptions.getEventIndex();
		if (index >= propertyList2.size())
		{
			throw new AsposeInvalidOperationException("Source does not contains VEvent with index: {0}.", index);
		}
		// A nonzero stored method wins; 0 with a calendar takes the calendar's METHOD, and 0
		// without one stays 0.
		int method = calendarItem != null && this.method == 0 ? CalendarMethod.fromCode(calendarItem.getMethod()) : this.method;
		// Zone table keyed by each VTIMEZONE's id, used as the last fallback when resolving TZID
		// below; components for which TimeZoneData.fromComponent returns null are left out.
		Dictionary<String, TimeZoneData> data = new Dictionary<String, TimeZoneData>();
		{
			for (Component item: ((Iterable<Component>)timeZones))
			{
				TimeZoneData tz = TimeZoneData.fromComponent((VTimeZoneComponent)item);
				if (tz != null) data.addItem(tz.getId(), tz);

			}
		}
		VEvent eventComponent = (VEvent)propertyList2.get_Item(index);
		// A missing UID becomes an empty string, which is also the key used to match exception
		// events below.
		String uid = eventComponent.getUid() != null ? eventComponent.getUid().getValue() : StringUtil.EMPTY;

		LocationProperty location = eventComponent.getLocation();
		SummaryProperty summary = eventComponent.getSummary();
		DescriptionProperty description = null;
		if (eventComponent.getDescription() != null)
		{
			// Escaped line breaks, the two characters backslash and n, become CRLF before the
			// description is rebuilt with its original parameters.
			String s = StringUtil.replace(eventComponent.getDescription().getValue(), "\\n", "\r\n");

			description = new DescriptionProperty(eventComponent.getDescription().getParameters(), s);
		}

		DtStartProperty startProperty = eventComponent.getDtStart();
		// DTEND is fetched by name and cast while DTSTART uses its typed getter; either may be
		// null, in which case parseDateTime yields MinValue.
		DtEndProperty endProperty = (DtEndProperty)eventComponent.getProperty("DTEND");

		DateTime start = parseDateTime(startProperty).Clone();

		DateTime end = parseDateTime(endProperty).Clone();

		DurationProperty dur = eventComponent.getDuration();
		// When DTEND is absent but DTSTART and DURATION exist, the end is start plus duration,
		// e.g. a 10:00 start with a one-hour duration ends at 11:00.
		if (DateTime.op_Equality(end, DateTime.MinValue) && DateTime.op_Inequality(start, DateTime.MinValue) && dur != null && dur.getDuration() != null)
		{
			dur.getDuration().addTo(start.Clone()).CloneTo(end);
		}

		// With no VTIMEZONE table and a start of nonzero kind, start and end are both forced to
		// kind 1, the kind parseDateTime gives UTC values; the end is forced whatever its own kind
		// was.
		if (data.size() == 0 && start.getKind() != 0)
		{
			DateTime.specifyKind(start.Clone(), 1L).CloneTo(start);
			DateTime.specifyKind(end.Clone(), 1L).CloneTo(end);
		}

		boolean hasAllDayEvent = false;
		// X-MICROSOFT-CDO-ALLDAYEVENT decides when present and non-empty: only the value true, in
		// any case, marks the event all-day, and the VALUE check below is then skipped even for a
		// false value.
		ICalProperty allDayEventProperty = eventComponent.getProperty("X-MICROSOFT-CDO-ALLDAYEVENT");
		if (allDayEventProperty != null && !StringUtil.isNullOrEmpty(allDayEventProperty.getValue()))
		{
			if ("true".equals(StringUtil.toLower(allDayEventProperty.getValue())))
			{
				hasAllDayEvent = true;
			}
		}
		else if (startProperty != null && endProperty != null)
		{
			Parameter p = startProperty.getParameter("VALUE");
			Parameter p2 = endProperty.getParameter("VALUE");
			// Otherwise both DTSTART and DTEND must carry VALUE=DATE, compared without case; an
			// end derived from DURATION never qualifies because endProperty is null.
			if (p != null && StringUtil.equalsIgnoreCase(p.getValue(), "date", CodePageResolver.getDefault()) && p2 != null && StringUtil.equalsIgnoreCase(p2.getValue(), "date", CodePageResolver.getDefault()))
			{
				hasAllDayEvent = true;
			}

		}

		TimeZoneData sttz = null;
		Parameter tzidStart = startProperty != null ? startProperty.getParameter("TZID") : null;
		if (tzidStart != null)
		{
			// The TZID is looked up by id, then by name, then among the calendar's VTIMEZONEs.
			sttz = TimeZoneFactory.findById(tzidStart.getValue());
			if (sttz == null) sttz = TimeZoneFactory.findByName(tzidStart.getValue());
			if (sttz == null) sttz = data.get_Item(tzidStart.getValue());
			// An unspecified-kind start that has a TZID is marked kind 2 so the later zone
			// conversions read it as wall time in that zone.
			if (start.getKind() == 0)
			{
				DateTime.specifyKind(start.Clone(), 2L).CloneTo(start);
			}

		}
		else if (start.getKind() != 1)
		{
			// Without a TZID, any start not of kind 1 is taken to be in the zone returned by
			// TimeZoneFactory.getLocal().
			sttz = TimeZoneFactory.getLocal();
		}

		TimeZoneData etz = null;
		Parameter tzidEnd = endProperty != null ? endProperty.getParameter("TZID") : null;
		// The end zone is resolved the same way as the start zone but independently, so start and
		// end can end up in different zones.
		if (tzidEnd != null)
		{
			etz = TimeZoneFactory.findById(tzidEnd.getValue());
			if (etz == null) etz = TimeZoneFactory.findByName(tzidEnd.getValue());
			if (etz == null) etz = data.get_Item(tzidEnd.getValue());
			if (end.getKind() == 0)
			{
				DateTime.specifyKind(end.Clone(), 2L).CloneTo(end);
			}

		}
		else if (end.getKind() != 1)
		{
			etz = TimeZoneFactory.getLocal();
		}

		// ApplyLocalTZ moves both times into the local zone: each time not of kind 1 goes to UTC
		// through its own zone, or the local zone if unresolved, then both come back from UTC in
		// the local zone. E.g. 09:00 in a UTC+2 zone becomes 07:00 UTC, then 02:00 in a UTC-5
		// local zone.
		if (loadOptions.getApplyLocalTZ())
		{
			if (start.getKind() != 1)
			{
				DateTime.specifyKind(start.Clone(), 2L).CloneTo(start);
				TimeZoneData st = null;
				if (sttz == null) sttz = TimeZoneFactory.getLocal();
				st = sttz;
				st.toUtc(start.Clone()).CloneTo(start);
			}

			if (end.getKind() != 1)
			{
				DateTime.specifyKind(end.Clone(), 2L).CloneTo(end);
				TimeZoneData et = null;
				if (etz == null) etz = TimeZoneFactory.getLocal();
				et = etz;
				et.toUtc(end.Clone()).CloneTo(end);
			}

			// After this, both stored zones are the local zone, replacing whatever TZID resolution
			// found.
			etz = sttz = TimeZoneFactory.getLocal();
			sttz.fromUtc(start.Clone()).CloneTo(start);
			etz.fromUtc(end.Clone()).CloneTo(end);
		}

		MailAddress organizer = null;
		if (eventComponent.getOrganizer() != null)
		{
			Parameter p = eventComponent.getOrganizer().getParameter("CN");
			// The mailto: prefix is stripped before validation, and a CN equal to the address is
			// not kept as a separate display name.
			String email = StringUtil.replace(eventComponent.getOrganizer().getValue(), "mailto:", "");
			if (MapiPropertyWriter.isValidEmail(email))
			{
				organizer = p != null && !StringUtil.areEqual(p.getValue(), email) ? new MailAddress(email, p.getValue()) : new MailAddress(email);
			}

			else if (p != null && !StringUtil.isNullOrEmpty(p.getValue()))
			{
				// An organizer with an invalid address but a non-empty CN becomes a name-only
				// address with an empty email; with neither, the organizer stays null.
				organizer = new MailAddress(StringUtil.EMPTY, p.getValue(), true);
			}

		}

		Iterable<ICalProperty> properties = eventComponent.getProperties("ATTENDEE");
		MailAddressCollection requiredAttendees = new MailAddressCollection();
		MailAddressCollection optionalAttendees = new MailAddressCollection();
		if (properties != null)
		{
			for (ICalProperty p: properties)
			{
				Parameter cn = p.getParameter("CN");
				String email = StringUtil.replace(p.getValue(), "mailto:", "");

				Parameter role = p.getParameter("ROLE");

				MailAddress a;
				// IgnoreSmtpAddressCheck builds attendee addresses through createUnchecked;
				// otherwise the validating MailAddress constructors are used.
				if (loadOptions.getIgnoreSmtpAddressCheck())
				{
					a = cn != null && !StringUtil.areEqual(cn.getValue(), email) ? MailAddress.createUnchecked(email, cn.getValue()) : MailAddress.createUnchecked(email);
				}
				else
				{
					a = cn != null && !StringUtil.areEqual(cn.getValue(), email) ? new MailAddress(email, cn.getValue()) : new MailAddress(email);
				}

				// Every ATTENDEE parameter, including CN and ROLE, is copied onto the address, so
				// createCalendar can write them back for calendars loaded this way.
				for (Parameter pp: p.getParameters().getItems())
				{
					a.getParameters().add(pp);
				}

				// Only ROLE=OPT-PARTICIPANT, matched exactly, makes an attendee optional;
				// attendees with no ROLE or any other role count as required.
				if (role != null && "OPT-PARTICIPANT".equals(role.getValue()))
				{
					optionalAttendees.addMailAddress(a);
				}
				else
				{
					requiredAttendees.addMailAddress(a);
				}

			}
		}

		RruleProperty recurrence = (RruleProperty)com.aspose.email.internal.runtime.Operators.safeCast(eventComponent.getProperty("RRULE"), RruleProperty.class);
		// Only an RRULE of the RruleProperty type gives the appointment a recurrence pattern.
		Appointment appointment = recurrence == null ? new Appointment(location, summary, description, start.Clone(), end.Clone(), organizer, requiredAttendees, uid) : new Appointment(location, summary, description, start.Clone(), end.Clone(), organizer, requiredAttendees, uid, RruleProperty.toRecurrencePattern(recurrence));
		// This flag tells createCalendar not to add default role, status and RSVP parameters to
		// attendees.
		appointment.loadedFromCalendar = true;
		List<VEvent> exEvents = new List<VEvent>();
		{
			// Scans the whole event list, not just the chosen event, for entries with a non-empty
			// RECURRENCE-ID and the same UID; these become the exception events that
			// createCalendar writes back after the main VEVENT.
			for (Component item: ((Iterable<Component>)eventComponents))
			{
				VEvent ee = (VEvent)item;
				RecurrenceIdProperty rid = ee.getRecurrenceId();
				if (rid != null && !StringUtil.isNullOrEmpty(rid.getValue()))
				{
					if (ee.getUid() != null && StringUtil.areEqual(ee.getUid().getValue(), uid))
					{
						exEvents.addItem(ee);
					}

				}

			}
		}
		appointment.exceptionEvents = exEvents;

		// Each EXDATE property may hold several dates; all of them are added to excludedDates in
		// order.
		properties = eventComponent.getProperties("EXDATE");
		if (properties != null)
		{
			for (ICalProperty item: properties)
			{
				DateValueList dl = ((ExDateProperty)item).getDates();
				for (Iterator iterator = dl.iterator(); iterator.hasNext();)
				{
					ValueObject vo = (ValueObject)iterator.next();
					appointment.excludedDates.addItem(vo.getDateTime().Clone());
				}

			}
		}

		CategoriesProperty categories = (CategoriesProperty)com.aspose.email.internal.runtime.Operators.safeCast(eventComponent.getProperty("CATEGORIES"), CategoriesProperty.class);
		if (categories != null)
		{
			for (String category: categories.getCategories().getCategories())
			{
				appointment.categories.addItem(category);
			}

		}

		// A missing DTSTAMP leaves MinValue in timeStamp, which makes createCalendar stamp the
		// current UTC time instead.
		DtStampProperty stamp = (DtStampProperty)eventComponent.getProperty("DTSTAMP");
		(stamp != null ? stamp.getDateValue().getDateTime() : DateTime.MinValue).CloneTo(appointment.timeStamp);

		ICalProperty sequence = eventComponent.getProperty("SEQUENCE");
		// tmpRef starts with the current sequence so the field keeps that value when SEQUENCE is
		// absent; the original text is kept in sequenceText only after a successful parse.
		int[] tmpRef = {appointment.sequence};

		boolean parseResult_1 = sequence != null;
		if (parseResult_1)
		{
			parseResult_1 = IntUtil.tryParse(sequence.getValue(), tmpRef);
		}
		appointment.sequence = tmpRef[0];

		if (parseResult_1)
		{
			appointment.sequenceText = sequence.getValue();
		}

		// X-ALT-DESC with content switches the appointment to an HTML description holding the raw
		// property value.
		ICalProperty descriptionHtmlProperty = eventComponent.getProperty("X-ALT-DESC");
		if (descriptionHtmlProperty != null && !StringUtil.isNullOrEmpty(descriptionHtmlProperty.getValue()))
		{
			appointment.setDescriptionHtml(true);
			appointment.htmlDescription = descriptionHtmlProperty.getValue();
		}

		// Busy status is -1 when absent; values are upper-cased before lookup, so free, Tentative,
		// BUSY and oof map to 0, 1, 2 and 3, the codes createCalendar maps back.
		int microsoftBusyStatus = -1;
		ICalProperty busyStatusProperty = eventComponent.getProperty("X-MICROSOFT-CDO-BUSYSTATUS");
		if (busyStatusProperty != null && !StringUtil.isNullOrEmpty(busyStatusProperty.getValue()))
		{
			switch (knownPropertyNames.indexOf(StringUtil.toUpper(busyStatusProperty.getValue())))
			{
				case 32:
					microsoftBusyStatus = 0;
					break;
				case 33:
					microsoftBusyStatus = 1;
					break;
				case 34:
					microsoftBusyStatus = 2;
					break;
				case 35:
					microsoftBusyStatus = 3;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", busyStatusProperty.getValue());

			}
		}
		appointment.setMicrosoftBusyStatus(microsoftBusyStatus);

		// Intended status uses the same table entries and codes as busy status.
		int microsoftIntendedStatus = -1;
		ICalProperty intendedStatusProperty = eventComponent.getProperty("X-MICROSOFT-CDO-INTENDEDSTATUS");
		if (intendedStatusProperty != null && !StringUtil.isNullOrEmpty(intendedStatusProperty.getValue()))
		{
			switch (knownPropertyNames.indexOf(StringUtil.toUpper(intendedStatusProperty.getValue())))
			{
				case 32:
					microsoftIntendedStatus = 0;
					break;
				case 33:
					microsoftIntendedStatus = 1;
					break;
				case 34:
					microsoftIntendedStatus = 2;
					break;
				case 35:
					microsoftIntendedStatus = 3;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", intendedStatusProperty.getValue());

			}
		}
		appointment.setMicrosoftIntendedStatus(microsoftIntendedStatus);

		// TRANSP maps OPAQUE to 2 and TRANSPARENT to 0, the reverse of createCalendar's mapping;
		// -1 means absent.
		int transp = -1;
		ICalProperty transparencyProperty = eventComponent.getProperty("TRANSP");
		if (transparencyProperty != null && !StringUtil.isNullOrEmpty(transparencyProperty.getValue()))
		{
			switch (knownPropertyNames.indexOf(StringUtil.toUpper(transparencyProperty.getValue())))
			{
				case 36:
					transp = 2;
					break;
				case 37:
					transp = 0;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", transparencyProperty.getValue());

			}
		}
		appointment.setTransparency(transp);

		// STATUS maps TENTATIVE to 0, CONFIRMED to 1 and CANCELLED to 2; any other value throws,
		// including table entries not handled here such as FREE.
		int status = -1;
		ICalProperty statusProperty = eventComponent.getProperty("STATUS");
		if (statusProperty != null && !StringUtil.isNullOrEmpty(statusProperty.getValue()))
		{
			switch (knownPropertyNames.indexOf(StringUtil.toUpper(statusProperty.getValue())))
			{
				case 38:
					status = 2;
					break;
				case 33:
					status = 0;
					break;
				case 39:
					status = 1;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", statusProperty.getValue());

			}
		}
		appointment.setStatus(status);

		if (hasAllDayEvent)
		{
			// Flag bit 1 is what createCalendar tests to write an all-day event.
			appointment.setFlags(1);
		}

		if (optionalAttendees.size() != 0)
		{
			// An empty optional list leaves the appointment's own optional attendee field
			// untouched.
			appointment.optionalAttendees = optionalAttendees;
		}

		// Zone data is stored only when resolved, so a TZID matching no known or embedded zone
		// leaves the field unset unless ApplyLocalTZ set the local zone.
		if (sttz != null)
		{
			appointment.setStartTimeZoneData(sttz);
		}

		if (etz != null)
		{
			appointment.setEndTimeZoneData(etz);
		}

		appointment.method = method;
		{
			// Each VALARM becomes one reminder, and each ATTACH becomes an attachment unless
			// toAttachment returns null.
			for (Component item: ((Iterable<Component>)eventComponent.getAlarms()))
			{
				AlarmComponent a = (AlarmComponent)item;
				appointment.getReminders().addItem(new AppointmentReminder(a));
			}
		}
		{
			for (ICalProperty item: ((Iterable<ICalProperty>)(eventComponent.getProperties("ATTACH"))))
			{
				Attachment attachment = ((AttachProperty)item).toAttachment();

				if (attachment != null)
				{
					appointment.getAttachments().addItem(attachment);
				}

			}
		}
		// CREATED and LAST-MODIFIED go through parseDateTime, so absent values become MinValue,
		// which createCalendar treats as not set.
		appointment.setCreationTime(parseDateTime(eventComponent.getCreated()).Clone());
		appointment.setModificationTime(parseDateTime(eventComponent.getLastModified()).Clone());
		return appointment;

	}

	private CalendarItem getCalendarFromMapi()
	{
		return this.mapiCalendar.initRecipientsAndAttachments();
	}

	private CalendarItem getCalendarFromAppointment()
	{
		return createCalendar((Appointment)this.appointment);
	}

	/**
	 * Builds a calendar with one VEVENT from the appointment, preceded by VTIMEZONE components for
	 * the start and end zones and followed by any stored exception events. A value of -1 for busy
	 * status, intended status, transparency or status leaves that property out, and other unknown
	 * codes throw. When the appointment has no UID it is given a new GUID, so the appointment
	 * itself is changed.
	 */
	private CalendarItem createCalendar(Appointment appointment)
	{
		PropertyList eventProperties = new PropertyList();

		if (appointment.categories.size() > 0)
		{
			CategoryList cl = new CategoryList();
			for (String category: appointment.categories)
			{
				cl.addCategory(category);
			}

			eventProperties.addProperty(new CategoriesProperty(cl));
		}

		if (appointment.getOrganizer() != null)
		{
			OrganizerProperty orp = new OrganizerProperty();
			// CN carries the display name when there is one, else the address; the value is always
			// MAILTO: followed by the address.
			String orgName = appointment.getOrganizer().getAddress();
			if (!StringUtil.isNullOrEmpty(appointment.getOrganizer().getDisplayName()))
			{
				orgName = appointment.getOrganizer().getDisplayName();
			}

			orp.getParameters().add(new CalAddressValue(orgName));
			orp.setValue(StringUtil.format("MAILTO:{0}", new Object[]{appointment.getOrganizer().getAddress()}));
			eventProperties.addProperty(orp);
		}

		if (appointment.getAttendees() != null)
		{
			for (MailAddress a: appointment.getAttendees())
			{
				ParameterList p = new ParameterList();
				// Default required role, needs-action status and RSVP parameters are added only
				// for appointments not loaded from a calendar and attendees with no stored
				// parameters; loaded attendees keep exactly the parameters they were read with.
				if (!appointment.loadedFromCalendar && a.getParameters().getCount() == 0)
				{
					p.add(RoleParameter.REQUIRED_PARTICIPANT);
					p.add(ParticipationStatusParameter.NEEDS_ACTION);
					p.add(RsvpParameter.DEFAULT);
				}

				for (Parameter param: a.getParameters().getItems())
				{
					p.add(param);
				}

				// The CN value is set last with put, from the display name or, when that is empty,
				// from the address.
				p.put(a.getDisplayName().length() > 0 ? new CalAddressValue(a.getDisplayName()) : new CalAddressValue(a.getAddress()));
				eventProperties.addProperty(new AttendeeProperty(p, StringUtil.format("MAILTO:{0}", new Object[]{a.getAddress()})));
			}
		}

		if (appointment.getOptionalAttendees() != null)
		{
			for (MailAddress a: appointment.getOptionalAttendees())
			{
				// Optional attendees always get the optional role and RSVP, and none of their
				// stored parameters are copied.
				ParameterList p = new ParameterList();
				p.add(RoleParameter.OPTIONAL_PARTICIPANT);
				p.add(RsvpParameter.DEFAULT);

				p.add(StringUtil.isNullOrEmpty(a.getDisplayName()) ? new CalAddressValue(a.getAddress()) : new CalAddressValue(a.getDisplayName()));
				eventProperties.addProperty(new AttendeeProperty(p, StringUtil.format("MAILTO:{0}", new Object[]{a.getAddress()})));
			}
		}

		// DESCRIPTION and SUMMARY are added unconditionally, unlike the optional properties around
		// them.
		eventProperties.addProperty(new DescriptionProperty(appointment.getDescription()));
		eventProperties.addProperty(new SummaryProperty(appointment.getSummary()));

		// All-day events get the all-day marker and plain DTSTART and DTEND without any TZID;
		// timed events go through applyTimeZone.
		if (((appointment.getFlags() & 1) == 1))
		{
			eventProperties.addProperty(new CalendarAllDayEvent("TRUE"));

			DtStartProperty startProperty = new DtStartProperty();
			startProperty.setValue(new ValueObject(appointment.getStartDateTime().Clone()));
			eventProperties.addProperty(startProperty);
			DtEndProperty endProperty = new DtEndProperty();
			endProperty.setValue(new ValueObject(appointment.getEndDateTime().Clone()));
			eventProperties.addProperty(endProperty);
		}
		else
		{
			eventProperties.addProperty(applyTimeZone(new DtStartProperty(appointment.getStartDateTime().Clone()), appointment.getStartTimeZoneData()));
			eventProperties.addProperty(applyTimeZone(new DtEndProperty(appointment.getEndDateTime().Clone()), appointment.getEndTimeZoneData()));
		}

		if (DateTime.op_Inequality(appointment.getCreationTime(), DateTime.MinValue))
		{
			// The UTC flag of CREATED follows whether the creation time is of kind 1;
			// LAST-MODIFIED below does the same.
			PropertyContent created = appointment.getCreationTime().getKind() == 1 ? new PropertyContent(appointment.getCreationTime().Clone(), true) : new PropertyContent(appointment.getCreationTime().Clone(), false);
			eventProperties.addProperty(new CreatedProperty(created));
		}

		if (DateTime.op_Inequality(appointment.getModificationTime(), DateTime.MinValue))
		{
			PropertyContent modified = appointment.getModificationTime().getKind() == 1 ? new PropertyContent(appointment.getModificationTime().Clone(), true) : new PropertyContent(appointment.getModificationTime().Clone(), false);
			eventProperties.addProperty(new LastModifiedProperty(modified));
		}

		// The generated UID is written back to the appointment, so repeated conversions reuse it.
		if (appointment.getUniqueId() == null)
		{
			appointment.setUniqueId(Guid.newGuid().toString());
		}

		eventProperties.addProperty(new UidProperty(appointment.getUniqueId()));
		eventProperties.addProperty(ClassProperty.PUBLIC);

		if (appointment.getMicrosoftBusyStatus() != -1)
		{
			CalendarBusyStatus busyStatusValue = null;
			switch (appointment.getMicrosoftBusyStatus())
			{
				case 0:
					busyStatusValue = CalendarBusyStatus.FREE;
					break;
				case 1:
					busyStatusValue = CalendarBusyStatus.TENTATIVE;
					break;
				case 2:
					busyStatusValue = CalendarBusyStatus.BUSY;
					break;
				case 3:
					busyStatusValue = CalendarBusyStatus.OOF;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", appointment.getMicrosoftBusyStatus());

			}
			eventProperties.addProperty(busyStatusValue);
		}

		if (appointment.getMicrosoftIntendedStatus() != -1)
		{
			CalendarIntendedStatus intendedStatusValue = null;
			switch (appointment.getMicrosoftIntendedStatus())
			{
				case 0:
					intendedStatusValue = CalendarIntendedStatus.FREE;
					break;
				case 1:
					intendedStatusValue = CalendarIntendedStatus.TENTATIVE;
					break;
				case 2:
					intendedStatusValue = CalendarIntendedStatus.BUSY;
					break;
				case 3:
					intendedStatusValue = CalendarIntendedStatus.OOF;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", appointment.getMicrosoftIntendedStatus());

			}
			eventProperties.addProperty(intendedStatusValue);
		}

		// PRIORITY is always 5; the priority field feeds SEQUENCE further down, not this property.
		eventProperties.addProperty(new PriorityProperty(5));
		// A MinValue timeStamp, as left by parsing a VEVENT without DTSTAMP, is replaced by the
		// current time in UTC.
		DateTime dtstamp = (DateTime.op_Equality(appointment.timeStamp, DateTime.MinValue) ? DateTime.getNow().toUniversalTime() : appointment.timeStamp).Clone();
		eventProperties.addProperty(new DtStampProperty(dtstamp.Clone()));

		if (appointment.getTransparency() != -1)
		{
			TransparencyValue transparencyValue = null;
			switch (appointment.getTransparency())
			{
				case 0:
					transparencyValue = TransparencyValue.TRANSPARENT;
					break;
				case 2:
					transparencyValue = TransparencyValue.OPAQUE;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", appointment.getTransparency());

			}
			eventProperties.addProperty(transparencyValue);
		}

		if (appointment.getStatus() != -1)
		{
			StatusProperty statusValue = null;
			switch (appointment.getStatus())
			{
				case 0:
					statusValue = StatusProperty.TENTATIVE;
					break;
				case 1:
					statusValue = StatusProperty.CONFIRMED;
					break;
				case 2:
					statusValue = StatusProperty.CANCELLED;
					break;
				default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", appointment.getStatus());

			}
			eventProperties.addProperty(statusValue);
		}

		eventProperties.addProperty(new SequenceProperty(this.priority));
		eventProperties.addProperty(new LocationProperty(appointment.getLocation()));

		ParameterList parameters = null;
		RruleProperty property;
		// No RRULE is written when convertRecurrence returns null.
		property = convertRecurrence(appointment.getRecurrence());
		if (property != null) eventProperties.addProperty(property);

		// A non-empty HTML description is written as a second description property carrying a
		// text/html format type parameter.
		if (!StringUtil.isNullOrEmpty(appointment.htmlDescription))
		{
			parameters = new ParameterList();
			parameters.add(new FormatTypeParameter("text/html"));
			eventProperties.addProperty(new CalendarDescription(parameters, appointment.htmlDescription));
		}

		{
			for (Attachment item: appointment.getAttachments())
			{
				// Attachments whose toAttachProperty gives null are skipped.
				AttachProperty rec = (AttachProperty)item.toAttachProperty();
				if (rec != null) eventProperties.addProperty(rec);
			}
		}
		{
			// Each excluded date gets its own EXDATE property holding one date.
			for (DateTime item: appointment.excludedDates)
			{
				DateTime exDate = item;

				DateValueList dl = new DateValueList();
				dl.addDate(new ValueObject(exDate.Clone()));
				eventProperties.addProperty(new ExDateProperty(dl));
			}
		}

		// Add properties required for iCalendar.
		PropertyList calendarProperties = new PropertyList();
		CalendarMethod methodValue = null;
		// The stored method code picks METHOD; a code that CalendarMethod.fromCode does not
		// recognise falls back to request.
		methodValue = CalendarMethod.fromCode(method);
		if (methodValue == null) methodValue = CalendarMethod.request;
		calendarProperties.addProperty(methodValue);
		calendarProperties.addProperty(new ProdidProperty(productId));
		calendarProperties.addProperty(VersionProperty.CURRENT);

		// Write time zone components and calendar event.
		PropertyList2 calendarComponents = new PropertyList2();
		VTimeZoneComponent timeZoneComponent;
		// A VTIMEZONE for the start zone is written only when there is a start zone and a start
		// time other than MinValue.
		if (appointment.getStartTimeZoneData() != null && (DateTime.op_Inequality(appointment.getStartDateTime(), DateTime.MinValue)))
		{
			timeZoneComponent = createTimeZoneComponent(appointment.getStartTimeZoneData(), appointment.getStartDateTime().Clone());
			calendarComponents.addItem(timeZoneComponent);
		}

		// The end zone gets its own VTIMEZONE only when its id differs from the start zone's, so a
		// shared zone is written once.
		if (appointment.getStartTimeZoneData() != null && appointment.getEndTimeZoneData() != null && (!StringUtil.areEqual(appointment.getStartTimeZoneData().getId(), appointment.getEndTimeZoneData().getId())) && (DateTime.op_Inequality(appointment.getEndDateTime(), DateTime.MinValue)))
		{
			timeZoneComponent = createTimeZoneComponent(appointment.getEndTimeZoneData(), appointment.getEndDateTime().Clone());
			calendarComponents.addItem(timeZoneComponent);
		}

		PropertyList2 alarms = new PropertyList2();
		{
			for (AppointmentReminder item: appointment.getReminders())
			{
				// Each reminder becomes one alarm nested in the VEVENT.
				AlarmComponent a = item.toAlarm();
				alarms.addItem(a);
			}
		}
		calendarComponents.addItem(new VEvent(eventProperties, alarms));
		if (appointment.exceptionEvents != null)
		{
			{
				for (VEvent item: appointment.exceptionEvents)
				{
					VEvent ee = item;
					// Stored exception events are changed in place: TZID parameters from the
					// appointment's zones are added to their DTSTART, RECURRENCE-ID and DTEND
					// before they are appended after the main event.
					applyTimeZone(ee.getDtStart(), appointment.getStartTimeZoneData());
					applyTimeZone(ee.getRecurrenceId(), appointment.getStartTimeZoneData());
					applyTimeZone(ee.getDtEnd(), appointment.getEndTimeZoneData());
					calendarComponents.addItem(ee);
				}
			}
		}
		CalendarItem result = new CalendarItem(calendarProperties, calendarComponents);
		com.aspose.email.internal.diagnostics.Debug.writeLine(result.toString());
		return result;

	}

	/**
	 * Adds a TZID parameter naming the zone when the property's time is not of kind 1 and a zone
	 * is given, then sets the time back on the property. It returns the same property object, so
	 * callers may use the result or rely on the change in place.
	 */
	private DateTimeProperty applyTimeZone(DateTimeProperty dtProperty, TimeZoneData timeZone)
	{
		DateTime dateTime = dtProperty.getDateValue().getDateTime().Clone();
		if (dateTime.getKind() != 1 && timeZone != null)
		{
			dtProperty.getParameters().add(new TzidParameter(timeZone.getId()));
		}

		dtProperty.setDateTime(dateTime.Clone());
		return dtProperty;

	}

	/** Creates time zone component for passed time zone data.
		 * @param timeZoneData Time zone data object.
		 * @param dateTime Start time to apply time zone rules.
		 * @return Component of time zone.*/
	private static VTimeZoneComponent createTimeZoneComponent(TimeZoneData timeZoneData, DateTime dateTime)
	{
		// An unspecified time is marked kind 2 before conversion, so toUtc reads it as wall time
		// in the given zone.
		if (dateTime.getKind() == 0)
		{
			DateTime.specifyKind(dateTime.Clone(), 2L).CloneTo(dateTime);
		}

		DateTime localDate = timeZoneData.toUtc(dateTime.Clone()).Clone();
		// Offsets are taken at the converted moment, which picks the adjustment rule in force at
		// the appointment's time.
		TimeZoneData.Offsets offsets = timeZoneData.getOffsets(localDate.Clone());
		TimeSpan offsetHours = offsets.standard.getStandardOffset().Clone();
		// Only whole hours of the standard offset form the lookup key, e.g. -5:00 gives -0500 and
		// +5:30 gives +0500; candidates must then resolve to the same zone id.
		PropertyList2 selectedComponents = TimeZoneLookup.findByOffset(TimeSpan.op_LessThan(offsetHours, TimeSpan.Zero) ? StringUtil.format("{0}00", new Object[]{StringUtil.concat(new String[]{"-", IntUtil.format(offsetHours.negate().getHours(), "00")})}) : StringUtil.format("{0}00", new Object[]{StringUtil.concat(new String[]{"+", IntUtil.format(offsetHours.getHours(), "00")})}));
		for (int i = 0; i < selectedComponents.size(); i++)
		{
			VTimeZoneComponent vtz = (VTimeZoneComponent)selectedComponents.get_Item(i);
			String tzid = vtz.getTimeZoneId().getValue();
			TimeZoneData tzd = TimeZoneFactory.findById(tzid);
			if (tzd == null) tzd = TimeZoneFactory.findByName(tzid);
			if (tzd != null)
			{
				// The first candidate whose TZID resolves, by id or by name, to this zone is
				// returned with its TZID set to the zone's id, matching the TZID parameters
				// applyTimeZone writes.
				if (StringUtil.areEqual(tzd.getId(), timeZoneData.getId()))
				{
					if (!StringUtil.areEqual(vtz.getTimeZoneId().getValue(), timeZoneData.getId()))
					{
						vtz.getTimeZoneId().setValue(timeZoneData.getId());
					}

					return vtz;
				}

			}

		}
		PropertyList standardProps = new PropertyList();
		PropertyList daylightProps = new PropertyList();
		TimeSpan standarOffset = offsets.standard.getStandardOffset().Clone();
		// The daylight offset is the standard offset plus the daylight delta, e.g. -5:00 plus 1:00
		// gives -4:00, so STANDARD goes from -0400 to -0500 and DAYLIGHT from -0500 to -0400.
		TimeSpan daylightOffset = TimeSpan.op_Addition(offsets.standard.getStandardOffset(), offsets.daylightDelta).Clone();
		TimeZoneData.Transitions std = timeZoneData.getTransitions(offsets.getAdjustmentRule(), localDate.Clone());
		// tmpStartSTD holds the daylight transition and tmpStartDST the standard one; a MinValue
		// transition is written as 1601-01-01 00:00.
		DateTime tmpStartSTD = (DateTime.op_Equality(std.daylightStart, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0) : std.daylightStart).Clone();
		daylightProps.addProperty(new DtStartProperty(tmpStartSTD.toString("yyyyMMdd\\THHmmss")));
		DateTime tmpStartDST = (DateTime.op_Equality(std.standardStart, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0) : std.standardStart).Clone();
		standardProps.addProperty(new DtStartProperty(tmpStartDST.toString("yyyyMMdd\\THHmmss")));
		standardProps.addProperty(new TzoffsetFromProperty(formatUtcOffset(daylightOffset.Clone())));
		standardProps.addProperty(new TzoffsetToProperty(formatUtcOffset(standarOffset.Clone())));
		daylightProps.addProperty(new TzoffsetFromProperty(formatUtcOffset(standarOffset.Clone())));
		daylightProps.addProperty(new TzoffsetToProperty(formatUtcOffset(daylightOffset.Clone())));
		TzStandard standard = new TzStandard(standardProps);
		TzDaylight daylight = new TzDaylight(daylightProps);
		PropertyList timeZoneProperties = new PropertyList();
		timeZoneProperties.addProperty(new TimeZoneIdProperty(timeZoneData.getId()));
		PropertyList2 components = new PropertyList2();
		components.addItem(standard);
		components.addItem(daylight);
		return new VTimeZoneComponent(timeZoneProperties, components);

	}

	/**
	 * Formats an offset as a sign, two-digit hours and two-digit minutes, e.g. -5:30 gives -0530
	 * and zero gives +0000.
	 */
	private static String formatUtcOffset(TimeSpan timeSpan)
	{
		if (TimeSpan.op_LessThan(timeSpan, TimeSpan.Zero))
		{
			timeSpan = timeSpan.negate().Clone();
			return StringUtil.concat(new String[]{"-", IntUtil.format(timeSpan.getHours(), "00"), IntUtil.format(timeSpan.getMinutes(), "00")});
		}
		else
		{
			return StringUtil.concat(new String[]{"+", IntUtil.format(timeSpan.getHours(), "00"), IntUtil.format(timeSpan.getMinutes(), "00")});
		}
	}

	/**
	 * Lookup table for every string switch in this class; positions are the case numbers, e.g.
	 * entry 5 is the end-time element, 31 is attendee type 0, 32 to 35 are FREE, TENTATIVE, BUSY
	 * and OOF, 36 and 37 OPAQUE and TRANSPARENT, 38 and 39 CANCELLED and CONFIRMED. Inserting or
	 * reordering entries shifts every case number.
	 */
	private static final com.aspose.email.internal.runtime.StringSwitchMap knownPropertyNames = new com.aspose.email.internal.runtime.StringSwitchMap("OPFCalendarEventCopyCategoryList", "OPFCalendarEventCopyPrimaryCategory", "InvitationsHaveBeenSent", "OPFCalendarEventAllowNewTimeProposal", "OPFCalendarEventCopyDismissTime", "OPFCalendarEventCopyEndTime", "OPFCalendarEventCopyEndTimeZone", "OPFCalendarEventCopyTimeZone", "OPFCalendarEventCopyFreeBusyStatus", "OPFCalendarEventCopyModDate", "OPFCalendarEventCopyReminderDelta", "OPFCalendarEventCopyStartTime", "OPFCalendarEventCopyReminderTime", "OPFCalendarEventCopySummary", "OPFCalendarEventCopyTravelTime", "OPFCalendarEventCopyUUID", "OPFCalendarEventGetAcceptStatus", "OPFCalendarEventGetEndTimeZoneSetToDefault", "OPFCalendarEventGetHasReminder", "OPFCalendarEventGetIsAllDayEvent", "OPFCalendarEventGetIsPrivate", "OPFCalendarEventGetStartTimeZoneICSData", "OPFCalendarEventGetStartTimeZoneSetToDefault", "OPFCalendarEventIsRecurring", "OPFCalendarEventSetIsOwner", "OPFCalendarEventCopyLocation", "OPFCalendarEventCopyStartTimeZone", "OPFCalendarEventCopyOriginalReminderTime", "OPFCalendarEventCopyRecurrence", "OPFCalendarEventCopyAttendeeList", "OPFCalendarEventCopyDescription", "0", "FREE", "TENTATIVE", "BUSY", "OOF", "OPAQUE", "TRANSPARENT", "CANCELLED", "CONFIRMED");
}
