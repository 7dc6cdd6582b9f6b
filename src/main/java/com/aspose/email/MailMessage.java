/*
 * Models one e-mail message as a header model (MessageHeaders) plus cached body strings and three
 * part collections: alternate views, attachments and linked resources. Loading chooses a format,
 * parses the input into a MIME tree and walks that tree with a set of mutually recursive part
 * handlers, which file each entity as a body string, a view, an attachment, a linked resource or a
 * TNEF document. Saving runs the other way: buildMimeParts rebuilds the MIME body from the
 * collections before a writer emits headers and body, or the message is handed to the MSG, MHTML
 * or HTML writers. S/MIME signing, encryption, verification and removal wrap or unwrap the
 * serialized body as a pkcs7 part on a new message. Event handlers on the collections keep the
 * cached body strings in step with views and resources, and one shared string table maps media
 * types to the case numbers used by every switch.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.ListQueue;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.io.Directory;
import com.aspose.email.internal.io.File;
import com.aspose.email.internal.io.Path;
import com.aspose.email.internal.pkcs.ContentInfo;
import com.aspose.email.internal.pkcs.Signer;
import com.aspose.email.internal.regex.Match;
import com.aspose.email.internal.regex.MatchCollection;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.streams.OutputStreamAction;
import com.aspose.email.internal.streams.StreamBridge;
import com.aspose.email.internal.strings.BooleanParser;
import com.aspose.email.internal.strings.Convert;
import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.IntParser;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.SystemEnvironment;
import com.aspose.email.internal.strings.TypeInfo;
import com.aspose.email.internal.strings.Uri;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.types.Operators;
import com.aspose.email.internal.types.StringSwitchMap;
import com.aspose.email.internal.x509.Certificate;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.CryptographicException;
import com.aspose.email.system.exceptions.FileNotFoundException;
import com.aspose.email.system.exceptions.InvalidDataException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamReader;
import com.aspose.email.system.io.StreamWriter;
import com.aspose.email.system.security.RSACryptoServiceProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;

/**
 * Represents an e-mail message.
 */
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable,
                                               IGenericEnumerable<MailMessage>
{
    /**
     * Holds the load-option object passed in through setUserData. appendSignatureInfo casts it to
     * BodyContentSource, so any value stored here must be of that type or the cast fails. It
     * starts as a fresh BodyContentSource, so messages built in code also go through the same
     * notice logic.
     */
    private Object userData = new BodyContentSource();
    private static final byte[] EMPTY_BYTES = new byte[] { };

    /**
     * The three part collections are created eagerly and are the ones subscribeEvents hooks into.
     * Their getters recreate a collection if it was set to null. buildMimeParts reads all three
     * every time the message is written.
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    /**
     * Cached plain-text body. It is filled by setBody, by the first text/plain part met during
     * parsing, or by a calendar event description. The collection event handlers clear it when
     * views change or are removed.
     */
    String bodyText;
    /**
     * Cached HTML body, filled by setHtmlBody or by the first text/html part met during parsing.
     * Null means there is no HTML body, which getHtmlBody reports as an empty string.
     */
    String htmlBodyText;
    /**
     * Encoding used for the body views. It stays null for ASCII-only bodies until setBody,
     * setHtmlBody or setTextEncoding assigns one.
     */
    MessageEncoder bodyEncoding;
    boolean bodyIsHtml;
    boolean disposed;
    /**
     * Header and body model of the message. The public constructors create it before anything
     * else. The private MIME constructors leave it null until applyMime builds it from the parsed
     * headers, and importStream and readHeaders replace it outright.
     */
    MessageHeaders internalMessage;
    private String[] rawHeaderKeys;
    int deliveryNotificationOptions = 0;
    /**
     * Message-wide text encoding. Null makes getTextEncoding fall back to the default encoding.
     * Setting it through setTextEncoding also pushes it to To, Cc, Bcc and bodyEncoding.
     */
    MessageEncoder textEncoding;
    /**
     * Temporary body view that buildMimeParts creates when it needs one. The previous one is
     * disposed at the start of each rebuild and again in dispose.
     */
    private AlternateView textView;
    /**
     * When true, TNEF parts are kept as plain attachments instead of being unpacked into the
     * message.
     */
    boolean tnefPreserved;
    /**
     * TNEF document unpacked from a part during loading. getOriginalIsTnef reports whether one is
     * present, and recomposeTnef writes the collections back into it.
     */
    private TnefDocument tnefAttachment;
    /**
     * Distinct MIME boundaries met during parsing, in first-seen order. When preserveBoundaries is
     * set, buildMimeParts feeds them back to MultipartEntity so a rewritten message reuses them.
     */
    List<String> boundaries = new List<String>();
    /**
     * Raw bytes of the loaded input. They are kept only when the message was signed and the source
     * stream could seek. writeEml replays them so the signed content is reproduced byte for byte.
     */
    Stream signedContentStream;
    boolean preserveBoundaries;
    private final Dictionary<PropertyDescriptor, Object> propertyValues =
                    new Dictionary<PropertyDescriptor, Object>();
    /**
     * Passed to the TNEF attachment extraction, where it selects how embedded messages are kept.
     */
    private boolean preserveEmbeddedMessageFormat;
    /**
     * When false, buildMimeParts sets transfer encoding code 3 on every message/rfc822 attachment
     * it writes.
     */
    boolean preserveEmbeddedMessages = false;
    private MailAddress reversePath;

    /**
     * Initializes a new instance of the {@link MailMessage} class by using the
     * specified string for the from and to addresses.
     * @param from A String that contains the e-mail address of the sender.
     * @param to A String that contains the e-mail address of the recipient.
     */
    public MailMessage(String from, String to)
    {
        // Runs the no-argument constructor first, so the header model, the X-Unsent header and the
        // event subscriptions exist before any address is set.
        this();
        // Null is checked before empty, so each case raises its own exception type.
        if (from == null)
        {
            throw new ArgumentNullException("from");
        }
        if (to == null)
        {
            throw new ArgumentNullException("");
        }
        if (from.length() == 0)
        {
            throw new ArgumentException(
                    StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[] {"from"}),
                    "from");
        }
        if (to.length() == 0)
        {
            throw new ArgumentException(
                    StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[] {""}),
                    "");
        }

        // The sender string is parsed into a MailAddress, while the recipient string is added to
        // the To collection as text.
        internalMessage.setFrom(new MailAddress(from));
        internalMessage.getTo().add(to);
        // When the sender address has a host, add is called again for header table entry 15, with
        // a new GUID and that host as format arguments. Without a host, only the value added by
        // the no-argument constructor remains.
        if (!StringUtil.isNullOrEmpty(internalMessage.getFrom().getHost()))
        {
            this.getHeaders().add(HeaderNameTable.headerNameAt(15),
                    StringUtil.format("", new Object[] {Guid.newGuid().asString(),
                            internalMessage.getFrom().getHost()}));
        }
    }

    /**
     * Initializes a new empty instance of the {@link MailMessage} class.
     */
    public MailMessage()
    {
        // Creates the header model bound to this message before anything touches the headers.
        this.internalMessage = new MessageHeaders(this);
        // X-Unsent set to 1 makes isDraft report true for a new message, until isDraft(false) is
        // called or the S/MIME wrappers remove the header.
        this.getHeaders().add("X-Unsent", "1");
        // The value for header table entry 15 is formatted from a fresh GUID, so each new message
        // gets a different one.
        this.getHeaders().add(HeaderNameTable.headerNameAt(15),
                StringUtil.format("", new Object[] {Guid.newGuid().asString()}));
        // Subscriptions need the collections to exist, and the field initializers have already
        // created them at this point.
        subscribeEvents();
    }

    /**
     * Initializes a new instance of the {@link MailMessage} class that has the specified
     * sender, recipient, subject, and body.
     * @param from A String that contains the address information of the message sender.
     * @param to A String that contains the address of the recipient of the message.
     * @param subject A String that contains the subject line for the message.
     * @param body A String that contains the message body.
     */
    public MailMessage(String from, String to, String subject, String body)
    {
        // Chains to the string constructor, so the same null and empty checks apply. The subject
        // and body are set afterwards, and setBody may pick a body encoding when the text is not
        // ASCII.
        this(from, to);
        this.setSubject(subject);
        this.setBody(body);
    }

    /**
     * Initializes a new instance of the {@link MailMessage} class by using the
     * specified MailAddress objects.
     * @param from A {@link MailAddress} that contains the e-mail address of the sender.
     * @param to A {@link MailAddress} that contains the e-mail address of the recipient.
     */
    public MailMessage(MailAddress from, MailAddress to)
    {
        // Unlike the string overload, there is no empty check here; the addresses are used as
        // given.
        this();

        if (from == null)
        {
            throw new ArgumentNullException("from");
        }
        if (to == null)
        {
            throw new ArgumentNullException("");
        }

        internalMessage.setFrom(from);
        internalMessage.getTo().addMailAddress(to);
        // Same host-dependent header value as in the string overload.
        if (!StringUtil.isNullOrEmpty(internalMessage.getFrom().getHost()))
        {
            this.getHeaders().add(HeaderNameTable.headerNameAt(15),
                    StringUtil.format("", new Object[] {Guid.newGuid().asString(),
                            internalMessage.getFrom().getHost()}));
        }
    }

    /**
     * Builds a message from a parsed MIME tree without the no-argument constructor, so no X-Unsent
     * header is added. checkLicense decides whether appendSignatureInfo runs right after loading.
     */
    private MailMessage(MimeMessage mime, boolean checkLicense)
    {
        loadMime(mime, checkLicense);
    }

    private MailMessage(MimeMessage mime, boolean preserveTnef, boolean checkLicense,
                        boolean preserveEmbeddedMessageFormat)
    {
        // Both flags must be set before loadMime, because parsing reads them when it meets TNEF
        // parts and embedded messages.
        this.preserveEmbeddedMessageFormat = preserveEmbeddedMessageFormat;
        setTnefPreserved(preserveTnef);
        loadMime(mime, checkLicense);
    }

    private void loadMime(MimeMessage mime, boolean checkLicense)
    {
        // Events are subscribed before applyMime, so the handlers are active while parsing adds
        // parts.
        subscribeEvents();
        applyMime(mime);
        if (checkLicense)
        {
            this.appendSignatureInfo();
        }
    }

    boolean isTnefPreserved()
    {
        return this.tnefPreserved;
    }

    void setTnefPreserved(boolean tnefPreserved)
    {
        this.tnefPreserved = tnefPreserved;
    }

    @Override
    MessageEncoder getTextEncoding()
    {
        // Never returns null: a missing text encoding is reported as the default encoding, while
        // the field itself stays null.
        MessageEncoder encoding = this.textEncoding;
        if (encoding == null)
        {
            encoding = MessageEncoder.defaultEncoding();
        }
        return encoding;
    }

    /**
     * Gets the preferred text encoding used in this mail message.
     * @return The preferred mail message text encoding.
     */
    @Override
    public Charset getPreferredTextEncoding()
    {
        return MessageEncoder.toCharset(getTextEncoding());
    }

    @Override
    void setTextEncoding(MessageEncoder encoding)
    {
        // Only To, Cc and Bcc follow later calls. From, Sender, reverse path and reply-to take
        // whatever encoding is current when their setters run. The body encoding is overwritten as
        // well.
        this.textEncoding = encoding;
        internalMessage.getTo().setCollectionEncoding(encoding);
        internalMessage.getCc().setCollectionEncoding(encoding);
        internalMessage.getBcc().setCollectionEncoding(encoding);
        this.bodyEncoding = encoding;
    }

    /**
     * Sets the preferred text encoding for this mail message.
     * @param value The preferred text encoding.
     */
    @Override
    public void setPreferredTextEncoding(Charset value)
    {
        setTextEncoding(MessageEncoder.fromCharset(value));
    }

    String[] getRawHeaderKeys()
    {
        return this.rawHeaderKeys;
    }

    /**
     * Gets the from address for this e-mail message.
     * @return The from address.
     */
    @Override
    public MailAddress getFrom()
    {
        return internalMessage.getFrom();
    }

    /**
     * Sets the from address for this e-mail message.
     * @param value The from address.
     */
    public void setFrom(MailAddress value)
    {
        // Null is rejected here, whereas setSender and setReversePath accept null.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // The current text encoding is applied before storing, so a later setTextEncoding does not
        // reach this address.
        value.setTextEncoding(textEncoding);
        internalMessage.setFrom(value);
    }

    /**
     * Gets the sender's address for this e-mail message.
     * @return The sender's address.
     */
    public MailAddress getSender()
    {
        return internalMessage.getSender();
    }

    /**
     * Sets the sender's address for this e-mail message.
     * @param value The sender's address.
     */
    public void setSender(MailAddress value)
    {
        if (value != null)
        {
            value.setTextEncoding(textEncoding);
        }
        internalMessage.setSender(value);
    }

    /**
     * Gets the address to be used in reverse path.
     * @return Returns the MailAddress object.
     */
    public MailAddress getReversePath()
    {
        return reversePath;
    }

    /**
     * Sets the address to be used in reverse path.
     * @param value Address to be used in reverse path.
     */
    public void setReversePath(MailAddress value)
    {
        if (value != null)
        {
            value.setTextEncoding(textEncoding);
        }
        // The reverse path is kept on this object only, not in the header model.
        reversePath = value;
    }

    /**
     * Gets the reply addresses of this e-mail message.
     * @return Returns the reply addresses of this e-mail message.
     */
    public MailAddressCollection getReplyToList()
    {
        return internalMessage.getReplyTo();
    }

    /**
     * Sets the reply addresses for this e-mail message.
     * @param value Reply addresses for this e-mail message.
     */
    public void setReplyToList(MailAddressCollection value)
    {
        if (value != null)
        {
            // A null collection is passed to the header model without an encoding being applied.
            value.setCollectionEncoding(textEncoding);
        }
        internalMessage.setReplyTo(value);
    }

    /**
     * Gets the To field of this e-mail message.
     * @return Returns a {@link MailAddressCollection} that contains the addresses.
     */
    @Override
    public MailAddressCollection getTo()
    {
        return internalMessage.getTo();
    }

    /**
     * Sets the To addresses for this e-mail message.
     * @param value A {@link MailAddressCollection} that contains the addresses.
     */
    public void setTo(MailAddressCollection value)
    {
        if (value != null)
        {
            value.setCollectionEncoding(textEncoding);
        }
        internalMessage.setTo(value);
    }

    /**
     * Gets the Bcc field of this e-mail message.
     * @return Returns a {@link MailAddressCollection} that contains the addresses.
     */
    @Override
    public MailAddressCollection getBcc()
    {
        return internalMessage.getBcc();
    }

    /**
     * Sets the Bcc addresses for this e-mail message.
     * @param value A {@link MailAddressCollection} that contains the addresses.
     */
    public void setBcc(MailAddressCollection value)
    {
        if (value != null)
        {
            value.setCollectionEncoding(textEncoding);
        }
        internalMessage.setBcc(value);
    }

    /**
     * Gets the Cc field of this e-mail message.
     * @return Returns a {@link MailAddressCollection} that contains the addresses.
     */
    public MailAddressCollection getCC()
    {
        return internalMessage.getCc();
    }

    /**
     * Sets the Cc addresses for this e-mail message.
     * @param value A {@link MailAddressCollection} that contains the addresses.
     */
    public void setCC(MailAddressCollection value)
    {
        if (value != null)
        {
            value.setCollectionEncoding(textEncoding);
        }
        internalMessage.setCc(value);
    }

    /**
     * Gets the priority of this e-mail message.
     * @return The priority.
     */
    public MailPriority getPriority()
    {
        return internalMessage.getPriority();
    }

    /**
     * Sets the priority of this e-mail message.
     * @param value The priority.
     */
    public void setPriority(MailPriority value)
    {
        internalMessage.setPriority(value);
    }

    /**
     * Gets a value indicating the sensitivity of the message.
     * @return The sensitivity.
     */
    public MailSensitivity getSensitivity()
    {
        return internalMessage.getSensitivity();
    }

    /**
     * Sets a value indicating the sensitivity of the message.
     * @param value The sensitivity.
     */
    public void setSensitivity(MailSensitivity value)
    {
        internalMessage.setSensitivity(value);
    }

    /**
     * Gets the delivery notification options for delivery of the e-mail message.
     * @return The delivery notification options.
     */
    public int getDeliveryNotificationOptions()
    {
        return this.deliveryNotificationOptions;
    }

    /**
     * Sets the delivery notification options for delivery of the e-mail message.
     * @param value The delivery notification options.
     */
    public void setDeliveryNotificationOptions(int value)
    {
        // Accepts 0 through 7 and the single value 134217728. The mask reads the int as unsigned,
        // so negative values become large. For example, -1 becomes 4294967295, which is above 7
        // and not 134217728, so it throws; 5 passes; 8 throws.
        if (7L < (value & 0xffffffffL) && value != 134217728)
        {
            throw new ArgumentOutOfRangeException("value");
        }
        this.deliveryNotificationOptions = value;
    }

    /**
     * Gets the subject line for this e-mail message.
     * @return The subject line, or an empty string if there is none.
     */
    @Override
    public String getSubject()
    {
        // A missing subject reads as an empty string, so callers never see null here.
        String subject = internalMessage.getSubject();
        if (subject == null)
        {
            subject = StringUtil.EMPTY;
        }
        return subject;
    }

    /**
     * Sets the subject line for this e-mail message.
     * @param value The subject line.
     */
    @Override
    public void setSubject(String value)
    {
        internalMessage.setSubject(value);
    }

    TimeSpan getTimeZoneSpan()
    {
        return internalMessage.getTimeZoneOffset();
    }

    /**
     * Gets the time zone offset from GMT in milliseconds.
     * @return The offset in milliseconds.
     */
    public double getTimeZoneOffset()
    {
        // Converts the header's TimeSpan to milliseconds; setTimeZoneOffset does the reverse, so
        // 3600000 stands for a one-hour offset.
        return TimeSpan.toMilliseconds(this.getTimeZoneSpan());
    }

    void setTimeZoneSpan(TimeSpan span)
    {
        internalMessage.setTimeZoneOffset(span.Clone());
    }

    /**
     * Sets the time zone offset from GMT in milliseconds.
     * @param value The offset in milliseconds.
     */
    public void setTimeZoneOffset(double value)
    {
        this.setTimeZoneSpan(TimeSpan.fromMilliseconds(value));
    }

    DateTime getDateTimeValue()
    {
        return internalMessage.getDate();
    }

    /**
     * Gets the date of the message.
     * @return The date of the message.
     */
    @Override
    public Date getDate()
    {
        return DateConverter.toDate(this.getDateTimeValue());
    }

    /**
     * Gets the date of the message converted to local time when it is stored as UTC.
     * @return The local date.
     */
    public Date getLocalDate()
    {
        DateTime time = this.getDateTimeValue();
        // Kind 1 is the case that isLocalDate treats as non-local. Only that kind is converted
        // with toLocalTime; any other kind is returned unchanged.
        if (time.getKind() == 1L)
        {
            return DateTime.toJava(time.toLocalTime());
        }
        return DateTime.toJava(time);
    }

    /**
     * Shows if the date is local or UTC.
     * @return true if the date is not UTC.
     */
    public boolean isLocalDate()
    {
        return this.getDateTimeValue().getKind() != 1L;
    }

    void setDateTimeValue(DateTime time)
    {
        internalMessage.setDate(time.Clone());
    }

    /**
     * Sets the date of the message.
     * @param value The date.
     */
    public void setDate(Date value)
    {
        setDateTimeValue(DateTime.fromJava(value));
    }

    /**
     * Gets the message ID attribute from the message header if exists.
     * @return The message ID, or an empty string.
     */
    public String getMessageId()
    {
        // A missing message id reads as empty. createReadReceipt copies this value into its
        // notification part.
        String messageId = internalMessage.getMessageId();
        if (messageId == null)
        {
            messageId = StringUtil.EMPTY;
        }
        return messageId;
    }

    /**
     * Sets the message ID attribute in the message header.
     * @param value The message ID.
     */
    public void setMessageId(String value)
    {
        internalMessage.setMessageId(value);
    }

    /**
     * Gets the X-Mailer attribute from the message header if exists.
     * @return The X-Mailer value, or an empty string.
     */
    public String getXMailer()
    {
        String mailer = internalMessage.getXMailer();
        if (mailer == null)
        {
            mailer = StringUtil.EMPTY;
        }
        return mailer;
    }

    /**
     * Sets the X-Mailer attribute in the message header.
     * @param value The X-Mailer value.
     */
    public void setXMailer(String value)
    {
        internalMessage.setXMailer(value);
    }

    MessageEncoder getSubjectEncodingValue()
    {
        return internalMessage.getSubjectEncoding();
    }

    /**
     * Gets the encoding used to encode the subject line.
     * @return The subject encoding.
     */
    public Charset getSubjectEncoding()
    {
        return MessageEncoder.toCharset(getSubjectEncodingValue());
    }

    void setSubjectEncodingValue(MessageEncoder encoding)
    {
        internalMessage.setSubjectEncoding(encoding);
    }

    /**
     * Sets the encoding used to encode the subject line.
     * @param value The subject encoding.
     */
    public void setSubjectEncoding(Charset value)
    {
        setSubjectEncodingValue(MessageEncoder.fromCharset(value));
    }

    /**
     * Gets the headers of the e-mail message.
     * @return A {@link HeaderCollection} containing the headers of the e-mail message.
     */
    public HeaderCollection getHeaders()
    {
        return internalMessage.getHeaders();
    }

    /**
     * Gets the HTML body text for the message.
     * @return The HTML body, or an empty string.
     */
    @Override
    public String getHtmlBody()
    {
        String htmlBodyText = this.htmlBodyText;
        if (htmlBodyText == null)
        {
            htmlBodyText = StringUtil.EMPTY;
        }
        return htmlBodyText;
    }

    /**
     * Sets the HTML body text for the message.
     * @param value The HTML body.
     */
    @Override
    public void setHtmlBody(String value)
    {
        // Stores the text first, then removes an empty view, settles the encoding, and finally
        // replaces or adds the text/html view built from the text.
        this.htmlBodyText = value;
        removeEmptyTextView();
        // The encoding is reconsidered only when the HTML has non-ASCII characters and the body
        // encoding is unset or ASCII, because an ASCII encoding cannot carry those characters.
        if (htmlBodyText != null && !MimeHeaderEncoder.isAsciiHeaderValue(this.htmlBodyText, true) &&
                (bodyEncoding == null || StringUtil.areEqual(bodyEncoding.getName(),
                        MessageEncoder.asciiEncoding().getName())))
        {
            // If the message text encoding is itself ASCII, it is replaced with the subject
            // encoding when that is set and not ASCII, and otherwise with the default encoding
            // from the provider.
            if (StringUtil.areEqual(this.getTextEncoding().getName(),
                    MessageEncoder.asciiEncoding().getName()))
            {
                if (this.getSubjectEncodingValue() != null &&
                        !StringUtil.areEqual(this.getSubjectEncodingValue().getName(),
                                MessageEncoder.asciiEncoding().getName()))
                {
                    setTextEncoding(this.getSubjectEncodingValue());
                }
                else
                {
                    setTextEncoding(DefaultEncodingProvider.instance.getEncoding());
                }
            }
            else if (textEncoding == null && bodyEncoding == null)
            {
                // Try to guess encoding value from the body if it is not already specified
                String sample = htmlBodyText.length() <= 2000 ? htmlBodyText :
                                StringUtil.substring(htmlBodyText, 0, 2000);
                // With no text or body encoding set at all, at most the first 2000 characters are
                // fed to a detector and its code page is used. For example, a 5000-character body
                // is sampled as characters 0 to 1999.
                CharsetDetector detector = new CharsetDetector();
                detector.feed(sample);
                int codePage = detector.getCodePage();
                detector.finish();
                textEncoding = Encodings.getByCodePage(codePage);
            }
            // Whichever branch ran, the body encoding now follows the current text encoding.
            bodyEncoding = getTextEncoding();
        }

        // Replaces the existing text/html view, carrying over its linked resources, or appends a
        // new view when none exists.
        this.setAlternateViewOfType("text/html", AlternateView.createFromBody(htmlBodyText, bodyEncoding,
                "text/html"));
    }

    /**
     * Gets the body for the message.
     * @return The plain text body, or the text of the HTML body if there is no plain text body.
     */
    @Override
    public String getBody()
    {
        // Falls back to text extracted from the HTML body, so a message with only HTML still
        // returns readable text. A message with neither body yields an empty string.
        String text = bodyText;
        if (text == null)
        {
            text = getHtmlBodyText();
        }
        return text;
    }

    /**
     * Sets the plain text body for the message.
     * @param value The new body.
     */
    @Override
    public void setBody(String value)
    {
        this.bodyText = value;
        removeEmptyTextView();
        // A body encoding is chosen only when none is set and the text has non-ASCII characters.
        // ASCII text leaves the encoding null.
        if (bodyEncoding == null && bodyText != null &&
                !MimeHeaderEncoder.isAsciiHeaderValue(bodyText, true))
        {
            bodyEncoding = this.getTextEncoding();
        }
        // Replaces the text/plain view in place, or appends one, carrying over any linked
        // resources of the old view.
        this.setAlternateViewOfType("text/plain", AlternateView.createFromBody(bodyText, bodyEncoding,
                "text/plain"));
    }

    /**
     * Gets the text only from HTML body of message.
     * @return Returns the text only from HTML body of message.
     */
    public String getHtmlBodyText()
    {
        String text = StringUtil.EMPTY;
        if (!StringUtil.isNullOrEmpty(htmlBodyText))
        {
            // Runs the HTML through HtmlTextExtractor on every call; nothing is cached.
            text = new HtmlTextExtractor().extract(htmlBodyText);
        }
        return text;
    }

    MessageEncoder getBodyEncodingValue()
    {
        return this.bodyEncoding;
    }

    /**
     * Gets the encoding that is used to encode the body.
     * @return Returns the encoding that is used to encode the body.
     */
    public Charset getBodyEncoding()
    {
        return MessageEncoder.toCharset(getBodyEncodingValue());
    }

    void setBodyEncodingValue(MessageEncoder bodyEncoding)
    {
        this.bodyEncoding = bodyEncoding;
    }

    /**
     * Sets the encoding that is used to encode the body.
     * @param value The encoding that is used to encode the body.
     */
    public void setBodyEncoding(Charset value)
    {
        setBodyEncodingValue(MessageEncoder.fromCharset(value));
    }

    /**
     * Gets a value that specifies whether the body of the {@link MailMessage} is in HTML format.
     * @return true if the body is HTML.
     */
    public boolean isBodyHtml()
    {
        return bodyIsHtml;
    }

    /**
     * Sets a value that specifies whether the body of the {@link MailMessage} is in HTML format.
     * @param value true for HTML body type, false for text body type.
     */
    public void isBodyHtml(boolean value)
    {
        this.bodyIsHtml = value;
    }

    /**
     * Gets a value indicating whether the message is signed.
     * @return Returns true if the message is signed.
     */
    public boolean isSigned()
    {
        // Signed when the top-level Content-Type is a pkcs7-mime type or multipart/signed with
        // smime-type signed-data. A header without that parameter falls through to the part scan,
        // which matches a part whose media type ends in signature.
        ContentType ct = Operators.as(internalMessage.getHeaders()
                                      .getFirstValue(HeaderNameTable.headerNameAt(8)),
                                      ContentType.class);
        if (ct != null &&
                (StringUtil.equalsWithComparison(ct.getMediaType(), "application/pkcs7-mime", (short) 5) ||
                StringUtil.equalsWithComparison(ct.getMediaType(), "application/x-pkcs7-mime", (short) 5) ||
                StringUtil.equalsWithComparison(ct.getMediaType(), "multipart/signed", (short) 5)) &&
                (ct.getParameters().containsKey("smime-type") &&
                StringUtil.equalsWithComparison(ct.getParameters().get_Item("smime-type"),
                        "signed-data", (short) 5))
           )
        {
            return true;
        }
        if (hasSignatureAttachment())
        {
            return true;
        }
        return false;
    }

    /**
     * Gets a value indicating whether the message is encrypted.
     * @return Returns true if the message is encrypted.
     */
    public boolean isEncrypted()
    {
        // Mirrors isSigned with smime-type enveloped-data. Its fallback scan looks only for parts
        // that carry that smime-type parameter.
        ContentType ct = Operators.as(internalMessage.getHeaders()
                                      .getFirstValue(HeaderNameTable.headerNameAt(8)),
                                      ContentType.class);
        if (ct != null &&
                (StringUtil.equalsWithComparison(ct.getMediaType(), "application/pkcs7-mime", (short) 5) ||
                StringUtil.equalsWithComparison(ct.getMediaType(), "application/x-pkcs7-mime", (short) 5) ||
                StringUtil.equalsWithComparison(ct.getMediaType(), "multipart/signed", (short) 5)) &&
                (ct.getParameters().containsKey("smime-type") &&
                StringUtil.equalsWithComparison(ct.getParameters().get_Item("smime-type"),
                        "enveloped-data", (short) 5))
           )
        {
            return true;
        }
        if (hasEncryptedAttachment())
        {
            return true;
        }
        return false;
    }

    /**
     * Gets a value indicating whether the message is read-only.
     * @return Returns false all the time, since {@link MailMessage}
     * supports modification.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Gets a value indicating whether the message is a draft.
     * @return The value of the X-Unsent header.
     */
    public boolean isDraft()
    {
        boolean draft = false;

        // Looks for the first header whose name, trimmed and lowercased, is x-unsent. If there is
        // none, the message is not a draft.
        for (String key : this.getHeaders().getAllKeys())
        {
            String name = key;
            if (name == null)
            {
                name = "";
            }
            if (StringUtil.areEqual(StringUtil.trim(StringUtil.toLower(name)),
                    StringUtil.toLower("X-Unsent")))
            {
                String headerValue = Operators.as(this.getHeaders().getFirstValue(key), String.class);
                if (headerValue == null)
                {
                    headerValue = "";
                }
                String text = headerValue;
                int[] parsed =
                {
                    0
                };
                // A numeric value counts as true when it is non-zero: "1" gives true, "0" false,
                // "2" true. Non-numeric text goes to the boolean parser, so "true" and "False" are
                // accepted too.
                boolean isNumber = IntParser.tryParse(text, parsed);
                int number = parsed[0];
                if (isNumber)
                {
                    draft = Convert.toBoolean(Integer.valueOf(number));
                }
                else
                {
                    boolean[] flag =
                    {
                        draft
                    };
                    BooleanParser.tryParse(text, flag);
                    draft = flag[0];
                }
                // Only the first matching header counts, even when there are several.
                break;
            }
        }
        return draft;
    }

    /**
     * Marks message as a draft.
     * @param value true to mark the message as a draft.
     */
    public void isDraft(boolean value)
    {
        String foundKey = null;

        // Removes the first header that matches X-Unsent in any case or spacing, then adds a fresh
        // one, so the new value replaces the old one instead of sitting beside it.
        for (String key : this.getHeaders().getAllKeys())
        {
            String name = key;
            if (name == null)
            {
                name = "";
            }
            if (StringUtil.areEqual(StringUtil.trim(StringUtil.toLower(name)),
                    StringUtil.toLower("X-Unsent")))
            {
                foundKey = key;
                break;
            }
        }
        if (foundKey != null)
        {
            this.getHeaders().remove(foundKey);
        }

        this.getHeaders().add("X-Unsent", value ? "1" : "0");
    }

    /**
     * Gets the attachments collection for this e-mail message.
     * @return Gets the attachments collection for this e-mail message.
     */
    @Override
    public AttachmentCollection getAttachments()
    {
        // All three collection getters refuse to work after dispose and recreate a null collection
        // on demand, so they never return null.
        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getFullName());
        }
        AttachmentCollection attachments = this.attachments;
        if (attachments == null)
        {
            AttachmentCollection collection = new AttachmentCollection();
            this.attachments = collection;
            attachments = collection;
        }
        return attachments;
    }

    /**
     * Gets a collection of linked resources included in this e-mail message.
     * @return Returns a collection of linked resources included in this e-mail message.
     */
    public LinkedResourceCollection getLinkedResources()
    {
        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getFullName());
        }
        LinkedResourceCollection linkedResources = this.linkedResources;
        if (linkedResources == null)
        {
            LinkedResourceCollection collection = new LinkedResourceCollection();
            this.linkedResources = collection;
            linkedResources = collection;
        }
        return linkedResources;
    }

    /**
     * Gets a collection of MIME alternate views for the e-mail message.
     * @return Returns the value of the existing alternate views.
     */
    public AlternateViewCollection getAlternateViews()
    {
        if (disposed)
        {
            throw new ObjectDisposedException(TypeInfo.of(this).getFullName());
        }
        AlternateViewCollection views = this.alternateViews;
        if (views == null)
        {
            AlternateViewCollection collection = new AlternateViewCollection();
            this.alternateViews = collection;
            views = collection;
        }
        return views;
    }

    /**
     * Gets the message body type of the message.
     * @return The body type.
     */
    @Override
    public int getBodyType()
    {
        // 1 for HTML and 0 for text; removeTextAlternateView skips its work for 0.
        return this.isBodyHtml() ? 1 : 0;
    }

    /**
     * Returns true if original file is in TNEF format.
     * @return true if the message was loaded from TNEF content.
     */
    public boolean getOriginalIsTnef()
    {
        // True once a TNEF part has been unpacked into tnefAttachment during loading. TNEF kept as
        // an attachment does not count.
        return this.tnefAttachment != null;
    }

    /**
     * Gets a {@link MailAddressCollection} that contains the CC recipients for this mail message.
     * @return Returns the CC recipients for this mail message.
     */
    @Override
    public IGenericCollection<MailAddress> getCc()
    {
        return getCC();
    }

    /**
     * Sets the from address for this e-mail message.
     * @param value The from address; must be a {@link MailAddress}.
     */
    @Override
    public void setFrom(IMailAddress value)
    {
        // Only the concrete MailAddress type is accepted; any other implementation, and null,
        // raise ArgumentException.
        if (!(value instanceof MailAddress))
        {
            throw new ArgumentException(
                    "Incorrect type of value. Expected type is Aspose.Network.Mail.MailAddress");
        }
        this.setFrom(Operators.as(value, MailAddress.class));
    }

    MessageHeaders getInternalMessage()
    {
        return internalMessage;
    }

    TnefDocument getTnefAttachment()
    {
        return this.tnefAttachment;
    }

    void setTnefAttachment(TnefDocument tnefAttachment)
    {
        this.tnefAttachment = tnefAttachment;
    }

    /**
     * Loads mail message from a file on local disk. The message is loaded as MSG
     * if its content is recognized as such, otherwise as EML.
     * @param fileName Name of file to load message from.
     * @return Returns loaded message object.
     */
    public static MailMessage load(String fileName)
    {
        if (StringUtil.isNullOrEmpty(fileName))
        {
            throw new ArgumentNullException("fileName",
                    "File name should not be null or empty.");
        }

        // The file stream is opened here and disposed in finally, whether loading succeeds or
        // throws. The format is chosen from the content by loadFromStream.
        FileStream stream = File.openRead(fileName);
        try
        {
            MailMessage message = loadFromStream(stream);
            // Metering is recorded only after a successful load.
            Metered.addStream(stream);
            return message;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    static MailMessage loadFromStream(Stream stream)
    {
        // Null options make validateLoadOptions inspect the stream: MSG content gets
        // MsgLoadOptions, anything else gets EmlLoadOptions.
        return loadMessage(stream, (LoadOptions) null);
    }

    /**
     * Loads a mail message from a stream.
     * @param stream Input data stream.
     * @return Returns loaded message object
     */
    public static MailMessage load(InputStream stream)
    {
        return loadFromStream(Stream.fromJava(stream));
    }

    /**
     * Loads a mail message from a file on local disk.
     * @param fileName Name of file to load message from.
     * @param loadOptions Loading options, including the format of the message to load.
     * @return Returns loaded message object
     */
    public static MailMessage load(String fileName, LoadOptions loadOptions)
    {
        FileStream stream = File.openRead(fileName);
        try
        {
            // The length is read before loading because loading advances the stream; it is the
            // byte count recorded afterwards.
            long length = stream.getLength();
            MailMessage message = loadMessage(stream, loadOptions);
            Metered.addByteCount(length);
            return message;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    static MailMessage loadWithOptions(Stream stream, LoadOptions loadOptions)
    {
        return loadMessage(stream, loadOptions);
    }

    /**
     * Loads mail message from a stream.
     * @param stream Input data stream.
     * @param loadOptions Loading options, including the format of the message to load.
     * @return Returns loaded message object
     */
    public static MailMessage load(InputStream stream,
                                   LoadOptions loadOptions)
    {
        return loadWithOptions(Stream.fromJava(stream), loadOptions);
    }

    private static MailMessage loadMessage(Stream stream, LoadOptions options)
    {
        // The options travel in a one-element array so validateLoadOptions can replace null with
        // defaults chosen from the stream.
        LoadOptions[] optionsHolder =
        {
            options
        };
        validateLoadOptions(stream, optionsHolder);
        LoadOptions resolvedOptions = optionsHolder[0];

        MailMessage message;

        // The format's string name is looked up in the shared switch table. Cases 0 to 5 dispatch
        // to the EML, MSG, MHTML, EMLX, HTML and TNEF loaders in that order, and any other index
        // throws.
        switch (switchMap.indexOf(resolvedOptions.getMessageFormat().toString()))
        {
            case 0:
                message = loadEml(stream, Operators.as(resolvedOptions, EmlLoadOptions.class));
                break;
            case 1:
                message = loadMsg(stream, Operators.as(resolvedOptions, MsgLoadOptions.class));
                break;
            case 2:
                message = loadMhtml(stream, Operators.as(resolvedOptions, MhtmlLoadOptions.class));
                break;
            case 3:
                message = loadEmlx(stream);
                break;
            case 4:
                message = loadHtml(stream, Operators.as(resolvedOptions, HtmlLoadOptions.class));
                break;
            case 5:
                message = loadTnef(stream);
                break;
            default:
                throw new FormatNotSupportedException(
                        "Passed message format is not supported");
        }
        // Storing the options' internal object also triggers appendSignatureInfo, so every format
        // passes through the same notice step after loading.
        message.setUserData(resolvedOptions.getInternalOptions());
        return message;
    }

    private static void validateLoadOptions(Stream stream, LoadOptions[] optionsHolder)
    {
        // A null or unreadable stream is rejected first, because format detection has to read from
        // it.
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (!stream.canRead())
        {
            throw new NotSupportedException("stream does not support reading");
        }

        // isMsgStream inspects the content. Its answer both fills in default options and is
        // checked against explicit options below.
        boolean isMsg = MapiMessage.isMsgStream(stream);
        if ((optionsHolder[0] == null) && isMsg)
        {
            optionsHolder[0] = new MsgLoadOptions();
        }
        else if (optionsHolder[0] == null)
        {
            optionsHolder[0] = new EmlLoadOptions();
        }

        // Only the six formats handled by loadMessage are accepted.
        if ((((optionsHolder[0].getMessageFormat() != MessageFormat.getEml()) &&
                (optionsHolder[0].getMessageFormat() != MessageFormat.getMht())) &&
                (optionsHolder[0].getMessageFormat() != MessageFormat.getEmlx())) &&
                (optionsHolder[0].getMessageFormat() != MessageFormat.getMsg()) &&
                (optionsHolder[0].getMessageFormat() != MessageFormat.getHtml()) &&
                (optionsHolder[0].getMessageFormat() != MessageFormat.getTnef()))
        {
            throw new FormatNotSupportedException(
                    "Passed message format is not supported");
        }

        // The explicit format must agree with the detected content: EML options on MSG content, or
        // MSG options on non-MSG content, throw InvalidOperationException. The non-MSG formats are
        // not told apart here.
        if ((isMsg && (optionsHolder[0].getMessageFormat() !=
                MessageFormat.getMsg())) ||
                (!isMsg &&
                (optionsHolder[0].getMessageFormat() ==
                MessageFormat.getMsg())))
        {
            throw new InvalidOperationException(StringUtil.format(
                    "Incorrect message format specified in the options: {0}",
                    new Object[] {optionsHolder[0].getMessageFormat()}));
        }
    }

    private static MailMessage loadEml(Stream stream, EmlLoadOptions emlLoadOptions)
    {
        // Parses the MIME tree, then builds the message through the private constructor without
        // the notice step; loadMessage's setUserData call runs that step later.
        MimeMessage mime = parseEmlMime(stream, emlLoadOptions);
        MailMessage message = new MailMessage(mime,
                emlLoadOptions.getPreserveTnefAttachments(), false, emlLoadOptions
                .getPreserveEmbeddedMessageFormat());
        // For a signed message on a seekable stream, the whole input from position 0 is copied
        // aside so writeEml can later reproduce the signed bytes exactly. A stream that cannot
        // seek keeps no copy.
        if (stream.canSeek() && message.isSigned())
        {
            message.signedContentStream = new MemoryStream();
            stream.setPosition(0L);
            StreamHelper.copy(stream, message.signedContentStream);
        }

        // An explicit encoding in the options overrides the one inferred while parsing.
        if (emlLoadOptions.getTextEncoding() != null)
        {
            message.setTextEncoding(emlLoadOptions.getTextEncoding());
        }
        return message;
    }

    private static MimeMessage parseEmlMime(Stream stream, EmlLoadOptions emlLoadOptions)
    {
        Encodings.prepare("");
        // The options' text encoding, when given, is handed to the parser. The EMLX loader and
        // importStream pass null options.
        return new MimeMessageParser(stream,
                emlLoadOptions != null ? emlLoadOptions.getTextEncoding() : null).parseMessage();
    }

    private static MailMessage loadMsg(Stream stream, MsgLoadOptions msgLoadOptions)
    {
        // The reader is disposed before conversion, because by then the MapiMessage holds the
        // data.
        MapiMessageReader reader = new MapiMessageReader(stream);
        MapiMessage message;
        try
        {
            reader.setUserData(msgLoadOptions.getInternalOptions());

            message = reader.readMessage();
            // Code page 20127 triggers a refresh from the RTF body. An encoding given in the
            // options then overrides whatever was found.
            if (message.codePage == 20127)
            {
                message.updateCodePageFromRtf();
            }
            if (msgLoadOptions.getTextEncoding() != null)
            {
                message.codePage = msgLoadOptions.getTextEncoding().getCodePage();
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
        }
        // The converter is chosen by the message class, so different item types can convert
        // differently.
        MessageConverter converter =
                MessageFormatterRegistry.getInstance().getFormatter(
                        message.getMessageClass());
        converter.setEnabled(msgLoadOptions.getPreserveEmbeddedMessageFormat());

        // Preserving TNEF attachments selects the conversion with an RTF body; otherwise the plain
        // conversion is used. The intermediate MapiMessage is disposed once it has been converted.
        MailMessage result = msgLoadOptions.getPreserveTnefAttachments() ?
                             converter.convertWithRtfBody(message) : converter.convertMessage(message);
        message.dispose();
        return result;
    }

    private static MailMessage loadMhtml(Stream stream,
                                         MhtmlLoadOptions mhtmlLoadOptions)
    {
        // MHTML is parsed as EML with only the encoding and the TNEF flag carried over; the
        // embedded-message flag of the options is not passed on.
        EmlLoadOptions emlLoadOptions = new EmlLoadOptions();
        emlLoadOptions.setTextEncoding(mhtmlLoadOptions.getTextEncoding());
        emlLoadOptions.setPreserveTnefAttachments(
                mhtmlLoadOptions.getPreserveTnefAttachments());
        MailMessage message = loadEml(stream, emlLoadOptions);
        MailMessage[] messages =
        {
            message
        };
        // After parsing, file: and file-name references in the HTML are rewritten into content-id
        // links.
        resolveLinkedResources(messages);
        return messages[0];
    }

    private static MailMessage loadHtml(Stream stream,
                                        HtmlLoadOptions htmlLoadOptions)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("htmlStream");
        }

        String html = new StreamReader(stream).readToEnd();

        MailMessage message = new MailMessage();
        String[] files = null;

        // Resources are gathered only from an existing resource directory; a missing path leaves
        // the HTML exactly as read.
        if (!StringUtil.isNullOrEmpty(htmlLoadOptions.getPathToResources()) &&
                Directory.exists(htmlLoadOptions.getPathToResources()))
        {
            files = Directory.getFiles(htmlLoadOptions.getPathToResources());
        }

        if (files != null)
        {
            for (String filePath : files)
            {
                String fileName = Path.getFileName(filePath);
                if ("".equals(Path.getExtension(fileName)) ||
                        ".xml".equals(Path.getExtension(fileName)) ||
                        "".equals(Path.getExtension(fileName)))
                {
                    continue;
                }
                // Style sheets are inlined: every <link> tag that mentions the file name is
                // replaced by a <style> element holding the file's text. The name is regex-escaped
                // first so dots and brackets match literally.
                if (".css".equals(Path.getExtension(fileName)) || "css".equals(fileName))
                {
                    String css = File.readAllText(filePath);
                    String escapedName = escapeRegex(fileName);
                    html = Regex.replaceWithOptions(html,
                            StringUtil.format("<link.*?{0}.*?>", new Object[] {escapedName}),
                            StringUtil.format("<style type=\"text/css\">{0}</style>", new Object[] {css}),
                            66);
                }
                else
                {
                    // Other files become inline linked resources with a content id of "obj"
                    // followed by a new GUID. Each is added to the message only when replaceCssUrl
                    // rewrote a src= reference to it.
                    LinkedResource resource = new LinkedResource(filePath);
                    ContentDisposition contentDisposition = new ContentDisposition("inline");
                    contentDisposition.setFileName(fileName);
                    resource.getPart().headers.setRawList("Content-Disposition",
                            contentDisposition);
                    resource.setContentId(StringUtil.concat(new String[] {"obj",
                            Guid.newGuid().format("")}));

                    boolean[] replaced =
                    {
                        false
                    };
                    html = replaceCssUrl(html, fileName, resource.getContentId(), replaced);
                    if (replaced[0])
                    {
                        message.getLinkedResources().addItem(resource);
                    }
                }
            }
        }

        // data:image URIs are turned into linked resources before the HTML becomes the body.
        message.setHtmlBody(embedInlineImages(html, message));
        message.isBodyHtml(true);
        // The optional plain view is the text extracted from the HTML that was just set.
        if (htmlLoadOptions.shouldAddPlainTextView())
        {
            message.setBody(message.getHtmlBodyText());
        }
        message.appendSignatureInfo();

        return message;
    }

    private static MailMessage loadTnef(Stream stream)
    {
        // The TNEF stream is turned into a MapiMessage and converted like an MSG file, using the
        // formatter for its message class.
        MapiMessage message = new TnefDocument(stream).toMapiMessage();
        return MessageFormatterRegistry.getInstance().getFormatter(message.getMessageClass()).convertMessage(message);
    }

    private static MailMessage loadEmlx(Stream stream)
    {
        // EMLX starts with a decimal length on a line of its own; bytes are read up to the first
        // line feed (10).
        List<Byte> headerBytes = new List<Byte>();
        int readByte;
        while ((readByte = stream.readByte()) != -1 && readByte != 10)
        {
            headerBytes.addItem((byte) readByte);
        }
        int[] length =
        {
            0
        };
        byte[] bytes = new byte[headerBytes.size()];
        Byte[] boxed = headerBytes.toArray(new Byte[0]);
        Array.copy(Array.boxing(boxed), 0, Array.boxing(bytes), 0, boxed.length);
        // A missing, non-numeric or zero length is rejected. The value is only checked here; it
        // does not limit how much content is read.
        IntParser.tryParse(MessageEncoder.asciiEncoding().decode(bytes), length);
        if (length[0] == 0)
        {
            throw new InvalidDataException("Given stream has incorrect format");
        }
        // The remaining stream is copied to memory so the trailing metadata can be cut off by
        // shrinking the length.
        MemoryStream content = StreamHelper.copyToMemory(stream);

        // computeTrailerLength measures the tail from the end of the content; a result of 0 leaves
        // the content as it is.
        int trailerLength = computeTrailerLength(content);
        content.setLength(content.getLength() - trailerLength);
        content.seek(headerBytes.size(), 0);
        MimeMessage mime = parseEmlMime(content, null);
        MailMessage message = new MailMessage(mime, false);

        // Same signed-content capture as in loadEml; here it copies the full EMLX input, including
        // the length line and the trailer.
        if (stream.canSeek() && message.isSigned())
        {
            message.signedContentStream = new MemoryStream();
            stream.setPosition(0L);
            StreamHelper.copy(stream, message.signedContentStream);
        }
        return message;
    }

    private static int computeTrailerLength(MemoryStream stream)
    {
        int length = 0;

        // The bytes are reversed so lines can be read from the end of the file backwards. Each
        // line counts its characters plus one for its terminator.
        byte[] bytes = stream.toArray();
        Array.reverse(Array.boxing(bytes));

        StreamReader reader = new StreamReader(new MemoryStream(bytes),
                MessageEncoder.defaultEncoding());
        try
        {
            boolean found = false;
            String line;
            while ((line = reader.readLine()) != null)
            {
                length += line.length() + 1;
                if (StringUtil.areEqual(line, ""))
                {
                    found = true;
                }
                // The loop stops at the first empty line, or at a line that starts and ends with
                // "--". For example, lines of 8, 6 and 0 characters give 9 + 7 + 1 = 17, with
                // found set. If a "--b--" line comes before any empty line, found stays false and
                // the result is 0.
                if (found && StringUtil.areEqual(line, "") ||
                        StringUtil.startsWith(line, "--") && StringUtil.endsWith(line, "--"))
                {
                    break;
                }
            }
            // Without an empty line the trailer cannot be located, so nothing is trimmed.
            if (!found)
            {
                length = 0;
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
        }
        return length;
    }

    private static String embedInlineImages(String html, MailMessage message)
    {
        // Only HTML that contains src="data:image is processed; anything else is returned
        // unchanged.
        if (StringUtil.contains(html, "src=\"data:image"))
        {
            String style = null;
            // The first style block is lifted out and replaced by an empty one while data URIs are
            // matched; its text is put back at the end.
            Match styleMatch = Regex.matchFirst(html,
                    "<style type=\"text/css\">([^<>]*)</style>");
            if (styleMatch.isSuccess())
            {
                style = styleMatch.getGroups().get(1).getValue();
                html = Regex.replacePattern(html, "<style type=\"text/css\">([^<>]*)</style>",
                        "<style type=\"text/css\"></style>");
            }
            for (Match match : new Regex("", 0).findAll(html))
            {
                // Groups 2 to 5 of each match supply the media type, subtype, encoding name and
                // base64 data. A match that lacks any of them is skipped.
                String mediaType = match.getGroups().get(2).getValue();
                String subType = match.getGroups().get(3).getValue();
                String encodingName = match.getGroups().get(4).getValue();
                String data = match.getGroups().get(5).getValue();

                if (StringUtil.isNullOrEmpty(mediaType) || StringUtil.isNullOrEmpty(subType) ||
                        StringUtil.isNullOrEmpty(encodingName) || StringUtil.isNullOrEmpty(data))
                {
                    continue;
                }
                // The decoded bytes become a linked resource with a content id of "obj" plus a
                // GUID. Only the first occurrence of the matched text is rewritten to reference
                // it.
                byte[] bytes = Convert.fromBase64(data);
                LinkedResource resource = new LinkedResource(new MemoryStream(bytes),
                        StringUtil.format("{0}/{1}", new Object[] {mediaType, subType}));
                resource.setContentId(StringUtil.concat(new String[] {"obj", Guid.newGuid().format("")}));
                message.getLinkedResources().addItem(resource);
                html = ContentHelper.replaceFirst(html, match.toString(),
                        StringUtil.concat(new String[] {"", resource.getContentId()}));

                // An attachment with the same media type and byte-for-byte equal content
                // duplicates the new resource, so it is removed. When several match, the last one
                // found is removed.
                int index = -1;
                for (Attachment attachment : message.getAttachments())
                {
                    if ((attachment.getContentType() != null) &&
                            StringUtil.areEqual(attachment.getContentType().getMediaType(),
                                    resource.getContentType().getMediaType()) &&
                            (attachment.getPart().ensureContent() != null) &&
                            (resource.getPart().ensureContent() != null))
                    {
                        // Lengths are compared first, so arrays are built only for content of
                        // equal size.
                        if ((attachment.getPart().ensureContent().getLength() ==
                                resource.getPart().ensureContent().getLength()) &&
                                Arrays.equals(Operators.as(
                                        attachment.getPart().ensureContent(), MemoryStream.class).toArray(),
                                        Operators.as(
                                        resource.getPart().ensureContent(), MemoryStream.class).toArray()))
                        {
                            index = message.getAttachments().indexOfItem(attachment);
                        }
                    }
                }
                if (index >= 0)
                {
                    message.getAttachments().removeAt(index);
                }
            }
            if (style != null)
            {
                html = Regex.replacePattern(html, "<style type=\"text/css\"></style>",
                        StringUtil.format("<style type=\"text/css\">{0}</style>", new Object[] {style}));
            }
        }
        return html;
    }

    /**
     * Analyzes e-mail message from local disk to catch possible EML format incompatibilities.
     * @param fileName The path of the file.
     * @return Collection of {@link EmlValidationError} describing the error. If the collection is empty, no incompatibility occurs.
     */
    public static EmlValidationErrorCollection validateMessage(String fileName)
    {
        // An empty name and a missing file are reported before anything is opened, each with its
        // own exception type.
        if (StringUtil.isNullOrEmpty(fileName))
        {
            throw new ArgumentException("File name is not specified.", "fileName");
        }
        if (!File.exists(fileName))
        {
            throw new FileNotFoundException("The specified file doesn't exist.",
                    fileName);
        }

        FileStream stream = File.openRead(fileName);
        try
        {
            EmlValidationErrorCollection collection = validateStream(stream);
            Metered.addStream(stream);
            return collection;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    static EmlValidationErrorCollection validateStream(Stream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        // The stream is checked by EmlValidator; an empty result collection means no
        // incompatibility was found.
        return new EmlValidator(stream).validate();
    }

    /**
     * Analyzes e-mail message from a stream to catch possible EML format incompatibilities.
     * @param stream Input data stream.
     * @return Collection of {@link EmlValidationError} describing the error. If the collection is empty, no incompatibility occurs.
     */
    public static EmlValidationErrorCollection validateMessage(InputStream stream)
    {
        return validateStream(Stream.fromJava(stream));
    }

    void importStream(Stream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // Bodies and collections are cleared first, so the import replaces the whole message
        // instead of merging into it.
        resetState();
        MimeMessage mime = parseEmlMime(stream, null);
        // applyMime builds the header model again from the parsed headers, replacing this one.
        this.internalMessage = new MessageHeaders();
        applyMime(mime);
        // Runs the notice step, as the MIME-based constructors do when asked to.
        this.appendSignatureInfo();
    }

    /**
     * Imports message from a stream.
     * @param stream Input data stream.
     */
    public void importMessage(InputStream stream)
    {
        importStream(Stream.fromJava(stream));
    }

    /**
     * Creates copy of the mail message as independent object.
     * @return Returns the new copy of {@link MailMessage}
     */
    public MailMessage deepClone()
    {
        // Starts from a fresh message and copies this message's headers into its header model with
        // copyFrom, overwriting the generated ones.
        MailMessage message = new MailMessage();
        message.setInternalMessage(this.internalMessage);
        if (this.bodyText != null)
        {
            message.bodyText = StringUtil.copy(this.bodyText);
        }
        if (this.htmlBodyText != null)
        {
            message.htmlBodyText = StringUtil.copy(this.htmlBodyText);
        }

        // The stored signed bytes are copied from position 0, which moves this message's stream
        // position.
        if (this.signedContentStream != null)
        {
            this.signedContentStream.setPosition(0L);
            message.signedContentStream = new MemoryStream();
            StreamHelper.copy(this.signedContentStream, message.signedContentStream);
        }

        message.bodyIsHtml = this.bodyIsHtml;
        message.bodyEncoding = this.bodyEncoding;
        message.deliveryNotificationOptions = this.deliveryNotificationOptions;
        message.setTnefPreserved(this.isTnefPreserved());
        // Passing getTextEncoding means the clone's text encoding is never null, even when the
        // source had none. buildMhtMessage relies on this when it reads the web name.
        message.setTextEncoding(this.getTextEncoding());
        // User data is shared between source and clone.
        message.userData = this.userData;

        // Views, linked resources and attachments are added one by one through their own clone or
        // copy methods.
        if (this.alternateViews.size() > 0)
        {
            for (int i = 0; i < this.alternateViews.size(); i++)
            {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).cloneView());
            }
        }

        if (this.linkedResources.size() > 0)
        {
            for (int i = 0; i < this.linkedResources.size(); i++)
            {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).copy());
            }
        }

        if (this.attachments.size() > 0)
        {
            for (int i = 0; i < this.attachments.size(); i++)
            {
                message.attachments.addItem(this.attachments.get_Item(i).cloneAttachment());
            }
        }

        // The TNEF document is shared by reference with the source.
        if (this.tnefAttachment != null)
        {
            message.tnefAttachment = this.tnefAttachment;
        }
        // Boundaries and the preserve flag are carried over so a saved clone can reuse the
        // original boundaries.
        message.boundaries.addRange(this.boundaries);
        message.preserveBoundaries = this.preserveBoundaries;

        return message;
    }

    /**
     * Re-builds TNEF content of the mail message when it was loaded from TNEF
     * without preserving the TNEF attachment.
     */
    public void recomposeTnefContent()
    {
        // Acts only when TNEF was unpacked rather than preserved. This message's collections are
        // folded back into the TNEF document in place.
        if (!isTnefPreserved() && getTnefAttachment() != null)
        {
            recomposeTnef();
        }
    }

    /**
     * Saves the mail message to a specified file in EML format.
     * @param fileName The file to save.
     */
    @Override
    public void save(String fileName)
    {
        if (StringUtil.isNullOrEmpty(fileName))
        {
            throw new ArgumentException("fileName");
        }

        // The file stream is disposed in finally even when writing fails; metering is recorded
        // only after success.
        FileStream stream = new FileStream(fileName, 2);
        try
        {
            writeDefault(stream);
            Metered.addStream(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Saves mail message using specified options. This method doesn't allow
     * to save it in pst format.
     * @param fileName The file to save.
     * @param saveOptions Saving options.
     */
    public void save(String fileName, SaveOptions saveOptions)
    {
        if (StringUtil.isNullOrEmpty(fileName))
        {
            throw new ArgumentException("fileName");
        }

        FileStream stream = new FileStream(fileName, 2);
        try
        {
            saveTo(stream, saveOptions);
            Metered.addStream(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    void saveTo(Stream stream, SaveOptions options)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        // A null options object means EML with default settings.
        if (options == null)
        {
            options = SaveOptions.getDefaultEml();
        }
        // The notice step and the encoding check run before any format-specific writing, so every
        // format sees the adjusted subject and bodies.
        appendSignatureInfo();
        applyBodyEncodingCheck(options);

        if ((options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat()) ||
                (options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()))
        {
            // EML and EMLX options are cast directly, so those save types must come as
            // EmlSaveOptions.
            EmlSaveOptions emlSaveOptions = (EmlSaveOptions) options;
            boolean previous = this.preserveBoundaries;
            // The option can only switch boundary preservation on; the message's own flag is
            // restored after writing.
            this.preserveBoundaries = this.preserveBoundaries || emlSaveOptions.getPreserveOriginalBoundaries();

            MimeWriter writer = new MimeWriter(stream);
            if (emlSaveOptions.getMailMessageSaveType().equals(MailMessageSaveType.getEmlxFormat()))
            {
                // EMLX layout: 10 bytes are reserved for the length line, the EML is written with
                // bare line feeds, then the code goes back to fill in the length. For example,
                // starting at 0 and ending at 1010 gives a content length of 1000. The target
                // stream must support seeking.
                long position = stream.getPosition();
                int lengthFieldSize = 10;
                writer.setNewline(new byte[] {10});
                stream.setPosition(stream.getPosition() + lengthFieldSize);
                writeEml(stream, emlSaveOptions, writer);

                String length = StringUtil.format("",
                        new Object[] {Long.valueOf(stream.getPosition() - position - lengthFieldSize)});

                stream.setPosition(position);
                // Writes the first nine bytes of the encoded length text and a line feed into the
                // reserved ten bytes, then returns to the end of the stream.
                stream.write(MessageEncoder.asciiEncoding().encode(length), 0, lengthFieldSize - 1);
                stream.writeByte((byte) 10);
                stream.seek(0L, 2);
            }
            else
            {
                writeEml(stream, emlSaveOptions, writer);
            }
            this.preserveBoundaries = previous;
        }
        else if (options.getMailMessageSaveType() ==
                MailMessageSaveType.getMHtmlFormat())
        {
            // MHTML writes a restyled deep clone, so this message is not modified. Here the option
            // replaces the message's preserve flag while writing, instead of being combined with
            // it.
            MhtSaveOptions mhtSaveOptions = Operators.as(options, MhtSaveOptions.class);
            boolean previous = this.preserveBoundaries;
            this.preserveBoundaries = mhtSaveOptions.getPreserveOriginalBoundaries();
            buildMhtMessage(mhtSaveOptions).writeDefault(stream);
            this.preserveBoundaries = previous;
        }
        else if (options.getMailMessageSaveType() ==
                MailMessageSaveType.getOutlookMessageFormat())
        {
            // Both MSG variants copy the date and signature options into the conversion settings
            // and write either a template or a normal message. They differ only in the ASCII or
            // Unicode format.
            MapiConversionOptions asciiFormat = MapiConversionOptions.getASCIIFormat();
            asciiFormat.setPreserveOriginalDates(
                    Operators.as(options, MsgSaveOptions.class).getPreserveOriginalDates());
            asciiFormat.setPreserveSignature(
                    Operators.as(options, MsgSaveOptions.class).getPreserveSignature());
            if (Operators.as(options, MsgSaveOptions.class).getSaveAsTemplate())
            {
                MapiMessage.fromMailMessage(this, asciiFormat).writeTemplateToStream(stream);
            }
            else
            {
                MapiMessage.fromMailMessage(this, asciiFormat).writeToOutputStream(stream);
            }
        }
        else if (options.getMailMessageSaveType() ==
                MailMessageSaveType.getOutlookMessageFormatUnicode())
        {
            MapiConversionOptions unicodeFormat = MapiConversionOptions.getUnicodeFormat();
            unicodeFormat.setPreserveOriginalDates(
                    Operators.as(options, MsgSaveOptions.class).getPreserveOriginalDates());
            unicodeFormat.setPreserveSignature(
                    Operators.as(options, MsgSaveOptions.class).getPreserveSignature());
            if (Operators.as(options, MsgSaveOptions.class).getSaveAsTemplate())
            {
                MapiMessage.fromMailMessage(this, unicodeFormat).writeTemplateToStream(stream);
            }
            else
            {
                MapiMessage.fromMailMessage(this, unicodeFormat).writeToOutputStream(stream);
            }
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat())
        {
            this.writeHtml(stream, Operators.as(options, HtmlSaveOptions.class));
        }
        else
        {
            throw new MailException("Export to this format is not supported.");
        }
    }

    /**
     * Saves a mail message to a stream using specified options.
     * This method doesn't allow saving message to pst format.
     * @param stream The stream where the message is saved.
     * @param options Saving options.
     */
    public void save(OutputStream stream, final SaveOptions options)
    {
        // Bridges the Java stream to the internal Stream type and runs saveTo against it.
        StreamBridge.execute(new OutputStreamAction(stream)
        {
            @Override
            public void write(Stream target)
            {
                MailMessage.this.saveTo(target, options);
            }
        });
    }

    /**
     * Gets string representation of this message.
     * @return Subject of this message.
     */
    @Override
    public String toString()
    {
        // Returns only the subject, which is never null.
        return this.getSubject();
    }

    private void writeEml(Stream stream, EmlSaveOptions emlSaveOptions,
                          MimeWriter writer)
    {
        // Preserving signed content: headers of this message that are missing or empty in the
        // stored signed copy are written first, then the stored bytes follow verbatim, so the
        // signed part is never re-encoded.
        if (emlSaveOptions.getPreserveSignedContent() && signedContentStream != null)
        {
            // The stored copy is parsed only to learn which headers it already carries.
            MailMessage message = loadFromStream(signedContentStream);
            for (String item : this.getHeaders().getKeys())
            {
                if (message.getHeaders().contains(item) &&
                        !StringUtil.isNullOrEmpty(message.getHeaders().get_Item(item)))
                {
                    continue;
                }
                writer.writeHeader(item, this.getHeaders().get_Item(item));
            }
            writer.flushBuffer();
            writeSignedContent(stream);
        }
        else if ((emlSaveOptions.getFileCompatibilityMode() & 2) == 2 && !isTnefPreserved() &&
                getTnefAttachment() != null)
        {
            // TNEF recomposition runs on a deep clone, so this message's collections, which
            // recomposeTnef clears, stay intact. This path needs file compatibility bit 2,
            // unpreserved TNEF and a TNEF document.
            MailMessage message = this.deepClone();
            message.tnefAttachment = getTnefAttachment();
            message.recomposeTnef();
            message.applyTo(writer);
            writer.finishWriting(true);
        }
        else
        {
            // Default path: rebuild the MIME body, write headers and body, and finish the writer.
            applyTo(writer);
            writer.finishWriting(true);
        }
    }

    private void applyBodyEncodingCheck(SaveOptions options)
    {
        // Only HTML bodies are checked; a message without one is left alone.
        if (this.htmlBodyText == null)
        {
            return;
        }
        boolean checkEncoding = false;
        // Only EML, EMLX, MHTML and HTML options carry the check flag, so MSG saves skip it.
        if ((options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat()) ||
                (options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()))
        {
            checkEncoding = Operators.as(options, EmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat())
        {
            checkEncoding = Operators.as(options, MhtSaveOptions.class).getCheckBodyContentEncoding();
        }
        else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat())
        {
            checkEncoding = Operators.as(options, HtmlSaveOptions.class).getCheckBodyContentEncoding();
        }
        if (checkEncoding)
        {
            // If the current body encoding round-trips the HTML, nothing changes. Otherwise the
            // subject encoding is tried when it differs from the body encoding and round-trips;
            // failing that, the default encoding from the provider is used.
            if (isEncodingValid(this.htmlBodyText, this.bodyEncoding))
            {
                return;
            }
            if (!isSameEncoding(this.bodyEncoding, this.getSubjectEncodingValue()) &&
                    isEncodingValid(this.htmlBodyText, this.getSubjectEncodingValue()))
            {
                setTextEncoding(this.getSubjectEncodingValue());
            }
            else
            {
                setTextEncoding(DefaultEncodingProvider.instance.getEncoding());
            }
            // The HTML body is set again so its view is rebuilt with the new encoding.
            bodyEncoding = this.getTextEncoding();
            setHtmlBody(this.htmlBodyText);
        }
    }

    private boolean isSameEncoding(MessageEncoder first, MessageEncoder second)
    {
        // Two nulls count as the same, and one null never matches. Otherwise the encodings are
        // compared by name.
        if ((first == null) && (second == null))
        {
            return true;
        }
        if ((first != null) && (second != null) &&
                StringUtil.areEqual(first.getName(), second.getName()))
        {
            return true;
        }
        return false;
    }

    private boolean isEncodingValid(String text, MessageEncoder encoding)
    {
        // A null encoding is treated as unable to carry the text.
        if (encoding == null)
        {
            return false;
        }

        int chunkSize = 100;
        int length = text.length();

        // Checks chunk by chunk that encoding and decoding gives back the same text
        for (int start = 0; start < length; start += chunkSize)
        {
            // The last chunk is shortened to fit. For 250 characters the chunks are 0-99, 100-199
            // and 200-249, after which start reaches 250 and the loop ends. An empty string
            // passes.
            if (start + chunkSize > length)
            {
                chunkSize = length - start;
            }
            String chunk = StringUtil.substring(text, start, chunkSize);
            if (!StringUtil.areEqual(chunk, encoding.decode(encoding.encode(chunk))))
            {
                return false;
            }
        }

        return true;
    }

    private void writeSignedContent(Stream stream)
    {
        // Rewinds first because the stored stream may already have been read.
        signedContentStream.setPosition(0L);
        StreamHelper.copy(signedContentStream, stream);
    }

    void writeDefault(Stream stream)
    {
        // Plain EML save with default options, used by save(String) and save(OutputStream).
        saveTo(stream, SaveOptions.getDefaultEml());
    }

    /**
     * Saves the e-mail message to the stream in EML format.
     * @param stream The target stream.
     */
    @Override
    public void save(OutputStream stream)
    {
        StreamBridge.execute(new OutputStreamAction(stream)
        {
            @Override
            public void write(Stream target)
            {
                MailMessage.this.writeDefault(target);
            }
        });
    }

    /**
     * Gets the read receipt addresses of this e-mail message.
     * @return Returns the read receipt recipients.
     */
    public MailAddressCollection getReadReceiptTo()
    {
        return internalMessage.getReadReceiptTo();
    }

    /**
     * Sets the read receipt addresses of this e-mail message.
     * @param value The read receipt recipients.
     */
    public void setReadReceiptTo(MailAddressCollection value)
    {
        internalMessage.setReadReceiptTo(value);
    }

    Object getUserData()
    {
        return this.userData;
    }

    boolean isEmptyMessage()
    {
        // True only for a message whose Content-Type was created manually and which has no
        // recipients, reply-to, date (MinValue), sender, subject, attachments or linked resources.
        // Any one of these makes it non-empty.
        ContentType ct = Operators.as(getHeaders().getFirstValue(HeaderNameTable.headerNameAt(8)), ContentType.class);
        if (ct != null && ct.isCreatedManually() &&
                this.internalMessage.getTo().size() == 0 && this.internalMessage.getCc().size() == 0 &&
                this.internalMessage.getBcc().size() == 0 && this.internalMessage.getReplyTo().size() == 0 &&
                DateTime.op_Equality(this.internalMessage.getDate(), DateTime.MinValue) &&
                this.internalMessage.getFrom() == null && this.internalMessage.getSender() == null &&
                this.internalMessage.getSubject() == null && getAttachments().size() == 0 &&
                getLinkedResources().size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Creates a read notification message with the specified from address and the specified body text.
     * @param from A String that contains the e-mail address of the notification sender.
     * @param bodyText A String that contains the body text of the read notification message.
     * @return Returns read notification message.
     */
    public MailMessage createReadReceipt(String from, String bodyText)
    {
        // A sender string is required. The body text may be empty, in which case a default
        // confirmation that names the sender is used.
        if (StringUtil.isNullOrEmpty(from))
        {
            throw new ArgumentNullException("from",
                    "The sender address string cannot be null or empty.");
        }

        String reportType = "multipart/report; report-type=disposition-notification;";
        // The subject becomes "Read: " plus the original subject, for example "Read: Quarterly
        // plan".
        String subject = StringUtil.format("Read: {0}", new Object[] {this.getSubject()});
        HeaderCollection messageHeaders = new HeaderCollection();
        messageHeaders.addRawValue(HeaderNameTable.headerNameAt(8), new ContentType(reportType));
        String textType = "text/plain; charset=\"utf-8\"";
        HeaderCollection textHeaders = new HeaderCollection();
        textHeaders.addRawValue(HeaderNameTable.headerNameAt(8), new ContentType(textType));
        String text = StringUtil.isNullOrEmpty(bodyText) ?
                      StringUtil.format("This is a confirmation message informing you that your message sent to {0} was displayed.",
                              new Object[] {from})
                      : bodyText;
        // First part: the human-readable text, encoded as ASCII bytes with encoding code 2.
        MimeEntityBody body1 = new MimeEntityBody(textHeaders);
        body1.setContent(new MemoryStream(MessageEncoder.asciiEncoding().encode(text)));
        body1.setEncodingCode(2);
        String notificationType = "message/disposition-notification; name=\"info.txt\"";
        String notificationDisposition = "attachment; filename=\"info.txt\"";
        HeaderCollection notificationHeaders = new HeaderCollection();
        notificationHeaders.addRawValue(HeaderNameTable.headerNameAt(8), new ContentType(notificationType));
        notificationHeaders.addRawValue(HeaderNameTable.headerNameAt(4), notificationDisposition);
        // Second part: the machine-readable notification, listing the final recipient, the
        // original message id from getMessageId and a manual-action disposition.
        TextBuilder builder = new TextBuilder();
        builder.appendLine(StringUtil.format("Final-Recipient: rfc822;{0}", new Object[] {from}));
        builder.appendLine(StringUtil.format("Original-Message-ID: {0}", new Object[] {this.getMessageId()}));
        builder.appendLine("Disposition: manual-action/MDN-sent-manually; displayed");
        MimeEntityBody body2 = new MimeEntityBody(notificationHeaders);
        body2.setContent(new MemoryStream(MessageEncoder.asciiEncoding().encode(builder.toString())));
        body2.setEncodingCode(2);
        List<MimeEntityBody> parts = new List<MimeEntityBody>();
        parts.addItem(body1);
        parts.addItem(body2);
        // Built through the private MIME constructor with the notice step enabled, then addressed
        // from the given sender to this message's read-receipt recipients.
        MailMessage message = new MailMessage(new MimeMessage(messageHeaders, parts), true);
        message.setFrom(MailAddress.to_MailAddress(from));
        message.setTo(this.getReadReceiptTo());
        message.setSubject(subject);
        return message;
    }

    /**
     * Adds an alternate view to this message.
     * @param view The view to add.
     */
    public void addAlternateView(AlternateView view)
    {
        if (view == null)
        {
            throw new ArgumentNullException("view");
        }
        this.getAlternateViews().addItem(view);
    }

    /**
     * Adds an attachment to this message.
     * @param attachment The attachment to add.
     */
    public void addAttachment(Attachment attachment)
    {
        if (attachment == null)
        {
            throw new ArgumentNullException("attachment");
        }
        this.getAttachments().addItem(attachment);
    }

    /**
     * Disposes this object.
     */
    @Override
    public void dispose()
    {
        // A second call does nothing. Unsubscribing comes before the collections are released.
        if (this.disposed)
        {
            return;
        }

        unsubscribeEvents();
        dispose(true);
    }

    private boolean verifyEmbeddedSignature()
    {
        // Takes the content of the first pkcs7-mime view or attachment. If there is no such part,
        // or it is empty, the message counts as unsigned.
        MemoryStream stream = new MemoryStream();
        try
        {
            for (AttachmentBase part : getAllBodyParts())
            {
                if (StringUtil.equalsWithComparison(part.getContentType().getMediaType(),
                        "application/pkcs7-mime", (short) 5) ||
                        StringUtil.equalsWithComparison(part.getContentType().getMediaType(),
                                "application/x-pkcs7-mime", (short) 5))
                {
                    part.writeContentTo(stream);
                    break;
                }
            }

            if (stream.getLength() == 0L)
            {
                return false;
            }

            // Counts as verified when CompressionHelper.compress processes the bytes without a
            // ContentInfo and returns without throwing. A CryptographicException goes to the
            // caller, and verifySignature turns it into false.
            CompressionHelper.compress((byte[]) stream.toArray(), (ContentInfo) null);
            return true;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Creates a signed e-mail from the original one.
     * @param certificateRawData The certificate as array of bytes.
     * @param certificatePassword A password for certificate file to extract certificate.
     * @return Returns the signed e-mail.
     */
    public MailMessage attachSignature(byte[] certificateRawData,
                                       String certificatePassword)
    {
        // Parses the certificate from its raw bytes and password, then signs through a Signer.
        return attachSignatureWith(new Certificate(certificateRawData, certificatePassword));
    }

    MailMessage attachSignatureWith(Certificate certificate)
    {
        return this.signWith(new Signer(certificate));
    }

    MailMessage signWith(Signer signer)
    {
        // getMimeBytes rebuilds this message's MIME body and serializes only the body, without
        // top-level headers; the signer then processes those bytes.
        byte[] bytes = CompressionHelper.applyFilter(this.getMimeBytes(
                new Object[]
                {
                    null
                }), signer, false);

        // The result is a separate ReadOnlyMailMessage. It gets a copy of this message's headers,
        // S/MIME headers for signed-data, and a single smime.p7m attachment holding the processed
        // bytes.
        ReadOnlyMailMessage message = new ReadOnlyMailMessage();
        message.setInternalMessage(this.internalMessage);
        setSmimeHeaders(message, "signed-data");
        // A new collection replaces the one the constructor created, so only the smime.p7m
        // attachment remains.
        message.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(bytes),
                "smime.p7m",
                "application/pkcs7-mime; smime-type=signed-data;name=smime.p7m");
        message.attachments.addItem(attachment);
        return message;
    }

    private static void setSmimeHeaders(MailMessage message, String signingType)
    {
        // Replaces or adds the Content-Type and Content-Disposition so the message reads as one
        // smime.p7m attachment. For example, enveloped-data gives application/pkcs7-mime;
        // smime-type=enveloped-data;name=smime.p7m.
        ContentType contentType = new ContentType(StringUtil.format(
                "application/pkcs7-mime; smime-type={0};name=smime.p7m",
                new Object[] {signingType}));
        if (message.getHeaders().contains("Content-Type"))
        {
            message.getHeaders().setRawList("Content-Type", contentType);
        }
        else
        {
            message.getHeaders().addRawValue("Content-Type", contentType);
        }

        ContentDisposition contentDisposition = new ContentDisposition("attachment");
        contentDisposition.setFileName("smime.p7m");
        if (message.getHeaders().contains("Content-Disposition"))
        {
            message.getHeaders().setRawList("Content-Disposition",
                    contentDisposition);
        }
        else
        {
            message.getHeaders().addRawValue("Content-Disposition",
                    contentDisposition);
        }

        // Removing X-Unsent makes isDraft return false for the wrapped message.
        message.getHeaders().remove("X-Unsent");
    }

    /**
     * Checks if e-mail is signed with a valid signature.
     * @param fileName The path of the file.
     * @return Returns "true" if given e-mail message is signed.
     */
    public static boolean checkSignature(String fileName)
    {
        if (StringUtil.isNullOrEmpty(fileName))
        {
            throw new ArgumentException("File name is not specified.", "fileName");
        }
        if (!File.exists(fileName))
        {
            throw new FileNotFoundException("The specified file doesn't exist.",
                    fileName);
        }

        FileStream stream = File.openRead(fileName);
        try
        {
            // The file stream is disposed in finally; metering is recorded only after verification
            // returns.
            boolean signed = verifySignature(stream);
            Metered.addStream(stream);
            return signed;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    static boolean verifySignature(Stream stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        // Only the headers are read first; the media type decides how the rest of the stream is
        // treated.
        MimeMessageParser parser = new MimeMessageParser(stream);
        ContentType ct = Operators.as(parser.readHeaders().getFirstValue(HeaderNameTable.headerNameAt(8)),
                                      ContentType.class);
        if ((ct != null) && !StringUtil.isNullOrEmpty(ct.getMediaType()))
        {
            // Cases 6 and 7 are the two pkcs7-mime types and 8 is multipart/signed. Any other
            // media type is reported as unsigned.
            switch (switchMap.indexOf(StringUtil.toLower(ct.getMediaType())))
            {
                case 6:
                case 7:
                    {
                        // The stream is rewound and loaded as a whole message, so this branch
                        // needs a stream that can seek.
                        stream.seek(0L, 0);
                        MailMessage message = loadFromStream(stream);
                        try
                        {
                            return message.verifyEmbeddedSignature();
                        }
                        catch (CryptographicException ex)
                        {
                            return false;
                        }
                    }
                case 8:
                    {
                        if (parser.getReader().isEndOfStream())
                        {
                            throw new InvalidOperationException(
                                    "Mail message doesn't contain any data.");
                        }

                        String protocol = ct.getParameters().get_Item("protocol");
                        if (StringUtil.isNullOrEmpty(protocol))
                        {
                            throw new InvalidOperationException(
                                    "Signature type is not specified.");
                        }

                        // Cases 9 and 10 are application/pkcs7-signature and its x- variant; other
                        // protocols throw NotSupportedException.
                        switch (switchMap.indexOf(StringUtil.toLower(protocol)))
                        {
                            case 9:
                            case 10:
                                {
                                    byte[] boundary = MessageEncoder.asciiEncoding().encode(ct.getBoundary());
                                    // The first read skips the preamble up to the opening
                                    // boundary. The second returns the signed content up to the
                                    // next boundary, and the entity after it is the detached
                                    // signature.
                                    parser.getReader().readToBoundary(boundary);
                                    byte[] content = ((MemoryStream) parser.getReader().readToBoundary(boundary)).toArray();
                                    byte[] signature = ((MemoryStream) ((MimeEntityBody) parser.parseEntity(boundary,
                                            null)).ensureContent()).toArray();
                                    try
                                    {
                                        // Verification passes when the signature processes against
                                        // the content without a CryptographicException.
                                        CompressionHelper.compress(signature, new ContentInfo(content));
                                        return true;
                                    }
                                    catch (CryptographicException ex)
                                    {
                                        return false;
                                    }
                                }
                            default:
                                throw new NotSupportedException(StringUtil.format(
                                        "Signature type \"{0}\" is not supported.", new Object[] {protocol}));
                        }
                    }
                default:
                    return false;
            }
        }
        // Reached when there is no Content-Type or its media type is empty.
        throw new InvalidOperationException(
                "Mail message doesn't contain ContentType header.");
    }

    /**
     * Checks if e-mail is signed with a valid signature.
     * @param stream The e-mail to check.
     * @return Returns "true" if given stream is signed.
     */
    public static boolean checkSignature(InputStream stream)
    {
        return verifySignature(Stream.fromJava(stream));
    }

    /**
     * Checks if message is signed; throws if it is not.
     */
    public void checkSignature()
    {
        MemoryStream stream = new MemoryStream();
        try
        {
            EmlSaveOptions emlSaveOptions = SaveOptions.getDefaultEml();
            // Unless the message came from TNEF, the signed bytes kept from loading are written
            // back unchanged, so verification sees the original signature.
            if (!getOriginalIsTnef())
            {
                emlSaveOptions.setPreserveSignedContent(true);
            }
            saveTo(stream, emlSaveOptions);
            if (!verifySignature(stream))
            {
                throw new InvalidOperationException(
                        "Mail message is not signed.");
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Removes signature from e-mail message.
     * @return Returns e-mail message instance with removed signature.
     */
    public MailMessage removeSignature()
    {
        MemoryStream stream = new MemoryStream();
        try
        {
            boolean attachDeleted = false;

            // A missing Content-Type header becomes an empty ContentType, whose media type matches
            // none of the checks below.
            ContentType ct = (this.getHeaders().get_Item("Content-Type") != null) ? new ContentType(this.
                    getHeaders().get_Item("Content-Type"))
                    : new ContentType();
            // multipart/signed: the first smime.p7s attachment of a pkcs7-signature type is
            // removed from a reloaded copy of this message. The reload must keep attachment order,
            // because the same index i is removed from it.
            if (StringUtil.equalsWithComparison(ct.getMediaType(), "multipart/signed", (short) 5))
            {
                for (int i = 0; i < this.getAttachments().size(); i++)
                {
                    Attachment attachment = this.getAttachments().get_Item(i);
                    if ((StringUtil.equalsWithComparison(attachment.getContentType().getMediaType(),
                            "application/x-pkcs7-signature", (short) 5) ||
                            StringUtil.equalsWithComparison(attachment.getContentType().getMediaType(),
                                    "application/pkcs7-signature", (short) 5)) &&
                            StringUtil.equalsWithComparison(attachment.getName(), "smime.p7s", (short) 5))
                    {
                        this.writeDefault(stream);
                        MailMessage message = loadFromStream((Stream) stream);
                        message.getHeaders().setRawList("Content-Type", new ContentType());
                        message.getAttachments().removeAt(i);
                        return message;
                    }
                }
            }

            // Otherwise the code looks for opaque signed data: the first view, then the first
            // attachment, of a pkcs7-mime type with smime-type signed-data. Its content is written
            // into the buffer.
            for (AlternateView view : this.getAlternateViews())
            {
                if (("application/pkcs7-mime".equals(view.getContentType().getMediaType()) ||
                        "application/x-pkcs7-mime".equals(view
                                                          .getContentType()
                                                          .getMediaType())) &&
                        "signed-data".equals(view
                                             .getContentType()
                                             .getParameters()
                                             .get_Item("smime-type")))
                {
                    view.writeContentTo(stream);
                    attachDeleted = true;
                    break;
                }
            }
            for (Attachment attachment : this.getAttachments())
            {
                if (("application/pkcs7-mime".equals(attachment.getContentType()
                        .getMediaType()) ||
                        "application/x-pkcs7-mime".equals(attachment
                                                          .getContentType()
                                                          .getMediaType())) &&
                        "signed-data".equals(attachment
                                             .getContentType()
                                             .getParameters()
                                             .get_Item("smime-type")))
                {
                    attachment.writeContentTo(stream);
                    attachDeleted = true;
                    break;
                }
            }
            if (!attachDeleted)
            {
                throw new InvalidOperationException(
                        "Mail message is not signed");
            }

            // Processing the buffer without a ContentInfo gives the inner MIME bytes. They are
            // parsed into a new message that carries this message's headers and an empty
            // Content-Type.
            byte[] extractedBytes = CompressionHelper.compress((byte[]) stream.toArray(), (ContentInfo) null);
            MailMessage message = new MailMessage();
            message.setInternalMessage(this.internalMessage);
            message.getHeaders().setRawList("Content-Type", new ContentType());
            MimeMessageParser parser = new MimeMessageParser(new MemoryStream(
                    extractedBytes));
            try
            {
                message.applyMimeEntity((MultipartEntity) parser.parseMessage());
            }
            finally
            {
                if (parser != null)
                {
                    parser.dispose();
                }
            }
            return message;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Decrypts the e-mail message.
     * @return Returns decrypted e-mail message instance.
     */
    public MailMessage decrypt()
    {
        // Passes a null certificate to decryptWith; only the enveloped-data path uses the
        // certificate.
        return decryptWith((Certificate) null);
    }

    /**
     * Decrypts the e-mail message.
     * @param certificateRawData The certificate as array of bytes.
     * @param certificatePassword A password for certificate file to extract certificate.
     * @return Returns decrypted e-mail message instance.
     */
    public MailMessage decrypt(byte[] certificateRawData,
                               String certificatePassword)
    {
        return this.decryptWith(new Certificate(certificateRawData, certificatePassword));
    }

    MailMessage decryptWith(Certificate certificate)
    {
        byte[] extractedBytes = null;

        MemoryStream stream = new MemoryStream();
        try
        {
            // Same Content-Type fallback as in removeSignature.
            ContentType ct = (this.getHeaders().get_Item("Content-Type") != null) ?
                             new ContentType(this.getHeaders().get_Item("Content-Type"))
                    : new ContentType();
            // First try: for a top-level pkcs7 media type, the attachment named smime.p7m is
            // processed by its smime-type. Case 11 (signed-data) uses no certificate and case 12
            // (enveloped-data) uses one. Any other smime-type leaves the result null.
            if ("application/pkcs7-signature".equals(ct.getMediaType()) ||
                    "application/pkcs7-mime".equals(ct.getMediaType()) ||
                    "application/x-pkcs7-mime".equals(ct.getMediaType()))
            {
                for (Attachment attachment : this.getAttachments())
                {
                    if ("smime.p7m".equals(attachment.getName()))
                    {
                        attachment.writeContentTo(stream);
                        switch (switchMap.indexOf(ct.getParameters()
                                .get_Item("smime-type")))
                        {
                            case 11:
                                extractedBytes = CompressionHelper.compress(
                                        (byte[]) stream.toArray(), (ContentInfo) null);
                                break;
                            case 12:
                                extractedBytes = CompressionHelper.processWithOptions(stream.toArray(),
                                        certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }

            // Second try, only when the first produced nothing: the first view or attachment of
            // type application/pkcs7-signature or application/pkcs7-mime, handled by its own
            // smime-type in the same way.
            if (extractedBytes == null)
            {
                for (AttachmentBase part : getAllBodyParts())
                {
                    if ("application/pkcs7-signature".equals(part
                            .getContentType()
                            .getMediaType()) ||
                            "application/pkcs7-mime".equals(part
                                                            .getContentType()
                                                            .getMediaType()))
                    {
                        part.writeContentTo(stream);
                        switch (switchMap.indexOf(part.getContentType()
                                .getParameters()
                                .get_Item("smime-type")))
                        {
                            case 11:
                                extractedBytes = CompressionHelper.compress(
                                        (byte[]) stream.toArray(), (ContentInfo) null);
                                break;
                            case 12:
                                extractedBytes = CompressionHelper.processWithOptions(stream.toArray(),
                                        certificate);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            }

            // When neither try produced bytes, the message is reported as not signed.
            if (extractedBytes == null)
            {
                throw new InvalidOperationException(
                        "Mail message is not signed");
            }

            // The inner MIME replaces the body. Content-Type is removed so the parsed entity can
            // supply its own.
            MailMessage message = new MailMessage();
            message.setInternalMessage(this.internalMessage);
            message.getHeaders().remove("Content-Type");
            MimeMessageParser parser = new MimeMessageParser(new MemoryStream(
                    extractedBytes));
            try
            {
                message.applyMimeEntity((MultipartEntity) parser.parseMessage());
            }
            finally
            {
                if (parser != null)
                {
                    parser.dispose();
                }
            }

            // If the decrypted content is itself signed, S/MIME signed-data headers are set again
            // so the result still reads as signed.
            if (message.isSigned())
            {
                setSmimeHeaders(message, "signed-data");
            }
            return message;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Encrypts e-mail.
     * @param certificateRawData The certificate as array of bytes.
     * @param certificatePassword A password for certificate file to extract certificate.
     * @return Returns encrypted e-mail message instance.
     */
    public MailMessage encrypt(byte[] certificateRawData,
                               String certificatePassword)
    {
        return this.encryptWith(new Certificate(certificateRawData, certificatePassword));
    }

    MailMessage encryptWith(Certificate certificate)
    {
        // Only this path checks for a null certificate up front.
        if (certificate == null)
        {
            throw new ArgumentNullException("certificate");
        }

        Object[] boundaryHolder =
        {
            null
        };

        // Serializes the rebuilt MIME body without top-level headers; the list of new boundaries
        // comes back in the holder.
        byte[] mimeData = this.getMimeBytes(boundaryHolder);
        List<String> boundaryList = (List<String>) boundaryHolder[0];

        // The processed bytes become the single smime.p7m attachment of a ReadOnlyMailMessage that
        // carries this message's headers and enveloped-data S/MIME headers.
        byte[] encryptedData = CompressionHelper.decodeWithFilter(mimeData, certificate);

        ReadOnlyMailMessage message = new ReadOnlyMailMessage();
        message.setInternalMessage(this.internalMessage);
        setSmimeHeaders(message, "enveloped-data");
        message.attachments = new AttachmentCollection();
        Attachment attachment = new Attachment(new MemoryStream(encryptedData),
                "smime.p7m",
                "application/pkcs7-mime; smime-type=enveloped-data;name=smime.p7m");
        message.attachments.addItem(attachment);
        return message;
    }

    /**
     * Generates DKIM signature for the message.
     * @param rsa RSA cryptographic provider used to generate signature.
     * @param signatureInfo Information about the domain and selector
     * which has to be set for the message.
     * @return Returns signed mail message as {@link MailMessage}
     */
    public MailMessage dKIMSign(RSACryptoServiceProvider rsa,
                                DKIMSignatureInfo signatureInfo)
    {
        // Signing is done entirely by DkimSigner, which returns the message it produces.
        return (new DkimSigner(rsa, signatureInfo)).signMessage(this);
    }

    /**
     * Analyzes message and checks if it is a bounce attempt.
     * @return Result of the analysis.
     */
    public BounceResult checkBounced()
    {
        // Bounce detection is done entirely by BounceAnalyzer on this message.
        return new BounceAnalyzer().analyze(this);
    }

    /**
     * Returns enumerator for the current {@link MailMessage} instance.
     * @return Returns enumerator.
     */
    @Override
    public IGenericEnumerator<MailMessage> iterator()
    {
        // Yields this message exactly once.
        return new MessageEnumerator(this);
    }

    void setInternalMessage(MessageHeaders message)
    {
        // Copies into the existing header model instead of replacing it, so internalMessage must
        // already exist, as it does after the public constructors.
        ArgumentChecks.requireNonNull(message, "message");
        internalMessage.copyFrom(message);
    }

    void readHeaders(Stream stream)
    {
        // Parses the stream and keeps only its headers, replacing the header model. A null parse
        // result gives an empty header set.
        MimeMessage message = new MimeMessageParser(stream).parseMessage();
        internalMessage = new MessageHeaders(message != null ? message.getHeaders() :
                                             new HeaderCollection());
    }

    String getHeadersText()
    {
        // Writes the export view of the headers into memory and returns the stream's text; the
        // body is not written.
        GrowableMemoryStream stream = new GrowableMemoryStream();
        try
        {
            MimeWriter writer = new MimeWriter(stream);
            writer.writeHeaders(this.internalMessage.getExportHeaders());
            writer.flushBuffer();
            writer.closeWriter();
            return stream.toString();
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    void update()
    {
    }

    void applyTo(MimeWriterBase writer)
    {
        // buildMimeParts must run first so the header model holds the current body; the writer
        // then encodes with the message text encoding.
        this.buildMimeParts();
        writer.setEncoding(this.getTextEncoding());
        internalMessage.writeTo(writer);
    }

    void setUserData(Object userData)
    {
        // Runs the notice step at once with the new source.
        this.userData = userData;
        this.appendSignatureInfo();
    }

    protected void dispose(boolean disposing)
    {
        // Guarded by disposed so the collections are released only once; after this, the
        // collection getters throw ObjectDisposedException.
        if (disposing)
        {
            if (this.disposed)
            {
                return;
            }

            this.disposed = true;

            if (alternateViews != null)
            {
                this.alternateViews.dispose();
            }

            if (attachments != null)
            {
                this.attachments.dispose();
            }

            if (textView != null)
            {
                this.textView.dispose();
            }

            if (linkedResources != null)
            {
                this.linkedResources.dispose();
            }

            // Body strings and encodings are cleared; the headers are kept.
            this.bodyText = null;
            this.htmlBodyText = null;
            this.textEncoding = null;
            this.bodyEncoding = null;
        }
    }

    private static void resolveLinkedResources(MailMessage[] messages)
    {
        // Collects every src="..." and href="..." attribute once, then handles only resources that
        // have a content link.
        String htmlBody = messages[0].getHtmlBody();
        Iterable<Match> references = Regex.matchAll(htmlBody, "(src=|href=)\".+?\"", 0);

        for (LinkedResource resource : messages[0].linkedResources)
        {
            if (resource.getContentLinkInternal() == null)
            {
                continue;
            }
            // Absolute file: links: the first reference contained in the link's original string is
            // remembered. For example, src="a.png" has 11 characters, and substring 5 with length
            // 5 gives a.png.
            if (resource.getContentLinkInternal().isAbsoluteUri())
            {
                if (StringUtil.startsWith(resource.getContentLinkInternal().getAbsoluteUri(), "file:"))
                {
                    String reference = StringUtil.EMPTY;
                    for (Match match : references)
                    {
                        if (StringUtil.isNullOrEmpty(match.getValue()))
                        {
                            continue;
                        }
                        reference = StringUtil.trimChars(StringUtil.substring(match.getValue(), 5,
                                match.getValue().length() - 6), new char[] {});

                        if (StringUtil.indexOf(resource.getContentLinkInternal().getOriginalString(), reference) != -1)
                        {
                            break;
                        }
                        reference = StringUtil.EMPTY;
                    }
                    String id = StringUtil.replace(StringUtil.canonicalize(resource.getContentId()), "-",
                            StringUtil.EMPTY);
                    String[] segments = resource.getContentLinkInternal().getSegments();
                    resource.setContentId(StringUtil.concat(new String[] {segments[segments.length - 1],
                            "@", StringUtil.substring(id, 0, 8), ".", StringUtil.substring(id, 9, 8)}));

                    // References are rewritten only if one was found. The content link is cleared
                    // either way, so the resource is not processed again.
                    if (!StringUtil.areEqual(reference, StringUtil.EMPTY))
                    {
                        htmlBody = messages[0].replaceLinkedRef(htmlBody, resource, reference);
                    }
                    resource.setContentLinkInternal((Uri) null);
                }
            }
            else if ((resource.getPart() != null) && (resource.getPart().getDisposition() != null) &&
                    (StringUtil.areEqual(resource.getPart().getDisposition().getFileName(),
                            resource.getContentLinkInternal().getOriginalString())))
            {
                // Relative links whose part disposition file name equals the link text: every
                // reference contained in that text is rewritten.
                for (Match match : references)
                {
                    if (!StringUtil.isNullOrEmpty(match.getValue()))
                    {
                        String reference = StringUtil.trimChars(StringUtil.substring(match.getValue(), 5,
                                match.getValue().length() - 6), new char[] {});

                        if (StringUtil.indexOfComparison(resource.getContentLinkInternal().getOriginalString(),
                                reference, (short) 5) != -1)
                        {
                            htmlBody = messages[0].replaceLinkedRef(htmlBody, resource, reference);
                        }
                    }
                }
            }
        }
        // Finally data: URIs are embedded and the result is set as the HTML body.
        messages[0].setHtmlBody(embedInlineImages(htmlBody, messages[0]));
    }

    private static void copyHeaders(MimeEntityBody part, HeaderCollection headers)
    {
        if (part == null)
        {
            throw new ArgumentNullException("part");
        }
        if (headers == null)
        {
            throw new ArgumentNullException("headers");
        }

        // Copies every header except Content-Type (case 13). Names flagged in HeaderNameTable
        // replace any existing value through setRawList; other names are appended, so repeated
        // values accumulate.
        for (String item : part.getHeaders().getAllKeys())
        {
            switch (switchMap.indexOf(StringUtil.toLower(item)))
            {
                case 13:
                    continue;
                default:
                    break;
            }
            for (Object value : part.getHeaders().getValueList(item))
            {
                if (HeaderNameTable.hasFlag(item))
                {
                    headers.setRawList(item, value);
                }
                else
                {
                    headers.addRawValue(item, value);
                }
            }
        }
    }

    private void recomposeTnef()
    {
        if (getTnefAttachment() != null)
        {
            // Gathers the attachments, the message-level linked resources and the view-level
            // linked resources into one list for the TNEF document, then hands it the views for
            // its RTF body.
            List<AttachmentBase> items = new List<AttachmentBase>();
            for (Attachment attachment : this.attachments)
            {
                items.addItem(attachment);
            }
            for (LinkedResource resource : this.linkedResources)
            {
                items.addItem(resource);
            }
            for (AlternateView view : this.alternateViews)
            {
                for (LinkedResource resource : view.getLinkedResources())
                {
                    items.addItem(resource);
                }
            }
            getTnefAttachment().updateAttachments(items);
            getTnefAttachment().updateRtfView(this.alternateViews);

            // The message collections are emptied because their content now lives in the TNEF
            // document.
            this.attachments.clear();
            this.alternateViews.clear();
            this.linkedResources.clear();

            // When the document's dirty flag is clear, it is serialized and added back as one
            // application/ms-tnef attachment under its own name. A dirty document leaves the
            // attachments empty, and buildMimeParts then writes it as the body.
            if (!getTnefAttachment().isDirty)
            {
                MemoryStream stream = new MemoryStream();
                getTnefAttachment().writeTo(stream);
                this.attachments.addItem(new Attachment(stream,
                        getTnefAttachment().name, "application/ms-tnef"));
            }
        }
    }

    private void resetState()
    {
        // New, unsubscribed collections replace the old ones. internalMessage is left null and
        // must be set again before use, as importStream does.
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();

        this.textView = null;
        this.bodyText = null;
        this.htmlBodyText = null;
        this.bodyEncoding = null;
        this.bodyIsHtml = false;
        this.disposed = false;
        this.internalMessage = null;
        this.deliveryNotificationOptions = 0;
    }

    private void appendSignatureInfo()
    {
        String subjectSuffix = null;
        String htmlNotice = null;
        String textNotice = null;

        byte[][] sourceBytes =
        {
            null
        };

        // readSource reports which notice source applies and returns its bytes. Source 1 uses the
        // decoded bytes as the notice; source 0 uses resource strings, but only when
        // LicenseState.getState() returns 0. Any other case adds nothing.
        int sourceId = BodyContentSource.readSource((BodyContentSource) userData, sourceBytes);
        byte[] bytes = sourceBytes[0];

        // The body captured here may be text extracted from HTML, because getBody falls back to
        // it.
        String body = this.getBody();

        if (sourceId == 1)
        {
            String decoded = ResourceStrings.decodeBytes(bytes);
            if (decoded == null)
            {
                decoded = StringUtil.EMPTY;
            }

            String notice = decoded;
            subjectSuffix = StringUtil.format("({0})", new Object[] {notice});
            htmlNotice = StringUtil.format("<br><center>{0}</center><hr>", new Object[] {notice});
            // The text notice is prepared only when the body does not already contain it, which
            // stops repeated calls from stacking notices.
            if (body != null && !StringUtil.contains(body, notice))
            {
                textNotice = StringUtil.format("{0} {1}",
                        new Object[] {StringUtil.replace(notice, "", "\r\n"), SystemEnvironment.newLine()});
            }
        }
        else if (sourceId == 0 && LicenseState.getState() == 0)
        {
            subjectSuffix = ResourceStrings.getSubjectSuffix();

            String link = StringUtil.format("<br><a href=\"{0}\"><center>{1}</center></a>",
                    new Object[] {ResourceStrings.getLinkUrl(), ResourceStrings.getLinkText()});
            htmlNotice = StringUtil.format("<br><center>{0}</center>{1}<hr>",
                    new Object[] {ResourceStrings.getNotice(), link});
            if (body != null && !StringUtil.contains(body, ResourceStrings.getNotice()))
            {
                String linkText = StringUtil.format("{0}: {1}",
                        new Object[] {ResourceStrings.getLinkUrl(), ResourceStrings.getLinkText()});
                textNotice = StringUtil.format("{0} {1} {2}",
                        new Object[] {StringUtil.replace(ResourceStrings.getNotice(), "", "\r\n"),
                                SystemEnvironment.newLine(), linkText});
            }
        }

        // The suffix is appended only when the subject does not already end with it. "Report" with
        // suffix "(N)" becomes "Report(N)" once, and a second call leaves it unchanged.
        if ((subjectSuffix != null) && !StringUtil.endsWith(this.getSubject(), subjectSuffix))
        {
            this.setSubject(StringUtil.concat(new String[] {this.getSubject(), subjectSuffix}));
        }

        // The HTML notice is inserted only when the message is flagged as HTML, has HTML text and
        // does not already contain the notice.
        if ((htmlNotice != null) && this.bodyIsHtml && (this.htmlBodyText != null))
        {
            int bodyIndex = StringUtil.indexOfComparison(this.htmlBodyText, "<body", (short) 5);
            // With a <body tag after position 0, the notice goes just after that tag's closing
            // bracket, or six characters after "<body" if no bracket is found. Without any <body
            // tag it is placed at the very start.
            if ((bodyIndex > 0) && !StringUtil.contains(this.htmlBodyText, htmlNotice))
            {
                int tagEnd = StringUtil.indexOfFrom(this.htmlBodyText, ">", bodyIndex, (short) 5);
                this.setHtmlBody((tagEnd > 0) ? StringUtil.insert(
                        this.htmlBodyText, tagEnd + 1, htmlNotice) : StringUtil.insert(this
                        .htmlBodyText,
                        bodyIndex + 6, htmlNotice));
            }
            else if ((bodyIndex == -1) && !StringUtil.contains(this.htmlBodyText, htmlNotice))
            {
                this.setHtmlBody(StringUtil.insert(this.htmlBodyText, 0, htmlNotice));
            }
            else if (this.htmlBodyText.length() == 0)
            {
                this.setHtmlBody(StringUtil.format(
                        "<html><body>{0}</body></html>", new Object[] {htmlNotice}));
            }
        }

        if (textNotice != null)
        {
            // The plain body becomes notice, newline, a dashed rule, two newlines and the old
            // body, and every text/plain view is rewritten from it.
            this.bodyText = StringUtil.format("{0}{1}------------------------------{1}{1}{2}",
                    new Object[] {textNotice, SystemEnvironment.newLine(), body});

            for (AlternateView view : this.getAlternateViews())
            {
                if ((view.getContentType() != null) &&
                        StringUtil.equalsWithComparison(view.getContentType().getMediaType(),
                                "text/plain", (short) 5))
                {
                    MessageEncoder[] parsedHolder =
                    {
                        null
                    };
                    // A view whose charset cannot be parsed is switched to utf-8 before its
                    // content is replaced.
                    boolean invalidCharset = view.getContentType().getCharSet() != null &&
                            !CharsetParser.tryParse(view.getContentType().getCharSet(), parsedHolder);
                    MessageEncoder parsedEncoding = parsedHolder[0];
                    if (invalidCharset)
                    {
                        view.getContentType().setCharSet("utf-8");
                    }
                    view.setContentFromString(this.bodyText, view.getContentType());
                }
            }
        }
    }

    private void applyMime(MimeMessage message)
    {
        // Headers come from the parsed message, or are empty when there is no message.
        this.internalMessage =
                new MessageHeaders(message != null ? message.getHeaders() :
                                   new HeaderCollection());

        if (message != null)
        {
            this.applyMimeEntity((MultipartEntity) message);
        }
        // Priority for an unset text encoding: the subject encoding, then the parsed message's
        // encoding, then the parser default.
        if (this.textEncoding == null)
        {
            if (this.getSubjectEncodingValue() != null)
            {
                this.textEncoding = this.getSubjectEncodingValue();
            }
            else if (message != null)
            {
                this.textEncoding = message.getEncoding();
            }
            else
            {
                this.textEncoding = MimeMessageParser.defaultEncoding;
            }
        }
        // When the subject header has no encoding of its own, it is given the chosen text encoding
        // for later decoding and writing.
        if ((this.getSubjectEncodingValue() == null) &&
                (this.textEncoding != null))
        {
            EncodedHeaderValue subjectValue = Operators.as(this.internalMessage.getHeaders()
                                                           .getFirstValue(HeaderNameTable.headerNameAt(30)),
                                                           EncodedHeaderValue.class);
            if (subjectValue != null)
            {
                subjectValue.setEncoding(this.textEncoding);
            }
        }
    }

    private void processChildren(MimeHeaderEncoder part)
    {
        // Handles the children of a multipart/alternative entity. Nested alternatives recurse,
        // mixed parts go to processMultipart, related parts become one view holding their body and
        // resources, and text parts go to the body paths. Anything else becomes an attachment or a
        // view.
        if (part == null || Operators.as(part, MultipartEntity.class) == null)
        {
            return;
        }

        this.registerBoundary(Operators.as(part, MultipartEntity.class));
        List<MimeHeaderEncoder> parts = ((MultipartEntity) part).getParts();
        if ((parts == null) || (parts.size() < 1))
        {
            return;
        }
        for (MimeHeaderEncoder item : parts)
        {
            MimeEntityBody bodyPart = (MimeEntityBody) item;
            ContentType ct = bodyPart.getContentType();
            // A child without a Content-Type is treated as application/octet-stream, and that
            // header is set on the part too.
            if (ct == null)
            {
                ct = new ContentType("application/octet-stream");
                bodyPart.setContentType(ct);
            }
            String mediaType = StringUtil.toLower(ct.getMediaType());

            switch (switchMap.indexOf(mediaType))
            {
                case 14:
                    this.applyMimeEntity((MultipartEntity) Operators.as(bodyPart, MultipartEntity.class));
                    break;
                case 15:
                    this.processMultipart(bodyPart, true);
                    break;
                case 16:
                case 17:
                    {
                        AlternateView view = new AlternateView();
                        this.processRelatedPart(bodyPart, view);
                        // A related view is kept only when processRelatedPart gave it content.
                        if ((view.getContentStream() != null) && (view.getContentStream().getLength() > 0L))
                        {
                            this.getAlternateViews().addItem(view);
                        }
                        break;
                    }
                case 18:
                    // A text/plain child is used only while no plain body exists; later ones are
                    // skipped here, not kept as attachments.
                    if (this.bodyText == null)
                    {
                        this.addHtmlPart(bodyPart, false, null);
                    }
                    break;
                case 19:
                    this.addInlineTextPart(bodyPart, false, null);
                    break;
                default:
                    if (((bodyPart.getHeaders().contains("Content-Disposition")) &&
                            "attachment".equals(bodyPart.getHeaders().get_Item("Content-Disposition"))) ||
                            (StringUtil.startsWith(mediaType, "application/") &&
                            !StringUtil.isNullOrEmpty(ct.getName())))
                    {
                        this.getAttachments().addItem(new Attachment(bodyPart));
                    }
                    else
                    {
                        this.getAlternateViews().addItem(new AlternateView(bodyPart));
                    }
                    break;
            }
        }
    }

    private String extractTextBody(MimeEntityBody part, boolean removeContentIDs,
                                   AlternateView alternateView)
    {
        String str = null;
        // Outside a view, a part with attachment disposition is filed as an attachment and no text
        // is returned.
        if (alternateView == null)
        {
            ContentDisposition contentDisposition = part.getDisposition();
            if ((contentDisposition != null) &&
                    StringUtil.equalsWithComparison(contentDisposition.getDispositionType(),
                            "attachment", (short) 5))
            {
                this.addAttachmentPart(part, removeContentIDs);
                return str;
            }
        }
        // Missing or empty content returns null and leaves the encoding unchanged.
        if ((part.ensureContent() == null) || (part.ensureContent().getLength() == 0L))
        {
            return str;
        }

        ContentType contentType = part.getContentType();

        MessageEncoder[] encodingHolder =
        {
            null
        };
        // A charset from the Content-Type wins; detection runs only when it is missing or cannot
        // be parsed.
        boolean shouldDetectEncoding = !(contentType != null &&
                CharsetParser.tryParse(contentType.getCharSet(), encodingHolder));
        MessageEncoder encoding = encodingHolder[0];
        if (shouldDetectEncoding)
        {
            // For HTML, a charset= value in the markup, read with the default encoding, is tried
            // first. If one is found and no subject encoding is known, the subject is decoded
            // again from its raw header bytes with that charset.
            if (contentType != null && "text/html".equals(contentType.getMediaType()))
            {
                MessageEncoder charset = getCharsetFromHtml(MessageEncoder.defaultEncoding()
                                                            .decode(((MemoryStream) part.ensureContent())
                                                                    .toArray()));
                if (charset != null)
                {
                    encoding = charset;
                    if (this.getSubjectEncodingValue() == null && !StringUtil.isNullOrEmpty(this.getSubject()))
                    {
                        EncodedHeaderValue subjectValue = Operators.as(this.internalMessage.getHeaders()
                                                                       .getFirstValue(HeaderNameTable.headerNameAt(30)),
                                                                       EncodedHeaderValue.class);
                        if ((subjectValue != null) && (subjectValue.getRawBytes() != null) &&
                                (subjectValue.getRawBytes().length > 0))
                        {
                            this.setSubject(encoding.decode(subjectValue.getRawBytes()));
                        }
                    }
                }
            }

            // Next fallback: the charset of an encoded word in the Subject header.
            if (encoding == null && this.getHeaders() != null && this.getHeaders().contains("Subject"))
            {
                encoding = MimeHeaderEncoder.getEncodingFromEncodedWord(this.getHeaders().get_Item("Subject"));
            }

            // Last fallback: every content byte is fed to a detector and its code page is used.
            // Any runtime failure falls back to the parser default.
            if (encoding == null)
            {
                try
                {
                    part.rewind();

                    CharsetDetector detector = new CharsetDetector();

                    int readByte;
                    while ((readByte = part.ensureContent().readByte()) != -1)
                    {
                        detector.feedChar((char) readByte);
                    }

                    int codePage = detector.getCodePage();
                    detector.finish();
                    encoding = Encodings.getByCodePage(codePage);
                }
                catch (RuntimeException ex)
                {
                    encoding = MimeMessageParser.defaultEncoding;
                }
            }
        }

        // Content in code page 50220 that has a high-bit byte before any $@ or $B pair is read
        // with code page 932 instead.
        if ((encoding.getCodePage() == 50220) &&
                this.isJapaneseEucStream(part.ensureContent()))
        {
            encoding = Encodings.getByCodePage(932);
        }

        // Rewinds because detection may have consumed the stream.
        part.rewind();
        StreamReader reader = new StreamReader(part.ensureContent(),
                encoding);
        String text;
        try
        {
            // Doubled carriage returns before a line feed are collapsed. With removeContentIDs,
            // one trailing CRLF or LF is dropped, so "Hi\r\n" becomes "Hi".
            text = StringUtil.replace(reader.readToEnd(), "\r\r\n", "\r\n");
            if (removeContentIDs && !StringUtil.isNullOrEmpty(text))
            {
                if (StringUtil.endsWith(text, "\r\n"))
                {
                    text = StringUtil.substring(text, 0, text.length() - 2);
                }
                else if (text.charAt(text.length() - 1) == '\n')
                {
                    text = StringUtil.substring(text, 0, text.length() - 1);
                }
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
        }

        if (!StringUtil.isNullOrEmpty(text))
        {
            str = text;
            // The text becomes a new view, or refills the given one, and the part's headers other
            // than Content-Type are copied onto it.
            if (alternateView == null)
            {
                AlternateView view = AlternateView.createAlternateViewFromString(str,
                        contentType);
                copyHeaders(part, view.getPart().headers);
                this.getAlternateViews().addItem(view);
            }
            else
            {
                alternateView.setContentFromString(str, contentType);
                copyHeaders(part, alternateView.getPart().headers);
            }
        }

        // The encoding used for this part becomes the message text encoding, so the last part
        // extracted decides it. This also happens when the text was empty.
        this.setTextEncoding(encoding);
        return str;
    }

    private boolean isJapaneseEucStream(Stream stream)
    {
        int ch;
        // Scans up to the first deciding byte: a '$' followed by '@' or 'B' gives false, a byte
        // with the high bit set gives true, and reaching the end gives false. The stream is
        // rewound to 0 in every case.
        while ((ch = stream.readByte()) != -1)
        {
            if (ch == '$')
            {
                ch = stream.readByte();
                if ((ch == '@') || (ch == 'B'))
                {
                    stream.setPosition(0L);
                    return false;
                }
            }
            if ((ch & 0x80) > 0)
            {
                stream.setPosition(0L);
                return true;
            }
        }
        stream.setPosition(0L);
        return false;
    }

    private void applyMimeEntity(MultipartEntity part)
    {
        if (part == null)
        {
            throw new ArgumentNullException("mime");
        }

        // Records the boundary, then fills in a text/plain Content-Type on the part when it has
        // none.
        this.registerBoundary(part);

        ContentType contentType = part.getContentType();
        if (contentType == null)
        {
            contentType = new ContentType("text/plain", true);
            part.setContentType(contentType);
        }

        String mediaType = StringUtil.toLower(contentType.getMediaType());

        // Dispatch: pkcs7-mime becomes an attachment, alternative goes to processChildren, mixed
        // or parallel are split unless empty with attachment disposition, and related goes to
        // processRelatedChildren. text/plain and text/html fill their bodies and ms-tnef is
        // unpacked. Other multipart types are split, other text types fill the plain body, and
        // anything else becomes an attachment.
        switch (switchMap.indexOf(mediaType))
        {
            case 7:
                this.addAttachmentPart(part, true);
                break;
            case 14:
                this.processChildren(part);
                break;
            case 15:
            case 20:
                if ((part.getParts() != null) && part.getParts().size() == 0 &&
                        (part.getDisposition() != null) &&
                        "attachment".equals(part.getDisposition().getDispositionType()))
                {
                    this.addAttachmentPart(part, true);
                }
                else
                {
                    this.processMultipart(part, true);
                }
                break;
            case 16:
                this.processRelatedChildren(part);
                break;
            case 18:
                this.addHtmlPart(part, true, null);
                break;
            case 19:
                this.addInlineTextPart(part, true, null);
                break;
            case 21:
                this.processTnefPart(part);
                break;
            case 22:
                // A text/calendar entity with children is split like a multipart. Otherwise its
                // content becomes a view that keeps the part's transfer encoding unless that is
                // -1.
                if (part.getParts().size() > 0)
                {
                    this.processMultipart(part, true);
                }
                else
                {
                    AlternateView view = new AlternateView(part.ensureContent(), contentType);
                    if (part.getEncodingCode() != -1)
                    {
                        view.setTransferEncoding(part.getEncodingCode());
                    }
                    this.getAlternateViews().addItem(view);
                }
                break;
            default:
                if (StringUtil.startsWith(mediaType, "multipart/"))
                {
                    this.processMultipart(part, true);
                }
                else if (StringUtil.startsWith(mediaType, "text/"))
                {
                    this.addHtmlPart(part, true, null);
                }
                else
                {
                    this.addAttachmentPart(part, true);
                }
                break;
        }
        // If no plain body was found, a calendar view's event description is tried as the body.
        if (bodyText == null)
        {
            parseCalendarBody();
        }
    }

    private void parseCalendarBody()
    {
        // Each text/calendar view is parsed, and a VEVENT with a non-empty description sets the
        // plain body. If parsing yields nothing, the view's part goes through extractTextBody
        // instead.
        for (AlternateView view : getAlternateViews())
        {
            if (view.getContentType() != null &&
                    "text/calendar".equals(view.getContentType().getMediaType()))
            {
                view.updatePart();
                CalendarItem calendarItem = CalendarItem.parse(view.getPart().ensureContent());
                if (calendarItem != null)
                {
                    VEvent vEvent = (VEvent) calendarItem.getComponent("VEVENT");
                    if (vEvent != null && vEvent.getDescription() != null &&
                            !StringUtil.isNullOrEmpty(vEvent.getDescription().getValue()))
                    {
                        this.bodyText = vEvent.getDescription().getValue();
                    }
                    continue;
                }
                extractTextBody(view.getPart(), false, null);
            }
        }
    }

    private void addInlineTextPart(MimeEntityBody part,
                                   boolean removeContentIDs, AlternateView alternateView)
    {
        if (part == null)
        {
            return;
        }

        // Fills the HTML body from a text/html part only while that body is still empty, and marks
        // the message as HTML when text was found. Later HTML parts are stored as attachments.
        if (htmlBodyText == null)
        {
            htmlBodyText = this.extractTextBody(part, removeContentIDs,
                    alternateView);
            if (!StringUtil.isNullOrEmpty(htmlBodyText))
            {
                this.bodyIsHtml = true;
            }
        }
        else
        {
            this.addAttachmentPart(part, removeContentIDs);
        }
    }

    private void addHtmlPart(MimeEntityBody part, boolean removeContentIDs,
                             AlternateView alternateView)
    {
        if (part == null)
        {
            return;
        }

        // Fills the plain body from a text/plain part while that body is still empty. Calendar
        // content is extracted as a view but not taken as body text. Once a body exists, further
        // parts become attachments.
        if (bodyText == null)
        {
            if (CalendarItem.isCalendar(part.ensureContent()))
            {
                this.extractTextBody(part, removeContentIDs, alternateView);
            }
            else
            {
                bodyText = this.extractTextBody(part, removeContentIDs, alternateView);
            }
        }
        else
        {
            this.addAttachmentPart(part, removeContentIDs);
        }
    }

    private void processTnefPart(MimeEntityBody part)
    {
        if (part == null)
        {
            throw new ArgumentNullException("part");
        }

        part.rewind();
        // Non-TNEF content, or TNEF while preservation is on, is stored as an attachment.
        if (!TnefDocument.isTnef(part) || this.isTnefPreserved())
        {
            this.addAttachmentPart(part, true);
        }
        else
        {
            BinaryReader reader = new BinaryReader(part.ensureContent());
            try
            {
                // The whole content is read into one array, so its length must fit in an int.
                byte[] bytes = new byte[(int) reader.getBaseStream().getLength()];
                reader.read(bytes, 0, bytes.length);
                TnefDocument document = new TnefDocument(new MemoryStream(bytes));
                this.importTnefAttachment(document);
                // Marking the document dirty makes recomposeTnef leave it out of the attachments
                // and lets buildMimeParts write it as the body.
                document.isDirty = true;
                this.tnefAttachment = document;
            }
            finally
            {
                if (reader != null)
                {
                    reader.dispose();
                }
            }
        }
    }

    private void registerBoundary(MimeHeaderEncoder part)
    {
        // Records each distinct boundary once, in the order the parts are visited.
        if (part.getContentType() != null &&
                !StringUtil.isNullOrEmpty(part.getContentType().getBoundary()) &&
                !this.boundaries.containsItem(part.getContentType().getBoundary()))
        {
            this.boundaries.addItem(part.getContentType().getBoundary());
        }
    }

    private void processAlternativeList(List<MimeHeaderEncoder> list)
    {
        // Used for multipart/report. The first part must itself be multipart; its children are
        // handled one by one, then the remaining siblings from index 1.
        if (list == null || list.size() == 0)
        {
            return;
        }

        MimeHeaderEncoder firstPart = list.get_Item(0);
        if (firstPart == null || Operators.as(firstPart, MultipartEntity.class) == null)
        {
            return;
        }

        this.registerBoundary(Operators.as(firstPart, MultipartEntity.class));
        List<MimeHeaderEncoder> innerParts = ((MultipartEntity) firstPart).getParts();
        if ((innerParts == null) || (innerParts.size() < 1))
        {
            return;
        }

        for (MimeHeaderEncoder innerPart : innerParts)
        {
            processAlternativePart(innerPart);
        }
        for (int i = 1; i < list.size(); i++)
        {
            processAlternativePart(list.get_Item(i));
        }
    }

    private void processAlternativePart(MimeHeaderEncoder part)
    {
        // A part without a Content-Type is treated as text/plain. Text parts go to the body paths,
        // multipart parts recurse into their children, and anything else becomes an attachment.
        ContentType ct = part.getContentType();
        if (ct == null)
        {
            ct = new ContentType("text/plain");
            part.setContentType(ct);
        }
        String mediaType = StringUtil.toLower(ct.getMediaType());
        switch (switchMap.indexOf(mediaType))
        {
            case 18:
                this.addHtmlPart(Operators.as(part, MimeEntityBody.class), false, null);
                break;
            case 19:
                this.addInlineTextPart(Operators.as(part, MimeEntityBody.class), false, null);
                break;
            default:
                if (Operators.is(part, MultipartEntity.class))
                {
                    List<MimeHeaderEncoder> parts = ((MultipartEntity) part).getParts();
                    for (MimeHeaderEncoder itemPart : parts)
                    {
                        processAlternativePart(itemPart);
                    }
                }
                else
                {
                    this.addAttachmentPart((MimeEntityBody) Operators.as(part, MimeEntityBody.class), false);
                }
                break;
        }
    }

    private void processMultipart(MimeHeaderEncoder part, boolean isAttachment)
    {
        if (part == null || Operators.as(part, MultipartEntity.class) == null)
        {
            return;
        }
        registerBoundary(Operators.as(part, MultipartEntity.class));
        List<MimeHeaderEncoder> parts = ((MultipartEntity) part).getParts();
        if ((parts == null) || (parts.size() < 1))
        {
            return;
        }

        // Special case: exactly two parts, the first without a Content-Type and the second
        // message/rfc822. The first is then treated as text/plain with transfer encoding code 3
        // and used as the body; the loop below handles the embedded message.
        if ((parts.size() == 2) && (parts.get_Item(0).getContentType() == null) &&
                (parts.get_Item(1).getContentType() != null) &&
                "message/rfc822".equals(parts.get_Item(1).getContentType().getMediaType()))
        {
            parts.get_Item(0).setContentType(new ContentType("text/plain"));

            MimeEntityBody mimeEntityBody = Operators.as(parts.get_Item(0), MimeEntityBody.class);

            if (mimeEntityBody != null)
            {
                mimeEntityBody.setEncodingCode(3);
            }

            this.addHtmlPart(Operators.as(parts.get_Item(0), MimeEntityBody.class), false, null);
        }
        else
        {
            ContentType contentType = parts.get_Item(0).getContentType();
            if (contentType == null)
            {
                contentType = new ContentType("application/octet-stream");
                parts.get_Item(0).setContentType(contentType);
            }

            String mediaType = StringUtil.toLower(contentType.getMediaType());
            switch (switchMap.indexOf(mediaType))
            {
                case 8:
                case 15:
                    this.processMultipart(parts.get_Item(0), false);
                    break;
                case 14:
                    this.processChildren(parts.get_Item(0));
                    break;
                case 16:
                    this.processRelatedChildren(parts.get_Item(0));
                    break;
                case 18:
                    this.addHtmlPart(Operators.as(parts.get_Item(0), MimeEntityBody.class), false, null);
                    break;
                case 19:
                    this.addInlineTextPart(Operators.as(parts.get_Item(0), MimeEntityBody.class), false, null);
                    break;
                case 23:
                    processAlternativeList(parts);
                    // Returns because processAlternativeList has already handled the remaining
                    // siblings.
                    return;
                case 24:
                    {
                        List<MimeHeaderEncoder> list = ((MultipartEntity) parts.get_Item(0)).getParts();
                        if ((list != null) && (list.size() >= 1))
                        {
                            for (MimeHeaderEncoder item : list)
                            {
                                MimeEntityBody mimePart = (MimeEntityBody) item;
                                if ("application/applefile".equals(
                                        mimePart.getContentType().getMediaType()))
                                {
                                    continue;
                                }
                                addAttachmentPart(mimePart, false);
                            }
                        }
                        break;
                    }
                default:
                    if (StringUtil.startsWith(mediaType, "text/"))
                    {
                        this.addHtmlPart(Operators.as(parts.get_Item(0), MimeEntityBody.class), false, null);
                    }
                    else
                    {
                        this.addAttachmentPart((MimeEntityBody) Operators.as(parts.get_Item(0), MimeEntityBody.class),
                                isAttachment);
                    }
                    break;
            }
        }

        // Parts after the first are extras. Nested alternatives recurse, and mixed, related,
        // parallel or appledouble groups give their children as attachments. text/plain becomes an
        // attachment when marked as one or named, text/html goes to the HTML path, and other parts
        // become linked resources or attachments.
        for (int i = 1; i < parts.size(); i++)
        {
            ContentType ct = parts.get_Item(i).getContentType();
            if (ct == null)
            {
                ct = new ContentType("application/octet-stream");
                parts.get_Item(i).setContentType(ct);
            }
            String mediaType = StringUtil.toLower(ct.getMediaType());
            switch (switchMap.indexOf(mediaType))
            {
                case 14:
                    this.processChildren((MultipartEntity) parts.get_Item(i));
                    break;
                case 15:
                case 16:
                case 20:
                case 24:
                    {
                        List<MimeHeaderEncoder> list = ((MultipartEntity) parts.get_Item(i)).getParts();
                        if ((list != null) && (list.size() >= 1))
                        {
                            for (MimeHeaderEncoder item : list)
                            {
                                MimeEntityBody mimePart = (MimeEntityBody) item;
                                // In an inline group, text/plain children get an inline
                                // disposition before they are stored.
                                if (parts.get_Item(i).getHeaders().contains("Content-Disposition") &&
                                        "inline".equals(parts.get_Item(i).getHeaders().get("Content-Disposition")) &&
                                        "text/plain".equals(mimePart.getContentType().getMediaType()))
                                {
                                    mimePart.setDisposition(new ContentDisposition("inline"));
                                }
                                this.addAttachmentPart(mimePart, false);
                            }
                        }
                        break;
                    }
                case 18:
                    if ((parts.get_Item(i).getHeaders().contains("Content-Disposition") &&
                            "attachment".equals(parts.get_Item(i).getHeaders()
                            .get_Item("Content-Disposition"))) ||
                            !StringUtil.isNullOrEmpty(parts.get_Item(i).getContentType().getName()))
                    {
                        this.getAttachments().addItem(new Attachment(Operators.as(parts.get_Item(i),
                                MimeEntityBody.class)));
                    }
                    else
                    {
                        this.addHtmlPart(Operators.as(parts.get_Item(i), MimeEntityBody.class), false, null);
                    }
                    break;
                case 19:
                    this.addInlineTextPart(Operators.as(parts.get_Item(i), MimeEntityBody.class), false, null);
                    break;
                default:
                    {
                        MimeEntityBody fileBody = Operators.as(parts.get_Item(i), MimeEntityBody.class);
                        if (fileBody != null)
                        {
                            // The part becomes a linked resource when isInlineReferenced is true,
                            // and an attachment otherwise.
                            boolean inlineReferenced = isInlineReferenced(fileBody);

                            if (inlineReferenced ||
                                    ((fileBody.getContentId() != null) &&
                                    (fileBody.getDisposition() != null) &&
                                    fileBody.getDisposition().getInline() && inlineReferenced))
                            {
                                getLinkedResources().addItem(new LinkedResource(fileBody));
                            }
                            else
                            {
                                addAttachmentPart((MimeEntityBody) Operators.as(parts.get_Item(i),
                                        MimeEntityBody.class), false);
                            }
                        }
                        break;
                    }
            }
        }
    }

    private void processRelatedPart(MimeHeaderEncoder part, AlternateView alternateView)
    {
        if (part == null || Operators.as(part, MultipartEntity.class) == null)
        {
            return;
        }

        this.registerBoundary(Operators.as(part, MultipartEntity.class));
        List<MimeHeaderEncoder> parts = ((MultipartEntity) part).getParts();
        if ((parts == null) || (parts.size() < 1))
        {
            return;
        }

        // Fills the given view from a related group. Text parts fill the view through the body
        // paths and nested alternative or mixed groups recurse. Other parts attach to the view as
        // linked resources once the view has content, or to the message before that.
        for (MimeHeaderEncoder item : parts)
        {
            MimeEntityBody mimePart = (MimeEntityBody) item;
            ContentType contentType = mimePart.getContentType();
            if (contentType == null)
            {
                contentType = new ContentType("application/octet-stream");
                mimePart.setContentType(contentType);
            }

            switch (switchMap.indexOf(StringUtil.toLower(contentType.getMediaType())))
            {
                case 14:
                    this.processChildren(mimePart);
                    break;
                case 15:
                    this.processMultipart(mimePart, false);
                    break;
                case 18:
                    this.addHtmlPart(mimePart, false, alternateView);
                    break;
                case 19:
                    this.addInlineTextPart(mimePart, false, alternateView);
                    break;
                default:
                    if (StringUtil.equalsWithComparison(contentType.getMediaType(), "application/octet-stream",
                            (short) 5) &&
                            StringUtil.startsWithComparison(contentType.getName(), ".pdf", (short) 5))
                    {
                        this.addAttachmentPart(mimePart, false);
                    }
                    else if (alternateView.getContentStream() != null &&
                            alternateView.getContentStream().getLength() > 0L)
                    {
                        alternateView.getLinkedResources().addItem(new LinkedResource(mimePart));
                    }
                    else
                    {
                        this.getLinkedResources().addItem(new LinkedResource(mimePart));
                    }
                    break;
            }
        }
    }

    private void removeEmptyTextView()
    {
        // Removes at most one view, the first whose media type compares equal to the literal in
        // the loop. setBody and setHtmlBody call this before storing their own view.
        AlternateView emptyTextView = null;

        for (AlternateView view : this.getAlternateViews())
        {
            if ((view != null) && StringUtil.compare(view.getContentType().getMediaType(), "", (short) 5) == 0)
            {
                emptyTextView = view;
                break;
            }
        }

        if (emptyTextView != null)
        {
            this.getAlternateViews().removeItem(emptyTextView);
        }
    }

    private void processRelatedChildren(MimeHeaderEncoder part)
    {
        if (part == null || Operators.as(part, MultipartEntity.class) == null)
        {
            return;
        }

        this.registerBoundary(Operators.as(part, MultipartEntity.class));
        List<MimeHeaderEncoder> parts = ((MultipartEntity) part).getParts();
        if ((parts == null) || (parts.size() < 1))
        {
            return;
        }

        for (MimeHeaderEncoder item : parts)
        {
            // Handles the children of a top-level related entity. Nested alternative or related
            // groups recurse, and text/html fills the HTML body.
            MimeEntityBody mimePart = (MimeEntityBody) item;
            ContentType contentType = mimePart.getContentType();
            if (contentType == null)
            {
                contentType = new ContentType("application/octet-stream");
                mimePart.setContentType(contentType);
            }

            ContentDisposition disposition = Operators.as(mimePart.getHeaders().getFirstValue("Content-Disposition"),
                    ContentDisposition.class);
            String mediaType = StringUtil.toLower(contentType.getMediaType());

            switch (switchMap.indexOf(mediaType))
            {
                case 14:
                    this.processChildren(mimePart);
                    break;
                case 16:
                    this.processRelatedChildren(mimePart);
                    break;
                case 18:
                    // A text/plain part whose disposition file name is receipt_signature is an
                    // attachment, as is one whose name passes the check below. Other text/plain
                    // parts fill the plain body.
                    if ((disposition != null) && (disposition.getFileName() != null) &&
                            StringUtil.areEqual(disposition.getFileName(), "receipt_signature"))
                    {
                        this.addAttachmentPart(mimePart, false);
                    }
                    else if (!StringUtil.isNullOrEmpty(contentType.getName()) &&
                            StringUtil.endsWith(contentType.getName(), ""))
                    {
                        this.addAttachmentPart(mimePart, false);
                    }
                    else
                    {
                        this.addHtmlPart(mimePart, false, null);
                    }
                    break;
                case 19:
                    this.addInlineTextPart(mimePart, false, null);
                    break;
                default:
                    if (this.isInlineReferenced(mimePart))
                    {
                        this.getLinkedResources().addItem(new LinkedResource(mimePart));
                    }
                    else if (((disposition == null) && StringUtil.startsWith(mediaType, "application/")) ||
                            ((disposition == null) && StringUtil.startsWith(mediaType, "image/")) ||
                            StringUtil.areEqual(mediaType, "application/pdf") ||
                            ((disposition != null) && !StringUtil.isNullOrEmpty(disposition.getFileName()) &&
                            StringUtil.startsWithComparison(disposition.getFileName(), ".pdf", (short) 5)) ||
                            ((disposition != null) &&
                            StringUtil.equalsWithComparison(disposition.getDispositionType(), "attachment", (short) 5)))
                    {
                        this.addAttachmentPart(mimePart, false);
                    }
                    else
                    {
                        this.getLinkedResources().addItem(new LinkedResource(mimePart));
                    }
                    break;
            }
        }
    }

    private boolean isInlineReferenced(MimeEntityBody part)
    {
        // Without HTML, nothing can be referenced.
        if (StringUtil.isNullOrEmpty(this.htmlBodyText))
        {
            return false;
        }

        // A part without a content id counts as referenced when some src or href value occurs
        // inside its Content-Location; with neither, it does not.
        if (StringUtil.isNullOrEmpty(part.getContentId()))
        {
            if (!StringUtil.isNullOrEmpty(part.getContentLocation()))
            {
                for (Match match : Regex.matchAll(this.htmlBodyText, "(src=|href=)\".+?\"", 0))
                {
                    if (StringUtil.isNullOrEmpty(match.getValue()))
                    {
                        continue;
                    }

                    String reference = StringUtil.trimChars(StringUtil.substring(match.getValue(), 5,
                            match.getValue().length() - 6), new char[] {});
                    if (StringUtil.indexOf(part.getContentLocation(), reference) != -1)
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        // With a content id, the HTML is searched for the reference text formatted from the
        // trimmed id.
        return StringUtil.contains(this.htmlBodyText,
                StringUtil.format("",
                        new Object[] {StringUtil.trimCharsEnd(StringUtil.trimChars(part.getContentId(),
                                new char[] {}),
                                new char[] {})}));
    }

    private String generateAttachmentName(MimeEntityBody part)
    {
        if (part == null)
        {
            throw new ArgumentNullException("part");
        }

        ContentType contentType = part.getContentType();
        // The base name is formatted from the attachment count plus one, so a part arriving when
        // two attachments exist uses 3.
        String name = StringUtil.format("",
                new Object[] {Operators.box(this.attachments.size() + 1)});
        if (contentType.getMediaType() != null)
        {
            String attachmentName;

            // Extensions by media type: text/plain gets .txt, application/octet-stream .bin, and
            // gif, png and jpeg get .gif, .png and .jpg. delivery-status gets the fixed name
            // details.txt. Unlisted types return null and leave the attachment unnamed.
            switch (switchMap.indexOf(StringUtil.toLower(contentType.getMediaType())))
            {
                case 18:
                    attachmentName = StringUtil.concat(new String[] {name, ".txt"});
                    break;
                case 22:
                    attachmentName = StringUtil.concatPair(name, "");
                    break;
                case 25:
                    attachmentName = StringUtil.concat(new String[] {name, ".bin"});
                    break;
                case 26:
                    attachmentName = StringUtil.concat(new String[] {name, ".gif"});
                    break;
                case 27:
                    attachmentName = StringUtil.concat(new String[] {name, ".png"});
                    break;
                case 28:
                    attachmentName = StringUtil.concat(new String[] {name, ".jpg"});
                    break;
                case 29:
                    attachmentName = "details.txt";
                    break;
                default:
                    return null;
            }
            return attachmentName;
        }

        return null;
    }

    private void addAttachmentPart(MimeEntityBody part, boolean removeContentIDs)
    {
        if (part == null)
        {
            return;
        }

        // Boundaries are recorded here too, since attachment parts can be multipart.
        this.registerBoundary(part);

        Attachment attachment;
        // With removeContentIDs, the attachment is built from the content stream and a copy of the
        // Content-Type, and the disposition parameters are copied over. Otherwise it wraps the
        // part itself.
        if (removeContentIDs)
        {
            attachment = new Attachment(part.ensureContent(),
                    part.getContentType().copy());
            if (part.getDisposition() != null)
            {
                attachment.dispositionHeader.setParameters(part.getDisposition().getParameters());
            }
        }
        else
        {
            attachment = new Attachment(part);
        }

        // A name missing from the Content-Type is taken from the disposition file name, and the
        // part's content id header is copied onto the new attachment.
        if (removeContentIDs)
        {
            String contentId = part.getHeaders().get_Item(HeaderNameTable.headerNameAt(7));
            if (StringUtil.isNullOrEmpty(attachment.getName()))
            {
                ContentDisposition disposition = part.getDisposition();
                if (disposition != null && !StringUtil.isNullOrEmpty(disposition.getFileName()))
                {
                    attachment.setName(disposition.getFileName());
                }
            }

            if (!StringUtil.isNullOrEmpty(contentId))
            {
                attachment.getPart().getHeaders().set_Item(HeaderNameTable.headerNameAt(7), contentId);
            }
        }

        // Still nameless and not inline with a content id: an embedded message takes its name from
        // its own Subject, read from a parsed copy of its headers. Other parts use the filename*
        // value or a generated name.
        if (StringUtil.isNullOrEmpty(attachment.getName()) && !isInlineDisposition(part))
        {
            if ((part.getContentType() != null) && "message/rfc822".equals(
                    part.getContentType().getMediaType()))
            {
                if ((part.ensureContent() != null) &&
                        (part.ensureContent().getLength() > 0L))
                {
                    part.rewind();

                    EncodedHeaderValue subjectValue = null;
                    try
                    {
                        HeaderCollection headers = new MimeMessageParser(part.ensureContent()).readHeaders();

                        // Rewinds so the attachment later reads the message from its start.
                        part.rewind();

                        subjectValue = Operators.as(headers.getFirstValue(HeaderNameTable.headerNameAt(30)),
                                EncodedHeaderValue.class);
                    }
                    catch (RuntimeException ex)
                    {
                    }

                    // A parse failure leaves subjectValue null, so the attachment stays nameless
                    // instead of failing the load.
                    if ((subjectValue != null) && !StringUtil.isNullOrEmpty(subjectValue.getText()))
                    {
                        attachment.setMessageName(subjectValue.getText());
                    }
                }
            }
            else
            {
                String generatedFilename = this.getAttachmentNameFromDisposition(part
                        .getDisposition());
                if (generatedFilename == null)
                {
                    generatedFilename = this.generateAttachmentName(part);
                }
                attachment.setName(generatedFilename);
            }
        }

        // Non-empty TNEF content is unpacked into the message and kept as tnefAttachment instead
        // of being added as an attachment, unless TNEF preservation is on.
        if (TnefDocument.isTnef(part) && !this.isTnefPreserved() && (part
                .ensureContent() != null) && (part.ensureContent().getLength() > 0L))
        {
            TnefDocument document = new TnefDocument(attachment);
            this.importTnefAttachment(document);
            this.tnefAttachment = document;
        }
        else
        {
            this.getAttachments().addItem(attachment);
        }
    }

    private boolean isInlineDisposition(MimeEntityBody part)
    {
        // Inline counts only together with a content id; an inline part without one is named like
        // any attachment.
        ContentDisposition disposition = part.getDisposition();
        if ((disposition != null) &&
                StringUtil.areEqual("inline", disposition.getDispositionType()))
        {
            return !StringUtil.isNullOrEmpty(part.getContentId());
        }

        return false;
    }

    private String getAttachmentNameFromDisposition(ContentDisposition disposition)
    {
        String attachmentName = null;
        // Decodes a filename* value: the text before the first apostrophe names the charset, and
        // the last segment is percent-decoded. For example, utf-8''na%C3%AFve.txt gives naïve.txt.
        // An unknown charset falls back to the message text encoding; without filename* the result
        // is null.
        if ((disposition != null) && disposition.getParameters().containsKey("filename*"))
        {
            String[] parts = StringUtil.split(disposition.getParameters().get_Item("filename*"), '\'');

            MessageEncoder encoding;

            try
            {
                encoding = Encodings.getByName(parts[0]);
            }
            catch (RuntimeException ex)
            {
                encoding = this.getTextEncoding();
            }
            attachmentName = PercentEncoding.decode(parts[parts.length - 1], encoding);
        }

        return attachmentName;
    }

    private void importTnefAttachment(TnefDocument tnefAttachment)
    {
        if (tnefAttachment == null)
        {
            throw new ArgumentNullException("tnefAttachment");
        }

        String messageClass = tnefAttachment.getMessageClass();
        MapiMessage message = tnefAttachment.toMapiMessage();
        // Meeting requests and appointments are converted to a full message, written as EML and
        // imported again into this object, which replaces its parts. The original headers are then
        // restored and the attachments replaced with the ones extracted from TNEF.
        if ("IPM.Schedule.Meeting.Request".equals(messageClass) ||
                "IPM.Appointment".equals(messageClass))
        {
            MailMessage converted = MessageFormatterRegistry.getInstance().getFormatter(message.getMessageClass()).
                                    convertMessage(message);
            // Captured before importStream, because importStream replaces the header model.
            HeaderCollection mainHeaders = this.getHeaders();
            MemoryStream stream = new MemoryStream();
            try
            {
                converted.writeDefault(stream);
                this.importStream(stream);
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }

            this.internalMessage.setHeaders(mainHeaders);
            this.getAttachments().clear();
            tnefAttachment.extractAttachments(this.getAttachments(), false);
        }
        else if ("IPM.Note.SMIME.MultipartSigned".equals(messageClass))
        {
            // S/MIME signed TNEF is imported again the same way, but the new Content-Type is
            // written into the original headers so the signed structure stays described.
            MailMessage converted = MessageFormatterRegistry.getInstance().getFormatter(message.getMessageClass()).
                                    convertMessage(message);
            HeaderCollection mainHeaders = this.getHeaders();
            MemoryStream stream = new MemoryStream();
            try
            {
                converted.writeDefault(stream);
                this.importStream(stream);
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }

            ContentType ct = Operators.as(this.internalMessage.getHeaders()
                                          .getFirstValue(HeaderNameTable.headerNameAt(8)),
                                          ContentType.class);
            mainHeaders.setRawList(HeaderNameTable.headerNameAt(8), ct);

            this.internalMessage.setHeaders(mainHeaders);
        }
        else
        {
            // Any other class: attachments are extracted and an RTF view is added when the body
            // type is 2. The body bytes are decoded with the TNEF code page, or with the default
            // encoding if there is none or it is unknown.
            byte[] rtfBody = tnefAttachment.getRtfBody();

            tnefAttachment.extractAttachments(this.getAttachments(), this.preserveEmbeddedMessageFormat);

            if ((rtfBody != null) && (message.getBodyType() == 2))
            {
                AlternateView alternateView = new AlternateView(new MemoryStream(rtfBody),
                        "");
                this.getAlternateViews().addItem(alternateView);
            }

            int[] codePageHolder =
            {
                0
            };
            byte[] bytes = tnefAttachment.getBodyBytes(codePageHolder);
            int codePage = codePageHolder[0];

            MessageEncoder encoding = MessageEncoder.defaultEncoding();
            if (codePage != 0)
            {
                try
                {
                    encoding = Encodings.getByCodePage(codePage);
                }
                catch (RuntimeException ex)
                {
                    encoding = MessageEncoder.defaultEncoding();
                }
            }

            // Without body bytes, text decoded from the RTF data is used instead.
            if ((bytes == null) && (rtfBody != null))
            {
                bytes = encoding.encode(StringEncodingHelper.decodeStream(new MemoryStream(rtfBody),
                        encoding));
            }

            if (bytes != null)
            {
                htmlBodyText = encoding.decode(bytes);
                if (!StringUtil.isNullOrEmpty(htmlBodyText))
                {
                    List<LinkedResource> resources = new List<LinkedResource>();
                    // Works on an array copy because matched attachments are removed from the
                    // collection inside the loop.
                    if (this.getAttachments().size() > 0)
                    {
                        Attachment[] attachmentArray = new Attachment[this.getAttachments().size()];
                        this.getAttachments().copyToTArray(attachmentArray, 0);
                        for (Attachment attachment : attachmentArray)
                        {
                            boolean found = false;
                            String nameReference = StringUtil.format("",
                                    new Object[] {attachment.getName()});
                            String idReference = StringUtil.format("", new Object[] {attachment.getContentId()});
                            // An attachment referenced by content id, or by name, moves into a
                            // linked resource of the HTML view. A name reference is first
                            // rewritten into a content id reference.
                            if (idReference.length() > 0 && htmlBodyText.contains(idReference))
                            {
                                found = true;
                            }
                            else if (nameReference.length() > 0 && StringUtil.contains(htmlBodyText, nameReference))
                            {
                                found = true;
                                htmlBodyText = htmlBodyText.replace(nameReference,
                                        StringUtil.format("", new Object[] {attachment.getContentId()}));
                            }
                            if (found)
                            {
                                LinkedResource resource = new LinkedResource(new MemoryStream(
                                        ((MemoryStream) attachment.getPart().ensureContent())
                                        .toArray()));
                                resource.setContentId(attachment.getContentId());
                                resource.setContentType(attachment.getContentType());
                                resource.metadata = attachment.metadata;
                                resources.addItem(resource);

                                this.getAttachments().removeItem(attachment);
                            }
                            if (StringUtil.contains(htmlBodyText, "src=\"objattph://\">") &&
                                    attachment.getName().startsWith("Untitled Attachment"))
                            {
                                htmlBodyText = ContentHelper.replaceFirst(htmlBodyText, "objattph://",
                                        "" + attachment.getContentId());

                                byte[] imageBytes = ((MemoryStream) attachment
                                        .getPart().ensureContent()).toArray();
                                if (ContentHelper.getImageTypeCode(imageBytes) != -1)
                                {
                                    LinkedResource resource = new LinkedResource(new MemoryStream(
                                            imageBytes));
                                    resource.setContentId(attachment.getContentId());
                                    resource.setContentType(attachment.getContentType());
                                    resource.metadata = attachment.metadata;
                                    resources.addItem(resource);

                                    this.getAttachments().removeItem(attachment);
                                }
                            }
                        }
                    }

                    // The HTML view declares the encoding's body name as its charset and carries
                    // all collected resources.
                    ContentType contentType = new ContentType(
                            StringUtil.format("text/html; charset={0}",
                                    new Object[] {encoding.getBodyName()}));

                    AlternateView htmlView = AlternateView.createAlternateViewFromString(htmlBodyText,
                            contentType);
                    for (LinkedResource resource : resources)
                    {
                        htmlView.getLinkedResources().addItem(resource);
                    }
                    this.getAlternateViews().addItem(htmlView);
                }
            }
        }
    }

    private String replaceLinkedRef(String str, LinkedResource resource,
                                    String refName)
    {
        // file: links: every occurrence of the reference is replaced with a reference to the
        // resource's content id. Relative links: unless the HTML already holds a content id
        // reference to it, the reference text itself becomes the content id and its occurrences
        // are rewritten.
        if (resource.getContentLinkInternal() != null)
        {
            if (resource.getContentLinkInternal().isAbsoluteUri())
            {
                if (StringUtil.startsWith(resource.getContentLinkInternal().getAbsoluteUri(), "file:") &&
                        !StringUtil.isNullOrEmpty(str))
                {
                    str = StringUtil.replace(str, refName,
                            StringUtil.concat(new String[] {"", resource.getContentId()}));
                }
            }
            else if (!StringUtil.isNullOrEmpty(str) && !StringUtil.contains(str,
                    StringUtil.concat(new String[] {"", refName})))
            {
                resource.setContentId(refName);
                str = StringUtil.replace(str, refName,
                        StringUtil.concat(new String[] {"", resource.getContentId()}));
            }
        }
        return str;
    }

    private void collectBoundary(MimeEntityBody part, List<String> boundaries)
    {
        // Adds a new part's boundary at the front of the list, so the returned list runs from the
        // last part created to the first.
        if ((part == null) || (part.getContentType() == null) ||
                (part.getContentType().getBoundary() == null))
        {
            return;
        }

        if (!boundaries.containsItem(part.getContentType().getBoundary()))
        {
            boundaries.insertItem(0, part.getContentType().getBoundary());
        }
    }

    private boolean hasContentType(String contentType)
    {
        // True when the top-level media type contains the given text; a missing Content-Type gives
        // false.
        ContentType ct = (ContentType) this.internalMessage.getHeaders().getFirstValue("Content-Type");

        return (ct != null) && (ct.getMediaType() != null) &&
               (StringUtil.indexOfComparison(ct.getMediaType(), contentType, (short) 5) >= 0);
    }

    private String getTypeParameter()
    {
        // Returns the type parameter of the top-level Content-Type, such as multipart/alternative,
        // or null.
        ContentType ct = (ContentType) this.internalMessage.getHeaders().getFirstValue("Content-Type");
        if (ct != null && ct.getParameters().containsKey("type"))
        {
            return ct.getParameters().get_Item("type");
        }
        return null;
    }

    private List<String> buildMimeParts()
    {
        // Rebuilds the MIME body from the collections and stores it in the header model. The
        // layout depends on which collections are non-empty and on the top-level Content-Type; new
        // boundaries are collected into the returned list.
        List<String> boundaries = new List<String>();
        // A message marked as a single attachment but holding no attachments drops its
        // Content-Disposition and Content-Type, so a fresh layout can be written.
        if (getAttachments().size() == 0 &&
                this.getHeaders().contains("Content-Disposition") &&
                "attachment".equals(new ContentDisposition(this.getHeaders()
                                                           .get_Item("Content-Disposition"))
                        .getDispositionType()))
        {
            this.getHeaders().remove("Content-Disposition");
            this.getHeaders().remove("Content-Type");
        }

        // Preserving boundaries seeds MultipartEntity with the recorded list so new multipart
        // parts reuse them; otherwise its cache is reset.
        if (this.preserveBoundaries)
        {
            MultipartEntity.setBoundaryCache(new ListQueue<String>(this.boundaries));
        }
        else
        {
            MultipartEntity.reset();
        }

        // The body view from the previous build is disposed so each build starts clean.
        if (this.textView != null)
        {
            this.textView.dispose();
            this.textView = null;
        }

        ContentType ctype = (ContentType) this.internalMessage.getHeaders().getFirstValue("Content-Type");

        // Preserved TNEF: a message whose Content-Type is application/ms-tnef and whose only
        // attachment is winmail.dat writes that attachment's part as the whole body.
        if (this.isTnefPreserved() && (ctype != null) &&
                "application/ms-tnef".equals(ctype.getMediaType()) &&
                (this.getAttachments().size() == 1) &&
                "winmail.dat".equals(this.getAttachments().get_Item(0).getName()))
        {
            this.internalMessage.setBody(this.getAttachments().get_Item(0).getPart());
            return boundaries;
        }

        // No views and no attachments: the body view comes from a dirty TNEF document, or from the
        // plain body when the message is not HTML, or from the HTML body.
        if ((this.getAlternateViews().size() == 0) &&
                (this.getAttachments().size() == 0))
        {
            if (!this.isTnefPreserved() && (this.getTnefAttachment() != null) &&
                    this.getTnefAttachment().isDirty)
            {
                AlternateView alternateView = new AlternateView();
                MemoryStream stream = new MemoryStream();
                this.getTnefAttachment().writeTo(stream);
                alternateView.setContentBytes(stream.toArray());
                this.textView = alternateView;
            }
            else if ((this.bodyText != null) && !this.isBodyHtml())
            {
                this.textView = AlternateView.createFromBody(this.bodyText,
                        this.bodyEncoding, "text/plain");
            }
            else if (this.htmlBodyText != null)
            {
                this.textView = AlternateView.createFromBody(this.htmlBodyText,
                        this.bodyEncoding, "text/html");
            }

            // Message-level linked resources are grouped in a kind-0 multipart when there is no
            // body view, or in a kind-3 multipart after the body view.
            if (this.linkedResources.size() > 0)
            {
                if (this.textView == null)
                {
                    MultipartEntity msgPart = new MultipartEntity(0);
                    this.collectBoundary(msgPart, boundaries);

                    for (LinkedResource resource : this.linkedResources)
                    {
                        if (resource != null)
                        {
                            resource.updatePart();
                            msgPart.getParts().addItem(resource.getPart());
                        }
                    }
                    this.internalMessage.setBody(msgPart);
                }
                else
                {
                    MultipartEntity msgPart = new MultipartEntity(3);
                    this.collectBoundary(msgPart, boundaries);
                    msgPart.getParts().addItem(this.textView.getPart());
                    for (LinkedResource resource : this.linkedResources)
                    {
                        resource.updatePart();
                        msgPart.getParts().addItem(resource.getPart());
                    }
                    this.internalMessage.setBody(msgPart);
                }
            }
            else if (this.textView != null)
            {
                this.internalMessage.setBody(this.textView.getPart());
            }
            else
            {
                // With nothing at all to write, only a text/plain Content-Type is set.
                this.internalMessage.getHeaders().setRawList(HeaderNameTable.headerNameAt(8),
                        new ContentType("text/plain"));
            }
        }
        else if ((this.getAlternateViews().size() == 0) && (this.getAttachments().size() > 0))
        {
            // Attachments only: a message whose Content-Type is a pkcs7-mime type with an
            // attachment disposition writes its first pkcs7-mime attachment as the whole body.
            String disposition = this.internalMessage.getHeaders().get_Item("Content-Disposition");
            if (ctype != null && disposition != null &&
                    (StringUtil.indexOfComparison(ctype.getMediaType(), "application/x-pkcs7-mime", (short) 4) != -1 ||
                    StringUtil.indexOfComparison(ctype.getMediaType(), "application/pkcs7-mime", (short) 4) != -1) &&
                    StringUtil.indexOfComparison(disposition, "attachment", (short) 4) != -1)
            {
                // An S/MIME message is written as its single pkcs7 attachment
                for (Attachment attachment : this.getAttachments())
                {
                    if (attachment != null &&
                            ("application/x-pkcs7-mime".equals(attachment.getContentType().getMediaType()) ||
                            "application/pkcs7-mime".equals(attachment.getContentType().getMediaType())))
                    {
                        this.internalMessage.setBody(attachment.getPart());
                        return boundaries;
                    }
                }
            }

            // Otherwise the body is a kind-0 multipart. The body view comes first, or an empty
            // text view if there is no body, wrapped with the linked resources in a kind-3
            // multipart when there are any. Every attachment follows.
            MultipartEntity mixedPart = new MultipartEntity(0);
            this.collectBoundary(mixedPart, boundaries);
            if ((this.bodyText != null) && !this.isBodyHtml())
            {
                this.textView = AlternateView.createFromBody(this.bodyText,
                        this.bodyEncoding, "text/plain");
            }
            else if (this.htmlBodyText != null)
            {
                this.textView = AlternateView.createFromBody(this.htmlBodyText,
                        this.bodyEncoding, "text/html");
            }
            else
            {
                this.textView = AlternateView.createAlternateViewFromString(StringUtil.EMPTY);
            }

            if (this.linkedResources.size() > 0)
            {
                MultipartEntity relatedPart = new MultipartEntity(3);
                relatedPart.getParts().addItem(this.textView.getPart());
                this.collectBoundary(relatedPart, boundaries);
                for (LinkedResource resource : this.linkedResources)
                {
                    resource.updatePart();
                    relatedPart.getParts().addItem(resource.getPart());
                }
                mixedPart.getParts().addItem(relatedPart);
            }
            else
            {
                mixedPart.getParts().addItem(this.textView.getPart());
            }

            for (Attachment attachment : this.getAttachments())
            {
                if (attachment != null)
                {
                    attachment.updatePart();
                    mixedPart.getParts().addItem(attachment.getPart());
                }
            }
            this.internalMessage.setBody(mixedPart);
        }
        else if ((ctype != null &&
                StringUtil.indexOfComparison(ctype.getMediaType(), "multipart/mixed", (short) 4) == 0) ||
                this.getAlternateViews().size() != 1 ||
                this.getAlternateViews().get_Item(0).getLinkedResources().size() != 0 ||
                this.getAttachments().size() != 0 || this.getLinkedResources().size() != 0 ||
                (!hasAlternateViewOfType("text/plain") && !hasAlternateViewOfType("text/html") &&
                !StringUtil.startsWith(this.getAlternateViews().get_Item(0).getContentType().getMediaType(), "text/")))
        {
            // General case, reached when the top-level type starts with multipart/mixed or there
            // is more than a single text view. For example, plain and HTML views plus one
            // attachment and no Content-Type give a kind-1 group of both views, placed with the
            // attachment in a kind-0 multipart.
            MultipartEntity mixedPart = null;
            MultipartEntity bodyPart;
            // A top-level multipart/related without a type=multipart/alternative parameter keeps
            // the related layout and drops the plain view of an HTML message. Otherwise the views
            // are grouped in a kind-1 multipart.
            if (this.hasContentType("multipart/related")
                    && !"multipart/alternative".equals(this.getTypeParameter()))
            {
                this.removeTextAlternateView();
                bodyPart = new MultipartEntity(3);
            }
            else
            {
                bodyPart = new MultipartEntity(1);
            }

            this.collectBoundary(bodyPart, boundaries);
            for (AlternateView view : this.getAlternateViews())
            {
                if (view == null)
                {
                    continue;
                }

                view.updatePart();

                // A view with its own linked resources is wrapped in a kind-3 multipart with the
                // view first, and the view's Content-Location is copied to the wrapper.
                if (view.getLinkedResources().size() > 0)
                {
                    MultipartEntity relatedPart = new MultipartEntity(3);
                    this.collectBoundary(relatedPart, boundaries);

                    // Swaps boundaries between the outer part and the nested related part
                    String boundary = bodyPart.getContentType().getBoundary();
                    bodyPart.getContentType().setBoundary(relatedPart.getContentType().getBoundary());
                    relatedPart.getContentType().setBoundary(boundary);

                    relatedPart.setContentLocation(view.getPart().getContentLocation());
                    relatedPart.getParts().addItem(view.getPart());
                    for (LinkedResource resource : view.getLinkedResources())
                    {
                        resource.updatePart();
                        relatedPart.getParts().addItem(resource.getPart());
                    }
                    bodyPart.getParts().addItem(relatedPart);
                    continue;
                }
                bodyPart.getParts().addItem(view.getPart());
            }

            // Message-level resources join the body group directly if it is already related.
            // Otherwise a kind-3 multipart wraps the body group, or its single part, followed by
            // the resources.
            if (this.linkedResources.size() > 0)
            {
                if (StringUtil.indexOfComparison(bodyPart.getContentType().getMediaType(),
                        "multipart/related", (short) 5) >= 0)
                {
                    for (LinkedResource resource : this.linkedResources)
                    {
                        resource.updatePart();
                        bodyPart.getParts().addItem(resource.getPart());
                    }
                }
                else
                {
                    MultipartEntity relatedPart = new MultipartEntity(3);
                    this.collectBoundary(relatedPart, boundaries);
                    if (bodyPart.getParts().size() == 1)
                    {
                        relatedPart.getParts().addItem(bodyPart.getParts().get_Item(0));
                    }
                    else
                    {
                        relatedPart.getParts().addItem(bodyPart);
                    }
                    for (LinkedResource resource : this.linkedResources)
                    {
                        resource.updatePart();
                        relatedPart.getParts().addItem(resource.getPart());
                    }
                    bodyPart = relatedPart;
                }
            }

            // Without attachments and without a multipart/mixed top level, the body group is
            // written directly.
            if (this.getAttachments().size() <= 0 && !this.hasContentType("multipart/mixed"))
            {
                // A single-part group with no plain body keeps the group when the message is HTML
                // with a null plain body, or has HTML text. Otherwise its only part is written
                // unwrapped.
                if ((bodyPart.getParts().size() == 1) && StringUtil.isNullOrEmpty(this.bodyText))
                {
                    if (this.bodyIsHtml && !StringUtil.areEqual(this.bodyText, StringUtil.EMPTY))
                    {
                        this.internalMessage.setBody(bodyPart);
                    }
                    else if (!StringUtil.isNullOrEmpty(this.htmlBodyText))
                    {
                        this.internalMessage.setBody(bodyPart);
                    }
                    else
                    {
                        this.internalMessage.setBody((MimeHeaderEncoder) bodyPart.getParts().get_Item(0));
                    }
                }
                else
                {
                    this.internalMessage.setBody(bodyPart);
                }
            }
            else
            {
                MimeEntityBody signaturePart = null;
                // With attachments: a disposition-notification report gets a kind-4 multipart with
                // a report Content-Type that keeps the generated boundary. A missing or
                // non-related top level gets a kind-0 multipart, and related reuses the body group
                // below.
                if (this.hasContentType("multipart/report") &&
                        "disposition-notification".equals(ctype.getParameters().get_Item("report-type")))
                {
                    mixedPart = new MultipartEntity(4);
                    String boundary = mixedPart.getContentType().getBoundary();
                    mixedPart.setContentType(new ContentType(
                            "multipart/report; report-type=disposition-notification;"));
                    mixedPart.getContentType().setBoundary(boundary);
                }
                else if ((ctype == null) ||
                        (StringUtil.indexOfComparison(ctype.getMediaType(), "multipart/related", (short) 5) == -1))
                {
                    mixedPart = new MultipartEntity(0, false);
                    this.collectBoundary(mixedPart, boundaries);
                }

                MultipartEntity signedPart = null;
                // multipart/signed with exactly one attachment: the body group (or its single
                // part) and, when that attachment is a pkcs7 signature, the signature part form
                // the signed body, which is returned early.
                if (this.hasContentType("multipart/signed"))
                {
                    signedPart = new MultipartEntity(0, false);
                    signedPart.setContentType(ctype);

                    if (this.getAttachments().size() == 1)
                    {
                        signedPart.getParts().addItem((bodyPart.getParts().size() == 1) ?
                                (MimeHeaderEncoder) bodyPart.getParts().get_Item(0) : bodyPart);
                        if (StringUtil.areEqual(this.getAttachments().get_Item(0).getContentType().getMediaType(),
                                "application/pkcs7-signature") ||
                                StringUtil.areEqual(this.getAttachments().get_Item(0).getContentType().getMediaType(),
                                        "application/x-pkcs7-signature"))
                        {
                            this.getAttachments().get_Item(0).updatePart();
                            signedPart.getParts().addItem(this.getAttachments().get_Item(0).getPart());
                        }
                        this.internalMessage.setBody(signedPart);
                        return boundaries;
                    }
                }

                if (this.hasContentType("multipart/related"))
                {
                    mixedPart = bodyPart;
                }
                else
                {
                    mixedPart.getParts().addItem((bodyPart.getParts().size() == 1) ?
                            (MimeHeaderEncoder) bodyPart.getParts().get_Item(0) : bodyPart);
                }

                // Non-signature attachments are appended, and embedded messages get transfer
                // encoding 3 unless preserveEmbeddedMessages is set. A signature attachment is
                // held back, the last one found winning, and goes at the end.
                for (Attachment attachment : this.getAttachments())
                {
                    if (attachment == null)
                    {
                        continue;
                    }

                    if (!StringUtil.areEqual(attachment.getContentType().getMediaType(),
                            "application/pkcs7-signature") &&
                            !StringUtil.areEqual(attachment.getContentType().getMediaType(),
                                    "application/x-pkcs7-signature"))
                    {
                        attachment.updatePart();
                        if ("message/rfc822".equals(attachment.getPart().getContentType().getMediaType()) &&
                                !this.preserveEmbeddedMessages)
                        {
                            attachment.getPart().setEncodingCode(3);
                        }
                        mixedPart.getParts().addItem(attachment.getPart());
                        continue;
                    }
                    signaturePart = attachment.getPart();
                }

                // A signed top level with a signature becomes a signed group of the content group
                // and the signature. Otherwise the signature, if any, is simply the last part of
                // the group.
                if (signedPart != null && signaturePart != null)
                {
                    signedPart.getParts().addItem(mixedPart);
                    signedPart.getParts().addItem(signaturePart);
                    this.internalMessage.setBody(signedPart);
                }
                else
                {
                    if (signaturePart != null)
                    {
                        mixedPart.getParts().addItem(signaturePart);
                    }
                    this.internalMessage.setBody(mixedPart);
                }
            }
        }
        else
        {
            // Exactly one text view and nothing else: that view's part is the body.
            this.internalMessage.setBody(this.getAlternateViews().get_Item(0).getPart());
        }
        return boundaries;
    }

    private void removeTextAlternateView()
    {
        // Text messages keep their plain view. For HTML messages, the first view whose media type
        // contains Text/Plain is removed.
        if (this.getBodyType() == 0)
        {
            return;
        }

        for (int i = 0; i < this.getAlternateViews().size(); i++)
        {
            ContentType contentType = this.getAlternateViews().get_Item(i).getContentType();
            if ((contentType != null) &&
                    (StringUtil.indexOfComparison(contentType.getMediaType(), "Text/Plain", (short) 5) >= 0))
            {
                this.getAlternateViews().removeAt(i);
                break;
            }
        }
    }

    byte[] getMimeBytes(Object[] boundaryHolder)
    {
        // Rebuilds the MIME tree, which replaces the stored body, then writes only the body entity
        // with a BoundaryWriter. The caller receives the bytes, and the holder receives the list
        // of new boundaries.
        boundaryHolder[0] = buildMimeParts();

        MemoryStream stream = new MemoryStream();

        try
        {
            BoundaryWriter writer = new BoundaryWriter(stream);
            internalMessage.getBody().write(writer, false);
            writer.flush();

            return stream.toArray();
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    private void setAlternateViewOfType(String contentType, AlternateView view)
    {
        // Replaces the first view with the same media type and moves its linked resources onto the
        // new view, so references from the body still find them. With no match the view is
        // appended.
        for (int i = 0; i < this.alternateViews.size(); i++)
        {
            if (StringUtil.compareCase(this.alternateViews.get_Item(i).
                    getContentType().getMediaType(), contentType, true) == 0)
            {
                if (this.alternateViews.get_Item(i).
                        getLinkedResources() != null)
                {
                    for (LinkedResource resource :
                         this.alternateViews.get_Item(i).
                         getLinkedResources())
                    {
                        view.getLinkedResources().addItem(resource);
                    }
                }
                this.alternateViews.set_Item(i, view);
                return;
            }
        }
        this.alternateViews.addItem(view);
    }

    private boolean hasAlternateViewOfType(String contentType)
    {
        // True when some view's media type compares equal to the given type through compareCase.
        for (int i = 0; i < this.alternateViews.size(); i++)
        {
            if (StringUtil.compareCase(this.alternateViews.get_Item(i).
                    getContentType().getMediaType(), contentType, true) == 0)
            {
                return true;
            }
        }
        return false;
    }

    private MailMessage buildMhtMessage(MhtSaveOptions saveOptions)
    {
        // Works on a deep clone, so saving as MHTML never changes this message.
        int mhtFormatOptions = saveOptions.getMhtFormatOptions();
        MailMessage message = this.deepClone();

        // Skipping inline images: every img src value is cut from the HTML. Linked resources whose
        // cid: reference equals it are removed without being disposed, walking backwards so the
        // indexes stay valid.
        if (saveOptions.getSkipInlineImages())
        {
            MatchCollection matches = new Regex("(?i)<img.*?src=\"(.*?)\".*?>").findAll(message.getHtmlBody());

            if (matches.getCount() > 0)
            {
                TextBuilder builder = new TextBuilder(message.getHtmlBody());
                for (Object item : matches)
                {
                    String source = ((Match) item).getGroups().get(1).getValue();

                    if (source != null && !StringUtil.areEqual(source, StringUtil.EMPTY))
                    {
                        builder.replace(source, StringUtil.EMPTY);
                        for (int i = message.getLinkedResources().size() - 1; i >= 0; i--)
                        {
                            if (StringUtil.areEqual("cid:" + message.getLinkedResources().get_Item(i).getContentId(), source))
                            {
                                message.getLinkedResources().removeAt(i, false);
                            }
                        }
                    }
                }

                message.setHtmlBody(builder.toString());
            }
        }

        if (!StringUtil.isNullOrEmpty(message.htmlBodyText))
        {
            // Inline color:windowtext declarations are stripped.
            message.htmlBodyText = StringUtil.replace(message.htmlBodyText,
                    "color:windowtext", StringUtil.EMPTY);
            // HTML without <head but with <body after position 0 is rebuilt as a head with a meta
            // charset from the text encoding, followed by everything from <body on; text before
            // <body is dropped.
            if (StringUtil.indexOfComparison(message.htmlBodyText, "<head",
                    Encodings.getDefaultComparison()) == -1)
            {
                int bodyIndex = StringUtil.indexOfComparison(message.htmlBodyText, "<body",
                        Encodings.getDefaultComparison());
                if (bodyIndex > 0)
                {
                    TextBuilder builder = new TextBuilder(1024);
                    builder.appendFormat("<html><head><meta charset=\"{0}\"></head>",
                            new Object[] {message.textEncoding.getWebName()});
                    builder.append(StringUtil.substring(message.htmlBodyText, bodyIndex,
                            message.htmlBodyText.length() - bodyIndex));
                    message.setHtmlBody(builder.toString());
                }
            }
            else if (StringUtil.indexOfComparison(message.htmlBodyText, "charset=",
                    Encodings.getDefaultComparison()) != -1 && message.getSubjectEncodingValue() != null)
            {
                // When a subject encoding exists, the charset is rewritten to it only if the text
                // encoding is US-ASCII. The text-encoding rewrite below is reached only when no
                // subject encoding is set.
                if (message.textEncoding != null && "US-ASCII".equals(message.textEncoding.getName()))
                {
                    this.applyCharsetParam(message, message.getSubjectEncodingValue());
                }
            }
            else if (StringUtil.indexOfComparison(message.htmlBodyText, "charset=",
                    Encodings.getDefaultComparison()) != -1 && message.textEncoding != null)
            {
                this.applyCharsetParam(message, message.textEncoding);
            }
        }
        else if (message.bodyText != null)
        {
            // Without HTML, the plain body is turned into HTML with decodeText, using the default
            // encoding in place of ASCII. With no body at all, an empty page with a meta charset
            // is used; textEncoding is non-null here because deepClone set it.
            message.setHtmlBody((message.getTextEncoding() != null) ?
                                StringEncodingHelper.decodeText(message.bodyText, message.getTextEncoding()
                                .equals(MessageEncoder.asciiEncoding()) ?
                                MessageEncoder.defaultEncoding() : message.getTextEncoding()) :
                                StringEncodingHelper.decodeTextDefault(message.bodyText));
        }
        else
        {
            message.setHtmlBody(StringUtil.format(
                    "<html><head><meta charset=\"{0}\"></head><body></body></html>",
                    new Object[] {message.textEncoding.getWebName()}));
        }

        // Bit 1 of the format options runs the full formatter; otherwise only the CSS styles are
        // inserted into the head.
        if ((mhtFormatOptions & 1) == 1)
        {
            new MhtMessageFormatter2(saveOptions).formatMessage(message, mhtFormatOptions);
        }
        else
        {
            message.setHtmlBody(MhtMessageFormatter2.insertHead(
                    message.getHtmlBody(), saveOptions.getCssStyles()));
        }

        // Without bit 2, attachments that are not inline are removed, walking backwards.
        if ((mhtFormatOptions & 2) != 2)
        {
            for (int i = message.getAttachments().size() - 1; i >= 0; i--)
            {
                if (!message.getAttachments().get_Item(i).getContentDisposition().getInline())
                {
                    message.getAttachments().removeAt(i);
                }
            }
        }

        // Bit 8 sets transfer encoding code 3 on every view, view resource, attachment and message
        // resource.
        if ((mhtFormatOptions & 8) == 8)
        {
            for (AlternateView view : message.getAlternateViews())
            {
                view.setTransferEncoding(3);

                for (LinkedResource resource : view.getLinkedResources())
                {
                    resource.setTransferEncoding(3);
                }
            }

            for (Attachment attachment : message.getAttachments())
            {
                attachment.setTransferEncoding(3);
            }

            for (LinkedResource resource : message.getLinkedResources())
            {
                resource.setTransferEncoding(3);
            }
        }

        // All headers except Content-Type are dropped, and header table entry 16 is set to 1.0.
        String contentType = message.getHeaders().get_Item("Content-Type");
        message.getHeaders().clear();
        if (!StringUtil.isNullOrEmpty(contentType))
        {
            message.getHeaders().set_Item("Content-Type", contentType);
        }
        message.getHeaders().set_Item(HeaderNameTable.headerNameAt(16), "1.0");

        return message;
    }

    private void applyCharsetParam(MailMessage message,
                                   MessageEncoder bodyEncoding)
    {
        // Rewrites the first charset= value: the text from after charset= up to the next '>' is
        // replaced, wherever it occurs in the HTML, by the encoding's web name and a quote. For
        // example, charset=us-ascii"> with a UTF-8 encoding turns us-ascii" into utf-8".
        int charsetIndex = StringUtil.indexOfComparison(message.htmlBodyText, "charset=",
                Encodings.getDefaultComparison());
        if (charsetIndex != -1)
        {
            int tagEnd = StringUtil.indexOfAfter(message.htmlBodyText, ">", charsetIndex);
            String charset = StringUtil.substring(message.htmlBodyText,
                    charsetIndex + "charset=".length(),
                    tagEnd - (charsetIndex + "charset=".length()));

            message.htmlBodyText = StringUtil.replace(message.htmlBodyText,
                    charset, StringUtil.concatObjects(new Object[] {bodyEncoding.getWebName(),
                            Character.valueOf('"')}));
        }
    }

    static MessageEncoder getCharsetFromHtml(String html)
    {
        if (StringUtil.isNullOrEmpty(html))
        {
            return null;
        }

        MessageEncoder encoding = null;

        // Uses the last charset= in the HTML: the text up to the next '>', with quotes removed,
        // names the encoding. charset="windows-1251"> gives windows-1251, while charset="utf-8" />
        // gives "utf-8 /", which is not found. Any lookup failure yields null.
        int charsetIndex = StringUtil.lastIndexOf(html, "charset=",
                Encodings.getDefaultComparison());
        if (charsetIndex != -1)
        {
            int tagEnd = StringUtil.indexOfAfter(html, ">", charsetIndex);
            String charset = StringUtil.substring(html,
                    charsetIndex + "charset=".length(),
                    tagEnd - (charsetIndex + "charset=".length()));

            try
            {
                encoding = Encodings.getByName(StringUtil.replace(charset, "\"",
                        StringUtil.EMPTY));
            }
            catch (RuntimeException ex)
            {
            }
        }

        return encoding;
    }

    private void writeHtml(Stream stream, HtmlSaveOptions saveOptions)
    {
        String html = this.getHtmlBody();

        // Bit 1 of the HTML format options adds header lines. Bits 2, 4, 8, 0x10, 0x20 and 0x40
        // select To, sent date, From, subject, Cc and attachments.
        if ((saveOptions.getHtmlFormatOptions() & 1) == 1)
        {
            boolean addressTo = (saveOptions.getHtmlFormatOptions() & 2) == 2;
            boolean sentDate = (saveOptions.getHtmlFormatOptions() & 4) == 4;
            boolean from = (saveOptions.getHtmlFormatOptions() & 8) == 8;
            boolean subject = (saveOptions.getHtmlFormatOptions() & 0x10) == 16;
            boolean cc = (saveOptions.getHtmlFormatOptions() & 0x20) == 32;
            boolean attachments = (saveOptions.getHtmlFormatOptions() & 0x40) == 64;

            MhtMessageFormatter2 formatter = new MhtMessageFormatter2();
            TextBuilder headers = formatter.buildHeaderLines(this,
                    addressTo, from, true, sentDate, subject, cc, attachments);

            if (headers.length() > 0)
            {
                headers.append("");
            }

            // Without HTML, the page is built from the CSS, the header lines and the decoded plain
            // body. With HTML, the header lines are inserted through a prefix generator after the
            // CSS has been added to the head.
            if (StringUtil.isNullOrEmpty(html))
            {
                if (this.bodyText != null)
                {
                    headers.append(StringEncodingHelper.decodeText(this.bodyText,
                            this.getTextEncoding()));
                }
                html = StringUtil.format("<head>{0}</head><body>{1}</body>",
                        new Object[] {formatter.getCssStyles(), headers});
            }
            else
            {
                PrefixGenerator builder = new PrefixGenerator();
                builder.setPrefix(MhtMessageFormatter2.insertHead(html,
                        formatter.getCssStyles()));
                html = builder.apply(headers.toString());
            }
        }

        // Resources to embed or save: message linked resources, then attachments, then the HTML
        // view's resources.
        List<AttachmentBase> list = new List<AttachmentBase>();

        for (AttachmentBase resource : this.getLinkedResources())
        {
            list.addItem(resource);
        }

        for (AttachmentBase attachment : this.getAttachments())
        {
            list.addItem(attachment);
        }
        AlternateView htmlAlternateView = this.getHtmlAlternateView();
        if (htmlAlternateView != null)
        {
            for (AttachmentBase resource : htmlAlternateView.getLinkedResources())
            {
                list.addItem(resource);
            }
        }

        // Embedding turns each reference into a data URI. Otherwise a handler, if set, supplies a
        // URI for each resource, which replaces its content-id reference.
        if (saveOptions.getEmbedResources())
        {
            for (AttachmentBase resource : list)
            {
                html = embedAsDataUri(html, resource);
            }
        }
        else if (saveOptions.getSaveResourceHandler() != null)
        {
            for (AttachmentBase resource : list)
            {
                String[] uriHolder =
                {
                    null
                };

                saveOptions.getSaveResourceHandler().invoke(resource, uriHolder);
                html = replaceContentIdRef(html, resource, uriHolder[0]);
            }
        }

        // An empty result falls back to the decoded plain body.
        if (StringUtil.isNullOrEmpty(html) && !StringUtil.isNullOrEmpty(this.bodyText))
        {
            html = StringEncodingHelper.decodeText(this.bodyText,
                    getTextEncoding());
        }
        // Written with the body encoding, or with the text encoding when no body encoding is set,
        // and flushed so nothing stays buffered.
        MessageEncoder encoding = this.getBodyEncodingValue();
        if (encoding == null)
        {
            encoding = this.getTextEncoding();
        }

        StreamWriter writer = new StreamWriter(stream, encoding);
        writer.write(html);
        writer.flush();
    }

    private static String embedAsDataUri(String html, AttachmentBase item)
    {
        // The media type defaults to image/jpeg, and the content must be a MemoryStream for the
        // cast. For example, bytes 1, 2, 3 as image/png give data:image/png;base64,AQID.
        String contentType = (item.getContentType() != null) &&
                             !StringUtil.isNullOrEmpty(item.getContentType().getMediaType()) ?
                             item.getContentType().getMediaType() : "image/jpeg";
        String dataUriPrefix = StringUtil.format("data:{0};base64,", new Object[] {contentType});
        String base64 = Convert.toBase64(((MemoryStream) item.getContentStream()).toArray());
        String refName = StringUtil.format("", new Object[] {item.getContentId()});
        // If the content-id reference is empty or absent from the HTML, the content link's
        // original string is replaced instead.
        if ((refName.length() == 0 || !StringUtil.contains(html, refName)) && (item.getContentLinkValue() != null))
        {
            refName = item.getContentLinkValue().getOriginalString();
        }
        return StringUtil.replace(html, refName,
                StringUtil.concat(new String[] {dataUriPrefix, base64}));
    }

    private static String replaceContentIdRef(String html,
                                              AttachmentBase attachment, String uri)
    {
        // Replaces every occurrence of the resource's content-id reference with the URI from the
        // handler.
        return StringUtil.replace(html,
                StringUtil.format("", new Object[] {attachment.getContentId()}), uri);
    }

    AlternateView getHtmlAlternateView()
    {
        // Returns the first text/html view, or null when there is none.
        for (AlternateView view : this.getAlternateViews())
        {
            if ((view.getContentType() != null) &&
                    !StringUtil.isNullOrEmpty(view.getContentType().getMediaType()) &&
                    StringUtil.equalsWithComparison(view.getContentType().getMediaType(), "text/html", (short) 5))
            {
                return view;
            }
        }
        return null;
    }

    private boolean hasSignatureAttachment()
    {
        // Matches a view or attachment whose media type ends in signature, such as
        // application/pkcs7-signature, or whose smime-type is signed-data.
        for (AttachmentBase part : this.getAllBodyParts())
        {
            if (part.getContentType() != null &&
                    (StringUtil.endsWith(part.getContentType().getMediaType(), "signature") ||
                    (part.getContentType().getParameters().containsKey("smime-type") &&
                    StringUtil.equalsWithComparison(part.getContentType().getParameters().get_Item("smime-type"),
                            "signed-data", (short) 5))))
            {
                return true;
            }
        }
        return false;
    }

    private boolean hasEncryptedAttachment()
    {
        // Matches only on smime-type enveloped-data.
        for (AttachmentBase part : this.getAllBodyParts())
        {
            if (part.getContentType() != null &&
                    part.getContentType().getParameters().containsKey("smime-type") &&
                    StringUtil.equalsWithComparison(part.getContentType().getParameters().get_Item("smime-type"),
                            "enveloped-data", (short) 5))
            {
                return true;
            }
        }
        return false;
    }

    private List<AttachmentBase> getAllBodyParts()
    {
        // Views first, then attachments; linked resources are not included.
        List<AttachmentBase> list = new List<AttachmentBase>();
        for (AttachmentBase alternateView : this.getAlternateViews())
        {
            list.addItem(alternateView);
        }
        for (AttachmentBase attachment : this.getAttachments())
        {
            list.addItem(attachment);
        }
        return list;
    }

    private static String replaceCssUrl(String html, String fileName,
                                        String contentId, boolean[] flag)
    {
        flag[0] = true;
        if (StringUtil.isNullOrEmpty(html) || StringUtil.isNullOrEmpty(fileName) ||
                StringUtil.isNullOrEmpty(contentId))
        {
            return html;
        }

        // Finds the first occurrence of the file name and looks back for the nearest src= and url(
        // before it. Only when src= is nearer is the span from src= through the file name
        // replaced; in <img src="img/a.png"> with a.png, src="img/a.png is replaced. A nearer url(
        // sets the flag to false.
        int nameIndex = StringUtil.indexOfOrdinal(html, fileName);
        if (nameIndex == -1)
        {
            flag[0] = false;
            return html;
        }

        String before = StringUtil.substring(html, 0, nameIndex);
        int srcIndex = StringUtil.lastIndexOf(before, "src=", (short) 5);
        int urlIndex = StringUtil.lastIndexOf(before, "url(", (short) 5);

        String link = StringUtil.format("", new Object[] {contentId});
        if (srcIndex > urlIndex && link.length() > 0)
        {
            String src = StringUtil.substring(html, srcIndex, nameIndex + fileName.length() - srcIndex);
            return StringUtil.replace(html, src, link);
        }

        flag[0] = false;
        return html;
    }

    private static String escapeRegex(String style)
    {
        // Backslash-escapes . + [ ] $ ^ ( ) { } so a file name matches literally; a.b(1).css
        // becomes a\.b\(1\)\.css.
        style = StringUtil.replace(style, ".", "\\.");
        style = StringUtil.replace(style, "+", "\\+");
        style = StringUtil.replace(style, "[", "\\[");
        style = StringUtil.replace(style, "]", "\\]");
        style = StringUtil.replace(style, "$", "\\$");
        style = StringUtil.replace(style, "^", "\\^");
        style = StringUtil.replace(style, "(", "\\(");
        style = StringUtil.replace(style, ")", "\\)");
        style = StringUtil.replace(style, "{", "\\{");
        style = StringUtil.replace(style, "}", "\\}");
        return style;
    }

    private String removeImageReferences(String contentId, String html)
    {
        // Builds a pattern for an img tag containing the content id, which may span line breaks,
        // and removes every match from the HTML.
        String pattern = StringUtil.concat(new String[] {"<img[^>]+?[\\r\\n]*[^>]+?", contentId, ""});
        return new Regex(pattern, 66).replace(html, StringUtil.EMPTY);
    }

    private void subscribeEvents()
    {
        // Any change to the views clears both cached body strings.
        this.getAlternateViews().changedEvent.add(new EventHandler()
        {
            @Override
            public void invoke(Object sender, EventArgs e)
            {
                MailMessage.this.onAlternateViewsChanged(sender, e);
            }
        });
        // Removing a view clears the body string of its type.
        this.getAlternateViews().viewRemovedEvent.add(new EventHandler()
        {
            public void handle(Object sender, AlternateViewRemovedEventArgs args)
            {
                MailMessage.this.onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (AlternateViewRemovedEventArgs) e);
            }
        });
        // Removing a linked resource, from a view or from the message, strips img tags that
        // reference its content ids from the HTML.
        this.getAlternateViews().linkedResourceRemovedEvent.add(new EventHandler()
        {
            public void handle(Object sender, LinkedResourceRemovedEventArgs args)
            {
                MailMessage.this.onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });
        this.getLinkedResources().removedEvent.add(new EventHandler()
        {
            public void handle(Object sender, LinkedResourceRemovedEventArgs args)
            {
                MailMessage.this.onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });
    }

    private void unsubscribeEvents()
    {
        // Mirrors the four subscriptions made by subscribeEvents, passing new handler objects of
        // the same shape.
        this.getAlternateViews().changedEvent.remove(new EventHandler()
        {
            @Override
            public void invoke(Object sender, EventArgs e)
            {
                MailMessage.this.onAlternateViewsChanged(sender, e);
            }
        });
        this.getAlternateViews().viewRemovedEvent.remove(new EventHandler()
        {
            public void handle(Object sender, AlternateViewRemovedEventArgs args)
            {
                MailMessage.this.onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (AlternateViewRemovedEventArgs) e);
            }
        });
        this.getAlternateViews().linkedResourceRemovedEvent.remove(new EventHandler()
        {
            public void handle(Object sender, LinkedResourceRemovedEventArgs args)
            {
                MailMessage.this.onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });
        this.getLinkedResources().removedEvent.remove(new EventHandler()
        {
            public void handle(Object sender, LinkedResourceRemovedEventArgs args)
            {
                MailMessage.this.onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs e)
            {
                handle(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });
    }

    private void onAlternateViewRemoved(Object sender,
                                        AlternateViewRemovedEventArgs av)
    {
        if ((av.getAlternateView() != null) &&
                (av.getAlternateView().getContentType() != null) &&
                !StringUtil.isNullOrEmpty(av.getAlternateView().getContentType().getMediaType()))
        {
            // The media type is looked up as it is, without lowercasing. Case 18 (text/plain)
            // clears the plain body and case 19 (text/html) the HTML body.
            String mediaType = av.getAlternateView().getContentType().getMediaType();

            switch (switchMap.indexOf(mediaType))
            {
                case 18:
                    this.bodyText = null;
                    break;
                case 19:
                    this.htmlBodyText = null;
                    break;
                default:
                    break;
            }
        }
    }

    private void onAlternateViewsChanged(Object sender, EventArgs e)
    {
        this.bodyText = null;
        this.htmlBodyText = null;
    }

    private void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs args)
    {
        // Removes the references for every removed content id and stores the HTML again, which
        // rebuilds the HTML view.
        String htmlBody = this.getHtmlBody();

        for (String contentId : args.getListContentId())
        {
            htmlBody = removeImageReferences(contentId, htmlBody);
        }

        this.setHtmlBody(htmlBody);
    }

    /**
     * Shared lookup from strings to the case numbers used by every switch in this class. Each
     * entry's position is its case number, so inserting or reordering entries changes every
     * switch.
     */
    private static final StringSwitchMap switchMap = new StringSwitchMap("", "Msg", "", "",
            "Html", "", "application/x-pkcs7-mime", "application/pkcs7-mime",
            "multipart/signed", "application/pkcs7-signature",
            "application/x-pkcs7-signature", "signed-data", "enveloped-data",
            "content-type", "multipart/alternative", "multipart/mixed",
            "multipart/related", "multipart/relative", "text/plain", "text/html",
            "multipart/parallel", "application/ms-tnef", "text/calendar", "multipart/report",
            "multipart/appledouble", "application/octet-stream", "image/gif",
            "image/png", "image/jpeg", "message/delivery-status");

    /**
     * Enumerator over a single item, the owning message.
     */
    private static class MessageEnumerator implements IGenericEnumerator
    {
        private final MailMessage owner;
        private boolean consumed;

        public MessageEnumerator(MailMessage owner)
        {
            this.owner = owner;
            this.consumed = false;
        }

        public MailMessage getOwner()
        {
            return owner;
        }

        /**
         * hasNext changes state: the first call returns true and marks the item consumed, and
         * every later call returns false until reset. next returns the owner whatever the state,
         * so callers should call hasNext once before each next.
         */
        @Override
        public boolean hasNext()
        {
            if (this.consumed)
            {
                return false;
            }

            this.consumed = true;
            return true;
        }

        @Override
        public void reset()
        {
            this.consumed = false;
        }

        @Override
        public void dispose()
        {
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next()
        {
            return this.getOwner();
        }
    }
}
