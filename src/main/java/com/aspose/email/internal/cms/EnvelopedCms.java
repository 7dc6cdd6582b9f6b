/*
 * Wraps Bouncy Castle's CMS enveloped-data support in two paths that share the contentInfo and
 * envelopedData fields. To encrypt, a caller builds the object with content, calls encrypt for a
 * recipient, then encode to get DER bytes. To decrypt, a caller uses the empty constructor, calls
 * decode with the message bytes, then decrypt or decryptWith, which finds a recipient matching a
 * certificate with a private key and replaces contentInfo with the plaintext. encode needs encrypt
 * first; decryptWith needs decode or encrypt first.
 */
package com.aspose.email.internal.cms;

import com.aspose.email.internal.certificates.X509Certificate;
import com.aspose.email.internal.certificates.X509CertificateCollection;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.CryptographicException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

/**
 * A CMS (PKCS#7) enveloped-data message: encrypts content for a recipient's certificate with
 * AES-256, or reads a message and decrypts it with a private key.
 */
public class EnvelopedCms
{
    /**
     * Holds the plaintext to encrypt; after a successful decryptWith it holds the decrypted bytes
     * instead.
     */
    private ContentInfo contentInfo;
    /**
     * Null until encrypt or decode sets it; encode and decryptWith throw InvalidOperationException
     * while it is null.
     */
    private CMSEnvelopedData envelopedData;

    /**
     * Creates an empty message, to be filled by decode.
     */
    public EnvelopedCms()
    {
        // An empty content means getContentInfo never returns null, even before anything is
        // decrypted.
        this.contentInfo = new ContentInfo(new byte[0]);
    }

    /**
     * Creates a message for the given content, to be encrypted.
     */
    public EnvelopedCms(ContentInfo contentInfo)
    {
        if (contentInfo == null)
        {
            throw new ArgumentNullException("contentInfo");
        }
        this.contentInfo = contentInfo;
    }

    /**
     * Gets the content: the one to encrypt, or after decryption the decrypted one.
     */
    public ContentInfo getContentInfo()
    {
        return contentInfo;
    }

    /**
     * Encrypts the content for the recipient's certificate key.
     */
    public void encrypt(CmsRecipient recipient)
    {
        if (recipient == null)
        {
            throw new ArgumentNullException("recipient");
        }
        try
        {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            // The content key is wrapped with the certificate's public key; SignedCms.PROVIDER is
            // the Bouncy Castle provider that both CMS classes share.
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(
                    recipient.getCertificate().getCertificate()).setProvider(SignedCms.PROVIDER));
            // Each call builds a new envelope over the current content bytes and replaces any
            // earlier envelope or decoded message.
            envelopedData = generator.generate(new CMSProcessableByteArray(contentInfo.getContent()),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider(SignedCms.PROVIDER).build());
        }
        catch (CMSException | java.security.cert.CertificateEncodingException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
    }

