package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The attributes of one attachment of a TNEF stream, from its attRenddata attribute to the next
 * one, with the index of the attachment.
 */
final class TnefAttachmentBlock extends List<TnefAttribute>
{
    /**
     * The index of the attachment; 0 until setId is called.
     */
    private int id;

    int getId()
    {
        return id;
    }

    void setId(int value)
    {
        id = value;
    }
}
