/*
 * Holds a contact's name parts and moves them between a MapiMessage, a MapiPropertyCollection and
 * a VCard. Each source has its own constructor that fills the fields, and saveToMessage and
 * saveToVCard write them back out. The file-under text can be set directly or built on first read
 * by getFileUnder through buildFileUnder from the surname, given and middle names, falling back to
 * the display name. Apart from that cached file-under value, the fields are plain state with no
 * checks.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;

/** 
 Represents the set of contact name-related properties of the <c>MapiMessage</c>.
*/
public final class MapiContactNamePropertySet
{
	/** 
	 Represents contact's name
	*/
	private String nickname;
	/** 
	 Represents contact name
	*/
	private String generation;
	/** 
	 Represents contact name
	*/
	private String displayNamePrefix;
	/** 
	 Represents contact name
	*/
	private String surname;
	/** 
	 Represents contact name
	*/
	private String middleName;
	/** 
	 Represents contact name
	*/
	private String givenName;
	/** 
	 Represents contact name
	*/
	private String initials;
	/** 
	 Represents contact name
	*/
	private String displayName;
	/** 
	 Represents contact's name
	*/
	private String fileUnder;
	/** 
	 Specifies the order of the <b>FileUnder</b> property value in the list of names that are used to implement the <b>File Under</b> selection list.
	*/
	private long fileUnderId;
	
	/**
	 Initializes a new instance of the <see cref="MapiContactNamePropertySet"/> class.
	*/
	public MapiContactNamePropertySet()
	{
	}
	
	/**
	 Initializes a new instance of the <see cref="MapiContactNamePropertySet"/> class.
	 @param givenName Contact's given name.
	 @param middleName Contact's middle name.
	 @param surname Contact's surname.
	*/
	public MapiContactNamePropertySet(String givenName, String middleName, String surname)
	{
		this.givenName = givenName;
		this.middleName = middleName;
		this.surname = surname;
		// Builds both forms from the three parts, adding a separator only for a non-empty part;
		// for John, Q, Doe this gives file-under "Doe, John Q" and display name "John Q Doe",
		// while an empty given name leaves the display name starting with a space.
		this.setFileUnder(StringUtil.format("{0}{1}{2}", new Object[] {surname, (StringUtil.isNullOrEmpty(givenName) ? StringUtil.EMPTY : StringUtil.format(", {0}", new Object[] {givenName})), (StringUtil.isNullOrEmpty(middleName) ? StringUtil.EMPTY : StringUtil.format(" {0}", new Object[] {middleName}))}));
		this.setDisplayName(StringUtil.format("{0}{1}{2}", new Object[] {((StringUtil.isNullOrEmpty(givenName)) ? StringUtil.EMPTY : givenName), ((StringUtil.isNullOrEmpty(middleName)) ? StringUtil.EMPTY : StringUtil.format(" {0}", new Object[] {middleName})), ((StringUtil.isNullOrEmpty(surname)) ? StringUtil.EMPTY : StringUtil.format(" {0}", new Object[] {surname}))}));
	}
	
	/**
	 * Reads each name field by a fixed property tag and the file-under pair through the message's
	 * named-property tags, so a missing property leaves the matching field as tryGetPropertyString
	 * returns it.
	 */
	MapiContactNamePropertySet(MapiMessage msg)
	{
		ArgumentChecks.requireNonNull(msg, "msg");
		this.nickname = msg.tryGetPropertyString(978255902L);
		this.generation = msg.tryGetPropertyString(973406238L);
		this.displayNamePrefix = msg.tryGetPropertyString(977600542L);
		this.surname = msg.tryGetPropertyString(974192670L);
		this.middleName = msg.tryGetPropertyString(977535006L);
		this.givenName = msg.tryGetPropertyString(973471774L);
		this.initials = msg.tryGetPropertyString(973733918L);
		this.displayName = msg.tryGetPropertyString(805371934L);
		this.fileUnder = msg.tryGetPropertyString(msg.getNamedPropertyTag(32773));
		long fileUnderPropertyId = msg.getNamedPropertyTag(32774);
		if (msg.getProperties().containsKey(fileUnderPropertyId))
		{
			// The 32-bit value is widened to long, so a negative int stays negative here.
			this.fileUnderId = msg.getProperties().get_Item(fileUnderPropertyId).getInt32();
		}
		else
		{
			// With no stored order, the same fixed default that the VCard constructor and
			// saveToVCard use is assigned.
			this.fileUnderId = 4294967293L;
		}
	}
	
