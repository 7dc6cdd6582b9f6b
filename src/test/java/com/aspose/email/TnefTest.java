/*
 * Writes MapiMessage objects as TNEF streams and reads them back, both directly and as a
 * winmail.dat part inside a MIME mail. Round trips check the subject, sender, recipients, body
 * formats, times, 8-bit names, named properties and attachments. The private helpers write TNEF by
 * hand as little-endian attributes and property lists, so the reader can be fed streams that
 * MapiMessage does not write itself. Other tests check load and save options that either unpack a
 * TNEF part into the mail or keep it as one winmail.dat attachment, and check that saving more
 * than once does not repeat an added attachment.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 9: TNEF (winmail.dat) streams written from and read into MapiMessage, and in MIME messages.
 */
class TnefTest
{
	/**
	 * The 8-bit charset the hand-written legacy attributes declare through their code page
	 * attribute.
	 */
	private static final Charset CP1252 = Charset.forName("windows-1252");

	/** Writes one TNEF attribute: level, id, length, data and the 16-bit sum of the data bytes. */
	private static void attribute(ByteArrayOutputStream out, int level, int id, byte[] data)
	{
		// Layout: one level byte, a 32-bit id, a 32-bit length, the data, then a 16-bit checksum;
		// all numbers are little-endian.
		out.write(level);
		int32(out, id);
		int32(out, data.length);
		out.write(data, 0, data.length);
		int sum = 0;
		for (byte b : data)
		{
			// Bytes count as unsigned, so 0xFF adds 255 and not -1.
			sum += b & 0xFF;
		}
		// Only the low 16 bits of the sum are kept, low byte first: bytes {0xFF, 0xFF} sum to 510
		// = 0x01FE and give FE 01.
		out.write(sum & 0xFF);
		out.write((sum >> 8) & 0xFF);
	}

	private static void int32(ByteArrayOutputStream out, int value)
	{
		for (int i = 0; i < 4; i++)
		{
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the bytes come out
			// low byte first: 0x00089006 gives 06 90 08 00.
			out.write(value >>> (8 * i));
		}
	}

	/** A variable-length property value: count 1, then the data as {@link #padded}. */
	private static void value(ByteArrayOutputStream out, byte[] data)
	{
		// The count is 1 because each such value here holds a single item.
		int32(out, 1);
		padded(out, data);
	}

	/** Length, then the data padded to 4 bytes. */
	private static void padded(ByteArrayOutputStream out, byte[] data)
	{
		// The length field holds the unpadded size, so the reader skips the padding.
		int32(out, data.length);
		out.write(data, 0, data.length);
		// Adds zeros up to the next multiple of 4: for 5 data bytes, i runs over 5, 6 and 7,
		// giving 8 bytes; data already on a multiple of 4, including empty data, gets no padding.
		for (int i = data.length; i % 4 != 0; i++)
		{
			out.write(0);
		}
	}

	private static byte[] zeroEnded(String text, Charset charset)
	{
		// The NUL is added before encoding, so it takes one byte in an 8-bit charset and two in
		// UTF-16LE.
		return (text + "\0").getBytes(charset);
	}

	@Test
	void messageSavedAsTnefReadsBack(@TempDir Path dir)
	{
		// Arguments are sender, recipient, subject and plain body, as the assertions on the read
		// copy show.
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Grüße per TNEF", "plain");
		message.setBodyContent("<html><body><b>Bold</b> text</body></html>", 1);
		message.getAttachments().add("data.bin", new byte[] { 1, 2, 3, 4, 5 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);
		byte[] tnef = out.toByteArray();
		// Only the first four bytes are compared, which must be the fixed signature that starts
		// every TNEF stream these tests build.
		assertArrayEquals(new byte[] { 0x78, (byte) 0x9F, 0x3E, 0x22 }, java.util.Arrays.copyOf(tnef, 4));

		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(tnef));
		assertEquals("Grüße per TNEF", read.getSubject());
		assertEquals("from@example.com", read.getSenderEmailAddress());
		assertTrue(read.getBodyHtml().contains("<b>Bold</b> text"), read.getBodyHtml());
		assertEquals(1, read.getRecipients().size());
		assertEquals("to@example.com", read.getRecipients().get_Item(0).getEmailAddress());
		assertEquals(1, read.getAttachments().size());
		assertEquals("data.bin", read.getAttachments().get_Item(0).getLongFileName());
		// Attachment bytes must survive the round trip exactly.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, read.getAttachments().get_Item(0).getBinaryData());

		String file = dir.resolve("winmail.dat").toString();
		// The file-path overloads of save and load must give the same result as the stream
		// overloads.
		read.saveAsTnef(file);
		MapiMessage fromFile = MapiMessage.loadFromTnef(file);
		assertEquals("Grüße per TNEF", fromFile.getSubject());
		assertEquals(1, fromFile.getAttachments().size());
	}

