/*
 * Rewrites a MailMessage's HTML body so that it opens with a block of labelled header lines,
 * followed by the original HTML or decoded plain-text body. When the usage flags ask for it and
 * the message has a matching alternate view, the body is instead replaced with a summary of a
 * calendar event or with rendered contact-card data. Labels come from the format template
 * dictionary taken from MhtSaveOptions, and each getter falls back to a pattern built from
 * headerLineTemplate. buildMessageBody is the central path: it decodes the usage bits, scans the
 * alternate views, picks one of three rendering branches, and then clears the message's
 * attachments unless saving them was requested.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.common.TimeZoneConverter;
import com.aspose.email.internal.globalization.CultureInfos;
import com.aspose.email.internal.runtime.StringLookup;
import com.aspose.email.internal.runtime.TypeCaster;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.DateTimeOffset;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.collections.specialized.StringDictionary;

import java.util.TimeZone;

/**
 * Holds settings read once from MhtSaveOptions in the constructor. The dictionary returned by
 * getFormatTemplates is the same object that every label getter reads, so entries put into it
 * change the labels produced by later formatting calls.
 */
class MhtMessageFormatter2 implements IMessageFormatter
{
    /**
     * Overrides keyed by label name; each value is a pattern whose {0} receives the field text,
     * and the "DateTime", "PageHeader" and "TabField" keys hold the date format, page header
     * pattern and continuation-line pattern.
     */
    private final StringDictionary formatTemplates;
    private boolean saveAttachments;
    private String cssStyles;
    private boolean preserveOriginalDate;
    /**
     * Passed unchanged to VCardFormatter when the contact branch of buildMessageBody runs.
     */
    private final int renderedContactFields;

    public MhtMessageFormatter2()
    {
        // Uses a fresh MhtSaveOptions, so templates, CSS and flags are whatever that type supplies
        // by default.
        this(new MhtSaveOptions());
    }

    MhtMessageFormatter2(MhtSaveOptions options){

        this.formatTemplates = options.getFormatTemplates();
        this.saveAttachments = options.getSaveAttachments();
        this.cssStyles = options.getCssStyles();
        this.preserveOriginalDate = options.getPreserveOriginalDate();
        this.renderedContactFields = options.getRenderedContactFields();
    }

    /**
     * Two-stage pattern: the first StringUtil.format fills {0} with the label name and reduces the
     * doubled braces to {0}, leaving a one-argument pattern for the field value; for example
     * "Subject" yields a title span "Subject:" followed by a text span holding {0}.
     */
    private final String headerLineTemplate = "<span class='headerLineTitle'>{0}:</span><span class='headerLineText'>{{0}}</span><br/>";

    /**
     * A dictionary entry, even an empty one, is used as is; only a missing entry (null) falls back
     * to the default pattern, and all the label getters below follow this rule.
     */
    public final String getLocationLabel()
    {
        String result = this.formatTemplates.get_Item("Location");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Location");
        }

