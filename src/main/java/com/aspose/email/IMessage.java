package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericCollection;

import java.io.OutputStream;
import java.util.Date;

/**
 * An e-mail message: its addresses, subject, date, bodies and attachments.
 */
public interface IMessage
{
    /**
     * Gets the from address.
     * @return The from address.
     */
    MailAddress getFrom();

    /**
     * Sets the from address.
     * @param value The from address.
     */
    void setFrom(IMailAddress value);

    /**
     * Gets the To addresses.
     * @return The To addresses.
     */
    MailAddressCollection getTo();

    /**
     * Gets the Cc addresses.
     * @return The Cc addresses.
     */
    IGenericCollection<MailAddress> getCc();

    /**
     * Gets the Bcc addresses.
     * @return The Bcc addresses.
     */
    MailAddressCollection getBcc();

    /**
     * Gets the subject.
     * @return The subject.
     */
    String getSubject();

    /**
     * Sets the subject.
     * @param value The subject.
     */
    void setSubject(String value);

    /**
     * Gets the date.
     * @return The date.
     */
    Date getDate();

    /**
     * Gets the plain text body.
     * @return The body.
     */
    String getBody();

    /**
     * Sets the plain text body.
     * @param value The body.
     */
    void setBody(String value);

    /**
     * Gets the HTML body.
     * @return The HTML body.
     */
    String getHtmlBody();

    /**
     * Sets the HTML body.
     * @param value The HTML body.
     */
    void setHtmlBody(String value);

    /**
     * Gets the body type: 0 for plain text, 1 for HTML.
     * @return The body type.
     */
    int getBodyType();

    /**
     * Gets the attachments.
     * @return The attachments.
     */
    AttachmentCollection getAttachments();

    /**
     * Saves the message to a file.
     * @param fileName The file name.
     */
    void save(String fileName);

    /**
     * Saves the message to a stream.
     * @param stream The stream.
     */
    void save(OutputStream stream);
}
