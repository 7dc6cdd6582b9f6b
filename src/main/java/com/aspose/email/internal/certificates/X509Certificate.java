package com.aspose.email.internal.certificates;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.CryptographicException;
import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

/**
 * An X.509 certificate, with its private key when it was read from a PKCS#12 (PFX) file.
 */
public class X509Certificate
{
    private final java.security.cert.X509Certificate certificate;
    private final PrivateKey privateKey;

    /**
     * Reads the certificate from DER or PEM data, or from PKCS#12 data opened with the password
     * (null for none); from PKCS#12 data the first entry with a private key is taken.
     */
    public X509Certificate(byte[] rawData, String password)
    {
        if (rawData == null)
        {
            throw new ArgumentNullException("rawData");
        }
        // The data is first read as a plain DER or PEM certificate; a parse failure here only
        // means the data may be PKCS#12.
        java.security.cert.X509Certificate plain = null;
        try
        {
            plain = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(rawData));
        }
        catch (java.security.GeneralSecurityException | RuntimeException e)
        {
            // Every failure of the first reading falls through to the PKCS#12 attempt rather than
            // being thrown.
            plain = null;
        }
        if (plain != null)
        {
            certificate = plain;
            // A plain certificate never carries a private key.
            privateKey = null;
            return;
        }
        try
        {
            // A null password is used as the empty password, both to open the store and to read
            // the key.
            char[] secret = password == null ? new char[0] : password.toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(rawData), secret);
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); )
            {
                String alias = aliases.nextElement();
                // Entries holding only a trusted certificate are skipped; with several key
                // entries, the store's alias order decides which one is taken.
                if (store.isKeyEntry(alias) && store.getCertificate(alias) instanceof java.security.cert.X509Certificate)
                {
                    certificate = (java.security.cert.X509Certificate) store.getCertificate(alias);
                    privateKey = (PrivateKey) store.getKey(alias, secret);
                    return;
                }
            }
        }
        catch (java.io.IOException | java.security.GeneralSecurityException | RuntimeException e)
        {
            throw new CryptographicException("The certificate data cannot be read: " + e.getMessage(), e);
        }
        // Reached when the store loads but holds no key entry with an X.509 certificate.
        throw new CryptographicException("The certificate data holds no certificate with a private key.");
    }

    /**
     * Creates the object for a certificate and its private key (null for none).
     */
    protected X509Certificate(java.security.cert.X509Certificate certificate, PrivateKey privateKey)
    {
        // The certificate is required; the private key may be null.
        if (certificate == null)
        {
            throw new ArgumentNullException("certificate");
        }
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    /**
     * Gets the certificate.
     */
    public final java.security.cert.X509Certificate getCertificate()
    {
        return certificate;
    }

    /**
     * Gets the private key, or null when the certificate came without one.
     */
    public final PrivateKey getPrivateKey()
    {
        return privateKey;
    }
}