	@Test
	void mailWithWinmailAttachmentIsReadAndRecomposed() throws Exception
	{
		MapiMessage inner = new MapiMessage("from@example.com", "to@example.com", "Inner subject", "TNEF body text");
		inner.getAttachments().add("report.txt", "report data".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream winmail = new ByteArrayOutputStream();
		inner.saveAsTnef(winmail);
		// The outer mail ends its headers with a plain text part; the TNEF part is appended after
		// it for the full message.
		String head = "From: from@example.com\r\nTo: to@example.com\r\nSubject: Outer subject\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\n"
				+ "--B\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nSee attached\r\n";
		String eml = head + "--B\r\nContent-Type: application/ms-tnef; name=\"winmail.dat\"\r\n"
				+ "Content-Disposition: attachment; filename=\"winmail.dat\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ java.util.Base64.getMimeEncoder().encodeToString(winmail.toByteArray()) + "\r\n--B--\r\n";
		byte[] emlBytes = eml.getBytes(StandardCharsets.US_ASCII);

		// Closing the mail right after the text part leaves no TNEF part, so the message is not
		// flagged as TNEF.
		assertFalse(MailMessage.load(new ByteArrayInputStream((head + "--B--\r\n").getBytes(StandardCharsets.US_ASCII)))
				.getOriginalIsTnef());
		EmlLoadOptions preserve = new EmlLoadOptions();
		// With this option the TNEF part stays a single winmail.dat attachment instead of being
		// unpacked.
		preserve.setPreserveTnefAttachments(true);
		MailMessage kept = MailMessage.load(new ByteArrayInputStream(emlBytes), preserve);
		assertEquals("winmail.dat", kept.getAttachments().get_Item(0).getName());

		MailMessage mail = MailMessage.load(new ByteArrayInputStream(emlBytes));
		// Loaded by default, the TNEF part is unpacked: its body shows up in the HTML body and its
		// inner attachment replaces winmail.dat.
		assertTrue(mail.getOriginalIsTnef());
		assertEquals("Outer subject", mail.getSubject());
		assertTrue(mail.getHtmlBody().contains("TNEF body text"), mail.getHtmlBody());
		assertEquals("report.txt", mail.getAttachments().get_Item(0).getName());

		// Recomposing packs the unpacked content back into one application/ms-tnef attachment.
		mail.recomposeTnefContent();
		assertEquals(1, mail.getAttachments().size());
		Attachment rebuilt = mail.getAttachments().get_Item(0);
		assertEquals("winmail.dat", rebuilt.getName());
		assertEquals("application/ms-tnef", rebuilt.getContentType().getMediaType());
		com.aspose.email.system.io.Stream content = rebuilt.getContentStream();
		// Reads from the start whatever the stream's current position, into a buffer sized to its
		// full length.
		content.setPosition(0);
		byte[] bytes = new byte[(int) content.getLength()];
		content.read(bytes, 0, bytes.length);
		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(bytes));
		assertEquals("Inner subject", read.getSubject());
		assertEquals(1, read.getAttachments().size());
		assertEquals("report data", new String(read.getAttachments().get_Item(0).getBinaryData(), StandardCharsets.UTF_8));
	}

