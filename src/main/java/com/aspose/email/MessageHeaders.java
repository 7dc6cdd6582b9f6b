package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.globalization.Charsets;
import com.aspose.email.internal.encoding.FallbackEncoding;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Holds a message's headers in a HeaderCollection; the To, Cc, Bcc and Reply-To getters may hand
 * out a detached collection that syncHeaders later writes back.
 */
class MessageHeaders {
    private MessageOptions options;
    private MimeHeaderEncoder body;

    /**
     * Headers collection
     */
    private HeaderCollection headers = new HeaderCollection();

    /**
     * Cc address collection
     */
    private MailAddressCollection ccAddresses;

    /**
     * Reply-To address collection
     */
    private MailAddressCollection replyToAddresses;

    /**
     * To address collection
     */
    private MailAddressCollection toAddresses;

    /**
     * Bcc address collection
     */
    private MailAddressCollection bccAddresses;

    /**
     * Initializes a new instance of the MessageHeaders class with specific headers collection
     *
     * @param headers The headers.
     */
    MessageHeaders(HeaderCollection headers) {
        this.headers = headers;
    }

    /**
     * Initializes a new instance of the MessageHeaders class.
     * @param options The options.
     */
    MessageHeaders(MessageOptions options) {
        this.options = options;
    }

    /**
     * Initializes a new instance of the MessageHeaders class.
     */
    MessageHeaders() {
        this.options = MessageDefaults.DEFAULT_OPTIONS;
    }

    // / <summary>
    // / Gets or sets the priority of the e-mail message.
    // / </summary>
    public final MailPriority getPriority() {
        // The three priority headers are read in this order, and the first one present with a
        // non-null value wins.
        Object value = null;
        if (headers.contains(HeaderNameTable.headerNameAt(17))) {
            value = headers.getFirstValue(HeaderNameTable.headerNameAt(17));

        }

        if (value == null && headers.contains(HeaderNameTable.headerNameAt(33))) {
            value = headers.getFirstValue(HeaderNameTable.headerNameAt(33));

        }
        if (value == null && headers.contains(HeaderNameTable.headerNameAt(11))) {
            value = headers.getFirstValue(HeaderNameTable.headerNameAt(11));

        }
        
        String s = TypeCast.cast(value, String.class);
        if (!com.aspose.email.internal.lang.StringUtil.isEmpty(s)) {
        	// Indexes 0 to 4 of priorityKeys hold "1" to "5", so "1" and "2" give High, "3" gives
        	// Normal, and "4" and "5" give Low.
        	switch (priorityKeys.indexOf(s)) {
        		case 0:
        		case 1:
                    return MailPriority.High;
        		case 2:
        			return MailPriority.Normal;
        		case 3:
        		case 4:
        			return MailPriority.Low;
        		default		:;
	        		break;
        	}
            // These checks repeat the switch above and only match the same five strings, so every
            // other non-empty text falls through to Normal.
            if (com.aspose.email.internal.lang.StringUtil.equals(s.toString(), "1")
                    || com.aspose.email.internal.lang.StringUtil.equals(s.toString(), "2")) {
                return MailPriority.High;
            } else if (com.aspose.email.internal.lang.StringUtil.equals(s.toString(), "3")) {
                return MailPriority.Normal;
            } else if (com.aspose.email.internal.lang.StringUtil.equals(s.toString(), "4")
                    || com.aspose.email.internal.lang.StringUtil.equals(s.toString(), "5")) {
                return MailPriority.Low;
            }

            return MailPriority.Normal;
        }

        // Reached only for a null or empty string, or a value that is not a String; a non-String
        // value is cast to MailPriority and throws if it is of any other type.
        return (value == null) || (value instanceof String && com.aspose.email.internal.lang.StringUtil
                .equalsIgnoreCase((String) value, StringUtil.PRIORITY_DEFAULT)) ? MailPriority.Normal : (MailPriority) value;
    }

    /**
     * Writes the same value to all three priority headers so that getPriority reads back the same
     * result whichever header it finds first.
     */
    public final void setPriority(MailPriority value) {
    	headers.setRawList(HeaderNameTable.headerNameAt(17), value);
    	headers.setRawList(HeaderNameTable.headerNameAt(33), value);
    	headers.setRawList(HeaderNameTable.headerNameAt(11), value);
    }

