package com.aspose.email.internal.crypto;

import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.CryptographicException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes a message digest with the JDK's implementation of the named algorithm.
 */
public abstract class HashAlgorithm implements IDisposable
{
    /**
     * Null once disposed; computeHash checks this before hashing.
     */
    private MessageDigest digest;

    /**
     * Creates the hash for the given JDK algorithm name.
     */
    protected HashAlgorithm(String algorithm)
    {
        try
        {
            digest = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown algorithm name fails here, in the constructor, not at the first hash.
            throw new CryptographicException(e.getMessage(), e);
        }
    }

    /**
     * Returns the digest of the whole buffer.
     */
    public byte[] computeHash(byte[] buffer)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer");
        }
        // A null buffer is reported ahead of disposal.
        if (digest == null)
        {
            throw new ObjectDisposedException(null, "Cannot access a disposed object.");
        }
        // digest() also resets the state, so each call hashes its buffer alone.
        return digest.digest(buffer);
    }

    /**
     * Releases the hash; it cannot be used afterwards.
     */
    public void dispose()
    {
        // Only drops the reference; calling dispose again does no harm.
        digest = null;
    }
}