    /**
     * Returns the DER encoding of the enveloped message.
     */
    public byte[] encode()
    {
        if (envelopedData == null)
        {
            throw new InvalidOperationException("The CMS message is not encrypted.");
        }
        try
        {
            // toASN1Structure gives the outer ContentInfo structure, so the output is a complete
            // message that decode can read back.
            return envelopedData.toASN1Structure().getEncoded("DER");
        }
        catch (java.io.IOException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
    }

    /**
     * Reads an encoded enveloped message.
     */
    public void decode(byte[] encodedMessage)
    {
        if (encodedMessage == null)
        {
            throw new ArgumentNullException("encodedMessage");
        }
        try
        {
            // Only parses the structure and needs no key; contentInfo stays unchanged until a
            // decryption succeeds.
            envelopedData = new CMSEnvelopedData(encodedMessage);
        }
        catch (CMSException | RuntimeException e)
        {
            throw new CryptographicException("The data is not a CMS enveloped message: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts the message with a certificate and key from the Java key store named by the
     * javax.net.ssl.keyStore system property (with javax.net.ssl.keyStorePassword and
     * javax.net.ssl.keyStoreType), the user's own keys.
     */
    public void decrypt()
    {
        String path = System.getProperty("javax.net.ssl.keyStore");
        // An empty property is handled the same as an unset one.
        if (path == null || path.length() == 0)
        {
            throw new CryptographicException("No certificate was given and no key store is set to find the recipient in.");
        }
        String password = System.getProperty("javax.net.ssl.keyStorePassword");
        // A null password becomes an empty array, used both to load the store and to read each
        // entry's key.
        char[] secret = password == null ? new char[0] : password.toCharArray();
        X509CertificateCollection found = null;
        try
        {
            // When the type property is unset, the platform's default key store type is used.
            KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
            InputStream input = new FileInputStream(path);
            try
            {
                store.load(input, secret);
            }
            finally
            {
                // Closing in finally releases the file even when load throws, for example on a
                // wrong password.
                input.close();
            }
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); )
            {
                String alias = aliases.nextElement();
                // Only key entries with X.509 certificates are collected; entries that hold just a
                // trusted certificate have no private key and are skipped.
                if (store.isKeyEntry(alias) && store.getCertificate(alias) instanceof java.security.cert.X509Certificate)
                {
                    // The subclass exists because the constructor that takes a certificate and key
                    // is protected.
                    X509Certificate entry = new StoreEntry((java.security.cert.X509Certificate) store.getCertificate(alias),
                            (PrivateKey) store.getKey(alias, secret));
                    // found stays null until the first key entry, so an empty store can be
                    // reported separately below.
                    if (found == null)
                    {
                        found = new X509CertificateCollection(entry);
                    }
                    else
                    {
                        found.add(entry);
                    }
                }
            }
        }
        catch (java.io.IOException | java.security.GeneralSecurityException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
        if (found == null)
        {
            throw new CryptographicException("The key store holds no private key.");
        }
        // Errors from decryptWith, such as no matching recipient, reach the caller unchanged.
        decryptWith(found);
    }

    /**
     * Decrypts the message with the first certificate of the list that has a private key and is
     * one of the message's recipients.
     */
    @SuppressWarnings("unchecked")
    public void decryptWith(X509CertificateCollection extraStore)
    {
        if (extraStore == null)
        {
            throw new ArgumentNullException("extraStore");
        }
        if (envelopedData == null)
        {
            throw new InvalidOperationException("The CMS message is not decoded.");
        }
        try
        {
            // Recipients are the outer loop, so the message's recipient order wins over the list's
            // order. Example: with recipients R1 then R2, and the list [C2, C1] where C1 matches
            // R1 and C2 matches R2, C1 is used for R1.
            for (RecipientInformation recipient : envelopedData.getRecipientInfos().getRecipients())
            {
                for (X509Certificate certificate : extraStore)
                {
                    // Null entries and certificates without a private key are skipped; the
                    // recipient identifier is compared against the certificate's issuer, serial
                    // number or key identifier.
                    if (certificate != null && certificate.getPrivateKey() != null && recipient.getRID().match(
                            new X509CertificateHolder(certificate.getCertificate().getEncoded())))
                    {
                        // envelopedData is kept, so decryption can be repeated with other keys.
                        contentInfo = new ContentInfo(recipient.getContent(
                                new JceKeyTransEnvelopedRecipient(certificate.getPrivateKey()).setProvider(SignedCms.PROVIDER)));
                        return;
                    }
                }
            }
        }
        catch (CMSException | java.io.IOException | java.security.cert.CertificateEncodingException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
        // Reached when no recipient and certificate pair matched, including when the list is
        // empty.
        throw new CryptographicException("The enveloped-data message does not contain the specified recipient.");
    }

    /**
     * A certificate and private key taken from a key store.
     */
    private static final class StoreEntry extends X509Certificate
    {
        StoreEntry(java.security.cert.X509Certificate certificate, PrivateKey privateKey)
        {
            super(certificate, privateKey);
        }
    }
}
