/*
 * Shared base for reply-style builders: holds the sender, response text and addition mode, and
 * turns an original MailMessage or MapiMessage into the new message's body. applyAdditionMode is
 * the entry point subclasses call. Mode 0 writes only the response text, 1 also attaches the
 * original, and 2 combines the text with a quoted header and the original body through a
 * TextGenerator from buildQuotedHeader. For MAPI messages, setResponseBody can also add a wrapper
 * text chosen by body type, depending on BodyContentSource and EvaluationLimits.
 */
package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.lang.Environment;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.ObjectHelper;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.io.MemoryStream;

/** 
  Builder instance that handles common operations for building response messages
*/
public abstract class ResponseMessageBuilder
{
    /**
     * 0 by default; applyAdditionMode handles 0, 1 and 2, and any other value skips body setup.
     */
    private int additionMode;

    private MailAddress sender;

    private String responseText;

    /**
     * Always a BodyContentSource created in the constructor; the wrapper methods cast it back.
     */
    private Object contentSource;	

    public ResponseMessageBuilder()
    {
        this.additionMode = 0;
        this.contentSource = new BodyContentSource();        
    }

    /**
     * When tryGetContent returns 1, yields the decoded tag centered between breaks with a rule
     * below, with empty centered content if the tag is null or empty. When it returns 0 and the
     * EvaluationLimits state is 0, yields centered banner text plus a centered link; otherwise
     * null. The tag comes back through the one-element startTag array.
     */
    final String getHtmlWrapper()
    {        
        byte[][] startTag = {null};

        if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 1)
        {            
            byte[] tag = startTag[0];
            return StringUtil.format("<br><center>{0}</center><br><hr>",
                new Object[] {tag != null && tag.length != 0 ? ResourceStrings.decodeBytes(tag) : StringUtil.Empty});
        }
        else if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 0 && EvaluationLimits.getState() == 0)
        {            
            return StringUtil.format("<br><center>{0}</center><br><a href=\"{1}\"><center>{2}</center></a><hr>", new Object[] {ResourceStrings.getBannerText(), ResourceStrings.getLinkUrl(), ResourceStrings.getLinkText()});            
        }

        return null;
    }

    /**
     * Plain-text form of the same choice; {1} is the platform newline, so the text is followed by
     * a dashed line and a blank line.
     */
    final String getTextWrapper()
    {
        byte[][] startTag = {null};

        if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 1)
        {            
            byte[] tag = startTag[0];
            return StringUtil.format("{0} {1} {1}------------------------------{1}{1}",
                new Object[] {tag != null && tag.length != 0 ? ResourceStrings.decodeBytes(tag) : StringUtil.Empty, Environment.newLine()});            
        }
        else if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 0 && EvaluationLimits.getState() == 0)
        {            
            return StringUtil.format("{0} {1} {2}: {3}{1}------------------------------{1}{1}", new Object[] {ResourceStrings.getBannerText(), Environment.newLine(), ResourceStrings.getLinkText(), ResourceStrings.getLinkUrl()});            
        }

        return null;
    }

    /**
     * RTF form of the same choice: "\qc\par " starts a centered paragraph, and the banner case
     * wraps the link text in a HYPERLINK field.
     */
    final String getRtfWrapper()
    {   
        byte[][] startTag = {null};

        if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 1)
        {            
            byte[] tag = startTag[0];
            return StringUtil.concat(new String[] {"\\qc\\par ", tag != null && tag.length != 0 ? ResourceStrings.decodeBytes(tag) : StringUtil.Empty});            
        }
        else if (BodyContentSource.tryGetContent((BodyContentSource)this.contentSource, startTag) == 0 && EvaluationLimits.getState() == 0)
        {            
            return StringUtil.concat(new String[] {"\\qc\\par ", ResourceStrings.getBannerText(),
                "\\qc\\par{\\field{\\*\\fldinst HYPERLINK \"", ResourceStrings.getLinkUrl(),
                "\"}{\\fldrslt\\cf2 ", ResourceStrings.getLinkText(), "}}\\par"});            
        }

        return null;
    }

    /**
     Specifies how the original message is included in the reply or forwarded message
    */    
    public final int getAdditionMode()
    {
        return additionMode;
    }
    public final void setAdditionMode(int value)
    {
        additionMode = value;
    }

    /** 
     A value that represents the email address of the sender of the reply or forwarded message.
    */    
    public final MailAddress getSender()
    {
        return sender;
    }
    public final void setSender(MailAddress value)
    {
        sender = value;
    }

    /**
     Response text in the body of the reply or forwarded message
    */    
    public final String getResponseText()
    {
        return responseText;
    }
    public final void setResponseText(String value)
    {
        responseText = value;
    }

    /**
     Builds reply message
     @param originalMessage Original message
     @return The reply message
    */    
    public abstract MailMessage buildResponse(MailMessage originalMessage);

    /**
     Builds reply message
     @param originalMessage The original message
     @return The wrapped instance of MAPI message
    */    
    public abstract MapiMessage buildResponse(MapiMessage originalMessage);
    
    /**
     * Mode 1 calls this class's private attachMessage, which embeds the original, never a subclass
     * method of the same name. Values other than 0 to 2 leave the body and attachments untouched.
     */
    final void applyAdditionMode(MailMessage originalMessage, MailMessage message)
    {        
        switch (this.getAdditionMode())
        {
            case 0:
                this.setResponseBody(originalMessage, message, null);
                break;
            case 1:
                attachMessage(originalMessage, message);
                this.setResponseBody(originalMessage, message, null);
                break;
            case 2:
                this.setResponseBody(originalMessage, message, buildQuotedHeader(originalMessage));
                break;
        }
    }

    /**
     * Serializes the original with writeDefault into memory and adds it as a message/rfc822
     * attachment named after its subject.
     */
    private void attachMessage(MailMessage originalMessage, MailMessage message)
    {
        MemoryStream stream = new MemoryStream();
        originalMessage.writeDefault(stream);
        message.getAttachments().addItem(new Attachment(stream, originalMessage.getSubject(), "message/rfc822"));
    }

    /**
     * Writes the body as HTML when the original is HTML and as plain text otherwise, passing the
     * response text through quoteBuilder when quoting.
     */
    private void setResponseBody(MailMessage originalMessage, MailMessage message, TextGenerator quoteBuilder)
    {
        if (originalMessage.isBodyHtml())
        {
            message.setHtmlBody(quoteBuilder != null ? quoteBuilder.apply(this.getResponseText()) : this.getResponseText());
            message.isBodyHtml(true);

            AlternateView view = originalMessage.getHtmlAlternateView();
            if (view != null)
            {
                // Resources are copied only if the reply has an HTML alternate view after
                // setHtmlBody.
                AlternateView msgView = message.getHtmlAlternateView();
                if (msgView != null)
                {
                    for (LinkedResource resource : view.getLinkedResources())
                    {
                        // Only linked resources whose content id occurs in the original HTML body
                        // are copied; the rest are left out of the reply.
                        if (StringUtil.contains(originalMessage.getHtmlBody(), resource.getContentId()))
                        {                            
                            msgView.getLinkedResources().addItem(resource.copy());                            
                        }
                    }
                }
            }
        }
        else
        {            
            message.setBody(quoteBuilder != null ? quoteBuilder.apply(this.getResponseText()) : this.getResponseText());            
        }

        // The quoted original body can reference inline items, so referenced linked resources and
        // attachments are copied too; a reference is any occurrence of the content id as a
        // substring of the original HTML body.
        if (quoteBuilder != null)
        {
            for (LinkedResource resource : originalMessage.getLinkedResources())
            {
                if (StringUtil.contains(originalMessage.getHtmlBody(), resource.getContentId()))
                {                                    
                    message.getLinkedResources().addItem(resource.copy());
                }
            }

            for (Attachment attachment : originalMessage.getAttachments())
            {
                if (StringUtil.contains(originalMessage.getHtmlBody(), attachment.getContentId()))
                {
                    message.getAttachments().addItem(attachment.copy());
                }
            }
        }
    }

    /**
     * The prefix starts as the original body; each header line is then applied and the result
     * becomes the new prefix. Lines come in the order Subject, CC, To, Sent, From, then the
     * separator line. CC and To are skipped when empty, and values are escaped for HTML originals.
     */
    private TextGenerator buildQuotedHeader(MailMessage originalMessage)
    {
        TextGenerator quoteBuilder = TextGeneratorFactory.createGenerator(originalMessage.isBodyHtml() ? 1 : 0);        
        quoteBuilder.setPrefix(originalMessage.isBodyHtml() ? originalMessage.getHtmlBody() : originalMessage.getBody());
        quoteBuilder.setAppendSeparator(true);
        quoteBuilder.setOffset(0);
        // Repeat count is 2 for the subject line, 0 for the header lines after it, and 2 again on
        // the returned generator for the response text.
        quoteBuilder.setRepeatCount(2);

        String subjectStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getSubject()) : originalMessage.getSubject();
        quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("Subject: {0}", new Object[] {subjectStr})));
        quoteBuilder.setRepeatCount(0);
        
        if (originalMessage.getCC().size() > 0)
        {
            String ccStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getCC().toAddressListString()) : originalMessage.getCC().toAddressListString(); 
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("CC: {0}", new Object[] {ccStr})));
        }

        if (originalMessage.getTo().size() > 0)
        {
            String toStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getTo().toAddressListString()) : originalMessage.getTo().toAddressListString();
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("To: {0}", new Object[] {toStr})));
        }

        // Formatting with the en-US culture keeps the Sent line independent of the default locale.
        quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("Sent: {0}", new Object[] {originalMessage.getDateTimeValue().toString(CultureInfo.getCultureInfo("en-US"))})));        

        // With no display name only the address is shown; otherwise the name is followed directly
        // by the bracketed address.
        if (StringUtil.isNullOrEmpty(originalMessage.getFrom().getDisplayName()))
        {
            String addrStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getFrom().getAddress()) : originalMessage.getFrom().getAddress(); 
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("From: {0}", new Object[] {addrStr})));
        }
        else
        {
            String addrStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getFrom().getBracketedAddress()) : originalMessage.getFrom().getBracketedAddress();
            String nameStr = originalMessage.isBodyHtml() ? escapeHtml(originalMessage.getFrom().getDisplayName()) : originalMessage.getFrom().getDisplayName();
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("From: {0}{1}", new Object[] {nameStr, addrStr})));
        }

        quoteBuilder.setPrefix(quoteBuilder.apply("--------------- Original message ---------------"));        
        quoteBuilder.setRepeatCount(2);

        return quoteBuilder;
    }

    /**
     * Replaces only angle brackets, e.g. "a<b>c" becomes "a&lt;b&gt;c"; null or empty input gives
     * an empty string.
     */
    private static String escapeHtml(String text)
    {
        if (StringUtil.isNullOrEmpty(text))
            return StringUtil.Empty;

        return StringUtil.replaceAll(StringUtil.replaceAll(text, "<", "&lt;"), ">", "&gt;");        
    }

    /**
     * Same mode dispatch for MAPI messages, but message flags 8 are set afterwards for every mode,
     * including unknown ones.
     */
    final void applyAdditionMode(MapiMessage originalMessage, MapiMessage message)
    {        
        switch (this.getAdditionMode())
        {
            case 0:                
                this.setResponseBody(originalMessage, message, null);
                break;
            case 1:                
                attachMessage(originalMessage, message);
                this.setResponseBody(originalMessage, message, null);
                break;
            case 2:
                this.setResponseBody(originalMessage, message, buildQuotedHeader(originalMessage));
                break;
        }

        message.setMessageFlags(8L);
    }

    private void attachMessage(MapiMessage originalMessage, MapiMessage message)
    {
        // Embeds the original MapiMessage itself as an attachment named after its subject.
        message.getAttachments().add(originalMessage.getSubject(), originalMessage);
    }

    /**
     * When quoting, copies each original attachment that has binary data and a non-empty content
     * id, then computes the body. If the EvaluationLimits state is 0, the body is combined again
     * with the wrapper for the original body type. The body is stored with the original's body
     * type.
     */
    private void setResponseBody(MapiMessage originalMessage, MapiMessage message, TextGenerator quoteBuilder)
    {
        if (quoteBuilder != null)
        {
            for (MapiAttachment attachment : originalMessage.getAttachments())
            {                
                // The content id comes from property 923926558, then 923926559, then the long file
                // name, then the file name. A named attachment with data is therefore copied even
                // without a content id property.
                String contentId = attachment.getPropertyString(923926558L);

                if (contentId == null)
                    contentId = attachment.getPropertyString(923926559L);                

                if (contentId == null)
                    contentId = !StringUtil.isNullOrEmpty(attachment.getLongFileName()) ? attachment.getLongFileName() : attachment.getFileName();

                if (!StringUtil.isNullOrEmpty(contentId) && attachment.getBinaryData() != null)
                {                    
                    String attachmentName = attachment.getLongFileName() != null ? attachment.getLongFileName() : attachment.getFileName();

                    // Unnamed attachments get a name from their 1-based position, e.g. the third
                    // becomes "ATT00003.bin".
                    if (attachmentName == null)
                        attachmentName = StringUtil.format("ATT{0:D5}.bin", new Object[] {ObjectHelper.box(originalMessage.getAttachments().indexOfItem(attachment) + 1)});

                    message.getAttachments().add(attachmentName, attachment.getBinaryData());

                    int isUnicodeS = message.isStoreUnicodeOk() ? 1 : 0;
                    MapiProperty contentIdProperty = new MapiProperty(923926558L + isUnicodeS, message.getStringEncoder().encode(contentId));
                    // The property goes on the last attachment, which is the one just added; the
                    // tag is one higher for a Unicode-capable store.
                    message.getAttachments().get_Item(message.getAttachments().size() - 1).setProperty(contentIdProperty);

                    MapiProperty attachHiddenProperty = attachment.getProperties().get_Item(2147352587L);
                    // A true 2147352587 value on the original is carried over as 1 on the copy.
                    if (attachHiddenProperty != null && attachHiddenProperty.getBoolean())
                    {
                        message.getAttachments().get_Item(message.getAttachments().size() - 1).setProperty(MapiProperty.createMapiPropertyFromLong(2147352587L, 1L));
                    }                    
                }
            }            
        }

        String body = quoteBuilder != null ? quoteBuilder.apply(this.getResponseText()) : this.getResponseText();

        if (EvaluationLimits.getState() == 0)
        {
            // Without quoting, a new generator for the original body type is created, so the
            // response text becomes the prefix that the wrapper is applied to.
            quoteBuilder = quoteBuilder != null ? quoteBuilder : TextGeneratorFactory.createGenerator(originalMessage.getBodyType());
            quoteBuilder.setAppendSeparator(true);
            quoteBuilder.setOffset(0);
            quoteBuilder.setRepeatCount(2);

            quoteBuilder.setPrefix(body);        

            // Body type 1 gets the HTML wrapper, 2 the RTF one, and any other type the plain-text
            // one.
            switch (originalMessage.getBodyType())
            {
                case 1:
                    body = quoteBuilder.apply(this.getHtmlWrapper());
                    break;
                case 2:
                    body = quoteBuilder.apply(this.getRtfWrapper());
                    break;
                default:
                    body = quoteBuilder.apply(this.getTextWrapper());
                    break;
            }
        }

        message.setBodyContent(body, originalMessage.getBodyType());        
    }

    /**
     * The prefix starts as the body matching the body type (0 plain, 2 RTF, 1 HTML), and any other
     * type sets none. Header lines are then folded in as in the MailMessage version.
     */
    private TextGenerator buildQuotedHeader(MapiMessage originalMessage)
    {
        TextGenerator quoteBuilder = TextGeneratorFactory.createGenerator(originalMessage.getBodyType());
        boolean isHtml = originalMessage.getBodyType() == 1;

        switch (originalMessage.getBodyType())
        {
            case 0:
                quoteBuilder.setPrefix(originalMessage.getBody());
                break;
            case 2:
                quoteBuilder.setPrefix(originalMessage.getBodyRtf());
                break;
            case 1:
                quoteBuilder.setPrefix(originalMessage.getBodyHtml());
                break;
        }

        quoteBuilder.setAppendSeparator(true);
        quoteBuilder.setOffset(0);
        quoteBuilder.setRepeatCount(2);

        String subjectStr = isHtml ? escapeHtml(originalMessage.getSubject()) : originalMessage.getSubject();
        quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("Subject: {0}", new Object[] {subjectStr})));
        quoteBuilder.setRepeatCount(0);
        
        TextBuilder toList = new TextBuilder();
        TextBuilder ccList = new TextBuilder();

        // Recipients of type 1 form the To list and type 2 the CC list; other types are left out
        // of the header.
        for (MapiRecipient recipient : originalMessage.getRecipients())
        {
            switch (recipient.getRecipientType())
            {
                case 1:
                    toList.append(StringUtil.concat(new String[] {isHtml ? escapeHtml(recipient.getEmailAddress()) : recipient.getEmailAddress(), ", "}));
                    break;
                case 2:
                    ccList.append(StringUtil.concat(new String[] {isHtml ? escapeHtml(recipient.getEmailAddress()) : recipient.getEmailAddress(), ", "}) );
                    break;
            }
        }

        if (ccList.getLength() > 0)
        {
            // Each address was appended with ", ", so the last two characters are cut: "a, b, "
            // becomes "a, b".
            ccList.remove(ccList.getLength() - 2, 2);        
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("CC: {0}", new Object[] {ccList.toString()})));    
        }

        if (toList.getLength() > 0)
        {
            toList.remove(toList.getLength() - 2, 2);
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("To: {0}", new Object[] {toList.toString()})));
        }

        // The Sent line is omitted when the sent time is MinValue.
        if (DateTime.op_Inequality(originalMessage.getSentTime(), DateTime.MinValue))
        {
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("Sent: {0}", new Object[] {originalMessage.getSentTime().toString(CultureInfo.getCultureInfo("en-US"))})));
        }

        if (StringUtil.isNullOrEmpty(originalMessage.getSenderName()))
        {
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("From: {0}", new Object[] {isHtml ? escapeHtml(originalMessage.getSenderEmailAddress()) : originalMessage.getSenderEmailAddress()})));        
        }
        else
        {
            // The address is shown in square brackets after the name, unlike the MailMessage
            // version.
            quoteBuilder.setPrefix(quoteBuilder.apply(StringUtil.format("From: {0} [{1}]", new Object[] {isHtml ? escapeHtml(originalMessage.getSenderName()) : originalMessage.getSenderName(), isHtml ? escapeHtml(originalMessage.getSenderEmailAddress()) : originalMessage.getSenderEmailAddress()})));
        }

        quoteBuilder.setPrefix(quoteBuilder.apply("--------------- Original message ---------------"));        
        quoteBuilder.setRepeatCount(2);

        return quoteBuilder;
    }    
}
