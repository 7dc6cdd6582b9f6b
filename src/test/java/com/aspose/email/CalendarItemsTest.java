/*
 * Tests build calendar items, turn them into iCalendar text (save format 0) or MSG bytes (format
 * 1), and check the resulting lines, often again after a round trip through MSG. The helpers keep
 * the tests short: local makes the dates, meeting makes the shared two-attendee item, icsLines
 * saves an item and unfolds its lines, line finds a property, and throughMsg and fromIcs read
 * items back. Expected times depend on the JVM default zone, which one test changes and then
 * restores in a finally block.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.DateTime;

/**
 * Job 11: calendar items with attendees, reminders and recurrences, saved as iCalendar and MSG.
 * Times are local (the items write floating local times), so the texts hold on any machine.
 */
class CalendarItemsTest
{
	/**
	 * Builds a Date from wall-clock fields in the JVM default zone, with a month from 1 to 12;
	 * local(2025, 3, 10, 9, 0) is 10 March 2025 at 09:00.
	 */
	private static Date local(int year, int month, int day, int hour, int minute)
	{
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the seconds and milliseconds, so two calls with the same fields
		// give equal Dates, which the assertEquals checks on dates depend on.
		calendar.clear();
		// Calendar counts months from zero, so March (3) is passed as 2.
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTime();
	}

	private static MapiCalendar meeting()
	{
		// Alice goes in as MAPI_TO and Bob as MAPI_CC; the first test expects these as
		// REQ-PARTICIPANT and OPT-PARTICIPANT.
		MapiRecipientCollection attendees = new MapiRecipientCollection();
		attendees.add("alice@example.com", "Alice", MapiRecipientType.MAPI_TO);
		attendees.add("bob@example.com", "Bob", MapiRecipientType.MAPI_CC);
		return new MapiCalendar("Room 1", "Team meeting", "Agenda", local(2025, 3, 10, 9, 0),
				local(2025, 3, 10, 10, 0), "org@example.com", attendees);
	}

	private static MapiCalendarEventRecurrence recurrence(RecurrencePattern pattern)
	{
		MapiCalendarEventRecurrence recurrence = new MapiCalendarEventRecurrence();
		recurrence.setRecurrencePattern(new MapiCalendarRecurrencePattern(pattern));
		return recurrence;
	}

