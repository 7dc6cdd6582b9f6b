package com.aspose.email.internal.x509;

import com.aspose.email.internal.certificates.X509Certificate;

/**
 * An X.509 certificate, with its private key when it was read from a PKCS#12 (PFX) file.
 */
public class Certificate extends X509Certificate
{
    /**
     * Reads the certificate from DER, PEM or password-protected PKCS#12 data.
     */
    public Certificate(byte[] rawData, String password)
    {
        // Format detection, key loading and the password check all happen in X509Certificate.
        super(rawData, password);
    }
}
