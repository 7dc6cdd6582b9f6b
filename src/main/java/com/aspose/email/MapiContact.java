package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.StringExtensions;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.util.Arrays;

/**
 Represents an outlook msg contact.
*/
public final class MapiContact extends MapiMessageItemBase
{
	/**
	 Initializes a new instance of the {@link com.aspose.email.MapiContact}
	 empty class.
	*/
	public MapiContact()
	{
		setOtherFields(new MapiContactOtherPropertySet());
		setNameInfo(new MapiContactNamePropertySet());
		setPhysicalAddresses(new MapiContactPhysicalAddressPropertySet());
		setPersonalInfo(new MapiContactPersonalInfoPropertySet());
		setProfessionalInfo(new MapiContactProfessionalPropertySet());
		setEvents(new MapiContactEventPropertySet());
		setTelephones(new MapiContactTelephonePropertySet());
		setElectronicAddresses(new MapiContactElectronicAddressPropertySet());

		// The constructor sets this property and the message flags directly, before any caller
		// data is applied. The overloads that take a display name therefore start from the same
		// base message as an empty contact.
		setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
		// The message class "IPM.Contact" set here is the same value the MapiMessage constructor
		// requires. A contact built here can be converted to a message and read back as a contact.
		setsIMapiMessageItemMembers("IPM.Contact", StringExtensions.Empty, StringExtensions.Empty);
		setMessageFlags(0x8L);
	}

	/**
	 Initializes a new instance of the {@link com.aspose.email.MapiContact}
	 class with given display name and electronic address.
	 
	 @param displayName
	 The display name.
	 @param electonicAddress
	 The electronic address.
	*/
	public MapiContact(String displayName, String electonicAddress)
	{
		// Chaining to the empty constructor first guarantees that every property set is non-null
		// before nameInfo and electronicAddresses are used below.
		this();

		this.setSubject(displayName);
		nameInfo.setDisplayName(displayName);
		// A null or empty address leaves Email1 untouched, because
		// to_MapiContactElectronicAddress returns null for an empty string.
		if (!StringExtensions.isNullOrEmpty(electonicAddress))
		{
			electronicAddresses.setEmail1(MapiContactElectronicAddress.to_MapiContactElectronicAddress(electonicAddress));
			electronicAddresses.getEmail1().setDisplayName(StringExtensions.format("{0} ({1})", new Object[]{displayName, electonicAddress}));
		}
	}

	/**
	 Initializes a new instance of the {@link com.aspose.email.MapiContact}
	 class with given display name, electronic address and company name.
	 
	 @param displayName
	 The display name.
	 @param electonicAddress
	 The electronic address.
	 @param companyName
	 The company name.
	*/
	public MapiContact(String displayName, String electonicAddress, String companyName)
	{
		// Each overload chains to the shorter one, so the display name, subject and Email1 rules
		// stay in one place.
		this(displayName, electonicAddress);
		professionalInfo.setCompanyName(companyName);
	}

	/**
	 Initializes a new instance of the {@link com.aspose.email.MapiContact}
	 class with display name, electronic address, company name and primary
	 telephone number.
	 
	 @param displayName
	 The display name.
	 @param electonicAddress
	 The electronic address.
	 @param companyName
	 The company name.
	 @param primaryTelephoneNumber
	 The primary telephone number.
	*/
	public MapiContact(String displayName, String electonicAddress, String companyName, String primaryTelephoneNumber)
	{
		this(displayName, electonicAddress, companyName);
		telephones.setPrimaryTelephoneNumber(primaryTelephoneNumber);
	}

