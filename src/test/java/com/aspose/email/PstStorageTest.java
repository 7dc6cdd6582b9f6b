/*
 * Drives a personal storage file end to end through its public calls: each test creates a store in
 * a JUnit temporary directory, adds folders and messages, disposes it, and then reopens it from
 * the file or from an in-memory copy to check what was written. The helpers build small messages,
 * and messages carrying 120000 random bytes where size matters. subjects() returns a sorted list,
 * so the assertions do not depend on the order a folder lists its items in. A writer is disposed
 * before its path is opened again, and reopened stores are disposed in finally blocks.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * Job 13: a PST file is created, filled, edited, reopened and split through the public calls.
 */
class PstStorageTest
{
	private static MapiMessage message(String subject)
	{
		return new MapiMessage("from@example.com", "to@example.com", subject, "Body of " + subject);
	}

	/**
	 * The Random is seeded with the subject's hash, so each message gets the same 120000 bytes on
	 * every run. Three of these messages are more than the 300000-byte split size used in
	 * mergeAndSplit.
	 */
	private static MapiMessage bigMessage(String subject)
	{
		MapiMessage m = message(subject);
		byte[] data = new byte[120000];
		new java.util.Random(subject.hashCode()).nextBytes(data);
		m.getAttachments().add("noise.bin", data);
		return m;
	}

	/**
	 * The list is sorted, so comparing it with List.of checks membership and count but not the
	 * order in which the folder returned its items.
	 */
	private static List<String> subjects(FolderInfo folder)
	{
		List<String> list = new ArrayList<String>();
		for (MessageInfo info : folder.getContents())
		{
			list.add(info.getSubject());
		}
		java.util.Collections.sort(list);
		return list;
	}

