package com.aspose.email;

/**
 * An Outlook item kept as a MAPI message: a message, note, task, contact, journal, calendar or
 * distribution list.
 */
public interface IMapiMessageItem
{
    /**
     * Gets the message class of the item.
     */
    String getMessageClass();

    /**
     * Gets the plain text body.
     */
    String getBody();

    /**
     * Sets the plain text body.
     */
    void setBody(String value);

    /**
     * Gets the subject.
     */
    String getSubject();

    /**
     * Sets the subject.
     */
    void setSubject(String value);
}
