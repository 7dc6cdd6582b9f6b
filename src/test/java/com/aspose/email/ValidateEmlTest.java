/*
 * Feeds EML text to MailMessage.validateMessage and checks the returned errors by count, error
 * type, line number and message text. As these tests use them, error type 0 covers structure
 * faults, type 1 bad addresses and type 2 raw non-ASCII under a 7bit encoding. Line numbers count
 * from 1 over the raw text, and 0 marks a fault that belongs to no line. Input goes in through the
 * stream overload, with one check through the file-path overload.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: MailMessage.validateMessage lists the faults of an EML text.
 */
class ValidateEmlTest
{
	private static final String HEAD = "From: a@example.com\r\nTo: b@example.com\r\nSubject: s\r\n";

	private static EmlValidationErrorCollection validate(String eml)
	{
		// ISO-8859-1 gives one byte per character, so line numbers and raw 8-bit characters match
		// the test string.
		return MailMessage.validateMessage(new ByteArrayInputStream(eml.getBytes(StandardCharsets.ISO_8859_1)));
	}

	/** One error of the given type on the given line, whose message holds the given text. */
	private static void assertSingle(EmlValidationErrorCollection errors, int type, int line, String text)
	{
		// On failure the message shows the first error's text, or "none".
		assertEquals(1, errors.size(), () -> errors.size() > 0 ? errors.get_Item(0).getMessage() : "none");
		EmlValidationError error = errors.get_Item(0);
		assertEquals(type, error.getErrorType());
		assertEquals(line, error.getLineNumber());
		assertTrue(error.getMessage().contains(text), error.getMessage());
	}

	@Test
	void wellFormedMessageHasNoErrors(@TempDir Path dir) throws Exception
	{
		String eml = HEAD + "Date: Tue, 10 Jan 2023 10:20:30 +0100\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\n--B\r\n"
				+ "Content-Type: multipart/alternative; boundary=\"C\"\r\n\r\n--C\r\nContent-Type: text/plain\r\n\r\nplain\r\n"
				+ "--C\r\nContent-Type: text/html\r\n\r\n<p>html</p>\r\n--C--\r\n--B\r\n"
				+ "Content-Type: application/octet-stream; name=\"a.bin\"\r\nContent-Disposition: attachment; filename=\"a.bin\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\nAAEC\r\n--B--\r\n";
		Path file = dir.resolve("ok.eml");
		Files.write(file, eml.getBytes(StandardCharsets.US_ASCII));
		// Both the file-path and stream overloads must report no errors for the same text.
		assertEquals(0, MailMessage.validateMessage(file.toString()).size());
		assertEquals(0, validate(eml).size());
	}

	@Test
	void structureErrors()
	{
		// Lines after HEAD: 4 Content-Type, 5 blank, 6 opening boundary, 7 part header, 8 blank, 9
		// the last text line, where the missing closing boundary is reported.
		assertSingle(validate(HEAD + "Content-Type: multipart/mixed; boundary=\"YY\"\r\n\r\n--YY\r\n"
				+ "Content-Type: text/plain\r\n\r\nno closing boundary\r\n"), 0, 9, "closing boundary line \"YY\"");

		EmlValidationErrorCollection noBoundary = validate(HEAD + "Content-Type: multipart/mixed\r\n\r\nbody\r\n");
		assertEquals(2, noBoundary.size());
		assertEquals(4, noBoundary.get_Item(0).getLineNumber());
		assertTrue(noBoundary.get_Item(0).getMessage().contains("boundary parameter"));

		assertSingle(validate(HEAD + "Content-Type: text plain\r\n\r\nbody\r\n"), 0, 4, "content type is invalid");
		assertSingle(validate(HEAD + "Content-Disposition: \r\n\r\nbody\r\n"), 0, 4, "content-disposition header is empty");
		assertSingle(validate("no header line at all\r\n\r\nbody\r\n"), 0, 0, "contain any headers");
		assertSingle(validate(""), 0, 0, "contain any headers");
	}

	@Test
	void addressErrors()
	{
		EmlValidationErrorCollection errors = validate("From: a@@b..c\r\nTo: d@e.f, <broken\r\nCc: ok@example.com\r\n\r\nbody\r\n");
		assertEquals(2, errors.size());
		// Address faults are type 1; each is reported on the line of its header, and the valid Cc
		// line adds none.
		assertEquals(1, errors.get_Item(0).getErrorType());
		assertEquals(1, errors.get_Item(0).getLineNumber());
		assertTrue(errors.get_Item(0).getMessage().contains("\"From\" header contains invalid address \"a@@b..c\""));
		assertEquals(2, errors.get_Item(1).getLineNumber());
		assertTrue(errors.get_Item(1).getMessage().contains("\"To\" header contains invalid address \"<broken\""));
	}

	@Test
	void addressListWithSpaceBeforeComma()
	{
		// Whitespace before the comma that separates addresses is not an error.
		assertEquals(0, validate("From: a@example.com\r\nTo: Ann <ann@example.com> , Bob <bob@example.com>\r\n\r\nbody\r\n").size());
	}

	@Test
	void unencodedNonAscii()
	{
		// Template lines: 4 Content-Type, 5 blank, 6 boundary, 7 the part's transfer encoding, 8
		// blank, 9 the body text filled in, 10 "last".
		String part = HEAD + "Content-Type: multipart/mixed; boundary=ZZ\r\n\r\n--ZZ\r\nContent-Transfer-Encoding: %s\r\n\r\n%s\r\nlast\r\n--ZZ--\r\n";
		EmlValidationErrorCollection sevenBit = validate(String.format(part, "7bit", "Gr\u00fc\u00dfe"));
		assertEquals(1, sevenBit.size());
		assertEquals(2, sevenBit.get_Item(0).getErrorType());
		assertEquals(9, sevenBit.get_Item(0).getLineNumber());
		// The same text under 8bit is allowed.
		assertEquals(0, validate(String.format(part, "8bit", "Gr\u00fc\u00dfe")).size());
		// ASCII only under 7bit up to the end of the stream
		assertEquals(0, validate(String.format(part, "7bit", "Gruesse")).size());
		// Base64 content is plain ASCII, so a top-level base64 body gives no error.
		assertEquals(0, validate(HEAD + "Content-Transfer-Encoding: base64\r\n\r\nAAEC\r\n").size());

		// a raw non-ASCII header value after a 7bit declaration
		EmlValidationErrorCollection header = validate("Content-Transfer-Encoding: 7bit\r\nSubject: Gr\u00fc\u00dfe\r\n\r\nb\r\n");
		assertEquals(1, header.size());
		// A 7bit declaration in the top-level headers also makes a raw non-ASCII header value a
		// type 2 error.
		assertEquals(2, header.get_Item(0).getErrorType());
	}

	@Test
	void nestedMultipartWithoutBoundary()
	{
		// Lines: 4 outer Content-Type, 5 blank, 6 boundary, 7 the nested multipart Content-Type
		// without a boundary, which is the only error reported.
		assertSingle(validate(HEAD + "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\n--B\r\n"
				+ "Content-Type: multipart/alternative\r\n\r\ntext\r\n--B\r\nContent-Type: text/plain\r\n\r\nplain\r\n--B--\r\n"),
				0, 7, "boundary parameter");
	}
}