	@Test
	void createAddReopenAndExtract(@TempDir Path dir) throws Exception
	{
		String path = dir.resolve("store.pst").toString();
		// Casting i * 7 to a byte wraps modulo 256. For example, i = 40 gives 280, which is stored
		// as 24. The bytes repeat but are not constant, so a shifted or cut-off attachment fails
		// assertArrayEquals.
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte) (i * 7);
		}
		PersonalStorage pst = PersonalStorage.create(path, 0);
		FolderInfo inbox = pst.getRootFolder().addSubFolder("Inbox");
		inbox.addSubFolder("Archive");
		MapiMessage m = message("Quarterly report");
		m.getAttachments().add("data.bin", data);
		inbox.addMessage(m);
		// The writer is disposed before fromFile opens the same path.
		pst.dispose();

		PersonalStorage back = PersonalStorage.fromFile(path);
		try
		{
			FolderInfo in = back.getRootFolder().getSubFolder("Inbox");
			assertNotNull(in);
			// Archive is the only subfolder of Inbox, so it sits at index 0.
			assertEquals("Archive", in.getSubFolders().get_Item(0).getDisplayName());
			assertEquals(1, in.getContentCount());
			MessageInfo info = in.getContents().get_Item(0);
			assertEquals("Quarterly report", info.getSubject());
			// Both the full extraction here and the attachment-only extraction below must give
			// back the same 5000 bytes.
			MapiMessage read = back.extractMessage(info);
			assertEquals("Body of Quarterly report", read.getBody());
			assertEquals("from@example.com", read.getSenderEmailAddress());
			assertEquals("to@example.com", read.getRecipients().get_Item(0).getEmailAddress());
			assertArrayEquals(data, read.getAttachments().get_Item(0).getBinaryData());
			MapiAttachmentCollection attachments = back.extractAttachments(info);
			assertEquals("data.bin", attachments.get_Item(0).getLongFileName());
			assertArrayEquals(data, attachments.get_Item(0).getBinaryData());

			String msgFile = dir.resolve("saved.msg").toString();
			// The entry id string is enough to find the message again for saving, without the
			// MessageInfo object.
			back.saveMessageToFile(info.getEntryIdString(), msgFile);
			assertEquals("Quarterly report", MapiMessage.fromFile(msgFile).getSubject());
			// Saving over a larger file leaves none of its tail behind.
			String overFile = dir.resolve("over.msg").toString();
			Files.write(Path.of(overFile), new byte[100000]);
			back.saveMessageToFile(info.getEntryIdString(), overFile);
			// The second save is compared with the size of a fresh save rather than with a fixed
			// number, so the check holds whatever the saved message's size is.
			assertEquals(Files.size(Path.of(msgFile)), Files.size(Path.of(overFile)));
		}
		finally
		{
			back.dispose();
		}
	}

	@Test
	void moveDeleteChangeAndReopenFromStream(@TempDir Path dir) throws Exception
	{
		String path = dir.resolve("edit.pst").toString();
		PersonalStorage pst = PersonalStorage.create(path, 0);
		FolderInfo inbox = pst.getRootFolder().addSubFolder("Inbox");
		FolderInfo other = pst.getRootFolder().addSubFolder("Other");
		java.util.ArrayList<MapiMessage> batch = new java.util.ArrayList<MapiMessage>();
		for (String s : new String[] { "one", "two", "three" })
		{
			batch.add(message(s));
		}
		final List<String> added = new ArrayList<String>();
		inbox.MessageAdded.add(new MessageAddedEventHandler()
		{
			public void invoke(Object sender, MessageAddedEventArgs e)
			{
				added.add(e.getMessage().getSubject());
			}
		});
		inbox.addMessages(batch);
		assertEquals(List.of("one", "two", "three"), added);
		FolderInfo nested = other.addSubFolder("Nested");
		nested.addMessage(message("inside"));

		MessageInfo two = null;
		MessageInfo three = null;
		for (MessageInfo info : inbox.getContents())
		{
			if (info.getSubject().equals("two"))
				two = info;
			if (info.getSubject().equals("three"))
				three = info;
		}
		// At this point "three" is deleted by its entry id and "two" moves to Other, which leaves
		// "one" as Inbox's only message.
		inbox.deleteChildItem(three.getEntryId());
		pst.moveItem(two, other);
		MapiPropertyCollection changes = new MapiPropertyCollection();
		// The value is the UTF-16LE bytes of the text. After reopening, Other lists the message as
		// "two, changed", while its body is still "Body of two", so only this property changed.
		changes.add(0x0037001FL, new MapiProperty(0x0037001FL, "two, changed".getBytes(StandardCharsets.UTF_16LE)));
		// After the move, "two" is the only message in Other, so index 0 names it.
		pst.changeMessage(other.getContents().get_Item(0).getEntryIdString(), changes);
		pst.moveItem(nested, inbox);
		// Nested now lies under Inbox, so this move would put Inbox inside its own child and is
		// rejected. The next line shows that the root folder cannot be moved either.
		assertThrows(InvalidOperationException.class, () -> pst.moveItem(inbox, inbox.getSubFolder("Nested")));
		assertThrows(InvalidOperationException.class, () -> pst.moveItem(pst.getRootFolder(), inbox));
		pst.dispose();

		// The store is read from a byte array holding the file, not from the path.
		PersonalStorage back = PersonalStorage.fromStream(new ByteArrayInputStream(Files.readAllBytes(Path.of(path))));
		try
		{
			FolderInfo in = back.getRootFolder().getSubFolder("Inbox");
			FolderInfo ot = back.getRootFolder().getSubFolder("Other");
			assertEquals(List.of("one"), subjects(in));
			assertEquals(List.of("two, changed"), subjects(ot));
			assertEquals("Body of two", back.extractMessage(ot.getContents().get_Item(0)).getBody());
			assertNull(ot.getSubFolder("Nested"));
			assertEquals(List.of("inside"), subjects(in.getSubFolder("Nested")));
			assertEquals(1, in.getContentCount());
			// Inbox holds one message, so the range (1, 1) does not fit and is rejected.
			assertThrows(ArgumentOutOfRangeException.class, () -> in.getContents(1, 1));
		}
		finally
		{
			back.dispose();
		}
	}

	@Test
	void mergeAndSplit(@TempDir Path dir) throws Exception
	{
		String target = dir.resolve("target.pst").toString();
		String source = dir.resolve("source.pst").toString();
		// The first source has an Inbox, a Projects folder that the target lacks, and a root
		// message. The second source has only a root message.
		PersonalStorage src = PersonalStorage.create(source, 0);
		src.getRootFolder().addSubFolder("Inbox").addMessage(bigMessage("merged into inbox"));
		src.getRootFolder().addSubFolder("Projects").addMessage(bigMessage("new folder"));
		src.getRootFolder().addMessage(message("in the root"));
		src.dispose();
		String second = dir.resolve("second.pst").toString();
		PersonalStorage src2 = PersonalStorage.create(second, 0);
		src2.getRootFolder().addMessage(message("second root"));
		src2.dispose();

		PersonalStorage pst = PersonalStorage.create(target, 0);
		pst.getRootFolder().addSubFolder("Inbox").addMessage(bigMessage("already there"));
		final List<String> processed = new ArrayList<String>();
		pst.StorageProcessed.add(new StorageProcessedEventHandler()
		{
			public void invoke(Object sender, StorageProcessedEventArgs e)
			{
				processed.add(e.getFileName());
			}
		});
		final List<String> moved = new ArrayList<String>();
		pst.ItemMoved.add(new ItemMovedEventHandler()
		{
			public void invoke(Object sender, ItemMovedEventArgs e)
			{
				moved.add(e.getDestinationFolder().getDisplayName());
			}
		});
		pst.mergeWith(new String[] { source, second });
		assertEquals(List.of(source, second), processed);
		java.util.Collections.sort(moved);
		// One event a copied message, the root's included.
		assertEquals(4, moved.size());
		// The root messages of both sources land in the target's root folder.
		assertEquals(List.of("in the root", "second root"), subjects(pst.getRootFolder()));
		assertEquals(List.of("already there", "merged into inbox"), subjects(pst.getRootFolder().getSubFolder("Inbox")));
		assertEquals(List.of("new folder"), subjects(pst.getRootFolder().getSubFolder("Projects")));

		File parts = dir.resolve("parts").toFile();
		parts.mkdirs();
		// A part size of 1000 bytes is rejected.
		assertThrows(ArgumentException.class, () -> pst.splitInto(1000, parts.getPath()));
		// Three messages of about 120000 bytes each cannot fit into one 300000-byte part, which is
		// why at least two files are expected.
		pst.splitInto(300000, parts.getPath());
		pst.dispose();
		int total = 0;
		File[] files = parts.listFiles();
		assertTrue(files.length >= 2, "parts: " + files.length);
		for (File part : files)
		{
			PersonalStorage p = PersonalStorage.fromFile(part.getPath());
			// Only subfolders are counted, so the root messages "in the root" and "second root"
			// are left out. That leaves 3: "already there" and "merged into inbox" in Inbox, and
			// "new folder" in Projects.
			for (FolderInfo f : p.getRootFolder().getSubFolders())
			{
				total += f.getContents().size();
			}
			p.dispose();
		}
		assertEquals(3, total);
	}

	@Test
	void mergedNewFolderCountsUnreadMessagesOnce(@TempDir Path dir)
	{
		PersonalStorage src = PersonalStorage.create(dir.resolve("src.pst").toString(), 0);
		FolderInfo projects = src.getRootFolder().addSubFolder("Projects");
		projects.addMessage(message("first"));
		projects.addMessage(message("second"));
		PersonalStorage pst = PersonalStorage.create(dir.resolve("dst.pst").toString(), 0);
		try
		{
			// Newly added messages count as unread, so Projects starts with 2.
			assertEquals(2, src.getRootFolder().getSubFolder("Projects").getContentUnreadCount());
			pst.getRootFolder().mergeWith(src.getRootFolder());
			// The target has no Projects folder, so the merge creates it. The count must stay 2
			// and not be added twice to give 4.
			assertEquals(2, pst.getRootFolder().getSubFolder("Projects").getContentUnreadCount());
		}
		finally
		{
			pst.dispose();
			src.dispose();
		}
	}

	@Test
	void predefinedFoldersTakeOnlyMatchingItems(@TempDir Path dir)
	{
		String path = dir.resolve("items.pst").toString();
		PersonalStorage pst = PersonalStorage.create(path, 0);
		FolderInfo notes = pst.createPredefinedFolder("Notes", StandardIpmFolder.Notes);
		FolderInfo tasks = pst.createPredefinedFolder("Tasks", StandardIpmFolder.Tasks);
		MapiNote note = new MapiNote();
		note.setSubject("Call back");
		note.setBody("Ring Ann at five");
		notes.addMapiMessageItem(note);
		tasks.addMapiMessageItem(new MapiTask("Write report", "Due soon", new Date(), new Date()));
		assertThrows(InvalidOperationException.class, () -> tasks.addMapiMessageItem(note));
		pst.dispose();

		PersonalStorage back = PersonalStorage.fromFile(path, false);
		try
		{
			MapiMessage readNote = back.extractMessage(
					back.getPredefinedFolder(StandardIpmFolder.Notes).getContents().get_Item(0));
			// After the round trip, the note keeps its sticky-note message class and its body
			// text.
			assertEquals("IPM.StickyNote", readNote.getMessageClass());
			assertEquals("Ring Ann at five", readNote.getBody());
			FolderInfo readTasks = back.getPredefinedFolder(StandardIpmFolder.Tasks);
			assertEquals(List.of("Write report"), subjects(readTasks));
			assertEquals("IPM.Task", back.extractMessage(readTasks.getContents().get_Item(0)).getMessageClass());
			// The reopened store refuses to create a predefined Inbox.
			assertThrows(InvalidOperationException.class, () -> back.createPredefinedFolder("Inbox", StandardIpmFolder.Inbox));
		}
		finally
		{
			back.dispose();
		}
	}

	@Test
	void evaluationModeListsNoMoreThanTheLimit(@TempDir Path dir)
	{
		PersonalStorage pst = PersonalStorage.create(dir.resolve("big.pst").toString(), 0);
		try
		{
			FolderInfo folder = pst.getRootFolder().addSubFolder("Big");
			java.util.ArrayList<MapiMessage> batch = new java.util.ArrayList<MapiMessage>();
			for (int i = 0; i < 60; i++)
			{
				batch.add(message("message " + i));
			}
			folder.addMessages(batch);
			// The count reports all 60 messages, while the listing on the next line stops at 50.
			assertEquals(60, folder.getContentCount());
			assertEquals(50, folder.getContents().size());
		}
		finally
		{
			pst.dispose();
		}
	}
}