        return result;
    }

    public final String getStartLabel()
    {
        String result = this.formatTemplates.get_Item("Start");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Start");
        }

        return result;
    }

    public final String getEndLabel()
    {
        String result = this.formatTemplates.get_Item("End");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "End");
        }

        return result;
    }

    public final String getShowTimeAsLabel()
    {
        String result = this.formatTemplates.get_Item("Show Time As");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Show Time As");
        }

        return result;
    }

    public final String getRecurrenceLabel()
    {
        String result = this.formatTemplates.get_Item("Recurrence");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Recurrence");
        }

        return result;
    }

    public final String getRecurrencePatternLabel()
    {
        String result = this.formatTemplates.get_Item("Recurrence Pattern");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Recurrence Pattern");
        }

        return result;
    }

    public final String getOrganizerLabel()
    {
        String result = this.formatTemplates.get_Item("Organizer");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Organizer");
        }

        return result;
    }

    public final String getRequiredAttendeesLabel()
    {
        String result = this.formatTemplates.get_Item("Required Attendees");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Required Attendees");
        }

        return result;
    }

    /**
     * When true, buildHeaderLines shows the sent date shifted by the message's own time-zone span
     * instead of converting it to this machine's local time.
     */
    public final boolean isPreserveOriginalDate()
    {
        return this.preserveOriginalDate;
    }

    /**
     * Returns null when no "DateTime" entry exists; callers test with isEmpty, so null and empty
     * both select the default date rendering.
     */
    public final String getDateTimeFormat()
    {
        return this.formatTemplates.get_Item("DateTime");
    }

    /**
     * Unlike headerLineTemplate, this needs no first formatting pass: its {0} takes the sender
     * text directly in buildHeaderLines.
     */
    private final String pageHeaderTemplate = "<div class='pageHeader'>{0}<hr/></div>";

    public final String getPageHeader()
    {
        String result = this.formatTemplates.get_Item("PageHeader");
        if (result == null)
        {
            result = pageHeaderTemplate;
        }

        return result;
    }

    public final String getFromLabel()
    {
        String result = this.formatTemplates.get_Item("From");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "From");
        }

        return result;
    }

    public final String getSentLabel()
    {
        String result = this.formatTemplates.get_Item("Sent");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Sent");
        }

        return result;
    }

    /**
     * Supplies the pattern for the To recipients line in buildHeaderLines.
     */
    public final String getToLabel()
    {
        String result = this.formatTemplates.get_Item("");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "");
        }

        return result;
    }

    /**
     * Supplies the pattern for the Cc recipients line in buildHeaderLines.
     */
    public final String getCcLabel()
    {
        String result = this.formatTemplates.get_Item("");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "");
        }

        return result;
    }

    public final String getSubjectLabel()
    {
        String result = this.formatTemplates.get_Item("Subject");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Subject");
        }

        return result;
    }

    public final String getAttachmentsLabel()
    {
        String result = this.formatTemplates.get_Item("Attachments");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Attachments");
        }

        return result;
    }

    /**
     * Supplies the pattern for the Bcc recipients line in buildHeaderLines.
     */
    public final String getBccLabel()
    {
        String result = this.formatTemplates.get_Item("");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "");
        }

        return result;
    }

    public final String getCssStyles()
    {
        return this.cssStyles;
    }

    public final String getImportanceLabel()
    {
        String result = this.formatTemplates.get_Item("Importance");
        if (result == null)
        {
            result = StringUtil.format(headerLineTemplate, "Importance");
        }

        return result;
    }

    /**
     * Zero sets no usage bit, so format() shows the page header, renders addresses by name only,
     * and never takes the calendar or contact branches.
     */
    public static int getDefaultFlags()
    {
        return 0;
    }

    @Override
    public final StringDictionary getFormatTemplates()
    {
        return this.formatTemplates;
    }

    /**
     Formats to MHT format by default
     @param msg Message to format.
     */
    @Override
    public final void format(MailMessage msg)
    {
        // Rejects a null message before any work is done.
        ArgumentChecks.requireNonNull(msg, "message");
        buildMessageBody(msg, getDefaultFlags());
    }

    /**
     Formats to MHT format by default
     @param msg Message to format.
     @param usage Formatting usage flags which mean style of formatting body
     */
    public final void formatMessage(MailMessage msg, int usage)
    {
        // Has no null check of its own; buildMessageBody performs it.
        buildMessageBody(msg, usage);
    }

    /**
     * Prefers the display name and otherwise uses the whole address text; the result is
     * HTML-escaped so it can be placed inside the header markup. A null address yields an empty
     * string.
     */
    static String formatAddress(MailAddress address)
    {
        if (address == null)
            return StringUtil.EMPTY;

        String email = StringUtil.EMPTY;
        if (!StringUtil.isEmpty(address.getDisplayName()))
        {
            email = StringUtil.concat(email, address.getDisplayName());
        }
        else
        {
            email = StringUtil.concat(email, address.toString());
        }

        email = PropertyValueConverter.escapeHtml(email);
        return email;
    }

    /**
     Formats MailAddress
     @param address MailAddress to format.
     @param encodeNameDisplay Flag to use the formatted representation of the address
     @return a String representation of MailAddress item
     */
    static String formatAddressEncoded(MailAddress address, boolean encodeNameDisplay)
    {
        // With encodeNameDisplay the text comes from toFormattedString, otherwise from toString;
        // either way it is HTML-escaped, and a null address yields an empty string.
        if (address == null)
            return StringUtil.EMPTY;
        String email = StringUtil.EMPTY;
        email = StringUtil.concat(email, encodeNameDisplay ? address.toFormattedString(StringUtil.EMPTY) : address.toString());
        email = PropertyValueConverter.escapeHtml(email);
        return email;
    }

    /**
     Formats MailAddressCollection
     @param addresses MailAddressCollection to format.
     @return a String representation of MailAddressCollection item
     */
    static String formatAddresses(MailAddressCollection addresses)
    {
        // Joins each address's default text with ';' and escapes the joined string once; for
        // example, addresses a and b give "a;b".
        if (addresses == null || addresses.size() == 0)
            return StringUtil.EMPTY;
        TextBuilder sb = new TextBuilder(50);
        for (MailAddress x : addresses)
            sb.appendFormat("{0};", x);
        // Removes the trailing ';' left by the last loop pass.
        if (sb.length() > 0)
            sb.remove(sb.length() - 1, 1);
        return PropertyValueConverter.escapeHtml(sb.toString());
    }

    /**
     * Same joining as formatAddresses, but each entry is the display name when one is present and
     * the full address text otherwise.
     */
    static String formatAddressNames(MailAddressCollection addresses)
    {
        if (addresses == null || addresses.size() == 0)
            return StringUtil.EMPTY;
        TextBuilder sb = new TextBuilder(50);
        for (MailAddress x : addresses)
            sb.appendFormat("{0};", (!StringUtil.isEmpty(x.getDisplayName()) ? x.getDisplayName() : x.toString()));
        if (sb.length() > 0)
            sb.remove(sb.length() - 1, 1);
        return PropertyValueConverter.escapeHtml(sb.toString());
    }

    /**
     * Formats message body.
     *
     * @param msg Message object to format
     * @param usage Formatting usage flags
     */
    final void buildMessageBody(MailMessage msg, int usage)
    {
        // Throws for a null message, so formatMessage callers get the same check as format.
        ArgumentChecks.requireNonNull(msg, "msg");

        // Each usage bit enables one option independently: 0x4 full sender address, 0x10 encoded
        // names, 0x20/0x80/0x100 full Bcc/Cc/To addresses, 0x40 is passed to buildHeaderLines as
        // encodeNameDisplay, 0x200 calendar rendering, 0x800 contact rendering, 0x1000 omits the
        // page header and 0x400 suppresses the charset text.
        boolean ShowSenderFullSmtpNameFlag = (usage & 0x4) == 0x4;
        boolean ShowBccFieldFlag = (usage & 0x20) == 0x20;
        boolean ShowCCFieldFlag = (usage & 0x80) == 0x80;
        boolean ShowToFieldFlag = (usage & 0x100) == 0x100;
        boolean ShowSlotTitleFlag = (usage & 0x40) == 0x40;
        boolean ShowEncodedNameFlag = (usage & 0x10) == 0x10;
        boolean useMeetingNote = (usage & 0x200) == 0x200;
        boolean useContactNote = (usage & 0x800) == 0x800;
        boolean splitHeaderLinesFlag = (usage & 0x1000) == 0x1000;
        boolean useEmptyCodePage = (usage & 0x400) == 0x400;

        // Meeting invitation support
        CalendarItem calItem = null;
        VCard vCard = null;

        // Every alternate view is checked, and each match overwrites the variable, so with several
        // calendar or vCard views the last one of each kind is used.
        for (AlternateView av : msg.getAlternateViews())
        {
            if ("text/calendar".equals(av.getContentType().getMediaType()))
            {
                // search and load VEvent data
                if (av.getContentStream().getPosition() != 0L)
                    av.getContentStream().seek(0L, 0);
                // The stream is rewound first so the calendar loader reads from the start even if
                // the view was read before.
                calItem = CalendarItem.load(av.getContentStream());
            }

            if ("text/vcard".equals(av.getContentType().getMediaType()))
            {
                // search and load vCard data
                if (av.getContentStream().getPosition() != 0L)
                    av.getContentStream().seek(0L, 0);
                // Rewound for the same reason as the calendar stream, then read with the default
                // message encoder.
                vCard = VCardSerializer.readStreamWithEncoding(av.getContentStream(), MessageEncoder.getDefault());
            }
        }

        // Branch priority: calendar rendering wins over contact rendering, and the contact branch
        // also needs at least one vCard entry; otherwise the standard header-plus-body rendering
        // runs.
        if (calItem != null && useMeetingNote)
        {
            formatCalendar(calItem, msg);
        }
        else if (vCard != null && vCard.size() > 0 && useContactNote)
        {
            VCardFormatter vcf = new VCardFormatter(this.formatTemplates, headerLineTemplate, renderedContactFields);
            String vCardText = vcf.format(vCard);
            // The contact branch builds a complete html document with a utf-8 meta tag and the CSS
            // in its head, discarding the existing body.
            msg.setHtmlBody(StringUtil.format("<html><head><meta charset=\"utf-8\">{0}</head><body>{1}</body></html>", getCssStyles(), vCardText));
        }
        else
        {
            // Note the argument order: ShowSlotTitleFlag is passed in the encodeNameDisplay
            // position.
            TextBuilder hb = buildHeaderLines(msg, ShowSenderFullSmtpNameFlag, ShowSlotTitleFlag, splitHeaderLinesFlag, ShowToFieldFlag,
                    ShowCCFieldFlag, ShowBccFieldFlag, ShowEncodedNameFlag);

            // Append separate header lines into head.
            if (hb.length() > 0)
            {
                hb.append("");
            }

            // A null text encoding stays null, a UTF-8 encoding is replaced by
            // MessageEncoder.getDefault(), and any other encoding is kept.
            MessageEncoder encoding = msg.getTextEncoding() == null ? null : StringUtil.equalsIgnoreCase(msg.getTextEncoding().getName(), MessageEncoder.getUtf8().getName())
                    ? MessageEncoder.getDefault() : msg.getTextEncoding();
            String strMetaCharset = StringUtil.EMPTY;

            // Any exception while producing the charset text is swallowed and leaves
            // strMetaCharset empty, so formatting continues without it.
            if (useEmptyCodePage == false && encoding != null)
            {
                try
                {
                    strMetaCharset = encoding.decode(encoding.getCharsetName());
                }
                catch (Exception ex)
                {
                }
            }

            // Append message body into body
            if (StringUtil.isEmpty(msg.htmlBodyText))
            {
                // With no HTML body, the decoded plain-text body follows the header lines; without
                // a text encoding the helper's own default decoding is used, and a null bodyText
                // adds nothing.
                if (msg.bodyText != null)
                {
                    if (encoding != null)
                    {
                        hb.append(StringEncodingHelper.decodeText(msg.bodyText, encoding));
                    }
                    else
                    {
                        hb.append(StringEncodingHelper.decodeText(msg.bodyText));
                    }
                }

                // Argument order is {2} charset text first, {0} CSS inside head, {1} header lines
                // plus text inside body; for CSS S, header lines H and text T the result is
                // charset + "<head>S</head><body>HT</body>".
                msg.setHtmlBody(StringUtil.format("{2}<head>{0}</head><body>{1}</body>", getCssStyles(), hb.toString(), strMetaCharset));
            }
            else
            {
                // Only a positive index splits off the text before "<html>", so a body that starts
                // with the tag or does not contain it keeps everything in place.
                int nHtml = StringUtil.indexOf(msg.getHtmlBody(), "<html>", CodePageResolver.getDefault());
                String headPart = null;
                if (nHtml > 0)
                {
                    headPart = StringUtil.substring(msg.getHtmlBody(), 0, nHtml);
                    msg.setHtmlBody(StringUtil.remove(msg.getHtmlBody(), 0, nHtml));
                }

                // The generator is seeded with the remaining HTML body and, when a leading part
                // was split off, applied to that part and reseeded with the result.
                PrefixGenerator prefixGenerator = new PrefixGenerator();
                prefixGenerator.setPrefix(msg.getHtmlBody());
                if (!StringUtil.isEmpty(headPart))
                {
                    headPart = prefixGenerator.apply(headPart);
                    prefixGenerator.setPrefix(headPart);
                }

                // Steps run inside out: the formatted text goes through the prefix generator, the
                // CSS is placed into the head by insertHead, the charset text is inserted at
                // position 0, and finally the first meta tag's quotes are normalized.
                msg.setHtmlBody(normalizeMetaCharset(StringUtil.insertAt(insertHead(prefixGenerator.apply(StringUtil.format("", hb.toString())), getCssStyles()), 0, strMetaCharset)));
            }
        }

        // Runs after every branch and empties the caller's own message attachments, not a copy,
        // unless saveAttachments is set.
        if (!saveAttachments)
            msg.getAttachments().clear();
    }

    /**
     * Only the first "<meta" tag is inspected; when it contains single quotes, every occurrence of
     * that exact tag text is replaced with a copy using double quotes, so <meta charset='x'>
     * becomes <meta charset="x">.
     */
    private String normalizeMetaCharset(String head)
    {
        if (!StringMatcher.contains(head, "<meta"))
            return head;
        int nMetaBegin = StringUtil.indexOf(head, "<meta", (short)5);
        // Takes the text from "<meta" up to, but not including, the next '>'.
        String meta = StringUtil.substring(head, nMetaBegin, StringUtil.indexOfFrom(head, ">", nMetaBegin) - nMetaBegin);
        if (!StringUtil.contains(meta, "\'"))
            return head;
        head = StringUtil.replace(head, meta, StringUtil.replace(meta, "\'", "\""));
        return head;
    }

    /**
     * Builds message header.
     *
     * @param msg MailMessage to analize for header creation
     * @param showSenderFullAddress Flag to show full SMTP sender address or only
     * displayName/address part
     * @param showCCFlag Flag to show full CC addresses
     * @return TextBuilder with generated headers.
     */
    final TextBuilder buildHeaderLines(MailMessage msg, boolean showSenderFullAddress, boolean encodeNameDisplay, boolean splitHeaderLines,
                                       boolean showToFlag, boolean showCCFlag, boolean showBccFieldFlag, boolean showEncodedNameFlag)
    {
        // Lines are appended in a fixed order: page header, From, Sent, To, Cc, Bcc, Subject,
        // Attachments, Importance. Each is skipped when its data is missing, except the page
        // header, which is still written with empty text when there is no sender, unless
        // splitHeaderLines is set.
        TextBuilder sb = new TextBuilder(1024);
        // find from address
        MailAddress sender = msg.getSender();
        MailAddress from = msg.getFrom();
        if (sender != null && !StringUtil.isEmpty(sender.toString()))
        {
            // The sender gets the encoded form when a full address or encodeNameDisplay is
            // requested, or when it has a display name and encoded names are requested; otherwise
            // formatAddress picks the name or address.
            String emailSender = (showSenderFullAddress || encodeNameDisplay || (sender.hasDisplayName() && showEncodedNameFlag)) ? formatAddressEncoded(sender, showEncodedNameFlag) : formatAddress(sender);

            // "on behalf of" is shown only when From differs from Sender in both display name and
            // address, compared ignoring case; for example, sender Ann <a@x> and from Bob <b@y>
            // yields "Ann on behalf of Bob".
            if (from != null && StringUtil.compareIgnoreCase(msg.getFrom().getDisplayName(), msg.getSender().getDisplayName(), true) != 0 && StringUtil.compareIgnoreCase(msg.getFrom().getAddress(), msg.getSender().getAddress(), true) != 0)
            {
                // Here any display name on From alone selects the encoded form.
                String emailFrom = (showSenderFullAddress || encodeNameDisplay || from.hasDisplayName() || showEncodedNameFlag) ? formatAddressEncoded(from, showEncodedNameFlag) : formatAddress(from);
                // The same combined text fills both the page header and the From line.
                String combinedInfo = StringUtil.format("{0} on behalf of {1}", emailSender, emailFrom);
                if (!splitHeaderLines)
                    sb.append(StringUtil.format(getPageHeader(), combinedInfo));
                sb.append(StringUtil.format(getFromLabel(), combinedInfo));
            }
            else
            {
                if (!splitHeaderLines)
                    sb.append(StringUtil.format(getPageHeader(), emailSender));
                sb.append(StringUtil.format(getFromLabel(), emailSender));
            }
        }
        else if (from != null && !StringUtil.isEmpty(from.toString()))
        {
            String emailFrom = (showSenderFullAddress || encodeNameDisplay || (from.hasDisplayName() && showEncodedNameFlag)) ? formatAddressEncoded(from, showEncodedNameFlag) : formatAddress(from);
            if (!splitHeaderLines)
                sb.append(StringUtil.format(getPageHeader(), emailFrom));
            sb.append(StringUtil.format(getFromLabel(), emailFrom));
        }
        else
        {
            if (!splitHeaderLines)
                sb.append(StringUtil.format(getPageHeader(), StringUtil.EMPTY));
        }

        DateTime SentDateLocal;
        DateTimeOffset SentDateDTO;
        String SentDate = null;
        String localSentDate = null;

        // A Sent line is written only when the message date is later than DateTime.MinValue.
        if (DateTime.op_GreaterThan(msg.getDateTimeValue(), DateTime.MinValue))
        {
            if (isPreserveOriginalDate())
            {
                // When the date's kind is nonzero, its universal time plus the message's time-zone
                // span becomes the shown value, and the kind is then reset to 0; for example, a
                // universal time of 10:00 with a span of +02:00 shows 12:00.
                SentDateLocal = msg.getDateTimeValue().Clone();
                if (msg.getDateTimeValue().getKind() != 0L)
                {
                    DateTime utcTime = msg.getDateTimeValue().toUniversalTime();
                    utcTime.addTicks(msg.getTimeZoneSpan().getTicks()).CloneTo(SentDateLocal);
                    DateTime.specifyKind(SentDateLocal.Clone(), 0L).CloneTo(SentDateLocal);
                }

                if (StringUtil.isEmpty(this.getDateTimeFormat()))
                {
                    // With no custom format, the raw text of the header at headerNameAt(9) is
                    // shown as is, and the adjusted date's toString is used only when that header
                    // is absent.
                    String dateTimeHeaderValue = msg.getHeaders().get_Item(HeaderNameTable.headerNameAt(9));
                    localSentDate = dateTimeHeaderValue != null ? dateTimeHeaderValue : SentDateLocal.toString();
                }

                // The offset is the message's own span, so a custom format that prints offsets
                // shows the sender's zone.
                SentDateDTO = new DateTimeOffset(SentDateLocal, msg.getTimeZoneSpan());
            }
            else
            {
                // Here a kind-1 date is converted to local time, and the offset comes from the JVM
                // default time zone at that moment.
                SentDateLocal = msg.getDateTimeValue().getKind() == 1L ? msg.getDateTimeValue().toLocalTime().Clone() : msg.getDateTimeValue().Clone();
                if (StringUtil.isEmpty(getDateTimeFormat()))
                {
                    localSentDate = SentDateLocal.toString();
                }

                SentDateDTO = new DateTimeOffset(SentDateLocal, TimeZoneConverter.convert(TimeZone.getDefault(), SentDateLocal.Clone()).Clone());
            }

            // A custom format is applied to the DateTimeOffset, not to the bare DateTime.
            if (!StringUtil.isEmpty(this.getDateTimeFormat()))
            {
                SentDate = SentDateDTO.toString(this.getDateTimeFormat());
            }

            // append sent date field
            sb.append(!StringUtil.isEmpty(this.getDateTimeFormat()) ? StringUtil.format(getSentLabel(), SentDate) : StringUtil.format(getSentLabel(), localSentDate));
        }

        if ((msg.getTo() != null && msg.getTo().size() > 0))
        {
            // To shows names only unless either the full sender address bit or the To bit is set;
            // Cc and Bcc below follow the same rule with their own bits.
            sb.append(StringUtil.format(getToLabel(), !showSenderFullAddress && !showToFlag ? formatAddressNames(msg.getTo()) : formatAddresses(msg.getTo())));
        }

        if (msg.getCC() != null && msg.getCC().size() > 0)
            sb.append(StringUtil.format(getCcLabel(), !showCCFlag && !showSenderFullAddress ? formatAddressNames(msg.getCC()) : formatAddresses(msg.getCC())));
        if (msg.getBcc() != null && msg.getBcc().size() > 0)
            sb.append(StringUtil.format(getBccLabel(), !showSenderFullAddress && !showBccFieldFlag ? formatAddressNames(msg.getBcc()) : formatAddresses(msg.getBcc())));
        if (!StringUtil.isEmpty(msg.getSubject()))
            sb.append(StringUtil.format(getSubjectLabel(), StringUtil.trim(PropertyValueConverter.escapeHtml(msg.getSubject()))));

        if (msg.getAttachments().size() > 0)
        {
            // All attachment names are joined by joinNames and escaped as one value.
            sb.append(StringUtil.format(getAttachmentsLabel(), PropertyValueConverter.escapeHtml(msg.getAttachments().joinNames())));
        }

        // The header at headerNameAt(11) takes precedence; the one at headerNameAt(41) is used
        // only when the first is absent, and its value fills the Importance pattern.
        if (msg.getHeaders().contains(HeaderNameTable.headerNameAt(11)))
        {
            sb.appendFormat(getImportanceLabel(), PropertyValueConverter.escapeHtml(msg.getHeaders().get_Item(HeaderNameTable.headerNameAt(11))));
        }
        else if (msg.getHeaders().contains(HeaderNameTable.headerNameAt(41)))
        {
            sb.appendFormat(getImportanceLabel(), PropertyValueConverter.escapeHtml(msg.getHeaders().get_Item(HeaderNameTable.headerNameAt(41))));
        }

        return sb;
    }

    private void formatCalendar(CalendarItem calItem, MailMessage msg)
    {
        // Only the VEVENT component is used; without one, the message is left untouched.
        VEvent vEvenet = (VEvent) calItem.getComponent("VEVENT");
        if (vEvenet != null)
        {
            TextBuilder hb = buildCalendarDetails(vEvenet);
            ICalProperty descNonHtml = vEvenet.getProperty("");
            ICalProperty descItem = vEvenet.getProperty("DESCRIPTION");

            if (descNonHtml != null && !StringUtil.isEmpty(descNonHtml.getValue()))
            {
                hb.append(StringUtil.replace(insertHead(descNonHtml.getValue(), getCssStyles()), "", "\r\n"));
                msg.setHtmlBody(hb.toString());
            }
            else if (descItem != null && !StringUtil.isEmpty(descItem.getValue()))
            {
                if (msg.getTextEncoding() != null)
                {
                    // The description is decoded with the message encoding, substituting the
                    // default encoder for UTF-8 just as buildMessageBody does; with no encoding
                    // the helper's own default decoding applies.
                    hb.append(StringEncodingHelper.decodeText(StringUtil.replace(descItem.getValue(), "", "\r\n"),
                            StringUtil.equalsIgnoreCase(msg.getTextEncoding().getName(), MessageEncoder.getUtf8().getName()) ? MessageEncoder.getDefault() : msg.getTextEncoding()));
                }
                else
                {
                    hb.append(StringEncodingHelper.decodeText(descItem.getValue()));
                }
            }

            // Runs whenever an event exists, so the stored body always wraps the details and any
            // description in head/body, with the CSS in head.
            msg.setHtmlBody(StringUtil.format("<head>{0}</head><body>{1}</body>", getCssStyles(), hb.toString()));
        }

    }

    private TextBuilder buildCalendarDetails(VEvent vEvent)
    {
        // Builds the event lines in this order: Subject, Location, Start, End, Show Time As,
        // Recurrence, Recurrence Pattern, Organizer, Required Attendees. Summary, location and
        // people are HTML-escaped; dates, busy status and recurrence text are inserted as is.
        TextBuilder sb = new TextBuilder(1024);

        if (vEvent.getSummary() != null && !StringUtil.isEmpty(vEvent.getSummary().getValue()))
            sb.appendFormat(getSubjectLabel(), PropertyValueConverter.escapeHtml(vEvent.getSummary().getValue()));

        if (vEvent.getLocation() != null && !StringUtil.isEmpty(vEvent.getLocation().getValue()))
        {
            String eventLocation = vEvent.getLocation().getValue();
            String[] locationLines = StringUtil.split(eventLocation, new String[]
            {
                ""
            }, 0);
            // The first location line uses the Location label; later lines use the TabField
            // template, or a default with an empty title span, so they line up under it.
            for (int i = 0; i < locationLines.length; i++)
            {
                if (i == 0)
                {
                    sb.appendFormat(getLocationLabel(), PropertyValueConverter.escapeHtml(locationLines[i]));
                }
                else
                {
                    String tabfield = this.formatTemplates.get_Item("TabField");
                    if (tabfield == null)
                        tabfield = "<span class='headerLineTitle'></span><span class='headerLineText'>{0}</span><br/>";
                    sb.appendFormat(tabfield, PropertyValueConverter.escapeHtml(locationLines[i]));
                }
            }
        }

        sb.append("");

        // Both dates stay MinValue when missing, and the recurrence pattern appends times only
        // when both were set.
        DateTime sentDateLocal = DateTime.MinValue.Clone();
        DateTime endDateLocal = DateTime.MinValue.Clone();
        DtStartProperty sp = vEvent.getDtStart();
        if (sp != null && DateTime.op_Inequality(sp.getDateValue().getDateTime(), DateTime.MinValue))
        {
            // A UTC start is marked with specifyKind and converted to local time; otherwise the
            // stored value is used unchanged.
            DateTime tempSp = sp.isUtc() ? DateTime.specifyKind(sp.getDateValue().getDateTime().Clone(), 1L).toLocalTime() : sp.getDateValue().getDateTime();
            tempSp.CloneTo(sentDateLocal);

            // Without a custom format the invariant culture prints abbreviated weekday,
            // month/day/year and 12-hour time with an AM/PM designator.
            String spDateLocal = StringUtil.isEmpty(this.getDateTimeFormat()) ? sentDateLocal.toString("ddd MM/dd/yyyy hh:mm tt", CultureInfos.getInvariant()) :
                    sentDateLocal.toString(getDateTimeFormat());
            sb.appendFormat(getStartLabel(), spDateLocal);
        }

        DtEndProperty ep = (DtEndProperty) vEvent.getProperty("DTEND");
        if (ep != null && DateTime.op_Inequality(ep.getDateValue().getDateTime(), DateTime.MinValue))
        {
            // The end date gets the same UTC handling and formatting as the start date.
            DateTime tempEp = ep.isUtc() ? DateTime.specifyKind(ep.getDateValue().getDateTime().Clone(), 1L).toLocalTime() : ep.getDateValue().getDateTime();
            tempEp.CloneTo(endDateLocal);
            String epDateLocal = StringUtil.isEmpty(this.getDateTimeFormat()) ? endDateLocal.toString("ddd MM/dd/yyyy hh:mm tt", CultureInfos.getInvariant()) : endDateLocal.toString(this.getDateTimeFormat());
            sb.appendFormat(getEndLabel(), epDateLocal);
        }

        ICalProperty showAsItem = vEvent.getProperty("X-MICROSOFT-CDO-BUSYSTATUS");
        if (showAsItem != null && !StringUtil.isEmpty(showAsItem.getValue()))
        {
            String showAs = StringUtil.EMPTY;
            // The busy status is upper-cased and looked up in busyStatusNames; indexes 0 to 3
            // select a label, and any other result leaves showAs empty so no line is written.
            switch (busyStatusNames.indexOf(StringUtil.upper(showAsItem.getValue())))
            {
                case 0:
                    showAs = "Free";
                    break;
                case 1:
                    showAs = "Tentative";
                    break;
                case 2:
                    showAs = "Busy";
                    break;
                case 3:
                    showAs = "Out of office";
                    break;
            }

            if (!StringUtil.isEmpty(showAs))
                sb.appendFormat(getShowTimeAsLabel(), showAs);
        }

        sb.append("");

        // recurrence properties
        RruleProperty rrItem = TypeCaster.castTo(vEvent.getProperty("RRULE"), RruleProperty.class);
        if (rrItem != null)
        {
            // The stored rule value is re-parsed with an "RRULE:" prefix; the frequency is printed
            // using its enum name.
            RecurrenceRule rrUe = RecurrenceRule.parse(StringUtil.format("RRULE:{0}", rrItem.getRuleValue()));
            if (rrUe != null)
            {
                sb.appendFormat(getRecurrenceLabel(), EnumExtensions.toString(Frequency.class, rrUe.getFrequency()));

                String rrFriendlyName = rrUe.getFriendlyText();

                if (DateTime.op_Inequality(sentDateLocal, DateTime.MinValue) &&
                        DateTime.op_Inequality(endDateLocal, DateTime.MinValue))
                {
                    // Both times use the short time form, producing text like " from <start> to
                    // <end>." after the friendly rule text.
                    String datePart = StringUtil.format(" from {0} to {1}.", sentDateLocal.toShortTimeString(), endDateLocal.toShortTimeString());
                    rrFriendlyName = StringUtil.concatAll(new String[]
                    {
                        StringUtil.trimChars(rrFriendlyName, (new char[]
                        {
                        })), datePart
                    });
                }

                sb.appendFormat(getRecurrencePatternLabel(), rrFriendlyName);
            }
        }

        sb.append("");

        String fromFull = null;
        // organizer item
        if (vEvent.getOrganizer() != null)
        {
            // The organizer text is the parameter value, then the address with "mailto:" removed,
            // combined as "Name (address)"; when both are missing, null is passed to the template.
            ICalParameter nameItem = vEvent.getOrganizer().getParameter("");
            if (nameItem != null && !StringUtil.isEmpty(nameItem.getValue()))
            {
                fromFull = nameItem.getValue();
            }

            String addrValue = StringUtil.replace(vEvent.getOrganizer().getValue(), "mailto:", StringUtil.EMPTY);
            if (!StringUtil.isEmpty(addrValue))
            {
                if (StringUtil.isEmpty(fromFull))
                {
                    fromFull = addrValue;
                }
                else
                {
                    fromFull = StringUtil.concat(fromFull, StringUtil.format(" ({0})", addrValue));
                }
            }

            sb.appendFormat(getOrganizerLabel(), fromFull == null ? null : PropertyValueConverter.escapeHtml(fromFull));
        }

        // attendees item
        Iterable attendeesList = vEvent.getPropertiesNamed("ATTENDEE");
        if (attendeesList != null)
        {
            String toFull = null;
            // Each attendee text is built like the organizer's. An attendee whose text contains
            // the organizer text is skipped, as is any attendee with ROLE OPT-PARTICIPANT; each
            // remaining one is added followed by ';'.
            for (ICalProperty icp : (Iterable<ICalProperty>) attendeesList)
            {
                AttendeeProperty attendeeItem = (AttendeeProperty) icp;

                String attendeeFull = null;
                ICalParameter attendItem = attendeeItem.getParameter("");
                if (attendItem != null && !StringUtil.isEmpty(attendItem.getValue()))
                {
                    attendeeFull = attendItem.getValue();
                }

                String attendeeAddr = StringUtil.replace(attendeeItem.getAddress(), "mailto:", StringUtil.EMPTY);
                if (!StringUtil.isEmpty(attendeeAddr))
                {
                    if (StringUtil.isEmpty(attendeeFull))
                        attendeeFull = attendeeAddr;
                    else
                        attendeeFull = StringUtil.concat(attendeeFull, StringUtil.format(" ({0})", attendeeAddr));
                }

                if (!StringUtil.contains(attendeeFull, fromFull))
                {
                    ICalParameter optionalItem = attendeeItem.getParameter("ROLE");
                    if (optionalItem == null || !"OPT-PARTICIPANT".equals(optionalItem.getValue()))
                    {
                        toFull = StringUtil.concat(toFull, StringUtil.format("{0};", attendeeFull));
                    }
                }
            }

            if (!StringUtil.isEmpty(toFull))
            {
                sb.appendFormat(getRequiredAttendeesLabel(), PropertyValueConverter.escapeHtml(StringUtil.trimChars(toFull, (new char[]
                {
                }))));
            }
        }

        sb.append("");
        return sb;
    }

    /**
     * An empty part returns the content unchanged. Otherwise the part goes just before the first
     * "</head>", or into a new head element right after "<html>" (6 characters), or in front of
     * everything. Only positive indexes count, so a tag at position 0 falls through to the next
     * rule. For example, "<html><body>x</body></html>" with part P becomes
     * "<html><head>P</head><body>x</body></html>".
     */
    static String insertHead(String content, String part)
    {
        if (StringUtil.isEmpty(part))
            return content;
        //find </head>
        int nHead = StringUtil.indexOf(content, "</head>", CodePageResolver.getDefault());
        if (nHead > 0)
        {
            return StringUtil.insertAt(content, nHead, part);
        }

        int nHtml = StringUtil.indexOf(content, "<html>", CodePageResolver.getDefault());
        if (nHtml > 0)
        {
            return StringUtil.insertAt(content, nHtml + 6, StringUtil.format("<head>{0}</head>", part));
        }

        return StringUtil.format("<head>{0}</head>{1}", part, content);
    }

    /**
     * Entry positions must match the case labels in buildCalendarDetails, since the switch maps by
     * index rather than by text.
     */
    private static final StringLookup busyStatusNames = new StringLookup("FREE", "TENTATIVE", "BUSY", "");

}
