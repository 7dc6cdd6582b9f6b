package com.aspose.email;

import com.aspose.email.system.IDisposable;

import java.io.OutputStream;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an XML document in UTF-8 to a stream through the JDK's StAX writer, with calls in the
 * form of an XmlWriter: elements by local name and namespace, the prefix being the one declared
 * for the namespace.
 */
class XMLStreamWriterWrapper implements IDisposable
{
    private final XMLStreamWriter writer;
    private int generated;

    XMLStreamWriterWrapper(OutputStream output)
    {
        try
        {
            // Each StAX checked exception in this class is rethrown as an unchecked
            // AsposeException that keeps the original as its cause.
            writer = XMLOutputFactory.newInstance().createXMLStreamWriter(output, "UTF-8");
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Writes the XML declaration.
     */
    final void writeStartDocument()
    {
        try
        {
            // Names the same UTF-8 encoding the writer was created with, and the two must stay in
            // step.
            writer.writeStartDocument("utf-8", "1.0");
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Opens an element with the given prefix.
     */
    final void writeStartElement(String prefix, String localName, String ns)
    {
        try
        {
            writer.writeStartElement(prefix, localName, ns);
            // No xmlns declaration is written here. Binding the prefix lets later getPrefix(ns)
            // calls in this scope find it, and a caller declares it through writeAttributeString
            // with prefix "xmlns".
            writer.setPrefix(prefix, ns);
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Opens an element in the namespace, with the prefix declared for it; a namespace without
     * one gets a new prefix declared on the element.
     */
    final void writeStartElement(String localName, String ns)
    {
        try
        {
            // Finds a prefix bound by setPrefix in this element or an enclosing one.
            String prefix = writer.getPrefix(ns);
            if (prefix != null)
            {
                writer.writeStartElement(prefix, localName, ns);
                return;
            }
            // Generated prefixes run d1, d2 and on, and the counter never resets, so each prefix
            // is new within the document.
            prefix = "d" + (++generated);
            writer.writeStartElement(prefix, localName, ns);
            // The declaration must follow the start tag before any content, and setPrefix then
            // makes nested elements reuse the prefix.
            writer.writeNamespace(prefix, ns);
            writer.setPrefix(prefix, ns);
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Writes an attribute of the open element; prefix "xmlns" declares the namespace value under
     * the name localName.
     */
    final void writeAttributeString(String prefix, String localName, String ns, String value)
    {
        try
        {
            if ("xmlns".equals(prefix))
            {
                // localName is the prefix being declared and value its namespace URI; ns is not
                // used.
                writer.writeNamespace(localName, value);
                writer.setPrefix(localName, value);
            }
            else if (prefix == null || ns == null)
            {
                // Without both a prefix and a namespace, the attribute is written unqualified.
                writer.writeAttribute(localName, value);
            }
            else
            {
                writer.writeAttribute(prefix, ns, localName, value);
            }
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Writes an element holding the text; a null text gives an empty element.
     */
    final void writeElementString(String localName, String ns, String value)
    {
        // Outside the try because writeStartElement wraps its own exceptions.
        writeStartElement(localName, ns);
        try
        {
            if (value != null)
            {
                // A null value writes no text, so the element is empty.
                writer.writeCharacters(value);
            }
            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Closes the open element.
     */
    final void writeEndElement()
    {
        try
        {
            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }

    /**
     * Ends the document and writes out what is buffered.
     */
    @Override
    public void dispose()
    {
        try
        {
            // writeEndDocument closes any elements still open before the writer is closed.
            writer.writeEndDocument();
            // XMLStreamWriter.close does not close the underlying stream, so the caller still owns
            // output.
            writer.close();
        }
        catch (XMLStreamException e)
        {
            throw new AsposeException(e.getMessage(), e);
        }
    }
}
