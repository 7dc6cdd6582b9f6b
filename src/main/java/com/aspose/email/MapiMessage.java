/*
 * Models one mail item as a bag of numeric-tag properties plus recipient and attachment lists, and
 * moves it between that model and other representations. Readers go through tryGetProperty* and
 * writers through setPropertyValue or setProperty, with the Unicode-or-ASCII store choice
 * (isStoreUnicodeOk) and the codePage field deciding which tag variant and encoder are used.
 * Loading dispatches in loadWithOptions to the MailMessage converters, a compound-file reader or a
 * TNEF document, and fromMailMessage chooses between TNEF, calendar, signed and plain conversion.
 * Saving dispatches in saveToStream, and writeToStorage lays the properties, recipients and
 * attachments out as named compound-file streams. Two fields are shared across calls: the lazily
 * parsed headers cache, which is written back into the properties at save time, and the source
 * object, which drives subject suffixes and the attachment cap.
 */
package com.aspose.email;

import com.aspose.email.internal.conversion.Operators;
import com.aspose.email.internal.conversion.StringSwitchMap;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.io.FileHelper;
import com.aspose.email.internal.streams.OutputStreamAction;
import com.aspose.email.internal.streams.OutputStreamRunner;
import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.IntegerParser;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.TimeZoneUtil;
import com.aspose.email.internal.strings.UInt32;
import com.aspose.email.internal.strings.Uri;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public final class MapiMessage extends MapiMessageItemBase
{
	/**
	 * Lazily filled by getHeaders from the transport-header string property; null means "not
	 * parsed yet". writeToStorage copies a non-empty cache back over that property before
	 * serialising. setHeaders writes the property but leaves this field untouched, so a collection
	 * parsed earlier stays cached.
	 */
	private HeaderCollection headers;
	/**
	 * Holds the content source consulted by updateSubjectFromSource and
	 * setProperty(MapiAttachment, ...), and passed on as user data by toMailMessage and
	 * saveToStream. Both readers cast it to BodyContentSource, so setUserData must only receive
	 * that type or those calls throw ClassCastException.
	 */
	private Object source = new BodyContentSource();

	/**
	 * Starts from the no-argument constructor and then wipes everything it seeded: properties,
	 * recipients, attachments and code page. The result has none of the default tags, which
	 * convertCalendarMessage relies on when it uses this as a placeholder before fromCalendar
	 * builds the real message.
	 */
	static MapiMessage createFromSource(BodyContentSource instance)
	{
		MapiMessage mapiMessage = new MapiMessage();
		mapiMessage.codePage = 0;
		mapiMessage.propertyCollection.clear();
		mapiMessage.recipients.clear();
		mapiMessage.attachments.clear();
		mapiMessage.source = instance;
		return mapiMessage;
	}
	
	/** 
	 Creates a new empty MapiMessage. Default subject and body is empty.
	 
	*/
	public MapiMessage()
	{
		// Stores 265849 under the store-mask tag, which is 3705 with bit 0x40000 set, the same
		// value toUnicodeFormat writes. It also stores an empty Unicode string under 1703967, one
		// above the 0x1E-typed tag 1703966 used by the ASCII paths.
		setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
		setProperty(new MapiProperty(1703967L, MessageEncoder.getUnicode().getBytes("")));

		headers = null;
	}

	/** 
	 Creates a new empty MapiMessage with the specified message store Unicode support.
	 
	 @param messageFormatType Specifies the message store Unicode support for MAPI message.
	*/
	public MapiMessage(int messageFormatType)
	{
		// The mask starts at 3705, the value toAsciiFormat writes, and becomes 265849 only when
		// messageFormatType is exactly 1. Any other number yields an ASCII-style message.
		long lpv = 3705L;
		if (messageFormatType == 1)
		{
			lpv |= 0x40000L;
		}

		setPropertyValue(873267203L, lpv);
		// Unlike the no-argument constructor, this writes the class string under the 0x1E-typed
		// tag whatever format was chosen.
		setPropertyValue(1703966L, "");

		headers = null;
	}

	/**
	 * Internal constructor shared by the public overloads and by the conversion helpers.
	 * convertPlainMailMessage, convertSignedMessage and fromCalendar pass checkAddressFields false
	 * and an empty recipient string, so they get a fully seeded message with no recipients.
	 */
	MapiMessage(String from, String to, String subject, String body, int format, boolean checkAddressFields)
	{
		// The checks guard only the caller's raw arguments. Even when checkAddressFields is false,
		// each non-empty recipient entry is still validated further down.
		if (checkAddressFields)
		{
			if (StringUtil.isNullOrEmpty(to))
				throw new ArgumentNullException("", "The address of recipient can not be null or empty.");

			if (from != null && !MapiPropertyWriter.isEmailAddress(from))
				throw new ArgumentException("The sender address is not in a recognized format.", "from");
		}

		// Only format 1 selects Unicode tags; every other value takes the ASCII branch and
		// triggers code-page detection.
		boolean isUnicode = (format == 1);
		long contentTag = 34062L;
		String addressType = "";
		String emptyType = "";

		//Set creation time property
		setPropertyValue(805765184L, DateTime.getNow().Clone());
		//Set modification time property
		setPropertyValue(805830720L, DateTime.getNow().Clone());
		//Set client submit time property
		setPropertyValue(3735616L, DateTime.getNow().Clone());
		setPropertyValue(267845635L, 0L);
		setPropertyValue(267649027L, 2L);
		//Message codepage
		setPropertyValue(1071513603L, getCodePage());
		setPropertyValue(1507331L, 1L);
		setPropertyValue(236650507L, 0L);
		// The Unicode branch writes the 0x1F-typed variants, each one greater than the ASCII tag,
		// and keeps code page 0. The ASCII branch writes the base tags and then derives the code
		// page from the text, so the codepage property written above is rewritten once detection
		// finishes.
		if (isUnicode)
		{
			setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
			setProperty(new MapiProperty(1703967L, MessageEncoder.getUnicode().getBytes("")));
			setProperty(new MapiProperty(203292703L, MessageEncoder.getUnicode().getBytes("")));
		}
		else
		{
			setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 3705L));
			setProperty(new MapiProperty(1703966L, MessageEncoder.getAscii().getBytes("")));
			setProperty(new MapiProperty(203292702L, MessageEncoder.getAscii().getBytes("")));

			// detect the code page from the body and subject text
			CodePageDetector detector = new CodePageDetector();
			// The body and subject are fed to the detector before either is stored, because the
			// chosen code page has to be in codePage before setSubject and setBodyContent encode
			// them.
			detector.addText(body);
			detector.addText(subject);
			// Called with an empty preference array; the result replaces codePage and is
			// immediately re-stored so the property and the field agree.
			this.codePage = detector.detectCodePage(new int[0], true);
			setPropertyValue(1071513603L, getCodePage());
		}

		//set subject
		setSubject(subject);

		//set body
		setBodyContent(body, 0);

		// Builds an RTF form of the plain body with StringEncodingHelper.encodeText and stores its
		// ASCII bytes as a lazily handled property. It is added with add rather than setProperty,
		// and getBody later reads it back through getRtfData.
		String rtfCompressed = StringEncodingHelper.encodeText(body);
		byte[] rtfBody = MessageEncoder.getAscii().getBytes(rtfCompressed);

		// Inserted via getProperties().add, so this entry bypasses whatever bookkeeping
		// setProperty performs.
		getProperties().add(269025538L, new LazyMapiProperty(rtfBody));

		// The name is set first, so when setSenderEmailAddress later checks getSenderName the
		// value is already non-null and is left alone. A null from leaves every sender property
		// absent.
		if (from != null)
		{
			setSenderName(from);
			setSenderEmailAddress(from);
		}

		if (to != null)
		{
			String[] toArray = StringUtil.split(to, ';');
			for (String s : toArray)
			{
				String addr = StringUtil.trim(s);

				//if the s does not contain any address, then skip
				if (StringUtil.areEqual(addr, StringUtil.EMPTY))
					continue;

				// Each non-empty entry must pass isEmailAddress regardless of checkAddressFields,
				// and a failure throws with the reply-to wording shown.
				if (!MapiPropertyWriter.isEmailAddress(addr))
					throw new ArgumentException("The reply to address is not in a recognized format.");

				String displayName = StringUtil.EMPTY;
				String emailAddress = StringUtil.EMPTY;
				int i = StringUtil.indexOf(addr, '<');
				if (i > 0)
				{
					int j = StringUtil.indexOf(addr, '>');
					if (j > 0 && i < j)
					{
						displayName = StringUtil.trim(StringUtil.substring(addr, 0, i));
						emailAddress = StringUtil.substring(addr, i + 1, j - i - 1);
					}
				}

				// Every recipient added here gets type 1. For "Ann <>" the extracted address is
				// empty, so the whole entry is used for both address and name.
				if (StringUtil.isNullOrEmpty(displayName))
				{
					getRecipients().add(addr, addr, 1);
				}
				else
				{
					getRecipients().add(StringUtil.isNullOrEmpty(emailAddress) ? addr : emailAddress, StringUtil.isNullOrEmpty(emailAddress) ? addr : displayName, 1);
				}
			}
		}

		// Stores an eight-byte zero value as a type-11 named property with numeric id 34062 in the
		// common property set.
		setNamedPropertyData(11, BitConverter.getBytesInt64(0L), 34062L, OleClassIds.commonPropertySet.toByteArray());
		//set flag
		this.setMessageFlags(8L);
		headers = null;
	}
	
	/** 
	 Creates a new MapiMessage with the Subject, Body and From details.
	 
	 @param from The from address. Can be null.
	 @param to The email addresses of recipients (joined by ";").
	 @param subject The subject.
	 @param body The body of the message.
	 @param messageFormatType Format of the message.
	*/
	public MapiMessage(String from, String to, String subject, String body, int messageFormatType)
	{
		// Public entry point; address checks are enabled.
		this(from, to, subject, body, messageFormatType, true);
	}

	/** 
	 Creates a new MapiMessage with the Subject, Body and From details.
	 
	 @param from The from address. Can be null.
	 @param to The email addresses of recipients (joined by ";").
	 @param subject The subject.
	 @param body The body of the message.
	*/
	public MapiMessage(String from, String to, String subject, String body)
	{
		// Without an explicit format the message is built as Unicode (format 1).
		this(from, to, subject, body, 1);
	}

	/**
	 * Wraps an existing property collection without seeding any defaults. It is reached only
	 * through fromPropertiesInternal.
	 */
	private MapiMessage(MapiPropertyCollection properties)
	{
		super(properties);
		headers = null;
	}

	/** 
	 Body of the message.
	 
	*/
	@Override
	public final String getBody()
	{
		checkIsDisposed();

		// Reads the 0x1F-typed body tag (268435487) on a Unicode store and the 0x1E one below it
		// otherwise.
		String body = tryGetPropertyString(isStoreUnicodeOk() ? 268435487L : 268435486L);

		// && binds tighter than ||, so the fallback runs when the text body is empty and body type
		// is 0, or whenever hasMatchingCodePage reports a mismatch, even if text was found.
		if (StringUtil.isNullOrEmpty(body) && getBodyType() == 0 || !MapiPropertyWriter.hasMatchingCodePage((MapiPropertyContainer) this))
		{
			// Check to see if we have RTF, uncompress and parse for the body
			if (getProperties().getRtfData() != null && getProperties().containsKey(1071513603L))
			{
				int[] codePage = { 0 };
				// The RTF is decoded only when both RTF data and the codepage property exist.
				// Unicode stores decode with the Unicode encoder; others resolve an encoder from
				// the stored code page.
				boolean isPropertyAvailable = tryGetPropertyInt32(1071513603L, codePage);
				int cp = codePage[0];
				if (isPropertyAvailable)
				{
					MessageEncoder encoding = isStoreUnicodeOk() ? MessageEncoder.getUnicode() : CodePageResolver.getEncoding(cp);

					return StringEncodingHelper.encodeStream(new MemoryStream(getProperties().getRtfData()), encoding);
				}
			}

			// The second fallback decodes getBodyRtf with the default encoding. If neither RTF
			// source exists, the possibly empty text read above is returned.
			if (getBodyRtf() != null)
			{
				return StringEncodingHelper.encodeDefault(getBodyRtf());
			}

			return body;
		}

		return body;
	}

	@Override
	public final void setBody(String value)
	{
		// Null becomes empty, and the current body type is kept, so setBody never switches a
		// message between plain and other body kinds.
		checkIsDisposed();
		if (value == null)
			value = StringUtil.EMPTY;

		setBodyContent(value, getBodyType());
	}

	/** 
	 Reply To address of the message.
	 
	*/
	public final String getReplyTo()
	{
		// The reply-to list is stored only in binary form; parseReplyToEntries rebuilds the
		// display string from it. A missing property gives an empty string, never null.
		byte[] prRespons = tryGetPropertyData(5177602L);

		if (prRespons != null)
		{
			return parseReplyToEntries(prRespons);
		}
		else
		{
			return StringUtil.EMPTY;
		}
	}

	public final void setReplyTo(String value)
	{
		// Only null is rejected; an empty or all-separator string passes and, because no entry
		// survives the loop, leaves any stored reply-to untouched.
		if (value == null)
		{
			throw new ArgumentNullException("value", "The reply to address can't be null.");
		}
		value = StringUtil.trim(StringUtil.trim(value), new char[] { });

		byte[] replyTo = null;
		int count = 0;

		// Each non-empty ';'-separated entry becomes one binary entry, and count tracks how many
		// were produced.
		String[] emails = StringUtil.split(value, ';');

		for (String s : emails)
		{
			if (StringUtil.areEqual(s, StringUtil.EMPTY))
			{
				continue;
			}
			// An address already present as a recipient reuses that recipient's entry id; any
			// other address gets a freshly built one.
			byte[] entryID = getRecipientEntryId(s);

			// if there is no corresponding recipient, we should create the entry id for it.
			if (entryID == null)
			{
				entryID = MapiPropertyWriter.buildTnefStream(s, null, "");
			}

			// Entries are concatenated with their length prefix. Two entries of 30 and 40 bytes
			// become 36 and 46 bytes (4-byte length plus 2 trailing zeros), so replyTo ends up 82
			// bytes long.
			replyTo = MapiUtils.concatBytes(replyTo, prefixWithLength(entryID));
			count++;
		}

		// The stored blob is count (4 bytes), total entry length (4 bytes), then the entries: 2,
		// 82, then 82 bytes in the example above, 90 bytes in all, which is the layout
		// parseReplyToEntries expects. The original string, separators included, is stored
		// alongside in 5242910.
		if (replyTo != null && !StringUtil.areEqual(value, StringUtil.EMPTY))
		{
			// the number of entries and the total length precede the list of entries
			setPropertyValue(5177602L, MapiUtils.concatThreeBytes(BitConverter.getBytesInt32(count), BitConverter.getBytesInt32(replyTo.length), replyTo));
			setStringProperty(5242910L, value, getEncoding());
		}
	}

	/** 
	 Message's display subject used to populate the Subject property in the summary view.
	 
	*/
	public final String getNormalizedSubject()
	{
		checkIsDisposed();
		return tryGetPropertyString(236781598L);
	}

	/** 
	 The display-to name of the message.
	 
	*/
	public final String getDisplayTo()
	{
		checkIsDisposed();
		// These display getters pass only the 0x1E-typed tag, unlike the sender getters, which
		// pick the 0x1F variant on Unicode stores.
		return tryGetPropertyString(235143198L);
	}

	/** 
	 Display name prefix of the message.
	 
	*/
	public final String getDisplayNamePrefix()
	{
		checkIsDisposed();
		return tryGetPropertyString(977600542L);
	}

	/** 
	 Display name of the message.
	 
	*/
	public final String getDisplayName()
	{
		checkIsDisposed();
		return tryGetPropertyString(805371934L);
	}

	/** 
	 Retrieves the display name of the 'cc' recipients for the message.
	 
	*/
	public final String getDisplayCc()
	{
		checkIsDisposed();
		return tryGetPropertyString(235077662L);
	}

	/** 
	 Retrieves the display name of the 'bcc' recipients for the message.
	 
	*/
	public final String getDisplayBcc()
	{
		checkIsDisposed();
		return tryGetPropertyString(235012126L);
	}

	/** 
	 Email address of the message sender.
	 
	*/
	public final String getSenderEmailAddress()
	{
		checkIsDisposed();
	
		// The Unicode store reads the 0x1F variant (203358239); the setter always passes the 0x1E
		// tag and lets setAddressProperties add the offset.
		if (isStoreUnicodeOk())
			return tryGetPropertyString(203358239L);
		else
			return tryGetPropertyString(203358238L);
	}

	public final void setSenderEmailAddress(String value)
	{
		checkIsDisposed();
		if (value == null)
			value = StringUtil.EMPTY;

		// The base tag is passed on purpose: setAddressProperties adds 1 itself on Unicode stores.
		// An empty or UNKNOWN-prefixed value writes nothing, so the previous address stays.
		setAddressProperty(value, 203358238L);

		// The name is filled only when the name property is absent (null), not when it holds an
		// empty string. setSenderName(EMPTY) then copies in the address just stored.
		if (getSenderName() == null)
		{
			setSenderName(StringUtil.EMPTY);
		}
	}

	private void setAddressProperty(String address, long tag)
	{
		// getAddressType returns null for empty and UNKNOWN-prefixed input; in that case no
		// address, type, search key or entry id is written.
		String addrType = MapiMessage.getAddressType(address);

		if (addrType == null)
		{
			// the address is in an unrecognized format
			return;
		}

		setAddressProperties(address, addrType, tag);
	}

	static String getAddressType(String address)
	{
		String addrType;
		// The predicates are tried in order and the first match decides. Fax addresses get "RFAX",
		// empty or UNKNOWN-prefixed input gets null, and anything unrecognised falls through to
		// the final branch.
		if (MapiPropertyWriter.isEmailAddress(address))
		{
			addrType = "";
		}
		else if (MapiPropertyWriter.isExchangeAddress(address))
		{
			addrType = "";
		}
		else if (MapiPropertyWriter.isX400Address(address))
		{
			addrType = "";
		}
		else if (MapiPropertyWriter.isFaxAddress(address))
		{
			addrType = "RFAX";
		}
		else if (StringUtil.areEqual(address, StringUtil.EMPTY) || StringUtil.hasPrefix(StringUtil.toUpperInvariant(address), "UNKNOWN"))
		{
			addrType = null;
		}
		else
		{
			addrType = "";
		}

		return addrType;
	}

	private void setAddressProperties(String address, String addrType, long tag)
	{
		// String tags get +1 on Unicode stores, but the search key and entry id are binary and
		// keep their tags. The address bytes use the plain Unicode or ASCII encoder, not the
		// code-page encoder.
		int unicodeOffset = isStoreUnicodeOk() ? 1 : 0;
		MessageEncoder encoding = isStoreUnicodeOk() ? MessageEncoder.getUnicode() : MessageEncoder.getAscii();
		long addressTag = tag + unicodeOffset;
		long searchKeyTag;
		long entryIdTag;
		long addressTypeTag;
		// Only the sent-representing address tag (6619166, or 6619167 after the offset) selects
		// the first set of companion tags; every other tag, including the sender address, gets the
		// second set.
		switch ((int) addressTag)
		{
			case 6619166 :
			case 6619167 :
				searchKeyTag = 3866882L;
				entryIdTag = 4260098L;
				addressTypeTag = 6553630L + unicodeOffset;
				break;
			default :
				searchKeyTag = 203227394L;
				entryIdTag = 202965250L;
				addressTypeTag = 203292702L + unicodeOffset;
				break;
		}

		// The search key is always ASCII bytes, built from the address type and the upper-cased
		// address, so it does not depend on the store format.
		byte[] searchKey = MessageEncoder.getAscii().getBytes(StringUtil.format(StringUtil.concat(new String[] { addrType, "" }), new Object[] { StringUtil.toUpperInvariant(address) }));
		byte[] entryId = MapiPropertyWriter.buildTnefStream(address, null, addrType);

		setPropertyValue(searchKeyTag, searchKey);
		setPropertyValue(entryIdTag, entryId);
		setPropertyValue(addressTypeTag, encoding.getBytes(addrType));
		setPropertyValue(addressTag, encoding.getBytes(address));
	}

	/** 
	 Email address of the message sender in SMTP format.
	 
	*/
	public final String getSenderSmtpAddress()
	{
		checkIsDisposed();

		// The SMTP tag is read in the store's string type first; a non-empty value wins outright.
		String smtp;
		if (isStoreUnicodeOk())
		{
			smtp = tryGetPropertyString(1560346655L);
		}
		else
		{
			smtp = tryGetPropertyString(1560346654L);
		}

		if (!StringUtil.isNullOrEmpty(smtp))
		{
			return smtp;
		}
		// Otherwise the code falls back to the 0x1E sender address tag, but only when the sender
		// address type equals the literal compared here. In every other case it returns null.
		if (StringUtil.isNullOrEmpty(smtp) && "".equals(getSenderAddressType()))
		{
			return tryGetPropertyString(203358238L);
		}
		return null;
	}

	public final void setSenderSmtpAddress(String value)
	{
		checkIsDisposed();

		if (value == null)
			value = StringUtil.EMPTY;

		// If not UNKNOWN, Validate the address
		if (!StringUtil.areEqual(value, StringUtil.EMPTY) && !StringUtil.hasPrefix(StringUtil.toUpperInvariant(value), "UNKNOWN") && !MapiPropertyWriter.isEmailAddress(value))
			throw new ArgumentException("The sender address is not in a recognized format.", "value");

		// Empty and UNKNOWN-prefixed values skip validation. The 0x1E tag is always written,
		// whatever the store format.
		setPropertyValue(1560346654L, value);
	}

	/** 
	 Type of the address of the message sender.
	 
	*/
	public final String getSenderAddressType()
	{
		checkIsDisposed();

		return tryGetPropertyString(203292702L);
	}

	/** 
	 Name of the message sender.
	 
	*/
	public final String getSenderName()
	{
		checkIsDisposed();

		return tryGetPropertyString(203030558L);
	}

	public final void setSenderName(String value)
	{
		checkIsDisposed();
		if (value == null)
			value = StringUtil.EMPTY;

		// An empty name is replaced by the sender email address when one exists, so setting the
		// address first and then an empty name shows the address as the name.
		if (StringUtil.areEqual(value, StringUtil.EMPTY))
			value = !StringUtil.isNullOrEmpty(getSenderEmailAddress()) ? getSenderEmailAddress() : StringUtil.EMPTY;

		setPropertyValue(203030558L, value);
	}

	/** 
	 Message's transport headers.
	 
	*/
	public final String getTransportMessageHeaders()
	{
		checkIsDisposed();
		return tryGetPropertyString(8192030L);
	}

	/** 
	 Gets Internet message id.
	 
	*/
	public final String getInternetMessageId()
	{
		checkIsDisposed();

		return tryGetPropertyString(271908894L);
	}

	public final String getConversationTopic()
	{
		checkIsDisposed();

		return tryGetPropertyString(7340062L);
	}

	/** 
	 Email address who represent. 
	 
	*/
	public final String getSentRepresentingEmailAddress()
	{
		checkIsDisposed();
		return tryGetPropertyString(6619166L);
	}

	public final void setSentRepresentingEmailAddress(String value)
	{
		checkIsDisposed();

		if (value == null)
		{
			value = StringUtil.EMPTY;
		}

		setAddressProperty(value, 6619166L);
	}

	public final String getSentRepresentingAddressType()
	{
		checkIsDisposed();
		return tryGetPropertyString(6553630L);
	}

	public final String getSentRepresentingName()
	{
		checkIsDisposed();

		String displayName = tryGetPropertyString(4325406L);
		if (displayName == null)
		{
			return null;
		}

		int pos = StringUtil.lastIndexOf(displayName, '<');
		if (pos > 0)
		{
			return StringUtil.substring(displayName, 0, pos - 1);
		}
		else
		{
			return displayName;
		}
	}

	public final void setSentRepresentingName(String value)
	{
		checkIsDisposed();

		if (value == null)
			value = StringUtil.EMPTY;

		// The current sent-representing address is read before writing, so
		// setSentRepresentingEmailAddress must run first for the suffix to be added.
		String address = getSentRepresentingEmailAddress();

		// if we try to set display name to empty string
		// we assume that the display name should be the address
		if (StringUtil.areEqual(value, StringUtil.EMPTY))
		{
			value = (address != null) ? address : StringUtil.EMPTY;
		}

		// append the address to the display name
		if (!StringUtil.areEqual(value, address) && !StringUtil.isNullOrEmpty(address))
		{
			value = StringUtil.concat(value, StringUtil.concat(new String[] { " <", address, ">" }));
		}

		// save the display name
		setPropertyValue(4325406L, value);
	}

	/** 
	 The date and time that the sender transmitted the message. This information might not be available.
	 
	*/
	public final Date getClientSubmitTime()
	{
		return DateConverter.toDate(getClientSubmitDateTime());
	}
	
	DateTime getClientSubmitDateTime()
	{
		checkIsDisposed();

		// The date starts as MinValue and is passed through a one-element array that
		// tryGetPropertyDateTime may replace. CloneTo copies the result back into dateTime.
		DateTime dateTime = DateTime.MinValue.Clone();

		DateTime[] tempVar = new DateTime[1];
		tempVar[0] = dateTime;
		boolean propertyAvailable = tryGetPropertyDateTime(3735616L, tempVar);
		tempVar[0].CloneTo(dateTime);

		// Only a stored value is converted to local time; a missing property returns MinValue
		// unconverted, which callers can compare against DateTime.MinValue.
		if (propertyAvailable)
		{
			return dateTime.toLocalTime();
		}
		else
		{
			return dateTime;
		}
	}
	
	public final void setClientSubmitTime(Date value)
	{
		setClientSubmitDateTime(DateTime.fromJava(value));
	}

	void setClientSubmitDateTime(DateTime value)
	{
		checkIsDisposed();
		// The value is stored as given, with no conversion; the getter converts to local time on
		// every read.
		setPropertyValue(3735616L, value.Clone());
	}

	/** 
	 Gets the delivery time of the MapiMessage.
	 
	*/
	public final Date getDeliveryTime()
	{
		return DateConverter.toDate(getDeliveryDateTime());
	}

	DateTime getDeliveryDateTime()
	{
		checkIsDisposed();

		DateTime dateTime = DateTime.MinValue.Clone();

		DateTime[] tempVar = new DateTime[1];
		tempVar[0] = dateTime;
		boolean propertyAvailable = tryGetPropertyDateTime(235274304L, tempVar);
		tempVar[0].CloneTo(dateTime);

		if (propertyAvailable)
		{
			return dateTime.toLocalTime();
		}
		else
		{
			return dateTime;
		}
	}
	
	public final void setDeliveryTime(Date value)
	{
		setDeliveryDateTime(DateTime.fromJava(value));
	}
	
	/** 
	 Sets the delivery time of the MapiMessage.
	 
	*/
	void setDeliveryDateTime(DateTime value)
	{
		checkIsDisposed();
		setPropertyValue(235274304L, value.Clone());
	}

	/** 
	 Gets the headers of the message.
	 
	*/
	public final HeaderCollection getHeaders()
	{
		checkIsDisposed();

		// Parsed on first use and cached. A null property yields an empty collection. An
		// empty-string property creates an empty collection, then also reaches the parse below,
		// whose result replaces it.
		if (headers == null)
		{
			String header = tryGetPropertyString(8192030L);
			if (StringUtil.isNullOrEmpty(header))
			{
				headers = new HeaderCollection();
			}

			// The header text is turned into ASCII bytes and parsed with MimeMessageParser; the
			// stream is disposed even when parsing throws.
			if (header != null)
			{
				MemoryStream stream = new MemoryStream(MessageEncoder.getAscii().getBytes(header));
				try
				{
					headers = new MimeMessageParser(stream).readHeaders();
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
			}
		}
		return headers;
	}

	/** 
	 Sets the headers of the message.
	 
	*/
	public final void setHeaders(HeaderCollection value)
	{
		ArgumentChecks.requireNonNull(value, "value");

		// The collection is serialised to a string immediately; later edits to the passed
		// collection do not reach the property.
		setPropertyValue(8192030L, value.toHeaderString());
	}

	/** 
	 Gets the message flags.
	 
	*/
	public final long getFlags()
	{
		checkIsDisposed();

		// A missing property or one shorter than 4 bytes yields 0. Otherwise the first four bytes
		// are read as unsigned and masked into a non-negative long, so bytes 11 00 00 00 give 17,
		// which has bit 0x10 set.
		if (getProperties().containsKey(235339779L))
		{
			byte[] data = getProperties().get_Item(235339779L).getData();
			if (data != null && data.length >= 4)
			{
				return BitConverter.toUInt32(data, 0) & 0xFFFFFFFFL;
			}
		}

		return 0L;
	}

	/** 
	 Gets True if a read receipt was requested before the message was sent.
	 
	*/
	public final boolean getReadReceiptRequested()
	{
		checkIsDisposed();

		if (getProperties().containsKey(2686987L))
		{
			byte[] data = getProperties().get_Item(2686987L).getData();
			// Only the exact value 1 counts as requested; any other non-zero value reads as false.
			if (data != null && data.length >= 4 && (BitConverter.toUInt32(data, 0) & 0xFFFFFFFFL) == 1L)
			{
				return true;
			}
		}

		return false;
	}
	
	/** 
	 Sets True if a read receipt was requested before the message was sent.
	 
	 @param value True if a read receipt was requested before the message was sent.
	*/
	public final void setReadReceiptRequested(boolean value)
	{
		// Stored as an int, 1 or 0, matching the getter's four-byte read.
		setPropertyValue(2686987L, value ? 1 : 0);
	}

	/** 
	 Gets Message format of the Mapi Message.
	 
	*/
	public final int getMessageFormat()
	{
		// deepClone uses this value to build its target with the same store format.
		return isStoreUnicodeOk() ? 1 : 0;
	}

	/** 
	 Loads a new MapiMessage by opening the MapiMessage from the stream with the options specified.
	 
	 @param stream
	 
	 @param options
	 @return MapiMessage
	*/
	public static MapiMessage load(InputStream stream, LoadOptions options)
	{
		return loadWithOptions(Stream.fromJava(stream), options);
	}
	
	static MapiMessage loadWithOptions(Stream stream, LoadOptions options)
	{
		// Options are required; the message format's name is looked up in formatNames and its
		// position picks the branch.
		ArgumentChecks.requireNonNull(options, "options");

		MapiMessage retMsg;

		// Positions 0 to 3 load through MailMessage and convert to a Unicode MapiMessage. Position
		// 4 ("Msg") reads a compound file, position 5 reads TNEF, and any other position throws
		// FormatNotSupportedException.
		switch (formatNames.indexOf(options.getMessageFormat().toString()))
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 : // Html
			{
				// The two-argument fromMailMessage is used, so the mail message's user data is not
				// copied here; the options' internal source is applied at the end instead.
				MailMessage mailMsg = MailMessage.loadWithOptions(stream, options);
				retMsg = fromMailMessage(mailMsg, MapiConversionOptions.getUnicodeFormat());
				break;
			}

			case 4 : // Msg
			{
				LoadOptions[] ro = new LoadOptions[] {options};

				// Checks that the stream is readable and that the format is one of the six
				// accepted, before any bytes are read.
				validateLoadOptions(stream, ro);
				options = ro[0];

				// The internal options object becomes the reader's content source.
				retMsg = readFromStreamWithSource(stream, options.getInternalOptions());

				// The cast assumes options for the Msg position are MsgLoadOptions. When
				// clear-signed decoding is on and the message is a signed multipart, it is
				// round-tripped through a MailMessage so the signed content becomes ordinary
				// parts.
				if (((MsgLoadOptions)options).getDecodeClearSignedContent() && MapiPropertyWriter.isSignedMultipart(retMsg))
				{
					TnefMessageConverter converter = new TnefMessageConverter();
					converter.setEnabled(options.getPreserveEmbeddedMessageFormat());

					MailMessage mailMessage = converter.convertTnef(retMsg);

					// The round-tripped message keeps the store format of the message just read.
					retMsg = fromMailMessage(mailMessage, retMsg.isStoreUnicodeOk() ? MapiConversionOptions.getUnicodeFormat() : MapiConversionOptions.getASCIIFormat());
				}
				break;
			}

			case 5 :
			{
				LoadOptions[] ro = new LoadOptions[] {options};

				validateLoadOptions(stream, ro);
				options = ro[0];

				retMsg = loadTnefFromStream(stream);
				break;
			}

			default :
			{
				throw new FormatNotSupportedException("Passed message format is not supported");
			}
		}

		if (options != null)
		{
			// setUserData also re-runs updateSubjectFromSource, so the subject may gain a suffix
			// after loading.
			retMsg.setUserData(options.getInternalOptions());
		}

		return retMsg;
	}

	/** 
	 Loads a new MapiMessage by opening the MapiMessage from the file with the options specified.
	 
	 @param fileName File name.
	 @param options
	 @return MapiMessage
	*/
	public static MapiMessage load(String fileName, LoadOptions options)
	{
		// Metered.addConsumption runs only after a successful load, and the file stream is
		// disposed in every case.
		FileStream stream = FileHelper.openRead(fileName);
		try
		{
			MapiMessage msg = loadWithOptions(stream, options);

			Metered.addConsumption(stream);
			return msg;
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	private static void validateLoadOptions(Stream stream, LoadOptions[] options)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		if (!stream.canRead())
			throw new NotSupportedException("stream does not support reading");

		if (options[0].getMessageFormat() != MessageFormat.getEml() && options[0].getMessageFormat() != MessageFormat.getMht() && options[0].getMessageFormat() != MessageFormat.getEmlx() && options[0].getMessageFormat() != MessageFormat.getMsg() && options[0].getMessageFormat() != MessageFormat.getHtml() && options[0].getMessageFormat() != MessageFormat.getTnef())
			throw new FormatNotSupportedException("Passed message format is not supported");
	}

	final void setUserData(Object instance)
	{
		// Replacing the source re-evaluates the subject suffix right away; callers rely on this
		// after loading or converting.
		source = instance;
		updateSubjectFromSource();
	}

	private void updateSubjectFromSource()
	{
		String suffix = null;

		byte[][] out_Renamed = { null };

		// getState returns a state code and hands back bytes through the one-element array.
		int state = BodyContentSource.getState((BodyContentSource)source, out_Renamed);
		byte[] valueBytes = out_Renamed[0];

		// State 1 appends the decoded bytes in parentheses (a null decode gives "()"). State 0
		// appends the evaluation text, but only while EvaluationLimits.getMode() is 0. Any other
		// state adds nothing.
		if (state == 1)
		{
			String value = ResourceStrings.decodeBytes(valueBytes);
			if (value == null)
			{
				value = StringUtil.EMPTY;
			}

			suffix = StringUtil.format("({0})", new Object[]{value});
		}
		else if (state == 0 && EvaluationLimits.getMode() == 0)
		{
			suffix = ResourceStrings.getEvaluationText();
		}

		// The suffix is appended only when the subject does not already end with it, so calling
		// setUserData repeatedly adds it once.
		if (suffix != null && (getSubject() == null || !StringUtil.endsWith(getSubject(), suffix)))
		{
			setSubject(StringUtil.concat(new String[] {getSubject(), suffix}));
		}
	}

	/** 
	 Loads a new MapiMessage.
	 
	 @param fileName Filename
	 @return MapiMessage
	*/
	public static MapiMessage fromFile(String fileName)
	{
		// Unlike load, this path does not set user data or record metered consumption. The
		// named-property mapping is initialised before returning, and the reader is disposed
		// either way.
		MapiMessageReader reader = new MapiMessageReader(fileName);
		try
		{
			MapiMessage msg = reader.readMessage();

			msg.initNamedPropertyMappingStorage();

			return msg;
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
	}

	/** 
	 Loads a new MapiMessage.
	 
	 @param stream Input stream.
	 @return MapiMessage
	*/
	public static MapiMessage fromStream(InputStream stream)
	{
		return readFromStreamWithSource(Stream.fromJava(stream), new BodyContentSource());
	}


	static MapiMessage readFromStream(Stream stream)
	{
		return readFromStreamWithSource(stream, new BodyContentSource());
	}
	
	static MapiMessage readFromStreamWithSource(Stream stream, BodyContentSource instance)
	{
		MapiMessageReader reader = new MapiMessageReader(stream);
		try
		{
			// The content source has to be on the reader before readMessage, since the reader gets
			// it from nowhere else.
			reader.setBodyContentSource(instance);

			MapiMessage msg = reader.readMessage();

			msg.initNamedPropertyMappingStorage();

			return msg;
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
	}

	/** 
	 Creates a message from the given properties.
	 
	*/
	public static MapiMessage fromProperties(MapiPropertyCollection properties)
	{
		// System properties are stripped from the caller's collection itself, and that same
		// collection is handed to the private constructor.
		return fromPropertiesInternal(properties, true);
	}

	/** 
	 Loads a new mapi message from a MailMessage file.
	 
	 @param fileName The file name of the MailMessage file to load.
	 @return MapiMessage
	*/
	public static MapiMessage fromMailMessage(String fileName)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		if (fileName.length() == 0)
			throw new ArgumentException("fileName should not be empty.");

		// The file name is checked for null and empty before MailMessage.load is called.
		return fromMailMessage(MailMessage.load(fileName));
	}

	public static MapiMessage fromMailMessage(MailMessage mailMessage)
	{
		if (mailMessage == null)
			throw new ArgumentNullException("message");

		// Converts to the ASCII format and then adopts the mail message's user data, which may
		// change the subject through updateSubjectFromSource.
		MapiMessage mapiMessage = fromMailMessage(mailMessage, MapiConversionOptions.getASCIIFormat());
		mapiMessage.setUserData(mailMessage.getUserData());
		return mapiMessage;
	}

	/** 
	 Loads a new mapi message from a MailMessage.
	 
	 @param mailMessage The MailMessage to load.
	 @param options Options to be used during conversion.
	 @return MapiMessage
	*/
	public static MapiMessage fromMailMessage(MailMessage mailMessage, MapiConversionOptions options)
	{
		if (mailMessage == null)
			throw new ArgumentNullException("message");

		// Empty mail messages are rejected before any conversion path is chosen.
		if (mailMessage.isEmptyMessage())
			throw new ArgumentException("The MailMessage is corrupted");

		// A loaded TNEF attachment takes priority. If that conversion throws any RuntimeException,
		// the message is converted as plain mail instead.
		if ((mailMessage.getTnefAttachment() != null) && mailMessage.getTnefAttachment().isTnefLoaded)
		{
			try
			{
				return convertMailMessageWithOptions(mailMessage, options);
			}
			catch (RuntimeException ex)
			{
				return convertPlainMailMessage(mailMessage, options);
			}
		}

		// Because && binds tighter than ||, plain conversion is used when the message is neither
		// signed nor encrypted, or when the options do not preserve signatures. Signed or
		// encrypted messages with preservation go to convertSignedMessage.
		if (!mailMessage.isSigned() && !mailMessage.isEncrypted() || !options.getPreserveSignature())
		{
			for (AlternateView view : mailMessage.getAlternateViews())
			{
				// The first text/calendar alternate view sends the whole message through calendar
				// conversion.
				if (CALENDAR_MEDIA_TYPE.equals(view.getContentType().getMediaType()))
				{
					return convertCalendarMessage(mailMessage, options);
				}
			}

			return convertPlainMailMessage(mailMessage, options);
		}

		return convertSignedMessage(mailMessage, options);
	}

	/** 
	 Removes the attachments.
	 
	 @param file The file name.
	 @return Mapi message attachment collection.
	*/
	public static MapiAttachmentCollection removeAttachments(String file)
	{
		if (file == null)
			throw new ArgumentNullException("path");
		if (file.length() == 0)
			throw new ArgumentException("path should not be empty.");

		// Works on the file through a MapiMessageReader without building a MapiMessage.
		return new MapiMessageReader(file).removeAttachments(file);
	}

	/** 
	 Remove all the attachments from msg file without loading mapi object
	 
	 @param file msg file
	*/
	public static void destroyAttachments(String file)
	{
		if (file == null)
			throw new ArgumentNullException("path");
		if (file.length() == 0)
			throw new ArgumentException("path should not be empty.");

		new MapiMessageReader(file).destroyAttachments(file);
	}

	/** 
	 Loads a new MapiMessage from TNEF file.
	 
	 @param stream The input stream.
	 @return MapiMessage
	*/
	public static MapiMessage loadFromTnef(InputStream stream)
	{
		return loadTnefFromStream(Stream.fromJava(stream));
	}

	static MapiMessage loadTnefFromStream(Stream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		if (!stream.canRead())
			throw new NotSupportedException("stream does not support reading");

		// The TNEF document parses the stream and builds the message; the caller keeps ownership
		// of the stream.
		TnefDocument tnef = new TnefDocument(stream);
		return tnef.toMapiMessage();
	}
	
	/** 
	 Loads a new MapiMessage from TNEF file.
	 
	 @param fileName A TNEF file (winmail.dat).
	 @return MapiMessage
	*/
	public static MapiMessage loadFromTnef(String fileName)
	{
		if (StringUtil.isNullOrEmpty(fileName))
			throw new ArgumentException("The file name is not specified");

		FileStream stream = FileHelper.openRead(fileName);
		try
		{
			// The length is taken before parsing and passed to Metered as a number rather than as
			// the stream.
			long lengthLoadedData = stream.getLength();

			MapiMessage msg = loadTnefFromStream(stream);

			Metered.addConsumption(lengthLoadedData);

			return msg;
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
	 Determines whether the specified File is in Msg format.
	 
	 @param fileName Filename
	 @return true if MSG format is specified.
	*/
	public static boolean isMsgFormat(String fileName)
	{
		if (StringUtil.isNullOrEmpty(fileName))
		{
			throw new ArgumentNullException("fileName", "The file name can't be null or empty");
		}

		FileStream stream = FileHelper.openRead(fileName);

		try
		{
			// The file stream is disposed after the check whether or not the check throws.
			return isMsgStream(stream);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static boolean isMsgFormat(InputStream stream)
	{
		return isMsgStream(Stream.fromJava(stream));
	}
	
	static boolean isMsgStream(Stream stream)
	{
		ArgumentChecks.requireNonNull(stream, "stream");
		return FileFormatUtil.isMsgFormat(stream);
	}

	/** 
	 add a String property to this mapi message.
	 
	 @param tag The property's name.
	 @param value The property's value to set.
	*/
	public final void setStringPropertyValue(long tag,  String value)
	{
		checkIsDisposed();

		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// The low byte of the tag holds its type: 0x1E for ASCII strings, 0x1F for Unicode. Any
		// other low byte is rejected before anything is written.
		final long ASCII_STRING_TYPE = 0x1e;
		final long UNICODE_STRING_TYPE = 0x1f;
		final long TYPE_MASK = 0xff;
		long tagTypeString = tag & TYPE_MASK;

		if (tagTypeString != UNICODE_STRING_TYPE && tagTypeString != ASCII_STRING_TYPE)
		{
			throw new ArgumentException("Tag tye is not a string." );
		}

		MessageEncoder encoding = MessageEncoder.getAscii();
		// The caller's string type is overridden to match the store. On an ASCII store 0x1234001F
		// is rewritten to 0x1234001E; on a Unicode store it stays.
		if (isStoreUnicodeOk())
		{
			encoding = MessageEncoder.getUnicode();
			tag = (tag & 0xFFFF0000L) | UNICODE_STRING_TYPE;
		}
		else
		{
			tag = (tag & 0xFFFF0000L) | ASCII_STRING_TYPE;
		}

		setProperty(MapiProperty.createStringProperty(tag, value, encoding));
	}

	/** 
	 Custom string-named property.
	 Underneath the method will search/allocate the stringNameId key and assign it to the given property.
	 
	 @param property The custom property.
	 @param stringNameId The String name id.
	*/
	public final void addCustomProperty(MapiProperty property, String stringNameId)
	{
		// The property is stored first; the mapping then records the name under the public-strings
		// GUID.
		setProperty(property);

		getNamedPropertyMapping().addMappingByName(property, stringNameId, MapiNamedPropertyMappingStorage.publicStringsGuid);

		// The name table lives in the named property with numeric id 34112. When it already holds
		// data, the new entry is appended and the count bumped by appendNamedEntry.
		long tagPropertyNames = findNamedPropertyTagById(34112);
		byte[] names = tryGetPropertyData(tagPropertyNames);
		if (names != null)
		{
			setPropertyValue(tagPropertyNames, appendNamedEntry(names, stringNameId, property.getDataType()));
		}
		else
		{
			// When no table exists, a fresh one is created from buildNamedPropertyEntry, whose
			// count field starts at 1.
			setNamedPropertyData(258, buildNamedPropertyEntry(stringNameId, property.getDataType()), 34112L, OleClassIds.commonPropertySet.toByteArray());
		}
	}

	/** 
	 Creates new MapiMessage or MapiTask or MapiContact or MapiNote or MapiJournal or MapiCalendar or MapiDistributionList depending on the MessageClass
	 
	 @return MapiMessageItem
	*/
	public final IMapiMessageItem toMapiMessageItem()
	{
		checkIsDisposed();

		// Prefixes are tested in order and the first match wins. "IPM.Appointment" itself and
		// classes starting "IPM.Appointment." become MapiCalendar, but "IPM.AppointmentX" matches
		// neither test and falls through to the later branches.
		if (StringUtil.startsWith(getMessageClass(), "IPM.StickyNote", (short)5))
		{
			return new MapiNote(this);
		}
		else if (StringUtil.startsWith(getMessageClass(), "IPM.Contact", (short)5))
		{
			return new MapiContact(this);
		}
		else if (StringUtil.startsWith(getMessageClass(), "IPM.DistList", (short)5))
		{
			return new MapiDistributionList(this);
		}
		else if (StringUtil.startsWith(getMessageClass(), "IPM.Activity", (short)5))
		{
			return new MapiJournal(this);
		}
		else if (StringUtil.equalsWithComparison(getMessageClass(), "IPM.Appointment", (short)5) || StringUtil.startsWith(getMessageClass(), "IPM.Appointment.", (short)5) || StringUtil.startsWith(getMessageClass(), "IPM.Schedule.meeting.", (short)5))
		{
			return new MapiCalendar(this);
		}
		else if (StringUtil.startsWith(getMessageClass(), "", (short)5) || StringUtil.startsWith(getMessageClass(), "REPORT.IPM.Note", (short)5))
		{
			// This branch returns an independent deep copy rather than a wrapper around this
			// message.
			return deepClone();
		}
		else if (StringUtil.startsWith(getMessageClass(), "", (short)5))
		{
			return new MapiTask(this);
		}
		else
		{
			// A class that matches none of the branches throws NotSupportedException naming that
			// class.
			throw new NotSupportedException(StringUtil.format("The {0} message class is not supported by now", new Object[]{getMessageClass()}));
		}
	}

	/** 
	 Converts the current message to MailMessage.
	 
	 @param options The convert options.
	 @return MailMessage
	*/
	public final MailMessage toMailMessage(MailConversionOptions options)
	{
		checkIsDisposed();

		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		// The converter is picked by message class, and its enabled flag follows the
		// preserve-embedded-format option.
		MessageConverter formatter = MessageFormatterRegistry.getInstance().getFormatter(getMessageClass());

		formatter.setEnabled(options.getPreserveEmbeddedMessageFormat());

		// getConvertAsTnef selects the RTF-body conversion; otherwise the standard one runs. Both
		// pass on the source object as user data.
		MailMessage mailMessage = options.getConvertAsTnef() ? formatter.convertWithRtfBody(this) : formatter.convertMessage(this);
		mailMessage.setUserData(source);
		return mailMessage;
	}

	/** 
	 Save the MapiMessage to file with given format
	 
	 @param fileName
	 @param saveOptions specifies the message format to be used for saving.
	*/
	public final void save(String fileName, SaveOptions saveOptions)
	{
		checkIsDisposed();

		if (fileName == null)
		{
			throw new ArgumentNullException("fileName");
		}
		if (fileName.length() == 0)
		{
			throw new ArgumentException("filelName should not be empty.");
		}
		FileStream stream = new FileStream(fileName, 2);
		try
		{
			this.saveToStream(stream, saveOptions);

			// Consumption is recorded only after a successful save; the stream is disposed either
			// way.
			Metered.addConsumption(stream);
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
	 Save the MapiMessage to the stream in the specified format.
	 
	 @param stream
	 @param saveOptions
	*/
	public final void save(OutputStream stream, SaveOptions saveOptions)
	{
		// The anonymous action captures saveOptions, and OutputStreamRunner supplies the wrapped
		// stream it writes to.
		OutputStreamRunner.execute(new OutputStreamAction(stream)
		{
			@Override
			public void run(Stream stream1)
			{
				MapiMessage.this.saveToStream(stream1, saveOptions);
			}
		});
	}

	void saveToStream(Stream stream, SaveOptions options)
	{
		checkIsDisposed();

		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		// Save types are matched by name position in the same formatNames map that loadWithOptions
		// uses.
		switch (formatNames.indexOf(options.getMailMessageSaveType().toString()))
		{
			case 0 :
			case 2 :
			case 3 :
			{
				MailConversionOptions convertOptions = new MailConversionOptions();
				// Only EmlSaveOptions carry the preserve-embedded flag; other option types leave
				// the conversion defaults.
				EmlSaveOptions emlOptions = Operators.tryCast(options, EmlSaveOptions.class);
				if (emlOptions != null)
				{
					convertOptions.setPreserveEmbeddedMessageFormat(emlOptions.getPreserveEmbeddedMessageFormat());
				}

				MailMessage mailMessage = toMailMessage(convertOptions);
				mailMessage.saveTo(stream, options);
				break;
			}

			case 1 :
			{
				// MHT output goes through the class-specific formatter.
				MessageConverter formatter = MessageFormatterRegistry.getInstance().getFormatter(getMessageClass());
				if (Operators.isInstance(formatter, MhtMessageFormatter.class))
				{
					// When bit 0x2000 is set in the MHT format options, the options are handed to
					// the formatter and saveTo then receives null. The cast assumes the options
					// are MhtSaveOptions.
					if ((((MhtSaveOptions)options).getMhtFormatOptions() & 0x2000) == 8192)
					{
						((MhtMessageFormatter)formatter).setOptions((MhtSaveOptions)options);
						options = null;
					}
				}

				MailMessage message = formatter.convertMessage(this);
				message.setUserData(this.source);
				message.saveTo(stream, options);
				break;
			}

			case 4 :
			{
				// Unicode output is needed only for the Unicode MSG save type.
				boolean needUnicode = options.getMailMessageSaveType().equals(MailMessageSaveType.getOutlookMessageFormatUnicode());
				boolean allUnicodeOk = this.isStoreUnicodeOk();

				// For Unicode output the flag stays true only if the message and every attachment
				// are Unicode; for ASCII output it becomes true if the message or any attachment
				// is Unicode. A Unicode message with one ASCII attachment saved as Unicode is
				// therefore converted.
				for (MapiAttachment attachment : getAttachments())
				{
					if (needUnicode)
					{
						allUnicodeOk &= attachment.isStoreUnicodeOk();
					}
					else
					{
						allUnicodeOk |= attachment.isStoreUnicodeOk();
					}
				}

				MapiMessage mapiMessage = this;

				// Conversion works on a deep clone, so saving never changes this message's own
				// format.
				if (needUnicode && !allUnicodeOk)
				{
					mapiMessage = this.toUnicodeFormat();
				}
				else if (!needUnicode && allUnicodeOk)
				{
					mapiMessage = this.toAsciiFormat();
				}

				// Position 4 writes a compound file; any unmatched position reaches the default
				// and throws InvalidOperationException.
				mapiMessage.writeToOutputStream(stream);
				break;
			}

			default :
			{
				throw new InvalidOperationException("Unknown save type.");
			}

		}
	}
	
	/** 
	 Save the MapiMessage to TNEF stream.
	 
	 @param stream
	*/
	public final void saveAsTnef(OutputStream stream)
	{
		OutputStreamRunner.execute(new OutputStreamAction(stream)
		{
			@Override
			public void run(Stream stream)
			{
				MapiMessage.this.writeTnefToStream(stream);
			}
		});
	}

	void writeTnefToStream(Stream stream)
	{
		checkIsDisposed();
		if (stream == null)
			throw new ArgumentNullException("stream");

		// TnefDocument is built from the current state of this message, so edits made before the
		// call are included.
		TnefDocument document = new TnefDocument(this);
		document.writeTo(stream);
	}
	
	/** 
	 Saves the MapiMessage to TNEF file.
	 
	 @param fileName The file name.
	*/
	public final void saveAsTnef(String fileName)
	{
		checkIsDisposed();

		if (fileName == null)
		{
			throw new ArgumentNullException("fileName");
		}
		if (fileName.length() == 0)
		{
			throw new ArgumentException("filelName should not be empty.");
		}

		FileStream stream = new FileStream(fileName, 2);
		try
		{
			writeTnefToStream(stream);
			Metered.addConsumption(stream);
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
	 Saves the composed MapiMessage to msg file.
	 
	 @param fileName The file name.
	*/
	public final void save(String fileName)
	{
		checkIsDisposed();

		if (fileName == null)
		{
			throw new ArgumentNullException("fileName");
		}
		if (fileName.length() == 0)
		{
			throw new ArgumentException("filelName should not be empty.");
		}
		FileStream stream = new FileStream(fileName, 2);
		try
		{
			// Unlike saveToStream, this writes the message in its current format, with no Unicode
			// or ASCII adjustment.
			this.writeToOutputStream(stream);

			Metered.addConsumption(stream);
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
     * Saves the composed MapiMessage to the msg-template file.
     *
     * @param fileName The file name.
     */
    public final void saveAsTemplate(String fileName) {
        checkIsDisposed();

        if (fileName == null) {
            throw new ArgumentNullException("fileName");
        }
        if (fileName.length() == 0) {
            throw new ArgumentException("filelName should not be empty.");
        }
        FileStream stream = new FileStream(fileName, 2);
        try {
            // writeTemplateToStream builds the same compound file as writeToOutputStream, with the
            // same class id argument.
            this.writeTemplateToStream(stream);
            Metered.addConsumption(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

	/** 
	 Save the MapiMessage to msg stream.
	 
	 @param stream
	*/
	public final void save(OutputStream stream)
	{
		OutputStreamRunner.execute(new OutputStreamAction(stream)
		{
			@Override
			public void run(Stream stream)
			{
				MapiMessage.this.writeToOutputStream(stream);
			}
		});
	}

	/**
	 * Internal aliases kept so callers can use the names they expect; each forwards unchanged.
	 */
	void writeTo(Stream stream)
	{
		writeToOutputStream(stream);
	}

	MapiMessage toUnicode()
	{
		return toUnicodeFormat();
	}

	MapiMessage convertToUnicode()
	{
		return toUnicodeFormat();
	}

	DateTime getSentTime()
	{
		return getClientSubmitDateTime();
	}

	void writeToOutputStream(Stream stream)
	{
		checkIsDisposed();
		if (stream == null)
			throw new ArgumentNullException("stream");

		// Creates an empty compound file and leaves the layout to writeToStorage.
		CompoundFile cf = new CompoundFile(new Guid(""));
		writeToStorage(stream, cf);
	}

    /**
     * Save the MapiMessage to msg template stream.
     *
     * @param stream
     */
    public final void saveAsTemplate(OutputStream stream) {
        OutputStreamRunner.execute(new OutputStreamAction(stream) {
            @Override
            public void run(Stream stream) {
                MapiMessage.this.writeTemplateToStream(stream);
            }
        });
    }

    void writeTemplateToStream(Stream stream) {
        checkIsDisposed();
        if (stream == null)
            throw new ArgumentNullException("stream");

        CompoundFile cf = new CompoundFile(new Guid(""));
        writeToStorage(stream, cf);
    }

	private void writeToStorage(Stream stream, CompoundFile cf)
	{
		// A MemoryStream target gets its capacity raised before anything is written.
		presizeStream(stream);
		// The named-property mapping storage is added to the root first.
		if (getNamedPropertyMapping() != null)
			cf.getRoot().addItem(getNamedPropertyMapping().getName(), getNamedPropertyMapping().getContent());

		// update headers
		if (headers != null && headers.size() != 0)
		{
			// The cached headers overwrite the transport-header property, so this must run before
			// the property loop below serialises it.
			setPropertyValue(8192030L, headers.toHeaderString());
		}

		// Only stream-type properties become substreams here; writeProperty skips the others,
		// which go into the property stream added last.
		for (MapiProperty mp : (IGenericCollection<MapiProperty>) getProperties().getValues())
		{
			writeProperty(cf.getRoot(), mp);
		}

		// Recipient storages are named by position in eight hex digits; recipient 10 becomes
		// "__recip_version1.0_#0000000A".
		for (int i = 0; i < recipients.size(); i++)
			cf.getRoot().addItem(StringUtil.format("__recip_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)}), recipients.get_Item(i).getContent());

		for (int i = 0; i < attachments.size(); i++)
		{
			// Attachment storages use the attachment's 237043715 value when present, so attachment
			// number 5 at position 0 is written as "#00000005". Two attachments with the same
			// number produce the same storage name.
			int g = i;
			if (attachments.get_Item(i).getProperties().containsKey(237043715L))
			{
				g = attachments.get_Item(i).getProperties().get_Item(237043715L).getInt32();
			}

			String attachName = StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(g)});

			cf.getRoot().addItem(attachName, attachments.get_Item(i).getContent());

			// For attachments with object data, the default 3701000D entry is removed and replaced
			// by an embedded-message or OLE-object container.
			if (attachments.get_Item(i).getObjectData() != null)
			{
				((MsgStorage)cf.getRoot().getProperty(attachName)).removeItemByKey("__substg1.0_3701000D");

				if (attachments.get_Item(i).getObjectData().isOutlookMessage())
				{
					writeEmbeddedMessage(Operators.tryCast(cf.getRoot().getProperty(attachName), MsgStorage.class), attachments.get_Item(i).getObjectData());
				}
				else
				{
					writeAttachmentObject(Operators.tryCast(cf.getRoot().getProperty(attachName), MsgStorage.class), attachments.get_Item(i).getObjectData());
				}
			}
		}

		// The property stream is added after every substream and substorage, and cf.create then
		// writes the whole file.
		cf.getRoot().addItem(getPropertyStream().getName(), getPropertyStream().getContent());

		cf.create(stream);
	}

	private void writeProperty(MsgStorage w, MapiProperty property)
	{
		final String PROPERTY_NAME_IN_MSG = "__substg1.0_{0:X8}";

		// Properties that are not stream properties are left for the property stream.
		if (!property.isStreamProperty())
		{
			return;
		}

		// The stream name is the full tag in eight hex digits: tag 0x1000001F becomes
		// "__substg1.0_1000001F".
		String propertyName = StringUtil.format(PROPERTY_NAME_IN_MSG, new Object[]{Long.valueOf(property.getTag())});
		// The low 16 bits choose the layout: multi-valued strings, multi-valued binaries, or a
		// single raw stream.
		int ltype = (int)(property.getTag() & 0xFFFFL);

		switch (ltype)
		{
			case 0x101E : // PT_MV_STRING8
			case 0x101F : // PT_MV_UNICODE
			{
				// Multi-valued Unicode uses the Unicode encoder; the ASCII variant uses the
				// encoder for the message code page.
				MessageEncoder encoding = ltype == 0x101F ? MessageEncoder.getUnicode() : CodePageResolver.getEncoding(getCodePage());
				MemoryStream propMemoryStream = new MemoryStream();

				try
				{
					int position = 0;

					for (Object obj : property.getMVEntries())
					{
						String value = Operators.tryCast(obj, String.class);

						// A null or non-string entry is written as an empty string, so it still
						// occupies a position and a length slot.
						if (value == null)
						{
							value = StringUtil.EMPTY;
						}

						byte[] b = encoding.getBytes(StringUtil.concat(new String[]{value, ""}));

						// The multi-value property will always have 4 bytes for the length
						propMemoryStream.write(BitConverter.getBytesInt32(b.length), 0, 4);
						// Each value goes into its own stream, named from the tag and its
						// position, while its four-byte length is appended to the length table.
						w.addStream(MapiStreamNames.getMultiValuePropertyStreamName(property.getTag(), position), new MemoryStream(b));

						position++;
					}

					// The length table is written under the property's own stream name after all
					// values.
					w.addStream(propertyName, new MemoryStream(propMemoryStream.toArray()));
				}
				finally
				{
					if (propMemoryStream != null)
					{
						propMemoryStream.dispose();
					}
				}
				break;
			}

			case 0x1102 : // PT_MV_BINARY
			{
				MemoryStream propMemoryStream = new MemoryStream();

				try
				{
					int position = 0;

					for (Object obj : property.getMVEntries())
					{
						byte[] b = Operators.tryCast(obj, byte[].class);

						// Null entries are skipped entirely and do not advance position, so the
						// numbering stays continuous.
						if (b != null)
						{
							// Binary lengths take 8 bytes each; entries of 3 and 5 bytes give a
							// 16-byte table starting 03 00 00 00 00 00 00 00 05.
							propMemoryStream.write(BitConverter.getBytesInt64(b.length), 0, 8);

							w.addStream(MapiStreamNames.getMultiValuePropertyStreamName(property.getTag(), position), new MemoryStream(b));
							position++;
						}
					}

					w.addStream(propertyName, new MemoryStream(propMemoryStream.toArray()));
				}
				finally
				{
					if (propMemoryStream != null)
					{
						propMemoryStream.dispose();
					}
				}
				break;
			}

			default :
			{
				// Every other stream type is written as its raw data.
				w.addStream(propertyName, new MemoryStream(property.getData()));
				break;
			}
		}
	}

	public final BounceResult checkBounced()
	{
		// Delegates the whole analysis to a fresh BounceChecker.
		BounceChecker bounce = new BounceChecker();
		return bounce.check(this);
	}

	public final MapiMessage deepClone()
	{
		checkIsDisposed();
		// The clone is built with the same store format and then receives copies of properties,
		// recipients and attachments through each collection's copyTo.
		MapiMessage clone = new MapiMessage(getMessageFormat());

		// clone all the properties
		propertyCollection.copyTo(clone.getProperties());

		// clone all the recipients
		recipients.copyTo(clone.getRecipients());

		// clone all the attachments
		attachments.copyTo(clone.getAttachments());
		// The header cache is copied into a new collection, but the source object is shared by
		// reference with the original.
		clone.headers = (headers == null) ? null : new HeaderCollection(headers);
		clone.source = source;
		clone.codePage = codePage;

		// replace namedPropertyMappingStorage with a deep copy.
		clone.namedPropertyMappingStorage = namedPropertyMappingStorage.copy();

		return clone;
	}

	static MapiMessage fromPropertiesInternal(MapiPropertyCollection properties, boolean removeSystemProperties)
	{
		if (properties == null)
		{
			throw new ArgumentNullException("properties");
		}

		// An empty collection is rejected because the message would carry no properties at all.
		if (properties.size() == 0)
		{
			throw new ArgumentException("properties should not be empty.");
		}

		// remove system properties
		if (removeSystemProperties)
		{
			// The tag array is taken up front and the loop runs over it, so removing entries does
			// not disturb what is being iterated.
			Long[] tags = properties.getTagArray();
			for (Long tag : tags)
			{
				long longValue = tag;
				if (MapiPropertyWriter.isSystemProperty(longValue))
				{
					properties.remove(longValue);
				}
			}
		}

		return new MapiMessage(properties);
	}

	private static MapiMessage convertMailMessageWithOptions(MailMessage mailMessage, MapiConversionOptions options)
	{
		// Starts from the message decoded from the TNEF attachment and overlays values from the
		// mail message.
		MapiMessage mapiMessage = mailMessage.getTnefAttachment().toMapiMessage();
		int unicodeFlag = mapiMessage.isStoreUnicodeOk() ? 1 : 0;
		// Unicode stores write in Unicode; otherwise the mail text encoding is used for headers
		// and sender names.
		MessageEncoder encoding = (unicodeFlag == 1) ? MessageEncoder.getUnicode() : mailMessage.getTextEncoding();

		// Transport headers come from the mail message, whatever the TNEF data held.
		mapiMessage.setStringProperty(8192030L, mailMessage.getHeadersText(), encoding);

		//store received date
		if (DateTime.op_Inequality(mailMessage.getDateTimeValue(), DateTime.MinValue))
		{
			mapiMessage.setPropertyValue(3735616L, mailMessage.getDateTimeValue().Clone());
			mapiMessage.setPropertyValue(235274304L, mailMessage.getDateTimeValue().Clone());
		}

		//store email address and name details of the sender
		MailAddress sender = mailMessage.getSender();
		// The Sender header wins over From; with neither, no sender properties are changed.
		if (sender == null)
		{
			sender = mailMessage.getFrom();
		}
		MailAddress address = sender;
		if (address != null)
		{
			String emailAddress = address.getAddress();
			// An empty display name falls back to the address for the sender name.
			String name = (address.getDisplayName().length() > 0) ? address.getDisplayName() : address.getAddress();
			String searchKeyStr = StringUtil.format("", new Object[]{StringUtil.toUpperInvariant(emailAddress)});
			byte[] searchKey = MessageEncoder.getAscii().getBytes(searchKeyStr);
			// The same search key goes to both the sent-representing and sender search-key tags,
			// and the same entry id to both entry-id tags.
			mapiMessage.setPropertyValue(3866882L, searchKey);
			mapiMessage.setPropertyValue(203227394L, searchKey);
			byte[] entryId = MapiPropertyWriter.buildTnefStream(emailAddress, null, "");
			mapiMessage.setPropertyValue(4260098L, entryId);
			mapiMessage.setPropertyValue(202965250L, entryId);
			// The sender name uses the chosen encoding, while both address strings below use the
			// mail message's text encoding.
			mapiMessage.setStringProperty(203030558L, name, encoding);
			mapiMessage.setStringProperty(6619166L, emailAddress, mailMessage.getTextEncoding());
			mapiMessage.setSentRepresentingName(name);
			// The sender address is written only when it is empty or a valid email address.
			if (StringUtil.isNullOrEmpty(emailAddress) || MapiPropertyWriter.isEmailAddress(emailAddress))
			{
				mapiMessage.setStringProperty(203358238L, emailAddress, mailMessage.getTextEncoding());
			}

			// Missing modification time, 267649027 and 267845635 are filled only inside this
			// sender branch. The time is copied from the creation time; the other two get 7 and 1
			// as eight-byte arrays.
			if (!mapiMessage.getProperties().containsKey(805830720L) && mapiMessage.getProperties().containsKey(805765184L))
			{
				mapiMessage.setPropertyValue(805830720L, mapiMessage.getProperties().get_Item(805765184L).getData());
			}

			if (!mapiMessage.getProperties().containsKey(267649027L))
			{
				mapiMessage.setPropertyValue(267649027L, BitConverter.getBytesInt64(7L));
			}

			if (!mapiMessage.getProperties().containsKey(267845635L))
			{
				mapiMessage.setPropertyValue(267845635L, BitConverter.getBytesInt64(1L));
			}
		}

		//store the recipients here
		if (mailMessage.getTo() != null && mailMessage.getTo().size() != 0)
		{
			// A non-empty To list replaces every TNEF recipient. CC and BCC are handled only
			// inside this branch, so a message without To keeps its TNEF recipients.
			mapiMessage.recipients.clear();
			for (MailAddress mailAddress : mailMessage.getTo())
			{
				// Each recipient's row index is the current recipient count, so indexes run on
				// from To through CC and BCC.
				MapiRecipient mapiRecipient = new MapiRecipient(mailAddress.getAddress(), mailAddress.getDisplayName(), 1, mapiMessage.getRecipients().size(), unicodeFlag, mapiMessage.getCodePage());
				mapiMessage.recipients.addMapiRecipient(mapiRecipient);
			}

			mapiMessage.setStringProperty(235143198L, MapiPropertyWriter.formatAddresses(mailMessage.getTo(), options.getPreserveOriginalAddresses()), mailMessage.getTextEncoding());

			if (mailMessage.getCC() != null && mailMessage.getCC().size() != 0)
			{
				for (MailAddress mailAddress : mailMessage.getCC())
				{
					MapiRecipient mapiRecipient = new MapiRecipient(mailAddress.getAddress(), mailAddress.getDisplayName(), 2, mapiMessage.getRecipients().size(), unicodeFlag, mapiMessage.getCodePage());
					mapiMessage.recipients.addMapiRecipient(mapiRecipient);
				}

				mapiMessage.setStringProperty(235077662L, MapiPropertyWriter.formatAddresses(mailMessage.getCC(), options.getPreserveOriginalAddresses()), mailMessage.getTextEncoding());
			}

			if (mailMessage.getBcc() != null && mailMessage.getBcc().size() != 0)
			{
				mapiMessage.setStringProperty(235012126L, MapiPropertyWriter.formatAddresses(mailMessage.getBcc(), options.getPreserveOriginalAddresses()), mailMessage.getTextEncoding());

				for (MailAddress mailAddress : mailMessage.getBcc())
				{
					MapiRecipient mapiRecipient = new MapiRecipient(mailAddress.getAddress(), mailAddress.getDisplayName(), 3, mapiMessage.getRecipients().size(), unicodeFlag, mapiMessage.getCodePage());
					mapiMessage.recipients.addMapiRecipient(mapiRecipient);
				}
			}
		}

		//set the flags
		long flag = 1L;
		// Flags start at 1, and 0x10 is added when attachments exist.
		if (mapiMessage.getAttachments().size() > 0)
		{
			// set the bit that indicating whether or not there are attachments
			flag |= 0x10L;
		}

		// Attachments missing 923074563 get 1, and those missing 923467779 get -1.
		for (MapiAttachment attach : mapiMessage.getAttachments())
		{
			if (!attach.getProperties().containsKey(923074563L))
			{
				attach.setPropertyValue(923074563L, 1L);
			}

			if (!attach.getProperties().containsKey(923467779L))
			{
				attach.setPropertyValue(923467779L, -1L);
			}
		}

		// set the message flags
		mapiMessage.setMessageFlags(flag);

		// The result is switched to the requested format only when it differs from the TNEF store
		// format; either switch returns a converted clone.
		if (options.getFormat() == 1 && unicodeFlag == 0)
		{
			return mapiMessage.toUnicodeFormat();
		}
		else if (options.getFormat() == 0 && unicodeFlag == 1)
		{
			return mapiMessage.toAsciiFormat();
		}

		return mapiMessage;
	}

	private static MapiMessage convertPlainMailMessage(MailMessage mailMessage, MapiConversionOptions options)
	{
		ArgumentChecks.requireNonNull(options, "options");

		// create the MapiMessage with the given format
		MapiMessage mapiMessage = new MapiMessage(null, "", StringUtil.EMPTY, StringUtil.EMPTY, options.getFormat(), false);
		// The seeded empty message is filled by copyMailMessageInto, which clears its recipients
		// and attachments before copying.
		return copyMailMessageInto(mailMessage, mapiMessage, options);
	}

	MapiMessage toUnicodeFormat()
	{
		// Converts on a deep clone: 0x1E-typed string tags become 0x1F on the message, its
		// recipients and its attachments, decoded with this message's code page.
		MapiMessage target = convertPropertyTags(30L, 31L);
		target.setPropertyValue(873267203L, 265849L);
		// Unicode stores keep code page 0, matching what the Unicode constructor branch leaves.
		target.codePage = 0;
		return target;
	}

	private MapiMessage toAsciiFormat()
	{
		// The reverse conversion also works on a clone, restores mask 3705, and keeps the
		// inherited code page.
		MapiMessage target = convertPropertyTags(31L, 30L);
		target.setPropertyValue(873267203L, 3705L);
		return target;
	}

	private MapiMessage convertPropertyTags(long from, long to)
	{
		MapiMessage target = deepClone();

		// The code page comes from this (source) message's encoding, not the clone's, and is used
		// for every converted collection.
		int cp = getEncoding().getCodePage();
		MapiUtils.convertStringEncoding(target.getProperties(), from, to, cp);
		for (MapiRecipient recpient : target.getRecipients())
		{
			MapiUtils.convertStringEncoding(recpient.getProperties(), from, to, cp);
		}
		for (MapiAttachment attachment : target.getAttachments())
		{
			MapiUtils.convertStringEncoding(attachment.getProperties(), from, to, cp);
		}

		return target;
	}

	@Override
	MapiMessage toMapiMessage()
	{
		// Lets base-class code treat this item as its own message without conversion.
		return (this);
	}

	public void setProperty(MapiAttachment value, long signed, long key)
	{
		ArgumentChecks.requireNonNull(value, "value");

		// The first three attachments are always added; the cap applies only once three already
		// exist.
		if (getAttachments().size() >= 3)
		{
			byte[][] out_Renamed = { null };

			int state = BodyContentSource.getState((BodyContentSource)source, out_Renamed);
			byte[] valueBytes = out_Renamed[0];

			// From the fourth attachment on, the attachment is added unless the state is 1, or the
			// state is 0 with evaluation mode 0. In those cases it is dropped and the subject
			// carries the notice instead.
			if (state != 1 && (state != 0 || EvaluationLimits.getMode() != 0))
			{
				attachments.addMapiAttachment(value);
			}
			else if (StringUtil.isNullOrEmpty(getSubject()))
			{
				// An empty subject becomes the notice. A subject "Hi" becomes "Hi-Evaluation copy
				// is limited to 3 attachments.", and later drops leave it alone because contains
				// already matches.
				setSubject("Evaluation copy is limited to 3 attachments.");
			}
			else if (!StringUtil.contains(getSubject(), "Evaluation copy is limited to 3 attachments."))
			{
				setSubject(StringUtil.format("{0}-{1}", new Object[]{getSubject(), "Evaluation copy is limited to 3 attachments."}));
			}
		}
		else
		{
			attachments.addMapiAttachment(value);
		}
	}

	public void setProperty(MapiRecipient value, long signed, long key)
	{
		ArgumentChecks.requireNonNull(value, "value");
		// Recipients have no cap and are appended in call order.
		recipients.addMapiRecipient(value);
	}

	private static MapiMessage convertSignedMessage(MailMessage mailMessage, MapiConversionOptions options)
	{
		// A message that was TNEF originally is returned as that TNEF's message, without any
		// signature handling.
		if (mailMessage.getOriginalIsTnef() && mailMessage.getTnefAttachment() != null)
		{
			return mailMessage.getTnefAttachment().toMapiMessage();
		}

		// The raw Content-Type header drives the decision below and is stored verbatim as a named
		// property.
		String mailMessageContentType = mailMessage.getHeaders().get_Item("Content-Type");
		ContentType ct = new ContentType(mailMessageContentType);
		// The Unicode offset of 1 is added to string tags when the requested format is 1.
		int startingProperty = (options.getFormat() == 1) ? 1 : 0;

		String signType = "IPM.Note.SMIME";

		// create the MapiMessage with the given options
		MapiMessage mapiMessage = copyMailMessageInto(mailMessage, new MapiMessage(null, "", StringUtil.EMPTY, StringUtil.EMPTY, options.getFormat(), false), options);

		// store the signed or inline signed informaions.
		if ("multipart/signed".equals(ct.getMediaType()) || "application/pkcs7-mime".equals(ct.getMediaType()) || "application/x-pkcs7-mime".equals(ct.getMediaType()))
		{
			// Multipart/signed keeps the text body and gets the ".MultipartSigned" class suffix.
			// PKCS#7 types drop the text body, because the content sits inside the single
			// attachment built below.
			if ("multipart/signed".equals(ct.getMediaType()))
			{
				signType = StringUtil.concat(signType, ".MultipartSigned");
			}
			else
			{
				mapiMessage.getProperties().remove(268435486L + startingProperty);
			}

			// The message class is rewritten, and any attachments copied from the mail message are
			// discarded in favour of one S/MIME attachment.
			mapiMessage.setStringProperty(1703966L, signType, options.getFormat());
			mapiMessage.getAttachments().clear();
			// The original Content-Type is kept as a string named property called "content-type",
			// typed 30 or 31 to match the format.
			mapiMessage.setNamedPropertyData(30 + startingProperty, MapiPropertyWriter.encodeString(mailMessageContentType, options.getFormat()), "content-type", new Guid(""));

			MemoryStream smimeStream = new MemoryStream();
			try
			{
				// The S/MIME attachment gets 923074563 = 1, the media type as its MIME tag, and
				// attachment number 0.
				MapiAttachment smimeAttachment = new MapiAttachment();

				smimeAttachment.setPropertyValue(923074563L, 1L);

				// mime tag property
				smimeAttachment.setStringProperty(923664414L, ct.getMediaType(), options.getFormat());

				smimeAttachment.setPropertyValue(237043715L, 0L);

				// attachment data
				if ("multipart/signed".equals(ct.getMediaType()))
				{
					// For multipart/signed, a clone stripped to its Content-Type header is saved
					// as EML with signed content preserved, and those bytes become the attachment.
					MailMessage msg = mailMessage.deepClone();
					msg.getHeaders().clear();
					msg.getHeaders().add("Content-Type", mailMessageContentType);

					EmlSaveOptions saveOptions = SaveOptions.getDefaultEml();
					saveOptions.setPreserveSignedContent(true);
					msg.saveTo(smimeStream, saveOptions);
				}
				else
				{
					// store the file name
					smimeAttachment.setStringProperty(923205662L, "smime.p7m", options.getFormat());

					// For PKCS#7, the content of the mail message's first attachment is copied and
					// named smime.p7m.
					mailMessage.getAttachments().get_Item(0).writeContentTo(smimeStream);
				}

				// store the data of the attachment
				smimeAttachment.setPropertyValue(922812674L, smimeStream.toArray());

				mapiMessage.getAttachments().addMapiAttachment(smimeAttachment);
			}
			finally
			{
				if (smimeStream != null)
				{
					smimeStream.dispose();
				}
			}
		}

		// Each raw header key is passed to FollowUpManager.addCategory, as in the other conversion
		// paths.
		if (mailMessage.getRawHeaderKeys() != null && mapiMessage != null)
		{
			String[] rawKeys = mailMessage.getRawHeaderKeys();
			for (String key : rawKeys)
			{
				FollowUpManager.addCategory(mapiMessage, key);
			}
		}

		return mapiMessage;
	}

	final void updateCodePageFromRtf()
	{
		final String RtfEnd = "\\";

		// Scans the RTF bytes for the "\deflang" control word; RtfEnd holds a single backslash
		// that marks where the number ends.
		byte[] rtfVal = getProperties().getRtfData();
		if (rtfVal != null)
		{
			int newTagIdx = MapiPropertyWriter.indexOf(rtfVal, "\\deflang");
			if (newTagIdx > 0)
			{
				// Skips the eight characters of "\deflang". For "...\deflang1049\..." the bytes up
				// to the next backslash decode to "1049", which is parsed as the language id.
				newTagIdx += 8;

				int endPos = MapiPropertyWriter.indexOfFrom(rtfVal, RtfEnd, newTagIdx);
				int[] deflangValue = { 0 };
				IntegerParser.tryParse(MapiPropertyWriter.decodeBytes(rtfVal, newTagIdx, endPos - newTagIdx), deflangValue);
				int languageId = deflangValue[0];
				// A failed parse or a zero id leaves codePage unchanged; otherwise the culture's
				// ANSI code page replaces it.
				if (languageId != 0)
				{
					codePage = new CultureInfo(languageId).getTextInfo().getAnsiCodePage();
				}

				// Recipients and attachments take the message code page whenever the tag was
				// found, even when it did not change.
				for (MapiRecipient rec : getRecipients())
				{
					rec.codePage = getCodePage();
				}
				for (MapiAttachment att : getAttachments())
				{
					att.codePage = getCodePage();
				}
			}
		}
	}

	private static MapiMessage convertCalendarMessage(MailMessage mailMessage, MapiConversionOptions options)
	{
		// Starts from a stripped placeholder; if no calendar view loads, this empty message is
		// what gets filled below.
		MapiMessage mapiMessage = createFromSource(new BodyContentSource());
		for (AlternateView view : mailMessage.getAlternateViews())
		{
			if (CALENDAR_MEDIA_TYPE.equals(view.getContentType().getMediaType()))
			{
				// Content streams may already have been read, for example by
				// fromCalendarAlternateView, so they are rewound before loading.
				if (view.getContentStream().getPosition() != 0L)
				{
					view.getContentStream().seek(0L, 0);
				}

				CalendarItem calendarObject = CalendarItem.load(view.getContentStream());
				if (calendarObject != null)
				{
					ArgumentChecks.requireNonNull(options, "options");
					// The From address string, or an empty string, is the organizer fallback. With
					// several calendar views, the last one that loads replaces earlier results.
					mapiMessage = fromCalendar(calendarObject, options.getFormat(), (mailMessage.getFrom() != null) ? StringUtil.isNullOrEmpty(mailMessage.getFrom().getAddress()) ? StringUtil.EMPTY : mailMessage.getFrom().toString() : StringUtil.EMPTY);
					// the CALENDAR object does not include EVENT or TODO sections
					if (mapiMessage == null)
					{
						throw new ArgumentException("CALENDAR object is not in a recognized format. Make sure that at least one EVENT or TODO section is defined.");
					}
					// When the mail has To recipients, the organizer and attendee rows from the
					// calendar are dropped before the mail's recipients are added.
					if (mailMessage.getTo().size() > 0)
					{
						mapiMessage.getRecipients().clear();
					}
					mapiMessage.addRecipients(mailMessage, options);
				}
			}
		}

		// Any mail attachment sets 236650507 to 1 and adds bit 0x10 to the flags if it is not
		// already there.
		if (mailMessage.getAttachments().size() != 0)
		{
			mapiMessage.setPropertyValue(236650507L, 1L);

			if ((mapiMessage.getFlags() & 0x10L) != 16L)
			{
				mapiMessage.setMessageFlags(mapiMessage.getFlags() | 0x10L);
			}
		}

		options.copy();
		Iterator iterator = mailMessage.getAttachments().iterator();
		while (iterator.hasNext())
		{
			mapiMessage.addAttachment((Attachment) iterator.next(), options);
		}

		// The mail fields overlay the calendar result only when there is a subject, a non-null
		// body and a From address. For appointment and meeting classes, populateFromMailMessage
		// then keeps the calendar's sender and stores only a compressed body.
		if (!StringUtil.isNullOrEmpty(mailMessage.getSubject()) && mailMessage.getBody() != null && mailMessage.getFrom() != null)
		{
			mapiMessage.populateFromMailMessage(mailMessage, options);
		}

		if (mailMessage.getRawHeaderKeys() != null && mapiMessage != null)
		{
			String[] rawKeys = mailMessage.getRawHeaderKeys();
			for (String key : rawKeys)
			{
				FollowUpManager.addCategory(mapiMessage, key);
			}
		}

		// Priority is applied last so it overrides anything earlier steps set.
		applyPriority(mapiMessage, mailMessage.getPriority());

		return mapiMessage;
	}

	private static MapiMessage copyMailMessageInto(MailMessage mailMessage, MapiMessage mapiMessage, MapiConversionOptions options)
	{
		// should the MAPI dates be set to the same as the email dates
		boolean setDatesToOriginal = options.getPreserveOriginalDates();

		// The mail text encoding's code page is adopted unless its name compares equal to
		// "Unicode" under mode 5; Unicode keeps the existing codePage.
		if ((mailMessage.getTextEncoding() != null) && (StringUtil.compare(mailMessage.getTextEncoding().getEncodingName(), "Unicode", (short)5) != 0))
		{
			mapiMessage.codePage = mailMessage.getTextEncoding().getCodePage();
		}

		// Properties are populated before recipients are added, so display strings come from the
		// mail message and not from MapiRecipient rows.
		mapiMessage.populateFromMailMessage(mailMessage, options);

		// Clears whatever the constructor or a previous conversion put in the lists, so the mail
		// message is the only source of rows.
		mapiMessage.recipients.clear();
		mapiMessage.attachments.clear();

		// create the corresponding recipients
		mapiMessage.addRecipients(mailMessage, options);

		if (mailMessage.getReplyToList() != null && mailMessage.getReplyToList().size() != 0)
		{
			String replyTo = StringUtil.EMPTY;
			for (MailAddress address : mailMessage.getReplyToList())
			{
				// only addresses in the correct format or found in the recipient list are stored
				if (!MapiPropertyWriter.isEmailAddress(address.getAddress()) && (mapiMessage.getRecipientEntryId(address.getAddress()) == null))
				{
					continue;
				}

				// Qualifying addresses are joined as "a; b; ". setReplyTo splits on ';', so the
				// trailing separator only yields an empty entry that is skipped.
				replyTo = StringUtil.concat(replyTo, StringUtil.format("{0}; ", new Object[]{address.getAddress()}));
			}
			if (!StringUtil.isNullOrEmpty(replyTo))
			{
				mapiMessage.setReplyTo(replyTo);
			}
		}

		// Regular attachments are added before inline resources, so they get the lower positions.
		Iterator iterator = mailMessage.getAttachments().iterator();
		while (iterator.hasNext())
		{
			mapiMessage.addAttachment((Attachment) iterator.next(), options);
		}

		// store the inline body images as attachments
		int lirCount = 1;
		for (int k = 0; k < mailMessage.getAlternateViews().size(); k++)
		{
			// add attachment for linked image of each alternate view
			if (mailMessage.getAlternateViews().get_Item(k).getLinkedResources() != null)
			{
				for (int i = 0; i < mailMessage.getAlternateViews().get_Item(k).getLinkedResources().size(); i++)
				{
					// The index passed per alternate-view resource is k*10 + i + 1, so view 1,
					// resource 2 gets 13.
					mapiMessage.addLinkedResource(mailMessage.getAlternateViews().get_Item(k).getLinkedResources().get_Item(i), options.getFormat(), k * 10 + i + 1, setDatesToOriginal);
				}
			}

			//store calendar alternate view as attachment
			if (CALENDAR_MEDIA_TYPE.equals(mailMessage.getAlternateViews().get_Item(k).getContentType().getMediaType()))
			{
				// Calendar views become attachments. A view without a content-type name gets a
				// generated name numbered by lirCount, which starts at 1.
				String name = (!StringUtil.isNullOrEmpty(mailMessage.getAlternateViews().get_Item(k).getContentType().getName())) ? mailMessage.getAlternateViews().get_Item(k).getContentType().getName() : StringUtil.format("", new Object[]{Integer.valueOf(lirCount++)});
				mapiMessage.addAttachment(new Attachment(mailMessage.getAlternateViews().get_Item(k).getContentStream(), name, mailMessage.getAlternateViews().get_Item(k).getContentType().getMediaType()), options);
			}
		}

		// store the inline linked resources as attachments
		for (int i = 0; i < mailMessage.getLinkedResources().size(); i++)
		{
			// Top-level linked resources are numbered from 1 by position.
			mapiMessage.addLinkedResource(mailMessage.getLinkedResources().get_Item(i), options.getFormat(), i + 1, setDatesToOriginal);
		}

		// When there are inline resources but no attachments, a type-11 named property with value
		// 1 is allocated at the next free id and mapped to id 34068 in the common set.
		if ((mailMessage.getAttachments().size() == 0) && (mailMessage.getLinkedResources().size() != 0))
		{
			// need to save the named property
			MapiProperty property = MapiProperty.createMapiPropertyFromLong(mapiMessage.getNamedPropertyMapping().getNextAvailablePropertyId(11), 1L);
			mapiMessage.setProperty(property);
			mapiMessage.getNamedPropertyMapping().addMappingById(property, 34068L, OleClassIds.commonPropertySet);
		}

		// Attachment flags are recomputed only after every attachment and resource has been added.
		mapiMessage.updateAttachmentFlags();

		if (mailMessage.getRawHeaderKeys() != null && mapiMessage != null)
		{
			String[] rawKeys = mailMessage.getRawHeaderKeys();
			for (String key : rawKeys)
			{
				FollowUpManager.addCategory(mapiMessage, key);
			}
		}

		return mapiMessage;
	}

	private void addRecipients(MailMessage mailMessage, MapiConversionOptions options)
	{
		// Keys are the email address plus the recipient type name, seeded from existing rows. An
		// address already present under the same type is skipped, while the same address under
		// another type is added.
		Dictionary<String, Boolean> processedAddress = new Dictionary<String, Boolean>();

		for (MapiRecipient recipient : recipients)
		{
			processedAddress.set_Item(StringUtil.concat(new String[] {recipient.getEmailAddress(), EnumExtensions.toString(MapiRecipientType.class, recipient.getRecipientType())}), true);
		}

		// Types are processed To, CC, BCC in that order, so row indexes follow that order.
		addRecipientsOfType(mailMessage.getTo(), 1, options, processedAddress);
		addRecipientsOfType(mailMessage.getCC(), 2, options, processedAddress);
		addRecipientsOfType(mailMessage.getBcc(), 3, options, processedAddress);
	}

	private void addRecipientsOfType(MailAddressCollection mailAddresses, int type, MapiConversionOptions options, Dictionary<String, Boolean> processedAddress)
	{
		// A Unicode store forces Unicode rows; otherwise the requested format is used.
		int format = isStoreUnicodeOk() ? 1 : options.getFormat();
		int codepage = getCodePage();

		for (MailAddress address : mailAddresses)
		{
			// With original addresses preserved, the raw address string is used with double quotes
			// replaced by spaces.
			String email = options.getPreserveOriginalAddresses() ? StringUtil.replace(address.getOriginalAddressString(), "\"", " ") : address.getAddress();

			String keyOfMailAddress = StringUtil.concat(new String[] {email, EnumExtensions.toString(MapiRecipientType.class, type)});
			// The lookup key is built from the address before any display-name substitution, so it
			// may differ from the key recorded for the added row.
			if (processedAddress.containsKey(keyOfMailAddress))
			{
				continue;
			}
			else
			{
				// for No-SMTP-compatible address
				if (StringUtil.isNullOrEmpty(email))
				{
					// An empty address falls back to the display name so the row still has an
					// address value.
					email = address.getDisplayName();
				}

				// create the corresponding MapiRecipient
				MapiRecipient mapiRecipient = new MapiRecipient(email, address.getDisplayName(), type, getRecipients().size(), format, codepage);
				recipients.addMapiRecipient(mapiRecipient);
				// The recorded key uses the row's own address and type, as read back from the new
				// recipient.
				String keyOfAddAddress = StringUtil.concat(new String[] {mapiRecipient.getEmailAddress(), EnumExtensions.toString(MapiRecipientType.class, mapiRecipient.getRecipientType())});
				processedAddress.set_Item(keyOfAddAddress, true);
			}
		}
		// Runs once per type after all of that type's rows are added.
		updateRecipientNames(type);
	}

	private static byte[] prefixWithLength(byte[] data)
	{
		// Each entry becomes length (4 bytes), the data, then two zero bytes: 30 bytes of data
		// become 36. parseReplyToEntries steps over the two zero bytes when reading.
		return MapiUtils.concatBytes(MapiUtils.concatBytes(BitConverter.getBytesInt32(data.length), data), BitConverter.getBytesUInt16(0));
	}

	private void addLinkedResource(LinkedResource lr, int format, int indexForSoapUrl, boolean setDatesToOriginal)
	{
		// A resource that yields no attachment is skipped silently.
		MapiAttachment attachment = lr.toMapiAttachment(format, indexForSoapUrl, attachments.size(), setDatesToOriginal);
		if (attachment != null)
			getAttachments().addMapiAttachment(attachment);
	}
	
	private MapiAttachment createAttachment(Attachment attachment, MapiConversionOptions options)
	{
		MapiAttachment mapiAttachment;

		// Attachments of type message/rfc822 become embedded messages unless the options preserve
		// the embedded format; all others are stored as raw bytes.
		String fileName = StringUtil.EMPTY;
		// an attachment with the message/rfc822 MIME type is treated the same way as a MSG file attachment
		if ("message/rfc822".equals(attachment.getContentType().getMediaType()) && !(options.getPreserveEmbeddedMessageFormat()))
		{
			LoadOptions loadOptions;
			MailMessage mailMessage;
			// The content is sniffed to choose MSG or EML loading.
			if (isMsgStream(attachment.getContentStream()))
			{
				loadOptions = new MsgLoadOptions();
			}
			else
			{
				loadOptions = new EmlLoadOptions();
			}
			// Empty content gives a blank MailMessage instead of a parse. Non-empty content is
			// rewound through its content part before loading.
			if (attachment.getContentStream().getLength() > 0L)
			{
				attachment.getContentPart().rewind();
				mailMessage = MailMessage.loadWithOptions(attachment.getContentStream(), loadOptions);
			}
			else
			{
				mailMessage = new MailMessage();
			}
			// An unnamed attachment takes the embedded subject as its file name.
			fileName = StringUtil.isNullOrEmpty(attachment.getName()) ? mailMessage.getSubject() : StringUtil.replace(attachment.getName(), "", StringUtil.EMPTY);

			// Embedded messages with a loadable calendar view go through calendar conversion;
			// either way, their named properties are moved into this message's mapping.
			MapiMessage embeddedMessage = fromCalendarAlternateView(mailMessage, options.getFormat());
			if (embeddedMessage != null)
				moveNamedProperties(embeddedMessage);
			else
			{
				// Check if the embedded message was encoded in the default encoding.
				if (mailMessage.getTextEncoding() != null && mailMessage.getTextEncoding().equals(MessageEncoder.getDefaultEncoding()))
				{
					// Messages in the default encoding are converted as Unicode using a copy of
					// the options, so the caller's options stay unchanged.
					MapiConversionOptions embeddedOptions = options.copy();
					embeddedOptions.setFormat(1);

					// empty mail message is handled separately.
					if (mailMessage.isEmptyMessage())
					{
						// An empty embedded mail becomes a default MapiMessage, which
						// fromMailMessage would otherwise reject.
						embeddedMessage = new MapiMessage();
					}
					else
					{
						embeddedMessage = fromMailMessage(mailMessage, embeddedOptions);
					}
					// The parent's code page is forced onto the embedded message.
					embeddedMessage.codePage = codePage;
				}
				else
				{
					embeddedMessage = fromMailMessage(mailMessage, options);
				}
				moveNamedProperties(embeddedMessage);
			}

			// The row position is the current attachment count; the attachment is added by the
			// caller, not here.
			mapiAttachment = new MapiAttachment(fileName, embeddedMessage, attachments.size(), options.getFormat(), options.getPreserveOriginalDates());
		}
		else
		{
			String attachmentName = attachment.getName();
			// An octet-stream attachment whose name ends in ".msg" has its name adjusted by the
			// replacement on that line.
			if ("application/octet-stream".equals(attachment.getContentType().getMediaType()) && StringUtil.endsWith(attachment.getName(), ".msg"))
			{
				attachmentName = StringUtil.replace(attachment.getName(), "", StringUtil.EMPTY);
			}

			fileName = attachmentName;
			// If attachment doesn't have Name property, it should be generated.
			if (StringUtil.isNullOrEmpty(fileName))
			{
				// Unnamed attachments get a name generated from the media type and position+1, so
				// the third attachment is numbered 3.
				fileName = Attachment.generateName(attachment.getContentType().getMediaType(), (attachments.size() + 1));
			}
			byte[] buffer;
			MemoryStream s = new MemoryStream();

			try
			{
				// The content is copied into memory, and the stream is disposed even if
				// writeContentTo throws.
				attachment.writeContentTo(s);
				buffer = s.toArray();
			}
			finally
			{
				if (s != null)
				{
					s.dispose();
				}
			}
			mapiAttachment = new MapiAttachment(fileName, buffer, attachments.size(), options.getFormat(), options.getPreserveOriginalDates(), codePage);
		}
		//store mime property of attachment
		if (attachment.getContentType() != null && !StringUtil.isNullOrEmpty(attachment.getContentType().getMediaType()))
		{
			// The media type is stored as the MIME tag in the requested format.
			mapiAttachment.setStringProperty(923664414L, attachment.getContentType().getMediaType(), options.getFormat());

			// update the attachment size after adding mime-type
			int[] tempOut_g = { 0 };
			// When a size property exists, it grows by the byte length of the MIME tag just
			// written, read from that tag plus the Unicode offset.
			boolean res = mapiAttachment.tryGetPropertyInt32(236978179L, tempOut_g);
			int g = tempOut_g[0];

			if (res)
			{
				int unicodeOffset = options.getFormat() == 1 ? 1 : 0;
				mapiAttachment.setPropertyValue(236978179L, g + mapiAttachment.getProperties().get_Item(923664414L + unicodeOffset).getData().length);
			}
		}
		//store content id of the inline attachment
		String contentId = attachment.getPart().getHeaders().get_Item(HeaderNameTable.headerNameAt(5));
		if (!StringUtil.isNullOrEmpty(contentId))
		{
			String trimmedId = StringUtil.trimEnd(StringUtil.trimStart(contentId, new char[]{}), new char[]{});

			if (trimmedId.length() > 0)
			{
				// Inline attachments store the id, set 924057603 to 4, and rewrite the size
				// property.
				mapiAttachment.setStringProperty(923926558L, trimmedId, options.getFormat());
				mapiAttachment.setPropertyValue(924057603L, 4L);
				// When a size property already exists, it is replaced with getDataSize();
				// otherwise getDataSize()+4 is stored.
				mapiAttachment.setPropertyValue(236978179L, mapiAttachment.getProperties().containsKey(236978179L) ? mapiAttachment.getDataSize() : (mapiAttachment.getDataSize() + 4));
			}
		}
		// Hidden attachments get 2147352587 set to 1.
		if (attachment.isHidden())
		{
			mapiAttachment.setPropertyValue(2147352587L, 1L);
		}

		return mapiAttachment;
	}

	private void addAttachment(Attachment attachment, MapiConversionOptions options)
	{
		// Builds the attachment with createAttachment and appends it only when one was produced.
		MapiAttachment mapiAttachment = createAttachment(attachment, options);

		// add the attachment to the MAPI attachments list
		if (mapiAttachment != null)
			getAttachments().addMapiAttachment(mapiAttachment);
	}

	static MapiMessage readEmbeddedMessage(MapiObjectProperty objectProperty)
	{
		// Null, data-less or zero-length object properties give null instead of a message.
		if (objectProperty != null && objectProperty.getData() != null && !(objectProperty.getData().length == 0))
		{
			MapiMessage msg;
			// Reads the bytes as a standalone MSG. The named-property mapping is not initialised
			// here, unlike fromFile.
			MapiMessageReader m = new MapiMessageReader(new MemoryStream(objectProperty.getData()));
			try
			{
				msg = m.readMessage();
			}
			finally
			{
				if (m != null)
				{
					m.dispose();
				}
			}
			return msg;
		}
		else
		{
			return null;
		}
	}

	private void moveNamedProperties(MapiMessage message)
	{
		// Named properties are copied into a list first, because the removals below would
		// otherwise change the collection being iterated.
		List namedProperties = new List<>();
		Iterator iterator = message.getNamedProperties().getValues().iterator();
		while (iterator.hasNext())
		{
			namedProperties.addItem((MapiNamedProperty) (MapiProperty) iterator.next());
		}

		// Every named property's tag is removed from the embedded message before re-adding, so the
		// copies never collide with the old tags.
		for (MapiNamedProperty namedProperty : (List<MapiNamedProperty>) namedProperties)
		{
			message.getProperties().remove(namedProperty.getTag());
		}

		for (MapiNamedProperty namedProperty : (List<MapiNamedProperty>) namedProperties)
		{
			// Kind 0 properties are re-registered by numeric id; the others by name. Both go
			// through copyNamedProperty with their data and GUID.
			if (namedProperty.getKind() == 0)
			{
				copyNamedProperty(message, namedProperty.getDataType(), namedProperty.getData(), Long.valueOf(namedProperty.numericId), namedProperty.getGuidHolder());
			}
			else
			{
				copyNamedProperty(message, namedProperty.getDataType(), namedProperty.getData(), namedProperty.getNameId(), namedProperty.getGuidHolder());
			}
		}
	}

	/** 
	 Creates a MapiMessage corresponding to calendar object
	 
	 @param calendarObject Content of calendar analog
	 @param format Format of message
	 @param from From field
	 @return MapiMessage
	*/
	static MapiMessage fromCalendar(CalendarItem calendarObject, int format, String from)
	{
		// Returns null when the calendar has neither a usable event nor the to-do component.
		// Callers treat null as an unrecognised calendar.
		ArgumentChecks.requireNonNull(calendarObject, "calendarObject");
		// get VEvent definition in calendar object
		ComponentList eventList = calendarObject.getComponents("VEVENT");
		VEvent calendarEvent = null;

		// The master event is the first VEVENT without a RECURRENCE-ID; the first event of any
		// kind is the fallback.
		Iterator iterator = eventList.iterator();
		while (iterator.hasNext())
		{
			VEvent vEvent = (VEvent) (Component) iterator.next();
			if (vEvent.getRecurrenceId() == null)
			{
				calendarEvent = vEvent;
				break;
			}
		}

		if (calendarEvent == null && eventList.size() > 0)
			calendarEvent = Operators.tryCast(eventList.get_Item(0), VEvent.class);

		if (calendarEvent != null)
		{
			//get all exception events
			List exceptions = new List<>();
			Iterator exceptionIterator = eventList.iterator();
			while (exceptionIterator.hasNext())
			{
				VEvent vevent = (VEvent) (Component) exceptionIterator.next();
				// Exceptions are events with a non-empty RECURRENCE-ID whose UID equals the
				// master's.
				if (vevent.getRecurrenceId() != null && !StringUtil.isNullOrEmpty(vevent.getRecurrenceId().getValue()) && vevent.getUid() != null
						&& StringUtil.areEqual(vevent.getUid().getValue(), calendarEvent.getUid().getValue()))
				{
					exceptions.addItem(vevent);
				}
			}

			String summary = (calendarEvent.getSummary() != null) ? calendarEvent.getSummary().getValue() : StringUtil.EMPTY;
			String organizerEmail = from;
			String organizerName = StringUtil.EMPTY;
			String organizerAddress = (calendarEvent.getOrganizer() == null) ? null : calendarEvent.getOrganizer().getValue();

			// An organizer value replaces the From fallback, with "mailto:" removed; a non-empty
			// name parameter becomes the sender name.
			if (!StringUtil.isNullOrEmpty(organizerAddress))
			{
				organizerEmail = StringUtil.replace(organizerAddress, "mailto:", StringUtil.EMPTY);
				Parameter name = calendarEvent.getOrganizer().getParameter("");
				if (name != null && !StringUtil.isNullOrEmpty(name.getValue()))
				{
					organizerName = name.getValue();
				}
			}

			// Escaped commas and semicolons are unescaped, and the two replacements before them
			// turn the listed sequences into CRLF.
			String body = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(calendarEvent.getDescription() != null ? calendarEvent.getDescription().getValue() : StringUtil.EMPTY, "", "\r\n"), "", "\r\n"), "\\,", ","), "\\;", ";");
			// Defaults describe a meeting request: message flag 3, unsent, delivery flag 5.
			long messageFlag = 3L;
			boolean unsent = true;
			long deliveryFlag = 5L;
			String messageClass = "IPM.Schedule.Meeting.Request";

			// The calendar METHOD code picks the class and flags. Code 1 makes a sent appointment
			// with flag 1, or 3 when an organizer exists. Code 3 makes a positive response and
			// code 5 a cancellation with flag 7. Any other code keeps the request defaults.
			switch (CalendarMethod.fromCode(calendarObject.getMethod()))
			{
				case 1 :
				{
					if (StringUtil.isNullOrEmpty(organizerAddress))
					{
						messageFlag = 1L;
					}
					else
					{
						messageFlag = 3L;
					}
					unsent = false;
					deliveryFlag = 1L;
					messageClass = "IPM.Appointment";
					break;
				}
				case 3 :
				{
					deliveryFlag = 3L;
					messageClass = "IPM.Schedule.Meeting.Resp.Pos";
					break;
				}
				case 5 :
				{
					messageFlag = 7L;
					messageClass = "IPM.Schedule.Meeting.Canceled";
					break;
				}
				default :
					break;
			}

			// The organizer becomes the sender, with no recipient string and no address
			// validation.
			MapiMessage mapiMessage = new MapiMessage(organizerEmail, StringUtil.EMPTY, summary, body, format, false);

			// the sender name has to be set separately after setting the sender email address
			if (!StringUtil.isNullOrEmpty(organizerName))
			{
				mapiMessage.setSenderName(organizerName);
			}

			// When the property read here has a value, it becomes the RTF body after the shown
			// replacements; otherwise RTF is generated from the plain description.
			ICalProperty descr = calendarEvent.getProperty("");
			byte[] rtfCompressedBuffer;
			if (descr != null && !StringUtil.isNullOrEmpty(descr.getValue()))
			{
				String rtfString = StringUtil.replace(descr.getValue(), "", StringUtil.EMPTY);
				rtfString = StringUtil.replace(rtfString, "\\;", ";");
				rtfCompressedBuffer = MessageEncoder.getAscii().getBytes(StringEncodingHelper.encodeRtf(rtfString));
			}
			else
			{
				rtfCompressedBuffer = MessageEncoder.getAscii().getBytes(StringEncodingHelper.encodeText(body));
			}
			mapiMessage.getProperties().add(269025538L, new LazyMapiProperty(rtfCompressedBuffer));

			mapiMessage.setNamedProperty(true, 33350L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(messageFlag, 33303L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(false, 33301L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(getMeetingStatus(calendarEvent), 33285, OleClassIds.appointmentPropertySet.toByteArray());

			// The global id comes from the UID when present, or a random entry id otherwise, and
			// is stored under two meeting-set ids.
			byte[] guid = calendarEvent.getUid() != null && !StringUtil.isNullOrEmpty(calendarEvent.getUid().getValue()) ? MapiPropertyWriter.createEntryIdBytes(calendarEvent.getUid().getValue()) : MapiPropertyWriter.newRandomEntryId();

			mapiMessage.setNamedProperty(guid, 35L, OleClassIds.meetingPropertySet.toByteArray());
			mapiMessage.setNamedProperty(guid, 3L, OleClassIds.meetingPropertySet.toByteArray());
			mapiMessage.setNamedProperty(0L, 33345L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(unsent, 33321L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(2L, 33316L, OleClassIds.appointmentPropertySet.toByteArray());

			VTimeZoneComponent calendarTimeZone = (VTimeZoneComponent)calendarObject.getComponent("VTIMEZONE");
			// The bias in minutes comes from the VTIMEZONE component, or from the local default
			// zone's current UTC offset when the calendar has none.
			int calendarTimeZoneBias = (calendarTimeZone == null) ? Operators.toInt32(Double.valueOf(TimeZoneUtil.getUtcOffset(TimeZone.getDefault(), DateTime.getNow().Clone()).getTotalMinutes()), 14) : new TimeZoneInfo(calendarTimeZone).getOffset();

			// The Time Zone Structure
			MapiCalendarTimeZone mizone = new MapiCalendarTimeZone();
			mizone.setKeyName(calendarTimeZone != null && calendarTimeZone.getTimeZoneId() != null && calendarTimeZone.getTimeZoneId().getValue() != null ? calendarTimeZone.getTimeZoneId().getValue() : "(no TZ description)");
			StandardComponent ms = calendarTimeZone == null ? null : (StandardComponent)calendarTimeZone.getSubComponents().find("STANDARD");
			DaylightComponent ds = calendarTimeZone == null ? null : (DaylightComponent)calendarTimeZone.getSubComponents().find("DAYLIGHT");

			// add a new time zone rule
			MapiCalendarTimeZoneInfo mi = new MapiCalendarTimeZoneInfo();
			mi.setTimeZoneFlags(2);
			mi.setYear(1601);
			// Bias is the negated offset: a zone at +120 minutes stores -120.
			mi.setBias(-calendarTimeZoneBias);
			// The standard bias is the offset minus TZOFFSETTO in minutes, so 60 with TZOFFSETTO
			// +01:00 gives 0. The daylight bias is TZOFFSETFROM minus TZOFFSETTO, so +01:00 to
			// +02:00 gives -60.
			mi.setStandardBias(ms == null ? 0 : calendarTimeZoneBias - (int)ms.getTzOffsetTo().getTypedValue().getTotalMilliseconds() / 60000);
			mi.setDaylightBias(ds == null ? 0 : (int)(ds.getTzOffsetFrom().getTypedValue().getTotalMilliseconds() - ds.getTzOffsetTo().getTypedValue().getTotalMilliseconds()) / 60000);
			mi.setStandardDate(createTimeZoneRule(ms));
			mi.setDaylightDate(createTimeZoneRule(ds));

			mizone.getTimeZoneRules().addItem(mi);
			boolean calendarRecurring = false;

			// A non-null recurrence blob marks the item recurring, switches the rule flags to 3,
			// and stores the zone in two more named properties.
			byte[] calendarRecurrBlob = MapiCalendarRecurrencePatternFactory.createPattern(calendarEvent, exceptions, mizone, mapiMessage);
			if (calendarRecurrBlob != null)
			{
				mapiMessage.setNamedProperty(calendarRecurrBlob, 33302L, OleClassIds.appointmentPropertySet.toByteArray());
				calendarRecurring = true;
				mi.setTimeZoneFlags(3);
				mapiMessage.setNamedProperty(mizone.toByteArray(), 33376, OleClassIds.appointmentPropertySet.toByteArray());
				mapiMessage.setNamedProperty(mi.toByteArray(), 33331, OleClassIds.appointmentPropertySet.toByteArray());
			}

			mapiMessage.setNamedProperty(mizone.toByteArray(), 33374, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedProperty(mizone.toByteArray(), 33375, OleClassIds.appointmentPropertySet.toByteArray());

			// Time zone description
			String timeZoneDescription = StringUtil.format("(UTC{0:+#;-#;0})", new Object[]{Operators.box(calendarTimeZoneBias / 60)});
			// The whole-hour offset is written with the format shown: 120 gives "(UTC+2)", -300
			// gives "(UTC-5)", 0 gives "(UTC0)", and 90 truncates to "(UTC+1)".
			mapiMessage.setNamedStringProperty(timeZoneDescription, format, 33332, OleClassIds.appointmentPropertySet.toByteArray());

			DtEndProperty calendarDtEnd = (DtEndProperty)calendarEvent.getProperty("DTEND");
			// DTEND is converted to UTC through the zone rules built above and stored as file-time
			// bytes; DTSTART is handled the same way below.
			if (calendarDtEnd != null && DateTime.op_Inequality(calendarDtEnd.getTypedValue().getDateTime(), DateTime.MinValue))
			{
				DateTime endTime = calendarDtEnd.getTypedValue().getDateTime().Clone();
				mizone.toUtc(endTime.Clone()).CloneTo(endTime);

				mapiMessage.setNamedPropertyData(64, MapiProperty.toFileTimeBytes(endTime.Clone()), 33294L, OleClassIds.appointmentPropertySet.toByteArray());
			}

			mapiMessage.setNamedProperty(false, 33370L, OleClassIds.appointmentPropertySet.toByteArray());
			SequenceProperty calendarSequence = (SequenceProperty)calendarEvent.getProperty("SEQUENCE");
			long sequence = 0L;

			if (calendarSequence != null)
			{
				sequence = calendarSequence.getSequenceNumber();
			}
			mapiMessage.setNamedProperty(sequence, 33281L, OleClassIds.appointmentPropertySet.toByteArray());

			DtStartProperty calendarDtStart = calendarEvent.getDtStart();

			if (calendarDtStart != null && DateTime.op_Inequality(calendarDtStart.getTypedValue().getDateTime(), DateTime.MinValue))
			{
				DateTime startTime = calendarDtStart.getTypedValue().getDateTime().Clone();
				mizone.toUtc(startTime.Clone()).CloneTo(startTime);
				mapiMessage.setNamedPropertyData(64, MapiProperty.toFileTimeBytes(startTime.Clone()), 33293L, OleClassIds.appointmentPropertySet.toByteArray());
			}

			// store the recurrence flag
			mapiMessage.setNamedProperty(calendarRecurring, 5L, OleClassIds.meetingPropertySet.toByteArray());
			mapiMessage.setNamedProperty(calendarRecurring, 33315L, OleClassIds.appointmentPropertySet.toByteArray());

			mapiMessage.setNamedStringProperty(calendarEvent.getLocation() != null ? calendarEvent.getLocation().getValue() : StringUtil.EMPTY, format, 33288L, OleClassIds.appointmentPropertySet.toByteArray());

			CreatedProperty calendarCreated = (CreatedProperty)calendarEvent.getProperty("CREATED");
			// The submit time starts fresh; CREATED, then DTSTAMP, then the owner-critical-change
			// value each overwrite it in turn, so the last one present wins.
			DateTime calendarSubmitTime = new DateTime();

			// CREATED sets the creation, modification and submit times. Without it the submit time
			// set by the constructor is removed.
			if (calendarCreated != null)
			{
				calendarCreated.getTypedValue().getDateTime().CloneTo(calendarSubmitTime);

				if (DateTime.op_Inequality(calendarSubmitTime, DateTime.MinValue))
				{
					mapiMessage.setPropertyValue(805765184L, calendarSubmitTime.Clone());
					mapiMessage.setPropertyValue(805830720L, calendarSubmitTime.Clone());
					mapiMessage.setPropertyValue(3735616L, calendarSubmitTime.Clone());
				}
			}
			else
			{
				mapiMessage.getProperties().remove(3735616L);
			}

			DtStampProperty calendarDtStamp = (DtStampProperty)calendarEvent.getProperty("DTSTAMP");
			if (calendarDtStamp != null)
			{
				calendarDtStamp.getTypedValue().getDateTime().CloneTo(calendarSubmitTime);
			}

			ValueProperty ownerCriticalChangeString = (ValueProperty)calendarEvent.getProperty("X-MICROSOFT-CDO-OWNER-CRITICAL-CHANGE");
			if (ownerCriticalChangeString != null)
			{
				new DtStampProperty(ownerCriticalChangeString.getValue()).getTypedValue().getDateTime().CloneTo(calendarSubmitTime);
			}

			// The final stamp is stored under meeting id 26 only when it differs from MinValue.
			if (DateTime.op_Inequality(calendarSubmitTime, DateTime.MinValue))
			{
				mapiMessage.setNamedPropertyData(64, MapiProperty.toFileTimeBytes(calendarSubmitTime.Clone()), 26L, OleClassIds.meetingPropertySet.toByteArray());
			}

			mapiMessage.setNamedProperty(deliveryFlag, 33304L, OleClassIds.appointmentPropertySet.toByteArray());
			ValueProperty calendarImportance = (ValueProperty)calendarEvent.getProperty("X-MICROSOFT-CDO-IMPORTANCE");

			if (calendarImportance != null)
			{
				// The importance text is parsed as an integer and stored directly as importance.
				mapiMessage.setPropertyValue(1507331L, IntegerParser.parse(calendarImportance.getValue()));
			}

			mapiMessage.setStringProperty(1703966L, messageClass, format);

			mapiMessage.setPropertyValue(202833931L, 1L);
			// 6488075 is 1 when the class contains "REQUEST" under StringUtil.contains rules, and
			// 0 otherwise.
			mapiMessage.setPropertyValue(6488075L, StringUtil.contains(messageClass, "REQUEST") ? 1L : 0L);

			long allDayEvent = 0L;
			ValueProperty calendarAllDayEvent = (ValueProperty)calendarEvent.getProperty("X-MICROSOFT-CDO-ALLDAYEVENT");
			// Only the exact text "TRUE" marks an all-day event.
			if (calendarAllDayEvent != null && "TRUE".equals(calendarAllDayEvent.getValue()))
			{
				allDayEvent = 1L;
			}
			mapiMessage.setNamedPropertyData(11, BitConverter.getBytesInt64(allDayEvent), 33301L, OleClassIds.appointmentPropertySet.toByteArray());
			mapiMessage.setNamedStringProperty("IPM.Appointment", format, 36L, OleClassIds.meetingPropertySet.toByteArray());

			// Message flags are reset to 1 regardless of the messageFlag value chosen above, which
			// goes into its own named property.
			mapiMessage.setMessageFlags(1L);
			// add the organizer as a recipient of the MAPI message
			if (calendarEvent.getOrganizer() != null && !StringUtil.isNullOrEmpty(calendarEvent.getOrganizer().getValue()))
			{
				// The organizer takes row 0 with 1610416131 set to 3; attendees follow in order
				// with value 1.
				MapiRecipient recipient = MapiRecipient.fromCalendarProperty(calendarEvent.getOrganizer(), format, 0, mapiMessage.getCodePage());
				recipient.setPropertyValue(1610416131L, 3L);
				mapiMessage.getRecipients().addMapiRecipient(recipient);
			}

			Iterator attendeeIterator = calendarEvent.getProperties("ATTENDEE").iterator();
			while (attendeeIterator.hasNext())
			{
				MapiRecipient recipient = MapiRecipient.fromCalendarProperty((ICalProperty) attendeeIterator.next(), format, mapiMessage.getRecipients().size(), mapiMessage.getCodePage());
				recipient.setPropertyValue(1610416131L, 1L);
				mapiMessage.getRecipients().addMapiRecipient(recipient);
			}

			// A VALARM enables the reminder named property, with a 15-minute delta unless a
			// trigger says otherwise.
			AlarmComponent alarm = (AlarmComponent)calendarEvent.getSubComponents().find("VALARM");

			if (alarm != null)
			{
				mapiMessage.setNamedProperty(true, 34051, OleClassIds.commonPropertySet.toByteArray());
				// default reminder time in minutes
				int reminderTime = 15;
				if (alarm.getTrigger() != null && alarm.getTrigger().getDuration() != null)
				{
					// A week-based duration counts only the weeks, 1 week giving 10080 minutes.
					// Otherwise days, hours, minutes and seconds are totalled and truncated, so 30
					// minutes gives 30.
					if (alarm.getTrigger().getDuration().getWeeks() > 0)
					{
						int days = alarm.getTrigger().getDuration().getWeeks() * 7;
						reminderTime = (int) new TimeSpan(days, 0, 0, 0).getTotalMinutes();
					}
					else
					{
						reminderTime = (int) new TimeSpan(alarm.getTrigger().getDuration().getDays(), alarm.getTrigger().getDuration().getHours(), alarm.getTrigger().getDuration().getMinutes(), alarm.getTrigger().getDuration().getSeconds()).getTotalMinutes();
					}
				}
				else if (alarm.getTrigger() != null && alarm.getTrigger().getDateTimeValue() != null)
				{
					// An absolute trigger uses the minutes from DTSTART to the trigger time.
					reminderTime = (int) new TimeSpan(alarm.getTrigger().getDateTimeValue().getDateTime().getTicks() - calendarDtStart.getTypedValue().getDateTime().getTicks()).getTotalMinutes();
				}
				// the reminder delta is stored as an unsigned integer
				mapiMessage.setNamedProperty(UInt32.fromInt32(reminderTime), 34049, OleClassIds.commonPropertySet.toByteArray());

				// An AUDIO action turns on the sound flag. A non-empty file path, or URI text for
				// non-file URIs, also sets the custom-sound flag and stores the path.
				if (alarm.getAction() != null && StringUtil.areEqual(alarm.getAction().getValue(), ActionProperty.AUDIO.getValue()))
				{
					mapiMessage.setNamedProperty(true, 34078, OleClassIds.commonPropertySet.toByteArray());

					Uri att = alarm.getAttachment() != null ? alarm.getAttachment().getUri() : null;
					if (att != null && !StringUtil.isNullOrEmpty(att.isFile() ? att.getLocalPath() : att.toString()))
					{
						mapiMessage.setNamedProperty(true, 34076, OleClassIds.commonPropertySet.toByteArray());

						mapiMessage.setStringPropertyByCodePage(att.isFile() ? att.getLocalPath() : att.toString(), 34079, OleClassIds.commonPropertySet);
					}
				}
			}
			return mapiMessage;
		}
		// Without an event, the to-do component is converted through TaskConverter instead.
		TodoComponent calendarTodo = (TodoComponent)calendarObject.getComponent("");
		if (calendarTodo != null)
		{
			return new TaskConverter(calendarObject).toMapiTask().toMapiMessage();
		}

		return null;
	}

	private static int getMeetingStatus(VEvent calendarEvent)
	{
		// STATUS wins when present: CANCELLED gives 0, TENTATIVE 1, CONFIRMED 2, and any other
		// value 1. Without STATUS, TRANSP gives 0 for TRANSPARENT and 2 for OPAQUE; otherwise the
		// result is 1.
		int status = 1;

		StatusProperty eventStatus = (StatusProperty)calendarEvent.getProperty("STATUS");
		if (eventStatus != null)
		{
			if (StringUtil.areEqual(eventStatus.getValue(), StatusProperty.CANCELLED.getValue()))
			{
				status = 0;
			}
			else if (StringUtil.areEqual(eventStatus.getValue(), StatusProperty.TENTATIVE.getValue()))
			{
				status = 1;
			}
			else if (StringUtil.areEqual(eventStatus.getValue(), StatusProperty.CONFIRMED.getValue()))
			{
				status = 2;
			}
			return status;
		}

		TransparencyValue transparency = (TransparencyValue)calendarEvent.getProperty("TRANSP");
		if (transparency != null)
		{
			if (StringUtil.areEqual(transparency.getValue(), TransparencyValue.TRANSPARENT.getValue()))
			{
				status = 0;
			}
			else if (StringUtil.areEqual(transparency.getValue(), TransparencyValue.OPAQUE.getValue()))
			{
				status = 2;
			}
		}
		return status;
	}

	private static MapiCalendarTimeZoneRule createTimeZoneRule(TimeZoneComponent xs)
	{
		MapiCalendarTimeZoneRule rule = new MapiCalendarTimeZoneRule();
		// A null component or one without DTSTART yields an empty rule.
		if (xs != null && xs.getDtStart() != null)
		{
			DateTime dt = xs.getDtStart().getTypedValue().getDateTime().Clone();
			// Time parts and month come from the component's DTSTART, each masked to 16 bits.
			rule.setMilliseconds(dt.getMillisecond() & 0xFFFF);
			rule.setSeconds(dt.getSecond() & 0xFFFF);
			rule.setMinute(dt.getMinute() & 0xFFFF);
			rule.setHour(dt.getHour() & 0xFFFF);
			rule.setMonth(dt.getMonth() & 0xFFFF);

			// if the object contains Recurrence Rules, write the parsed rules
			RruleProperty rrule = (RruleProperty)xs.getProperty("RRULE");
			if (rrule != null)
			{
				// write the week position and day of week
				WeekDayList weekList = rrule.getRecurrence().getByDay();
				// Only the first BYDAY entry counts. Offsets 1 to 4 are kept, -1 or 5 become 5,
				// and anything else becomes 0, so "BYDAY=-1SU;BYMONTH=10" gives position 5 and
				// month 10.
				if (weekList.size() > 0)
				{
					WeekDayNum week = weekList.get_Item(0);
					rule.setDayOfWeek(week.getDayOfWeek());
					if (week.getOffset() > 0 && week.getOffset() < 5)
					{
						rule.setPosition(week.getOffset());
					}
					else if (week.getOffset() == -1 || week.getOffset() == 5)
					{
						rule.setPosition(5);
					}
					else
					{
						rule.setPosition(0);
					}
				}

				// write the recurrence rules' month
				if (rrule.getRecurrence().getByMonth().size() > 0)
				{
					// The first BYMONTH value overrides the DTSTART month.
					rule.setMonth(rrule.getRecurrence().getByMonth().get_Item(0).intValue() & 0xFFFF);
				}
			}

			return rule;
		}

		return rule;
	}

	private MapiMessage fromCalendarAlternateView(MailMessage mailMessage, int messageFormatType)
	{
		// Only text/calendar views are tried; the first one that loads converts the whole mail
		// message.
		for (AlternateView view : mailMessage.getAlternateViews())
		{
			if (!CALENDAR_MEDIA_TYPE.equals(view.getContentType().getMediaType()))
			{
				continue;
			}

			// The view is reset before the trial load; convertCalendarMessage rewinds again before
			// its own load.
			view.resetContentStream();
			if (CalendarItem.load(view.getContentStream()) != null)
			{
				return convertCalendarMessage(mailMessage, new MapiConversionOptions(messageFormatType));
			}
		}
		return null;
	}

	private void populateFromMailMessage(MailMessage mailMessage, MapiConversionOptions options)
	{
		options.getPreserveOriginalDates();
		int startingProperty = options.getFormat() == 1 ? 1 : 0;
		DateTime now = DateTime.getNow().Clone();
		// A missing mail date falls back to now, and a missing header date falls back to that
		// received date.
		DateTime receivedDate = (DateTime.op_Equality(mailMessage.getDateTimeValue(), DateTime.MinValue) ? now : mailMessage.getDateTimeValue()).Clone();

		// Calculate the delivery date
		DateTime deliveryDate = MapiPropertyWriter.getHeaderDate(mailMessage).Clone();

		if (DateTime.op_Equality(deliveryDate, DateTime.MinValue))
		{
			receivedDate.CloneTo(deliveryDate);
		}

		// Submit time is the received date only when original dates are preserved; creation and
		// modification are always now.
		if (options.getPreserveOriginalDates())
		{
			setClientSubmitDateTime(receivedDate.Clone());
		}
		else
		{
			setClientSubmitDateTime(now.Clone());
		}

		setDeliveryDateTime(deliveryDate.Clone());

		// store the creation and modification dates
		setPropertyValue(805765184L, now.Clone());
		setPropertyValue(805830720L, now.Clone());

		// Two headers looked up by fixed positions in HeaderNameTable are copied into 1703966 and
		// 7602206 when present.
		if (mailMessage.getHeaders().contains(HeaderNameTable.headerNameAt(39)))
		{
			setPropertyValue(1703966L, mailMessage.getHeaders().get_Item(HeaderNameTable.headerNameAt(39)));
		}

		if (mailMessage.getHeaders().contains(HeaderNameTable.headerNameAt(40)))
		{
			setPropertyValue(7602206L, mailMessage.getHeaders().get_Item(HeaderNameTable.headerNameAt(40)));
		}

		// set message codepage
		setProperty(MapiProperty.createMapiPropertyFromLong(1071513603L, getCodePage()));

		// the subject is truncated to 255 characters
		String subjectContent = (mailMessage.getSubject().length() > 255) ? StringUtil.substring(mailMessage.getSubject(), 0, 255) : mailMessage.getSubject();
		// Subjects longer than 255 characters keep only their first 255.
		setSubject(subjectContent);

		// Sender properties are rewritten unless the class starts with "IPM.Appointment" or
		// "IPM.Schedule.Meeting", which keeps calendar senders intact.
		if (StringUtil.isNullOrEmpty(getMessageClass()) || !StringUtil.startsWith(getMessageClass(), "IPM.Appointment", (short)5) && !StringUtil.startsWith(getMessageClass(), "IPM.Schedule.Meeting", (short)5))
		{
			setSenderProperties(mailMessage, startingProperty, getEncoding());
		}

		// Display strings are built from the mail lists, honouring the preserve-original-addresses
		// option.
		setPropertyValue(235143198L, MapiPropertyWriter.formatAddresses(mailMessage.getTo(), options.getPreserveOriginalAddresses()));
		setPropertyValue(235077662L, MapiPropertyWriter.formatAddresses(mailMessage.getCC(), options.getPreserveOriginalAddresses()));
		setPropertyValue(235012126L, MapiPropertyWriter.formatAddresses(mailMessage.getBcc(), options.getPreserveOriginalAddresses()));

		// serialize all the headers to store as transport message headers
		setPropertyValue(8192030L, mailMessage.getHeadersText());

		// The plain and HTML bodies are extracted once and reused by every branch below.
		String originalTextBody = MapiPropertyWriter.getPlainTextBody(mailMessage);
		String originalHtmlBody = MapiPropertyWriter.getHtmlBodyText(mailMessage);

		// HTML must contain crlf line endings only.
		if (!StringUtil.contains(originalHtmlBody, "\r\n"))
		{
			// Only HTML with no "\r\n" anywhere is normalised, so "a\nb" becomes "a\r\nb" while
			// mixed-ending HTML is left as it is.
			originalHtmlBody = StringUtil.replace(originalHtmlBody, "\n", "\r\n");
		}

		// Appointment and meeting classes store only a compressed RTF body.
		if (!StringUtil.isNullOrEmpty(getMessageClass()) && (StringUtil.startsWith(getMessageClass(), "IPM.Appointment", (short)5) || StringUtil.startsWith(getMessageClass(), "IPM.Schedule.Meeting", (short)5)))
		{
			setCompressedBody(mailMessage, options.getUseBodyCompression());
		}
		else
		{
			// A plain-text message with no HTML stores just the text body.
			if (mailMessage.getBodyType() == 0 && !StringUtil.isNullOrEmpty(originalTextBody) && StringUtil.isNullOrEmpty(originalHtmlBody))
			{
				setPropertyValue(268435486L, originalTextBody);
			}
			else if (StringUtil.isNullOrEmpty(originalTextBody) && !StringUtil.isNullOrEmpty(originalHtmlBody) || mailMessage.getBodyType() == 1 && !StringUtil.isNullOrEmpty(originalHtmlBody))
			{
				// HTML wins when there is no text, or when the body type is 1. The HTML bytes use
				// the mail text encoding, 236912651 becomes 1, and the mask becomes 265849 for
				// Unicode or 134777 (3705 with bit 0x20000) for ASCII.
				setPropertyValue(269680898L, mailMessage.getTextEncoding().getBytes(originalHtmlBody));

				setPropertyValue(236912651L, 1L);

				setPropertyValue(873267203L, startingProperty == 1 ? 265849 : 134777);

				// The HTML-to-text conversion runs only below 50,000,000 characters and replaces
				// the text body when its first 10 characters differ from the original's.
				if (!StringUtil.isNullOrEmpty(originalHtmlBody) && (originalHtmlBody.length() < 50000000))
				{
					String convertedText = StringEncodingHelper.encodeText(originalHtmlBody, mailMessage.getTextEncoding());

					// use the converted text when its first 10 characters differ from the original text body
					if (!StringUtil.isNullOrEmpty(originalTextBody) && !StringUtil.isNullOrEmpty(convertedText) && convertedText.length() > 10 && originalTextBody.length() > 10
							&& !StringUtil.areEqual(StringUtil.substring(convertedText, 0, 10), StringUtil.substring(originalTextBody, 0, 10)))
					{
						originalTextBody = convertedText;
					}
				}
			}

			// RTF is added for both plain and HTML messages.
			setBodyProperties(mailMessage, originalTextBody, originalHtmlBody, options.getUseBodyCompression());
		}

		// If getBody, which may decode RTF, still yields nothing, the raw text body is stored
		// directly.
		if (!StringUtil.isNullOrEmpty(originalTextBody) && StringUtil.isNullOrEmpty(getBody()))
		{
			setPropertyValue(268435486L, originalTextBody);
		}

		if (!StringUtil.isNullOrEmpty(mailMessage.getMessageId()))
		{
			setPropertyValue(271908894L, mailMessage.getMessageId());
		}

		// setup flags
		long flag = 1L;

		// Check if has attachment
		if (mailMessage.getAttachments().size() > 0 || mailMessage.getLinkedResources().size() > 0)
		{
			// Attachments or inline linked resources both set bit 0x10.
			flag |= 0x10L;
		}

		// if the message is marked as unsent, then set this flag
		String xUnsent = "X-Unsent";
		// "X-Unsent: 1" adds flag 8 and removes the submit and delivery times set earlier.
		if (mailMessage.getHeaders().contains(xUnsent) && "1".equals(mailMessage.getHeaders().get_Item(xUnsent)))
		{
			flag |= 8L;

			getProperties().remove(3735616L);

			getProperties().remove(235274304L);
		}

		if (mailMessage.getReadReceiptTo().size() > 0)
		{
			setReadReceiptRequested(true);
		}

		// The flags are written once after every bit is decided.
		setMessageFlags(flag);

		// set the importance
		switch (mailMessage.getPriority())
		{
			// High maps to 2 and Low to 0; other priorities keep the constructor's default of 1.
			case High :
				setPropertyValue(1507331L, 2L);
				break;
			case Low :
				setPropertyValue(1507331L, 0L);
				break;
			default :
				break;
		}

		switch (mailMessage.getSensitivity())
		{
			case Normal :
			case Personal :
			case Private :
			case CompanyConfidential :
				// The four named sensitivities store their enum value minus 1 and None stores 0.
				// Any other value throws.
				setPropertyValue(3538947L, mailMessage.getSensitivity().getValue() - 1);
				break;
			case None :
				setPropertyValue(3538947L, 0L);
				break;
			default :
				throw new ArgumentOutOfRangeException();
		}

		if (mailMessage.getHeaders().contains("Return-Receipt-To"))
		{
			setPropertyValue(2293771L, 1L);
		}

		// CRC32 of the subject followed by the ticks of the message date
		setPropertyValue(806027522L, MapiUtils.concatBytes(BitConverter.getBytesInt64(!StringUtil.isNullOrEmpty(subjectContent) ? Crc32.create(0L, 0L).compute(subjectContent) & 0xFFFFFFFFL : 0L), BitConverter.getBytesInt64(mailMessage.getDateTimeValue().getTicks())));
		// The checksum block is 16 bytes: the subject CRC32 (0 when the subject is empty) as 8
		// bytes, then the mail date ticks as 8 bytes.
		setPropertyValue(6553630L, StringUtil.EMPTY);
	}

	private void setSenderProperties(MailMessage mailMessage, int startingProperty, MessageEncoder encoding)
	{
		// Use sender and from
		MailAddress senderAddress = mailMessage.getSender();
		// Sender wins over From; the display name falls back to the address when empty.
		if (senderAddress == null && mailMessage.getFrom() != null)
		{
			senderAddress = mailMessage.getFrom();
		}

		if (senderAddress != null)
		{
			String senderAdd = senderAddress.getAddress();
			String senderName = (senderAddress.getDisplayName().length() > 0) ? senderAddress.getDisplayName() : senderAddress.getAddress();

			// Sender tags are written with the search key, entry id and name.
			setAddressPropertiesForTag(senderAdd, senderName, 203358238L, startingProperty, encoding);

			// if from address is empty, let's use the sender address
			if (mailMessage.getFrom() == null)
			{
				// Without a From header, the sent-representing properties are copied from the
				// sender.
				setAddressPropertiesForTag(senderAdd, senderName, 6619166L, startingProperty, encoding);
			}
		}
		else
		{
			// With neither Sender nor From, every sender tag is removed, so values from the
			// constructor do not survive.
			getProperties().remove(203292702L + startingProperty);
			getProperties().remove(203358238L + startingProperty);
			getProperties().remove(203227394L);
			getProperties().remove(202965250L);
			getProperties().remove(203030558L + startingProperty);
		}

		// Add FROM field.
		if (mailMessage.getFrom() != null)
		{
			MailAddress sender = mailMessage.getFrom();

			String senderAdd = sender.getAddress();
			// From always refreshes the sent-representing search key.
			String searchKeyStr = StringUtil.format("", new Object[]{StringUtil.toUpperInvariant(senderAdd)});
			setPropertyValue(3866882L, MessageEncoder.getAscii().getBytes(searchKeyStr));

			long key = 6619166L + startingProperty;
			// A non-empty From that is not an email address removes the address property; an empty
			// one is stored as empty bytes.
			if (!StringUtil.isNullOrEmpty(senderAdd) && !MapiPropertyWriter.isEmailAddress(senderAdd))
			{
				getProperties().remove(key);
			}
			else
			{
				setPropertyValue(key, encoding.getBytes(senderAdd));
			}

			// The name suffix comes from the sent-representing address stored in the 0x1E tag at
			// that moment.
			setSentRepresentingName(sender.getDisplayName());
		}
	}

	private void setAddressPropertiesForTag(String address, String displayName, long mainTag, int startingTag, MessageEncoder encoding)
	{
		// Only the sender and sent-representing tags are accepted; anything else throws
		// NotSupportedException.
		long tag = mainTag + startingTag;
		long searchKeyTag;
		long entryIdTag;

		if (mainTag == 203358238L)
		{
			searchKeyTag = 203227394L;
			entryIdTag = 202965250L;
		}
		else if (mainTag == 6619166L)
		{
			searchKeyTag = 3866882L;
			entryIdTag = 4260098L;
		}
		else
		{
			throw new NotSupportedException("The address tag is not supported");
		}

		String searchKeyStr = StringUtil.format("", new Object[]{StringUtil.toUpperInvariant(address)});
		byte[] searchKey = MessageEncoder.getAscii().getBytes(searchKeyStr);
		byte[] entryId = MapiPropertyWriter.buildTnefStream(address, null, "");

		// write the property details 
		setPropertyValue(searchKeyTag, searchKey);
		// The search key is written for any address, but the address itself only when it is a
		// valid email; otherwise any stored address is removed.
		if (StringUtil.isNullOrEmpty(address) || !MapiPropertyWriter.isEmailAddress(address))
		{
			getProperties().remove(tag);
		}
		else
		{
			setPropertyValue(tag, encoding.getBytes(address));
		}

		// The entry id is written only for the sender tag. Sent-representing names go through
		// setSentRepresentingName, which may add the address suffix.
		if (mainTag == 203358238L)
		{
			setPropertyValue(entryIdTag, entryId);
			setPropertyValue(203030558L + startingTag, encoding.getBytes(displayName));
		}
		else
		{
			setSentRepresentingName(displayName);
		}
	}

	private void setCompressedBody(MailMessage mailMessage, boolean useBodyCompression)
	{
		// An empty body leaves the message without a compressed RTF property.
		if (mailMessage.getBody().length() == 0)
		{
			return;
		}

		// Store the compressed RTF body
		byte[] saveBody = MapiPropertyWriter.encodeWithDetectedCodePage(MapiPropertyWriter.getBodyText(mailMessage));

		// Added via add, with compression chosen by the options.
		getProperties().add(269025538L, new LazyMapiProperty(saveBody, useBodyCompression));
	}

	private void setBodyProperties(MailMessage mailMessage, String text, String html, boolean useBodyCompression)
	{
		// RTF already carried by the mail message is used as is; otherwise it is generated from
		// the HTML or the text.
		byte[] rtfBuf = MapiPropertyWriter.getRtfBody(mailMessage);
		try
		{
			if (rtfBuf == null)
			{
				String rtfBody;

				// if the html body is not empty use it to create rich text format
				if (!StringUtil.isNullOrEmpty(html))
				{
					// Get the url of each linked resource
					for (LinkedResource lr : mailMessage.getLinkedResources())
					{
						// Each relative content link's src attribute in the HTML is rewritten with
						// the format on that line before the RTF conversion.
						if (lr.getContentLink() != null && !lr.getContentLink().isAbsolute())
						{
							String linkSoapUrl = lr.getContentLink().toString();

							html = StringUtil.replace(html, StringUtil.format("src=\"{0}\"", new Object[]{linkSoapUrl}), StringUtil.format("", new Object[]{linkSoapUrl}));
						}
					}

					rtfBody = StringEncodingHelper.formatText(html);
				}
				else
				{
					// Without HTML, RTF comes from the plain text (the HTML argument is empty
					// here).
					rtfBody = MapiPropertyWriter.convertToRtf(html, text);
				}

				// write the compressed bytes for the RTF body
				rtfBuf = MapiPropertyWriter.encodeWithDetectedCodePage(rtfBody);
			}

			// The property's tag comes from the lazy object. Any RuntimeException from the steps
			// above leaves the message without an RTF body while the conversion continues.
			LazyMapiProperty lazyBody = new LazyMapiProperty(rtfBuf, useBodyCompression);
			getProperties().add(lazyBody.getTag(), lazyBody);
		}
		catch (RuntimeException e)
		{
			// do nothing
		}
	}

	private byte[] getRecipientEntryId(String simpleAddress)
	{
		// Matches the trimmed address against each recipient's address and returns the first
		// match's 268370178 data, or null.
		for (MapiRecipient recipient : getRecipients())
		{
			if (StringUtil.areEqual(recipient.getEmailAddress(), StringUtil.trim(simpleAddress)))
			{
				return recipient.propertyCollection.get_Item(268370178L).getData();
			}
		}

		return null;
	}

	private void writeEmbeddedMessage(MsgStorage embeddedStorage, MapiObjectProperty objectProperty)
	{
		// A new substorage is created under the attachment, and the embedded message is re-read
		// from the object bytes to fill it.
		embeddedStorage.addContainer("__substg1.0_3701000D", new MsgStorage());

		//read embedded message from parent objectProperty
		MapiMessage embedded = readEmbeddedMessage(objectProperty);

		// Stream properties are written with the same writeProperty rules as the top-level
		// message.
		for (MapiProperty mp : (IGenericCollection<MapiProperty>) embedded.getSubStorages().getValues())
		{
			writeProperty(((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")), mp);
		}

		// Write the recipient of embedded message
		for (int i = 0; i < embedded.recipients.size(); i++)
		{
			((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).addItem(StringUtil.format("__recip_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)}), embedded.recipients.get_Item(i).getContent());
		}

		// Nested attachments are named by position only, unlike writeToStorage, which honours the
		// attachment number. Nested messages recurse through this method.
		for (int i = 0; i < embedded.attachments.size(); i++)
		{
			((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).addItem(StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)}), embedded.attachments.get_Item(i).getContent());

			if (embedded.attachments.get_Item(i).getObjectData() != null)
			{
				if (embedded.attachments.get_Item(i).getObjectData().isOutlookMessage())
				{
					((MsgStorage)((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).getProperty(StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)}))).removeItemByKey("__substg1.0_3701000D");
					writeEmbeddedMessage(Operators.tryCast(((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).getProperty(StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)})), MsgStorage.class), embedded.attachments.get_Item(i).getObjectData());
				}
				else
				{
					((MsgStorage)((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).getProperty(StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)}))).removeItemByKey("__substg1.0_3701000D");
					writeAttachmentObject(Operators.tryCast(((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).getProperty(StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(i)})), MsgStorage.class), embedded.attachments.get_Item(i).getObjectData());
				}
			}
		}

		// Write the properties of embedded message
		MemoryStream contents = objectProperty.extractContentStream(embedded);
		((MsgStorage)embeddedStorage.getProperty("__substg1.0_3701000D")).addStream("__properties_version1.0", contents);
	}

	private static String parseReplyToEntries(byte[] pr_RESPONSIBIL_ADDR_LIST)
	{
		String replyTo = StringUtil.EMPTY;
		// Layout: a 4-byte entry count at offset 0, the total length at 4, then entries from
		// offset 8, as setReplyTo writes them.
		if (pr_RESPONSIBIL_ADDR_LIST == null || (pr_RESPONSIBIL_ADDR_LIST.length == 0))
		{
			return replyTo;
		}

		final int minEntryLength = 0x14;
		final int lengthFieldSize = 0x04;

		final int numOffset = 0x00;
		final int addressOffset = 0x08;
		final int authTypeLength = 0x10;
		final int recipTypeLength = 0x04;
		final int addressLengthLength = 0x04;
		if (pr_RESPONSIBIL_ADDR_LIST.length < addressOffset)
		{
			return replyTo;
		}
		// The entry count is trusted, but the loop also stops whenever the data runs out.
		int numList = BitConverter.toInt32(pr_RESPONSIBIL_ADDR_LIST, numOffset);
		int iPos = addressOffset;

		TextBuilder replyToBuilder = new TextBuilder();
		for (int i = 0; i < numList; i++)
		{
			// Stops when fewer than four bytes remain for a length field.
			if (iPos < 0 || iPos > pr_RESPONSIBIL_ADDR_LIST.length - lengthFieldSize)
			{
				break;
			}

			// an invalid length means the length data is offset by 2 bytes
			int origAddressLength = BitConverter.toInt32(pr_RESPONSIBIL_ADDR_LIST, iPos);
			// After an entry, the two zero bytes that prefixWithLength appended sit in front of
			// the next length. With a first entry of 30 bytes at offset 8, the read at 42 picks up
			// 00 00 28 00 (2621440), which exceeds 1000, so it re-reads at 44 and gets 40.
			if (origAddressLength <= 0 || origAddressLength > 1000)
			{
				iPos += 0x02;
				if (iPos > pr_RESPONSIBIL_ADDR_LIST.length - lengthFieldSize)
				{
					break;
				}
				origAddressLength = BitConverter.toInt32(pr_RESPONSIBIL_ADDR_LIST, iPos);
			}

			// the entry must be long enough and lie within the data
			if (origAddressLength < minEntryLength || origAddressLength > pr_RESPONSIBIL_ADDR_LIST.length - iPos - lengthFieldSize)
			{
				// An entry shorter than 0x14 bytes or running past the end ends parsing, keeping
				// whatever was decoded so far.
				break;
			}

			// Skips 8 bytes, detects the encoding version there, then skips 16 more.
			iPos += recipTypeLength;
			iPos += addressLengthLength;
			int pFormatOutput = FormatDetector.detectVersion(pr_RESPONSIBIL_ADDR_LIST, iPos);
			// Skip Auth Type
			iPos += authTypeLength;

			String addressPrecede;
			// Version 0 decodes as ASCII; every other version is decoded as Unicode name and
			// address.
			switch (pFormatOutput)
			{
				case 0 :
					addressPrecede = decodeAsciiAddress(pr_RESPONSIBIL_ADDR_LIST, iPos, origAddressLength);
					break;
				case 1 :
					addressPrecede = decodeNameAddress(pr_RESPONSIBIL_ADDR_LIST, iPos, origAddressLength);
					break;
				default :
					addressPrecede = decodeNameAddress(pr_RESPONSIBIL_ADDR_LIST, iPos, origAddressLength);
					break;
			}

			// skip the rest of the entry
			iPos += origAddressLength - 0x14;

			// The position is advanced by length - 0x14, so after an entry whose length field sits
			// at p, the next read starts at p + 4 + length.
			replyToBuilder.append(addressPrecede);

			// "; " separates entries, but not after the last, and not after an empty address.
			if (!StringUtil.isNullOrEmpty(addressPrecede) && (i != (numList - 1)))
			{
				replyToBuilder.append("; ");
			}
		}

		replyTo = replyToBuilder.toString();

		return replyTo;
	}

	private static String decodeNameAddress(byte[] data, int startIndex, int length)
	{
		final int unicodePropertiesOffset = 24;

		// Skips 4 more bytes, then reads length - 24 bytes as Unicode.
		startIndex += 0x04;
		try
		{
			MessageEncoder oEnc = MessageEncoder.getUnicode();

			// Now, copy out the unicode address.
			String temp = oEnc.getString(data, startIndex, length - unicodePropertiesOffset);

			String[] parsedField = StringUtil.split(temp, new char[]{'\0'}, (short)0);

			return (StringUtil.areEqual(parsedField[0], parsedField[2])) ? parsedField[0] : StringUtil.format("{0} <{1}>", new Object[]{parsedField[0], parsedField[2]});
		}
		catch (RuntimeException ex)
		{
			// an invalid multi byte string gives an empty address
			return StringUtil.EMPTY;
		}
	}

	private static String decodeAsciiAddress(byte[] data, int startIndex, int length)
	{
		// Skips 8 more bytes and 28 of length; a result below 1 or outside the data gives an empty
		// string.
		final int asciiPropertiesOffset = 0x1C;
		startIndex += 0x04;
		startIndex += 0x04;
		length -= asciiPropertiesOffset;

		// The last byte is dropped: a length of 40 leaves 12 bytes, of which 11 are decoded.
		if (length < 1 || startIndex < 0 || startIndex + length - 1 > data.length)
		{
			return StringUtil.EMPTY;
		}

		MessageEncoder oEnc = MessageEncoder.getAscii();

		// Now, copy out the string.
		String address = oEnc.getString(data, startIndex, length - 1);
		return address;
	}

	private void writeAttachmentObject(MsgStorage attachmentStorage, MapiObjectProperty objectProperty)
	{
		// A known OLE format supplies its class id; an unknown one gets the class id built from
		// the literal on that line.
		OleDocumentFormat oleDocumentFormat = objectProperty.getOleDocumentFormat();

		MsgStorage embeddedMessageStorage;
		if (oleDocumentFormat == OleDocumentFormat.getUnknown())
		{
			embeddedMessageStorage = new MsgStorage(new Guid(""));
		}
		else
		{
			embeddedMessageStorage = new MsgStorage(oleDocumentFormat.getClassId().getGuid());
		}

		// Each object property becomes a stream named after the property, holding its raw data.
		attachmentStorage.addContainer("__substg1.0_3701000D", embeddedMessageStorage);

		// Write the properties of embedded object
		for (MapiProperty mp : (IGenericCollection<MapiProperty>) objectProperty.getProperties().getValues())
		{
			((MsgStorage)attachmentStorage.getProperty("__substg1.0_3701000D")).addStream(mp.getName(), new MemoryStream(mp.getData()));
		}
	}

	private byte[] getDataTypeBytes(int named_DataType)
	{
		// Maps a property data type to the two bytes stored in a name entry. The two string types
		// share one code, and multi-valued types add 20 in the second byte, so 4099 gives {3, 20}.
		// Unlisted types throw.
		switch (named_DataType)
		{
			case 2 :
			case 3 :
				return new byte[]{3, 0};
			case 4 :
				return new byte[]{4, 0};
			case 5 :
				return new byte[]{5, 0};
			case 11 :
				return new byte[]{11, 0};
			case 30 :
			case 31 :
				return new byte[]{8, 0};
			case 64 :
				return new byte[]{7, 0};
			case 4098 :
			case 4099 :
				return new byte[]{3, 20};
			case 4101 :
				return new byte[]{5, 20};
			case 4107 :
				return new byte[]{11, 20};
			case 4126 :
			case 4127 :
				return new byte[]{8, 20};
			default :
				throw new NotSupportedException(StringUtil.format("The data type {0} is not supported yet.", new Object[]{EnumExtensions.toString(PropertyDataType.class, named_DataType)}));
		}
	}

	private byte[] appendNamedEntry(byte[] origArray, String keyName, int named_DataType)
	{
		// Appends a new definition and increments the four-byte count at offset 2, so a table
		// holding 1 becomes 2. The existing data must be at least 6 bytes long.
		List merged = new List<>();
		merged.addRange(Array.toGenericList(Array.boxing(origArray)));

		merged.addRange(buildNamedPropertyBytes(keyName, named_DataType));

		int countNames = BitConverter.toInt32(toByteArray((Byte[]) merged.getRange(2, 4).toArray(new Byte[0])), 0);
		countNames++;

		merged.removeRange(2, 4);
		merged.insertRange(2, Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(countNames))));

		return toByteArray((Byte[]) merged.toArray(new Byte[0]));
	}

	byte[] toByteArray(Byte[] data)
	{
		// Null boxed bytes become 0 instead of throwing.
		byte[] array = new byte[data.length];

		for (int i = 0; i < data.length; i++)
		{
			array[i] = (data[i] == null) ? (byte)0 : data[i].byteValue();
		}

		return array;
	}

	private byte[] buildNamedPropertyEntry(String keyName, int named_DataType)
	{
		List newNamedPropertyEntry = new List<>();
		
		// A new table is the 2-byte marker 0x0103, a count of 1, then one definition, the offset-2
		// count that appendNamedEntry later bumps.
		final short VALID_TAG = 0x0103;
		final int ONE = 0x00000001;

		newNamedPropertyEntry.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt16(VALID_TAG))));
		newNamedPropertyEntry.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(ONE))));
		newNamedPropertyEntry.addRange(buildNamedPropertyBytes(keyName, named_DataType));

		return toByteArray((Byte[]) newNamedPropertyEntry.toArray(new Byte[0]));
	}

	private List<Byte> buildNamedPropertyBytes(String keyName, int named_DataType)
	{
		// The name length is the character count, cast to short and also to byte; the byte copies
		// keep only the low eight bits, so a 300-character name writes 44.
		short length = (short)keyName.length();
		byte[] keyBytes = MessageEncoder.getUnicode().getBytes(keyName);
		byte[] ANSIKeyBytes = CodePageResolver.getDefaultAnsi().getBytes(keyName);

		List newPropertyDef = new List<>();

		// Order: int 45, two type bytes, int 0, short length, Unicode name, length byte, ANSI
		// name, eight zero bytes, int length*2+1, length byte, Unicode name again, int 0. For
		// "abc" with 3 ANSI bytes that totals 45 bytes.
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(45))));
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(getDataTypeBytes(named_DataType))));

		// Property Guid Offset
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(0))));

		newPropertyDef.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt16(length))));
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(keyBytes)));
		newPropertyDef.addItem((byte)length);
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(ANSIKeyBytes)));

		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);
		newPropertyDef.addItem((byte)0);

		// Keyname length
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt32((length * 2) + 1))));

		// key name(Unicode)
		newPropertyDef.addItem((byte)length);
		newPropertyDef.addRange(Array.toGenericList(Array.boxing(keyBytes)));

		newPropertyDef.addRange(Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(0))));

		return newPropertyDef;
	}

	final int getSizeEstimate()
	{
		// Sums property data, each attachment's size property (or its data size when absent) and
		// each recipient's data size; used only to presize a MemoryStream.
		int size = 0;
		size += getProperties().getDataSize();
		for (MapiAttachment mapiAttachment : getAttachments())
		{
			int[] rawDataSize = { 0 };
			boolean hasSizeProperty = mapiAttachment.tryGetPropertyInt32(236978179L, rawDataSize);
			int attachmentSize = rawDataSize[0];
			if (hasSizeProperty)
			{
				size += attachmentSize;
			}
			else
			{
				size += mapiAttachment.getDataSize();
			}
		}

		for (MapiRecipient mapiRecipient : getRecipients())
		{
			size += mapiRecipient.getDataSize();
		}

		return size;
	}

	private void presizeStream(Stream stream)
	{
		// If it is a MemoryStream make room for all the data at this point.
		MemoryStream memStream = Operators.tryCast(stream, MemoryStream.class);
		// Only MemoryStream targets are grown; capacity increases by twice the estimate, so 10,000
		// adds 20,000.
		if (memStream != null)
		{
			memStream.setCapacity(memStream.getCapacity() + getSizeEstimate() * 2);
		}
	}

	/**
	 * Media type compared in the conversion paths to spot calendar alternate views.
	 */
	private static final String CALENDAR_MEDIA_TYPE = "text/calendar";

	/**
	 * loadWithOptions and saveToStream both switch on a format name's position in this map: "Html"
	 * is at 3 and "Msg" at 4, and the image media types follow at 6 to 9.
	 */
	private static final StringSwitchMap formatNames = new StringSwitchMap("", "", "", "Html", "Msg", "", "image/jpeg", "image/png", "image/gif", "image/bmp");
}