	/**
	 Initializes a new instance of the <see cref="MapiContactNamePropertySet"/> class.
	 @param properties <see cref="MapiPropertyCollection"/>  which contains contact name properties.
	*/
	MapiContactNamePropertySet(MapiPropertyCollection properties)
	{
		// Only keys that are present are copied; absent ones leave the field null, and fileUnderId
		// stays 0 here rather than taking the fixed default the other readers use.
		if (properties.containsKey(978255902L)) {this.nickname = properties.get_Item(978255902L).getString();}
		if (properties.containsKey(973406238L)) {this.generation = properties.get_Item(973406238L).getString();}
		if (properties.containsKey(977600542L)) {this.displayNamePrefix = properties.get_Item(977600542L).getString();}
		if (properties.containsKey(974192670L)) {this.surname = properties.get_Item(974192670L).getString();}
		if (properties.containsKey(977535006L)) {this.middleName = properties.get_Item(977535006L).getString();}
		if (properties.containsKey(973471774L)) {this.givenName = properties.get_Item(973471774L).getString();}
		if (properties.containsKey(973733918L)) {this.initials = properties.get_Item(973733918L).getString();}
		if (properties.containsKey(805371934L)) {this.displayName = properties.get_Item(805371934L).getString();}
		if (properties.containsKey(2147811358L)) {this.fileUnder = properties.get_Item(2147811358L).getString();}
		if (properties.containsKey(2147876867L)) {this.fileUnderId = properties.get_Item(2147876867L).getInt32();}
	}
	
	MapiContactNamePropertySet(VCard properties)
	{
		if (properties.contains("N"))
		{
			// The N components are taken in the order surname, given, middle, prefix, generation,
			// the same order saveToVCard writes, and any trailing component that is absent leaves
			// its field null.
			String[] splittedName = VCardProperty.splitValues(properties.get("N").getValue());
			if (splittedName.length > 0)
				this.setSurname(splittedName[0]);
			if (splittedName.length > 1)
				this.setGivenName(splittedName[1]);
			if (splittedName.length > 2)
				this.setMiddleName(splittedName[2]);
			if (splittedName.length > 3)
				this.setDisplayNamePrefix(splittedName[3]);
			if (splittedName.length > 4)
				this.setGeneration(splittedName[4]);
		}
		if (properties.contains("FN"))
		{
			this.setDisplayName(properties.get("FN").getValue());
		}
		if (properties.contains("NICKNAME"))
		{
			this.setNickname(properties.get("NICKNAME").getValue());
		}
		if (properties.contains("X-EVOLUTION-FILE-AS"))
		{
			this.setFileUnder(properties.get("X-EVOLUTION-FILE-AS").getValue());
		}
		// Set unconditionally, since a vCard carries no file-under order.
		this.fileUnderId = 4294967293L;
	}
	
	/**
	 Contact name.
	*/
	public final String getNickname()
	{
		return this.nickname;
	}
	
