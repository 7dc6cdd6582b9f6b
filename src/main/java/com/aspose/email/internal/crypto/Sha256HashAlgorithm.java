package com.aspose.email.internal.crypto;

/**
 * Computes SHA-256 digests.
 */
public class Sha256HashAlgorithm extends HashAlgorithm
{
    /**
     * Creates the hash.
     */
    public Sha256HashAlgorithm()
    {
        // The name is the standard Java spelling of the digest, with its hyphen.
        super("SHA-256");
    }
}
