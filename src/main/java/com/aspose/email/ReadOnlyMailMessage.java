package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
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
        return super.getFrom();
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
        return super.getSender();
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
        return super.getReplyToList();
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
        return super.getTo();
    }

    /** 
     Gets message to bcc addresses list.
     
     @return The bcc.
    */
    @Override
    public MailAddressCollection getBcc()
    {
        return super.getBcc();
    }

    /** 
     Gets message cc addresses list.
     
     @return The cc.
    */
    @Override
    public MailAddressCollection getCC()
    {
        return super.getCC();
    }

    /** 
     Gets the Priority of a {@link MailMessage}.
     
     @return The priority.
    */
    @Override
    public MailPriority getPriority()
    {
        return super.getPriority();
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
        return super.getSubject();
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
    DateTime getDateTimeValue()
    {
        return super.getDateTimeValue();
    }

    /** 
     Gets the datetime when the message is sent.
     
     @return The date.
    */
    @Override
    public java.util.Date getDate()
    {
        return DateTime.toJava(getDateTimeValue());
    }

    /** 
     Gets value of Message-ID: header.
     
     @return The message id.
    */
    @Override
    public String getMessageId()
    {
        return super.getMessageId();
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
    public MessageEncoder getSubjectEncodingValue()
    {
        return super.getSubjectEncodingValue();
    }

    @Override
    public void setSubjectEncodingValue(MessageEncoder value)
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
            return super.getHeaders();    
    }

    /** 
     Gets the HTML body, or an empty string when there is none.
     
     @return The html.
    */
    @Override
    public String getHtmlBody()
    {
        return htmlBodyText != null ? htmlBodyText : StringUtil.EMPTY;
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
        return !StringUtil.isNullOrEmpty(bodyText) ? bodyText : (!StringUtil.isNullOrEmpty(htmlBodyText) ? StringEncodingHelper.encodeText(htmlBodyText, this.getTextEncoding()) : StringUtil.EMPTY);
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
    public MessageEncoder getBodyEncodingValue()
    {
        return bodyEncoding;
    }

    @Override
    public void setBodyEncodingValue(MessageEncoder value)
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
        return bodyIsHtml;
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