	@Test
	void attachmentAddedToTnefMailIsSavedOnceEachTime() throws Exception
	{
		MapiMessage inner = new MapiMessage("from@example.com", "to@example.com", "Inner subject", "TNEF body text");
		inner.getAttachments().add("report.txt", "report data".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream winmail = new ByteArrayOutputStream();
		inner.saveAsTnef(winmail);
		String eml = "From: from@example.com\r\nTo: to@example.com\r\nSubject: Outer\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\n--B\r\nContent-Type: application/ms-tnef; name=\"winmail.dat\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n"
				+ java.util.Base64.getMimeEncoder().encodeToString(winmail.toByteArray()) + "\r\n--B--\r\n";
		MailMessage mail = MailMessage.load(new ByteArrayInputStream(eml.getBytes(StandardCharsets.US_ASCII)));
		// The added attachment sits next to the content unpacked from TNEF, so the rebuilt TNEF
		// must hold two attachments.
		mail.addAttachment(new Attachment(new com.aspose.email.system.io.MemoryStream(new byte[] { 7 }), "added.bin", "application/octet-stream"));
		EmlSaveOptions keepTnef = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
		// Mode 2 saves the mail with its TNEF content rebuilt as winmail.dat, which the loop then
		// opens as raw TNEF.
		keepTnef.setFileCompatibilityMode(2);
		EmlLoadOptions preserve = new EmlLoadOptions();
		preserve.setPreserveTnefAttachments(true);
		// Saves twice from the same object; each pass must still give exactly two attachments, so
		// the added one is not written twice.
		for (int i = 0; i < 2; i++)
		{
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			mail.save(saved, keepTnef);
			com.aspose.email.system.io.Stream content = MailMessage.load(new ByteArrayInputStream(saved.toByteArray()), preserve)
					.getAttachments().get_Item(0).getContentStream();
			content.setPosition(0);
			byte[] bytes = new byte[(int) content.getLength()];
			content.read(bytes, 0, bytes.length);
			MapiAttachmentCollection read = MapiMessage.loadFromTnef(new ByteArrayInputStream(bytes)).getAttachments();
			assertEquals(2, read.size());
			// The added attachment follows the original one at index 1.
			assertEquals("added.bin", read.get_Item(1).getLongFileName());
		}
	}

	@Test
	void rtfBodyDecodesEachFontWithItsCharset()
	{
		String rtf = "{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}{\\f1\\froman\\fcharset204 Times New Roman Cyr;}}\r\n"
				+ "\\pard\\f0 Hello \\f1 \\'cf\\'f0\\'e8\\'e2\\'e5\\'f2\\par\r\n}";
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "RTF", "");
		// The RTF text is stored as the body; the font table gives font 1 charset 204, and the
		// check expects the escaped bytes under that font to decode as Cyrillic text.
		message.setBodyContent(rtf, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);
		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Hello \u041f\u0440\u0438\u0432\u0435\u0442", read.getBody().trim());
	}

	@Test
	void ansiMessageKeepsTimesAndEightBitNames()
	{
		// The trailing 0 yields a message that reads back with isStoreUnicodeOk false, so the
		// umlauts in the subject and file name take the 8-bit path.
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Menü", "body", 0);
		message.setClientSubmitTime(new java.util.Date(1700000000000L));
		// Delivery is 600,000 ms, or ten minutes, after submission; both must come back to the
		// millisecond.
		message.setDeliveryTime(new java.util.Date(1700000600000L));
		message.getAttachments().add("Menü.txt", new byte[] { 9 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);

		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(out.toByteArray()));
		assertFalse(read.isStoreUnicodeOk());
		assertEquals("Menü", read.getSubject());
		assertEquals(1700000000000L, read.getClientSubmitTime().getTime());
		assertEquals(1700000600000L, read.getDeliveryTime().getTime());
		assertEquals("Menü.txt", read.getAttachments().get_Item(0).getLongFileName());
	}

