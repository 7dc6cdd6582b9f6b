package com.aspose.email.internal.certificates;

import java.util.ArrayList;

/**
 * A list of certificates.
 */
public class X509CertificateCollection extends ArrayList<X509Certificate>
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the list holding the given certificate.
     */
    public X509CertificateCollection(X509Certificate certificate)
    {
        // The argument is added as given, so a null certificate becomes a null item.
        add(certificate);
    }
}
