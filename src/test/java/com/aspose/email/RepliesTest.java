package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Job 17: ReplyMessageBuilder.buildResponse for MailMessage and MapiMessage.
 */
class RepliesTest
{
	/**
	 * References already holds q0, so a reply must append q1 after it rather than replace it.
	 */
	private static final String ORIGINAL = "From: Alice <alice@example.com>\r\nTo: bob@example.com, ME@example.com\r\n"
			+ "Cc: carol@example.org\r\nSubject: Question\r\nMessage-ID: <q1@example.com>\r\nReferences: <q0@example.com>\r\n"
			+ "Date: Tue, 10 Jan 2023 10:20:30 +0100\r\nContent-Type: text/plain\r\n\r\nWhat time?\r\n";

	private static MailMessage original()
	{
		return MailMessage.load(new ByteArrayInputStream(ORIGINAL.getBytes(StandardCharsets.US_ASCII)));
	}

	private static ReplyMessageBuilder builder(boolean replyAll, int mode, String text)
	{
		ReplyMessageBuilder builder = new ReplyMessageBuilder();
		builder.setReplyAll(replyAll);
		builder.setAdditionMode(mode);
		builder.setResponseText(text);
		builder.setSender(new MailAddress("me@example.com", "Me"));
		return builder;
	}

	@Test
	void replyAllToMailMessage()
	{
		// Mode 0: the reply carries only the response text and no attachments.
		MailMessage reply = builder(true, 0, "At noon").buildResponse(original());
		assertEquals("RE: Question", reply.getSubject());
		assertEquals("me@example.com", reply.getFrom().getAddress());
		// the sender is left out, whatever the case of the address
		assertEquals("Alice <alice@example.com>, bob@example.com", reply.getTo().toString());
		assertEquals("carol@example.org", reply.getCC().toString());
		assertEquals("<q1@example.com>", reply.getHeaders().get_Item("In-Reply-To"));
		// The reply's References is the original's chain followed by the original Message-ID.
		assertEquals("<q0@example.com> <q1@example.com>", reply.getHeaders().get_Item("References"));
		assertEquals("At noon", reply.getBody());
		assertEquals(0, reply.getAttachments().size());

		// Without reply-all, only Alice is addressed and Cc is empty.
		MailMessage toSender = builder(false, 0, "x").buildResponse(original());
		assertEquals(1, toSender.getTo().size());
		assertEquals(0, toSender.getCC().size());
	}

	@Test
	void additionModesOfMailMessage()
	{
		MailMessage attached = builder(false, 1, "See below").buildResponse(original());
		// Mode 1 attaches the original as message/rfc822, named after its subject.
		assertEquals(1, attached.getAttachments().size());
		assertEquals("message/rfc822", attached.getAttachments().get_Item(0).getContentType().getMediaType());
		assertEquals("Question", attached.getAttachments().get_Item(0).getName());

		String quoted = builder(false, 2, "At noon").buildResponse(original()).getBody();
		assertTrue(quoted.startsWith("At noon"), quoted);
		int header = quoted.indexOf("--------------- Original message ---------------");
		int from = quoted.indexOf("From: Alice <alice@example.com>");
		int to = quoted.indexOf("To: bob@example.com, ME@example.com");
		int cc = quoted.indexOf("CC: carol@example.org");
		int subject = quoted.indexOf("Subject: Question");
		int body = quoted.indexOf("What time?");
		// The chained comparisons require the quote header, then From, To, CC and Subject, and
		// then the original body, all after the response at index 0.
		assertTrue(0 < header && header < from && from < to && to < cc && cc < subject && subject < body, quoted);

		// an HTML original: the quote is HTML, addresses escaped, the inline image it shows kept
		MailMessage html = new MailMessage("Alice <alice@example.com>", "bob@example.com", "Hi", null);
		html.setHtmlBody("<html><body><p>Original</p><img src=\"cid:img1\"></body></html>");
		html.isBodyHtml(true);
		LinkedResource image = new LinkedResource(new ByteArrayInputStream(new byte[] { 1, 2 }), "image/png");
		image.setContentId("img1");
		html.getLinkedResources().addItem(image);
		// For an HTML original, the quote is built as HTML. The angle brackets in addresses become
		// entities, and a line ends with <br>.
		MailMessage htmlReply = builder(false, 2, "<p>Answer</p>").buildResponse(html);
		assertTrue(htmlReply.isBodyHtml());
		String text = htmlReply.getHtmlBody();
		assertTrue(text.indexOf("<p>Answer</p>") < text.indexOf("From: Alice &lt;alice@example.com&gt;<br>"), text);
		assertTrue(text.contains("<p>Original</p>"), text);
		// The cid:img1 image is copied into the reply, so the quoted HTML still points at a
		// resource it carries.
		assertEquals(1, htmlReply.getLinkedResources().size());
		assertEquals("img1", htmlReply.getLinkedResources().get_Item(0).getContentId());
	}

	@Test
	void replyToMapiMessage()
	{
		// The recipient string is split at the semicolon into two To recipients.
		MapiMessage mapi = new MapiMessage("alice@example.com", "bob@example.com; me@example.com", "RE: Question", "What time?");
		mapi.getRecipients().add("carol@example.org", "Carol", 2);
		// bob appears a second time, here with type 1. The reply lists him once, so duplicates are
		// merged by address.
		mapi.getRecipients().add("bob@example.com", "Bob again", 1);

		MapiMessage reply = builder(true, 0, "At noon").buildResponse(mapi);
		// an existing prefix is not doubled; the topic is the subject without it
		assertEquals("RE: Question", reply.getSubject());
		assertEquals("Question", reply.getConversationTopic());
		// Three recipients remain: the original sender first, then bob once, then carol. me is
		// dropped because it is the reply's sender.
		assertEquals(3, reply.getRecipients().size());
		assertEquals("alice@example.com", reply.getRecipients().get_Item(0).getEmailAddress());
		assertEquals("bob@example.com", reply.getRecipients().get_Item(1).getEmailAddress());
		assertEquals("carol@example.org", reply.getRecipients().get_Item(2).getEmailAddress());
		// carol keeps type 2, the same type the quote below shows on its CC line.
		assertEquals(2, reply.getRecipients().get_Item(2).getRecipientType());
		assertEquals(8L, reply.getFlags());
		assertTrue(reply.getBody().endsWith("At noon"), reply.getBody());

		// Without reply-all only the sender is addressed, and mode 1 adds the original as the
		// single attachment.
		MapiMessage toSender = builder(false, 1, "x").buildResponse(mapi);
		assertEquals(1, toSender.getRecipients().size());
		assertEquals(1, toSender.getAttachments().size());

		String quoted = builder(false, 2, "At noon").buildResponse(mapi).getBody();
		int response = quoted.indexOf("At noon");
		int from = quoted.indexOf("From: alice@example.com");
		int cc = quoted.indexOf("CC: carol@example.org");
		int body = quoted.indexOf("What time?");
		// The MAPI quote has the same order: response, From, CC, original body.
		assertTrue(0 <= response && response < from && from < cc && cc < body, quoted);
	}
}
