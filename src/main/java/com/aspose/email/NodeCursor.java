package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A forward cursor over the nodes of an XML document (elements, end tags, text), in the manner of
 * an XmlReader: it starts before the first node, moveNext steps to the next one, and on an element
 * moveToAttribute selects one of its attributes. The root element has depth 0, its text and
 * children depth 1.
 */
class NodeCursor
{
    private final XMLStreamReader reader;
    private int event = -1;
    private int level;
    private int depth;
    private int attribute = -1;
    private String text = "";

    /**
     * Opens a cursor over the XML document in the stream.
     */
    NodeCursor(InputStream input)
    {
        try
        {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // Coalescing joins adjacent text and CDATA into one node, so getValue returns the
            // whole run of text.
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            // DTDs are not processed, so no entities declared in a DTD are expanded.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            reader = factory.createXMLStreamReader(input);
        }
        catch (XMLStreamException e)
        {
            // Parse errors are rethrown as AsposeException with the cause kept.
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Steps to the next element, end tag or text node; false at the end of the document.
     */
    final boolean moveNext()
    {
        // Clears any selected attribute, so each move lands on a node rather than an attribute.
        attribute = -1;
        try
        {
            while (reader.hasNext())
            {
                event = reader.next();
                switch (event)
                {
                    case XMLStreamConstants.START_ELEMENT:
                        // An element takes the current level as its depth and raises the level for
                        // its content. For <a><b/></a>: a is 0, b is 1, the end of b is 1 and the
                        // end of a is 0.
                        depth = level++;
                        return true;
                    case XMLStreamConstants.END_ELEMENT:
                        // An end tag drops back to the depth of its element.
                        depth = --level;
                        return true;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        depth = level;
                        // Kept so that getNodeType can tell white space from text.
                        text = reader.getText();
                        return true;
                    // Comments, processing instructions and document start or end events are
                    // skipped.
                    default:
                        break;
                }
            }
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
        // Past the end there is no node: getNodeType gives 0 and getValue gives an empty string.
        event = -1;
        return false;
    }

    /**
     * Gets the kind of the current node: 1 element, 2 attribute, 3 text, 13 white space,
     * 15 end tag, 0 none.
     */
    final int getNodeType()
    {
        if (attribute >= 0)
        {
            return 2;
        }
        switch (event)
        {
            case XMLStreamConstants.START_ELEMENT:
                return XmlNodeType.Element;
            case XMLStreamConstants.END_ELEMENT:
                return 15;
            case -1:
                return 0;
            default:
                // Text made only of white space reports 13, whether it came as CHARACTERS, CDATA
                // or SPACE.
                return text.trim().length() == 0 ? 13 : XmlNodeType.Text;
        }
    }

    /**
     * Gets the depth of the current node; an attribute is one deeper than its element.
     */
    final int getDepth()
    {
        // For example, an attribute of the root element has depth 1.
        return attribute >= 0 ? depth + 1 : depth;
    }

    /**
     * Gets the qualified name of the current element, end tag or attribute; empty for text.
     */
    final String getName()
    {
        if (attribute >= 0)
        {
            return qualified(reader.getAttributePrefix(attribute), reader.getAttributeLocalName(attribute));
        }
        return isTag() ? qualified(reader.getPrefix(), reader.getLocalName()) : "";
    }

    /**
     * Gets the local name of the current element, end tag or attribute; empty for text.
     */
    final String getLocalName()
    {
        if (attribute >= 0)
        {
            return reader.getAttributeLocalName(attribute);
        }
        return isTag() ? reader.getLocalName() : "";
    }

    /**
     * Gets the number of attributes of the current element.
     */
    final int getAttributeCount()
    {
        return event == XMLStreamConstants.START_ELEMENT ? reader.getAttributeCount() : 0;
    }

    /**
     * Selects the attribute of the current element with the given qualified name.
     */
    final boolean moveToAttribute(String name)
    {
        // The first matching attribute wins. With no match the selection stays as it was, and a
        // non-element has no attributes.
        for (int i = 0; i < getAttributeCount(); i++)
        {
            if (qualified(reader.getAttributePrefix(i), reader.getAttributeLocalName(i)).equals(name))
            {
                attribute = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the value of the selected attribute or of the current text node; empty otherwise.
     */
    final String getValue()
    {
        if (attribute >= 0)
        {
            return reader.getAttributeValue(attribute);
        }
        return isTag() || event == -1 ? "" : text;
    }

    /**
     * Gets the text of the current text node.
     */
    final String getText()
    {
        return getValue();
    }

    /**
     * Reads the current text as an xs:boolean ("true", "1", "false", "0").
     */
    final boolean getBoolean()
    {
        String value = getValue().trim();
        // Any other text, including "false" and "0", reads as false. Case is ignored only for
        // "true".
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Reads the current text as an integer.
     */
    final int getInt()
    {
        // Text that is not a decimal int throws NumberFormatException.
        return Integer.parseInt(getValue().trim());
    }

    /**
     * Reads the current text as an xs:dateTime; a time with a zone gives UTC, one without gives
     * an unspecified time.
     */
    final DateTime getDate()
    {
        String value = getValue().trim();
        // A date alone (yyyy-MM-dd, 10 characters) is read as midnight with no zone.
        if (value.length() == 10)
        {
            value = value + "T00:00:00";
        }
        LocalDateTime time;
        int kind = 1;
        try
        {
            // A time with an offset is converted to UTC, and kind 1 marks it as such. For example,
            // 10:00+02:00 becomes 08:00.
            time = OffsetDateTime.parse(value).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
        }
        catch (java.time.format.DateTimeParseException e)
        {
            // Without an offset the text is read as a local time with kind 0. Text that fits
            // neither form throws DateTimeParseException.
            time = LocalDateTime.parse(value);
            kind = 0;
        }
        // Fractions of a second are cut to whole milliseconds.
        return new DateTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(),
            time.getSecond(), time.getNano() / 1000000, kind);
    }

    private boolean isTag()
    {
        return event == XMLStreamConstants.START_ELEMENT || event == XMLStreamConstants.END_ELEMENT;
    }

    private static String qualified(String prefix, String localName)
    {
        // A null or empty prefix gives the local name alone; otherwise the result is prefix:local.
        return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
    }
}
