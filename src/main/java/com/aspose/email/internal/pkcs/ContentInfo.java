package com.aspose.email.internal.pkcs;

/**
 * The content of a CMS message.
 */
public class ContentInfo extends com.aspose.email.internal.cms.ContentInfo
{
    /**
     * Creates the content from its bytes.
     */
    public ContentInfo(byte[] content)
    {
        // Adds no behaviour; the bytes go to the CMS ContentInfo as given.
        super(content);
    }
}
