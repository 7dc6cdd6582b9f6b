/*
 * Builds one rich message (sender, CC and BCC recipients, high priority, plain and HTML bodies, a
 * CSV attachment and an inline image bound by content id) and saves it through EML, MSG, MHTML and
 * HTML save options. Each test inspects the saved bytes as text for headers and MIME layout. Where
 * the format can be read back, it then loads the output and checks which fields survived. The
 * helpers hold no state, and tests build fresh messages instead of sharing one. The later tests
 * flip single option setters and check that each one changes the output.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.io.Stream;

/**
 * Job 2: composing a message and saving it as EML, MSG, MHTML and HTML.
 */
class ComposeAndSaveMessageTest
{
	/**
	 * Content of the linked image, compared byte for byte after loading to show that the resource
	 * body round-trips unchanged.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	/**
	 * Each call returns a new message, so a test that adds to it (an alternate view, say) leaves
	 * the others untouched. The HTML body points at cid:pic1, which is the content id given to the
	 * linked resource, so the image belongs in the related part next to the HTML.
	 */
	private static MailMessage compose()
	{
		MailMessage m = new MailMessage("Sender Name <sender@example.com>", "rcpt@example.com",
				"Quarterly report \u00e9t\u00e9", "Plain body \u00e9");
		m.getCC().add(new MailAddress("cc@example.com", "Carbon Copy"));
		m.getBcc().add("bcc@example.com");
		m.setPriority(MailPriority.High);
		m.setHtmlBody("<html><body><b>Bold</b> text <img src=\"cid:pic1\"></body></html>");
		// The read-back test expects exactly these bytes, bare LF line ends included.
		m.addAttachment(new Attachment(new ByteArrayInputStream("a,b\n1,2\n".getBytes(StandardCharsets.US_ASCII)), "data.csv", "text/csv"));
		LinkedResource picture = new LinkedResource(new ByteArrayInputStream(PNG), "image/png");
		picture.setContentId("pic1");
		m.getLinkedResources().addItem(picture);
		return m;
	}

