/*
 * Converts MIME messages to MSG form with MapiMessage.fromMailMessage, saves and reopens the
 * result, and checks subjects, bodies, recipients, dates, attachments and inline images. It then
 * converts back with toMailMessage and checks the MailMessage side. Other tests load a MailMessage
 * straight from MSG data and check how conversion and save options change the output. The helper
 * load parses MIME text from memory, and reload pushes a MapiMessage through a save and a fresh
 * read, so assertions see the stored form.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8: MIME messages converted to MSG and back, and MailMessage loaded from an MSG file.
 */
class MimeMsgConversionTest
{
	/**
	 * Holds the instant of the Date header in these messages. Both directions compare it with
	 * Date.equals, so the times must match to the millisecond.
	 */
	private static final Date SENT = new Date(1741599000000L); // Mon, 10 Mar 2025 09:30:00 +0000

	/**
	 * A multipart/mixed message holding a multipart/alternative with a quoted-printable plain part
	 * and an HTML part, followed by one base64 attachment. The subject is a UTF-8 encoded word,
	 * and Bcc and a custom header test what the MSG keeps.
	 */
	private static final String EML = "From: Alice Example <alice@example.com>\r\n"
			+ "To: Bob <bob@example.com>, carol@example.com\r\n"
			+ "Cc: Dave <dave@example.com>\r\n"
			+ "Bcc: eve@example.com\r\n"
			+ "Subject: =?utf-8?B?R3LDvMOfZQ==?= report\r\n"
			+ "Date: Mon, 10 Mar 2025 09:30:00 +0000\r\n"
			+ "Message-ID: <abc123@example.com>\r\n"
			+ "X-Custom: custom value\r\n"
			+ "MIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n"
			+ "--XX\r\nContent-Type: multipart/alternative; boundary=\"YY\"\r\n\r\n"
			+ "--YY\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
			+ "Plain b=C3=B6dy\r\n"
			+ "--YY\r\nContent-Type: text/html; charset=utf-8\r\n\r\n<html><body><p>Html body</p></body></html>\r\n"
			+ "--YY--\r\n"
			+ "--XX\r\nContent-Type: application/octet-stream; name=\"data.bin\"\r\n"
			+ "Content-Disposition: attachment; filename=\"data.bin\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
			+ "AQIDBAU=\r\n"
			+ "--XX--\r\n";

	/**
	 * The HTML body refers to the image by cid and the image part carries the matching Content-ID,
	 * so the conversion is expected to treat the image as inline.
	 */
	private static final String RELATED = "From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Inline\r\n"
			+ "MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"RR\"\r\n\r\n"
			+ "--RR\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
			+ "<html><body><img src=3D\"cid:img1@example.com\"> Gr=C3=BC=C3=9Fe</body></html>\r\n"
			+ "--RR\r\nContent-Type: image/png\r\nContent-ID: <img1@example.com>\r\nContent-Transfer-Encoding: base64\r\n\r\n"
			+ "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==\r\n"
			+ "--RR--\r\n";