	/** The unfolded content lines of the item saved as iCalendar. */
	private static List<String> icsLines(MapiCalendar item)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		item.save(out, 0);
		List<String> lines = new ArrayList<String>();
		// Lines are split on CR LF. A line that starts with a space continues the previous one, so
		// its first character is dropped and the rest is appended. A leading-space line at the
		// very top has nothing to join, so it is kept as it is.
		for (String line : out.toString(StandardCharsets.UTF_8).split("\r\n"))
		{
			if (line.startsWith(" ") && !lines.isEmpty())
			{
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
			}
			else
			{
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Returns the first line that starts with prefix, or null. A longer prefix such as
	 * "ATTENDEE;ROLE=REQ" picks one line among several of the same property.
	 */
	private static String line(List<String> lines, String prefix)
	{
		for (String line : lines)
		{
			if (line.startsWith(prefix))
			{
				return line;
			}
		}
		return null;
	}

	private static MapiCalendar throughMsg(MapiCalendar item)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		item.save(out, 1);
		// Saves as MSG in memory and reads it back through fromStream and toMapiMessageItem; the
		// cast expects the item to come back as a calendar.
		return (MapiCalendar) MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray())).toMapiMessageItem();
	}

	@Test
	void meetingWithAttendeesReminderAndRecurrenceAsIcs(@TempDir Path dir) throws Exception
	{
		MapiCalendar item = meeting();
		item.setReminderSet(true);
		// A delta of 15 minutes is expected to show as TRIGGER:-PT15M inside the VALARM block.
		item.setReminderDelta(15);
		// The pattern holds only a count, so the rule carries COUNT=5 and no UNTIL.
		item.setRecurrence(recurrence(new DailyRecurrencePattern(5)));
		String file = dir.resolve("meeting.ics").toString();
		item.save(file);

		String text = new String(Files.readAllBytes(dir.resolve("meeting.ics")), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("BEGIN:VCALENDAR\r\n"), text);
		List<String> lines = icsLines(item);
		assertEquals("METHOD:REQUEST", line(lines, "METHOD"));
		assertEquals("ATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=NEEDS-ACTION;CN=Alice:mailto:alice@example.com",
				line(lines, "ATTENDEE;ROLE=REQ"));
		assertEquals("ATTENDEE;ROLE=OPT-PARTICIPANT;PARTSTAT=NEEDS-ACTION;CN=Bob:mailto:bob@example.com",
				line(lines, "ATTENDEE;ROLE=OPT"));
		assertTrue(line(lines, "ORGANIZER").endsWith(":org@example.com"), line(lines, "ORGANIZER"));
		assertEquals("DTSTART:20250310T090000", line(lines, "DTSTART"));
		assertEquals("DTEND:20250310T100000", line(lines, "DTEND"));
		assertEquals("SUMMARY:Team meeting", line(lines, "SUMMARY"));
		assertEquals("LOCATION:Room 1", line(lines, "LOCATION"));
		assertEquals("RRULE:FREQ=DAILY;COUNT=5", line(lines, "RRULE"));
		// The alarm must open after the first line and close after it opens.
		int alarm = lines.indexOf("BEGIN:VALARM");
		assertTrue(alarm > 0 && lines.indexOf("END:VALARM") > alarm);
		assertEquals("TRIGGER:-PT15M", line(lines, "TRIGGER"));
	}

	@Test
	void savedAsMsgAndReadBack(@TempDir Path dir)
	{
		MapiCalendar item = meeting();
		item.setReminderSet(true);
		item.setReminderDelta(30);
		// The weekly pattern ends on 7 April, so the rule's UNTIL is the last second of that day,
		// 20250407T235959. The 24 March occurrence is excluded, and the EXDATE keeps the 09:00
		// start time.
		MapiCalendarRecurrencePattern pattern = new MapiCalendarRecurrencePattern(
				new WeeklyRecurrencePattern(local(2025, 4, 7, 0, 0)));
		pattern.getExcludedDates().addItem(DateTime.fromJava(local(2025, 3, 24, 9, 0)));
		item.setRecurrence(new MapiCalendarEventRecurrence());
		item.getRecurrence().setRecurrencePattern(pattern);
		String file = dir.resolve("meeting.msg").toString();
		item.save(file, 1);

		assertTrue(MapiMessage.isMsgFormat(file));
		MapiMessage message = MapiMessage.fromFile(file);
		assertEquals("Team meeting", message.getSubject());
		assertTrue(message.getMessageClass().startsWith("IPM.Schedule.Meeting.Request"), message.getMessageClass());
		// Both attendees (To and Cc) must survive the MSG file.
		assertEquals(2, message.getRecipients().size());

		MapiCalendar read = new MapiCalendar(message);
		assertEquals("Room 1", read.getLocation());
		assertEquals(local(2025, 3, 10, 9, 0), read.getStartDate());
		assertEquals(local(2025, 3, 10, 10, 0), read.getEndDate());
		assertTrue(read.getReminderSet());
		assertEquals(30, read.getReminderDelta());
		List<String> lines = icsLines(read);
		assertEquals("RRULE:FREQ=WEEKLY;BYDAY=MO;UNTIL=20250407T235959", line(lines, "RRULE"));
		assertTrue(line(lines, "EXDATE").endsWith("20250324T090000"), line(lines, "EXDATE"));
		assertEquals("DTSTART:20250310T090000", line(lines, "DTSTART"));
	}

	@Test
	void recurrencePatternsBecomeRules()
	{
		MapiCalendar item = meeting();
		// Every second day until 20 March; the same rule must come back unchanged through MSG.
		item.setRecurrence(recurrence(new DailyRecurrencePattern(local(2025, 3, 20, 0, 0), 2)));
		assertEquals("RRULE:FREQ=DAILY;INTERVAL=2;UNTIL=20250320T235959", line(icsLines(item), "RRULE"));
		assertEquals("RRULE:FREQ=DAILY;INTERVAL=2;UNTIL=20250320T235959", line(icsLines(throughMsg(item)), "RRULE"));

		item.setRecurrence(recurrence(new MonthlyRecurrencePattern(3)));
		assertEquals("RRULE:FREQ=MONTHLY;COUNT=3", line(icsLines(item), "RRULE"));
		// After MSG the monthly rule also names the day of the month, 10, which is taken from the
		// 10 March start.
		assertEquals("RRULE:FREQ=MONTHLY;BYMONTHDAY=10;COUNT=3", line(icsLines(throughMsg(item)), "RRULE"));

		item.setRecurrence(recurrence(new YearlyRecurrencePattern(10, 3)));
		// YearlyRecurrencePattern(10, 3) gives BYMONTHDAY=10 and BYMONTH=3, both before and after
		// MSG.
		assertEquals("RRULE:FREQ=YEARLY;BYMONTH=3;BYMONTHDAY=10", line(icsLines(item), "RRULE"));
		assertEquals("RRULE:FREQ=YEARLY;BYMONTH=3;BYMONTHDAY=10", line(icsLines(throughMsg(item)), "RRULE"));

		// Position 5 is the last such weekday of the month.
		item.setRecurrence(recurrence(new YearlyRecurrencePattern(5, 11, 5)));
		assertEquals("RRULE:FREQ=YEARLY;BYMONTH=11;BYDAY=-1FR", line(icsLines(item), "RRULE"));

		// An event may not last longer than one period of its recurrence.
		MapiCalendar twoDays = new MapiCalendar("Hall", "Fair", "", local(2025, 3, 10, 9, 0), local(2025, 3, 12, 9, 0));
		// The event runs 48 hours, but a daily pattern repeats every 24 hours, so setting the
		// pattern must throw.
		assertThrows(RuntimeException.class, () -> twoDays.getRecurrence()
				.setRecurrencePattern(new MapiCalendarRecurrencePattern(new DailyRecurrencePattern(3))));
	}

	@Test
	void recurrenceRuleTexts()
	{
		RecurrenceRule daily = new RecurrenceRule();
		daily.setFrequency(Frequency.Daily);
		daily.setInterval(2);
		daily.setCount(5);
		String text = daily.getFriendlyText();
		// Only the start and end of the friendly text are checked.
		assertTrue(text.startsWith("Recur every 2 day"), text);
		assertTrue(text.endsWith(" for a maximum of 5 occurrences."), text);

		RecurrenceRule yearly = new RecurrenceRule();
		yearly.setFrequency(Frequency.Yearly);
		yearly.getByMonth().add(3);
		yearly.getByMonth().add(7);
		yearly.setUntil(local(2030, 1, 1, 0, 0));
		// Setting an until date makes the end type 1.
		assertEquals(1, yearly.getEndType());
		text = yearly.getFriendlyText();
		assertTrue(text.contains("year on the March and July on until "), text);

		RecurrenceRule monthly = new RecurrenceRule();
		monthly.setFrequency(Frequency.Monthly);
		monthly.getByMonthDay().add(-1);
		monthly.getByHour().add(9);
		text = monthly.getFriendlyText();
		assertTrue(text.contains("-1 from end day(s) of the month, on the 9 hour(s)."), text);

		// Interval 0, count 0, month 13 and month day 0 are each rejected; month day -1 is
		// accepted above.
		assertThrows(RuntimeException.class, () -> monthly.setInterval(0));
		assertThrows(RuntimeException.class, () -> monthly.setCount(0));
		assertThrows(RuntimeException.class, () -> monthly.getByMonth().add(13));
		assertThrows(RuntimeException.class, () -> monthly.getByMonthDay().add(0));
	}

	/** A change of New York's clocks at 2:00 on a Sunday of a month (position 1 to 4). */
	private static MapiCalendarTimeZoneRule sunday(int month, int position)
	{
		// Only month, position and hour are set; every other field keeps the default of a new
		// rule.
		MapiCalendarTimeZoneRule rule = new MapiCalendarTimeZoneRule();
		rule.setMonth(month);
		rule.setPosition(position);
		rule.setHour(2);
		return rule;
	}

	@Test
	void newYorkMeetingUnderAnotherJvmZone()
	{
		// The default zone is switched to Berlin, so any New York time must come from the item's
		// own zone rules and not from the JVM.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			MapiCalendarTimeZoneInfo rule = new MapiCalendarTimeZoneInfo();
			// A bias of 300 minutes plus a daylight bias of -60 gives 240 minutes, four hours,
			// which matches the 14:00 UTC to 10:00 New York shift in June.
			rule.setBias(300);
			rule.setDaylightBias(-60);
			rule.setDaylightDate(sunday(3, 2));
			rule.setStandardDate(sunday(11, 1));
			MapiCalendarTimeZone newYork = new MapiCalendarTimeZone();
			newYork.setKeyName("America/New_York");
			newYork.getTimeZoneRules().addItem(rule);
			// 10:00 in New York on 2 June 2025 is 14:00 UTC.
			MapiCalendar item = new MapiCalendar("Room 1", "Call", "", Date.from(Instant.parse("2025-06-02T14:00:00Z")),
					Date.from(Instant.parse("2025-06-02T15:00:00Z")));
			item.setStartDateTimeZone(newYork);
			item.setEndDateTimeZone(newYork);
			// The series ends on 30 June. The expected UNTIL is 20250701T035959Z, the last second
			// of 30 June at New York's UTC-4 summer offset (23:59:59 plus 4 hours).
			item.setRecurrence(recurrence(new DailyRecurrencePattern(local(2025, 6, 30, 0, 0), 1)));
			MapiCalendarExceptionInfo moved = new MapiCalendarExceptionInfo(new DateTime(2025, 6, 5, 12, 0, 0),
					new DateTime(2025, 6, 5, 13, 0, 0), new DateTime(2025, 6, 5, 10, 0, 0));
			// A one-byte attachment on the moved occurrence must come through MSG as an inline
			// base64 ATTACH line.
			moved.getAttachments().add("note.txt", new byte[] { 'x' });
			item.getRecurrence().getRecurrencePattern().getExceptions().addItem(moved);
			List<String> lines = icsLines(item);
			assertEquals("DTSTART;TZID=America/New_York:20250602T100000", line(lines, "DTSTART"));
			assertEquals("RRULE:FREQ=DAILY;UNTIL=20250701T035959Z", line(lines, "RRULE"));
			assertTrue(icsLines(throughMsg(item)).contains("ATTACH;X-FILENAME=note.txt;ENCODING=BASE64;VALUE=BINARY:eA=="));

			// The text gives New York's rules in its own VTIMEZONE block. Reading it under the
			// Berlin default must still give 14:00 UTC as the start.
			String ics = String.join("\r\n", "BEGIN:VCALENDAR", "VERSION:2.0", "METHOD:REQUEST", "BEGIN:VTIMEZONE",
					"TZID:America/New_York", "BEGIN:STANDARD", "DTSTART:20071104T020000", "RRULE:FREQ=YEARLY;BYMONTH=11;BYDAY=1SU",
					"TZOFFSETFROM:-0400", "TZOFFSETTO:-0500", "END:STANDARD", "BEGIN:DAYLIGHT", "DTSTART:20070311T020000",
					"RRULE:FREQ=YEARLY;BYMONTH=3;BYDAY=2SU", "TZOFFSETFROM:-0500", "TZOFFSETTO:-0400", "END:DAYLIGHT",
					"END:VTIMEZONE", "BEGIN:VEVENT", "UID:1", "SUMMARY:Call", "DTSTART;TZID=America/New_York:20250602T100000",
					"DTEND;TZID=America/New_York:20250602T110000", "END:VEVENT", "END:VCALENDAR", "");
			MailMessage mail = new MailMessage("org@example.com", "alice@example.com", "Call", "");
			mail.getAlternateViews().addItem(AlternateView.createAlternateViewFromString(ics, new ContentType("text/calendar")));
			assertEquals(Date.from(Instant.parse("2025-06-02T14:00:00Z")),
					new MapiCalendar(MapiMessage.fromMailMessage(mail)).getStartDate());
		}
		finally
		{
			TimeZone.setDefault(saved);
		}
	}

	/** The item that a mail holding the iCalendar text gives. */
	private static MapiCalendar fromIcs(String ics)
	{
		// The text is attached as a text/calendar alternate view, so the item is made from the
		// mail's calendar part.
		MailMessage mail = new MailMessage("org@example.com", "alice@example.com", "Call", "");
		mail.getAlternateViews().addItem(AlternateView.createAlternateViewFromString(ics, new ContentType("text/calendar")));
		return new MapiCalendar(MapiMessage.fromMailMessage(mail));
	}

	@Test
	void escapedTextReadBack()
	{
		// Backslashes, a semicolon and a newline all need escaping in iCalendar text, and the
		// round trip must give back the original strings.
		MapiCalendar item = new MapiCalendar("C:\\new\\dir; Room 1", "Call", "Line one\nLine two", local(2025, 3, 10, 9, 0),
				local(2025, 3, 10, 10, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		item.save(out, 0);
		MapiCalendar read = fromIcs(out.toString(StandardCharsets.UTF_8));
		assertEquals("C:\\new\\dir; Room 1", read.getLocation());
		assertEquals("Line one\nLine two", read.getBody());
	}

	@Test
	void longLineFoldsBeforeItsEnding()
	{
		// "LOCATION:" and 140 characters make a line of 149.
		MapiCalendar item = new MapiCalendar("x".repeat(140), "Call", "", local(2025, 3, 10, 9, 0), local(2025, 3, 10, 10, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		item.save(out, 0);
		String text = out.toString(StandardCharsets.UTF_8);
		// Folding the 149-character line must not split its CR LF ending, which would leave a
		// doubled CR or a continuation line holding only the line end.
		assertTrue(!text.contains("\r\r") && !text.contains("\r\n \r\n"), text);
		// Once unfolded, the folded line must equal the original text exactly.
		assertEquals("LOCATION:" + "x".repeat(140), line(icsLines(item), "LOCATION"));
	}

	@Test
	void dailyUntilYearsAheadKeepsItsEnd()
	{
		String ics = String.join("\r\n", "BEGIN:VCALENDAR", "VERSION:2.0", "METHOD:REQUEST", "BEGIN:VEVENT", "UID:1",
				"SUMMARY:Call", "DTSTART:20250602T100000", "DTEND:20250602T110000", "RRULE:FREQ=DAILY;UNTIL=20291231T235959",
				"END:VEVENT", "END:VCALENDAR", "");
		// An UNTIL more than four years ahead must come back unchanged after reading and writing.
		assertEquals("RRULE:FREQ=DAILY;UNTIL=20291231T235959", line(icsLines(fromIcs(ics)), "RRULE"));
	}
}
