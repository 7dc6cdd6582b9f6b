/*
 * Reads a recipient's property entries into a new MapiRecipient and, if any property results,
 * stores the recipient on the owning MapiMessage under getTag(). Each entry's name picks a node;
 * dispatchMultiValue handles the entry first, and the node reads it only when that call returns
 * false.
 */
package com.aspose.email;

class RecipientListHandler extends AbstractStorageReader
{
    @Override
    protected void processEntries(MapiPropertyContainer propertyContainer, PropertyEntry entry,
                                   PropertyEntryList recipientProperties, MsgStorage msgStorage)
    {
        if (recipientProperties != null && recipientProperties.size() > 0)
        {
            MapiRecipient recipient = new MapiRecipient();
            // Set before the loop so that every property read below sees the container's code
            // page.
            recipient.codePage = propertyContainer.getCodePage();
            for (PropertyEntry recipientProperty : recipientProperties)
            {
                MapiPropertyFilter mapiNode = recipient.createMapiNode(recipientProperty.getName());
                if (dispatchMultiValue(mapiNode, recipient, recipientProperty, msgStorage))
                {
                    continue;
                }
                mapiNode.readProperty(recipient, recipientProperty, msgStorage);
            }
            if (recipient.getProperties().size() > 0)
            {
                ((MapiMessage) propertyContainer).setProperty(recipient, 6L, getTag());
            }
        }
    }

    @Override
    public long getTag()
    {
        return 9223372036854774806L;
    }
}