	/** 
	 Initializes the calss from other message
	 
	 @param msg Other MapiMessage object
	*/
	MapiContact(MapiMessage msg)
	{
		// The base class receives the message's properties before the class check below. A wrong
		// class still throws, but only after this base initialisation has run.
		super(msg.getProperties());
		// Only "IPM.Contact" is accepted, and the comparison is exact. Any other message class,
		// including a null one, reaches the exception below.
		if (StringExtensions.equals(msg.getMessageClass(), "IPM.Contact"))
		{
			// The named property mapping is copied before the property sets are built from the
			// message, so they share the message's mapping.
			this.setNamedPropertyMapping(msg.getNamedPropertyMapping());
			this.otherFields = new MapiContactOtherPropertySet(msg);
			this.nameInfo = new MapiContactNamePropertySet(msg);
			this.personalInfo = new MapiContactPersonalInfoPropertySet(msg);
			this.professionalInfo = new MapiContactProfessionalPropertySet(msg);
			this.telephones = new MapiContactTelephonePropertySet(msg);
			this.electronicAddresses = new MapiContactElectronicAddressPropertySet(msg);
			this.physicalAddresses = new MapiContactPhysicalAddressPropertySet(msg);
			this.events = new MapiContactEventPropertySet(msg);
			this.photo = MapiContactPhoto.fromMessage(msg);

			// The revision is read only when the message has this property. Otherwise it stays
			// null.
			if (msg.getProperties().containsKey(1728512030L))
			{
				this.setRevision(msg.getProperties().get_Item(1728512030L).getString());
			}

			// keep the attachments that carry data
			for (MapiAttachment attachment : msg.getAttachments())
			{
				// Attachments with null or empty binary data are dropped. toMapiMessage applies
				// the same filter when it writes attachments back.
				if (attachment.getBinaryData() != null && attachment.getBinaryData().length > 0)
				{
					this.attachments.add(attachment.getLongFileName(), attachment.getBinaryData());
				}
			}
		}
		else
		{
			throw new InvalidOperationException("Message class does not meet IPM.Contact");
		}
	}

	/** 
	 Initializes the calss from vCard
	 
	 @param properties VCard properties
	*/
	MapiContact(VCard properties)
	{
		// The empty constructor runs first, so the message class, flags and default sets exist
		// even though every set is replaced below.
		this();
		// This check runs after this() has already built a default contact. A null card still ends
		// in ArgumentNullException.
		if (properties == null)
		{
			throw new ArgumentNullException("properties");
		}

		this.nameInfo = new MapiContactNamePropertySet(properties);
		this.personalInfo = new MapiContactPersonalInfoPropertySet(properties);
		this.professionalInfo = new MapiContactProfessionalPropertySet(properties);
		this.telephones = new MapiContactTelephonePropertySet(properties);
		this.electronicAddresses = new MapiContactElectronicAddressPropertySet(properties);
		this.physicalAddresses = new MapiContactPhysicalAddressPropertySet(properties);
		this.events = new MapiContactEventPropertySet(properties);
		this.otherFields = new MapiContactOtherPropertySet(properties);

		if (properties.containsProperty("PHOTO"))
		{
			// The photo is set only when PHOTO is present. Otherwise photo stays null, and
			// toMapiMessage skips it.
			this.photo = MapiContactPhoto.fromVCardPhoto(new VCardPhoto(properties.getProperty("PHOTO")));
		}

		// assistant entry
		if (properties.containsProperty("AGENT") && properties.getProperty("AGENT").getValueType() == 0)
		{
			// The AGENT value holds an embedded vCard. Line breaks are widened to CRLF and escaped
			// semicolons are restored before it is parsed as a card of its own.
			String b64string = StringExtensions.replace(StringExtensions.replace(properties.getProperty("AGENT").getValue(), "\n", "\r\n"), "\\;", ";");

			VCard agent_card = null;
			MemoryStream agent_card_stream = new MemoryStream(MessageEncoder.getDefault().getBytes(b64string));
			try
			{
				agent_card = VCardSerializer.readStreamWithEncoding(agent_card_stream, MessageEncoder.getDefault());
			}
			finally
			{
				// The temporary stream is disposed even when parsing throws.
				if (agent_card_stream != null) agent_card_stream.dispose();
			}
			// Only FN and TEL from the embedded card are used. They become the assistant's name
			// and the assistant's telephone number.
			if (agent_card.containsProperty("FN"))
			{
				this.professionalInfo.setAssistant(agent_card.getProperty("FN").getValue());
			}
			if (agent_card.containsProperty("TEL"))
			{
				this.telephones.setAssistantTelephoneNumber(agent_card.getProperty("TEL").getValue());
			}
		}

		// The message class is set again here, this time with the notes and display name read from
		// the card rather than the empty values the default constructor used.
		this.setsIMapiMessageItemMembers("IPM.Contact", this.getPersonalInfo().getNotes(), this.getNameInfo().getDisplayName());
	}

