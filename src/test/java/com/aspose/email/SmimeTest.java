/*
 * Covers S/MIME signing, signature checking, removal, encryption and decryption of a MailMessage
 * with throwaway self-signed certificates. Two identities are made once for the whole class in a
 * static block. Each holds an RSA key pair and its certificate, and both are exported as a PKCS12
 * blob with password "pw" and as a bare DER certificate that has no private key. Messages are
 * saved and loaded again through ISO-8859-1 strings, so the assertions see the bytes a reader
 * would get. message() builds a non-ASCII subject, plain and HTML bodies and one binary
 * attachment, so each round trip can be checked for all of them.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aspose.email.system.exceptions.CryptographicException;
import com.aspose.email.system.exceptions.InvalidOperationException;

/**
 * Job 4: S/MIME signing, checking, encryption and decryption with self-signed certificates.
 */
class SmimeTest
{
	/** A self-signed RSA certificate with its key: the PFX (password "pw") and the DER certificate. */
	private static final class Identity
	{
		/**
		 * The raw key pair is kept so that the detached test can sign with Bouncy Castle directly.
		 */
		final KeyPair keys;
		final X509Certificate certificate;
		/**
		 * PKCS12 bytes holding both the private key and the certificate, protected by "pw".
		 */
		final byte[] pfx;
		/**
		 * Only the encoded certificate, with no key, so it can encrypt for this identity but
		 * cannot sign or decrypt.
		 */
		final byte[] der;