    /**
     * Gets or sets the sensitivity of the e-mail message.
     *
     * @return
     */
    public final MailSensitivity getSensitivity() {
        Object value = null;
        if (headers.contains(HeaderNameTable.headerNameAt(29))) {
            value = headers.getFirstValue(HeaderNameTable.headerNameAt(29));
        }

        // Any stored value that is not a MailSensitivity, including a raw string, reads back as
        // None.
        return value instanceof MailSensitivity ? (MailSensitivity) value : MailSensitivity.None;
    }

    public final void setSensitivity(MailSensitivity value) {
    	headers.setRawList(HeaderNameTable.headerNameAt(29), value);
    }

    /**
     * Gets from.
     *
     * @return From.
     */
    final MailAddress getFrom() {
        return TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(10)), MailAddress.class);
    }

    /**
     * Sets from.
     *
     * @param value From.
     */
    final void setFrom(MailAddress value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        headers.setRawList(HeaderNameTable.headerNameAt(10), value);
    }

    /**
     * Get notify address.
     *
     * @return The notify address.
     */
    final MailAddressCollection getReadReceiptTo() {
        // Goes through syncHeaders so the detached address collections are written back before the
        // header is read; a missing header yields a new, unstored empty collection.
        MailAddressCollection collection = TypeCast.cast(syncHeaders()
                        .getFirstValue("Disposition-Notification-To"),
                MailAddressCollection.class);
        if (collection == null) {
            collection = new MailAddressCollection();
        }

        return collection;
    }

    /**
     * Set notify address.
     *
     * @param value The notify address.
     */
    final void setReadReceiptTo(MailAddressCollection value) {
        // A null value removes the header, while a non-null value replaces the existing value.
        if (value == null) {
        	headers.remove(HeaderNameTable.headerNameAt(35));
        } else {
            syncHeaders().setRawList("Disposition-Notification-To", value);
        }
    }

    /**
     * Gets sender.
     *
     * @return The sender.
     */
    final MailAddress getSender() {
        return TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(28)), MailAddress.class);
    }

    /**
     * Sets sender.
     *
     * @param value The sender.
     */
    final void setSender(MailAddress value) {
    	headers.setRawList(HeaderNameTable.headerNameAt(28), value);
    }

    /**
     * Merges the address collections of one header into the first of them.
     *
     * @param addressList address
     * @return MailAddressCollection The address of a list
     */
    private MailAddressCollection mergeAddressLists(List<Object> addressList) {
        if (addressList == null || addressList.size() < 1) {
            return null;
        }

        MailAddressCollection mailAddressCollection = TypeCast.cast(addressList.get_Item(0),
                MailAddressCollection.class);
        if (mailAddressCollection == null) {
            return null;
        }

        for (int i = 1; i < addressList.size(); i++) {
            MailAddressCollection nmailAddressCollection = TypeCast.cast(addressList.get_Item(i),
                    MailAddressCollection.class);
            if (nmailAddressCollection != null) {
                // Each later collection is moved into the first and then cleared, so repeated
                // calls do not add the same addresses twice, but the header keeps its emptied
                // entries.
                mailAddressCollection.addRange(nmailAddressCollection);
                nmailAddressCollection.clear();
            }
        }

        return mailAddressCollection;
    }

    /**
     * Get reply to address.
     *
     * @return The reply to address.
     */
    final MailAddressCollection getReplyTo() {
        // When the header holds no collection, a detached, lazily created collection is returned;
        // syncHeaders stores it in the headers only once it is non-empty.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getValueList(HeaderNameTable.headerNameAt(19)));

        if (mailAddressCollection == null) {
            if (replyToAddresses == null) {
                replyToAddresses = new MailAddressCollection();
            }
            return replyToAddresses;
        }

        return mailAddressCollection;
    }

    /**
     * Set reply to address.
     *
     * @param value the reply to address.
     */
    final void setReplyTo(MailAddressCollection value) {
        // A null value is ignored and the header is left unchanged; otherwise the detached
        // collection is dropped so that a later syncHeaders cannot overwrite the new value.
        if (value != null) {
        	headers.setRawList(HeaderNameTable.headerNameAt(19), value);
            this.replyToAddresses = null;
        }
    }

    /**
     * Get To address.
     *
     * @return The To address.
     */
    final MailAddressCollection getTo() {
        // Same detached-collection fallback as Reply-To; it is written back by syncHeaders.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getValueList(HeaderNameTable.headerNameAt(31)));
        if (mailAddressCollection == null) {
            if (ccAddresses == null) {
                ccAddresses = new MailAddressCollection();
            }
            return ccAddresses;
        }

        return mailAddressCollection;
    }

    /**
     * Set To address.
     *
     * @param value The To address.
     */
    final void setTo(MailAddressCollection value) {
        if (value != null) {
        	headers.setRawList(HeaderNameTable.headerNameAt(31), value);
            this.ccAddresses = null;
        }
    }

    /**
     * Get Bcc address.
     *
     * @return The Bcc address.
     */
    final MailAddressCollection getBcc() {
        // Same detached-collection fallback as Reply-To; it is written back by syncHeaders.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getValueList(HeaderNameTable.headerNameAt(0)));
        if (mailAddressCollection == null) {
            if (toAddresses == null) {
                toAddresses = new MailAddressCollection();
            }
            return toAddresses;
        }

        return mailAddressCollection;
    }

    /**
     * Set Bcc address.
     *
     * @param value The Bcc address.
     */
    final void setBcc(MailAddressCollection value) {
        if (value != null) {
        	headers.setRawList(HeaderNameTable.headerNameAt(0), value);
            this.toAddresses = null;
        }
    }

    /**
     * Get Cc address.
     *
     * @return The Cc address.
     */
    final MailAddressCollection getCc() {
        // Same detached-collection fallback as Reply-To; it is written back by syncHeaders.
        MailAddressCollection mailAddressCollection = mergeAddressLists(headers.getValueList(HeaderNameTable.headerNameAt(1)));
        if (mailAddressCollection == null) {
            if (bccAddresses == null) {
                bccAddresses = new MailAddressCollection();
            }
            return bccAddresses;
        }

        return mailAddressCollection;
    }

    /**
     * Set Cc address.
     *
     * @param value The Cc address.
     */
    final void setCc(MailAddressCollection value) {
        if (value != null) {
        	headers.setRawList(HeaderNameTable.headerNameAt(1), value);
            this.bccAddresses = null;
        }
    }

    /**
     * Gets or sets the subject of the e-mail message.
     */
    final String getSubject() {
        EncodedHeaderValue body = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(30)), EncodedHeaderValue.class);

        return body == null ? null : body.getText();
    }

    final void setSubject(String value) {
        if (value == null) {
        	headers.remove(HeaderNameTable.headerNameAt(30));
            return;
        }

        EncodedHeaderValue body = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(30)), EncodedHeaderValue.class);
        if (body == null) {
            body = new EncodedHeaderValue();
        	headers.setRawList(HeaderNameTable.headerNameAt(30), body);
        }

        // The encoding is picked only for non-ASCII text on a body that has no data yet; if
        // reading it from options fails, FallbackEncoding is used instead.
        if (body.getCharset() == null && !com.aspose.email.MimeHeaderEncoder.isAsciiHeaderValue(value, false)) {
            try {
                body.setEncoding(this.options != null && this.options.getEncoding() != null
                    ? this.options.getEncoding()
                    : CharsetDefaults.DEFAULT_CHARSET);
            } catch (RuntimeException runtimeException) {
                body.setEncoding(new FallbackEncoding());
            }
        }
        body.setText(value);
    }

    /**
     * Gets or sets the id of the e-mail message.
     *
     * @return The returned value is String.
     */
    final String getMessageId() {
        return headers.get_Item(HeaderNameTable.headerNameAt(15));
    }

    final void setMessageId(String value) {
        headers.set_Item(HeaderNameTable.headerNameAt(15), value);
    }

    /**
     * Gets the X-Mailer header: the program that wrote the message.
     *
     * @return The program.
     */
    final String getXMailer() {
        return headers.get_Item(HeaderNameTable.headerNameAt(32));
    }

    /**
     * Sets the X-Mailer header.
     *
     * @param value The program.
     */
    final void setXMailer(String value) {
        if (value != null && !MimeHeaderEncoder.isValidValue(value, false)) {
            throw new ArgumentException();
        }

        headers.set_Item(HeaderNameTable.headerNameAt(32), value);
    }

    /**
     * Gets or sets the time zone offset of the message date.
     *
     * @return The returned value is TimeSpan.
     */
    final TimeSpan getTimeZoneOffset() {
        DateTimeWithOffset dateTime = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(9)), DateTimeWithOffset.class);
        // The offset is that of the stored date header; Zero is returned when no date
        // header is present.
        return dateTime == null ? TimeSpan.Zero.Clone() : dateTime.getOffset();
    }

    final void setTimeZoneOffset(TimeSpan value) {
        DateTimeWithOffset dateTime = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(9)), DateTimeWithOffset.class);
        if (dateTime == null) {
            dateTime = new DateTimeWithOffset();
            headers.setRawList(HeaderNameTable.headerNameAt(9), dateTime);
        }
        // setTimeZoneOffset and setDate share one DateTimeWithOffset object, so each setter
        // changes only its own half.
        dateTime.setOffset(value.Clone());
    }

    /**
     * Gets or sets the date and time an e-mail message was sent.
     *
     * @return The returned value is DateTime.
     */
    final DateTime getDate() {
        DateTimeWithOffset dateTime = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(9)), DateTimeWithOffset.class);
        // MinValue here means no date was set; getSerializedHeaders relies on this to fill in the
        // current time.
        return dateTime == null ? DateTime.MinValue.Clone() : dateTime.getDateTime();
    }

    final void setDate(DateTime value) {
        DateTimeWithOffset dateTime = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(9)), DateTimeWithOffset.class);
        if (dateTime == null) {
            dateTime = new DateTimeWithOffset();
            headers.setRawList(HeaderNameTable.headerNameAt(9), dateTime);
        }
        dateTime.setDateTime(value.Clone());
    }

    final MessageEncoder getSubjectEncoding() {
        EncodedHeaderValue body = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(30)), EncodedHeaderValue.class);

        return body == null ? null : body.getCharset();
    }

    final void setSubjectEncoding(MessageEncoder value) {
        EncodedHeaderValue body = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(30)), EncodedHeaderValue.class);
        if (body == null) {
            body = new EncodedHeaderValue();
        	headers.setRawList(HeaderNameTable.headerNameAt(30), body);
        }
        body.setEncoding(value);
    }

    /**
     * Copies the non-empty detached address collections into the header collection. It creates the
     * collection when headers is null, which only the HeaderCollection constructor can allow.
     */
    final HeaderCollection syncHeaders() {
        if (headers == null) {
            headers = new HeaderCollection();
        }

        // synchronize all headers
        if (ccAddresses != null && ccAddresses.size() > 0) {
        	headers.setRawList(HeaderNameTable.headerNameAt(31), ccAddresses);
        }

        if (bccAddresses != null && bccAddresses.size() > 0) {
        	headers.setRawList(HeaderNameTable.headerNameAt(1), bccAddresses);
        }

        if (toAddresses != null && toAddresses.size() > 0) {
        	headers.setRawList(HeaderNameTable.headerNameAt(0), toAddresses);
        }

        if (replyToAddresses != null && replyToAddresses.size() > 0) {
        	headers.setRawList(HeaderNameTable.headerNameAt(19), replyToAddresses);
        }

        return headers;
    }

    /**
     * Gets the headers, with the detached address collections written back.
     *
     * @return The headers.
     */
    final HeaderCollection getHeaders() {
        return syncHeaders();
    }

    /**
     * Internal method to set headers collection.
     *
     * @param value The headers.
     */
    final void setHeaders(HeaderCollection value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The detached address collections are dropped so that syncHeaders cannot write stale
        // addresses over the new headers.
        this.headers = value;
        this.bccAddresses = null;
        this.ccAddresses = null;
        this.toAddresses = null;
        this.replyToAddresses = null;
    }

    /**
     * Gets or sets a message Body part.
     *
     * @return The body part.
     */
    MimeHeaderEncoder getBody() {
        return this.body;
    }

    /**
     * Gets or sets a message Body part.
     *
     * @param value The body part.
     */
    void setBody(MimeHeaderEncoder value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.body = value;
    }

    /**
     * Copies the export headers of another instance.
     *
     * @param message The source MessageHeaders instance to copy from.
     */
    final void copyFrom(MessageHeaders message) {
        ArgumentChecks.requireNonNull(message, "message");
        // The copy gets the export form of the headers, with detached addresses synced and
        // MIME-Version set.
        this.setHeaders(message.getExportHeaders());
    }

    /**
     * Writes message into stream.
     *
     * @param writer The writer.
     */
    void writeTo(MimeWriterBase writer) {
    	writer.writeHeaders(this.getSerializedHeaders());

        if (getBody() != null) {
            // Only a non-multipart body, or one with no content type, is written with the 7-bit
            // flag set.
            boolean bs7bit = getBody().getContentType() == null || !StringUtil.matches(getBody().getContentType().getMediaType(), "multipart", true, Charsets.defaultCharset());
            getBody().write(writer, bs7bit);
        } else {
            // With no body, the stream is closed right after the headers are written.
            writer.getStream().close();
        }
    }

    /**
     * Gets headers exporting (non-serialized)
     *
     * @return The headers collection for export.
     */
    final HeaderCollection getExportHeaders() {

        // Works on a copy, so removing headers for export leaves this instance's own headers
        // unchanged.
        HeaderCollection headersCollection = new HeaderCollection(syncHeaders());
        headersCollection.set_Item(HeaderNameTable.headerNameAt(16), "1.0");

        // A priority value of -1 drops all three priority headers from the export.
        if (getPriority().getValue() == -1) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(33));
        	headersCollection.remove(HeaderNameTable.headerNameAt(17));
        	headersCollection.remove(HeaderNameTable.headerNameAt(11));
        }

        if (StringUtil.isEmpty(getSubject())) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(30));
        }

        return headersCollection;
    }

    final HeaderCollection getSerializedHeaders() {
        // This serializing call has a side effect: it stores the current time as the Date header
        // when none is set.
        if (DateTime.op_Equality(getDate(), DateTime.MinValue)) {
            this.setDate(DateTime.getNow().Clone());
        }

        HeaderCollection headersCollection = new HeaderCollection(syncHeaders());

        // copy important headers from Body headers
        if (this.body != null) {
            ContentType bodyType = (ContentType) this.body.getHeaders().getFirstValue("Content-Type");
            ContentType messageType = (ContentType) headersCollection.getFirstValue("Content-Type");
            // For matching media types, the message's "type" parameter is copied into the body's
            // Content-Type before the message's content headers are removed.
            if (bodyType != null && messageType != null && bodyType.getMediaType() != null
                    && com.aspose.email.internal.lang.StringUtil.equalsIgnoreCase(bodyType.getMediaType(), messageType.getMediaType())
                    && messageType.getParameters().containsKey("type")) {
                bodyType.getParameters().set_Item("type", messageType.getParameters().get_Item("type"));
            }

            // remove content-type headers from message header collection
        	headersCollection.remove(HeaderNameTable.headerNameAt(8));
        	headersCollection.remove(HeaderNameTable.headerNameAt(7));

            // now set them from body part headers
            if (this.getBody().getContentType() == null || !StringUtil.matches(this.getBody().getContentType().getMediaType(), "multipart", true, Charsets.defaultCharset())) {
                // take the body part headers, keeping the message's own DKIM-Signature
                for (String key : getBody().getHeaders().getKeys()) {
                	// Every header the body part also has is removed from the message copy except
                	// DKIM-Signature, so the add below does not produce duplicates.
                	if (!"DKIM-Signature".equals(key))
                		headersCollection.remove(key);
                }
                
                // When the message has its own signature, the body's copy is removed; this changes
                // the body part's own headers, not only the copy.
                if (headersCollection.contains("DKIM-Signature"))
                	getBody().getHeaders().remove("DKIM-Signature");

                headersCollection.add(getBody().getHeaders());
            }
        }

        headersCollection.set_Item(HeaderNameTable.headerNameAt(16), "1.0"); // set MIMEVersion 1.0 always

        if (getSensitivity() == MailSensitivity.None) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(29));
        }

        if (StringUtil.isEmpty(getSubject())) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(30));
        }

        if (StringUtil.isEmpty(getMessageId())) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(15));
        }

        if (StringUtil.isEmpty(getXMailer())) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(32));
        }

        if (getFrom() == null || StringUtil.isEmpty(getFrom().getAddress())
                && StringUtil.isEmpty(getFrom().getDisplayName())) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(10));
        }

        // getReadReceiptTo never returns null, so this removal never happens.
        if (getReadReceiptTo() == null) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(35));
        }

        String generator = TypeCast.cast(headers.getFirstValue(HeaderNameTable.headerNameAt(36)), String.class);
        if (generator == null) {
        	headersCollection.remove(HeaderNameTable.headerNameAt(36));
        }

        return headersCollection;
    }
    
    private static final com.aspose.email.internal.runtime.StringTable priorityKeys ;
    static {
    	priorityKeys = new com.aspose.email.internal.runtime.StringTable(new String[] {
    			"1",
    			"2",
    			"3",
    			"4",
    			"5"
    	});
    }
}
