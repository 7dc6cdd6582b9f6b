/*
 * Exercises MailMessage.load on EML text built in memory or written to a temporary file, and
 * checks how headers, address lists, dates, bodies, alternate views, linked resources and
 * attachments are read. Most tests pass a literal string through the local load helper, which
 * turns each character into one byte, so the raw text is exactly the input. The shared EML
 * constant puts a quoted-printable plain view and a base64 HTML view in an alternative part,
 * places that with an inline image in a related part, and nests all of it with one attachment in a
 * mixed part. Other tests cover header folding, encoded words, uuencoded bodies, malformed MIME,
 * load options and failing loads.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.io.Stream;

/**
 * Job 1: reading an e-mail message with MailMessage.load.
 */
class ReadMessageTest
{
	/**
	 * The HTML view's source; EML embeds it as base64 of its UTF-8 bytes, and the cid reference
	 * matches the Content-ID of the inline image part.
	 */
	private static final String HTML = "<html><body><p>Sch\u00f6ne Gr\u00fc\u00dfe</p><img src=\"cid:logo@x\"></body></html>";

	/** mixed( related( alternative(plain QP, html base64), inline image ), attachment ) */
	private static final String EML = "Received: from a.example by b.example; Tue, 10 Jan 2023 10:20:31 +0100\r\n"
			+ "Received: from c.example by a.example; Tue, 10 Jan 2023 10:20:30 +0100\r\n"
			+ "From: =?utf-8?B?SsO2cmcgTcO8bGxlcg==?= <joerg@example.com>\r\n"
			+ "To: Ann <ann@example.com>, bob@example.com\r\n"
			+ "Cc: \"Smith, Carl\" <carl@example.org>\r\n"
			+ "Bcc: dan@example.net\r\n"
			+ "Subject: =?iso-8859-1?Q?Gr=FC=DFe?= aus =?utf-8?B?0JzQvtGB0LrQstCw?=\r\n"
			+ "Date: Tue, 10 Jan 2023 10:20:30 +0100\r\n"
			+ "Message-ID: <abc@example.com>\r\n"
			+ "X-Priority: 1\r\n"
			+ "X-Custom: custom\r\n\tvalue\r\n"
			+ "MIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/mixed; boundary=\"MIX\"\r\n\r\n"
			+ "preamble\r\n--MIX\r\n"
			+ "Content-Type: multipart/related; boundary=\"REL\"; type=\"multipart/alternative\"\r\n\r\n"
			+ "--REL\r\nContent-Type: multipart/alternative; boundary=\"ALT\"\r\n\r\n"
			+ "--ALT\r\nContent-Type: text/plain; charset=iso-8859-1\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
			+ "Sch=F6ne Gr=FC=DFe, with a soft =\r\nbreak.\r\n"
			+ "--ALT\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: base64\r\n\r\n"
			+ Base64.getMimeEncoder().encodeToString(HTML.getBytes(StandardCharsets.UTF_8)) + "\r\n"
			+ "--ALT--\r\n"
			+ "--REL\r\nContent-Type: image/png\r\nContent-ID: <logo@x>\r\nContent-Disposition: inline\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\niVBORw0KGgo=\r\n"
			+ "--REL--\r\n"
			+ "--MIX\r\nContent-Type: text/plain; name=\"=?koi8-r?B?8NLJ18XU?=.txt\"\r\n"
			+ "Content-Disposition: attachment; filename=\"=?koi8-r?B?8NLJ18XU?=.txt\"\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\naGVsbG8gd29ybGQ=\r\n"
			+ "--MIX--\r\nepilogue\r\n";