		Identity(String name) throws Exception
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
			X500Name dn = new X500Name("CN=" + name);
			long now = System.currentTimeMillis();
			// Issuer and subject are the same name, which makes the certificate self-signed. The
			// serial is the current time in milliseconds, and the certificate is valid from one
			// day before now to one day after.
			certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn,
					BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), dn, keys.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
			KeyStore store = KeyStore.getInstance("PKCS12");
			// Loading with null creates an empty in-memory key store that the key entry can be
			// added to.
			store.load(null, null);
			store.setKeyEntry("key", keys.getPrivate(), "pw".toCharArray(), new java.security.cert.Certificate[] { certificate });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			store.store(out, "pw".toCharArray());
			pfx = out.toByteArray();
			der = certificate.getEncoded();
		}
	}

	private static final Identity ALICE;
	private static final Identity BOB;

	static
	{
		try
		{
			ALICE = new Identity("Alice");
			BOB = new Identity("Bob");
		}
		catch (Exception e)
		{
			// A static initializer cannot throw checked exceptions, so key or certificate failures
			// are wrapped. The class then fails to load and no test runs.
			throw new ExceptionInInitializerError(e);
		}
	}

	private static String eml(MailMessage message)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.save(out, SaveOptions.getDefaultEml());
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static MailMessage load(String eml)
	{
		return MailMessage.load(new ByteArrayInputStream(eml.getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static boolean check(String eml)
	{
		return MailMessage.checkSignature(new ByteArrayInputStream(eml.getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static MailMessage message()
	{
		// The non-ASCII subject checks that encoded headers survive signing and encryption.
		MailMessage message = new MailMessage("alice@example.com", "bob@example.com", "Grüße", "Hello signed world");
		message.setHtmlBody("<p>Hello <b>HTML</b></p>");
		message.addAttachment(new Attachment(new ByteArrayInputStream(new byte[] { 0, 1, 2, (byte) 255 }), "data.bin",
				"application/octet-stream"));
		return message;
	}

	@Test
	void signSaveCheckAndRemoveSignature(@TempDir Path dir) throws Exception
	{
		MailMessage signed = message().attachSignature(ALICE.pfx, "pw");
		assertTrue(signed.isSigned());
		assertFalse(signed.isEncrypted());
		Path file = dir.resolve("signed.eml");
		Files.write(file, eml(signed).getBytes(StandardCharsets.ISO_8859_1));
		// The signature is checked straight from the file path, before the file is loaded as a
		// message.
		assertTrue(MailMessage.checkSignature(file.toString()));

		MailMessage loaded = MailMessage.load(file.toString());
		assertTrue(loaded.isSigned());
		loaded.checkSignature();
		// removeSignature returns a new message. Its content must match what message() built.
		MailMessage plain = loaded.removeSignature();
		assertFalse(plain.isSigned());
		assertEquals("Grüße", plain.getSubject());
		assertEquals("Hello signed world", plain.getBody().trim());
		assertEquals("<p>Hello <b>HTML</b></p>", plain.getHtmlBody());
		assertEquals("data.bin", plain.getAttachments().get_Item(0).getName());
	}

	@Test
	void tamperedOrMissingSignatureFails()
	{
		String signed = eml(message().attachSignature(ALICE.pfx, "pw"));
		// The signed message is opaque: after the first blank line its whole body is base64 DER,
		// with the signed MIME content inside.
		int start = signed.indexOf("\r\n\r\n") + 4;
		byte[] der = Base64.getMimeDecoder().decode(signed.substring(start).trim());
		// Finding "multipart/" in the DER shows that the content is embedded. Changing its first
		// byte to 'M' alters the signed data, so the signature no longer matches.
		int at = new String(der, StandardCharsets.ISO_8859_1).indexOf("multipart/");
		assertTrue(at > 0);
		der[at] = 'M';
		String tampered = signed.substring(0, start) + Base64.getMimeEncoder().encodeToString(der) + "\r\n";

		assertTrue(check(signed));
		assertFalse(check(tampered));
		MailMessage loaded = load(tampered);
		// Checking a tampered signature and stripping one fail with different exception types.
		assertThrows(InvalidOperationException.class, loaded::checkSignature);
		assertThrows(CryptographicException.class, loaded::removeSignature);

		MailMessage unsigned = message();
		assertFalse(unsigned.isSigned());
		assertFalse(check(eml(unsigned)));
		assertThrows(InvalidOperationException.class, unsigned::checkSignature);
		assertThrows(InvalidOperationException.class, unsigned::removeSignature);
		// a wrong password, and a certificate without its private key, cannot sign
		assertThrows(CryptographicException.class, () -> message().attachSignature(ALICE.pfx, "wrong"));
		// The DER certificate carries no private key, so it cannot sign even without a password.
		assertThrows(CryptographicException.class, () -> message().attachSignature(ALICE.der, null));
	}

	@Test
	void detachedMultipartSignedMessage() throws Exception
	{
		String part = "Content-Type: text/plain; charset=us-ascii\r\n\r\nDetached body text\r\n";
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
				.build("SHA256withRSA", BOB.keys.getPrivate(), BOB.certificate));
		generator.addCertificates(new JcaCertStore(List.of(BOB.certificate)));
		// Passing false leaves the content out of the CMS structure, giving a detached signature
		// over exactly the part bytes, headers included.
		byte[] signature = generator.generate(new CMSProcessableByteArray(part.getBytes(StandardCharsets.US_ASCII)), false)
				.getEncoded();
		String eml = "From: bob@example.com\r\nTo: alice@example.com\r\nSubject: Detached\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\"b1\"\r\n\r\n"
				+ "--b1\r\n" + part + "\r\n--b1\r\nContent-Type: application/pkcs7-signature; name=smime.p7s\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=smime.p7s\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(signature) + "\r\n--b1--\r\n";
		// One changed character in the body breaks the detached signature.
		String tampered = eml.replace("Detached body", "Detached b0dy");

		assertTrue(check(eml));
		assertFalse(check(tampered));
		MailMessage loaded = load(eml);
		assertTrue(loaded.isSigned());
		loaded.checkSignature();
		assertThrows(InvalidOperationException.class, load(tampered)::checkSignature);
		MailMessage plain = loaded.removeSignature();
		assertFalse(plain.isSigned());
		assertEquals("Detached body text", plain.getBody().trim());
		// Removing the signature drops the smime.p7s part, leaving no attachments.
		assertEquals(0, plain.getAttachments().size());
	}

	@Test
	void encryptedMessageOpensOnlyForItsRecipient(@TempDir Path dir) throws Exception
	{
		// The message is encrypted for ALICE only, then saved and loaded so decryption works on
		// parsed content.
		MailMessage encrypted = load(eml(message().encrypt(ALICE.der, null)));
		assertTrue(encrypted.isEncrypted());
		assertFalse(encrypted.isSigned());
		assertFalse(eml(encrypted).contains("Hello signed world"));

		assertThrows(CryptographicException.class, () -> encrypted.decrypt(BOB.pfx, "pw"));
		// The PKCS12 key of BOB does not match, and the DER certificate has no key, so both
		// attempts fail. A message that was never encrypted fails with a different exception type.
		assertThrows(CryptographicException.class, () -> encrypted.decrypt(ALICE.der, null));
		assertThrows(InvalidOperationException.class, () -> message().decrypt(ALICE.pfx, "pw"));

		MailMessage plain = encrypted.decrypt(ALICE.pfx, "pw");
		assertFalse(plain.isEncrypted());
		assertEquals("Grüße", plain.getSubject());
		assertEquals("Hello signed world", plain.getBody().trim());
		assertEquals("<p>Hello <b>HTML</b></p>", plain.getHtmlBody());
		assertEquals(1, plain.getAttachments().size());

		// without a certificate, the key comes from the key store the JSSE properties name
		Path store = dir.resolve("alice.p12");
		Files.write(store, ALICE.pfx);
		// With no certificate argument, decrypt takes the key from the key store named by these
		// system properties.
		String[] names = { "javax.net.ssl.keyStore", "javax.net.ssl.keyStorePassword", "javax.net.ssl.keyStoreType" };
		String[] saved = new String[names.length];
		String[] values = { store.toString(), "pw", "PKCS12" };
		for (int i = 0; i < names.length; i++)
		{
			// setProperty returns the previous value, or null if there was none, so the finally
			// block can restore each property or clear it.
			saved[i] = System.setProperty(names[i], values[i]);
		}
		try
		{
			assertEquals("Hello signed world", encrypted.decrypt().getBody().trim());
		}
		finally
		{
			for (int i = 0; i < names.length; i++)
			{
				if (saved[i] == null)
				{
					System.clearProperty(names[i]);
				}
				else
				{
					System.setProperty(names[i], saved[i]);
				}
			}
		}
	}

	@Test
	void signedThenEncrypted()
	{
		// The message is signed by ALICE first and then encrypted for BOB. Decrypting must reveal
		// the signed message, whose signature still checks.
		MailMessage sent = load(eml(message().attachSignature(ALICE.pfx, "pw").encrypt(BOB.der, null)));
		assertTrue(sent.isEncrypted());
		MailMessage opened = sent.decrypt(BOB.pfx, "pw");
		assertTrue(opened.isSigned());
		opened.checkSignature();
		assertEquals("Hello signed world", opened.removeSignature().getBody().trim());
	}
}
