package com.aspose.email.internal.cms;

import com.aspose.email.internal.certificates.X509Certificate;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.CryptographicException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import java.security.Provider;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * A CMS (PKCS#7) signed-data message: signs content, or reads and checks a signed message. The
 * content is carried inside the message unless it is detached.
 */
public class SignedCms
{
    /**
     * One provider instance is handed to every builder, here and in EnvelopedCms, so it need not
     * be registered with java.security.Security.
     */
    static final Provider PROVIDER = new BouncyCastleProvider();

    private ContentInfo contentInfo;
    private final boolean detached;
    private CMSSignedData signedData;

    /**
     * Creates an empty message, to be filled by decode.
     */
    public SignedCms()
    {
        // Not detached, so decode takes the content from the message itself.
        this.contentInfo = new ContentInfo(new byte[0]);
        this.detached = false;
    }

    /**
     * Creates a message for the given content; a detached message does not carry the content.
     */
    public SignedCms(ContentInfo contentInfo, boolean detached)
    {
        if (contentInfo == null)
        {
            throw new ArgumentNullException("contentInfo");
        }
        this.contentInfo = contentInfo;
        this.detached = detached;
    }

    /**
     * Gets the content: the signed one, or after decode the one the message carries.
     */
    public ContentInfo getContentInfo()
    {
        return contentInfo;
    }

    /**
     * Signs the content with the signer's certificate and private key (SHA-256 with RSA or
     * ECDSA) and adds the certificate to the message.
     */
    public void computeSignature(CmsSigner signer)
    {
        if (signer == null)
        {
            throw new ArgumentNullException("signer");
        }
        X509Certificate certificate = signer.getCertificate();
        if (certificate.getPrivateKey() == null)
        {
            throw new CryptographicException("The signer's certificate has no private key.");
        }
        try
        {
            // EC keys sign with ECDSA; any other key algorithm is given to the RSA signer.
            String algorithm = "SHA256with" + ("EC".equals(certificate.getPrivateKey().getAlgorithm()) ? "ECDSA" : "RSA");
            ContentSigner contentSigner = new JcaContentSignerBuilder(algorithm).setProvider(PROVIDER)
                    .build(certificate.getPrivateKey());
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(PROVIDER).build())
                    .build(contentSigner, certificate.getCertificate()));
            // Only the signer's own certificate is embedded, so checkSignature can find it in the
            // message.
            generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate.getCertificate())));
            // The second argument tells whether to carry the content: false for a detached
            // message.
            signedData = generator.generate(new CMSProcessableByteArray(contentInfo.getContent()), !detached);
        }
        catch (OperatorCreationException | java.security.cert.CertificateEncodingException | CMSException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
    }

    /**
     * Returns the DER encoding of the signed message.
     */
    public byte[] encode()
    {
        if (signedData == null)
        {
            throw new InvalidOperationException("The CMS message is not signed.");
        }
        try
        {
            return signedData.getEncoded("DER");
        }
        catch (java.io.IOException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
    }

    /**
     * Reads an encoded signed message; for a detached message the content given at creation is
     * the signed content.
     */
    public void decode(byte[] encodedMessage)
    {
        if (encodedMessage == null)
        {
            throw new ArgumentNullException("encodedMessage");
        }
        try
        {
            // For a detached message the encoding holds only the signatures, so the content given
            // at creation is supplied as the signed content.
            signedData = detached
                    ? new CMSSignedData(new CMSProcessableByteArray(contentInfo.getContent()), encodedMessage)
                    : new CMSSignedData(encodedMessage);
        }
        catch (CMSException | RuntimeException e)
        {
            throw new CryptographicException("The data is not a CMS signed message: " + e.getMessage(), e);
        }
        // A detached message keeps the content given at creation; a message carrying no content
        // yields zero bytes.
        if (!detached)
        {
            Object content = signedData.getSignedContent() == null ? null : signedData.getSignedContent().getContent();
            contentInfo = new ContentInfo(content instanceof byte[] ? (byte[]) content : new byte[0]);
        }
    }

    /**
     * Checks every signature against the certificates the message carries and throws a
     * CryptographicException when one fails; unless verifySignatureOnly, each signer's
     * certificate must also be valid now.
     */
    public void checkSignature(boolean verifySignatureOnly)
    {
        if (signedData == null)
        {
            throw new InvalidOperationException("The CMS message is not signed.");
        }
        // Every signer is checked; the first one that fails stops the check with an exception.
        Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
        if (signers.isEmpty())
        {
            throw new CryptographicException("The signed message has no signer.");
        }
        try
        {
            for (SignerInformation signer : signers)
            {
                // The certificate is looked up only among those the message carries.
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> matches = signedData.getCertificates().getMatches(signer.getSID());
                if (matches.isEmpty())
                {
                    throw new CryptographicException("The signer's certificate was not found.");
                }
                // When several certificates match, the first one is used.
                X509CertificateHolder holder = matches.iterator().next();
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(PROVIDER).build(holder)))
                {
                    throw new CryptographicException("The hash value is not correct.");
                }
                if (!verifySignatureOnly)
                {
                    // Only the validity period is compared with the current time; its exceptions
                    // are GeneralSecurityExceptions and end up as CryptographicException.
                    new JcaX509CertificateConverter().setProvider(PROVIDER).getCertificate(holder).checkValidity(new Date());
                }
            }
        }
        catch (OperatorCreationException | CMSException | java.security.GeneralSecurityException e)
        {
            throw new CryptographicException(e.getMessage(), e);
        }
    }
}
