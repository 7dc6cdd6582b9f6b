/*
 * Builds reply messages from either a MailMessage or a MapiMessage original. Each path creates a
 * new message, sets a subject with an "RE: " prefix and the builder's sender, and adds the
 * original's sender as a recipient (its other recipients too when replyAll is set). It then lets
 * the inherited applyAdditionMode write the body and finally copies threading data: headers for
 * MailMessage, a time property for MapiMessage. The private attachMessage overloads here handle
 * recipients and are distinct from the base class's private methods of the same name, which attach
 * the original.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;

/** 
 Builder instance used for replying to the message
*/
public class ReplyMessageBuilder extends ResponseMessageBuilder
{
    /**
     * When true, the original's To and CC addresses are added as well, not just its sender.
     */
    private boolean replyAll;

    /** 
     Reply to all recipients of the message
    */
    public final boolean getReplyAll()
    {
        return replyAll;
    }
    public final void setReplyAll(boolean value)
    {
        replyAll = value;
    }

    /** 
     Builds reply message
     @param originalMessage The original message
     @return The reply message
    */
    @Override
    public MailMessage buildResponse(MailMessage originalMessage)
    {
        ArgumentChecks.requireNonNull(originalMessage, "msg");
        MailMessage message = new MailMessage();				
        // The prefix is added unconditionally, so "RE: Hi" becomes "RE: RE: Hi"; the MAPI overload
        // checks for an existing prefix.
        message.setSubject(StringUtil.format("RE: {0}", new Object[]{originalMessage.getSubject()}));

        if (this.getSender() != null)
            message.setFrom(this.getSender());			

        attachMessage(originalMessage, message);
        applyAdditionMode(originalMessage, message);        			
        copyHeaders(originalMessage, message);

        return message;
    }

    /** Builds reply message
     @param originalMessage The original message
     @return The wrapped instance of MAPI message.
    */
    @Override
    public MapiMessage buildResponse(MapiMessage originalMessage)
    {	
        // The reply uses the same Unicode setting as the original, passed as 1 or 0.
        int isUnicode = originalMessage.isStoreUnicodeOk() ? 1 : 0;
        MapiMessage message = new MapiMessage(StringUtil.Empty, StringUtil.Empty,
            StringUtil.Empty, StringUtil.Empty, isUnicode, false);

        // A null or empty subject leaves the reply's subject unset and writes no topic property.
        if (!StringUtil.isNullOrEmpty(originalMessage.getSubject()))
        {
            String replyPrefix = "RE: ";
            // The check ignores case: "re: Hi" is kept as is, while "Hi" becomes "RE: Hi".
            message.setSubject(!StringUtil.startsWithIgnoreCase(originalMessage.getSubject(), replyPrefix)
                ? StringUtil.format("{0}{1}", new Object[]{replyPrefix, originalMessage.getSubject()})
                : originalMessage.getSubject());            

            // the conversation topic is the subject without the reply prefix
            String topic = StringUtil.startsWithIgnoreCase(originalMessage.getSubject(), replyPrefix)
                ? StringUtil.subString(originalMessage.getSubject(), StringUtil.length(replyPrefix))
                : originalMessage.getSubject();
            int isUnicodeS = message.isStoreUnicodeOk() ? 1 : 0;
            // The property tag is one higher when the reply's store is Unicode-capable, and the
            // topic is encoded with the reply's own string encoder.
            MapiProperty mapiProperty = new MapiProperty(7340062L + isUnicodeS, message.getStringEncoder().encode(topic));
            message.setProperty(mapiProperty);
        }

        if (this.getSender() != null)
        {
            message.setSenderEmailAddress(this.getSender().getAddress());
            message.setSenderName(this.getSender().getDisplayName());
        }

        attachMessage(originalMessage, message);
        applyAdditionMode(originalMessage, message);        			
        copyTimestamps(originalMessage, message);

        return message;
    }

    /**
     * Puts the original's From into To; with replyAll, each original To and CC address goes into
     * the same list on the reply, skipping the builder's sender and addresses already present.
     */
    private void attachMessage(MailMessage originalMessage, MailMessage message)
    {
        if (originalMessage.getFrom() != null)
        {
            message.getTo().addMailAddress(originalMessage.getFrom().copy());
        }

        if (replyAll)
        {
            for (MailAddress address : originalMessage.getTo())
            {
                if (!address.equals(this.getSender()) && !message.getTo().containsItem(address))
                {
                    message.getTo().addMailAddress(address.copy());
                }
            }

            for (MailAddress address : originalMessage.getCC())
            {
                if (!address.equals(this.getSender()) && !message.getCC().containsItem(address))
                {
                    message.getCC().addMailAddress(address.copy());
                }
            }
        }
    }

