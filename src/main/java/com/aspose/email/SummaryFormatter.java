/*
 * Builds a mail message from an appointment by copying appointment properties into custom headers
 * and an HTML summary block. convertHeaders sets the subject and adds Start, End, Duration,
 * Entry-Type, Company and Contracts headers. convertBody formats the same fields as labelled HTML
 * paragraphs, lets the base converter produce the body, then inserts the summary in a div right
 * after the opening body tag, or puts it in front of the body otherwise. The headers dictionary
 * supplies per-label templates and a DateTime format string; a missing or empty entry falls back
 * to built-in paragraph markup.
 */
package com.aspose.email;

import com.aspose.email.internal.boxing.Boxing;
import com.aspose.email.internal.runtime.LongFormat;
import com.aspose.email.internal.runtime.StringHelper;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;

/** 
 Converts an appointment into a mail message that carries a summary of the appointment.
 */
class SummaryFormatter extends MessageConverter
{
    /**
     * Maps a label to an HTML template, and the key DateTime to a date format string; read by
     * getHeaderText and convertBody.
     */
    private final Dictionary<String, String> headers;
    
    public SummaryFormatter()
    {
        this.headers = new Dictionary<String, String>();
    }
    
    /**
     * Returns a new converter with its own empty dictionary.
     */
    @Override
    MessageConverter newInstance()
    {
        return new SummaryFormatter();
    }
    
    @Override
    protected void convertHeaders(MailMessage message, MapiMessage appointment)
    {
        if (appointment.getSubject() != null)
        {
            message.setSubject(appointment.getSubject());
        }
        
        DateTime tempVar = new DateTime();
        DateTime start = new DateTime();
        DateTime[] out = new DateTime[] {tempVar};
        // The date read here is written under the Start header only when the lookup reports
        // success.
        boolean tempVar2 = appointment.tryGetPropertyDateTime(2148794432L, out);
        out[0].CloneTo(start);
        if (tempVar2)
        {
            message.getHeaders().add_("Start", start.toString());
        }
        DateTime tempVar3 = new DateTime();
        DateTime end = new DateTime();
        DateTime[] out2 = new DateTime[] {tempVar3};
        boolean tempVar4 = appointment.tryGetPropertyDateTime(2148728896L, out2);
        out2[0].CloneTo(end);
        if (tempVar4)
        {
            message.getHeaders().add_("End", end.toString());
        }
        
        long[] durationInMinutes = new long[] {0};
        // A missing duration still adds the header, with the text 0.
        message.getHeaders().add_("Duration", appointment.tryGetPropertyLong(2149056515L, durationInMinutes) ? LongFormat.toString(durationInMinutes[0]) : "0");
        
        final long dur = durationInMinutes[0];
        
        String tempVar5 = appointment.getPropertyString(2148859935L);
        
        // An absent string property is written as an empty header value rather than skipped.
        String entryType = (tempVar5 == null) ? "" : tempVar5;
        message.getHeaders().add_("Entry-Type", entryType);
        
        String tempVar6 = appointment.getPropertyString(2148339743L);
        
        String company = (tempVar6 == null) ? "" : tempVar6;
        message.getHeaders().add_("Company", company);
        
        // Only recipients of type 1 are kept; their list is rendered into the Contracts header and
        // To is then cleared, so To, CC and Bcc all end up empty whenever the appointment has
        // recipients.
        if (appointment.getRecipients() != null && appointment.getRecipients().size() > 0)
        {
            message.getTo().clear();
            message.getCC().clear();
            message.getBcc().clear();
            
            for (MapiRecipient rcp : appointment.getRecipients())
            {
                switch (rcp.getRecipientType())
                {
                    case 1:
                        message.getTo().addMailAddress(MailAddress.create(rcp.getEmailAddress(), rcp.getDisplayName(), true));
                        break;
                }
            }
            
            message.getHeaders().add_("Contracts", message.getTo().toString());
            message.getTo().clear();
        }
    }
    
    /**
     * Returns the dictionary template for the label when it is non-empty; otherwise a bold label
     * padded with non-breaking spaces and a {0} placeholder that callers fill through
     * StringHelper.format.
     */
    private String getHeaderText(String header)
    {
        String[] value = new String[] {null};
        this.headers.tryGetValue(header, value);
        String text = value[0];
        if (!StringHelper.isNullOrEmpty(text))
        {
            return text;
        }
        
        return StringHelper.concat(new String[] {"<p><b>", header, ":&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b>{0}</p>"});
    }
    