	private static MailMessage load(String eml)
	{
		// ISO-8859-1 maps every char from 0 to 255 to exactly one byte, so a raw 8-bit character
		// written in a test string reaches the parser unchanged.
		return MailMessage.load(new ByteArrayInputStream(eml.getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static byte[] content(AttachmentBase part) throws Exception
	{
		// Drains the part's decoded content into a byte array, so tests compare bytes after
		// transfer decoding.
		return Stream.toJava(part.getContentStream()).readAllBytes();
	}

	@Test
	void readsHeadersAddressesBodiesAndParts(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("m.eml");
		Files.write(file, EML.getBytes(StandardCharsets.ISO_8859_1));
		MailMessage m = MailMessage.load(file.toString());

		assertEquals("J\u00f6rg M\u00fcller", m.getFrom().getDisplayName());
		assertEquals("joerg@example.com", m.getFrom().getAddress());
		// The To line holds one address with a display name and one bare address, so both entries
		// are counted.
		assertEquals(2, m.getTo().size());
		assertEquals("Ann", m.getTo().get_Item(0).getDisplayName());
		assertEquals("bob@example.com", m.getTo().get_Item(1).getAddress());
		assertEquals("Smith, Carl", m.getCC().get_Item(0).getDisplayName());
		assertEquals("dan@example.net", m.getBcc().get_Item(0).getAddress());
		// encoded words in two charsets, the space between them dropped, plain text kept
		assertEquals("Gr\u00fc\u00dfe aus \u041c\u043e\u0441\u043a\u0432\u0430", m.getSubject());
		// Both sides are epoch milliseconds, so the check compares the instant and not the local
		// clock time.
		assertEquals(OffsetDateTime.parse("2023-01-10T10:20:30+01:00").toInstant().toEpochMilli(), m.getDate().getTime());
		// The +0100 zone as milliseconds: 1 hour × 3600 s × 1000 = 3,600,000.
		assertEquals(3600000.0, m.getTimeZoneOffset());
		// X-Priority 1 maps to High; the test further down shows 5 mapping to Low.
		assertEquals(MailPriority.High, m.getPriority());
		assertEquals("<abc@example.com>", m.getMessageId());

		HeaderCollection headers = m.getHeaders();
		// Header lookup ignores case, and both Received lines are kept under one name.
		assertEquals(2, headers.getValues("received").length);
		// Index 1 is the second Received line in file order.
		assertTrue(headers.getValues("Received")[1].startsWith("from c.example"));
		// The folded X-Custom value is unfolded by removing only the CRLF, so the tab that began
		// the continuation line stays.
		assertEquals("custom\tvalue", headers.get_Item("x-custom"));

		// The quoted-printable soft break "=" at a line end joins "soft " and "break.", and the
		// line end before the next boundary is not part of the body.
		assertEquals("Sch\u00f6ne Gr\u00fc\u00dfe, with a soft break.", m.getBody());
		assertTrue(m.getHtmlBody().contains("<p>Sch\u00f6ne Gr\u00fc\u00dfe</p><img src=\"cid:logo@x\">"), m.getHtmlBody());
		assertTrue(m.isBodyHtml());
		// The plain and HTML parts of the alternative part become two views, in source order.
		assertEquals(2, m.getAlternateViews().size());
		assertEquals("text/plain", m.getAlternateViews().get_Item(0).getContentType().getMediaType());
		assertEquals("text/html", m.getAlternateViews().get_Item(1).getContentType().getMediaType());

		assertEquals(1, m.getLinkedResources().size());
		LinkedResource logo = m.getLinkedResources().get_Item(0);
		// The angle brackets of the Content-ID header are not part of the returned id.
		assertEquals("logo@x", logo.getContentId());
		assertEquals("image/png", logo.getContentType().getMediaType());
		assertArrayEquals(Base64.getDecoder().decode("iVBORw0KGgo="), content(logo));

		assertEquals(1, m.getAttachments().size());
		Attachment attachment = m.getAttachments().get_Item(0);
		// The name comes from an encoded word inside the quoted filename parameter and is decoded
		// with its own charset.
		assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442.txt", attachment.getName());
		assertArrayEquals("hello world".getBytes(StandardCharsets.US_ASCII), content(attachment));
		assertFalse(m.getOriginalIsTnef());

		// the same from a stream
		MailMessage fromStream = MailMessage.load(new ByteArrayInputStream(Files.readAllBytes(file)), new EmlLoadOptions());
		assertEquals(m.getSubject(), fromStream.getSubject());
		assertEquals(1, fromStream.getAttachments().size());
	}

	@Test
	void headerEdgeCases() throws Exception
	{
		// Header names in lower and upper case are matched like their usual spelling; the To line
		// mixes a semicolon separator, an encoded display name and an unclosed angle address.
		MailMessage m = load("from: x@example.com\r\nSUBJECT: folded\r\n  line\r\n"
				+ "To: \"Doe, Jane\" <jane@x.org>; =?utf-8?Q?Ren=C3=A9?= <rene@x.org>, <broken\r\n"
				+ "X-Priority: 5\r\nDate: 15 Mar 2023 12:00 EST\r\n\r\nbody\r\n");
		// unfolding removes the line break only (RFC 5322 2.2.3)
		assertEquals("folded  line", m.getSubject());
		assertEquals("x@example.com", m.getFrom().getAddress());
		assertEquals("Doe, Jane", m.getTo().get_Item(0).getDisplayName());
		assertEquals("Ren\u00e9", m.getTo().get_Item(1).getDisplayName());
		// The unclosed "<broken" entry still counts as a third address.
		assertEquals(3, m.getTo().size());
		assertEquals(MailPriority.Low, m.getPriority());
		// no weekday, no seconds, an obsolete zone name
		assertEquals(OffsetDateTime.parse("2023-03-15T17:00:00Z").toInstant().toEpochMilli(), m.getDate().getTime());

		// a subject in two charsets is written again as UTF-8 without losing characters
		MailMessage mixed = load("From: x@example.com\r\nSubject: =?iso-8859-1?Q?Gr=FC=DFe?= =?koi8-r?B?8NLJ18XU?=\r\n\r\nb\r\n");
		// Adjacent encoded words are joined without the space between them, and each is decoded
		// with its own charset.
		assertEquals("Gr\u00fc\u00dfe\u041f\u0440\u0438\u0432\u0435\u0442", mixed.getSubject());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mixed.save(out, SaveOptions.getDefaultEml());
		// Saving and loading again must give back the same subject.
		assertEquals(mixed.getSubject(), MailMessage.load(new ByteArrayInputStream(out.toByteArray())).getSubject());
	}

	@Test
	void repeatedHeaderInOtherCaseKeepsBothValues()
	{
		MailMessage m = load("From: x@y.z\r\nReceived: from one\r\nreceived: from two\r\n\r\nbody\r\n");
		// Headers that differ only in case are kept as separate values, in order.
		assertArrayEquals(new String[] {"from one", "from two"}, m.getHeaders().getValues("Received"));
	}

	@Test
	void twoUuencodedBlocksInPlainBody() throws Exception
	{
		// Each begin/end block after the plain text becomes its own attachment, named by its begin
		// line.
		MailMessage m = load("From: x@y.z\r\nSubject: uu\r\n\r\nhello\r\n"
				+ "begin 644 a.txt\r\n#86)C\r\n`\r\nend\r\nbegin 644 b.txt\r\n#9&5F\r\n`\r\nend\r\n");
		assertEquals(2, m.getAttachments().size());
		assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), content(m.getAttachments().get_Item(0)));
		assertEquals("b.txt", m.getAttachments().get_Item(1).getName());
		assertArrayEquals("def".getBytes(StandardCharsets.US_ASCII), content(m.getAttachments().get_Item(1)));
	}

	@Test
	void lenientOnMalformedInput()
	{
		// bare LF line ends; an application part named only in Content-Type is an attachment
		MailMessage lf = load("From: x@y.z\nSubject: lf\nContent-Type: multipart/mixed; boundary=b\n\n--b\n"
				+ "Content-Type: text/plain\n\nline1\nline2\n--b\nContent-Type: application/pdf; name=a.pdf\n"
				+ "Content-Transfer-Encoding: base64\n\nJVBERg==\n--b--\n");
		assertEquals("lf", lf.getSubject());
		// With bare LF line ends the body keeps its inner LF and loses the line end before the
		// boundary.
		assertEquals("line1\nline2", lf.getBody());
		assertEquals("a.pdf", lf.getAttachments().get_Item(0).getName());

		// no closing boundary: the parts read so far are kept
		MailMessage open = load("From: x@y.z\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n"
				+ "Content-Type: text/plain\r\n\r\nunterminated\r\n");
		// Trimmed because the body may keep the final line end when no boundary follows it.
		assertEquals("unterminated", open.getBody().trim());

		// an unknown charset falls back, base64 noise is skipped
		assertEquals("Hello", load("From: x@y.z\r\nContent-Type: text/plain; charset=x-unknown\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n!!SGVs*bG8=\r\n").getBody());

		// text without any header line is all body
		MailMessage none = load("no header here\r\nsecond\r\n");
		// A missing Subject reads as an empty string, not null.
		assertEquals("", none.getSubject());
		assertEquals("no header here\r\nsecond", none.getBody());
	}

	@Test
	void loadOptionsAndErrors(@TempDir Path dir) throws Exception
	{
		// With HtmlLoadOptions the input is HTML source, not MIME, and it becomes the HTML body.
		MailMessage html = MailMessage.load(new ByteArrayInputStream(
				"<html><body><p>Hi &amp; bye</p></body></html>".getBytes(StandardCharsets.UTF_8)), new HtmlLoadOptions());
		assertTrue(html.isBodyHtml());
		assertTrue(html.getHtmlBody().contains("<p>Hi &amp; bye</p>"));
		// The plain body is derived from the HTML, with the &amp; entity turned into a literal
		// ampersand.
		assertEquals("Hi & bye", html.getBody().trim());

		// MhtmlLoadOptions reads the same MIME structure and keeps the inline image as a linked
		// resource.
		MailMessage mht = MailMessage.load(new ByteArrayInputStream(EML.getBytes(StandardCharsets.ISO_8859_1)), new MhtmlLoadOptions());
		assertEquals(1, mht.getLinkedResources().size());

		Path file = dir.resolve("m.eml");
		Files.write(file, EML.getBytes(StandardCharsets.ISO_8859_1));
		// Loading EML text with MSG options, a null path and a missing file each fail with a
		// runtime exception.
		assertThrows(RuntimeException.class, () -> MailMessage.load(file.toString(), new MsgLoadOptions()));
		assertThrows(RuntimeException.class, () -> MailMessage.load((String) null));
		assertThrows(RuntimeException.class, () -> MailMessage.load(dir.resolve("missing.eml").toString()));
	}

	@Test
	void htmlLoadOptionsTakeEffect(@TempDir Path dir) throws Exception
	{
		Files.write(dir.resolve("style.css"), "p { color: red; }".getBytes(StandardCharsets.US_ASCII));
		HtmlLoadOptions options = new HtmlLoadOptions();
		// A relative href in the HTML is resolved against this directory, and the stylesheet it
		// names is inlined as a style element.
		options.setPathToResources(dir.toString());
		options.shouldAddPlainTextView(true);
		MailMessage html = MailMessage.load(new ByteArrayInputStream(("<html><head><link rel=\"stylesheet\" href=\"style.css\">"
				+ "</head><body><p>Hi</p></body></html>").getBytes(StandardCharsets.UTF_8)), options);
		assertTrue(html.getHtmlBody().contains("<style type=\"text/css\">p { color: red; }</style>"), html.getHtmlBody());
		// The added plain-text view comes after the HTML view, at index 1.
		assertEquals("text/plain", html.getAlternateViews().get_Item(1).getContentType().getMediaType());
	}

	@Test
	void dispositionDateWithZoneOffsetAndComment()
	{
		MailMessage m = load("From: x@y.z\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n--b\r\n"
				+ "Content-Type: application/octet-stream; name=a.bin\r\n"
				+ "Content-Disposition: attachment; filename=a.bin; creation-date=\"10 Jan 2023 10:20:30 +0500 (PKT)\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAAEC\r\n--b--\r\n");
		// The +0500 offset in the creation-date parameter is applied, and the parenthesised zone
		// comment after it is ignored: 10:20:30+05:00 is 05:20:30Z.
		assertEquals(OffsetDateTime.parse("2023-01-10T10:20:30+05:00").toInstant().toEpochMilli(),
				m.getAttachments().get_Item(0).getContentDisposition().getCreationDate().getTime());
	}

	@Test
	void escapedParenthesisInComment()
	{
		// The comment in parentheses, with its escaped inner parentheses, is skipped entirely, so
		// only the word before the angle address is the display name.
		MailMessage m = load("From: (Team \\(East\\)) Ann <ann@example.com>\r\n\r\nbody\r\n");
		assertEquals("Ann", m.getFrom().getDisplayName());
		assertEquals("ann@example.com", m.getFrom().getAddress());
	}

	@Test
	void strayCharBeforeAngleAddressIsReadLeniently()
	{
		// The stray comma before the angle address is skipped, not treated as an error.
		assertEquals("ann@example.com", load("From: , <ann@example.com>\r\n\r\nbody\r\n").getFrom().getAddress());
	}
}
