package com.aspose.email.internal.cms;

import com.aspose.email.internal.certificates.X509Certificate;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Who a CMS message is encrypted for: the holder of the certificate's private key.
 */
public class CmsRecipient
{
    private final X509Certificate certificate;

    /**
     * Creates the recipient for the given certificate.
     */
    public CmsRecipient(X509Certificate certificate)
    {
        // A recipient needs only the certificate: encrypt uses its public key, so no private key
        // is required here.
        if (certificate == null)
        {
            throw new ArgumentNullException("certificate");
        }
        this.certificate = certificate;
    }

    /**
     * Gets the recipient's certificate.
     */
    public final X509Certificate getCertificate()
    {
        return certificate;
    }
}