	private static MailMessage load(String eml)
	{
		return MailMessage.load(new ByteArrayInputStream(eml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Saves the message into memory and parses the bytes again, so every check runs against the
	 * stored MSG form.
	 */
	private static MapiMessage reload(MapiMessage message)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.save(out);
		return MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void emlToMsgAndBack()
	{
		MapiConversionOptions options = MapiConversionOptions.getUnicodeFormat();
		options.setPreserveOriginalDates(true);
		// With original dates preserved, the client submit time must equal the Date header; the
		// Unicode format makes the store report isStoreUnicodeOk.
		MapiMessage msg = reload(MapiMessage.fromMailMessage(load(EML), options));

		assertTrue(msg.isStoreUnicodeOk());
		assertEquals("Grüße report", msg.getSubject());
		assertTrue(msg.getBody().startsWith("Plain bödy"), msg.getBody());
		assertTrue(msg.getBodyHtml().contains("<p>Html body</p>"), msg.getBodyHtml());
		assertEquals(SENT, msg.getClientSubmitTime());
		assertEquals("<abc123@example.com>", msg.getInternetMessageId());
		assertTrue(msg.getTransportMessageHeaders().contains("X-Custom: custom value"));
		assertEquals("alice@example.com", msg.getSenderEmailAddress());
		// Recipients keep header order, with two To, one Cc and then the Bcc, checked by index
		// against the parallel arrays below.
		assertEquals(4, msg.getRecipients().size());
		String[] addresses = { "bob@example.com", "carol@example.com", "dave@example.com", "eve@example.com" };
		int[] types = { MapiRecipientType.MAPI_TO, MapiRecipientType.MAPI_TO, MapiRecipientType.MAPI_CC,
				MapiRecipientType.MAPI_BCC };
		for (int i = 0; i < addresses.length; i++)
		{
			assertEquals(addresses[i], msg.getRecipients().get_Item(i).getEmailAddress());
			assertEquals(types[i], msg.getRecipients().get_Item(i).getRecipientType());
		}
		assertEquals("Bob", msg.getRecipients().get_Item(0).getDisplayName());
		assertEquals(1, msg.getAttachments().size());
		assertEquals("data.bin", msg.getAttachments().get_Item(0).getLongFileName());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, msg.getAttachments().get_Item(0).getBinaryData());

		// Back in MIME the Message-ID loses its angle brackets, which the MSG property kept.
		MailMessage back = msg.toMailMessage(new MailConversionOptions());
		assertEquals("Grüße report", back.getSubject());
		assertEquals("alice@example.com", back.getFrom().getAddress());
		assertEquals("Alice Example", back.getFrom().getDisplayName());
		assertEquals(2, back.getTo().size());
		assertEquals("dave@example.com", back.getCC().get_Item(0).getAddress());
		assertEquals("eve@example.com", back.getBcc().get_Item(0).getAddress());
		assertEquals(SENT, back.getDate());
		assertEquals("abc123@example.com", back.getMessageId());
		assertTrue(back.getBody().startsWith("Plain bödy"), back.getBody());
		assertEquals(1, back.getAttachments().size());
		assertEquals("data.bin", back.getAttachments().get_Item(0).getName());
	}

	@Test
	void inlineImagesInAnsiAndUnicodeStores()
	{
		// Both store formats go through the same checks. Only the Unicode one may report
		// isStoreUnicodeOk, and its getFormat returns 1.
		for (MapiConversionOptions options : new MapiConversionOptions[] { MapiConversionOptions.getASCIIFormat(),
				MapiConversionOptions.getUnicodeFormat() })
		{
			MapiMessage msg = reload(MapiMessage.fromMailMessage(load(RELATED), options));
			assertEquals(options.getFormat() == 1, msg.isStoreUnicodeOk());
			assertTrue(msg.getBodyHtml().contains("<img src=\"cid:img1@example.com\"> Grüße"), msg.getBodyHtml());
			assertEquals(1, msg.getAttachments().size());
			MapiAttachment image = msg.getAttachments().get_Item(0);
			// The Content-ID tag differs only in its type: 001F for a Unicode string store and
			// 001E for an 8-bit string store.
			MapiProperty contentId = image.getProperties().get_Item(msg.isStoreUnicodeOk() ? 0x3712001FL : 0x3712001EL);
			assertEquals("img1@example.com", contentId.getString());
			// 70 is the byte length the base64 image part must decode to.
			assertEquals(70, image.getBinaryData().length);

			MailMessage back = msg.toMailMessage(new MailConversionOptions());
			// Going back to MIME, the cid-referenced image must become a linked resource rather
			// than an attachment, and the HTML must still point at it.
			assertEquals(0, back.getAttachments().size());
			assertEquals(1, back.getLinkedResources().size());
			assertEquals("img1@example.com", back.getLinkedResources().get_Item(0).getContentId());
			assertTrue(back.getHtmlBody().contains("cid:img1@example.com"));
		}
	}

	@Test
	void htmlOnlyBodyWithUnclosedHeadKeepsItsText()
	{
		// The head element is never closed before body, yet the plain text body derived from the
		// HTML must still contain the paragraph.
		String eml = "From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Head\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: text/html; charset=utf-8\r\n\r\n"
				+ "<html><head><title>Report</title><body><p>Quarterly numbers attached</p></body></html>\r\n";
		MapiMessage msg = reload(MapiMessage.fromMailMessage(load(eml)));
		assertTrue(msg.getBody().contains("Quarterly numbers attached"), msg.getBody());
	}

	@Test
	void mailMessageLoadedFromMsgFile(@TempDir Path dir)
	{
		// Recipients in the to string are split on semicolons and the angle-bracket form keeps its
		// display name, so To index 1 must be Carl.
		MapiMessage msg = new MapiMessage("from@example.com", "to@example.com; Carl <carl@example.com>",
				"Saved as MSG", "Body of the MSG");
		msg.getRecipients().add("cc@example.com", "Cc Person", MapiRecipientType.MAPI_CC);
		msg.getAttachments().add("notes.txt", "some notes".getBytes(StandardCharsets.UTF_8));
		String file = dir.resolve("saved.msg").toString();
		msg.save(file);

		// The file is loaded once through the plain overload and once with MsgLoadOptions, and
		// both results must pass the same checks.
		for (MailMessage mail : new MailMessage[] { MailMessage.load(file), MailMessage.load(file, new MsgLoadOptions()) })
		{
			assertEquals("Saved as MSG", mail.getSubject());
			assertEquals("from@example.com", mail.getFrom().getAddress());
			assertEquals(2, mail.getTo().size());
			assertEquals("carl@example.com", mail.getTo().get_Item(1).getAddress());
			assertEquals("Carl", mail.getTo().get_Item(1).getDisplayName());
			assertEquals("cc@example.com", mail.getCC().get_Item(0).getAddress());
			assertTrue(mail.getBody().startsWith("Body of the MSG"), mail.getBody());
			assertEquals(1, mail.getAttachments().size());
			assertEquals("notes.txt", mail.getAttachments().get_Item(0).getName());
		}
	}

	@Test
	void embeddedMessageSavedAsEml()
	{
		MapiMessage msg = new MapiMessage("from@example.com", "to@example.com", "Outer", "outer body");
		// A MapiMessage added as an attachment is embedded, so the converted EML text must contain
		// the inner message's own Subject header.
		msg.getAttachments().add("Inner", new MapiMessage("in@example.com", "to@example.com", "Inner subject", "inner"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		msg.toMailMessage(new MailConversionOptions()).save(out, SaveOptions.getDefaultEml());
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("Subject: Inner subject"));
	}

	@Test
	void invalidArguments()
	{
		// Only RuntimeException is required, so any unchecked error type passes for the null or
		// empty inputs.
		assertThrows(RuntimeException.class, () -> MapiMessage.fromMailMessage((MailMessage) null));
		assertThrows(RuntimeException.class, () -> MapiMessage.fromMailMessage(""));
		MapiMessage msg = new MapiMessage("from@example.com", "to@example.com", "s", "b");
		assertThrows(RuntimeException.class, () -> msg.toMailMessage(null));
	}

	@Test
	void conversionOptionsTakeEffect()
	{
		String eml = "From: alice@example.com\r\nTo: Bob <bob@example.com>\r\nSubject: Options\r\n"
				+ "Date: Mon, 10 Mar 2025 09:30:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n"
				+ "--XX\r\nContent-Type: text/html\r\n\r\n<p>Hi</p>\r\n"
				+ "--XX\r\nContent-Type: message/rfc822\r\n\r\nSubject: Inner\r\n\r\ninner\r\n--XX--\r\n";
		MapiConversionOptions options = MapiConversionOptions.getUnicodeFormat();
		options.setPreserveOriginalAddresses(true);
		options.setUseBodyCompression(true);
		options.setPreserveEmbeddedMessageFormat(true);
		MapiMessage msg = reload(MapiMessage.fromMailMessage(load(eml), options));
		// With original addresses preserved, the recipient's address property holds the header
		// text including the display name.
		assertEquals("Bob <bob@example.com>", msg.getRecipients().get_Item(0).getEmailAddress());
		// Body compression stores the body as compressed RTF in a binary property; bytes 8 to 11
		// of its header hold the LZFu type marker.
		assertEquals("LZFu", new String(msg.getProperties().get_Item(0x10090102L).getData(), 8, 4, StandardCharsets.US_ASCII));
		// A preserved embedded format keeps the rfc822 part as raw MIME bytes, so the attachment
		// data starts with the inner header.
		assertTrue(new String(msg.getAttachments().get_Item(0).getBinaryData(), StandardCharsets.US_ASCII).startsWith("Subject: Inner"));

		MsgSaveOptions dates = new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormatUnicode());
		// Saving the MailMessage directly with MsgSaveOptions must give the same submit time as
		// the conversion path above.
		dates.setPreserveOriginalDates(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		load(eml).save(out, dates);
		assertEquals(SENT, MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray())).getClientSubmitTime());

		String signed = "From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Signed\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; boundary=\"SS\"\r\n\r\n"
				+ "--SS\r\nContent-Type: text/plain\r\n\r\nsigned text\r\n--SS\r\nContent-Type: application/pkcs7-signature\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAQID\r\n--SS--\r\n";
		MsgSaveOptions signature = new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormatUnicode());
		// With the signature preserved the MSG keeps the signed message class; loading with
		// decodeClearSignedContent must unwrap it to another class.
		signature.setPreserveSignature(true);
		out = new ByteArrayOutputStream();
		load(signed).save(out, signature);
		assertEquals("IPM.Note.SMIME.MultipartSigned", MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray())).getMessageClass());
		MsgLoadOptions decode = new MsgLoadOptions();
		decode.setDecodeClearSignedContent(true);
		assertNotEquals("IPM.Note.SMIME.MultipartSigned",
				MapiMessage.load(new ByteArrayInputStream(out.toByteArray()), decode).getMessageClass());

		MapiMessage outer = new MapiMessage("alice@example.com", "bob@example.com", "Outer", "outer body");
		outer.getAttachments().add("Inner", new MapiMessage("carol@example.com", "dave@example.com", "Inner", "inner body"));
		EmlSaveOptions embedded = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
		// With the embedded format preserved on EML output, the inner MapiMessage is attached as
		// an MSG file named after the attachment plus .msg.
		embedded.setPreserveEmbeddedMessageFormat(true);
		out = new ByteArrayOutputStream();
		outer.save(out, embedded);
		assertEquals("Inner.msg", MailMessage.load(new ByteArrayInputStream(out.toByteArray())).getAttachments().get_Item(0).getName());
	}

	@Test
	void splitAttachmentNameTakesOnlyItsOwnParts()
	{
		String eml = "From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Split name\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n--XX\r\nContent-Type: text/plain\r\n\r\nbody\r\n"
				+ "--XX\r\nContent-Type: application/pdf; name*0=\"quarterly-\"; name*1=\"report.pdf\"; filename=\"report.pdf\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAQID\r\n--XX--\r\n";
		// The name parameter is split into the continuations name*0 and name*1, which join into
		// the full name; the separate filename parameter is not appended to it.
		assertEquals("quarterly-report.pdf", load(eml).getAttachments().get_Item(0).getName());
	}

	@Test
	void mhtHeaderShowsFullToAddressWhenAsked()
	{
		MailMessage msg = new MailMessage("Alice <alice@example.com>", "Bob <bob@example.com>", "Hi", "");
		MhtSaveOptions options = new MhtSaveOptions();
		options.setMhtFormatOptions(0x101); // headers, full To addresses
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		msg.save(out, options);
		// The To address is HTML-escaped inside the header cell, so both the display name and the
		// address appear.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("'headerLineText'>Bob &lt;bob@example.com&gt;<"));
	}
}