    private void attachMessage(MapiMessage originalMessage, MapiMessage message)
    {
        // If add rejects the sender's details with an ArgumentException, the reply goes on without
        // that recipient.
        try
        {
            // The original sender is added as recipient type 1.
            message.getRecipients().add(originalMessage.getSenderEmailAddress(), originalMessage.getSenderAddressType(), originalMessage.getSenderName(), 1);
        }
        catch(ArgumentException e)
        {
        }

        if (this.replyAll)
        {
            for (int i = 0; i < originalMessage.getRecipients().size(); i++)
            {
                // Addresses are compared with the builder's sender ordinally, ignoring case; with
                // no sender set, every recipient passes.
                if (this.getSender() == null || !StringUtil.areEqual(originalMessage.getRecipients().get_Item(i).getEmailAddress(), this.getSender().getAddress(), StringComparisonMode.ordinalIgnoreCase()))
                {
                    if (!StringUtil.isNullOrEmpty(originalMessage.getRecipients().get_Item(i).getEmailAddress()))
                    {
                        // Each copied recipient keeps its original recipient type.
                        message.getRecipients().add(originalMessage.getRecipients().get_Item(i).getEmailAddress(), originalMessage.getRecipients().get_Item(i).getAddressType(), originalMessage.getRecipients().get_Item(i).getDisplayName(), originalMessage.getRecipients().get_Item(i).getRecipientType());
                    }
                }
            }
        }

        // Removes duplicates within types 1, 2 and 3, e.g. when the original sender was also one
        // of its recipients and so was added twice.
        message.removeDuplicateRecipients(1);
        message.removeDuplicateRecipients(2);
        message.removeDuplicateRecipients(3);
    }

    /**
     * Sets the header read as originalInReplyTo (name index 12) to the original message id. The
     * index-18 header gets the original references (or, failing that, the index-12 value) followed
     * by that id. Example: references "<a> <b>" and id "<c>" give "<a> <b> <c>". With none of the
     * three present, no index-18 header is written.
     */
    private void copyHeaders(MailMessage originalMessage, MailMessage message)
    {
        String originalInReplyTo = originalMessage.getHeaders().get(HeaderNameTable.headerNameAt(12));
        String originalReferences = originalMessage.getHeaders().get(HeaderNameTable.headerNameAt(18));

        if (!StringUtil.isNullOrEmpty(originalMessage.getMessageId()))
            message.getHeaders().set(HeaderNameTable.headerNameAt(12), originalMessage.getMessageId());

        if (!StringUtil.isNullOrEmpty(originalReferences) || !StringUtil.isNullOrEmpty(originalInReplyTo) || !StringUtil.isNullOrEmpty(originalMessage.getMessageId()))
        {
            String references;

            if (!StringUtil.isNullOrEmpty(originalReferences))
            {
                references = StringUtil.isNullOrEmpty(originalMessage.getMessageId()) ? originalReferences : StringUtil.format("{0} {1}", new Object[]{originalReferences, originalMessage.getMessageId()});
            }
            else if (!StringUtil.isNullOrEmpty(originalInReplyTo))
            {
                references = StringUtil.isNullOrEmpty(originalMessage.getMessageId()) ? originalInReplyTo : StringUtil.format("{0} {1}", new Object[]{originalInReplyTo, originalMessage.getMessageId()});
            }
            else
            {
                references = originalMessage.getMessageId();
            }

            message.getHeaders().set(HeaderNameTable.headerNameAt(18), references);
        }
    }

    /**
     * Takes property 7405826 from the original if present, otherwise from its delivery time when
     * that is set, otherwise starts empty, then appends the current time. Property 806748171 is
     * also set to 1.
     */
    private void copyTimestamps(MapiMessage originalMessage, MapiMessage message)
    {
        MapiTimeValue timeValue ;
        if (originalMessage.getProperties().containsKey(7405826L))
            timeValue = new MapiTimeValue(originalMessage.getProperties().get_Item(7405826L).getData());
        else
        { 
            if (DateTime.op_Inequality(originalMessage.getDeliveryDateTime(), DateTime.MinValue))
                timeValue = new MapiTimeValue(originalMessage.getDeliveryDateTime().Clone());
            else
                timeValue = new MapiTimeValue();
        }

        timeValue.append(DateTime.getNow().Clone());
        message.setProperty(new MapiProperty(7405826L, timeValue.getData()));
        message.setProperty(MapiProperty.createMapiPropertyFromLong(806748171L, 1L));
    }
}