	final String getUid()
	{
		return uid;
	}


	final void setUid(String value)
	{
		uid = value;
	}

	final String getProductId()
	{
		return productId;
	}

	final void setProductId(String value)
	{
		productId = value;
	}

	final String getRevision()
	{
		return revision;
	}

	final void setRevision(String value)
	{
		revision = value;
	}


	final void setEwsId(String value)
	{
		ewsId = value;
	}

	final void setWebDavId(String value)
	{
		webDavId = value;
	}

	final void setGoogleId(String value)
	{
		googleId = value;
	}

	private String uid;
	private String revision;
	private String productId;
	private String ewsId;
	private String webDavId;
	private String googleId;

	private MapiContactNamePropertySet nameInfo;
	/**
	 Gets the person's name fields
	*/
	public final MapiContactNamePropertySet getNameInfo()
	{
		return nameInfo;
	}

	/**
	 Name fields
	 
	 @param value
	*/
	public final void setNameInfo(MapiContactNamePropertySet value)
	{
		// A null argument is replaced by an empty set, so getNameInfo never returns null after the
		// constructor runs. The other property-set setters follow the same rule.
		MapiContactNamePropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactNamePropertySet();
		}
		nameInfo = emptyValue;
	}

	private MapiContactPersonalInfoPropertySet personalInfo;
	/**
	 Gets the person's personal fields.
	*/
	public final MapiContactPersonalInfoPropertySet getPersonalInfo()
	{
		return personalInfo;
	}

	/**
	 Personal information fields
	 
	 @param value
	*/
	public final void setPersonalInfo(MapiContactPersonalInfoPropertySet value)
	{
		MapiContactPersonalInfoPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactPersonalInfoPropertySet();
		}
		personalInfo = emptyValue;
	}

	private MapiContactProfessionalPropertySet professionalInfo;
	/**
	 Gets the person's professional fields.
	*/
	public final MapiContactProfessionalPropertySet getProfessionalInfo()
	{
		return professionalInfo;
	}

	/**
	 Professional fields
	 
	 @param value
	*/
	public final void setProfessionalInfo(MapiContactProfessionalPropertySet value)
	{
		MapiContactProfessionalPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactProfessionalPropertySet();
		}
		professionalInfo = emptyValue;
	}

	private MapiContactTelephonePropertySet telephones;
	/**
	 Gets the person's telephone properties.
	*/
	public final MapiContactTelephonePropertySet getTelephones()
	{
		return telephones;
	}

	/**
	 Telephone number fields
	 
	 @param value
	*/
	public final void setTelephones(MapiContactTelephonePropertySet value)
	{
		MapiContactTelephonePropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactTelephonePropertySet();
		}
		telephones = emptyValue;
	}

	private MapiContactElectronicAddressPropertySet electronicAddresses;
	/**
	 Gets the person's electronic addresses.
	*/
	public final MapiContactElectronicAddressPropertySet getElectronicAddresses()
	{
		return electronicAddresses;
	}

	/**
	 Electronic address fields
	 
	 @param value
	*/
	public final void setElectronicAddresses(MapiContactElectronicAddressPropertySet value)
	{
		MapiContactElectronicAddressPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactElectronicAddressPropertySet();
		}
		electronicAddresses = emptyValue;
	}

	private MapiContactPhysicalAddressPropertySet physicalAddresses;
	/**
	 Gets the person's physical addresses.
	*/
	public final MapiContactPhysicalAddressPropertySet getPhysicalAddresses()
	{
		return physicalAddresses;
	}

	/**
	 Physical address fields
	 
	 @param value
	*/
	public final void setPhysicalAddresses(MapiContactPhysicalAddressPropertySet value)
	{
		MapiContactPhysicalAddressPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactPhysicalAddressPropertySet();
		}
		physicalAddresses = emptyValue;
	}

	private MapiContactEventPropertySet events;
	/**
	 Gets the person's events.
	*/
	public final MapiContactEventPropertySet getEvents()
	{
		return events;
	}

	/**
	 Event fields (birthday, etc.)
	 
	 @param value
	*/
	public final void setEvents(MapiContactEventPropertySet value)
	{
		MapiContactEventPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactEventPropertySet();
		}
		events = emptyValue;
	}

	private MapiContactOtherPropertySet otherFields;
	/**
	 Gets the person's other fields.
	*/
	public final MapiContactOtherPropertySet getOtherFields()
	{
		return otherFields;
	}

	/**
	 Various field properties
	 
	 @param value
	*/
	public final void setOtherFields(MapiContactOtherPropertySet value)
	{
		MapiContactOtherPropertySet emptyValue = value;
		if (emptyValue == null)
		{
			emptyValue = new MapiContactOtherPropertySet();
		}
		otherFields = emptyValue;
	}

	private MapiContactPhoto photo;
	/**
	 Gets a photo of the contact.
	*/
	public final MapiContactPhoto getPhoto()
	{
		return photo;
	}

	/**
	 MAPI contact photo
	 
	 @param value
	*/
	public final void setPhoto(MapiContactPhoto value)
	{
		// Unlike the property-set setters, this setter accepts null. A null photo means no photo
		// is written.
		photo = value;
	}

	/** 
	 Converts VCard file to MapiContact object
	 
	 @param filePath Specifies the file to convert.
	 
	 @return converted MapiContact object
	*/
	public static MapiContact fromVCard(String filePath)
	{
		// A null or empty path is rejected before any file access.
		if (StringExtensions.isNullOrEmpty(filePath))
		{
			throw new ArgumentException("filePath is null or empty string", "filePath");
		}

		return new MapiContact(VCardSerializer.readFile(filePath));
	}

	/** 
	 Converts VCard file to MapiContact object
	 
	 @param filePath Specifies the file to convert.
	 @param encoding Specify encoding which needs to be used for reading data.
	 
	 @return converted MapiContact object
	*/
	public static MapiContact fromVCard(String filePath, java.nio.charset.Charset encoding)
	{
		return fromVCardFileWithEncoding(filePath, MessageEncoder.fromCharset(encoding));
	}

	static MapiContact fromVCardFileWithEncoding(String filePath, MessageEncoder encoding)
	{
		if (StringExtensions.isNullOrEmpty(filePath))
		{
			throw new ArgumentException("filePath is null or empty string", "filePath");
		}

		return new MapiContact(VCardSerializer.readFileWithEncoding(filePath, encoding));
	}

	/** 
	 Converts VCard stream to MapiContact object.
	 
	 @param stream Input stream of VCard.
	 
	 @return converted MapiContact object
	*/
	public static MapiContact fromVCard(java.io.InputStream stream)
	{
		return fromVCardStream(Stream.fromJava(stream));
	}

	static MapiContact fromVCardStream(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		// A stream that cannot be read is rejected here, before the serializer sees it.
		if (!stream.canRead())
		{
			throw new NotSupportedException("stream does not support reading");
		}

		return new MapiContact(VCardSerializer.readStream(stream));
	}

	/** 
	 Converts VCard stream to MapiContact object.
	 
	 @param stream Input stream of VCard data.
	 @param encoding Specify encoding which needs to be used for reading data.
	 
	 @return converted MapiContact object
	*/
	public static MapiContact fromVCard(java.io.InputStream stream, java.nio.charset.Charset encoding)
	{
		return fromVCardStreamWithEncoding(Stream.fromJava(stream), MessageEncoder.fromCharset(encoding));
	}

	static MapiContact fromVCardStreamWithEncoding(Stream stream, MessageEncoder encoding)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (!stream.canRead())
		{
			throw new NotSupportedException("stream does not support reading");
		}

		return new MapiContact(VCardSerializer.readStreamWithEncoding(stream, encoding));
	}

	/** 
	 Returns the underlying MAPI message of the contact
	*/
	public final MapiMessage getUnderlyingMessage()
	{
		// The message is built from this item's current properties only. It does not go through
		// toMapiMessage, so the property sets, notes and photo are not written out first.
		return MapiMessage.fromProperties(this.getProperties());
	}

	/** 
	 Saves contact to a file.
	 
	 @param filePath Location of the save.
	*/
	public final void save(String filePath)
	{
		this.save(filePath, VCardSaveOptions.getDefault());
	}

	/**
	 Saves contact to a file by specified format.
	 
	 @param filePath Location of the save.
	 @param saveFormat The format in which to save the contact.
	*/
	public final void save(String filePath, int saveFormat)
	{
		// Only formats 0 and 2 are accepted for files. Every other value throws
		// NotSupportedException.
		switch (saveFormat)
		{
			case 0:
				this.save(filePath, VCardSaveOptions.getDefault());
				break;

			case 2:
				this.toMapiMessage().save(filePath);
				break;

			default:
				throw new NotSupportedException("the specified save format is not supported");
		}
	}

	/** 
	 Saves contact to a file with specified save options.
	 
	 @param filePath Location of the save.
	 @param saveOptions The container for options to be used when saving the contact to a file.
	*/
	public final void save(String filePath, ContactSaveOptions saveOptions)
	{
		if (StringExtensions.isNullOrEmpty(filePath))
		{
			throw new ArgumentException("filePath is null or empty string", "filePath");
		}

		if (saveOptions == null)
		{
			throw new ArgumentNullException("saveOptions");
		}

		// The stream is disposed in the finally block, whether or not writing succeeds.
		FileStream writeStream = new FileStream(filePath, 2, 2);
		try
		{
			this.writeContact(writeStream, saveOptions);

			// inform guard about that Write is finished
			Metered.trackWrite(writeStream);
		}
		finally
		{
			if (writeStream != null) writeStream.dispose();
		}
	}

	/** 
	 Saves contact to a stream.
	 
	 @param stream Represents a stream to save contact.
	*/
	public final void save(java.io.OutputStream stream)
	{
		com.aspose.email.internal.io.StreamActions.execute(new com.aspose.email.internal.io.StreamWriteAction(stream)
		{
			@Override
			public void write(Stream s)
			{
				MapiContact.this.saveVCard(s);
			}
		});
	}

	void saveVCard(Stream stream)
	{
		this.writeContact(stream, VCardSaveOptions.getDefault());
	}

	/** 
	 Saves contact to a stream by specified format.
	 
	 @param stream Represents a stream to save contact.
	 @param saveFormat The format in which to save the contact.
	*/
	public final void save(java.io.OutputStream stream, int saveFormat)
	{
		com.aspose.email.internal.io.StreamActions.execute(new com.aspose.email.internal.io.StreamWriteAction(stream)
		{
			@Override
			public void write(Stream s)
			{
				MapiContact.this.saveAs(s, saveFormat);
			}
		});
	}

	/**
	 * Stream saving also accepts format 1, which the file overload does not.
	 */
	void saveAs(Stream stream, int saveFormat)
	{
		switch (saveFormat)
		{
			case 0:
				this.writeContact(stream, VCardSaveOptions.getDefault());
				break;

			case 1:
				this.writeContact(stream, WebDavContactSaveOptions.getDefault());
				break;

			case 2:
				this.toMapiMessage().writeTo(stream);
				break;

			default:
				throw new NotSupportedException("the specified save format is not supported");
		}
	}

	/** 
	 Saves contact to a stream with specified save options.
	 
	 @param stream Represents a stream to save contact.
	 @param saveOptions The container for options to be used when saving the contact to a stream.
	*/
	public final void save(java.io.OutputStream stream, ContactSaveOptions saveOptions)
	{
		com.aspose.email.internal.io.StreamActions.execute(new com.aspose.email.internal.io.StreamWriteAction(stream)
		{
			@Override
			public void write(Stream s)
			{
				MapiContact.this.writeContact(s, saveOptions);
			}
		});
	}

	void writeContact(Stream stream, ContactSaveOptions saveOptions)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		if (saveOptions == null)
		{
			throw new ArgumentNullException("saveOptions");
		}

		// Null arguments are checked before writability, so a null stream reports
		// ArgumentNullException rather than NotSupportedException.
		if (!stream.canWrite())
		{
			throw new NotSupportedException("stream does not support writing");
		}

		switch (saveOptions.getSaveFormat())
		{
			case 0:
			{
			// Format 0 requires the options object to be a VCardSaveOptions. Any other options
			// type carrying format 0 is rejected.
			VCardSaveOptions vCardSaveOptions = com.aspose.email.internal.lang.Operators.as(saveOptions, VCardSaveOptions.class);
				if (vCardSaveOptions == null)
				{
					throw new ArgumentException("The specified saveOptions has incorrect save format");
				}
				// A version value outside the VCardVersion enum is rejected before anything is
				// written.
				if (!com.aspose.email.system.Enum.isDefined(com.aspose.email.internal.lang.Operators.typeOf(VCardVersion.class), vCardSaveOptions.getVersion()))
				{
					throw new NotSupportedException("The specified vCard version is not supported");
				}
				VCardSerializer.writeVCards(stream, new ContactSerializer(this).toVCards(), vCardSaveOptions);
				break;
			}

			case 1:
			{
					// The WebDav output is fully built in memory as a byte array and then copied
					// to the target stream in one write.
					byte[] vcfData = com.aspose.email.internal.lang.Operators.as(new ContactSerializer(this).toWebDavStream(), MemoryStream.class).toArray();
				stream.write(vcfData, 0, vcfData.length);
				break;
			}

			case 2:
				this.toMapiMessage().writeTo(stream);
				break;

			default:
				throw new NotSupportedException("the specified save format is not supported");
		}

	}

	@Override
	public void setBodyContent(String content, int contentType)
	{
		ArgumentChecks.requireNonNull(content,"content");
		// Conditional HTML comment blocks are stripped only for content type 1. Other content
		// types pass through unchanged.
		if (contentType == 1)
		{
			// Remove conditional HTML comments
			if (StringExtensions.contains(content, "<![if"))
			{
				// Without single-line mode, ".+" does not cross a newline. The pattern therefore
				// matches at most one optional CRLF between the opening and "<![endif]>".
				content = new com.aspose.email.internal.regex.Regex("<!\\[if.+(\\r\\n)?.+<!\\[endif\\]>").replace(content, StringExtensions.Empty);
			}
		}

		super.setBodyContent(content, contentType);
	}

	@Override
	MapiMessage toMapiMessage()
	{
		MapiMessage rt = super.toMapiMessage();

		// body and notes
		if (!StringExtensions.isNullOrEmpty(this.getPersonalInfo().getNotes()))
		{
			switch (this.getPersonalInfo().getNotesFormat())
			{
				case 0:
					rt.setBodyContent(this.getPersonalInfo().getNotes(), 0);
					break;

				case 1:
					String html_body = this.getPersonalInfo().getNotes();
					if (StringExtensions.contains(html_body, "<![if"))
					{
						// The same conditional-comment stripping as in setBodyContent, applied to
						// notes that are stored as HTML.
						html_body = new com.aspose.email.internal.regex.Regex("<!\\[if.+(\\r\\n)?.+<!\\[endif\\]>").replace(this.getPersonalInfo().getNotes(), StringExtensions.Empty);
					}
					rt.setBodyContent(html_body, 1);
					break;

				case 2:
					rt.setBodyContent(this.getPersonalInfo().getNotes(), 2);
					break;
				default:
				break;
			}
		}

		// subject
		String subject = this.getSubject() != null ? this.getSubject() : nameInfo.getDisplayName();
		rt.setSubject(subject != null ? subject : StringExtensions.Empty);

		// properties from each set
		this.getOtherFields().saveToMessage(rt);
		this.getNameInfo().saveToMessage(rt);
		this.personalInfo.saveToMessage(rt);
		this.getProfessionalInfo().writeToMessage(rt);
		this.telephones.writeToMessage(rt);
		this.electronicAddresses.saveToMessage(rt);
		this.physicalAddresses.writeAddressesToMessage(rt);
		this.events.saveToMessage(rt);

		// photo
		if (photo != null)
		{
			photo.saveToMessage(rt);
		}

		// copy the attachments that carry data, except the contact photo
		for (MapiAttachment attachment : this.attachments)
		{
			// An attachment whose bytes equal the photo's data is skipped, because the photo is
			// already written separately above.
			if (attachment.getBinaryData() != null && attachment.getBinaryData().length > 0 && !isPhotoAttachment(attachment))
			{
				rt.getAttachments().add(attachment.getLongFileName(), attachment.getBinaryData());
			}
		}

		return rt;
	}

	private boolean isPhotoAttachment(MapiAttachment attachment)
	{
		// The photo is matched by byte content, not by name. Any attachment with identical bytes
		// counts as the photo.
		if (photo != null && Arrays.equals(photo.getData(), attachment.getBinaryData()))
		{
			return true;
		}
		return false;
	}
}
