package com.aspose.email;

import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

import java.io.File;
import java.io.InputStream;

/**
 * The licence state and the evaluation limits read from it. No licence exists for this build and
 * none can be made: it holds no key to verify one, so load refuses every licence and the state
 * stays 0, the evaluation mode. Callers compare the state with 0 and apply their evaluation caps
 * (50 rows or messages, 3 attachments and the like). All getters read the one field.
 */
final class EvaluationLimits
{
    /**
     * 0 is the evaluation mode; nothing in this build changes it.
     */
    private static final int state = 0;

    /**
     * Reads a licence from a file, or else from a resource of that name beside the calling class.
     *
     * @throws InvalidOperationException The licence cannot be found, is empty or cannot be verified.
     */
    void load(String licenseName, String callerClassName)
    {
        // A path to an existing file wins over a resource of the same name.
        if (new File(licenseName).isFile())
        {
            FileStream stream = new FileStream(licenseName, 3, 1);
            try
            {
                load(stream);
            }
            finally
            {
                // Disposed even though load throws, which it always does.
                stream.dispose();
            }
            return;
        }
        InputStream resource = null;
        try
        {
            // The caller's class is loaded without being initialized, only so the name resolves
            // relative to its package.
            resource = Class.forName(callerClassName, false, EvaluationLimits.class.getClassLoader()).getResourceAsStream(licenseName);
        }
        catch (ClassNotFoundException e)
        {
            // no class to look beside
        }
        if (resource == null)
        {
            // Reached when the class is unknown or has no resource of that name.
            throw new InvalidOperationException("Cannot find license '" + licenseName + "'.");
        }
        try
        {
            load(Stream.fromJava(resource));
        }
        finally
        {
            try
            {
                // A failed close is ignored so that the exception from load is the one that
                // propagates.
                resource.close();
            }
            catch (java.io.IOException e)
            {
                // closing a resource that was only read
            }
        }
    }

    /**
     * Reads a licence from the stream. An empty stream is refused as empty, any other content as
     * not verifiable, since no verification key ships with this build.
     *
     * @throws InvalidOperationException Always: no licence is accepted.
     */
    void load(Stream stream)
    {
        byte[] buffer = new byte[4096];
        long total = 0;
        int count;
        // The whole stream is read so that an empty licence can be told apart from one with
        // content; a read of 0 or less ends it.
        while ((count = stream.read(buffer, 0, buffer.length)) > 0)
        {
            total += count;
        }
        if (total == 0)
        {
            throw new InvalidOperationException("The license is empty.");
        }
        // Any content at all ends here; none of it is parsed.
        throw new InvalidOperationException("The license cannot be verified.");
    }

    /**
     * Gets the licence state: 0 in evaluation mode.
     */
    static int getState()
    {
        // The field is a constant 0, so callers always take their evaluation branch.
        return state;
    }

    /**
     * Gets the licence mode; the same field as getState.
     */
    static int getMode()
    {
        return state;
    }

    /**
     * Gets whether limits apply (0) or not; the same field as getState.
     */
    static int getLimit()
    {
        // Callers read 0 as "limits apply".
        return state;
    }

    /**
     * Gets the licence state; the same field as getState.
     */
    static int getLicenseState()
    {
        return state;
    }
}
