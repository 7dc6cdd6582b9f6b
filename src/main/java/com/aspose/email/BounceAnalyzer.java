/*
 * Decides whether a mail message reports a failed delivery. analyze first looks for a
 * message/delivery-status part, among the attachments and then among the alternate views, and
 * hands its text to fromReport, which parses the RFC 3464 recipient blocks. Without such a part it
 * guesses from the sender and the subject. In that case the status is the first status code found
 * in the body, and the recipient is the first body address other than the sender.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.io.MemoryStream;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds out whether a message reports a failed delivery: from its delivery-status part (RFC 3464),
 * or, for reports without one, from the sender and subject that delivery systems use.
 */
class BounceAnalyzer
{
	private static final Pattern ADDRESS = Pattern.compile("[\\w.+'-]+@[\\w-]+(\\.[\\w-]+)+");
	private static final Pattern STATUS = Pattern.compile("\\b([245]\\.\\d{1,3}\\.\\d{1,3})\\b");

	BounceResult analyze(MailMessage message)
	{
		String report = findReport(message);
		if (report != null)
		{
			return fromReport(report);
		}
		// Lower-cased so it can be compared with the body addresses in the loop below.
		String from = message.getFrom() == null ? "" : message.getFrom().getAddress().toLowerCase(Locale.ROOT);
		String subject = message.getSubject().toLowerCase(Locale.ROOT);
		boolean daemon = from.startsWith("mailer-daemon") || from.startsWith("postmaster");
		boolean failureSubject = subject.contains("undeliver") || subject.contains("delivery status notification")
				|| subject.contains("failure notice") || subject.contains("returned mail")
				|| subject.contains("delivery failure") || subject.contains("mail delivery failed");
		// Counts as a bounce only in two cases: a mailer-daemon or postmaster sender with a
		// failure subject or an empty subject, or a failure subject that also contains "fail".
		// Anything else is reported as not bounced.
		if (!(daemon && (failureSubject || subject.length() == 0)) && !(failureSubject && subject.contains("fail")))
		{
			return new BounceResult(false, DSNAction.None, null, null, null);
		}
		String body = message.getBody() == null ? "" : message.getBody();
		Matcher status = STATUS.matcher(body);
		String recipient = null;
		Matcher address = ADDRESS.matcher(body);
		// Skips the sender's own address, so a bounce that quotes its mailer-daemon address is not
		// taken as the recipient. The recipient stays null when no other address appears.
		while (address.find())
		{
			if (!address.group().toLowerCase(Locale.ROOT).equals(from))
			{
				recipient = address.group();
				break;
			}
		}
		// The status is the first whole word shaped like 5.1.1 that starts with 2, 4 or 5.
		return new BounceResult(true, DSNAction.Failed, recipient, status.find() ? status.group(1) : null, null);
	}

	// the text of the message/delivery-status part, or null
	private static String findReport(MailMessage message)
	{
		for (Attachment attachment : message.getAttachments())
		{
			if (isReport(attachment.getContentType()))
			{
				return readText(attachment);
			}
		}
		for (AlternateView view : message.getAlternateViews())
		{
			if (isReport(view.getContentType()))
			{
				return readText(view);
			}
		}
		return null;
	}

	private static boolean isReport(ContentType contentType)
	{
		return contentType != null && "message/delivery-status".equalsIgnoreCase(contentType.getMediaType());
	}

	private static String readText(AttachmentBase part)
	{
		MemoryStream stream = new MemoryStream();
		part.writeContentTo(stream);
		// ISO-8859-1 maps each byte to one character, so any content decodes without error.
		return new String(stream.toArray(), StandardCharsets.ISO_8859_1);
	}

	// reads the recipient blocks (RFC 3464, 2.3): the first failed one, else the first with an action or status
	private static BounceResult fromReport(String report)
	{
		BounceResult first = null;
		String recipient = null;
		String action = null;
		String status = null;
		String reason = null;
		// The appended newline guarantees a blank line at the end, which closes the last block
		// like the others. The limit of -1 keeps trailing empty strings.
		String[] lines = (report.replace("\r\n", "\n") + "\n").split("\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			// Unfolds continuation lines that begin with a space or tab into the field, joined by
			// one space.
			while (i + 1 < lines.length && lines[i + 1].length() > 0
					&& (lines[i + 1].charAt(0) == ' ' || lines[i + 1].charAt(0) == '\t'))
			{
				line += " " + lines[++i].trim();
			}
			int colon = line.indexOf(':');
			if (line.trim().length() == 0)
			{
				if (action != null || status != null)
				{
					int code = toAction(action);
					// The action wins over the status. For example, "Action: delayed" with status
					// 5.0.0 is not a bounce, while a block with no recognized action and status
					// 5.1.1 is one.
					boolean bounced = code == DSNAction.Failed || (code == DSNAction.None && status != null && status.startsWith("5"));
					BounceResult result = new BounceResult(bounced, code, recipient, status, reason);
					if (bounced)
					{
						return result;
					}
					// Keeps the first block that did not fail, to return at the end when no block
					// failed.
					first = first == null ? result : first;
				}
				recipient = action = status = reason = null;
				continue;
			}
			if (colon <= 0)
			{
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			String value = line.substring(colon + 1).trim();
			// Final-Recipient always sets the recipient, and Original-Recipient sets it only while
			// none is set. The address type before ';', such as "rfc822", is dropped.
			if ("final-recipient".equals(name) || ("original-recipient".equals(name) && recipient == null))
			{
				int semicolon = value.indexOf(';');
				recipient = StringUtil.trim(semicolon >= 0 ? value.substring(semicolon + 1) : value);
			}
			else if ("action".equals(name))
			{
				action = value.toLowerCase(Locale.ROOT);
			}
			else if ("status".equals(name))
			{
				status = value;
			}
			else if ("diagnostic-code".equals(name))
			{
				int semicolon = value.indexOf(';');
				reason = StringUtil.trim(semicolon >= 0 ? value.substring(semicolon + 1) : value);
			}
		}
		return first != null ? first : new BounceResult(false, DSNAction.None, null, null, null);
	}

	/**
	 * A missing or unknown action maps to None.
	 */
	private static int toAction(String action)
	{
		if (action == null)
		{
			return DSNAction.None;
		}
		switch (action)
		{
			case "failed":
				return DSNAction.Failed;
			case "delayed":
				return DSNAction.Delayed;
			case "delivered":
				return DSNAction.Delivered;
			case "expanded":
				return DSNAction.Expanded;
			case "relayed":
				return DSNAction.Relayed;
			default:
				return DSNAction.None;
		}
	}
}
