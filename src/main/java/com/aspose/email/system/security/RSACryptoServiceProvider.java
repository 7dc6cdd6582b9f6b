package com.aspose.email.system.security;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.CryptographicException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Locale;

/**
 * Signs data with an RSA private key (PKCS #1 v1.5 signatures), through java.security.
 */
public class RSACryptoServiceProvider
{
    private final PrivateKey privateKey;

    /**
     * Creates a provider that signs with the given RSA private key.
     */
    public RSACryptoServiceProvider(PrivateKey privateKey)
    {
        if (privateKey == null)
        {
            throw new ArgumentNullException("privateKey");
        }
        if (!"RSA".equalsIgnoreCase(privateKey.getAlgorithm()))
        {
            throw new ArgumentException("The key is not an RSA key.", "privateKey");
        }
        this.privateKey = privateKey;
    }

    /**
     * Hashes data with the named algorithm (SHA1 or SHA256) and returns the RSA signature of the hash.
     */
    public byte[] signData(byte[] data, String hashAlgorithm)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        if (hashAlgorithm == null)
        {
            throw new ArgumentNullException("hashAlgorithm");
        }
        // Locale.ROOT makes the upper-casing the same whatever the default locale.
        String hash = hashAlgorithm.toUpperCase(Locale.ROOT);
        // Only these two spellings, in any case, are accepted; "SHA-256" with a hyphen is
        // rejected.
        if (!hash.equals("SHA1") && !hash.equals("SHA256"))
        {
            throw new CryptographicException("Unknown hash algorithm: " + hashAlgorithm);
        }
        try
        {
            // "SHA1withRSA" and "SHA256withRSA" are the standard java.security names for PKCS #1
            // v1.5 signatures.
            Signature signature = Signature.getInstance(hash + "withRSA");
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        }
        catch (GeneralSecurityException e)
        {
            // A key that initSign refuses is also reported as CryptographicException.
            throw new CryptographicException(e.getMessage(), e);
        }
    }
}
