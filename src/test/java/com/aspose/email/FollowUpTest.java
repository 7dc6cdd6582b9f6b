/*
 * Drives FollowUpManager's static methods to set and read follow-up flags, reminders, completion,
 * categories and voting buttons on MapiMessage objects. Most reads happen after a save and reload
 * through MSG bytes, so the values must survive storage. received() marks a message as read and
 * not a draft, and setFlagForRecipients refuses such a message. It accepts a freshly constructed
 * one. Start and due dates come back as UTC midnight of the day, while reminder times come back
 * exactly.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 15: follow-up flags, completion, categories and voting buttons on a MapiMessage.
 */
class FollowUpTest
{
	private static Date local(int year, int month, int day, int hour, int minute)
	{
		// Wall-clock time in the JVM's default zone, so expectations do not depend on the
		// machine's zone.
		return Date.from(LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant());
	}

	private static Date utcDay(int year, int month, int day)
	{
		// The expected form of start and due dates: local(2024, 1, 10, 0, 0) reads back as
		// utcDay(2024, 1, 10), even in zones where local midnight is another UTC instant.
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant());
	}

	private static MapiMessage received()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Report", "Please look.");
		message.setMessageFlags(1); // read, not a draft
		return message;
	}

	private static List<Object> categories(MapiMessage message)
	{
		List<Object> names = new ArrayList<Object>();
		// Copies the categories into a list so they can be compared in order with Arrays.asList.
		for (Object name : FollowUpManager.getCategories(message))
		{
			names.add(name);
		}
		return names;
	}

	private static MapiMessage saveAndLoad(MapiMessage message)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.save(out);
		return MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void flagCompletionAndVotingSurviveSaving()
	{
		MapiMessage message = received();
		FollowUpManager.setFlag(message, "Follow up", local(2024, 1, 10, 0, 0), local(2024, 1, 12, 0, 0));
		FollowUpManager.addVotingButton(message, "Yes");
		FollowUpManager.addVotingButton(message, "No");
		// Completion is marked after the flag is set, and the reload must report both the flag
		// text and completion.
		FollowUpManager.markAsCompleted(message);

		FollowUpOptions options = FollowUpManager.getOptions(saveAndLoad(message));
		assertEquals("Follow up", options.getFlagRequest());
		// start and due are whole days
		assertEquals(utcDay(2024, 1, 10), options.getStartDate());
		assertEquals(utcDay(2024, 1, 12), options.getDueDate());
		assertTrue(options.isCompleted());
		// Voting buttons read back joined by semicolons in the order they were added.
		assertEquals("Yes;No", options.getVotingButtons());
	}

	@Test
	void optionsSetReminderAndClearFlagRemovesThem()
	{
		MapiMessage message = received();
		FollowUpOptions options = new FollowUpOptions("Call back");
		options.setReminderTime(local(2024, 3, 5, 9, 30));
		options.setCategories("Work");
		options.setVotingButtons("Approve;Reject");
		FollowUpManager.setOptions(message, options);

		FollowUpOptions read = FollowUpManager.getOptions(saveAndLoad(message));
		assertEquals("Call back", read.getFlagRequest());
		assertEquals(local(2024, 3, 5, 9, 30), read.getReminderTime());
		assertFalse(read.isCompleted());
		assertEquals("Approve;Reject", read.getVotingButtons());
		// Categories are read from the message in memory, not from the reloaded copy.
		assertEquals(Arrays.asList("Work"), categories(message));

		FollowUpManager.clearFlag(message);
		FollowUpManager.clearVotingButtons(message);
		// After clearing, the flag request reads as null but the voting buttons as an empty
		// string, and the button array is empty.
		FollowUpOptions cleared = FollowUpManager.getOptions(message);
		assertNull(cleared.getFlagRequest());
		assertFalse(cleared.isCompleted());
		assertEquals("", cleared.getVotingButtons());
		assertEquals(0, FollowUpManager.getVotingButtonsArray(message).length);
	}

	@Test
	void draftIsFlaggedForItsRecipients()
	{
		MapiMessage draft = new MapiMessage("from@example.com", "to@example.com", "Offer", "Terms inside.");
		FollowUpManager.setFlagForRecipients(draft, "Reply", local(2024, 2, 1, 12, 0));

		FollowUpOptions options = FollowUpManager.getOptions(saveAndLoad(draft));
		assertEquals("Reply", options.getRecipientsFlagRequest());
		assertEquals(local(2024, 2, 1, 12, 0), options.getRecipientsReminderTime());

		// a flag of the sender on a draft is kept apart from the recipients' one
		MapiMessage own = new MapiMessage("from@example.com", "to@example.com", "Offer", "Terms inside.");
		FollowUpManager.setFlag(own, "Check", local(2024, 2, 3, 0, 0), local(2024, 2, 4, 0, 0));
		FollowUpOptions ownOptions = FollowUpManager.getOptions(saveAndLoad(own));
		assertEquals("Check", ownOptions.getFlagRequest());
		assertNull(ownOptions.getRecipientsFlagRequest());
		// The sender's own flag on a draft keeps its due date as a whole UTC day and leaves the
		// recipients' flag unset.
		assertEquals(utcDay(2024, 2, 4), ownOptions.getDueDate());

		// Recipients' flags are refused on a received message and for an empty request text.
		assertThrows(RuntimeException.class, () -> FollowUpManager.setFlagForRecipients(received(), "Reply"));
		assertThrows(RuntimeException.class, () -> FollowUpManager.setFlagForRecipients(draft, ""));
	}

	@Test
	void categoriesAreAddedOnceAndRemoved()
	{
		MapiMessage message = received();
		FollowUpManager.addCategory(message, "Red");
		FollowUpManager.addCategory(message, "Blue");
		FollowUpManager.addCategory(message, "Red");
		// The second Red is ignored and the first-insertion order is kept.
		assertEquals(Arrays.asList("Red", "Blue"), categories(message));
		assertEquals("Red;Blue", FollowUpManager.getOptions(message).getCategories());

		FollowUpManager.removeCategory(message, "Red");
		assertEquals(Arrays.asList("Blue"), categories(message));
		FollowUpManager.removeCategory(message, "Blue");
		assertEquals(0, FollowUpManager.getCategories(message).size());

		// the name mapping left behind is found again
		FollowUpManager.addCategory(message, "Green");
		// After every category is removed, adding one again must still work and be listed.
		assertEquals(Arrays.asList("Green"), categories(message));
		FollowUpManager.clearCategories(message);
		assertEquals(0, FollowUpManager.getCategories(message).size());

		assertThrows(RuntimeException.class, () -> FollowUpManager.addCategory(message, ""));
	}

	@Test
	void optionsCarryDates()
	{
		MapiMessage message = received();
		// The constructor's start and due dates behave like the setters used further down.
		FollowUpManager.setOptions(message, new FollowUpOptions("Review", local(2024, 5, 2, 0, 0), local(2024, 5, 9, 0, 0)));
		FollowUpOptions read = FollowUpManager.getOptions(saveAndLoad(message));
		assertEquals(utcDay(2024, 5, 2), read.getStartDate());
		assertEquals(utcDay(2024, 5, 9), read.getDueDate());

		FollowUpOptions options = new FollowUpOptions("Review");
		options.setStartDate(local(2024, 6, 3, 0, 0));
		options.setDueDate(local(2024, 6, 7, 0, 0));
		FollowUpManager.setOptions(message, options);
		read = FollowUpManager.getOptions(saveAndLoad(message));
		assertEquals(utcDay(2024, 6, 3), read.getStartDate());
		assertEquals(utcDay(2024, 6, 7), read.getDueDate());

		MapiMessage draft = new MapiMessage("from@example.com", "to@example.com", "Offer", "Terms inside.");
		// Options carrying only recipient fields still set the recipients' reminder on a draft.
		FollowUpOptions forRecipients = new FollowUpOptions();
		forRecipients.setRecipientsFlagRequest("Reply");
		forRecipients.setRecipientsReminderTime(local(2024, 2, 1, 12, 0));
		FollowUpManager.setOptions(draft, forRecipients);
		assertEquals(local(2024, 2, 1, 12, 0), FollowUpManager.getOptions(saveAndLoad(draft)).getRecipientsReminderTime());
	}
}
