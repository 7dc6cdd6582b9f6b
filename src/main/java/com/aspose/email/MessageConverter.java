/*
 * Turns a MapiMessage into a MailMessage. The public entry checks its argument, makes sure the
 * code page resolver is ready and creates an empty target. It then runs convertCommon through an
 * overridable hook, which fills the envelope first, then the plain-text body, then the HTML body
 * built from stored HTML or RTF together with its linked resources, and last the attachments. That
 * order matters, because attachment copying looks at the linked resources and HTML body produced
 * earlier and may rewrite that body. A separate path, convertWithRtfBody, copies only the envelope
 * and packs the whole MAPI property set into a TNEF attachment. The enabled flag decides whether
 * embedded messages are kept as MSG bytes or converted to MIME messages.
 */
package com.aspose.email;

import com.aspose.email.internal.diagnostics.Debug;
import com.aspose.email.internal.helpers.ObjectHelper;
import com.aspose.email.internal.helpers.StringSwitchMap;
import com.aspose.email.internal.io.BinaryStreamReader;
import com.aspose.email.internal.regex.MatchList;
import com.aspose.email.internal.regex.RegexMatch;
import com.aspose.email.internal.regex.RegexPattern;
import com.aspose.email.internal.strings.ArrayCopier;
import com.aspose.email.internal.strings.IdGenerator;
import com.aspose.email.internal.strings.IntConverter;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.SortedList;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Base for message converters. A subclass supplies newInstance and may override the protected
 * steps (convert, convertHeaders, onBeforeFormat, copyBody, copyAttachments, copyHeaderText) to
 * change one stage while keeping the order that convertCommon fixes.
 */
abstract class MessageConverter {
    /**
     * Lets callers obtain a fresh converter of the concrete subclass type.
     */
    abstract MessageConverter newInstance();

    /**
     * Splitting character used by getMimeType to take a MIME tag apart into its type and subtype
     * pieces.
     */
    private static final char[] mimeTypeSeparators = {'/'};

    /**
     * Read only in copyAttachment. When true, embedded messages are attached as serialized MSG
     * bytes with a ".msg" name. When false (the default for a new instance), they are converted to
     * MailMessage and attached as message/rfc822.
     */
    private boolean enabled;