	public final void setNickname(String value)
	{
		this.nickname = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getGeneration()
	{
		return this.generation;
	}
	
	public final void setGeneration(String value)
	{
		this.generation = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getDisplayNamePrefix()
	{
		return this.displayNamePrefix;
	}
	
	public final void setDisplayNamePrefix(String value)
	{
		this.displayNamePrefix = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getSurname()
	{
		return this.surname;
	}
	
	public final void setSurname(String value)
	{
		this.surname = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getMiddleName()
	{
		return this.middleName;
	}
	
	public final void setMiddleName(String value)
	{
		this.middleName = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getGivenName()
	{
		return this.givenName;
	}
	
	public final void setGivenName(String value)
	{
		this.givenName = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getInitials()
	{
		return this.initials;
	}
	
	public final void setInitials(String value)
	{
		this.initials = value;
	}
	
	/**
	 Contact name.
	*/
	public final String getDisplayName()
	{
		return this.displayName;
	}
	
	public final void setDisplayName(String value)
	{
		this.displayName = value;
	}
	
	/**
	 Represents contact's name.
	*/
	public final String getFileUnder() 
	{
		// The built value is cached in the field, so later changes to the name parts do not
		// rebuild it; an empty result is also cached because it is not null.
		return (this.fileUnder == null) ? (this.fileUnder = this.buildFileUnder()) : this.fileUnder;
	}
	
	public final void setFileUnder(String value)
	{
		this.fileUnder = value;
	}
	
	/**
	 Specifies the order of the <see cref="getFileUnder">FileUnder String</see> property value in the list of names 
	 that are used to implement the File Under selection list.
	*/
	public final long getFileUnderID()
	{
		return fileUnderId;
	}
	
	public final void setFileUnderID(long value)
	{
		fileUnderId = value;
	}
	
	/**
	 Saves contact name properties to VCard.
	 @param vCardProperties A VCard which contains properties.
	*/
	final void saveToVCard(VCard vCardProperties)
	{
		ArgumentChecks.requireNonNull(vCardProperties, "vCardProperties");
		String[] vcfStructuredName = new String[5];
		vcfStructuredName[0] = this.getSurname();
		vcfStructuredName[1] = this.getGivenName();
		vcfStructuredName[2] = this.getMiddleName();
		vcfStructuredName[3] = this.getDisplayNamePrefix();
		vcfStructuredName[4] = this.getGeneration();
		VCardProperty nameProp = new VCardProperty();
		nameProp.setName("N");
		nameProp.setValue(VCardProperty.joinValues(vcfStructuredName));
		vCardProperties.put(nameProp.getName(), nameProp);
		if (!StringUtil.isNullOrEmpty(this.getDisplayName()))
		{
			VCardProperty displayNameProp = new VCardProperty();
			displayNameProp.setName("FN");
			displayNameProp.setValue(this.getDisplayName());
			vCardProperties.put(displayNameProp.getName(), displayNameProp);
		}
		// Saving to a vCard also resets fileUnderId on this object, so the field differs after the
		// call even though it is not written to the card.
		this.fileUnderId = 4294967293L;
		if (!StringUtil.isNullOrEmpty(this.getNickname()))
		{
			VCardProperty nicknameProp = new VCardProperty();
			nicknameProp.setName("NICKNAME");
			nicknameProp.setValue(this.getNickname());
			vCardProperties.addItem(nicknameProp);
		}
	}
	
	/**
	 Saves contact name properties to Message.
	 @param message A MapiMessage which contains common properties.
	*/
	final void saveToMessage(MapiMessage message)
	{
		MessageEncoder codepage = message.getEncoding();
		boolean isUnicode = message.isStoreUnicodeOk();
		
		// When the store accepts Unicode, each string tag below is written with 1 added; otherwise
		// the tags are used as read.
		int idModule = (isUnicode == true) ? 1 : 0;
		// Set the contact members
		MapiPropertyWriter.setStringProperty(978255902L + idModule, nickname, message);
		MapiPropertyWriter.setStringProperty(973406238L + idModule, generation, message);
		MapiPropertyWriter.setStringProperty(977600542L + idModule, displayNamePrefix, message);
		MapiPropertyWriter.setStringProperty(974192670L + idModule, surname, message);
		MapiPropertyWriter.setStringProperty(977535006L + idModule, middleName, message);
		MapiPropertyWriter.setStringProperty(973471774L + idModule, givenName, message);
		MapiPropertyWriter.setStringProperty(973733918L + idModule, initials, message);
		MapiPropertyWriter.setStringProperty(805371934L + idModule, this.displayName, message);
		// Set the FileUnder
		if (!StringUtil.isNullOrEmpty(fileUnder))
		{
			// The property type for file-under follows the same Unicode choice, and the text is
			// encoded with the message's own encoder.
			int idPropType = (isUnicode == true) ? 31 : 30;
			// Reads the fileUnder field directly, not getFileUnder, so a value that was only ever
			// built lazily and never read is not saved, and an empty one skips both named
			// properties.
			message.setNamedProperty(idPropType, codepage.getBytes(fileUnder), 32773L, OleClassIds.propertySetIdC.toByteArray());
			// The order property is written only together with file-under, as eight bytes of the
			// fixed constant rather than the fileUnderId field.
			message.setNamedProperty(3, BitConverter.getBytesInt64(4294967293L), 32774L, OleClassIds.propertySetIdC.toByteArray());
		}
	}

	private String buildFileUnder()
	{
		// Joins the surname, a comma, the given name, a space and the middle name, then trims
		// spaces and commas from both ends; Doe, John, Q gives "Doe, John Q", and all-empty parts
		// give "".
		String result = StringUtil.trimChars(StringUtil.concat(new String[] {this.getSurname(), ", ", this.getGivenName(), " ", this.getMiddleName()}), new char[] {' ', ','});
		if (StringUtil.isNullOrEmpty(result) && !StringUtil.isNullOrEmpty(this.getDisplayName()))
		{
			// A display name that already contains a comma is treated as being in file-under form
			// and is returned unchanged.
			if (StringUtil.indexOf(this.getDisplayName(), ',') >= 0)
			{
				return this.getDisplayName();
			}
			String[] initials = StringUtil.split(this.getDisplayName(), new char[] {' '}, (short) 1);
			int length = initials.length;
			// The last space-separated word becomes the lead; for "John Quincy Doe" the loop below
			// produces "Doe, John Quincy", and a single word such as "Cher" is returned as is.
			result = StringUtil.trim(initials[length - 1]);
			if (length > 1)
			{
				result = StringUtil.concat(new String[]{result, ","});
				for (int i = 0; i < length - 1; i++)
				{
					result = StringUtil.concat(new String[] {result, " ", initials[i]});
				}
			}
		}

		return result;
	}
	
}
