package com.aspose.email;

import com.aspose.email.system.collections.generic.Dictionary;

/**
 * The streams of an attachment whose data is a storage of its own kind, by stream name.
 */
public class CustomAttachmentStorage
{
    /**
     * Callers fill this through getDataSet, which returns the same dictionary every time, not a
     * copy.
     */
    private final Dictionary<String, Object> dataSet = new Dictionary<String, Object>();

    /**
     * Gets the streams' data (byte arrays) by stream name.
     */
    public final Dictionary<String, Object> getDataSet()
    {
        return dataSet;
    }
}
