package com.aspose.email.internal.cms;

import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * The content of a CMS message.
 */
public class ContentInfo
{
    private final byte[] content;

    /**
     * Creates the content from its bytes.
     */
    public ContentInfo(byte[] content)
    {
        if (content == null)
        {
            throw new ArgumentNullException("content");
        }
        // The array is kept, not copied, so later changes by the caller show in the content.
        this.content = content;
    }

    /**
     * Gets the content bytes.
     */
    public byte[] getContent()
    {
        return content;
    }
}