    @Override
    protected void convertBody(MailMessage dest, MapiMessage appointment)
    {
        TextBuilder summaryBuilder = new TextBuilder(200);
        
        DateTime tempVar = new DateTime();
        DateTime start = new DateTime();
        DateTime[] out = new DateTime[] {tempVar};
        boolean tempVar2 = appointment.tryGetPropertyDateTime(2148794432L, out);
        out[0].CloneTo(start);
        if (tempVar2)
        {
            // With a DateTime entry the date is formatted with that pattern first; without one the
            // boxed date is passed and its formatting is left to the template.
            summaryBuilder.append(this.headers.get_Item("DateTime") != null ? StringHelper.format(getHeaderText("Start"), new Object[] {start.toString(this.headers.get_Item("DateTime"))}) : StringHelper.format(getHeaderText("Start"), new Object[] {Boxing.boxDateTime(start)}));
        }
        // start is reused as the holder for the end date, so from here on it holds the End value.
        out[0] = start;
        boolean tempVar3 = appointment.tryGetPropertyDateTime(2148728896L, out);
        out[0].CloneTo(start);
        if (tempVar3)
        {
            summaryBuilder.append(this.headers.get_Item("DateTime") != null ? StringHelper.format(getHeaderText("End"), new Object[] {start.toString(this.headers.get_Item("DateTime"))}) : StringHelper.format(getHeaderText("End"), new Object[] {Boxing.boxDateTime(start)}));
        }
        
        long[] durationInMinutes = new long[] {0};
        summaryBuilder.append(appointment.tryGetPropertyLong(2149056515L, durationInMinutes) ? StringHelper.format(getHeaderText("Duration"), new Object[] {Boxing.boxLong(durationInMinutes[0])}) : StringHelper.format(getHeaderText("Duration"), new Object[] {"0"}));
        
        final long dur = durationInMinutes[0];
        
        String tempVar4 = appointment.getPropertyString(2148859935L);
        
        String entryType = (tempVar4 == null) ? "" : tempVar4;
        // Text values are HTML-encoded before insertion, while dates and the duration are not.
        summaryBuilder.append(StringHelper.format(getHeaderText("Entry Type"), new Object[] {HtmlText.encode(entryType)}));
        
        String tempVar5 = appointment.getPropertyString(2148339743L);
        
        String company = (tempVar5 == null) ? "" : tempVar5;
        summaryBuilder.append(StringHelper.format(getHeaderText("Company"), new Object[] {HtmlText.encode(company)}));
        
        // Addresses are gathered into a separate collection here, so unlike convertHeaders this
        // method leaves the message's address lists untouched.
        MailAddressCollection contracts = new MailAddressCollection();
        
        if (appointment.getRecipients() != null && appointment.getRecipients().size() > 0)
        {
            for (MapiRecipient rcp : appointment.getRecipients())
            {
                switch (rcp.getRecipientType())
                {
                    case 1:
                        contracts.addMailAddress(MailAddress.create(rcp.getEmailAddress(), rcp.getDisplayName(), true));
                        break;
                }
            }
        }
        
        // The Contracts paragraph is added even when no type 1 recipient exists, using what
        // formatAddresses gives for an empty collection.
        summaryBuilder.append(StringHelper.format(getHeaderText("Contracts"), new Object[] {MessageConverter.formatAddresses(contracts)}));
        
        summaryBuilder.append((appointment.getSubject() != null ? StringHelper.format(getHeaderText("Subject"), new Object[] {HtmlText.encode(appointment.getSubject())}) : StringHelper.format(getHeaderText("Subject"), new Object[] {StringHelper.EMPTY})));
        
        // Base message body from the appointment
        super.convertBody(dest, appointment);
        
        // The summary is built first and then merged into the HTML body that the base conversion
        // leaves on dest.
        String body = dest.getHtmlBody();
        // Determine the Body opening tag
        int bodyStart = StringHelper.indexOf(body, "<body", (short) 5);
        // If tag found; parse it, and update it with summary data
        if (bodyStart > 0)
        {
            // Example: for the body "<html><body class=x>Hi", bodyStart is 6 and bodyEnd is 19, so
            // the output is the text through that '>', then the div, then Hi.
            TextBuilder writer = new TextBuilder(1024);
            // Locate the closing tag for the body
            int bodyEnd = StringHelper.indexOfFrom(body, ">", bodyStart, (short) 2);
            // Write everything up to and including the opening tag for the Body.
            writer.append(StringHelper.substring(body, 0, bodyEnd + 1));
            // Write summary data
            writer.append("<div>").appendObject((Object) summaryBuilder).append("</div>");
            // Write the rest of the original body
            writer.append(StringHelper.substringFrom(body, bodyEnd + 1));
            
            dest.setHtmlBody(writer.toString());
        }
        // Prefix summary to Body if we could not locate the Body start tag.
        else
        {
            // Reached when "<body" is absent or sits at index 0; the summary is placed before the
            // whole body.
            dest.setHtmlBody(summaryBuilder.append(dest.getHtmlBody()).toString());
        }
    }
}
