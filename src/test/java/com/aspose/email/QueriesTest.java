/*
 * Each test gets a fresh PST holding four messages in an "Inbox" subfolder. Query text goes into a
 * MailQuery, runs through the folder's getContents, and the test compares the sorted subjects of
 * the messages it matched. The seeded senders, subjects, bodies and send dates are chosen so each
 * filter, whether by text, conjunction, date range or builder "or", picks out a known subset.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;

/**
 * Job 18: query texts select the contents of a PST folder; the builder combines them with "or".
 */
class QueriesTest
{
	/**
	 * JUnit injects a new temporary directory for each test, so every test's PST file starts
	 * empty.
	 */
	@TempDir
	Path dir;

	private PersonalStorage pst;
	private FolderInfo folder;

	/**
	 * Builds a UTC instant at noon, converting the 1-based month to Calendar's 0-based one;
	 * clear() first zeroes the milliseconds and other fields. For example, day(2024, 3, 5) gives 5
	 * March 2024 12:00:00 UTC. Noon keeps the calendar date the same within twelve hours of UTC,
	 * which the exact-day 'SentDate' = check relies on.
	 */
	private static Date day(int year, int month, int dayOfMonth)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, dayOfMonth, 12, 0, 0);
		return c.getTime();
	}

	private void add(String from, String subject, String body, Date sent)
	{
		MapiMessage m = new MapiMessage(from + "@example.com", "team@example.com", subject, body);
		m.setSentRepresentingName(from);
		m.setClientSubmitTime(sent);
		folder.addMessage(m);
	}

	@BeforeEach
	void fill()
	{
		// Runs before every test, so each test sees exactly these four messages.
		pst = PersonalStorage.create(dir.resolve("q.pst").toString(), 0);
		folder = pst.getRootFolder().addSubFolder("Inbox");
		add("Ann Lee", "Invoice March", "Please pay the invoice.", day(2024, 3, 5));
		add("Bob Stone", "Lunch", "Pizza at noon?", day(2024, 3, 6));
		add("Carol King", "Invoice April", "Second reminder", day(2024, 4, 2));
		add("Ann Lee", "It's done", "The report is attached.", day(2024, 4, 20));
	}

	@AfterEach
	void close()
	{
		pst.dispose();
	}

	private List<String> select(String query)
	{
		return select(new MailQuery(query));
	}

	private List<String> select(MailQuery query)
	{
		List<String> list = new ArrayList<String>();
		for (MessageInfo info : folder.getContents(query))
		{
			list.add(info.getSubject());
		}
		// Sorting removes any dependence on the order getContents returns. The expected lists are
		// therefore written in alphabetical order.
		Collections.sort(list);
		return list;
	}

	@Test
	void queryTextSelectsFolderContents()
	{
		assertEquals(List.of("Invoice April", "Invoice March"), select("('Subject' Contains 'Invoice')"));
		assertEquals(List.of("Lunch"), select("'Subject' = 'Lunch'"));
		assertEquals(List.of("It's done", "Lunch"), select("('Subject' NotContains 'Invoice')"));
		assertEquals(List.of("Invoice March", "It's done"), select("('From' Contains 'Ann')"));
		assertEquals(List.of("Lunch"), select("('From' Contains 'Stone@example.com')"));
		assertEquals(List.of("Lunch"), select("('Body' Contains 'noon')"));
		// Two single quotes inside a quoted value stand for one apostrophe, so this matches "It's
		// done".
		assertEquals(List.of("It's done"), select("('Subject' Contains 'It''s')"));
	}

	@Test
	void conjunctionsAndDates()
	{
		assertEquals(List.of("Invoice March"), select("(('Subject' Contains 'Invoice')&('From' Contains 'Ann'))"));
		assertEquals(List.of("Invoice April", "Invoice March", "Lunch"),
				select("'Subject' Contains 'Invoice' | 'Body' Contains 'Pizza'"));
		// The seeded dates are 5 Mar, 6 Mar, 2 Apr and 20 Apr. ">= 01-Apr" keeps the last two, and
		// "< 06-Mar" keeps only 5 Mar.
		assertEquals(List.of("Invoice April", "It's done"), select("('SentDate' >= '01-Apr-2024')"));
		assertEquals(List.of("Invoice March"), select("('SentDate' < '06-Mar-2024')"));
		assertEquals(List.of("Lunch"), select("('SentDate' = '06-Mar-2024')"));
		// Only the 2 April message falls after 1 April and on or before 2 April.
		assertEquals(List.of("Invoice April"),
				select("(('SentDate' > '01-Apr-2024')&('SentDate' <= '02-Apr-2024'))"));
		assertThrows(NotSupportedException.class, () -> select("('Importance' = 'High')"));
	}

	@Test
	void builderCombinesQueriesWithOr()
	{
		MailQueryBuilder builder = new MailQueryBuilder();
		MailQuery invoices = builder.or(new MailQuery("('Subject' Contains 'March')"),
				new MailQuery("('Subject' Contains 'April')"));
		// or() returns the same query object the builder then hands out from getQuery.
		assertSame(invoices, builder.getQuery());
		assertEquals(List.of("Invoice April", "Invoice March"), select(invoices));

		// The second or() adds to the builder's state instead of replacing the first pair.
		MailQuery people = builder.or(new MailQuery("('From' Contains 'Ann')"), new MailQuery("('From' Contains 'Bob')"));
		assertEquals(List.of("Invoice March", "It's done", "Lunch"), select(people));
		// Two queries left in the builder must both hold.
		assertEquals(List.of("Invoice March"), select(builder.getQuery()));

		assertThrows(ArgumentNullException.class, () -> builder.or(null, people));
		assertThrows(ArgumentNullException.class, () -> builder.or(people, null));
		// A builder that has never had or() called has no query to give.
		assertThrows(InvalidOperationException.class, () -> new MailQueryBuilder().getQuery());

		// a builder with a charset gives the same query each time it is asked
		MailQueryBuilder utf8 = new MailQueryBuilder(java.nio.charset.StandardCharsets.UTF_8);
		utf8.or(new MailQuery("('Subject' Contains 'March')"), new MailQuery("('Subject' Contains 'April')"));
		String first = utf8.getQuery().toString();
		assertEquals(first, utf8.getQuery().toString());
	}

	@Test
	void invalidQueryTextsAreRefused()
	{
		// Empty text fails with ArgumentNullException, while malformed text fails with
		// InvalidOperationException.
		assertThrows(ArgumentNullException.class, () -> new MailQuery(""));
		String[] invalid = {
				"(('Subject' Contains 'x')", // a bracket left open
				"('Subject' Contains 'x'))", // a bracket closed twice
				"('Subject' Like 'x')", // an unknown operator
				"('Subject' Contains 'x", // a quote left open
				"('Subject' Contains 'a') and ('Body' Contains 'b')", // a conjunction other than & and |
				"('Subject' Contains 'a')('Body' Contains 'b')", // no conjunction
				"('Subject' Contains)", // no value
		};
		for (String text : invalid)
		{
			assertThrows(InvalidOperationException.class, () -> new MailQuery(text), text);
		}
		// toString normalises the text by trimming it, parenthesising each condition and wrapping
		// the whole disjunction.
		assertEquals("(('Subject' Contains 'a')|('Body' Contains 'b'))",
				new MailQuery(" 'Subject' Contains 'a' | 'Body' Contains 'b' ").toString());
	}
}
