package com.aspose.email.internal.crypto;

/**
 * Computes SHA-1 digests.
 */
public class Sha1HashAlgorithm extends HashAlgorithm
{
    /**
     * Creates the hash.
     */
    public Sha1HashAlgorithm()
    {
        // The name is the standard Java spelling of the digest, with its hyphen.
        super("SHA-1");
    }
}
