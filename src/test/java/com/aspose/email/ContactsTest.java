/*
 * Reads vCards of versions 2.1, 3.0 and 4.0 into a MapiContact and checks its fields through the
 * name, professional, telephone, address, event and photo property sets. It then writes the
 * contact back out as vCard text or MSG data and reads it again. The private helpers carry most
 * tests: read parses a string as UTF-8, write saves to memory with a chosen version, summary
 * flattens the fields of the first test into one pipe-joined line, and named finds a named MSG
 * property by its long id. Each test builds its own input, so the tests share no state beyond the
 * decoded GIF constant.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FileNotFoundException;
import com.aspose.email.system.exceptions.NotSupportedException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 10: a vCard read into a MapiContact, its property sets, and the contact saved as vCard and MSG.
 */
class ContactsTest
{
	/** A 1x1 GIF; its base64 text ends with "==". */
	private static final String GIF64 = "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==";
	/**
	 * Decoded once here so that every photo assertion compares raw bytes, not base64 text, which
	 * may be folded or encoded differently when written.
	 */
	private static final byte[] GIF = Base64.getDecoder().decode(GIF64);

	private static MapiContact read(String vcf)
	{
		// Encodes and decodes with UTF-8 on both sides, so non-ASCII text in a test string reaches
		// the parser as the same characters when a value carries no CHARSET parameter of its own.
		return MapiContact.fromVCard(new ByteArrayInputStream(vcf.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	/**
	 * Saves into memory rather than a file. The version is the int given to setVersion; the
	 * versions test shows 0, 1 and 2 giving 2.1, 3.0 and 4.0 text. The written bytes are read back
	 * as UTF-8.
	 */
	private static String write(MapiContact contact, int version)
	{
		VCardSaveOptions options = new VCardSaveOptions();
		options.setVersion(version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		contact.save(out, options);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Formats in the JVM's default time zone, so a date stored as local midnight or local noon
	 * gives back the calendar day it was set for.
	 */
	private static String day(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Joins sixteen fields in a fixed order, from display name through work postal code and
	 * birthday, so one string comparison shows every mismatch at once. The birthday must be set,
	 * because day formats it directly.
	 */
	private static String summary(MapiContact c)
	{
		MapiContactNamePropertySet n = c.getNameInfo();
		MapiContactProfessionalPropertySet p = c.getProfessionalInfo();
		MapiContactTelephonePropertySet t = c.getTelephones();
		MapiContactPhysicalAddress w = c.getPhysicalAddresses().getWorkAddress();
		return String.join("|", n.getDisplayName(), n.getSurname(), n.getGivenName(), n.getGeneration(),
			p.getCompanyName(), p.getDepartmentName(), p.getTitle(), c.getElectronicAddresses().getEmail1().getEmailAddress(),
			c.getElectronicAddresses().getEmail2().getEmailAddress(), t.getBusinessTelephoneNumber(),
			t.getHomeTelephoneNumber(), t.getMobileTelephoneNumber(), w.getStreet(), w.getCity(), w.getPostalCode(),
			day(c.getEvents().getBirthday()));
	}

	/**
	 * Scans the named properties in collection order and returns the first whose descriptor is a
	 * PidLidPropertyDescriptor with that long id, or null when none matches.
	 */
	private static MapiProperty named(MapiMessage msg, long lid)
	{
		for (MapiProperty p : msg.getNamedProperties().getValues())
		{
			if (p.getDescriptor() instanceof PidLidPropertyDescriptor && ((PidLidPropertyDescriptor) p.getDescriptor()).getLongId() == lid)
			{
				return p;
			}
		}
		return null;
	}

	@Test
	void readVCardAndSaveAsVCardAndMsg(@TempDir Path dir) throws Exception
	{
		// N lists family name, given name, additional names, prefix and suffix, so the summary
		// expects surname Doe, given name John and generation Jr. ORG splits into company and
		// department. ADR splits into post office box, extended address, street, city, region,
		// postal code and country.
		String vcf = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;John;Q.;Dr.;Jr.\r\nFN:John Doe\r\n"
			+ "ORG:Acme;Sales\r\nTITLE:Manager\r\n"
			+ "TEL;TYPE=WORK,VOICE:+1 555 0100\r\nTEL;TYPE=HOME:+1 555 0101\r\nTEL;TYPE=CELL:+1 555 0102\r\n"
			+ "EMAIL;TYPE=INTERNET,PREF:john@example.com\r\nEMAIL;TYPE=INTERNET:jd@example.org\r\n"
			+ "ADR;TYPE=WORK:;;1 Main St;Springfield;IL;62701;USA\r\nBDAY:1980-05-17\r\n"
			+ "PHOTO;ENCODING=b;TYPE=GIF:" + GIF64 + "\r\nEND:VCARD\r\n";
		Path in = dir.resolve("in.vcf");
		// The text is plain ASCII, and fromVCard reads it from the path with no charset given.
		Files.write(in, vcf.getBytes(StandardCharsets.US_ASCII));
		MapiContact contact = MapiContact.fromVCard(in.toString());

		String expected = "John Doe|Doe|John|Jr.|Acme|Sales|Manager|john@example.com|jd@example.org"
			+ "|+1 555 0100|+1 555 0101|+1 555 0102|1 Main St|Springfield|62701|1980-05-17";
		assertEquals(expected, summary(contact));
		assertArrayEquals(GIF, contact.getPhoto().getData());

		// vCard file, read back
		Path vcard = dir.resolve("out.vcf");
		VCardSaveOptions options = new VCardSaveOptions();
		options.setVersion(VCardVersion.VCard30);
		contact.save(vcard.toString(), options);
		String text = new String(Files.readAllBytes(vcard), StandardCharsets.UTF_8);
		// The saved 3.0 text must begin and end exactly with CRLF-terminated BEGIN, VERSION and
		// END lines; the message argument prints the whole text on failure.
		assertTrue(text.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\n") && text.endsWith("END:VCARD\r\n"), text);
		MapiContact back = MapiContact.fromVCard(vcard.toString());
		assertEquals(expected, summary(back));
		assertArrayEquals(GIF, back.getPhoto().getData());

		// MSG file, read as a MapiMessage
		Path msgFile = dir.resolve("out.msg");
		// The int 2 selects MSG output here. The file is opened as a generic MapiMessage so raw
		// MAPI properties can be checked, and toMapiMessageItem must still turn it back into a
		// contact.
		contact.save(msgFile.toString(), 2);
		MapiMessage msg = MapiMessage.fromFile(msgFile.toString());
		assertEquals("IPM.Contact", msg.getMessageClass());
		assertTrue(msg.toMapiMessageItem() instanceof MapiContact);
		assertEquals("John Doe", msg.getSubject());
		// Tags are looked up by full value: the upper 16 bits are the property id and the lower 16
		// bits the type, such as 001F for a Unicode string, 0040 for a time and 000B for a
		// boolean.
		MapiPropertyCollection props = msg.getProperties();
		assertEquals("John Doe", props.get_Item(0x3001001FL).getString()); // PR_DISPLAY_NAME
		assertEquals("John", props.get_Item(0x3A06001FL).getString()); // PR_GIVEN_NAME
		assertEquals("Acme", props.get_Item(0x3A16001FL).getString()); // PR_COMPANY_NAME
		assertEquals("+1 555 0100", props.get_Item(0x3A08001FL).getString()); // PR_BUSINESS_TELEPHONE_NUMBER
		assertEquals("+1 555 0102", props.get_Item(0x3A1C001FL).getString()); // PR_MOBILE_TELEPHONE_NUMBER
		// PR_BIRTHDAY holds the local midnight of the day, in UTC
		assertEquals("1980-05-17", day(com.aspose.email.system.DateTime.toJava(props.get_Item(0x3A420040L).getDateTimeValue())));
		// Contact fields such as e-mail and address lines are named properties, so they are
		// matched by long id through named rather than by tag.
		assertEquals("john@example.com", named(msg, 0x8083L).getString()); // PidLidEmail1EmailAddress
		assertEquals("Springfield", named(msg, 0x8046L).getString()); // PidLidWorkAddressCity
		assertTrue(named(msg, 0x8015L).getBoolean()); // PidLidHasPicture
		// The photo is stored as the first attachment, flagged as the contact photo, and its data
		// must equal the decoded GIF.
		MapiAttachment picture = msg.getAttachments().get_Item(0);
		assertTrue(picture.getProperties().get_Item(0x7FFF000BL).getBoolean()); // PidTagAttachmentContactPhoto
		assertArrayEquals(GIF, picture.getBinaryData());
	}

	@Test
	void vCard21QuotedPrintableWithCharsetAndSoftLineBreaks()
	{
		// bytes as a 2.1 writer sends them: UTF-8 and ISO-8859-1 values, a soft break inside the note
		String vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\n"
			+ "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:M=C3=BCller;J=C3=BCrgen\r\n"
			+ "FN;CHARSET=ISO-8859-1;ENCODING=QUOTED-PRINTABLE:J=FCrgen M=FCller\r\n"
			+ "NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:First line=0D=0ASecond =\r\nline, one=3D1\r\n"
			+ "ADR;WORK;ENCODING=QUOTED-PRINTABLE:;;Stra=C3=9Fe 1;Berlin;;10115;Germany\r\nEND:VCARD\r\n";
		MapiContact contact = read(vcf);
		// Each value is decoded with its own CHARSET: the two bytes C3 BC are UTF-8 for ü, while
		// the single byte FC is ü in ISO-8859-1.
		assertEquals("Müller|Jürgen", contact.getNameInfo().getSurname() + "|" + contact.getNameInfo().getGivenName());
		assertEquals("Jürgen Müller", contact.getNameInfo().getDisplayName());
		// The sequence =0D=0A decodes to CRLF, the soft break '=' at the line end joins "Second "
		// and "line" with the space kept, and =3D gives an equals sign.
		assertEquals("First line\r\nSecond line, one=1", contact.getPersonalInfo().getNotes());
		// ADR names no charset, so its UTF-8 bytes C3 9F must be decoded as ß through the charset
		// passed to the parser.
		assertEquals("Straße 1", contact.getPhysicalAddresses().getWorkAddress().getStreet());

		// written: multi-line text as quoted-printable with its charset and soft breaks, other text in 8 bits with it
		String text = write(contact, VCardVersion.VCard21);
		// The note holds a line break, so it is written as quoted-printable: spaces become =20,
		// the break becomes =0D=0A, and the charset is written in lower case.
		assertTrue(text.contains("\r\nNOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=utf-8:First=20line=0D=0ASecond"), text);
		assertTrue(text.contains("=\r\n"), text);
		// FN has no line break, so it is written as raw 8-bit text with only a CHARSET parameter.
		assertTrue(text.contains("\r\nFN;CHARSET=utf-8:Jürgen Müller\r\n"), text);
		for (String line : text.split("\r\n"))
		{
			// No written line may exceed 76 characters, the quoted-printable limit that the soft
			// breaks checked above keep to.
			assertTrue(line.length() <= 76, line);
		}
		// Read back without a charset argument, so the CHARSET parameters written into the text
		// must be enough to restore the umlauts.
		MapiContact back = MapiContact.fromVCard(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		assertEquals("Jürgen Müller", back.getNameInfo().getDisplayName());
		assertEquals("First line\r\nSecond line, one=1", back.getPersonalInfo().getNotes());
		assertEquals("Straße 1", back.getPhysicalAddresses().getWorkAddress().getStreet());
	}

	@Test
	void foldedLinesAndInlinePhotos()
	{
		// 3.0: a name folded with a space, a note folded with a tab, a base64 photo folded mid-value
		String v30 = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Anna Maria\r\n  Smith\r\nN:Smith;Anna;;;\r\n"
			+ "NOTE:one long\r\n\tnote\r\nPHOTO;ENCODING=b;TYPE=GIF:" + GIF64.substring(0, 30) + "\r\n " + GIF64.substring(30)
			+ "\r\nEND:VCARD\r\n";
		MapiContact c30 = read(v30);
		assertEquals("Anna Maria Smith", c30.getNameInfo().getDisplayName());
		assertEquals("one longnote", c30.getPersonalInfo().getNotes());
		assertArrayEquals(GIF, c30.getPhoto().getData());

		// 4.0: a data: URI photo
		MapiContact c40 = read("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Bo\r\nPHOTO:data:image/gif;base64," + GIF64 + "\r\nEND:VCARD\r\n");
		assertArrayEquals(GIF, c40.getPhoto().getData());

		// 2.1: a base64 block on indented lines ending in '=' and a blank line; the next lines stay lines
		MapiContact c21 = read("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Cy\r\nPHOTO;GIF;ENCODING=BASE64:\r\n    " + GIF64.substring(0, 40)
			+ "\r\n    " + GIF64.substring(40) + "\r\n\r\nEMAIL;INTERNET:cy@example.com\r\nEND:VCARD\r\n");
		assertArrayEquals(GIF, c21.getPhoto().getData());
		assertEquals("cy@example.com", c21.getElectronicAddresses().getEmail1().getEmailAddress());

		// a photo with text that is no base64 gives no photo
		assertNull(read("BEGIN:VCARD\r\nVERSION:3.0\r\nPHOTO;ENCODING=b:@@not base64@@\r\nEND:VCARD\r\n").getPhoto());

		// long lines are folded at 75 characters when written and unfold to the same value
		MapiContact written = new MapiContact("Long Note", "long@example.com");
		// Forty words joined by spaces give 199 characters, well past one 75-character line, so
		// the writer must fold the note.
		written.getPersonalInfo().setNotes("word ".repeat(40).trim());
		written.setPhoto(new MapiContactPhoto(GIF, 1));
		String text = write(written, VCardVersion.VCard40);
		assertTrue(text.contains("\r\n "), text);
		for (String line : text.split("\r\n"))
		{
			// Folded lines stay within 75 characters, and reading the text again must unfold the
			// note and the photo to their original values.
			assertTrue(line.length() <= 75, line);
		}
		assertEquals("word ".repeat(40).trim(), read(text).getPersonalInfo().getNotes());
		assertArrayEquals(GIF, read(text).getPhoto().getData());
	}

	@Test
	void escapedCommaSemicolonAndBackslash()
	{
		// After Java escapes, the vCard text holds O\,Brien, Sean\;Pat and R\\D, which the parser
		// must turn into O,Brien, Sean;Pat and R\D. A \n inside the street and the note must
		// become CRLF.
		String vcf = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:O\\,Brien;Sean\\;Pat;;;\r\nFN:Sean O'Brien\r\n"
			+ "ORG:Smith\\, Jones;R\\\\D\r\nADR;TYPE=HOME:;;12 Main St\\nSuite 5;Cork\\, City;;T12;Ireland\r\n"
			+ "NOTE:a\\,b\\;c\\nd\r\nEND:VCARD\r\n";
		MapiContact contact = read(vcf);
		assertEquals("O,Brien", contact.getNameInfo().getSurname());
		assertEquals("Sean;Pat", contact.getNameInfo().getGivenName());
		assertEquals("Smith, Jones", contact.getProfessionalInfo().getCompanyName());
		assertEquals("R\\D", contact.getProfessionalInfo().getDepartmentName());
		MapiContactPhysicalAddress home = contact.getPhysicalAddresses().getHomeAddress();
		assertEquals("12 Main St\r\nSuite 5", home.getStreet());
		assertEquals("Cork, City", home.getCity());
		assertEquals("a,b;c\r\nd", contact.getPersonalInfo().getNotes());

		// structured values are written escaped and read back whole
		String text = write(contact, VCardVersion.VCard30);
		// The N line is written with the same escapes it was read with, so the semicolon inside
		// the given name does not split it into another component.
		assertTrue(text.contains("\r\nN:O\\,Brien;Sean\\;Pat;;;\r\n"), text);
		MapiContact back = read(text);
		assertEquals("Sean;Pat", back.getNameInfo().getGivenName());
		MapiContactPhysicalAddress backHome = back.getPhysicalAddresses().getHomeAddress();
		assertEquals("12 Main St\r\nSuite 5|Cork, City", backHome.getStreet() + "|" + backHome.getCity());
		assertEquals("a,b;c\r\nd", back.getPersonalInfo().getNotes());
	}

	@Test
	void versionWrittenAndSaveOptions()
	{
		MapiContact contact = new MapiContact("Ann Lee", "ann@example.com", "Lee Ltd");
		contact.getProfessionalInfo().setManagerName("Boss");
		String[] versions = {"2.1", "3.0", "4.0"};
		// The loop index is the version value: 0, 1 and 2 must write VERSION:2.1, 3.0 and 4.0,
		// each exactly once, and must keep the manager as an X-MS-MANAGER extension line.
		for (int v = 0; v < versions.length; v++)
		{
			String text = write(contact, v);
			assertTrue(text.startsWith("BEGIN:VCARD\r\nVERSION:" + versions[v] + "\r\n"), text);
			assertEquals(text.indexOf("VERSION:"), text.lastIndexOf("VERSION:"), text);
			assertTrue(text.contains("\r\nX-MS-MANAGER:Boss\r\n"), text);
			assertEquals("ann@example.com", read(text).getElectronicAddresses().getEmail1().getEmailAddress());
		}
		VCardSaveOptions noExtensions = new VCardSaveOptions();
		// With extensions off and the default version, no line may start with X-, while standard
		// properties such as FN remain.
		noExtensions.setUseExtensions(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		contact.save(out, noExtensions);
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(!text.contains("\r\nX-") && text.contains("\r\nFN:Ann Lee\r\n"), text);

		VCardSaveOptions unknown = new VCardSaveOptions();
		// 3 is one past the last version value used in the loop, so saving must throw
		// NotSupportedException. The save format 9 and a null options object are rejected too.
		unknown.setVersion(3);
		assertThrows(NotSupportedException.class, () -> contact.save(new ByteArrayOutputStream(), unknown));
		assertThrows(NotSupportedException.class, () -> contact.save(new ByteArrayOutputStream(), 9));
		assertThrows(ArgumentNullException.class, () -> contact.save(new ByteArrayOutputStream(), (ContactSaveOptions) null));
	}

	@Test
	void malformedVCardInput(@TempDir Path dir)
	{
		// A null or empty path is an argument error, a path to no file gives
		// FileNotFoundException, and a null stream gives ArgumentNullException.
		assertThrows(ArgumentException.class, () -> MapiContact.fromVCard((String) null));
		assertThrows(ArgumentException.class, () -> MapiContact.fromVCard(""));
		assertThrows(FileNotFoundException.class, () -> MapiContact.fromVCard(dir.resolve("none.vcf").toString()));
		assertThrows(ArgumentNullException.class, () -> MapiContact.fromVCard((InputStream) null));

		// text that is no vCard gives an empty contact; a bad value is dropped, the rest is kept
		MapiContact empty = read("this is not a vcard\r\nat all\r\n");
		assertNull(empty.getNameInfo().getDisplayName());
		assertNull(empty.getPhoto());
		// The BDAY value cannot be parsed and END:VCARD is absent, yet the FN and TEL lines after
		// it must still be read while the birthday stays null.
		MapiContact partial = read("BEGIN:VCARD\r\nVERSION:3.0\r\nBDAY:not a date\r\nFN:Dee\r\nTEL;TYPE=CELL:+1 555 0199\r\n");
		assertNull(partial.getEvents().getBirthday());
		assertEquals("Dee", partial.getNameInfo().getDisplayName());
		assertEquals("+1 555 0199", partial.getTelephones().getMobileTelephoneNumber());
	}

	@Test
	void eventDatesSetOnTheContact()
	{
		MapiContact contact = new MapiContact("Ann Lee", "ann@example.com");
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.clear();
		// Calendar months count from zero, so 4 is May and the 5 below is June. Noon keeps the
		// formatted day the same if the stored time shifts by less than twelve hours.
		calendar.set(1980, 4, 17, 12, 0);
		contact.getEvents().setBirthday(calendar.getTime());
		calendar.set(2005, 5, 18, 12, 0);
		contact.getEvents().setWeddingAnniversary(calendar.getTime());
		// The round trip through 3.0 text must keep both event days.
		MapiContact back = read(write(contact, VCardVersion.VCard30));
		assertEquals("1980-05-17", day(back.getEvents().getBirthday()));
		assertEquals("2005-06-18", day(back.getEvents().getWeddingAnniversary()));
	}

	@Test
	void reminderTopicKeptThroughMsg()
	{
		MapiContact contact = new MapiContact("Ann Lee", "ann@example.com");
		contact.getOtherFields().setReminderTopic("Call back");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Saved with format 2 to memory, reopened as a message and turned back into a contact, so
		// the reminder topic must survive in the MSG properties.
		contact.save(out, 2);
		MapiContact back = (MapiContact) MapiMessage.fromStream(new ByteArrayInputStream(out.toByteArray())).toMapiMessageItem();
		assertEquals("Call back", back.getOtherFields().getReminderTopic());
	}

	@Test
	void ttyTddNumberKeptThroughVCard()
	{
		MapiContact contact = new MapiContact("Ann Lee", "ann@example.com");
		contact.getTelephones().setTtyTddPhoneNumber("+1 555 0188");
		// A TTY/TDD number must be written to the 3.0 text in a form that the reader maps back to
		// the same field.
		assertEquals("+1 555 0188", read(write(contact, VCardVersion.VCard30)).getTelephones().getTtyTddPhoneNumber());
	}

	@Test
	void customerEventLookedUpAmongOtherTypes()
	{
		// contains compares a CustomerEvent with a String through equals, which must give false
		// for an object of another type rather than throw.
		assertFalse(java.util.List.of("Birthday").contains(new CustomerEvent()));
	}
}
