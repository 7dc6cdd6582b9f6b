package com.aspose.email.internal.pkcs;

import com.aspose.email.internal.cms.CmsSigner;
import com.aspose.email.internal.x509.Certificate;

/**
 * Who signs a CMS message: a certificate with its private key.
 */
public class Signer extends CmsSigner
{
    /**
     * Creates the signer for the given certificate.
     */
    public Signer(Certificate certificate)
    {
        // Adds no behaviour; the certificate goes to CmsSigner as given.
        super(certificate);
    }
}
