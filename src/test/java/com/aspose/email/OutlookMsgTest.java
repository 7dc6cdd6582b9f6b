package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 7: Outlook MSG files written and read back through MapiMessage.
 */
class OutlookMsgTest
{
	private static MapiMessage reload(MapiMessage message, MsgSaveOptions options)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (options == null)
		{
			message.save(out);
		}
		else
		{
			message.save(out, options);
		}
		return MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void saveAndReadBackWithRecipientsAndAttachments(@TempDir Path dir) throws Exception
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com; Carl <carl@example.com>",
				"Quarterly report", "Numbers attached.");
		message.getRecipients().add("cc@example.com", "Cc Person", MapiRecipientType.MAPI_CC);
		message.getAttachments().add("data.txt", "attachment data".getBytes(StandardCharsets.UTF_8));
		message.getAttachments().add("inner.msg",
				new MapiMessage("x@example.com", "y@example.com", "Inner subject", "inner body"));
		String file = dir.resolve("report.msg").toString();
		message.save(file);

		assertTrue(MapiMessage.isMsgFormat(file));
		try (InputStream in = new FileInputStream(file))
		{
			assertTrue(MapiMessage.isMsgFormat(in));
		}
		MapiMessage read = MapiMessage.fromFile(file);
		assertEquals("Quarterly report", read.getSubject());
		assertTrue(read.getBody().startsWith("Numbers attached."), read.getBody());
		assertEquals("from@example.com", read.getSenderEmailAddress());
		assertEquals(3, read.getRecipients().size());
		MapiRecipient carl = read.getRecipients().get_Item(1);
		assertEquals("carl@example.com", carl.getEmailAddress());
		assertEquals("Carl", carl.getDisplayName());
		assertEquals(MapiRecipientType.MAPI_TO, carl.getRecipientType());
		assertEquals(MapiRecipientType.MAPI_CC, read.getRecipients().get_Item(2).getRecipientType());

		assertEquals(2, read.getAttachments().size());
		MapiAttachment file0 = read.getAttachments().get_Item(0);
		assertEquals("data.txt", file0.getLongFileName());
		assertEquals("attachment data", new String(file0.getBinaryData(), StandardCharsets.UTF_8));
		MapiMessage inner = read.getAttachments().get_Item(1).getObjectData().toMapiMessage();
		assertEquals("Inner subject", inner.getSubject());
		assertTrue(inner.getBody().startsWith("inner body"));

		assertEquals("Quarterly report", MapiMessage.load(file, new MsgLoadOptions()).getSubject());
		try (InputStream in = new FileInputStream(file))
		{
			assertEquals("Quarterly report", MapiMessage.fromStream(in).getSubject());
		}
	}

	@Test
	void unicodeAndAnsiStoresKeepNonAsciiText()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Grüße aus Köln", "Straße");

		MapiMessage ansi = reload(message, SaveOptions.getDefaultMsg());
		assertFalse(ansi.isStoreUnicodeOk());
		assertNotNull(ansi.getProperties().get_Item(0x0037001EL), "8-bit subject property");
		assertEquals("Grüße aus Köln", ansi.getSubject());
		assertTrue(ansi.getBody().startsWith("Straße"));

		MapiMessage unicode = reload(ansi, SaveOptions.getDefaultMsgUnicode());
		assertTrue(unicode.isStoreUnicodeOk());
		assertEquals("Grüße aus Köln", unicode.getProperties().get_Item(0x0037001FL).getString());
		assertEquals("Grüße aus Köln", unicode.getSubject());

		// an ANSI message stores the code page detected from its text
		MapiMessage cyrillic = reload(new MapiMessage("from@example.com", "to@example.com", "Привет", "Тело", 0), null);
		assertEquals("Привет", cyrillic.getSubject());
		assertTrue(cyrillic.getBody().startsWith("Тело"), cyrillic.getBody());
	}

	@Test
	void replyToListCountsOnlyItsEntries()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Reply", "body");
		message.setReplyTo("r1@example.com; r2@example.com;");
		assertEquals(2, message.getProperties().get_Item(0x004F0102L).getData()[0]);
		assertEquals("r1@example.com; r2@example.com", reload(message, null).getReplyTo());
	}

	@Test
	void propertiesSetByTagAreSavedWithTheirType()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Props", "body");
		message.setStringPropertyValue(0x0070001FL, "Topic text");
		message.setProperty(new MapiProperty(0x00170003L, new byte[] { 2, 0, 0, 0 }));
		message.setProperty(new MapiProperty(0x3A5D1003L, Arrays.asList((Object) 7, 8, 9)));
		message.setProperty(new MapiProperty(0x3A5E101FL, Arrays.asList((Object) "one", "zwei", "três")));
		message.setProperty(new MapiProperty(0x3A5F1102L, Arrays.asList((Object) new byte[] { 1, 2 }, new byte[] { 3 })));

		MapiMessage read = reload(message, null);
		assertEquals("Topic text", read.getConversationTopic());
		assertEquals(2, read.getProperties().get_Item(0x00170003L).getInt32());
		assertEquals(Arrays.asList(7, 8, 9), read.getProperties().get_Item(0x3A5D1003L).getMVEntries());
		assertEquals(Arrays.asList("one", "zwei", "três"), read.getProperties().get_Item(0x3A5E101FL).getMVEntries());
		java.util.List<Object> binaries = new java.util.ArrayList<Object>();
		for (Object value : read.getProperties().get_Item(0x3A5F1102L).getMVEntries())
		{
			binaries.add(value);
		}
		assertEquals(2, binaries.size());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) binaries.get(0));
		assertArrayEquals(new byte[] { 3 }, (byte[]) binaries.get(1));

		MapiMessage ansi = reload(read, SaveOptions.getDefaultMsg());
		assertEquals(Arrays.asList("one", "zwei", "três"), ansi.getProperties().get_Item(0x3A5E101EL).getMVEntries());
	}

	@Test
	void cloneTemplateAndAttachmentRemoval(@TempDir Path dir) throws Exception
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Original", "body");
		message.getAttachments().add("a.bin", new byte[] { 1, 2, 3 });
		message.getAttachments().add("b.bin", new byte[] { 4 });

		MapiMessage copy = message.deepClone();
		copy.setSubject("Changed");
		copy.getAttachments().add("c.bin", new byte[] { 5 });
		assertEquals("Original", message.getSubject());
		assertEquals(2, message.getAttachments().size());
		assertEquals("Changed", reload(copy, null).getSubject());

		String template = dir.resolve("t.oft").toString();
		message.saveAsTemplate(template);
		assertTrue(MapiMessage.isMsgFormat(template));
		assertEquals("Original", MapiMessage.fromFile(template).getSubject());

		String first = dir.resolve("first.msg").toString();
		String second = dir.resolve("second.msg").toString();
		message.save(first);
		message.save(second);
		MapiAttachmentCollection removed = MapiMessage.removeAttachments(first);
		assertEquals(2, removed.size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, removed.get_Item(0).getBinaryData());
		assertEquals(0, MapiMessage.fromFile(first).getAttachments().size());
		MapiMessage.destroyAttachments(second);
		MapiMessage destroyed = MapiMessage.fromFile(second);
		assertEquals(0, destroyed.getAttachments().size());
		assertEquals("Original", destroyed.getSubject());
	}

	@Test
	void evaluationLimitAndInvalidInput(@TempDir Path dir) throws Exception
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Four files", "body");
		for (int i = 0; i < 4; i++)
		{
			message.getAttachments().add("f" + i + ".txt", new byte[] { (byte) i });
		}
		assertEquals(3, message.getAttachments().size());
		assertTrue(message.getSubject().startsWith("Four files-Evaluation copy"), message.getSubject());
		message.getAttachments().addItem(new MapiAttachment());
		assertEquals(3, message.getAttachments().size());

		byte[] notMsg = "plain text, not a compound file".getBytes(StandardCharsets.US_ASCII);
		Path text = dir.resolve("note.txt");
		Files.write(text, notMsg);
		assertFalse(MapiMessage.isMsgFormat(text.toString()));
		assertFalse(MapiMessage.isMsgFormat(new ByteArrayInputStream(notMsg)));
		assertThrows(RuntimeException.class, () -> MapiMessage.fromStream(new ByteArrayInputStream(notMsg)));
		assertThrows(RuntimeException.class, () -> MapiMessage.fromFile(""));
		assertThrows(RuntimeException.class, () -> new MapiMessage("from@example.com", "", "s", "b"));
	}

	@Test
	void rtfAndHtmlBodiesConvertBothWaysAndThroughCompressedRtf()
	{
		// native RTF: code page chars (\'xx), Unicode escapes, a group and a paragraph
		String rtf = "{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0 Arial;}}\\pard Gr\\'fc\\'dfe, {\\b bold} "
				+ "\\u1055?\\u1088?\\u1080?\\par second line}";
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Bodies", "first");
		message.setBodyContent(rtf, 2);
		for (MapiMessage m : new MapiMessage[] { message, reload(message, SaveOptions.getDefaultMsgUnicode()) })
		{
			assertEquals(2, m.getBodyType());
			assertEquals(rtf, m.getBodyRtf());
			assertEquals("Grüße, bold При\r\nsecond line", m.getBody());
			assertTrue(m.getBodyHtml().contains("Grüße, bold При<br>"), m.getBodyHtml());
		}

		// HTML set as the RTF body is encapsulated (\fromhtml1) and comes back whole
		String html = "<html><head><style>p{color:red}</style></head><body><p>Grüße &amp; Привет</p>"
				+ "<p>Two<br>lines</p></body></html>";
		message.setBodyContent(html, 2);
		for (MapiMessage m : new MapiMessage[] { message, reload(message, SaveOptions.getDefaultMsgUnicode()) })
		{
			assertTrue(m.isStoreUnicodeOk());
			assertEquals(1, m.getBodyType());
			assertTrue(m.getBodyRtf().startsWith("{\\rtf1") && m.getBodyRtf().contains("{\\*\\htmltag"), m.getBodyRtf());
			assertEquals(html, m.getBodyHtml());
			assertTrue(m.getBody().matches("Grüße & Привет\\s+Two\r\nlines\\s*"), m.getBody());
		}

		// compressed RTF as Outlook writes it (the two examples of MS-OXRTFCP): references into the
		// preset dictionary, and a reference that overlaps the bytes it writes
		String[][] compressed = {
				{ "2d0000002b0000004c5a4675f1c5c7a703000a007263706731323542320af32068656c090020627705b06c647d0a800fa0",
						"{\\rtf1\\ansi\\ansicpg1252\\pard hello world}\r\n" },
				{ "1a0000001c0000004c5a4675e2d44b51410004205758595a0d6e7d010eb0",
						"{\\rtf1 WXYZWXYZWXYZWXYZWXYZ}" } };
		for (String[] example : compressed)
		{
			message.setProperty(new MapiProperty(0x10090102L, java.util.HexFormat.of().parseHex(example[0])));
			MapiMessage read = reload(message, SaveOptions.getDefaultMsgUnicode());
			assertEquals(example[1], read.getBodyRtf());
			assertEquals(2, read.getBodyType());
		}
	}

	@Test
	void packagedOleAttachmentGivesOnlyTheFileData() throws Exception
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Package", "body");
		message.getAttachments().add("note.txt", new byte[] { 1 });
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		message.save(saved, SaveOptions.getDefaultMsgUnicode());

		// an OLE package (Ole10Native) as Outlook stores it: header, file data, then the Unicode trailer
		byte[] content = "packaged file".getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream nativeData = new ByteArrayOutputStream();
		nativeData.write(new byte[] { 0, 0, 0, 0, 2, 0 });
		nativeData.write("note.txt\0C:\\note.txt\0".getBytes(StandardCharsets.US_ASCII));
		nativeData.write(new byte[] { 0, 0, 3, 0, 12, 0, 0, 0 });
		nativeData.write("C:\\note.txt\0".getBytes(StandardCharsets.US_ASCII));
		nativeData.write(new byte[] { (byte) content.length, 0, 0, 0 });
		nativeData.write(content);
		nativeData.write(new byte[] { 11, 0, 0, 0 });
		nativeData.write("C:\\note.txt".getBytes(StandardCharsets.UTF_16LE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(saved.toByteArray())))
		{
			DirectoryEntry attachment = (DirectoryEntry) fs.getRoot().getEntry("__attach_version1.0_#00000000");
			attachment.getEntry("__substg1.0_37010102").delete();
			if (attachment.hasEntry("__substg1.0_3001001F"))
			{
				attachment.getEntry("__substg1.0_3001001F").delete();
			}
			attachment.createDocument("__substg1.0_3001001F",
					new ByteArrayInputStream("Package\0".getBytes(StandardCharsets.UTF_16LE)));
			attachment.createDirectory("__substg1.0_3701000D")
					.createDocument("\u0001Ole10Native", new ByteArrayInputStream(nativeData.toByteArray()));
			fs.writeFilesystem(out);
		}

		MapiAttachment read = MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray())).getAttachments().get_Item(0);
		assertArrayEquals(content, read.getObjectData().getData());
	}

	private static byte[] withObjectStream(long attachMethod, String streamName) throws Exception
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Object", "body");
		message.getAttachments().add("object.bin", new byte[] { 1 });
		message.getAttachments().get_Item(0).setProperty(MapiProperty.createMapiPropertyFromLong(0x37050003L, attachMethod));
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		message.save(saved, SaveOptions.getDefaultMsgUnicode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(saved.toByteArray())))
		{
			DirectoryEntry attachment = (DirectoryEntry) fs.getRoot().getEntry("__attach_version1.0_#00000000");
			attachment.getEntry("__substg1.0_37010102").delete();
			attachment.createDirectory("__substg1.0_3701000D")
					.createDocument(streamName, new ByteArrayInputStream("object data".getBytes(StandardCharsets.US_ASCII)));
			fs.writeFilesystem(out);
		}
		return out.toByteArray();
	}

	@Test
	void objectStorageGivesItsContentsStream() throws Exception
	{
		// an OLE object (attach method 6) and an object stored by value both give their CONTENTS data
		for (long method : new long[] { 6, 1 })
		{
			MailMessage mail = MailMessage.load(new ByteArrayInputStream(withObjectStream(method, "CONTENTS")));
			assertEquals(1, mail.getAttachments().size());
			com.aspose.email.system.io.Stream data = mail.getAttachments().get_Item(0).getContentStream();
			data.setPosition(0);
			byte[] bytes = new byte[(int) data.getLength()];
			data.read(bytes, 0, bytes.length);
			assertEquals("object data", new String(bytes, StandardCharsets.US_ASCII));
		}
		// an object without a CONTENTS stream is left out, and the rest of the message converts
		MailMessage noContents = MailMessage.load(new ByteArrayInputStream(withObjectStream(1, "\u0001CompObj")));
		assertEquals("body", noContents.getBody().trim());
		assertEquals(0, noContents.getAttachments().size());
	}
}
