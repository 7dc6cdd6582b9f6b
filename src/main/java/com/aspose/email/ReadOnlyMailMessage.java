package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.encoding.MessageEncoder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.ObjectDisposedException;

import java.util.Date;

/** 
 Read-only mail message; every setter throws {@link InvalidOperationException}.
*/
final class ReadOnlyMailMessage extends MailMessage
{
    public ReadOnlyMailMessage()
    {
    }

    /** 
     Gets the sender.
     
     @return The from.
    */
    @Override
    public MailAddress getFrom()
    {
        return headerHolder.getFrom();
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The from.
    */
    @Override
    public void setFrom(MailAddress value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets address of the data original sender (people who wrote the message).
     
     @return The sender.
    */
    @Override
    public MailAddress getSender()
    {
        return headerHolder.getSender();
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The sender.
    */
    @Override
    public void setSender(MailAddress value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets address where to send reply of the message.
     
     @return The reply to list.
    */
    @Override
    public MailAddressCollection getReplyToList()
    {
        return headerHolder.getReplyToList();
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The reply to list.
    */
    @Override
    public void setReplyToList(MailAddressCollection value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets message To address list.
     
     @return The to addresses.
    */
    @Override
    public MailAddressCollection getTo()
    {
        return headerHolder.getTo();
    }

    /** 
     Gets message to bcc addresses list.
     
     @return The bcc.
    */
    @Override
    public MailAddressCollection getBcc()
    {
        return headerHolder.getBcc();
    }

    /** 
     Gets message cc addresses list.
     
     @return The cc.
    */
    @Override
    public MailAddressCollection getCC()
    {
        return headerHolder.getCC();
    }

    /** 
     Gets the Priority of a {@link MailMessage}.
     
     @return The priority.
    */
    @Override
    public MailPriority getPriority()
    {
        return headerHolder.getPriority();
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The priority.
    */
    @Override
    public void setPriority(MailPriority value)
    {
        throw new InvalidOperationException();
    }

    @Override
    public int getDeliveryNotificationOptions()
    {
        return deliveryNotificationOptions;
    }

    @Override
    public void setDeliveryNotificationOptions(int value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets the subject of the message.
     
     @return The subject.
    */
    @Override
    public String getSubject()
    {
        return headerHolder.getSubject() != null ? headerHolder.getSubject() : StringUtil.EMPTY;
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The subject.
    */
    @Override
    public void setSubject(String value)
    {
        throw new InvalidOperationException();
    }

    @Override
    DateTime getDateTime()
    {
        return headerHolder.getDate();
    }

    /** 
     Gets the datetime when the message is sent.
     
     @return The date.
    */
    @Override
    public java.util.Date getDate()
    {
        return DateTime.toJava(getDateTime());
    }

    /** 
     Gets value of Message-ID: header.
     
     @return The message id.
    */
    @Override
    public String getMessageId()
    {
        return headerHolder.getMessageId() != null ? headerHolder.getMessageId() : StringUtil.EMPTY;
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The message id.
    */
    @Override
    public void setMessageId(String value)
    {
        throw new InvalidOperationException();
    }

    @Override
    public MessageEncoder getHeaderEncoding()
    {
        return headerHolder.getEncoding();
    }

    @Override
    public void setHeaderEncoding(MessageEncoder value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets mail message headers.
     
     @return The headers.
    */
    @Override
    public HeaderCollection getHeaders()
    {
            return headerHolder.getHeaders();    
    }

    /** 
     Gets the HTML body, or an empty string when there is none.
     
     @return The html.
    */
    @Override
    public String getHtmlBody()
    {
        return htmlBody != null ? htmlBody : StringUtil.EMPTY;
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The html.
    */
    @Override
    public void setHtmlBody(String value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets the plain text body; when it is empty, it is derived from the HTML body.
     
     @return The body.
    */
    @Override
    public String getBody()
    {
        return !StringUtil.isNullOrEmpty(textBody) ? textBody : (!StringUtil.isNullOrEmpty(htmlBody) ? StringEncodingHelper.encodeText(htmlBody, this.getTextEncoding()) : StringUtil.EMPTY);
    }

    /** 
     Not supported; always throws {@link InvalidOperationException}.
     
     @param value The body.
    */
    @Override
    public void setBody(String value)
    {
        throw new InvalidOperationException();
    }

    @Override
    public MessageEncoder getBodyEncoding()
    {
        return bodyEncoding;
    }

    @Override
    public void setBodyEncoding(MessageEncoder value)
    {
        throw new InvalidOperationException();
    }

    /** 
     Gets a value indicating whether the body is HTML.
     
     @return <c>true</c> if the body is HTML; Otherwise, <c>false</c>.
    */
    @Override
    public boolean isBodyHtml()
    {
        return bodyHtml;
    }

    /** 
     Always <c>true</c>: the properties of this message cannot be changed.
     
     @return <c>true</c>.
    */
    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    /** 
     Gets attachments collection.
     
     @return The attachments.
    */
    @Override
    public AttachmentCollection getAttachments()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
        }

        if (this.attachments == null)
        {
            this.attachments = new AttachmentCollection();
        }

        return this.attachments;
    }

    /** 
     Gets resources collection.
     
     @return The linked resources.
    */
    @Override
    public LinkedResourceCollection getLinkedResources()
    {
        if (this.disposed)
        {
            throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
        }

        if (this.linkedResources == null)
        {
            this.linkedResources = new LinkedResourceCollection();
        }

        return this.linkedResources;
    }

    @Override
    public AlternateViewCollection getAlternateViews()
    {
        return alternateViews;
    }

}