	@Test
	void handWrittenStreamWithLegacyAttributesAndProperties()
	{
		ByteArrayOutputStream tnef = new ByteArrayOutputStream();
		// Signature, then a two-byte value, written without attribute framing.
		tnef.write(new byte[] { 0x78, (byte) 0x9F, 0x3E, 0x22, 0x01, 0x00 }, 0, 6);
		attribute(tnef, 1, 0x00089006, new byte[] { 0, 0, 1, 0 }); // attTnefVersion
		attribute(tnef, 1, 0x00069007, new byte[] { (byte) 0xE4, 0x04, 0, 0, 0, 0, 0, 0 }); // attOemCodepage 1252
		attribute(tnef, 1, 0x00078008, zeroEnded("IPM.Microsoft Mail.Read Receipt", CP1252)); // attMessageClass
		attribute(tnef, 1, 0x00018004, zeroEnded("Café menu", CP1252)); // attSubject, 8-bit

		ByteArrayOutputStream props = new ByteArrayOutputStream();
		// The property list starts with its count; each property is a tag followed by its value.
		int32(props, 3);
		int32(props, 0x00170003); // PR_IMPORTANCE
		// A fixed-size 32-bit value is written directly, with no count or length.
		int32(props, 2);
		int32(props, 0x1000001F); // PR_BODY_W
		value(props, zeroEnded("Body äö", StandardCharsets.UTF_16LE));
		int32(props, 0x8000001F); // named string in PS_PUBLIC_STRINGS, by name
		// The 16 bytes are the property set GUID that comes right after the named property's tag.
		props.write(new byte[] { 0x29, 0x03, 0x02, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 }, 0, 16);
		// Kind 1 means the name that follows is a string rather than a numeric id.
		int32(props, 1); // named by a string
		padded(props, zeroEnded("Team", StandardCharsets.UTF_16LE));
		value(props, zeroEnded("Blue", StandardCharsets.UTF_16LE));
		attribute(tnef, 1, 0x00069003, props.toByteArray()); // attMsgProps

		// A level 2 render-data attribute starts an attachment, and the level 2 attributes after
		// it belong to it.
		attribute(tnef, 2, 0x00069002, new byte[] { 1, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0 }); // attAttachRendData
		attribute(tnef, 2, 0x00018010, zeroEnded("MENU.TXT", CP1252)); // attAttachTitle
		attribute(tnef, 2, 0x0006800F, "soup".getBytes(StandardCharsets.US_ASCII)); // attAttachData
		ByteArrayOutputStream attachProps = new ByteArrayOutputStream();
		int32(attachProps, 2);
		// The method value 1 is the by-value method named in the comment on this line.
		int32(attachProps, 0x37050003); // PR_ATTACH_METHOD = by value
		int32(attachProps, 1);
		int32(attachProps, 0x3707001E); // PR_ATTACH_LONG_FILENAME, 8-bit
		value(attachProps, zeroEnded("Menü of the day.txt", CP1252));
		attribute(tnef, 2, 0x00069005, attachProps.toByteArray()); // attAttachment

		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(tnef.toByteArray()));
		// The legacy read-receipt class text is turned into the report class that the reader
		// returns.
		assertEquals("Report.IPM.Note.IPNRN", read.getMessageClass());
		// The 8-bit subject is decoded with the code page set by the earlier attribute, so é comes
		// back intact.
		assertEquals("Café menu", read.getSubject());
		assertEquals("Body äö", read.getBody());
		// Importance keeps the value 2 written in the property list.
		assertEquals(2, read.getProperties().get_Item(0x00170003L).getInt32());
		assertEquals(1, read.getNamedProperties().size());
		for (MapiProperty named : read.getNamedProperties().getValues())
		{
			// Each named property is keyed by its string name; the loop runs once, since the size
			// check above is 1.
			assertEquals("Team", ((MapiNamedProperty) named).getNameId());
			assertEquals("Blue", named.getString());
		}