    protected MessageConverter() {
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Used by copyAttachment, through the formatter registry, to convert embedded messages, so
     * nested messages go through the same convert pipeline as the outer one.
     */
    MailMessage convertMessage(MapiMessage mapiMessage) {
        return convert(mapiMessage);
    }

    /**
     * Rejects a null message before any work starts. Each call returns a new MailMessage, so
     * repeated calls on the same MapiMessage do not share output state.
     */
    MailMessage convert(MapiMessage mapiMessage) {
        ArgumentChecks.requireNonNull(mapiMessage, "mapiMessage");

        // Code page lookups in copyEnvelope, convertBody and copyBody go through CodePageResolver,
        // so it is initialized before the target message is filled.
        CodePageResolver.ensureInitialized("");
        MailMessage mailMessage = new MailMessage();
        convert(mailMessage, mapiMessage);
        return mailMessage;
    }

    /**
     * Override point for subclasses. The default performs the common pipeline, and a subclass can
     * add steps before or after it while still filling the same target instance.
     */
    protected void convert(MailMessage mailMessage, MapiMessage mapiMessage) {
        convertCommon(mailMessage, mapiMessage);
    }

    /**
     * Final, so every subclass keeps this order. The envelope must come first because it sets the
     * text encoding that the body decoding reads. The body steps must run before attachments
     * because copyAttachment skips items whose content id already matches a linked resource, and
     * checks the HTML body for references.
     */
    protected final void convertCommon(MailMessage mailMessage, MapiMessage mapiMessage) {
        // copy envelope
        convertHeaders(mailMessage, mapiMessage);

        // copy body
        copyBody(mailMessage, mapiMessage);
        // Runs the HTML/RTF body conversion between the plain-text copy and the attachment copy,
        // so linked resources exist before copyAttachment compares content ids against them.
        onBeforeFormat(mailMessage, mapiMessage);

        // copy attachments
        copyAttachments(mailMessage, mapiMessage);
    }

    /**
     * Default header step only copies the envelope. Subclasses can extend it to map extra
     * class-specific properties after the common fields are set.
     */
    protected void convertHeaders(MailMessage mailMessage, MapiMessage mapiMessage) {
        copyEnvelope(mailMessage, mapiMessage);
    }

    /**
     * Skips HTML/RTF conversion only when the message class equals the compared literal and the
     * body type is 0. Any other class or body type gets convertBody.
     */
    protected void onBeforeFormat(MailMessage mailMessage, MapiMessage mapiMessage) {
        if (!"".equals(mapiMessage.getMessageClass()) || mapiMessage.getBodyType() != 0) {
            convertBody(mailMessage, mapiMessage);
        }
    }

    /**
     * 将MapiMessage转换成MailMessage，并将其MAPI属性保留为TNEF附件。
     *
     * @param msg MapiMessage instance
     * @return 返回MailMessage实例
     */
    MailMessage convertWithRtfBody(MapiMessage msg) {
        // The MAPI message is checked before it is touched, since the following loop may rewrite
        // its named properties in place.
        ArgumentChecks.requireNonNull(msg, "msg");

        // For a message whose class equals the compared literal, every named property whose OOM
        // name is "TaskMode" and whose value is 1 is replaced on the source message. The
        // replacement keeps the same tag and holds the 8-byte encoding of 2. The caller's
        // MapiMessage is changed by this call.
        if ("".equals(msg.getMessageClass())) {
            for (MapiProperty mapiProperty : msg.getNamedProperties().getValues()) {
                MapiNamedProperty prop = (MapiNamedProperty)mapiProperty;
                if ("TaskMode".equals(prop.getOom()) && prop.getInt32() == 1) {
                    msg.setProperty(new MapiProperty(prop.getTag(), BitConverter.getBytesInt64(2)));
                }
            }
        }

        // Only the envelope is copied here; body and attachments are not converted, because the
        // TNEF attachment built below carries the full property set instead.
        MailMessage swap = new MailMessage();
        copyEnvelope(swap, msg);

        // When property 8323330 is absent from the message, the header under the compared key is
        // dropped from the copied headers, if present.
        if (!msg.getProperties().containsKey(8323330L)) {
            if (swap.getHeaders().contains("")) {
                swap.getHeaders().remove("");
            }
        }
        // The TNEF document is created from the already-adjusted message, so the TaskMode rewrite
        // above is part of the encoded data.
        swap.setTnefAttachment(new TnefDocument(msg));
        MemoryStream stream = new MemoryStream();
        byte[] tnefBytes;
        // Serializes the TNEF document to bytes. The buffer stream is disposed in finally, so it
        // is released even when writeTo throws; the exception still propagates to the caller.
        try {
            swap.getTnefAttachment().writeTo(stream);
            tnefBytes = stream.toArray();
        } finally {
            if (null != stream) stream.dispose();
        }
        // The bytes are wrapped in a new stream and attached under the fixed name "winmail.dat"
        // with type application/ms-tnef, the form in which TNEF data travels inside MIME.
        Attachment tnefBinAttach = new Attachment(new MemoryStream(tnefBytes), "winmail.dat", "application/ms-tnef");

        swap.attachments.addItem(tnefBinAttach);
        // Marks the stored TNEF document dirty and flags the message as TNEF-preserved, so later
        // processing of this MailMessage treats the TNEF content as authoritative.
        swap.getTnefAttachment().isDirty = true;
        swap.setTnefPreserved(true);

        return swap;
    }

    /**
     * Fills addresses, subject, ids, date, priority, sensitivity, recipients and flags. Parsed
     * transport headers are applied first, and most later steps only fill gaps or override
     * specific fields.
     */
    protected void copyEnvelope(MailMessage emailMessage, MapiMessage mapiMessage) {
        boolean useInternetCodePage = false;
        // One-element array used as an out parameter for tryGetPropertyInt32. It starts with the
        // message code page and is overwritten only if the property is found.
        int[] codePage = new int[1];
        codePage[0] = mapiMessage.getCodePage();

        // Only code page 20127 with no value in property 1071513603 switches to body-based
        // detection. Any other code page, or a present property, keeps the value from the array.
        if (codePage[0] == 20127 && !mapiMessage.tryGetPropertyInt32(1071513603L, codePage)) {
            useInternetCodePage = true;
        }

        int unicodeCodePage = codePage[0];

        // When detection is on and the HTML body is non-empty, the code page is taken from the
        // appender after appending that body. With an empty or null HTML body the code page from
        // the message stays.
        if (useInternetCodePage) {
            String txt = mapiMessage.getBodyHtml();
            if (!StringUtil.isNullOrEmpty(txt)) {
                StringAppender appender = new StringAppender();
                appender.append(txt);
                unicodeCodePage = appender.getLength(); // detected code page
                appender.clear();
            }
        }

        // This encoding is passed to every address, subject and recipient created below, so it
        // must be fixed before those steps.
        MessageEncoder encoding = CodePageResolver.getEncoding(unicodeCodePage);
        emailMessage.setTextEncoding(encoding);

        Assertions.assume(mapiMessage.getProperties() != null);

        // Headers parsed from the transport header text go in before anything else, so a From,
        // Subject or Message-ID found there takes precedence, and the fallbacks below check for
        // it.
        copyHeaderText(emailMessage, mapiMessage);

        // Sender fields are only consulted when the parsed headers gave no From. The "sent
        // representing" pair is preferred over the plain sender pair.
        if (emailMessage.getFrom() == null) {
            if (mapiMessage.getSentRepresentingEmailAddress() != null || mapiMessage.getSentRepresentingName() != null) {
                String addressType = mapiMessage.getSentRepresentingAddressType();
                if (addressType == null) addressType = "";

                // The address type is normalized and matched against the shared matcher. The first
                // entry uses address and name as given, the second uses the name only (and only
                // when non-null), and everything else goes through the heuristics in the default
                // branch.
                switch (addressTypeMatcher.getIndex(StringUtil.normalizeCase(addressType))) {
                    case 0: {
                        emailMessage.setFrom(MailAddress.createAddress(mapiMessage.getSentRepresentingEmailAddress(), mapiMessage.getSentRepresentingName(), encoding));
                        break;
                    }
                    case 1: {
                        if (mapiMessage.getSentRepresentingName() != null) {
                            emailMessage
                                    .setFrom(MailAddress.createAddress(null, mapiMessage.getSentRepresentingName(), encoding));
                        }
                        break;
                    }
                    default: {
                        // Fallback address for the raw-address step below: the sent-representing
                        // address if non-empty, otherwise the sender address.
                        String address = (!StringUtil.isNullOrEmpty(mapiMessage.getSentRepresentingEmailAddress())) ? mapiMessage.getSentRepresentingEmailAddress()
                                : mapiMessage.getSenderEmailAddress();
                        // When address and name are the same string, the value is used as a
                        // display name only. A well-formed address, or a message without headers,
                        // gives both parts. Otherwise only the name is kept.
                        if (StringUtil.areEqual(mapiMessage.getSentRepresentingEmailAddress(),
                                mapiMessage.getSentRepresentingName())) {
                            emailMessage
                                    .setFrom(MailAddress.createAddress(null, mapiMessage.getSentRepresentingName(), encoding));
                        } else if (StringStatics.isEmailAddress(mapiMessage.getSentRepresentingEmailAddress())
                                || mapiMessage.getHeaders() == null || mapiMessage.getHeaders().size() <= 0) {
                            emailMessage.setFrom(MailAddress.createAddress(mapiMessage.getSentRepresentingEmailAddress(), mapiMessage.getSentRepresentingName(), encoding));
                        } else {
                            emailMessage
                                    .setFrom(MailAddress.createAddress(null, mapiMessage.getSentRepresentingName(), encoding));
                        }

                        // If the chosen From ended up with neither a parsed address nor an
                        // original address string, the fallback address is stored raw, so the
                        // sender value is not lost even when it does not parse as an email
                        // address.
                        if (StringUtil.isNullOrEmpty(emailMessage.getFrom().getAddress()) && StringUtil.isNullOrEmpty(emailMessage.getFrom().getOriginalAddressString()) && !StringUtil.isNullOrEmpty(address)) {
                            emailMessage.getFrom().setRawAddress(address);
                        }

                        break;
                    }
                }
            } else if (mapiMessage.getSenderEmailAddress() != null || mapiMessage.getSenderName() != null) {
                String addressType = mapiMessage.getSenderAddressType();
                if (addressType == null) addressType = "";

                // Same matcher as above, applied to the plain sender type. In the default branch
                // the address is used only when it looks like an email address and differs from
                // the name; otherwise the name alone becomes From.
                switch (addressTypeMatcher.getIndex(StringUtil.normalizeCase(addressType))) {
                    case 0: {
                        emailMessage.setFrom(MailAddress.createAddress(mapiMessage.getSenderEmailAddress(), mapiMessage.getSenderName(), encoding));
                        break;
                    }
                    case 1: {
                        if (mapiMessage.getSenderName() != null) {
                            emailMessage.setFrom(MailAddress.createAddress(null, mapiMessage.getSenderName(), encoding));
                        }
                        break;
                    }
                    default: {
                        if (StringUtil.areEqual(mapiMessage.getSenderEmailAddress(), mapiMessage.getSenderName()) || !StringStatics.isEmailAddress(mapiMessage.getSenderEmailAddress())) {
                            emailMessage.setFrom(MailAddress.createAddress(null, mapiMessage.getSenderName(), encoding));
                        } else {
                            emailMessage.setFrom(MailAddress.createAddress(mapiMessage.getSenderEmailAddress(), mapiMessage.getSenderName(), encoding));
                        }
                        break;
                    }
                }
            }
        }

        // Cuts the address suffix off the end of the display name. The kept length is the display
        // name length minus the suffix length; for example a 12-character name ending in a
        // 4-character suffix keeps its first 8 characters.
        if ((emailMessage.getFrom() != null) && (StringUtil.endsWith(emailMessage.getFrom().getDisplayName(), emailMessage.getFrom().getAddressSuffix()))) {
            emailMessage.getFrom().setDisplayName(StringUtil.substring(emailMessage.getFrom().getDisplayName(), 0, emailMessage.getFrom().getDisplayName().length() - emailMessage.getFrom().getAddressSuffix().length()));
        }

        // Must run after From is settled, because it changes the generic-processing flag on From
        // and Sender.
        fixSenderFlags(emailMessage, mapiMessage);

        // The comparison subject falls back to the normalized subject when the full subject is
        // null.
        String mapiMessageSubject = mapiMessage.getSubject();
        if (mapiMessageSubject == null) mapiMessageSubject = mapiMessage.getNormalizedSubject();

        // The MAPI subject replaces the current one when the current one is empty or differs from
        // it. The full subject has CR and LF removed so it stays a single header line; the
        // normalized subject is used unchanged.
        if (StringUtil.isNullOrEmpty(emailMessage.getSubject()) || !StringUtil.areEqual(emailMessage.getSubject(), mapiMessageSubject)) {
            if (mapiMessage.getSubject() != null) {
                String subject = StringUtil.replace(mapiMessage.getSubject(), "\n", StringUtil.EMPTY);
                subject = StringUtil.replace(subject, "\r", StringUtil.EMPTY);

                emailMessage.setSubject(subject);
                emailMessage.setSubjectEncodingValue(encoding);
            } else if (mapiMessage.getNormalizedSubject() != null) {
                emailMessage.setSubject(mapiMessage.getNormalizedSubject());
                emailMessage.setSubjectEncodingValue(encoding);
            }
        }

        String id = mapiMessage.getInternetMessageId();

        if (id != null) {
            // Strips one pair of angle brackets. The substring takes start and length, so
            // "<abc@x>" (length 7) becomes substring(1, 5) = "abc@x". A one-character id is left
            // as is.
            if (id.length() > 1 && id.charAt(0) == '<' && id.charAt(id.length() - 1) == '>') {
                id = StringUtil.substring(id, 1, id.length() - 2);
            }

            // When a Message-ID header already exists, the MAPI id replaces it unless that header
            // is longer and starts with the id.
            if (emailMessage.getHeaders().contains(HeaderType.getMessageID().toString())) {
                String messageIdHeader = emailMessage.getHeaders().get_Item(HeaderType.getMessageID().toString());
                // a longer header value that starts with the id is kept
                if (messageIdHeader == null || messageIdHeader.length() <= id.length() || !StringUtil.startsWith(messageIdHeader, id)) {
                    emailMessage.setMessageId(id);
                }
            } else {
                emailMessage.setMessageId(id);
            }
        }

        // The date is a struct-like value passed through a one-element array as an out parameter.
        // It is cloned so the shared MinValue instance is never modified.
        DateTime clientSubmitTime = DateTime.MinValue.Clone();
        DateTime[] tPtr = {clientSubmitTime};
        // The property is read first, and only then is the current date checked. The submit time
        // is applied only when the parsed headers left the date at MinValue, so a Date header
        // wins.
        boolean hasClientSubmitTime = mapiMessage.tryGetPropertyDateTime(3735616L, tPtr)
                && (DateTime.op_Equality((emailMessage.getDateTimeValue()), (DateTime.MinValue)));
        clientSubmitTime = tPtr[0];
        if (hasClientSubmitTime) {
            emailMessage.setDateTimeValue((clientSubmitTime.Clone()));
        }

        // The default of -1 is replaced only when the property exists. Values 0 and 2 map to Low
        // and High; 1 or any other value leaves the priority as it was.
        int[] tmpPtr={-1};
        boolean hasPriority = mapiMessage.tryGetPropertyInt32(1507331L, tmpPtr);
        int priority = tmpPtr[0];
        if (hasPriority) {
            switch (priority) {
                case 0:
                    emailMessage.setPriority(MailPriority.Low);
                    break;
                case 2:
                    emailMessage.setPriority(MailPriority.High);
                    break;
            }
        }

        // Sensitivity values 1, 2 and 3 map to Personal, Private and CompanyConfidential. 0 or any
        // other value leaves the current sensitivity untouched.
        tmpPtr=new int[]{0};
        boolean hasSensitivity = mapiMessage.tryGetPropertyInt32(3538947L, tmpPtr);
        int sensitivity = tmpPtr[0];
        if (hasSensitivity) {
            switch (sensitivity) {
                case 3:
                    emailMessage.setSensitivity(MailSensitivity.CompanyConfidential);
                    break;
                case 1:
                    emailMessage.setSensitivity(MailSensitivity.Personal);
                    break;
                case 2:
                    emailMessage.setSensitivity(MailSensitivity.Private);
                    break;
            }
        }

        // When the MAPI message has recipients they are authoritative: To, CC and Bcc from the
        // parsed headers are cleared and rebuilt. Recipient types other than 1, 2 and 3 are
        // dropped. With no recipients, the header-derived lists stay.
        if (mapiMessage.getRecipients() != null && mapiMessage.getRecipients().size() > 0) {
            emailMessage.getTo().clear();
            emailMessage.getCC().clear();
            emailMessage.getBcc().clear();

            for (MapiRecipient mapiRecipient : mapiMessage.getRecipients()) {
                switch (mapiRecipient.getRecipientType()) {
                    case 1:
                        emailMessage.getTo()
                                .addMailAddress(
                                        MailAddress.createAddress(mapiRecipient.getEmailAddress(),
                                                mapiRecipient.getDisplayName(), encoding));
                        break;
                    case 2:
                        emailMessage.getCC()
                                .addMailAddress(
                                        MailAddress.createAddress(mapiRecipient.getEmailAddress(),
                                                mapiRecipient.getDisplayName(), encoding));
                        break;
                    case 3:
                        emailMessage.getBcc()
                                .addMailAddress(
                                        MailAddress.createAddress(mapiRecipient.getEmailAddress(),
                                                mapiRecipient.getDisplayName(), encoding));
                        break;
                }
            }
        }

        // Bit value 8 of the message flags marks a draft. For drafts, follow-up options are turned
        // into an X-Message-Flag header (when the request text is non-empty) and a Reply-By header
        // (when the date is set).
        if ((mapiMessage.getFlags() & 8L) == 8L) {
            emailMessage.isDraft(true);

            FollowUpOptions followUpOptions = FollowUpManager.getOptions(mapiMessage);
            if (followUpOptions != null) {
                if (!StringUtil.isNullOrEmpty(followUpOptions.getRecipientsFlagRequest())) {
                    emailMessage.getHeaders().add("X-Message-Flag", followUpOptions.getRecipientsFlagRequest());
                }
                if (DateTime.op_Inequality(followUpOptions.getReplyByDate(), (DateTime.MinValue))) {
                    emailMessage.getHeaders().insert("Reply-By",
                            HeaderParser.formatLocalDate(followUpOptions.getReplyByDate().Clone(), null));
                }
            }
        } else if (emailMessage.isDraft()) {
            // only touch this if true was previously set.
            emailMessage.isDraft(false);
        }

        // A requested read receipt is routed to the sender SMTP address, and only when that
        // address is non-empty.
        if (mapiMessage.getReadReceiptRequested()) {
            if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(mapiMessage.getSenderSmtpAddress()))
                emailMessage.setReadReceiptTo(
                        MailAddressCollection
                                .to_MailAddressCollection(mapiMessage.getSenderSmtpAddress()));
        }

        // Reply-To from MAPI is used only when the parsed headers gave no reply-to list, so header
        // values take precedence.
        if (emailMessage.getReplyToList() == null || emailMessage.getReplyToList().size() == 0) {
            String replyTo = mapiMessage.getReplyTo();
            if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(replyTo))
                emailMessage.setReplyToList(MailAddressCollection.to_MailAddressCollection(replyTo));
        }
    }

    /**
     * Picks one of three body sources. The first is the HTML property (269680898) when RTF is
     * missing or the body type prefers it. The second is the string property 269680670, read with
     * a chosen code page, when there is no RTF. The third is converting the RTF body, with its
     * embedded pictures and object placeholders turned into linked resources.
     */
    protected void convertBody(MailMessage emailMessage, MapiMessage mapiMessage) {
        byte[] bodyRtf = mapiMessage.getProperties().getRtfBodyBytes();

        // The decoded RTF text is only used below for emptiness checks in the first branch
        // condition; conversion later decodes the bytes again.
        String RtfBodyText = StringUtil.EMPTY;
        if (bodyRtf != null) {
            RtfBodyText = StringEncodingHelper.encodeDefault(CodePageResolver.getEncoding(mapiMessage.codePage).getString(bodyRtf));
        }

        // HTML is used when property 269680898 exists, the body type is 1 or the RTF is empty, and
        // either containsMarkup returns true for the HTML or the RTF is empty.
        if (mapiMessage.getProperties().containsKey(269680898L) && (mapiMessage.getBodyType() == 1 || StringUtil.isNullOrEmpty(RtfBodyText)) && (!containsMarkup(mapiMessage.getBodyHtml()) || StringUtil.isNullOrEmpty(RtfBodyText))) {
            String str = mapiMessage.getBodyHtml();
            // Linked resources are gathered before the HTML is stored, so image tags can be
            // rewritten to point at their content ids.
            copyLinkedResources(mapiMessage, emailMessage);
            if (emailMessage.getLinkedResources() != null && emailMessage.getLinkedResources().size() != 0) {
                MatchList ihtmlMatchCollection = null;
                if (!StringUtil.isNullOrEmpty(str))
                    ihtmlMatchCollection = RegexPattern.matches(str, "<IMG SRC=\"(\\w*-*\\w*)+\"", 66);
                // Tags and resources are paired by position only when their counts are equal. For
                // example, with two IMG matches and two resources whose first content id is
                // "obj5", every occurrence of the first matched tag text becomes IMG
                // SRC="cid:obj5"; resources whose ids do not start with "obj" leave their tag
                // alone.
                if (ihtmlMatchCollection != null && ihtmlMatchCollection.getCount() != 0 && ihtmlMatchCollection.getCount() == emailMessage.linkedResources.size()) {
                    for (int i = 0; i < emailMessage.linkedResources.size(); i++) {
                        if (StringUtil.startsWith(emailMessage.linkedResources.get_Item(i).getContentId(), "obj")) {
                            String imgBegin = StringUtil.format("<IMG SRC=\"cid:{0}\"", new Object[]{emailMessage.linkedResources.get_Item(i).getContentId()});
                            str = StringUtil.replace(str, ihtmlMatchCollection.get(i).getValue(), imgBegin);
                        }
                    }
                }
            }
            emailMessage.setHtmlBody(str);
            // Whether the HTML view is the preferred body is decided after the HTML is set, since
            // isHtmlPreferred falls back to checking for a non-empty HTML body.
            emailMessage.bodyIsHtml = isHtmlPreferred(emailMessage, mapiMessage);
            return;
        } else if (mapiMessage.getProperties().containsKey(269680670L) && mapiMessage.getProperties().getRtfBodyBytes() == null) {
            // The code page comes from property 1071513603 when present, otherwise from the
            // message. Only a value in 1..65535 is passed to the string read; anything else uses
            // the property's default decoding.
            int[] codePageInstance = {0};
            boolean useCodePage = !mapiMessage.tryGetPropertyInt32(1071513603L, codePageInstance);
            int codePage = codePageInstance[0];
            if (useCodePage) {
                codePage = mapiMessage.getCodePage();
            }

            String str = (codePage > 0) && (codePage <= 65535)
                    ? mapiMessage.tryGetPropertyString(269680670L, codePage)
                    : mapiMessage.tryGetPropertyString(269680670L);

            emailMessage.setHtmlBody(str);
            emailMessage.bodyIsHtml = isHtmlPreferred(emailMessage, mapiMessage);
            return;
        } else {
            // The RTF path also needs linked resources, gathered here before the embedded pictures
            // are extracted, so extractRtfImages can skip content ids that already exist.
            copyLinkedResources(mapiMessage, emailMessage);
        }

        extractRtfImages(bodyRtf, emailMessage);

        if (bodyRtf != null) {
            String text = null;

            // The outer catch handles failures in placeholder and image-reference rewriting by
            // calling update() instead of setting the HTML. The inner catch turns a failed decode
            // into empty text so the rewriting still runs.
            try {
                try {
                    // When property 269680670 holds a non-empty value, it is used as a code page
                    // name, and the encoding it resolves to replaces the message text encoding
                    // used for decoding below.
                    if (mapiMessage.getProperties()
                            .containsKey(269680670L)) {
                        String sourceCodePage = (mapiMessage.tryGetPropertyString(269680670L));
                        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(sourceCodePage)) {
                            MessageEncoder internetCP = (CodePageResolver.getEncoding(sourceCodePage));
                            if (internetCP != null)
                                emailMessage.setTextEncoding(internetCP);
                        }
                    }

                    // Each removal below edits the RTF text; fontFound records whether any edit
                    // happened, so the bytes are re-encoded only when the text actually changed.
                    boolean fontFound = false;
                    String rtf = (CodePageResolver.getEncoding(mapiMessage.codePage).getString(bodyRtf));
                    if (StringUtil.contains(rtf,
                            "{\\field\\fldedit{\\*\\fldinst {\\cf1  AUTOTEXTLIST \\\\s \"E-mail Signature\" "
                                    + "}}{\\fldrslt "))
                    {
                        rtf = StringUtil.replace(rtf,
                                "{\\field\\fldedit{\\*\\fldinst {\\cf1  AUTOTEXTLIST \\\\s \"E-mail Signature\" }}{\\fldrslt ",
                                StringUtil.EMPTY);
                        fontFound = true;
                    }
                    if (StringUtil.contains(rtf, "") && !StringUtil.contains(rtf, "")) {
                        RegexPattern regex3 = new RegexPattern("");
                        rtf = regex3.replace(rtf, StringUtil.EMPTY);
                        fontFound = true;
                    }

                    // Edited RTF is encoded back with the message code page. Under code page 20127
                    // the bytes are additionally rebuilt before they replace the original RTF
                    // bytes.
                    if (fontFound) {
                        byte[] bytesRtf = (CodePageResolver.getEncoding(mapiMessage.codePage).getBytes(rtf));
                        if (mapiMessage.codePage == 20127) {
                            bytesRtf = StringEncodingHelper.rebuildMessage(bytesRtf);
                        }
                        bodyRtf = bytesRtf;
                    }

                    MemoryStream stream = new MemoryStream(bodyRtf);

                    try {
                        // Body type 0 decodes the plain body text with the message encoding. Other
                        // types decode the RTF stream and remove every " !important;" occurrence
                        // from the result.
                        if (mapiMessage.getBodyType() == 0)
                        {
                            text = (StringEncodingHelper.decodeText(mapiMessage.getBody(), emailMessage.getTextEncoding()));
                        }
                        else
                        {
                            String converted = (StringEncodingHelper.decodeStream(stream, emailMessage.getTextEncoding()));
                            text = StringUtil.replace(converted, " !important;", StringUtil.EMPTY);
                        }
                    } finally {
                        if (null != stream) stream.dispose();
                    }
                } catch (RuntimeException e) {
                    text = StringUtil.EMPTY;
                }

                // Object placeholders are swapped for document names before the attachment-based
                // replacements below, so those replacements only see placeholders that were left
                // in place.
                text = (replaceObjectPlaceholders(mapiMessage, text));

                // counter indexes emailMessage.linkedResources and only advances when a resource
                // at that position exists, pairing resources in order with attachments sorted by
                // their key.
                int counter = 0;
                SortedList<Integer, Integer> attachmentIndexes = indexAttachmentsByCid(mapiMessage
                        .getAttachments());

                Iterator<Integer> keysIter = attachmentIndexes.getKeys().iterator();
                while (keysIter.hasNext())
                {
                    int i = (int) (keysIter.next());
                    if (mapiMessage.getAttachments().get_Item(attachmentIndexes.get_Item(i))
                            .getObjectData() == null) {
                        if (mapiMessage.getBodyType() == 2
                                || StringUtil.isNullOrEmpty(StringStatics.detectImageMimeType(mapiMessage
                                .getAttachments()
                                .get_Item(attachmentIndexes.get_Item(Integer.valueOf(i)).intValue())
                                .getBinaryData()))) {
                            text = StringStatics.replaceFirst(text, "objattph://",
                                    StringUtil.concat(new String[]{"", IntConverter.format(i)}));
                            continue;
                        }
                    }

                    // Replace any image placeholders with the content identifier
                    if (emailMessage.linkedResources.size() > counter) {
                        if (StringUtil.startsWith(emailMessage.linkedResources.get_Item(counter).getContentId(),
                                "")) {
                            text = StringStatics.replaceFirst(text, "rtfimage://",
                                    StringUtil
                                            .concat(new String[]{"", emailMessage.linkedResources.get_Item(counter).getContentId()}));
                        } else if (StringUtil.startsWith(emailMessage.linkedResources.get_Item(counter).getContentId(),
                                "obj")
                                && StringUtil.contains(text, "objattph://")) {
                            text = StringStatics.replaceFirst(text, "objattph://",
                                    StringUtil.concat(new String[]{"", emailMessage.linkedResources.get_Item(counter).getContentId()}));
                        } else if (StringUtil.contains(text, "<img src=")) {
                            if (StringUtil.startsWith(emailMessage.linkedResources.get_Item(counter).getContentId(), "obj")
                                    || StringUtil.areEqual(emailMessage.linkedResources.get_Item(counter).getContentId(),
                                    mapiMessage.getAttachments()
                                            .get_Item(attachmentIndexes.get_Item(Integer.valueOf(i)).intValue())
                                            .getCid())) {
                                // findImageReference returns the start of the first image tag that
                                // references neither a key nor a content id. Only a result above 0
                                // is used. The URL spans from the end of the 10-character `<img
                                // src="` prefix to the next quote, and its first occurrence in the
                                // text is replaced with text built from the content id.
                                int index = -1;
                                if ((index = findImageReference(text, attachmentIndexes,
                                        emailMessage.linkedResources)) > 0) {
                                    int lastIndex = StringUtil.indexOf(text, "\"", index + "<img src=\"".length(),
                                            CodePageResolver.getComparison());
                                    text = StringStatics.replaceFirst(text, StringUtil.substring(text,
                                            index + "<img src=\"".length(), lastIndex - index - "<img src=\"".length()),
                                            StringUtil.concat(new String[]{"", emailMessage.linkedResources.get_Item(counter).getContentId()}));
                                }
                            }
                        }
                        counter++;
                    }
                }

                // Reached only if the rewriting did not throw. On failure, the catch calls
                // update() and no HTML body is set here.
                emailMessage.setHtmlBody(text);
                emailMessage.bodyIsHtml = isHtmlPreferred(emailMessage, mapiMessage);
            } catch (RuntimeException ex) {
                emailMessage.update();
            }
        }
    }

    /**
     * Joins addresses with ";" using the display name when present, else the address's toString.
     * For two addresses "Ann" and an unnamed X the builder holds "Ann;X;", the final ";" is
     * removed, and the result is encoded. A null or empty collection gives an empty string.
     */
    protected static String formatAddresses(MailAddressCollection addresses) {
        if (addresses == null || addresses.size() == 0) {
            return (StringUtil.EMPTY);
        }

        TextBuilder builder = new TextBuilder(50);
        for (MailAddress addr : addresses) {
            builder.appendFormat("{0};",
                    new Object[]{!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(addr.getDisplayName())
                            ? addr.getDisplayName()
                            : addr.toString()});
        }

        if (builder.getLength() > 0)
            builder.remove(builder.getLength() - 1, 1);

        return (PropertyValueConverter.encode(builder.toString()));
    }

    /**
     * Runs only when the plain body is non-null. Unicode is used when the store allows it,
     * otherwise the message code page. An ArgumentException from the lookup is logged, and the
     * view is then created with a null encoder.
     */
    protected void copyBody(MailMessage emailMessage, MapiMessage mapiMessage) {
        if (mapiMessage.getBody() != null) {
            MessageEncoder messageEncoder = null;
            try {
                messageEncoder = mapiMessage.isStoreUnicodeOk()
                        ? MessageEncoder.getUnicode()
                        : CodePageResolver.getEncoding(mapiMessage.getCodePage());
            } catch (ArgumentException ex) {
                Debug.log(ex.getMessage());
            }

            // The plain text is stored both as the message body text and as a text/plain alternate
            // view, so the HTML step that runs later can add HTML alongside it without losing the
            // text.
            emailMessage.bodyText = mapiMessage.getBody();
            emailMessage.getAlternateViews().addItem(
                    AlternateView.createFromBody(mapiMessage.getBody(), messageEncoder, "text/plain"));
        }
    }

    /**
     * Attachments are visited by index in collection order, so the output order matches the MAPI
     * order, apart from entries skipped or turned into linked resources.
     */
    protected void copyAttachments(MailMessage emailMessage, MapiMessage mapiMessage) {
        if (mapiMessage.getAttachments().size() > 0) {
            for (int i = 0; i < mapiMessage.getAttachments().size(); i++) {
                copyAttachment(emailMessage, mapiMessage, i);
            }
        }
    }

    /**
     * Parses the transport header text into the target, which lets copyEnvelope treat parsed From,
     * Subject, Message-ID and Date as the first source.
     */
    protected void copyHeaderText(MailMessage emailMessage, MapiMessage mapiMessage) {
        String headers;

        // Returns early only when both 8192030 and 8192031 are absent. The text is always read
        // from 8192030, so a message holding only 8192031 yields null and returns at the next
        // check.
        if (!mapiMessage.getProperties().containsKey(8192030L)
                && !mapiMessage.getProperties().containsKey(8192031L)) {
            // no headers available for this message.
            return;
        } else {
            headers = mapiMessage.tryGetPropertyString(8192030L);
        }

        // A null or blank header text adds nothing, so readHeaders never receives an empty stream.
        if (headers == null
                || StringUtil.trim(headers, new char[]{}).length() == 0) {
            return;
        }

        // Header text that passes the ASCII check is encoded as ASCII, otherwise with the message
        // encoding. The bytes are then parsed from a stream that is disposed even when parsing
        // throws.
        MessageEncoder encoding = MimeHeaderEncoder.isAsciiHeaderValue(headers, true)
                ? MessageEncoder.getAscii()
                : mapiMessage.getMessageEncoding();

        MemoryStream rd = new MemoryStream(encoding.getBytes(headers));
        try {
            emailMessage.readHeaders(rd);
        } finally {
            if (null != rd) rd.dispose();
        }
    }

    /**
     * Clears the generic-processing flag on From and Sender, except when the sender type matches
     * the compared value and the message has at least one complete pair of the four checked
     * properties (4260098 with 3866882, or 202965250 with 203227394).
     */
    private static void fixSenderFlags(MailMessage emailMessage, MapiMessage mapiMessage) {
        boolean processAsGeneric = true;
        // The sent-representing type is preferred, with the plain sender type as fallback and an
        // empty string when both are null, so normalizeCase never receives null.
        String addressType = mapiMessage.getSentRepresentingAddressType();

        if (addressType == null) {
            addressType = mapiMessage.getSenderAddressType();
        }

        if (addressType == null) {
            addressType = StringUtil.EMPTY;
        }

        if (!"".equals(StringUtil.normalizeCase(addressType))) {
            processAsGeneric = false;
        } else if ((!mapiMessage.getProperties().containsKey(4260098L)
                || !mapiMessage.getProperties().containsKey(3866882L))
                && (!mapiMessage.getProperties().containsKey(202965250L)
                || !mapiMessage.getProperties().containsKey(203227394L))) {
            processAsGeneric = false;
        }

        if (!processAsGeneric) {
            if (emailMessage.getFrom() != null) {
                emailMessage.getFrom().setProcessAsGeneric(false);
            }
            if (emailMessage.getSender() != null) {
                emailMessage.getSender().setProcessAsGeneric(false);
            }
        }
    }

    /**
     * Scans image tags in the order the regex finds them and returns the index of the first whole
     * tag text that names no key and no content id, or -1 when every tag is referenced or none
     * exist.
     */
    private static int findImageReference(String input,
                                          SortedList<Integer, Integer> imageAttachmentMap, LinkedResourceCollection linkedResources) {
        String imageUrlPattern = "<img src=\".*?\"";
        for (RegexMatch m : RegexPattern.matches(input, imageUrlPattern, 66)) {
            if (isUnreferencedAttachment(m.getValue(), imageAttachmentMap)
                    && hasNoLinkedResource(m.getValue(), linkedResources)) {
                return (StringUtil.indexOf(input, m.getValue(),
                        (short) 5));
            }
        }

        return (-1);
    }

    /**
     * Returns false as soon as the input contains the text built from any key of the map, and true
     * when no key's text occurs, including for an empty map.
     */
    private static boolean isUnreferencedAttachment(String input, SortedList<Integer, Integer> imageAttachmentMap) {
        Iterator<Integer> keysIter = imageAttachmentMap.getKeys().iterator();
        while (keysIter.hasNext()) {
            int i = (int)(keysIter.next());
            if (StringUtil.contains(input, StringUtil.concat(new String[]{"", IntConverter
                    .format(i)}))) {
                return (false);
            }
        }
        return (true);
    }

    /**
     * Returns false when the input contains the content id of any resource, and true otherwise,
     * including when the collection is empty.
     */
    private static boolean hasNoLinkedResource(String input, LinkedResourceCollection linkeResources) {
        Iterator<LinkedResource> resIter = linkeResources.iterator();
        while (resIter.hasNext()) {
            LinkedResource res = (LinkedResource)(resIter.next());
            if (StringUtil.contains(input, res.getContentId()))
                return (false);
        }
        return (true);
    }

    /**
     * Maps each value of int property 923467779 to the index of the attachment carrying it. The
     * value -1 and attachments without the property are skipped. For a duplicate value the first
     * attachment wins, and keys come back in ascending order, which fixes the order in which
     * placeholders are filled.
     */
    private SortedList<Integer, Integer> indexAttachmentsByCid(MapiAttachmentCollection attachmentCollection) {
        SortedList<Integer, Integer> index = new SortedList<Integer, Integer>();
        for (int i = 0; i < attachmentCollection.size(); i++) {
            if (attachmentCollection.get_Item(i).getProperties().containsKey(923467779L)) {
                int cid = (attachmentCollection.get_Item(i).getProperties()
                        .get_Item(923467779L).getInt32());
                if (cid != -1) {
                    if (!index.containsKey(Integer.valueOf(cid)))
                        index.addItem(Integer.valueOf(cid), Integer.valueOf(i));
                }
            }
        }
        return (index);
    }

    /**
     * Copies one MAPI attachment into an attachment or linked resource. It assumes the body step
     * already ran, because it checks existing linked resources and the HTML body.
     */
    private void copyAttachment(MailMessage emailMessage, MapiMessage mapiMessage, int ix) {
        // An attachment whose content id equals an existing linked resource's id has already been
        // placed by the body step and is skipped entirely.
        MapiAttachment mapiAttachment = mapiMessage.getAttachments().get_Item(ix);
        // skip attachment if there is already a resource with the same content id

        for (LinkedResource lr : emailMessage.getLinkedResources()) {
            if (StringUtil.areEqual(lr.getContentId(), mapiAttachment.getCid())) {
                return;
            }
        }

        String mimeType = "application/octet-stream";
        String name = null;
        // Name preference: long file name, then short file name, then display name. If all are
        // empty the name stays null.
        if (!StringUtil.isNullOrEmpty(mapiAttachment.getLongFileName())) {
            name = mapiAttachment.getLongFileName();
        } else if (!StringUtil.isNullOrEmpty(mapiAttachment.getFileName())) {
            name = mapiAttachment.getFileName();
        } else if (!StringUtil.isNullOrEmpty(mapiAttachment.getDisplayName())) {
            name = mapiAttachment.getDisplayName();
        }

        // Binary data without object data is a plain file. Its content id comes from property
        // 923926558, then 923926559, then the long file name when the HTML body has an image tag
        // whose source is exactly that name.
        if (mapiAttachment.getBinaryData() != null && mapiAttachment.getObjectData() == null) {
            // copy binary attachment
            mimeType = getMimeType(mapiAttachment);
            String cid = mapiAttachment.getPropertyString(923926558L);
            if (cid == null) {
                cid = mapiAttachment.getPropertyString(923926559L);
            }
            if (cid == null && StringUtil.contains(emailMessage.getHtmlBody(), StringUtil.format("<img src=\"{0}\"", new Object[]{mapiAttachment.getLongFileName()}))) {
                cid = mapiAttachment.getLongFileName();
            }

            // The disposition string comes from the same pair of properties in the same fallback
            // order. A missing value becomes an empty string so the comparisons below never see
            // null.
            String mapiAttachmentDisposition = mapiAttachment.getPropertyString(924188702L);
            if (mapiAttachmentDisposition == null) {
                mapiAttachmentDisposition = mapiAttachment.getPropertyString(924188703L);
            }
            mapiAttachmentDisposition = ObjectHelper.coalesce(mapiAttachmentDisposition, StringUtil.EMPTY);

            // Becomes a linked resource only when the type is not PDF, a content id exists, the
            // HTML body is non-null, and one of three patterns built from the content id is found
            // in that body.
            if (isNotPdf(mimeType) && (cid != null)
                    && (emailMessage.getHtmlBody() != null)
                    && (StringMatcher.contains(emailMessage.getHtmlBody(), StringUtil.format("", new Object[]{
                    StringUtil.trimEnd(
                            StringUtil.trimStart(cid, new char[]{}),
                            new char[]{})}))
                    || StringMatcher.contains(emailMessage.getHtmlBody(), StringUtil.format("", new Object[]{
                    StringUtil.trimEnd(StringUtil.trimStart(
                            cid, new char[]{}), new char[]{})}))
                    || StringUtil.contains(
                    emailMessage.getHtmlBody(), StringUtil.format("", new Object[]{
                            StringUtil.replace(cid, "@", "\\@")})))) {
                // copy linked images
                ContentType contentType = new ContentType(mimeType);
                if (!StringUtil.isNullOrEmpty(name))
                    contentType.setName(name);
                LinkedResource linkedResource = new LinkedResource(new MemoryStream(mapiAttachment.getBinaryData()), contentType);

                linkedResource.setContentId(cid);
                linkedResource.setMimeProperties(mapiAttachment.getMimeProperties());
                emailMessage.getLinkedResources().addItem(linkedResource);
            } else if (cid != null && !StringStatics.isGuidString(cid) && !"attachment".equals(mapiAttachmentDisposition)) {
                if (StringUtil.areEqual(mapiAttachmentDisposition, StringUtil.EMPTY)
                        && !StringUtil.isNullOrEmpty(mapiAttachment.getMimeTag())
                        && StringUtil.startsWith(mapiAttachment.getMimeTag(), "application/")) {
                    Attachment attachment = new Attachment(new MemoryStream(mapiAttachment.getBinaryData()), name, mimeType);
                    attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                    emailMessage.getAttachments().addItem(attachment);
                } else if (!StringUtil.isNullOrEmpty(name)
                        && !StringUtil.contains(emailMessage.getHtmlBody(), StringUtil.format("src=\"{0}\"",
                        new Object[]{StringUtil.trimEnd(StringUtil.trimStart(cid, new char[]{}), new char[]{})}))) {
                    // a named resource that the HTML body doesn't reference becomes an ordinary attachment
                    Attachment attachment = new Attachment(new MemoryStream(mapiAttachment.getBinaryData()), name, mimeType);
                    attachment.getPart().setDisposition(new ContentDisposition("attachment"));

                    emailMessage.getAttachments().addItem(attachment);
                } else {
                    LinkedResource linkedResource = new LinkedResource(new MemoryStream(mapiAttachment.getBinaryData()), mimeType);
                    linkedResource.setContentId(cid);
                    linkedResource.setMimeProperties(mapiAttachment.getMimeProperties());
                    if (!StringUtil.isNullOrEmpty(name)) {
                        // The file name is kept as a raw Content-Disposition header on the
                        // resource part, so it travels with the inline part. The HTML body is then
                        // edited so each quoted content id is rewritten using the resource's id.
                        linkedResource.getPart().headers.addRawValue("Content-Disposition",
                                (Object) StringUtil.format("filename=\"{0}\";", new Object[]{name}));
                    }
                    emailMessage.getLinkedResources().addItem(linkedResource);
                    emailMessage.setHtmlBody((StringUtil.replace(emailMessage.getHtmlBody(), StringUtil.concat(new String[]{"\"", linkedResource.getContentId(), "\""}), StringUtil.concat(new String[]{"", linkedResource.getContentId(), "\""}))));
                }
            } else {
                // Every remaining binary attachment is attached as is. A text/calendar part with
                // no content id whose disposition is not "attachment" is forced to "attachment".
                Attachment attachment = new Attachment(new MemoryStream(mapiAttachment.getBinaryData()), name, mimeType);
                attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                String disposition = attachment.getContentDisposition()
                        .getDispositionType();
                if (cid == null && "text/calendar".equals(mimeType)
                        && !"attachment".equals(disposition)) {
                    attachment.getPart()
                            .setDisposition(new ContentDisposition("attachment"));
                }
                emailMessage.getAttachments().addItem(attachment);
            }
        } else if (mapiAttachment.getObjectData() != null) {
            // copy embedded message and any other embedded objects.
            if (mapiAttachment.getObjectData().isOutlookMessage() || (mapiAttachment.getProperties().containsKey(923074563L) && mapiAttachment.getProperties().get_Item(923074563L).getInt32() == 5)) {
                MapiMessage embeddedMapiMessage = mapiAttachment.getObjectData().toMapiMessage();
                // The embedded message gets the parent's named-property mapping so its named
                // properties resolve the same way when written or converted.
                embeddedMapiMessage.setNamedPropertyMapping(mapiMessage.getNamedPropertyMapping());
                name = !StringUtil.isNullOrEmpty(mapiAttachment.getDisplayName()) ? mapiAttachment.getDisplayName() : (!StringUtil.isNullOrEmpty(mapiAttachment.getLongFileName()) ? mapiAttachment.getLongFileName() : (!StringUtil.isNullOrEmpty(mapiAttachment.getFileName()) ? mapiAttachment.getFileName() : embeddedMapiMessage.getSubject()));

                // convert to MailMessage or save to MSG
                if (getEnabled()) {
                    MemoryStream memStream = new MemoryStream();
                    try {
                        embeddedMapiMessage.writeToOutputStream(memStream);

                        // The serialized MSG bytes are copied into a fresh stream owned by the
                        // attachment. The length conversion is needed because the stream length is
                        // a long while write takes an int count. A ".msg" extension is added when
                        // missing.
                        Attachment attachment = new Attachment(new MemoryStream(), name, mimeType);

                        attachment.getDataStream()
                                .write(
                                        memStream.toArray(),
                                        0,
                                        ObjectHelper.convertToInt(
                                                Long.valueOf(memStream.getLength()),
                                                11));
                        if (!StringUtil.endsWith(attachment.getName(), ".msg"))
                            attachment.setName(attachment.getName() + ".msg");

                        attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                        emailMessage.getAttachments().addItem(attachment);
                    } finally {
                        if (null != memStream)
                            memStream.dispose();
                    }
                } else {
                    mimeType = "message/rfc822";
                    // The embedded message is converted by the formatter registered for its own
                    // message class, so nested messages get class-specific handling.
                    MailMessage embMailMessage = MessageFormatterRegistry.getInstance().getFormatter(embeddedMapiMessage.getMessageClass()).convertMessage(embeddedMapiMessage);

                    MemoryStream emailMemory = new MemoryStream();
                    try {
                        embMailMessage.writeDefault(emailMemory);
                        // writeDefault leaves the position at the end of the stream. The
                        // attachment reads from the current position, so the stream is rewound to
                        // 0 before it is wrapped.
                        emailMemory.setPosition(0); /* if we don't do that, we would get an empty attached stream! */
                        Attachment attachment = new Attachment(emailMemory, name, mimeType);
                        attachment.setTransferEncoding(3);
                        attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                        emailMessage.getAttachments().addItem(attachment);
                    } finally {
                        if (null != emailMemory)
                            emailMemory.dispose();
                    }
                }
            } else {
                // For other objects whose attach method is present and not 6, the name comes from
                // the OLE header in object property 2 when present. If that name is empty, the
                // display name is used and then replaced by the document name when one exists.
                if (mapiAttachment.getProperties().containsKey(923074563L) && (mapiAttachment.getProperties().get_Item(923074563L).getInt32() != 6)) {
                    if (mapiAttachment.getObjectData().getProperties().containsKey(2L)) {
                        name = getOleFileExtension(
                                mapiAttachment.getObjectData().getProperties().get_Item(
                                        2L).getData());
                    }

                    if (StringUtil.areEqual(name, StringUtil.EMPTY)) {
                        if (!StringUtil.isNullOrEmpty(mapiAttachment.getDisplayName())) {
                            name = mapiAttachment.getDisplayName();
                        }

                        if (mapiAttachment.getObjectData().getDocumentName() != null) {
                            name = mapiAttachment.getObjectData().getDocumentName();
                        }
                    }

                    // Only object property 3 supplies the attachment bytes. Without it nothing is
                    // added for this attachment.
                    if (mapiAttachment.getObjectData().getProperties().containsKey(3L)) {
                        Attachment attachment = new Attachment(
                                new MemoryStream(
                                        (mapiAttachment.getObjectData().getProperties()
                                                .get_Item(
                                                        3L))
                                                .getData()), name, mimeType);
                        attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                        emailMessage.getAttachments().addItem(attachment);
                    }
                } else if (mapiAttachment.getObjectData().getProperties().containsKey(3L) && "CONTENTS".equals((mapiAttachment.getObjectData().getProperties().get_Item(3L)).getName())) {
                    Attachment attachment = new Attachment(new MemoryStream((mapiAttachment.getObjectData().getProperties().get_Item(3L)).getData()), mapiAttachment.getDisplayName(), mimeType);
                    attachment.setMimeProperties(mapiAttachment.getMimeProperties());
                    emailMessage.getAttachments().addItem(attachment);
                }
            }
        }
    }

    /**
     * Shared by the address-type switches in copyEnvelope and by isNotPdf. Index 2 is
     * "application/pdf", and the earlier entries are the address-type values matched there.
     */
    private static final StringSwitchMap addressTypeMatcher = new StringSwitchMap("", "", "application/pdf");

    /**
     * Returns false only when the normalized MIME type matches the third matcher entry,
     * "application/pdf"; any other type, including unknown ones, gives true.
     */
    private boolean isNotPdf(String mimeType) {
        switch (addressTypeMatcher.getIndex(StringUtil.normalizeCase(mimeType))) {
            case 2:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds a two-part MIME type from the attachment's MIME tag. The tag "image/pdf" is first
     * mapped to "application/pdf". A tag with two or more '/'-separated parts keeps the first and
     * last parts, so "a/b/c" becomes "a/c". A missing or single-part tag gives
     * application/octet-stream.
     */
    private static String getMimeType(MapiAttachment mapiAttachment) {
        // fix bogus mimes
        String tagMime = "image/pdf".equals(mapiAttachment.getMimeTag()) ? "application/pdf" : mapiAttachment.getMimeTag();

        String mimeType;
        if (!StringUtil.isNullOrEmpty(tagMime)) {
            String[] parts = StringUtil.split(tagMime, mimeTypeSeparators);
            if (parts.length > 1) {
                mimeType = StringUtil.concat(new Object[]{parts[0], Character.valueOf('/'), parts[parts.length - 1]});
            } else {
                mimeType = "application/octet-stream";
            }
        } else {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * Named properties are checked first. The first "content-type" named property whose string
     * equals "text/plain;" returns false, and one that sorts before it returns true; one that
     * sorts after it is ignored. If no such property decides, a non-empty HTML body means true.
     */
    private static boolean isHtmlPreferred(MailMessage customizedAndEnhancedMailMessage, MapiMessage originalMapiMessage) {
        if (originalMapiMessage.getNamedProperties() != null) {
            for (MapiProperty value : originalMapiMessage.getNamedProperties().getValues()) {
                MapiNamedProperty namedProperty = (MapiNamedProperty) value;
                if ("content-type".equals(namedProperty.getNameId())) {
                    if (StringUtil.compare(namedProperty.getString(), "text/plain;") == 0) {
                        return false;
                    } else if (StringUtil.compare(namedProperty.getString(), "text/plain;") < 0) {
                        return true;
                    }
                }
            }
        }

        if (!StringUtil.isNullOrEmpty(customizedAndEnhancedMailMessage.getHtmlBody())) {
            return true;
        }

        return false;
    }

    /**
     * Reads the OLE presentation header in the given bytes. It seeks to offset 28, reads a 32-bit
     * label length and that many label bytes (code page 1252), then a 32-bit path field. The masks
     * treat these fields as unsigned.
     */
    private static String getOleFileExtension(byte[] attachData) {
        String oleFileExtension = StringUtil.EMPTY;
        try {
            MemoryStream attachDataStream = new MemoryStream(attachData);
            try {
                BinaryStreamReader structuredStorageReader = new BinaryStreamReader(attachDataStream);

                try {
                    structuredStorageReader.getBaseStream().seek(28, 0);

                    long cbLabelOffset = structuredStorageReader.readUInt32();
                    String label = StringUtil.EMPTY;
                    String fileExtension = StringUtil.EMPTY;

                    if ((cbLabelOffset & 0xFFFFFFFFL) != 0) {
                        label = CodePageResolver.getEncoding(1252).getString(
                                structuredStorageReader.readBytes((int) (cbLabelOffset & 0xFFFFFFFFL)));
                    }

                    long cbFilePathOffset = structuredStorageReader.readUInt32();
                    if ((cbFilePathOffset & 0xFFFFFFFFL) != 0) {
                        // Only the path values 0xFFFFFFFE and 0xFFFFFFFF are followed by a 32-bit
                        // file type. Types 2 and 8 give ".bmp", the other listed types map to
                        // their own extension, and unlisted types give none.
                        if ((cbFilePathOffset & 0xFFFFFFFFL) == 0xFFFFFFFEL
                                || (cbFilePathOffset & 0xFFFFFFFFL) == 0xFFFFFFFFL) {
                            int fileType = (int) (structuredStorageReader.readUInt32());
                            switch (fileType) {
                                case 14:
                                    fileExtension = "";
                                    break;
                                case 3:
                                    fileExtension = "";
                                    break;
                                case 2:
                                case 8:
                                    fileExtension = ".bmp";
                                    break;
                            }
                        }

                        // A name is produced only when both the label and the extension are
                        // non-empty, joined after trailing NUL characters are cut from the label.
                        // The result is returned from inside the try.
                        if (!StringUtil.areEqual(label, StringUtil.EMPTY)
                                && !StringUtil.areEqual(fileExtension, StringUtil.EMPTY)) {
                            oleFileExtension = StringUtil.concat(new String[]{StringUtil.trimEnd(label, new char[]{'\0'}),
                                    fileExtension});
                        }
                    }
                } finally {
                    if (null != structuredStorageReader) {
                        structuredStorageReader.dispose();
                    }
                }
                return (oleFileExtension);
            } finally {
                if (null != attachDataStream) {
                    attachDataStream.dispose();
                }
            }
        } catch (RuntimeException e) {
        }

        // Reached only when reading throws (for example on truncated data), so malformed object
        // data yields an empty name instead of an exception.
        return (StringUtil.EMPTY);
    }

    /**
     * 从MapiAttachmentCollection中提取包含ObjectData和其它线性资源对象
     *
     * @param source MapiMessage
     * @param dest MailMessage
     */
    private void copyLinkedResources(MapiMessage source, MailMessage dest) {
        // For body type 2, only attachments with object data are considered. Others are skipped
        // because in that body form they are not referenced as inline objects.
        for (MapiAttachment mapiAttachment : source.getAttachments()) {
            if (source.getBodyType() == 2) {
                if (mapiAttachment.getObjectData() == null)
                    continue;
            }

            LinkedResource linkedResource = null;
            // Property 2147287043 marks inline-image candidates. The attach method and the int
            // property 923467779 default to 0 and -1 when missing, so a missing value fails the
            // tests below.
            boolean isInlineImageAttachment = mapiAttachment.getProperties().containsKey(2147287043L);
            int attachMethod = 0;
            if (mapiAttachment.getProperties().containsKey(923074563L)) {
                attachMethod = mapiAttachment.getProperties().get_Item(923074563L)
                        .getInt32();
            }
            int cid = -1;
            if (mapiAttachment.getProperties().containsKey(923467779L)) {
                cid = mapiAttachment.getProperties().get_Item(923467779L).getInt32();
            }

            // Attach method 6 handles OLE objects. Embedded Outlook messages and entries without
            // object data yield no resource here and are handled by copyAttachment instead.
            if (6 == attachMethod) {
                if (mapiAttachment.getObjectData() == null)
                    continue;
                if (!mapiAttachment.getObjectData().isOutlookMessage()) {
                    // When property 3 is absent or not a recognized type, the resource is read
                    // from the first non-empty property 7 (as an embedded object) or property 8
                    // (as a package) in value order. If neither exists, the resource stays empty.
                    if (!mapiAttachment.getObjectData().getProperties().containsKey(3L)
                            || StringUtil.isNullOrEmpty(StringStatics.detectImageMimeType(mapiAttachment.getObjectData()
                            .getProperties().get_Item(3L).getData()))) {
                        linkedResource = new LinkedResource(new MemoryStream(), new ContentType());
                        for (MapiProperty mp : (IGenericCollection<MapiProperty>) mapiAttachment.getObjectData()
                                .getProperties().getValues()) {
                            if (mp.getTag() == 7L && (mp.getData() != null) && (mp.getData().length > 0)) {
                                StringStatics.readEmbeddedObject(new MemoryStream(mp.getData()), linkedResource);
                                break;
                            } else if (mp.getTag() == 8L && (mp.getData() != null) && (mp.getData().length > 0)) {
                                StringStatics.readPackageAttachment(new MemoryStream(mp.getData()), linkedResource);
                                break;
                            }
                        }
                        // The "obj" prefix plus a generated id marks the resource as an OLE
                        // object. convertBody and the HTML rewrite above look for that prefix when
                        // matching placeholders.
                        linkedResource.setContentId(StringUtil.concat(new String[]{
                                "obj",
                                IdGenerator.getInstance().nextId("")}));
                    } else {
                        // When the detected type is application/x-ole-storage, the whole object
                        // data is used as the resource; otherwise property 3 alone. The content
                        // type is the detected type, named after the long file name or, when it is
                        // null, the short one.
                        String dt = StringStatics.detectImageMimeType(mapiAttachment.getObjectData().getProperties().get_Item(3L).getData());
                        if ("application/x-ole-storage".equals(dt))
                            linkedResource = new LinkedResource(new MemoryStream(mapiAttachment.getObjectData().getData()));
                        else
                            linkedResource = new LinkedResource(new MemoryStream(mapiAttachment.getObjectData().getProperties().get_Item(3L).getData()));
                        linkedResource.setContentId(StringUtil.concat(new String[]{
                                "obj",
                                IdGenerator.getInstance().nextId("")}));
                        linkedResource.setContentType(new ContentType(dt));
                        String fileName = "";
                        if (mapiAttachment.getLongFileName() == null)
                            fileName = mapiAttachment.getFileName();
                        else
                            fileName = mapiAttachment.getLongFileName();
                        linkedResource.getContentType().setName(fileName);
                    }
                }
            } else if (isInlineImageAttachment && cid >= 0 && mapiAttachment.getBinaryData() != null && mapiAttachment.getBinaryData().length > 0) {
                String mimeType = StringStatics.detectImageMimeType(mapiAttachment.getBinaryData());
                if (!StringUtil.isNullOrEmpty(mimeType)) {
                    linkedResource = new LinkedResource(new MemoryStream(mapiAttachment.getBinaryData()));
                    linkedResource.setContentId(mapiAttachment.getCid());
                    ContentType ct = new ContentType(mimeType);
                    String fileName = null;
                    if (mapiAttachment.getLongFileName() == null)
                        fileName = mapiAttachment.getFileName();
                    else
                        fileName = mapiAttachment.getLongFileName();
                    ct.setName(fileName);
                    linkedResource.setContentType(ct);
                }
            }

            // Entries that matched no case leave linkedResource null and add nothing, so the
            // collection only receives built resources.
            if (linkedResource != null)
                dest.getLinkedResources().addItem(linkedResource);
        }
    }

    /**
     * 从MapiMessage的bodyRft属性中提取图片元素
     *
     * @param bodyRtfBytes RFT正文的byte[]
     */
    private void extractRtfImages(byte[] bodyRtfBytes, MailMessage emailMessage) {
        // Scans the RTF as ASCII text, where each character stands for one byte. Character
        // positions can therefore be used as byte offsets into bodyRtfBytes when copying the
        // binary picture data.
        if(bodyRtfBytes == null || bodyRtfBytes.length == 0) return;

        MessageEncoder readerEncoding = MessageEncoder.getAscii();
        String RtfBody = readerEncoding.getString(bodyRtfBytes);

        // Without any \bin keyword there is no raw binary picture data to extract, so the scan is
        // skipped.
        if (StringUtil.indexOf(RtfBody, "\\bin", (short) 5) == -1) {
            return;
        }

        int searchStart = 0;
        int blip = 0;
        // Each pass finds the next \pict and \*\blipuid from searchStart and returns when either
        // is missing. searchStart then moves just past the space after \bin, so the next pass
        // looks further on.
        while (blip != -1) {
            int pict = StringUtil.indexOf(RtfBody, "\\pict", searchStart, (short) 5);
            blip = StringUtil.indexOf(RtfBody, "\\*\\blipuid", searchStart, (short) 5);
            if (pict == -1 || blip == -1) {
                return;
            }

            boolean resourceExists = false;
            String uidText;

            // The uid text runs from the blipuid keyword up to the next closing brace. Dropping
            // the first 11 characters removes the 10-character keyword and the separator after it.
            int uidEnd = StringUtil.indexOf(RtfBody, "}", blip, (short) 5);
            uidText = StringUtil.substring(RtfBody, blip, uidEnd - blip);
            uidText = StringUtil.substring(uidText, 11);

            int bin = StringUtil.indexOf(RtfBody, "\\bin", blip, (short) 5);
            int binEnd = StringUtil.indexOf(RtfBody, " ", bin, (short) 5);
            searchStart = binEnd + 1;

            // Only JPEG pictures are taken: the \jpegblip keyword must appear between \pict and
            // the blipuid. The length after \bin is parsed, so "\bin1234" gives "1234", that is
            // 1234 bytes.
            if (blip > pict && StringUtil.indexOf(RtfBody, "\\jpegblip", pict, blip - pict, (short) 5) != -1) {
                int hexLength = 0;
                String BinLength = StringUtil.substring(RtfBody, bin, binEnd - bin);
                BinLength = StringUtil.substring(BinLength, 4);
                hexLength = IntConverter.parse(BinLength);
                // A negative length, or one longer than the bytes left after the space, is skipped
                // instead of read, so the copy never runs past the end of the array.
                if (hexLength < 0 || hexLength > bodyRtfBytes.length - (binEnd + 1)) {
                    continue;
                }

                byte[] byteData = new byte[hexLength];
                ArrayCopier.copy(Array.boxing(bodyRtfBytes), binEnd + 1, Array.boxing(byteData), 0, hexLength);
                LinkedResource linkedResource = new LinkedResource(new MemoryStream(byteData));
                linkedResource.setContentType(new ContentType("image/jpeg"));
                linkedResource.setContentId(StringUtil.concat(new String[]{"", uidText}));
                // A resource with the same content id already in the message is not added again,
                // so a picture that appears more than once, or one gathered earlier by
                // copyLinkedResources, stays single.
                for (LinkedResource lr : emailMessage.linkedResources) {
                    if (StringUtil.areEqual(lr.getContentId(), StringUtil.concat(new String[]{"", uidText}))) {
                        resourceExists = true;
                        break;
                    }
                }

                if (!resourceExists) {
                    emailMessage.linkedResources.addItem(linkedResource);
                }
            }
        }
    }

    private String replaceObjectPlaceholders(MapiMessage mapiMessage, String part) {
        // extract only attachments with object data from the attachment list
        MapiAttachmentCollection numberedAttachments = new MapiAttachmentCollection(mapiMessage);
        if (mapiMessage.getAttachments().size() > 0) {
            for (MapiAttachment mapiAttachment : mapiMessage.getAttachments()) {
                if (mapiAttachment.getObjectData() != null) {
                    numberedAttachments.addMapiAttachment(mapiAttachment);
                }
            }
        }

        // Without object attachments the text is returned unchanged. The regex search over a
        // non-empty plain body also returns it unchanged when it finds no match.
        if (numberedAttachments.size() > 0) {
            try {
                String rtfBody = mapiMessage.getBody();
                if (!StringUtil.isNullOrEmpty(rtfBody)) {
                    MatchList imageMatches = RegexPattern.findAll(rtfBody,
                            "");
                    if (imageMatches.getCount() == 0) {
                        return part;
                    }
                }

                TextBuilder finalBody = new TextBuilder(part.length() + 50);
                int nextIndex = 0;
                int objIndex = 0;
                int beginIndex;
                String objectPlace = "<img src=\"objattph://\">";

                // Stops at the first missing placeholder or when the attachments run out. Later
                // placeholders and the rest of the text are appended unchanged by the final
                // append.
                while (((beginIndex = StringUtil.indexOf(part, objectPlace,
                        nextIndex)) >= 0) && (objIndex < numberedAttachments.size())) {
                    finalBody.append(StringUtil.substring(part, nextIndex,
                            beginIndex - nextIndex));
                    if (numberedAttachments.get_Item(objIndex) != null
                            && numberedAttachments.get_Item(objIndex).getObjectData().getDocumentName() != null) {
                        finalBody.append(PropertyValueConverter.encode(StringUtil.format("<<{0}>>", new Object[]{numberedAttachments.get_Item(objIndex).getObjectData().getDocumentName()})));
                    } else {
                        finalBody.append(objectPlace);
                    }
                    objIndex = objIndex + 1;
                    nextIndex = beginIndex + objectPlace.length();
                }

                finalBody.append(StringUtil.substring(part, nextIndex));
                return finalBody.toString();
            } catch (RuntimeException ex) {
                return part;
            }
        } else {
            return part;
        }
    }

    /**
     * Looks inside the first body element when there is one, otherwise at the whole text. It
     * returns true when that text lacks any of "<", ">" or "</", and false only when all three
     * appear.
     */
    private boolean containsMarkup(String text) {
        MatchList bodyMatchCollection = RegexPattern.matches(text, "<body[^>]*>(.*?)<\\/body>",
                66);
        if (bodyMatchCollection.getCount() == 0) {
            return ((!StringUtil.contains(text, "<")) || (!StringUtil.contains(text, ">"))
                    || (!StringUtil.contains(text, "</")));
        } else {
            String body = bodyMatchCollection.get(0).getGroups().get(1).getValue();
            return ((!StringUtil.contains(body, "<")) || (!StringUtil.contains(body, ">"))
                    || (!StringUtil.contains(body, "</")));
        }
    }
}
