/*
 * Writes a small MIME message, a vCard and a calendar item into a new temporary directory, then
 * reads each one back through the mail library and prints a few fields. The EML is loaded as a
 * MailMessage, turned into a MapiMessage, saved as MSG, loaded again from disk and converted back
 * to MIME, so the printed subjects show the value surviving each step. The vCard becomes a
 * MapiContact, and the calendar item is saved and its text filtered for three properties. All
 * input is built from string literals, so the run needs no arguments.
 */
import com.aspose.email.Attachment;
import com.aspose.email.MailConversionOptions;
import com.aspose.email.MailMessage;
import com.aspose.email.MapiCalendar;
import com.aspose.email.MapiContact;
import com.aspose.email.MapiMessage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

/**
 * Example: a few of the library's public calls, on files that this program writes itself.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// Each run gets its own new directory under the system temp location, and nothing here
		// deletes it.
		Path dir = Files.createTempDirectory("mail-example");

		// An EML message with a text body and one attachment.
		Path eml = dir.resolve("hello.eml");
		// Lines are joined with CRLF as MIME requires, and the trailing empty string ends the
		// closing boundary line with CRLF; the body has one text part and one base64 part named
		// report.csv.
		Files.write(eml, String.join("\r\n",
				"From: Alice <alice@example.com>",
				"To: Bob <bob@example.com>",
				"Subject: Quarterly report",
				"MIME-Version: 1.0",
				"Content-Type: multipart/mixed; boundary=\"b1\"",
				"",
				"--b1",
				"Content-Type: text/plain; charset=utf-8",
				"",
				"Hello Bob, the report is attached.",
				"--b1",
				"Content-Type: text/csv; name=\"report.csv\"",
				"Content-Disposition: attachment; filename=\"report.csv\"",
				"Content-Transfer-Encoding: base64",
				"",
				"cXVhcnRlcixzYWxlcwpRMSwxMDAK",
				"--b1--",
				"").getBytes(StandardCharsets.US_ASCII));

		MailMessage mail = MailMessage.load(eml.toString());
		System.out.println("EML subject: " + mail.getSubject());
		// Prints one line per attachment the loaded message reports, by name.
		for (Attachment attachment : mail.getAttachments())
		{
			System.out.println("EML attachment: " + attachment.getName());
		}

		// The same message as Outlook MSG, and back.
		Path msg = dir.resolve("hello.msg");
		MapiMessage mapi = MapiMessage.fromMailMessage(mail);
		mapi.save(msg.toString());
		// Reading the saved file back, rather than reusing mapi, shows what the MSG file itself
		// holds.
		MapiMessage loaded = MapiMessage.fromFile(msg.toString());
		System.out.println("MSG subject: " + loaded.getSubject() + ", attachments: " + loaded.getAttachments().size());
		MailMessage back = loaded.toMailMessage(new MailConversionOptions());
		System.out.println("Back to MIME: " + back.getSubject() + ", from " + back.getFrom().getAddress());

		// A vCard read into a contact.
		Path vcf = dir.resolve("carol.vcf");
		Files.write(vcf, String.join("\r\n",
				"BEGIN:VCARD", "VERSION:3.0", "N:Smith;Carol;;;", "FN:Carol Smith",
				"EMAIL;TYPE=INTERNET:carol@example.com", "TEL;TYPE=WORK:+1 555 0100", "END:VCARD", "")
				.getBytes(StandardCharsets.UTF_8));
		MapiContact contact = MapiContact.fromVCard(vcf.toString());
		System.out.println("Contact: " + contact.getNameInfo().getDisplayName() + " <"
				+ contact.getElectronicAddresses().getEmail1().getEmailAddress() + ">");

		// A calendar item saved as iCalendar.
		Path ics = dir.resolve("meeting.ics");
		Date start = new Date(1767261600000L);
		// The end is the start plus 3,600,000 ms, that is one hour later.
		MapiCalendar calendar = new MapiCalendar("Room 1", "Planning", "Plan the quarter", start,
				new Date(start.getTime() + 3600000L));
		calendar.save(ics.toString(), 0);
		for (String line : Files.readAllLines(ics, StandardCharsets.UTF_8))
		{
			// Folded continuation lines start with a space, so they never match and are not
			// printed.
			if (line.startsWith("SUMMARY") || line.startsWith("LOCATION") || line.startsWith("DTSTART"))
			{
				System.out.println("ICS " + line);
			}
		}
	}
}
