/*
 * Tests MailStorageConverter.mboxToPst, which reads mboxrd text from a file or stream and writes a
 * PST whose Inbox holds one message per mbox entry, in file order. Subjects, recipients and bodies
 * are checked on the returned storage and again after reopening the file. Other tests cover
 * separator lines and ">From" quoting, the per-message handler, empty input giving an empty Inbox,
 * and the refusal of a null stream or a blank PST path.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Job 14: an mbox (mboxrd) file becomes a PST whose Inbox holds its messages.
 */
class MboxToPstTest
{
	/**
	 * Builds one mbox entry: a "From " separator line with sender and date, then headers, a blank
	 * line and the body. The caller joins the entries.
	 */
	private static String mail(String from, String subject, String body)
	{
		return "From " + from + " Mon Jan  1 00:00:00 2024\n" + "From: " + from + "\nTo: me@example.com\nSubject: "
				+ subject + "\n\n" + body;
	}

	/**
	 * Collects Inbox subjects in the order getContents returns them.
	 */
	private static List<String> subjects(PersonalStorage pst)
	{
		List<String> list = new ArrayList<String>();
		for (MessageInfo info : pst.getRootFolder().getSubFolder("Inbox").getContents())
		{
			list.add(info.getSubject());
		}
		return list;
	}

	@Test
	void mboxFileBecomesInboxMessages(@TempDir Path dir) throws Exception
	{
		Path mbox = dir.resolve("mail.mbox");
		Files.write(mbox, (mail("ann@example.com", "First", "Hello\n") + "\n"
				+ mail("bob@example.com", "Second", "World\n")).getBytes(StandardCharsets.US_ASCII));
		String pstFile = dir.resolve("mail.pst").toString();

		PersonalStorage pst = MailStorageConverter.mboxToPst(mbox.toString(), pstFile);
		try
		{
			assertEquals(List.of("First", "Second"), subjects(pst));
			// Index 1 is the second entry, Bob's message.
			MapiMessage second = pst.extractMessage(pst.getRootFolder().getSubFolder("Inbox").getContents().get_Item(1));
			assertEquals("me@example.com", second.getDisplayTo());
			assertEquals("World", second.getBody().trim());
		}
		finally
		{
			// Disposing in finally releases the storage even when an assertion fails, before the
			// same file is reopened.
			pst.dispose();
		}
		// Reopening from disk shows the messages were written to the file rather than only held by
		// the returned object.
		PersonalStorage reopened = PersonalStorage.fromFile(pstFile);
		try
		{
			assertEquals(List.of("First", "Second"), subjects(reopened));
		}
		finally
		{
			reopened.dispose();
		}
	}

	@Test
	void mboxrdQuotingAndSeparators(@TempDir Path dir) throws Exception
	{
		// Text before the first separator is no message; ">From " loses one '>', ">>From " keeps one;
		// "From:" inside a body and "From" without a space are no separators.
		String text = "stray preamble line\n"
				+ mail("ann@example.com", "Quoted", "Line one\n>From the start\n>>From deeper\nFrom:not a separator\nFromage\n");
		final List<String> handled = new ArrayList<String>();
		// The handler is called once per converted message, so a single "Quoted" call shows the
		// preamble produced no message.
		MailStorageConverter.MailHandler handler = new MailStorageConverter.MailHandler()
		{
			public void invoke(MailMessage message)
			{
				handled.add(message.getSubject());
			}
		};
		InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
		PersonalStorage pst = MailStorageConverter.mboxToPst(in, dir.resolve("q.pst").toString(), handler);
		try
		{
			assertEquals(List.of("Quoted"), handled);
			assertEquals(List.of("Quoted"), subjects(pst));
			String body = pst.extractMessage(pst.getRootFolder().getSubFolder("Inbox").getContents().get_Item(0)).getBody();
			// CRLF is normalised to LF before comparing. The expected text shows exactly one '>'
			// removed from each quoted From line.
			assertEquals("Line one\nFrom the start\n>From deeper\nFrom:not a separator\nFromage",
					body.replace("\r\n", "\n").trim());
		}
		finally
		{
			pst.dispose();
		}

		// Empty input still creates a PST with an Inbox, which holds no messages.
		PersonalStorage empty = MailStorageConverter.mboxToPst(new ByteArrayInputStream(new byte[0]),
				dir.resolve("empty.pst").toString());
		try
		{
			assertEquals(0, empty.getRootFolder().getSubFolder("Inbox").getContents().size());
		}
		finally
		{
			empty.dispose();
		}
	}

	@Test
	void badArgumentsAreRefused(@TempDir Path dir)
	{
		String pstFile = dir.resolve("never.pst").toString();
		assertThrows(ArgumentNullException.class, () -> MailStorageConverter.mboxToPst((InputStream) null, pstFile));
		assertThrows(ArgumentException.class,
				() -> MailStorageConverter.mboxToPst(new ByteArrayInputStream(new byte[0]), ""));
		// The refused null-stream call left no PST file behind.
		assertFalse(new File(pstFile).exists());
	}
}
