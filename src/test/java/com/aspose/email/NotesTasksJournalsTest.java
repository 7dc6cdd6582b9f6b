/*
 * Round-trips sticky notes, tasks, journal entries and distribution lists through MSG bytes or
 * files. Each is read back through the constructor of MapiNote, MapiTask, MapiJournal or
 * MapiDistributionList that takes a MapiMessage. Assertions check the message class each item
 * writes, its typed fields, some named properties looked up by numeric id, a weekly recurrence
 * rule and dates set after construction. They also check that save format 1 and messages of the
 * wrong class are refused.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 12: notes, tasks, journal entries and distribution lists saved as MSG and read back
 * through their message constructors.
 */
class NotesTasksJournalsTest
{
	private static final Date START = local(2025, 4, 1, 9); // a Tuesday
	private static final Date DUE = local(2025, 4, 5, 17);

	/**
	 * Builds a date in the default time zone. The month is 1-based here and shifted to Calendar's
	 * 0-based month, and clear() zeroes seconds and milliseconds so dates read back compare
	 * exactly.
	 */
	private static Date local(int year, int month, int day, int hour)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0);
		return calendar.getTime();
	}

	/**
	 * Lets each test pass its own save call as a lambda to reload.
	 */
	private interface Saver
	{
		void save(ByteArrayOutputStream out);
	}

	/**
	 * Saves to memory and parses the bytes back, so the assertions see what was actually written.
	 */
	private static MapiMessage reload(Saver saver)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saver.save(out);
		return MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/** The value of a named property of the message, found by its numeric id (hex text). */
	private static MapiProperty named(MapiMessage message, String id)
	{
		// Each named property is cast to MapiNamedProperty and its name id is compared as hex
		// text. The value is then fetched from the ordinary property list by the same tag. With no
		// match the method returns null, and the caller fails on the dereference.
		for (MapiProperty property : message.getNamedProperties().getValues())
		{
			if (id.equals(((MapiNamedProperty) property).getNameId()))
			{
				return message.getProperties().get_Item(property.getTag());
			}
		}
		return null;
	}

	@Test
	void noteSavedAsMsgAndReadBack(@TempDir Path dir)
	{
		MapiNote note = new MapiNote("Shopping", "Milk, eggs");
		note.setColor(2);
		note.setWidth(250);
		note.setHeight(120);
		note.setXPosition(10);
		note.setYPosition(20);
		note.setCreationDate(START);
		String file = dir.resolve("note.msg").toString();
		// Save format 0 writes MSG, as the message class read back shows, while format 1 is
		// refused further down for both streams and files.
		note.save(file, 0);

		MapiMessage message = MapiMessage.fromFile(file);
		assertEquals("IPM.StickyNote", message.getMessageClass());
		assertEquals("Shopping", message.getSubject());
		assertTrue(message.getBody().startsWith("Milk, eggs"));
		MapiNote read = new MapiNote(message);
		assertEquals(2, read.getColor());
		assertEquals(250, read.getWidth());
		assertEquals(120, read.getHeight());
		assertEquals(10, read.getXPosition());
		assertEquals(20, read.getYPosition());
		assertEquals(START, read.getCreationDate());

		assertEquals("Shopping", reload(out -> note.save(out, 0)).getSubject());
		assertThrows(RuntimeException.class, () -> note.save(new ByteArrayOutputStream(), 1));
		assertThrows(RuntimeException.class, () -> note.save(dir.resolve("n.txt").toString(), 1));
		// A plain mail message has the wrong class, so the MapiNote constructor throws.
		assertThrows(RuntimeException.class,
				() -> new MapiNote(new MapiMessage("a@example.com", "b@example.com", "mail", "not a note")));
	}

	@Test
	void taskWithRecurrenceSavedAsMsgAndReadBack()
	{
		MapiTask task = new MapiTask("Write report", "Sections 1-3", START, DUE);
		task.setPercentComplete(40);
		task.setStatus(MapiTaskStatus.InProgress);
		task.setEstimatedEffort(120);
		task.setActualEffort(30);
		task.getUsers().setOwner("Owner Name");
		// Builds a weekly pattern of four occurrences, and the expected rule shows COUNT=4 on the
		// Tuesday of START.
		task.setRecurrence(new MapiCalendarRecurrencePattern(new WeeklyRecurrencePattern(4)));

		MapiMessage message = reload(out -> task.save(out, 0));
		assertEquals("IPM.Task", message.getMessageClass());
		assertEquals("Write report", message.getSubject());
		// A percent complete of 40 is stored as the fraction 0.4.
		assertEquals(0.4, named(message, "8102").getDouble(), 1e-9); // PidLidPercentComplete
		assertEquals(Boolean.TRUE, named(message, "8126").getBoolean()); // PidLidTaskFRecurring
		MapiTask read = new MapiTask(message);
		assertEquals(40, read.getPercentComplete());
		assertEquals(MapiTaskStatus.InProgress, read.getStatus());
		assertEquals(120, read.getEstimatedEffort());
		assertEquals(30, read.getActualEffort());
		assertEquals(START, read.getStartDate());
		assertEquals(DUE, read.getDueDate());
		assertEquals("Owner Name", read.getUsers().getOwner());
		assertNotNull(read.getRecurrence());
		assertEquals("FREQ=WEEKLY;BYDAY=TU;COUNT=4", read.getRecurrence().getRule().toString());

		// A complete task is flagged complete (PidLidTaskComplete) even without its flag set.
		task.setStatus(MapiTaskStatus.Complete);
		MapiMessage complete = reload(out -> task.save(out, 0));
		assertEquals(Boolean.TRUE, named(complete, "811C").getBoolean());
		assertEquals(MapiTaskStatus.Complete, new MapiTask(complete).getStatus());
		assertThrows(RuntimeException.class, () -> task.save(new ByteArrayOutputStream(), 1));
	}

	@Test
	void journalKeepsTypeTimesAndDuration()
	{
		MapiJournal journal = new MapiJournal("Call with Bob", "About the report", "Phone call");
		journal.setStartTime(START);
		// The end is 45 minutes after the start (45 × 60000 ms), and the journal stores this gap
		// as a duration in minutes.
		journal.setEndTime(new Date(START.getTime() + 45 * 60000L));

		MapiMessage message = reload(out -> journal.save(out, 0));
		assertEquals("IPM.Activity", message.getMessageClass());
		assertEquals("Call with Bob", message.getSubject());
		assertEquals(45, named(message, "8707").getInt32()); // PidLidLogDuration, minutes
		MapiJournal read = new MapiJournal(message);
		assertEquals("Phone call", read.getJournalType());
		assertEquals(START, read.getStartTime());
		assertEquals(new Date(START.getTime() + 45 * 60000L), read.getEndTime());
	}

	@Test
	void distributionListMessage()
	{
		// The distribution list here is only a MapiMessage with the IPM.DistList class and no
		// members.
		MapiMessage list = new MapiMessage();
		list.setMessageClass("IPM.DistList");
		list.setSubject("Project team");

		MapiMessage message = reload(out -> list.save(out));
		assertEquals("IPM.DistList", message.getMessageClass());
		assertEquals("Project team", new MapiDistributionList(message).getSubject());
		// A message of another class is refused by the MapiDistributionList constructor.
		assertThrows(RuntimeException.class,
				() -> new MapiDistributionList(new MapiMessage("a@example.com", "b@example.com", "s", "b")));
	}

	@Test
	void taskDatesAndJournalTypeSetAfterwards(@TempDir Path dir)
	{
		MapiTask task = new MapiTask("Plan", "Steps", START, DUE);
		Date start = local(2025, 4, 2, 9);
		Date due = local(2025, 4, 6, 17);
		Date done = local(2025, 4, 4, 12);
		// Dates set after construction must replace the constructor's START and DUE in the saved
		// file.
		task.setStartDate(start);
		task.setDueDate(due);
		task.setCompletedDate(done);
		String file = dir.resolve("task.msg").toString();
		task.save(file, 0);
		MapiTask read = new MapiTask(MapiMessage.fromFile(file));
		assertEquals(start, read.getStartDate());
		assertEquals(due, read.getDueDate());
		assertEquals(done, read.getCompletedDate());

		MapiJournal journal = new MapiJournal("Call with Bob", "About the report", "Phone call");
		journal.setJournalType("Meeting");
		file = dir.resolve("journal.msg").toString();
		journal.save(file, 0);
		assertEquals("Meeting", new MapiJournal(MapiMessage.fromFile(file)).getJournalType());
	}

	@Test
	void rtfBodyWithAccentsKeepsThemInPlainText()
	{
		MapiNote note = new MapiNote("Greeting", "text");
		// The RTF holds the accented letters as literal characters, and the plain body derived
		// from it must keep them.
		note.setBodyRtf("{\\rtf1 Gr\u00fc\u00dfe}");
		assertTrue(note.getBody().contains("Gr\u00fc\u00dfe"), note.getBody());
	}
}