	/**
	 * Saves into memory so tests can inspect the output without touching disk.
	 */
	private static byte[] save(MailMessage m, SaveOptions options)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.save(out, options);
		return out.toByteArray();
	}

	private static String text(byte[] data)
	{
		// ISO-8859-1 maps each byte to one char and back, so 8-bit output survives as text and can
		// be reloaded with getBytes(ISO_8859_1), as later tests do.
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	private static MailMessage load(byte[] data)
	{
		return MailMessage.load(new ByteArrayInputStream(data));
	}

	@Test
	void composedMessageSavedAsEmlLoadsBack(@TempDir Path dir) throws Exception
	{
		MailMessage m = compose();
		// With the calendar added there are three alternatives (plain, HTML, calendar), and the
		// assertions below expect the calendar at index 2.
		m.addAlternateView(AlternateView.createAlternateViewFromString("BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n",
				new ContentType("text/calendar")));
		Path file = dir.resolve("out.eml");
		m.save(file.toString(), new EmlSaveOptions(MailMessageSaveType.getEmlFormat()));
		String eml = text(Files.readAllBytes(file));

		// mixed( related( alternative(plain, html, calendar), image ), attachment )
		int mixed = eml.indexOf("Content-Type: multipart/mixed");
		int related = eml.indexOf("Content-Type: multipart/related");
		int alternative = eml.indexOf("Content-Type: multipart/alternative");
		int image = eml.indexOf("Content-ID: <pic1>");
		int attachment = eml.indexOf("Content-Disposition: attachment; filename=\"data.csv\"");
		// The chain checks the nesting drawn above in document order; a missing part gives indexOf
		// -1, which breaks the chain, and 0 < mixed requires headers to come before the top part.
		assertTrue(0 < mixed && mixed < related && related < alternative && alternative < image && image < attachment, eml);
		// The subject holds non-ASCII letters, so it must be written as a UTF-8 base64
		// encoded-word.
		assertTrue(eml.contains("Subject: =?utf-8?B?"), eml);
		assertTrue(eml.contains("\r\nCc: Carbon Copy <cc@example.com>\r\n"), eml);
		// The é in the plain body is written as quoted-printable =E9, so the plain part uses a
		// single-byte charset.
		assertTrue(eml.contains("\r\nPlain body =E9\r\n"), eml);

		// Loads from the path rather than from bytes, which also covers file-based loading.
		MailMessage back = MailMessage.load(file.toString());
		assertEquals("Quarterly report \u00e9t\u00e9", back.getSubject());
		assertEquals("Sender Name", back.getFrom().getDisplayName());
		assertEquals("rcpt@example.com", back.getTo().get_Item(0).getAddress());
		assertEquals("Carbon Copy", back.getCC().get_Item(0).getDisplayName());
		assertEquals("bcc@example.com", back.getBcc().get_Item(0).getAddress());
		assertEquals(MailPriority.High, back.getPriority());
		assertEquals("Plain body \u00e9", back.getBody());
		assertTrue(back.getHtmlBody().contains("<b>Bold</b> text <img src=\"cid:pic1\">"));
		assertEquals(3, back.getAlternateViews().size());
		assertEquals("text/calendar", back.getAlternateViews().get_Item(2).getContentType().getMediaType());
		assertArrayEquals(PNG, Stream.toJava(back.getLinkedResources().get_Item(0).getContentStream()).readAllBytes());
		assertEquals("data.csv", back.getAttachments().get_Item(0).getName());
		assertArrayEquals("a,b\n1,2\n".getBytes(StandardCharsets.US_ASCII),
				Stream.toJava(back.getAttachments().get_Item(0).getContentStream()).readAllBytes());
	}

	@Test
	void encodingsOfBodiesAndNames()
	{
		// Display names in extended Latin and Cyrillic force encoded-words into the From and To
		// headers.
		MailMessage m = new MailMessage(new MailAddress("j@x.org", "J\u00f6rg \u00c6r\u00f8"), new MailAddress("k@x.org", "\u041a\u0438\u0440\u0430"));
		m.setSubject("\u65e5\u672c\u8a9e\u306e\u4ef6\u540d and English");
		m.setBodyEncoding(StandardCharsets.UTF_8);
		// The 150 extra characters push the body line past 78 characters, so quoted-printable must
		// soft-wrap it; the loop below checks every line of the whole message, headers included.
		String body = "\u041f\u0440\u0438\u0432\u0435\u0442, a long line " + "x".repeat(150);
		m.setBody(body);
		m.addAttachment(new Attachment(new ByteArrayInputStream(new byte[] { 0, (byte) 0xFF }), "Gr\u00fc\u00dfe \u20ac.bin"));
		String eml = text(save(m, SaveOptions.getDefaultEml()));

		assertTrue(eml.contains("Content-Type: text/plain; charset=\"utf-8\"\r\nContent-Transfer-Encoding: quoted-printable"), eml);
		for (String line : eml.split("\r\n"))
		{
			assertTrue(line.length() <= 78, line);
		}
		// Reloading proves that the soft breaks and encoded-words decode back to the exact
		// original strings.
		MailMessage back = load(eml.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("J\u00f6rg \u00c6r\u00f8", back.getFrom().getDisplayName());
		assertEquals("\u041a\u0438\u0440\u0430", back.getTo().get_Item(0).getDisplayName());
		assertEquals("\u65e5\u672c\u8a9e\u306e\u4ef6\u540d and English", back.getSubject());
		assertEquals(body, back.getBody());
		assertEquals("Gr\u00fc\u00dfe \u20ac.bin", back.getAttachments().get_Item(0).getName());

		// an HTML-only message is one text/html part
		MailMessage html = new MailMessage("a@b.c", "d@e.f");
		html.setHtmlBody("<p>only html</p>");
		// Marks the body as HTML; the checks below expect a single text/html part with no
		// multipart wrapper, and the flag read back after loading.
		html.isBodyHtml(true);
		String htmlEml = text(save(html, SaveOptions.getDefaultEml()));
		assertTrue(htmlEml.contains("Content-Type: text/html"), htmlEml);
		assertFalse(htmlEml.contains("multipart"), htmlEml);
		assertTrue(load(htmlEml.getBytes(StandardCharsets.ISO_8859_1)).isBodyHtml());
	}

	@Test
	void readReceiptAddressSetTwiceIsSavedOnce()
	{
		MailMessage m = new MailMessage("a@example.com", "b@example.com", "s", "body");
		MailAddressCollection first = new MailAddressCollection();
		first.add("first@example.com");
		m.setReadReceiptTo(first);
		MailAddressCollection second = new MailAddressCollection();
		second.add("second@example.com");
		m.setReadReceiptTo(second);
		String eml = text(save(m, SaveOptions.getDefaultEml()));
		assertTrue(eml.contains("\r\nDisposition-Notification-To: second@example.com\r\n"), eml);
		assertFalse(eml.contains("first@example.com"), eml);
	}

	@Test
	void savedAsMsg()
	{
		MailMessage m = compose();
		// The default MSG options give a store without the Unicode flag, while the Unicode variant
		// sets it.
		MapiMessage ansi = MapiMessage.fromStream(new ByteArrayInputStream(save(m, SaveOptions.getDefaultMsg())));
		assertFalse(ansi.isStoreUnicodeOk());
		byte[] msg = save(m, SaveOptions.getDefaultMsgUnicode());
		MapiMessage unicode = MapiMessage.fromStream(new ByteArrayInputStream(msg));
		assertTrue(unicode.isStoreUnicodeOk());
		assertEquals("Quarterly report \u00e9t\u00e9", unicode.getSubject());
		// The message holds one attachment and one linked image, so the count of two covers both
		// of them.
		assertEquals(2, unicode.getAttachments().size());

		MailMessage back = load(msg);
		assertEquals("Quarterly report \u00e9t\u00e9", back.getSubject());
		assertEquals("sender@example.com", back.getFrom().getAddress());
		assertEquals("Carbon Copy", back.getCC().get_Item(0).getDisplayName());
		assertEquals("Plain body \u00e9", back.getBody());
		assertEquals(MailPriority.High, back.getPriority());
		assertEquals("data.csv", back.getAttachments().get_Item(0).getName());
	}

	@Test
	void savedAsMhtmlAndHtml()
	{
		MailMessage m = compose();
		String mht = text(save(m, SaveOptions.getDefaultMhtml()));
		assertTrue(mht.contains("Content-Type: multipart/related"), mht);
		assertTrue(mht.contains("Content-ID: <pic1>"), mht);
		assertTrue(mht.contains("<b>Bold</b> text"), mht);
		// attachments that are not inline are left out unless option 2 keeps them
		assertFalse(mht.contains("data.csv"), mht);
		MhtSaveOptions keep = new MhtSaveOptions();
		// With option 2 the CSV is written as a part carrying its filename, unlike with the
		// default options above.
		keep.setMhtFormatOptions(2);
		assertTrue(text(save(m, keep)).contains("filename=\"data.csv\""));

		// The plain body has a CRLF and angle brackets; the HTML output must turn the break into
		// <br> and escape the brackets.
		MailMessage plain = new MailMessage("a@b.c", "d@e.f", "HT", "line 1\r\nline 2 <tag>");
		String html = new String(save(plain, SaveOptions.getDefaultHtml()), StandardCharsets.UTF_8);
		assertTrue(html.contains("line 1<br>"), html);
		assertTrue(html.contains("line 2 &lt;tag&gt;"), html);
		HtmlSaveOptions withHeader = new HtmlSaveOptions();
		// WriteHeader adds the sender and subject as spans of class headerLineText ahead of the
		// body.
		withHeader.setHtmlFormatOptions(HtmlFormatOptions.WriteHeader);
		html = new String(save(plain, withHeader), StandardCharsets.UTF_8);
		assertTrue(html.contains("<span class='headerLineText'>a@b.c</span>"), html);
		assertTrue(html.contains("<span class='headerLineText'>HT</span>"), html);

		// The factory maps the HTML format type to HtmlSaveOptions, while the EML options
		// constructor rejects that type and a null path is refused.
		assertTrue(SaveOptions.createSaveOptions(MailMessageSaveType.getHtmlFormat()) instanceof HtmlSaveOptions);
		assertThrows(RuntimeException.class, () -> new EmlSaveOptions(MailMessageSaveType.getHtmlFormat()));
		assertThrows(RuntimeException.class, () -> m.save((String) null, SaveOptions.getDefaultEml()));
	}

	/**
	 * A raw two-part message with a fixed boundary KEEP, used to tell whether saving keeps the
	 * boundary instead of generating a new one.
	 */
	private static final String TWO_PARTS = "From: a@example.com\r\nTo: b@example.com\r\nSubject: Parts\r\n"
			+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"KEEP\"\r\n\r\n"
			+ "--KEEP\r\nContent-Type: text/plain\r\n\r\nhi\r\n--KEEP\r\nContent-Type: application/octet-stream\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\nAQID\r\n--KEEP--\r\n";

	/** An HTML body that the body encoding, set before it, cannot hold. */
	private static MailMessage greek()
	{
		MailMessage m = new MailMessage("a@example.com", "b@example.com", "Greek", "x");
		m.setBodyEncoding(StandardCharsets.ISO_8859_1);
		// The omega sign cannot be held in ISO-8859-1; with the body-encoding check on, the
		// expected =CE=A9 shows the HTML was written as UTF-8 quoted-printable.
		m.setHtmlBody("<p>\u03a9</p>");
		return m;
	}

	@Test
	void emlSaveOptionsTakeEffect()
	{
		EmlSaveOptions options = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
		options.setPreserveOriginalBoundaries(true);
		// Loads TWO_PARTS and saves it again; only the preserve option keeps boundary KEEP.
		assertTrue(text(save(load(TWO_PARTS.getBytes(StandardCharsets.US_ASCII)), options)).contains("boundary=\"KEEP\""));
		options.setCheckBodyContentEncoding(true);
		assertTrue(text(save(greek(), options)).contains("<p>=CE=A9</p>"));
	}

	@Test
	void mhtSaveOptionsTakeEffect()
	{
		MhtSaveOptions options = new MhtSaveOptions();
		options.setPreserveOriginalBoundaries(true);
		assertTrue(text(save(load(TWO_PARTS.getBytes(StandardCharsets.US_ASCII)), options)).contains("boundary=\"KEEP\""));

		options = new MhtSaveOptions();
		options.setCheckBodyContentEncoding(true);
		// With inline images skipped, the output must contain neither the cid reference nor the
		// image part, while the given CSS text is written out verbatim.
		options.setSkipInlineImages(true);
		options.setCssStyles("<style>.mine { }</style>");
		assertTrue(text(save(greek(), options)).contains("<p>=CE=A9</p>"));
		String mht = text(save(compose(), options));
		assertFalse(mht.contains("cid:pic1") || mht.contains("image/png"), mht);
		assertTrue(mht.contains("<style>.mine { }</style>"), mht);
		options.setMhtFormatOptions(3); // headers, and attachments that are not inline
		// With attachments switched off, even format option 3 writes no CSV part.
		options.setSaveAttachments(false);
		assertFalse(text(save(compose(), options)).contains("data.csv"));

		MailMessage card = compose();
		card.addAlternateView(AlternateView.createAlternateViewFromString(
				"BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nEMAIL:ann@example.com\r\nEND:VCARD\r\n", new ContentType("text/vcard")));
		options.setMhtFormatOptions(0x801); // headers, contact note
		// A vCard alternate view rendered as a contact note shows the e-mail address in a header
		// span until the rendered fields are cut down.
		assertTrue(text(save(card, options)).contains("'headerLineText'>ann@example.com"));
		options.setRenderedContactFields(1); // names only
		assertFalse(text(save(card, options)).contains("'headerLineText'>ann@example.com"));
	}

	@Test
	void htmlSaveOptionsTakeEffect() throws Exception
	{
		HtmlSaveOptions options = new HtmlSaveOptions();
		options.setCheckBodyContentEncoding(true);
		// The output must equal the body exactly, so the HTML saver writes only the body here,
		// encoded as UTF-8 since omega is not Latin-1.
		assertEquals("<p>\u03a9</p>", new String(save(greek(), options), StandardCharsets.UTF_8));

		MailMessage linked = new MailMessage("a@example.com", "b@example.com", "Linked", "x");
		linked.setHtmlBody("<img src=\"http://example.com/pic.png\">");
		LinkedResource picture = new LinkedResource(new ByteArrayInputStream(PNG), "image/png");
		// The content link matches the img src, which lets embedding swap the URL for a base64
		// data URI.
		picture.setContentLink(new URI("http://example.com/pic.png"));
		linked.getLinkedResources().addItem(picture);
		options = new HtmlSaveOptions();
		options.setEmbedResources(true);
		assertTrue(new String(save(linked, options), StandardCharsets.UTF_8).contains("<img src=\"data:image/png;base64,"));

		// The handler records the media type of each resource passed to it; the single linked PNG
		// must produce exactly one call.
		List<String> handed = new ArrayList<String>();
		options = new HtmlSaveOptions();
		options.setSaveResourceHandler(new SaveResourceHandler()
		{
			@Override
			public void invoke(AttachmentBase resource, String[] uri)
			{
				handed.add(resource.getContentType().getMediaType());
			}
		});
		save(linked, options);
		assertEquals(List.of("image/png"), handed);
	}
}
