package com.aspose.email;

import com.aspose.email.internal.common.BinaryStrings;
import com.aspose.email.internal.core.BooleanParser;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.exceptions.NotSupportedException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message of a folder of a personal storage as the folder lists it: its entry id and the
 * properties of its row in the folder's contents table.
 */
public class MessageInfo
{
    private final NodeId nodeId;
    private final NodeId parentNodeId;
    private final byte[] entryId;
    private final MapiPropertyCollection properties = new MapiPropertyCollection();
    private String bodyText;
    private String senderAddress;

    /**
     * Creates the message from the properties of its node.
     */
    MessageInfo(IGenericEnumerator entries, NodeId nodeId, NodeId parentNodeId, byte[] storeKey)
    {
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
        entryId = MapiUtils.wrapWithHeader(nodeId, storeKey);
        while (entries.hasNext())
        {
            add((MapiPropertyValue) entries.next());
        }
    }

    /**
     * Creates the message from its row in the contents table of its folder; the row id is the
     * message's node id. The query the rows are read for is matched later, by matches.
     */
    MessageInfo(EntryEnumerator row, NodeId folderNodeId, byte[] storeKey, Node queryNode)
    {
        nodeId = new NodeId(row.getEntryCount());
        parentNodeId = folderNodeId;
        entryId = MapiUtils.wrapWithHeader(nodeId, storeKey);
        for (MapiPropertyValue value : row)
        {
            add(value);
        }
    }

    private void add(MapiPropertyValue value)
    {
        if (value != null && value.getData() != null)
        {
            properties.add(value.getTag(), value.toMapiProperty());
        }
    }

    /**
     * Gets the entry id of the message.
     */
    public final byte[] getEntryId()
    {
        return entryId;
    }

    /**
     * Gets the entry id of the message as a string.
     */
    public final String getEntryIdString()
    {
        return BinaryStrings.fromBytes(entryId);
    }

    /**
     * Gets the subject of the message.
     */
    public final String getSubject()
    {
        String subject = getString(0x0037001FL);
        // A subject may start with a marker character and the length of its prefix.
        return subject.length() >= 2 && subject.charAt(0) == '\u0001' ? subject.substring(2) : subject;
    }

    /**
     * Gets the properties of the message's row.
     */
    public final MapiPropertyCollection getProperties()
    {
        return properties;
    }

    final NodeId getNodeId()
    {
        return nodeId;
    }

    final NodeId getParentNodeId()
    {
        return parentNodeId;
    }

    /**
     * Sets the body text, read from the message when a query asks for it.
     */
    final void setBodyText(String value)
    {
        bodyText = value;
    }

    /**
     * Sets the sender address, read from the message when a query asks for it.
     */
    final void setSenderAddress(String value)
    {
        senderAddress = value;
    }

    private String getString(long unicodeTag)
    {
        MapiProperty property = properties.get_Item(unicodeTag);
        if (property == null)
        {
            property = properties.get_Item(unicodeTag - 1);
        }
        return property == null || property.getData() == null ? "" : property.getString();
    }

    /**
     * Tells whether the message meets the conditions of a query key: the conditions of its
     * children joined by And or Or, or its own condition on a field.
     */
    final boolean matches(Node node)
    {
        if (node == null || node.getAttributes() == null)
        {
            return false;
        }
        Node disjunction = node.getAttributes().getNamedItem("Disjunction");
        if (disjunction != null)
        {
            boolean and = "And".equals(disjunction.getNodeValue());
            NodeList children = node.getChildNodes();
            boolean result = and;
            for (int i = 0; i < children.getLength(); i++)
            {
                result = matches(children.item(i));
                if (result != and)
                {
                    break;
                }
            }
            return result;
        }
        Node name = node.getAttributes().getNamedItem("Name");
        if (name == null)
        {
            return false;
        }
        String operator = node.getAttributes().getNamedItem("Operator").getNodeValue();
        String value = node.getAttributes().getNamedItem("Value").getNodeValue();
        Node ignoreCase = node.getAttributes().getNamedItem("IgnoreCase");
        boolean ignore = ignoreCase != null && BooleanParser.parse(ignoreCase.getNodeValue());
        switch (name.getNodeValue())
        {
            case "Subject":
                return MapiUtils.matchTextField(getSubject(), operator, value, ignore);
            case "From":
                return MapiUtils.matchTextField(getString(0x0042001FL) + " " + (senderAddress != null ? senderAddress : getString(0x0C1F001FL)), operator, value, ignore);
            case "To":
                return MapiUtils.matchTextField(getString(0x0E04001FL), operator, value, ignore);
            case "Cc":
                return MapiUtils.matchTextField(getString(0x0E03001FL), operator, value, ignore);
            case "Bcc":
                return MapiUtils.matchTextField(getString(0x0E02001FL), operator, value, ignore);
            case "Body":
                return MapiUtils.matchTextField(bodyText != null ? bodyText : getString(0x1000001FL), operator, value, ignore);
            case "SentDate":
                return matchDate(0x00390040L, operator, value);
            case "InternalDate":
                return matchDate(0x0E060040L, operator, value);
            default:
                throw new NotSupportedException("The pst searching engine does not support \"" + name.getNodeValue() + "\" as field name");
        }
    }

    private boolean matchDate(long tag, String operator, String value)
    {
        MapiProperty property = properties.get_Item(tag);
        if (property == null || property.getData() == null)
        {
            return false;
        }
        DateTime date = DateTime.fromFileTime(BitConverter.toInt64(property.getData(), 0));
        // Query builders write a day as dd-MMM-yyyy; a value with a time is compared with the time.
        DateTime[] day = { null };
        if (DateTime.tryParseExact(value, "dd-MMM-yyyy", CultureInfo.getInvariantCulture(), 0, day))
        {
            return MapiUtils.matchDateField(date, operator, day[0], 0);
        }
        return MapiUtils.matchDateField(date, operator, DateTime.parse(value), 1);
    }
}