		assertEquals(1, read.getAttachments().size());
		MapiAttachment attachment = read.getAttachments().get_Item(0);
		// The long file name from the attachment property list wins over the short MENU.TXT title.
		assertEquals("Menü of the day.txt", attachment.getLongFileName());
		// The data comes from the attAttachData attribute unchanged.
		assertEquals("soup", new String(attachment.getBinaryData(), StandardCharsets.US_ASCII));
	}

	@Test
	void oddCountOfShortsKeepsTheNextProperty()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Shorts", "body");
		// A multi-valued short property with three values is 6 bytes, not a multiple of 4, so
		// writing and reading must pad it and stay aligned.
		message.setProperty(new MapiProperty(0x68001002L, new byte[] { 1, 0, 2, 0, 3, 0 }));
		message.setProperty(new MapiProperty(0x6801001FL, "after".getBytes(StandardCharsets.UTF_16LE)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);
		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(out.toByteArray()));
		// The property after the shorts must still read back, which shows the padding and offsets
		// stayed in step.
		assertEquals("after", read.getProperties().get_Item(0x6801001FL).getString());
	}

	@Test
	void ansiMessageWithCategoryIsSaved()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Filed", "body", 0);
		// Adds a category to a message created with the trailing 0, and the save must still
		// produce a stream that loads.
		FollowUpManager.addCategory(message, "Red");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);
		assertEquals("Filed", MapiMessage.loadFromTnef(new ByteArrayInputStream(out.toByteArray())).getSubject());
	}

	@Test
	void ansiMessageKeepsItsRecipient()
	{
		// The recipient text with a display name is split into name and address, and both survive
		// the TNEF round trip.
		MapiMessage message = new MapiMessage("from@example.com", "Bob <bob@example.com>", "Sent", "body", 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.saveAsTnef(out);

		MapiMessage read = MapiMessage.loadFromTnef(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, read.getRecipients().size());
		assertEquals("bob@example.com", read.getRecipients().get_Item(0).getEmailAddress());
		assertEquals("Bob", read.getRecipients().get_Item(0).getDisplayName());
	}

	@Test
	void optionsThatKeepTnef()
	{
		MapiMessage message = new MapiMessage("from@example.com", "to@example.com", "Kept as TNEF", "body");
		message.getAttachments().add("report.txt", "report data".getBytes(StandardCharsets.UTF_8));
		MailConversionOptions asTnef = new MailConversionOptions();
		// The converted mail carries its content as TNEF, so loading its EML shows
		// getOriginalIsTnef as true.
		asTnef.setConvertAsTnef(true);
		ByteArrayOutputStream eml = new ByteArrayOutputStream();
		message.toMailMessage(asTnef).save(eml, SaveOptions.getDefaultEml());
		MailMessage loaded = MailMessage.load(new ByteArrayInputStream(eml.toByteArray()));
		assertTrue(loaded.getOriginalIsTnef());

		EmlSaveOptions keepTnef = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
		keepTnef.setFileCompatibilityMode(2);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		loaded.save(saved, keepTnef);
		EmlLoadOptions preserve = new EmlLoadOptions();
		preserve.setPreserveTnefAttachments(true);
		// With TNEF preserved on load, the first attachment is the raw winmail.dat, which is then
		// read as TNEF to check its inner attachment.
		Attachment winmail = MailMessage.load(new ByteArrayInputStream(saved.toByteArray()), preserve).getAttachments().get_Item(0);
		com.aspose.email.system.io.Stream content = winmail.getContentStream();
		content.setPosition(0);
		byte[] bytes = new byte[(int) content.getLength()];
		content.read(bytes, 0, bytes.length);
		assertEquals("report.txt", MapiMessage.loadFromTnef(new ByteArrayInputStream(bytes)).getAttachments().get_Item(0).getLongFileName());

		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		// Saved with the default overload; loading it with MsgLoadOptions and TNEF preserved
		// yields a winmail.dat attachment.
		message.save(msg);
		MsgLoadOptions keep = new MsgLoadOptions();
		keep.setPreserveTnefAttachments(true);
		assertEquals("winmail.dat", MailMessage.load(new ByteArrayInputStream(msg.toByteArray()), keep).getAttachments().get_Item(0).getName());
	}
}
