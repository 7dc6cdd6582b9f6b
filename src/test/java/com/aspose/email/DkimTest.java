/*
 * Signs messages with an RSA key through the library's DKIM signer, saves them as EML, and
 * re-derives the body hash and signature with java.security to check them. verify unfolds the
 * header block and reads the DKIM-Signature tags. It canonicalizes the body and each named header
 * by the c= forms and returns a verdict string. Tests then alter the body, a header or the key and
 * expect the matching verdict. One key pair, built once in the static block, serves all tests.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.security.RSACryptoServiceProvider;

/**
 * Job 5: DKIM signatures (RFC 6376) checked here with java.security against the saved message.
 * Only single-part messages: the signer hashes the text body.
 */
class DkimTest
{
	private static final KeyPair KEYS;

	/**
	 * A static initializer cannot throw checked exceptions, so a failure of key generation is
	 * wrapped in ExceptionInInitializerError.
	 */
	static
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KEYS = generator.generateKeyPair();
		}
		catch (Exception e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * dKIMSign returns a signed message that is saved, while the message passed in is left without
	 * the header (checked in the first test). ISO-8859-1 keeps one char per byte, matching
	 * verify's getBytes.
	 */
	private static String sign(MailMessage message, int headerCanonicalization, int bodyCanonicalization, int hash,
			String... headers)
	{
		DKIMSignatureInfo info = new DKIMSignatureInfo("sel", "example.com");
		info.setHeaderCanonicalization(headerCanonicalization);
		info.setBodyCanonicalization(bodyCanonicalization);
		info.setHashAlgorithm(hash);
		for (String header : headers)
		{
			info.getHeaders().add(header);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.dKIMSign(new RSACryptoServiceProvider(KEYS.getPrivate()), info).save(out, SaveOptions.getDefaultEml());
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** Relaxed form of a line or header value: runs of WSP to one space, none at the ends. */
	private static String squeeze(String text)
	{
		return text.replaceAll("[ \t]+", " ").trim();
	}

	/**
	 * Simple form keeps the field as found, folding included. Relaxed lowercases the name, drops
	 * folding CRLFs and squeezes the value, so "SUBJECT:  Runs of space " becomes "subject:Runs of
	 * space\r\n".
	 */
	private static String canonicalHeader(String field, boolean relaxed)
	{
		if (!relaxed)
		{
			return field + "\r\n";
		}
		int colon = field.indexOf(':');
		return field.substring(0, colon).trim().toLowerCase() + ":"
				+ squeeze(field.substring(colon + 1).replace("\r\n", "")) + "\r\n";
	}

	/**
	 * Example "Hello\r\n \t\r\n  \r\n" relaxed: the lines become "Hello", "", "", "". Joining and
	 * dropping the last CRLF gives "Hello\r\n\r\n\r\n", and stripping trailing CRLFs then gives
	 * "Hello\r\n". An empty body becomes "" when relaxed and "\r\n" when simple.
	 */
	private static String canonicalBody(String body, boolean relaxed)
	{
		if (relaxed)
		{
			StringBuilder lines = new StringBuilder();
			for (String line : body.split("\r\n", -1))
			{
				lines.append(line.replaceAll("[ \t]+", " ").replaceAll(" $", "")).append("\r\n");
			}
			body = lines.substring(0, lines.length() - 2);
		}
		while (body.endsWith("\r\n"))
		{
			body = body.substring(0, body.length() - 2);
		}
		return relaxed && body.isEmpty() ? "" : body + "\r\n";
	}

	/** Verifies the message's DKIM-Signature as RFC 6376 (3.4, 3.7) says: "body" if bh= fails, "sig" if b= fails, else "ok". */
	private static String verify(String eml, PublicKey key) throws Exception
	{
		// The first blank line ends the header block, so the body starts four characters later.
		int split = eml.indexOf("\r\n\r\n");
		List<String> fields = new ArrayList<>();
		for (String line : eml.substring(0, split).split("\r\n"))
		{
			// A continuation line is joined to the previous field with its CRLF kept, so simple
			// canonicalization sees the field as it was folded in the message.
			if (line.startsWith(" ") || line.startsWith("\t"))
			{
				fields.set(fields.size() - 1, fields.get(fields.size() - 1) + "\r\n" + line);
			}
			else
			{
				fields.add(line);
			}
		}
		String signature = fields.stream().filter(f -> f.toLowerCase().startsWith("dkim-signature:")).findFirst().get();
		Map<String, String> tags = new HashMap<>();
		for (String tag : signature.substring(signature.indexOf(':') + 1).split(";"))
		{
			int equals = tag.indexOf('=');
			// All whitespace is removed from each tag value, so folded b= and bh= base64 come out
			// contiguous.
			tags.put(tag.substring(0, equals).trim(), tag.substring(equals + 1).replaceAll("\\s", ""));
		}
		String[] c = tags.get("c").split("/");
		boolean sha1 = tags.get("a").equals("rsa-sha1");
		assertEquals("1", tags.get("v"));
		assertEquals("example.com", tags.get("d"));
		assertEquals("sel", tags.get("s"));

		String body = canonicalBody(eml.substring(split + 4), c[1].equals("relaxed"));
		byte[] hash = MessageDigest.getInstance(sha1 ? "SHA-1" : "SHA-256").digest(body.getBytes(StandardCharsets.ISO_8859_1));
		if (!Base64.getEncoder().encodeToString(hash).equals(tags.get("bh")))
		{
			return "body";
		}
		boolean relaxed = c[0].equals("relaxed");
		StringBuilder data = new StringBuilder();
		List<String> unused = new ArrayList<>(fields);
		// Each name in h= takes the lowest unused field of that name, searching bottom up, and
		// removes it so a repeated name picks the next one above.
		for (String name : tags.get("h").split(":"))
		{
			for (int i = unused.size() - 1; i >= 0; i--)
			{
				if (unused.get(i).substring(0, unused.get(i).indexOf(':')).trim().equalsIgnoreCase(name))
				{
					data.append(canonicalHeader(unused.remove(i), relaxed));
					break;
				}
			}
		}
		// The lookbehind empties only the b= value and leaves bh= alone; the signature field is
		// hashed without its trailing CRLF.
		String unsigned = canonicalHeader(signature.replaceAll("(?<=[;\\s])b=[^;]*", "b="), relaxed);
		data.append(unsigned, 0, unsigned.length() - 2);
		Signature rsa = Signature.getInstance(sha1 ? "SHA1withRSA" : "SHA256withRSA");
		rsa.initVerify(key);
		rsa.update(data.toString().getBytes(StandardCharsets.ISO_8859_1));
		return rsa.verify(Base64.getDecoder().decode(tags.get("b"))) ? "ok" : "sig";
	}

	@Test
	void signedMessageVerifiesWithPublicKey() throws Exception
	{
		MailMessage message = new MailMessage("alice@example.com", "bob@example.com", "Quarterly numbers", "See you at 10.\r\n");
		String eml = sign(message, CanonicalizationType.Relaxed, CanonicalizationType.Relaxed, DKIMHashAlgorithm.RSASha256,
				"From", "To", "Subject");
		assertTrue(eml.contains("a=rsa-sha256; c=relaxed/relaxed; d=example.com; h=from:to:subject;"), eml);
		assertEquals("ok", verify(eml, KEYS.getPublic()));
		assertNull(message.getHeaders().get_Item("DKIM-Signature"));

		// Changing the body breaks bh=, while changing the subject's case or using another key
		// breaks only the signature.
		assertEquals("body", verify(eml.replace("at 10.", "at 11."), KEYS.getPublic()));
		assertEquals("sig", verify(eml.replace("Quarterly numbers", "Quarterly Numbers"), KEYS.getPublic()));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		assertEquals("sig", verify(eml, generator.generateKeyPair().getPublic()));
	}

	@Test
	void simpleAndRelaxedCanonicalization() throws Exception
	{
		// Runs of spaces and tabs plus trailing blank lines give simple and relaxed forms
		// different results.
		String body = "a  b\t c  \r\n\tindented\r\n\r\n\r\n";
		for (int hash : new int[] { DKIMHashAlgorithm.RSASha1, DKIMHashAlgorithm.RSASha256 })
		{
			// The loop counters are passed directly as canonicalization values; the c= check below
			// confirms that 0 means simple and 1 relaxed.
			for (int header = 0; header < 2; header++)
			{
				for (int bodyForm = 0; bodyForm < 2; bodyForm++)
				{
					MailMessage message = new MailMessage("alice@example.com", "bob@example.com", "Runs   of\tspace", body);
					String eml = sign(message, header, bodyForm, hash, "From", "Subject");
					String forms = (header == 0 ? "simple/" : "relaxed/") + (bodyForm == 0 ? "simple" : "relaxed");
					assertTrue(eml.contains("c=" + forms + ";"), eml);
					assertEquals("ok", verify(eml, KEYS.getPublic()), forms);
					// whitespace changed in transit: relaxed forms still verify, simple ones do not
					String body2 = eml.replace("a  b\t c", "a b  c \t");
					assertEquals(bodyForm == 1 ? "ok" : "body", verify(body2, KEYS.getPublic()), forms);
					String header2 = eml.replace("Subject: Runs   of\tspace", "SUBJECT:  Runs of space ");
					assertEquals(header == 1 ? "ok" : "sig", verify(header2, KEYS.getPublic()), forms);
				}
			}
		}
		// an empty body: one CRLF in simple form, nothing in relaxed form
		for (int bodyForm = 0; bodyForm < 2; bodyForm++)
		{
			MailMessage empty = new MailMessage("alice@example.com", "bob@example.com", "Empty", "");
			assertEquals("ok", verify(sign(empty, CanonicalizationType.Simple, bodyForm, DKIMHashAlgorithm.RSASha256),
					KEYS.getPublic()));
		}
	}

	@Test
	void relaxedBodyDropsTrailingLinesOfWhitespace() throws Exception
	{
		MailMessage message = new MailMessage("alice@example.com", "bob@example.com", "Spaces", "Hello\r\n \t\r\n  \r\n");
		String eml = sign(message, CanonicalizationType.Relaxed, CanonicalizationType.Relaxed, DKIMHashAlgorithm.RSASha256, "From");
		assertEquals("ok", verify(eml, KEYS.getPublic()));
	}

	@Test
	void missingHeaderOrUnknownAlgorithmIsRefused() throws Exception
	{
		MailMessage message = new MailMessage("alice@example.com", "bob@example.com", "Subject", "Body");
		// A header the message lacks, or an unknown hash value such as 7, makes signing throw
		// ArgumentException.
		assertThrows(ArgumentException.class, () -> sign(message, 1, 1, DKIMHashAlgorithm.RSASha256, "From", "X-Missing"));
		assertThrows(ArgumentException.class, () -> sign(message, 1, 1, 7, "From"));
		// with no header named, From is signed
		String eml = sign(message, CanonicalizationType.Simple, CanonicalizationType.Simple, DKIMHashAlgorithm.RSASha1);
		assertTrue(eml.contains("a=rsa-sha1; c=simple/simple; d=example.com; h=From;"), eml);
		assertEquals("ok", verify(eml, KEYS.getPublic()));
	}
}
