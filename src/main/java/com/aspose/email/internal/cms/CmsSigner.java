package com.aspose.email.internal.cms;

import com.aspose.email.internal.certificates.X509Certificate;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Who signs a CMS message: a certificate with its private key. Signatures use SHA-256.
 */
public class CmsSigner
{
    private final X509Certificate certificate;

    /**
     * Creates the signer for the given certificate.
     */
    public CmsSigner(X509Certificate certificate)
    {
        // Only the certificate is checked here; a missing private key is reported later by
        // computeSignature.
        if (certificate == null)
        {
            throw new ArgumentNullException("certificate");
        }
        this.certificate = certificate;
    }

    /**
     * Gets the signing certificate.
     */
    public final X509Certificate getCertificate()
    {
        return certificate;
    }
}
