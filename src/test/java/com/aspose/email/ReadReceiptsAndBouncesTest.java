/*
 * Builds delivery-status and disposition-notification mail from raw header text and checks what
 * the library derives from it. load and eml use ISO-8859-1, so each character maps to exactly one
 * byte in both directions. part wraps a given second part into a multipart/report with boundary
 * r1, between a text part and a text/rfc822-headers part. report fills that part with a
 * Reporting-MTA block, a blank line and the per-recipient fields. assertResult compares all five
 * fields of a BounceResult in one call.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Job 6: read receipts (RFC 8098) made from a message, and bounces found in delivery-status
 * reports (RFC 3464).
 */
class ReadReceiptsAndBouncesTest
{
	private static MailMessage load(String eml)
	{
		return MailMessage.load(new ByteArrayInputStream(eml.getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static String eml(MailMessage message)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.save(out, SaveOptions.getDefaultEml());
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** A multipart/report with the given delivery-status part (its headers and content). */
	private static MailMessage part(String part)
	{
		// The delivery-status part is placed second, between the human-readable text and the
		// returned headers.
		return load("From: MAILER-DAEMON@mx.example.com\r\nTo: alice@example.com\r\nSubject: Delivery Status Notification\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: multipart/report; report-type=delivery-status; boundary=\"r1\"\r\n\r\n"
				+ "--r1\r\nContent-Type: text/plain\r\n\r\nThis is the mail system.\r\n"
				+ "--r1\r\n" + part + "\r\n"
				+ "--r1\r\nContent-Type: text/rfc822-headers\r\n\r\nFrom: alice@example.com\r\nSubject: hi\r\n\r\n--r1--\r\n");
	}

	private static MailMessage report(String fields)
	{
		// The blank line after Reporting-MTA ends the per-message block. Every field that follows
		// is per-recipient, and further blank lines start another recipient.
		return part("Content-Type: message/delivery-status\r\n\r\nReporting-MTA: dns; mx.example.com\r\n\r\n" + fields);
	}

	private static void assertResult(BounceResult result, boolean bounced, int action, String recipient, String status,
			String reason)
	{
		assertEquals(bounced, result.isBounced());
		assertEquals(action, result.getAction());
		assertEquals(recipient, result.getRecipient());
		assertEquals(status, result.getStatus());
		assertEquals(reason, result.getReason());
	}

	@Test
	void readReceiptIsDispositionNotification()
	{
		MailMessage original = load("From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Lunch\r\n"
				+ "Message-ID: <m1@example.com>\r\nDisposition-Notification-To: Alice <alice@example.com>\r\n\r\nNoon?\r\n");
		// The receipt is saved and loaded again, so the assertions see the wire form and not only
		// the object in memory.
		String saved = eml(original.createReadReceipt("bob@example.com", null));
		MailMessage receipt = load(saved);
		assertEquals("Read: Lunch", receipt.getSubject());
		assertEquals("bob@example.com", receipt.getFrom().getAddress());
		// The receipt goes to the address in Disposition-Notification-To, without its display
		// name.
		assertEquals("alice@example.com", receipt.getTo().get_Item(0).getAddress());
		String type = receipt.getHeaders().get_Item("Content-Type");
		assertTrue(type.startsWith("multipart/report;") && type.contains("disposition-notification"), type);
		assertTrue(receipt.getBody().contains("sent to bob@example.com was displayed"), receipt.getBody());
		assertEquals("message/disposition-notification", receipt.getAttachments().get_Item(0).getContentType().getMediaType());
		// The notification fields carry the reader's address, the original Message-ID and a
		// manually sent "displayed" disposition.
		assertTrue(saved.contains("\r\n\r\nFinal-Recipient: rfc822;bob@example.com\r\nOriginal-Message-ID: <m1@example.com>\r\n"
				+ "Disposition: manual-action/MDN-sent-manually; displayed\r\n"), saved);

		// Given text replaces the generated "was displayed" body.
		assertEquals("I have read it.", original.createReadReceipt("bob@example.com", "I have read it.").getBody().trim());
		// An empty reader address is rejected with the same exception type as null.
		assertThrows(ArgumentNullException.class, () -> original.createReadReceipt("", "text"));
	}

	@Test
	void failedDelayedAndDeliveredReports()
	{
		// The Diagnostic-Code is folded onto a second line. The expected reason joins the lines
		// with a single space and drops the "smtp; " type prefix.
		MailMessage failed = report("Final-Recipient: rfc822; nobody@example.org\r\nAction: failed\r\nStatus: 5.1.1\r\n"
				+ "Diagnostic-Code: smtp; 550 5.1.1 <nobody@example.org>:\r\n    Recipient address rejected\r\n");
		assertResult(failed.checkBounced(), true, DSNAction.Failed, "nobody@example.org", "5.1.1",
				"550 5.1.1 <nobody@example.org>: Recipient address rejected");
		assertResult(report("Final-Recipient: rfc822; slow@example.org\r\nAction: delayed\r\nStatus: 4.4.1\r\n").checkBounced(),
				false, DSNAction.Delayed, "slow@example.org", "4.4.1", null);
		// Both the recipient and the status come from Final-Recipient, not from the differently
		// cased Original-Recipient. The action name is matched regardless of case.
		assertResult(report("Original-Recipient: rfc822;Ok@Example.org\r\nFinal-Recipient: RFC822; ok@example.org\r\n"
				+ "Action: Delivered\r\nStatus: 2.0.0\r\n").checkBounced(), false, DSNAction.Delivered, "ok@example.org", "2.0.0", null);
		// one recipient relayed, another failed: the failed one is the result
		assertResult(report("Final-Recipient: rfc822; ok@example.org\r\nAction: relayed\r\nStatus: 2.0.0\r\n\r\n"
				+ "Final-Recipient: rfc822; bad@example.org\r\nAction: failed\r\nStatus: 5.2.2\r\n").checkBounced(),
				true, DSNAction.Failed, "bad@example.org", "5.2.2", null);
		// no action: a permanent (5.x.x) status is a bounce
		assertResult(report("Final-Recipient: rfc822; bad@example.org\r\nStatus: 5.7.1\r\n").checkBounced(), true,
				DSNAction.None, "bad@example.org", "5.7.1", null);
		// the report part in base64
		String fields = "Reporting-MTA: dns; mx.example.com\r\n\r\nFinal-Recipient: rfc822; x@example.org\r\nAction: failed\r\nStatus: 5.0.0\r\n";
		// The same fields are sent base64-encoded with a MIME encoder. They must be decoded before
		// they are parsed, and then give the same kind of result as plain text.
		assertResult(part("Content-Type: message/delivery-status\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(fields.getBytes(StandardCharsets.US_ASCII)) + "\r\n")
				.checkBounced(), true, DSNAction.Failed, "x@example.org", "5.0.0", null);
	}

	@Test
	void bouncesWithoutReportAndOrdinaryMail()
	{
		MailMessage text = load("From: MAILER-DAEMON@mx.example.com\r\nTo: alice@example.com\r\n"
				+ "Subject: Undelivered Mail Returned to Sender\r\n\r\nYour message could not be delivered.\r\n\r\n"
				+ "<nobody@example.org>: host said: 550 5.1.1 unknown user\r\n");
		// Without a report part, the recipient comes from the angle brackets in the text and the
		// status from the 5.1.1 found beside it.
		assertResult(text.checkBounced(), true, DSNAction.Failed, "nobody@example.org", "5.1.1", null);
		MailMessage ordinary = load("From: bob@example.com\r\nTo: alice@example.com\r\nSubject: Lunch\r\n\r\nAt 5.1.1?\r\n");
		// A status-like number in ordinary mail does not make a bounce. Every field stays empty.
		assertResult(ordinary.checkBounced(), false, DSNAction.None, null, null, null);
	}

	@Test
	void outlookMessagesBounce()
	{
		// Converting the report to a MapiMessage keeps enough of it to give the same bounce
		// result.
		MapiMessage failed = MapiMessage.fromMailMessage(report("Final-Recipient: rfc822; nobody@example.org\r\n"
				+ "Action: failed\r\nStatus: 5.1.1\r\n"));
		assertResult(failed.checkBounced(), true, DSNAction.Failed, "nobody@example.org", "5.1.1", null);

		MapiMessage ndr = new MapiMessage("carol@example.com", "alice@example.com", "Re: hi", "Thanks.");
		assertFalse(ndr.checkBounced().isBounced());
		ndr.setMessageClass("REPORT.IPM.Note.NDR");
		// The NDR message class alone marks the message as a failed bounce, with no recipient,
		// status or reason.
		assertResult(ndr.checkBounced(), true, DSNAction.Failed, null, null, null);
		assertNull(new MapiMessage("a@example.com", "b@example.com", "Hi", "Hello").checkBounced().getRecipient());
	}
}
