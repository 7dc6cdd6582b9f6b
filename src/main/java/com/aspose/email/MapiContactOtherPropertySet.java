package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;

import java.util.Date;

/** 
 Represents the set of miscellaneous contact-related properties of the <c>MapiMessage</c>.
*/
public final class MapiContactOtherPropertySet
{
	/** 
	 Controls whether to show or hide the object.
	*/
	private boolean privateFlag;
	/** 
	 Specifies whether this object supports journaling.
	*/
	private boolean journalFlag;
	/** 
	 Specifies a reminder date and time.
	*/
	private DateTime reminderDateTime = new DateTime();
	/** 
	 Specifies a reminder subject.
	*/
	private String reminderTopic;
	/** 
	 Specifies a user-defined field.
	*/
	private String userField1;
	/** 
	 Specifies a user-defined field.
	*/
	private String userField2;
	/** 
	 Specifies a user-defined field.
	*/
	private String userField3;
	/** 
	 Specifies a user-defined field.
	*/
	private String userField4;
	
	/** 
	 Initializes a new instance of the <see cref="MapiContactOtherPropertySet"/> class.
	*/
	public MapiContactOtherPropertySet()
	{
	}
	
	/** 
	 Initializes a new instance of the <see cref="MapiContactOtherPropertySet"/> class.
	 @param msg A MapiMessage which contains common properties.
	*/
	MapiContactOtherPropertySet(MapiMessage msg)
	{
		ArgumentChecks.requireNonNull(msg, "msg");
		// Each flag is false and the reminder stays at the minimum date when the named property is
		// absent; readBoolean and readDateTime handle that case.
		this.setPrivate(this.readBoolean((int)34054, msg));
		this.setJournal(this.readBoolean((int)32805, msg));
		this.setReminderDateTime(this.readDateTime((int)34050, msg).Clone());
		this.setReminderTopic(msg.tryGetPropertyString(msg.getNamedPropertyTag((int)34096)));
		this.setUserField1(msg.tryGetPropertyString(msg.getNamedPropertyTag((int)32847)));
		this.setUserField2(msg.tryGetPropertyString(msg.getNamedPropertyTag((int)32848)));
		this.setUserField3(msg.tryGetPropertyString(msg.getNamedPropertyTag((int)32849)));
		this.setUserField4(msg.tryGetPropertyString(msg.getNamedPropertyTag((int)32850)));
	}
	
	/**
	 Initializes a new instance of the <see cref="MapiContactOtherPropertySet"/> class.
	 @param properties VCard which contains other contact's properties.
	*/
	MapiContactOtherPropertySet(VCard properties)
	{
		// Only the first parameter of each X-MS-TEXT entry picks the user field; entries without a
		// matching CUSTOM1 to CUSTOM4 parameter are ignored, and a later duplicate overwrites an
		// earlier one.
		for (VCardProperty property : properties.getAll("X-MS-TEXT"))
		{
			if (property.getParameters().length > 0 && "CUSTOM1".equals(property.getParameters()[0]))
			{
				this.setUserField1(property.getValue());
			}
			else if (property.getParameters().length > 0 && "CUSTOM2".equals(property.getParameters()[0]))
			{
				this.setUserField2(property.getValue());
			}
			else if (property.getParameters().length > 0 && "CUSTOM3".equals(property.getParameters()[0]))
			{
				this.setUserField3(property.getValue());
			}
			else if (property.getParameters().length > 0 && "CUSTOM4".equals(property.getParameters()[0]))
			{
				this.setUserField4(property.getValue());
			}
		}
	}
	
	/** 
	 Specifies whether this object is marked private.
	*/
	public final boolean getPrivate()
	{
		return this.privateFlag;
	}
	
	public final void setPrivate(boolean value)
	{
		this.privateFlag = value;
	}
	
	/** 
	 Specifies whether this object supports journaling.
	*/
	public final boolean getJournal()
	{
		return this.journalFlag;
	}
	
	public final void setJournal(boolean value)
	{
		this.journalFlag = value;
	}
	
	/** 
	 Specifies the date and time of a reminder associated with this object.
	*/
	public final Date getReminderTime()
	{
		return DateTime.toJava(this.getReminderDateTime());
	}
	
	DateTime getReminderDateTime()
	{
		return this.reminderDateTime;
	}
	
	public final void setReminderTime(Date value){
		this.setReminderDateTime(DateTime.fromJava(value));
	}
	
	void setReminderDateTime(DateTime value)
	{
		// The value is copied into the existing field instead of replacing it, so the caller's
		// DateTime object is not shared with this set.
		value.CloneTo(this.reminderDateTime);
	}
	
	/** 
	 Specifies a reminder subject.
	*/
	public final String getReminderTopic()
	{
		return this.reminderTopic;
	}
	
	public final void setReminderTopic(String value)
	{
		this.reminderTopic = value;
	}
	
	/** 
	 Specifies the first of four consecutive user-defined fields.
	*/
	public final String getUserField1()
	{
		return this.userField1;
	}
	
	public final void setUserField1(String value)
	{
		this.userField1 = value;
	}
	
	/** 
	 Specifies the second of four consecutive user-defined fields.
	*/
	public final String getUserField2()
	{
		return this.userField2;
	}
	
	public final void setUserField2(String value)
	{
		this.userField2 = value;
	}
	
	/** 
	 Specifies the third of four consecutive user-defined fields.
	*/
	public final String getUserField3()
	{
		return this.userField3;
	}
	
	public final void setUserField3(String value)
	{
		this.userField3 = value;
	}
	
	/** 
	 Specifies the fourth of four consecutive user-defined fields.
	*/
	public final String getUserField4()
	{
		return this.userField4;
	}
	
	public final void setUserField4(String value)
	{
		this.userField4 = value;
	}
	
	/** 
	 Saves other contact properties to <c>MapiMessage</c>.
	 @param message A MapiMessage which contains other contact properties.
	*/
	final void saveToMessage(MapiMessage message)
	{
		ArgumentChecks.requireNonNull(message, "msg");
		int ptype = message.isStoreUnicodeOk() ? 31 : 30;
		MessageEncoder codepage = message.getEncoding();
		// Set the contact's other members
		if (this.getPrivate())
		{ // Set the Private if it is true
			// Flags are written only when true; a false flag leaves any value already on the
			// message unchanged.
			message.setNamedProperty(11, BitConverter.getBytesInt64(1L), 34054L, OleClassIds.propertySetIdA.toByteArray());
		}

		if (this.getJournal())
		{ // Set the Journal if it is true
			message.setNamedProperty(11, BitConverter.getBytesInt64(1L), 32805L, OleClassIds.propertySetIdC.toByteArray());
		}
		// Set the reminder date and time
		if (DateTime.op_Inequality(this.getReminderDateTime(), DateTime.MinValue))
		{
			message.setNamedProperty(64, MapiProperty.createDateTime(1L, this.getReminderDateTime().Clone()).getData(), 34050L, OleClassIds.propertySetIdA.toByteArray());
		}

		if (!StringUtil.isNullOrEmpty(this.getReminderTopic()))
		{
			message.setNamedProperty(ptype, codepage.getBytes(this.getReminderTopic()), 34096L, OleClassIds.propertySetIdA.toByteArray());
		}

		if (!StringUtil.isNullOrEmpty(this.getUserField1()))
		{
			// User fields use the Unicode or 8-bit string type chosen above and are encoded with
			// the message codepage; empty or null fields are skipped.
			message.setNamedProperty(ptype, codepage.getBytes(this.getUserField1()), 32847L, OleClassIds.propertySetIdC.toByteArray());
		}

		if (!StringUtil.isNullOrEmpty(this.getUserField2()))
		{
			message.setNamedProperty(ptype, codepage.getBytes(this.getUserField2()), 32848L, OleClassIds.propertySetIdC.toByteArray());
		}

		if (!StringUtil.isNullOrEmpty(this.getUserField3()))
		{
			message.setNamedProperty(ptype, codepage.getBytes(this.getUserField3()), 32849L, OleClassIds.propertySetIdC.toByteArray());
		}

		if (!StringUtil.isNullOrEmpty(this.getUserField4()))
		{
			message.setNamedProperty(ptype, codepage.getBytes(this.getUserField4()), 32850L, OleClassIds.propertySetIdC.toByteArray());
		}
	}
	
	/**
	 Saves contact properties to <c>VCard</c>.
	 @param vCardProperties A VCard which will be filled.
	*/
	final void saveToVCard(VCard vCardProperties)
	{
		if (!StringUtil.isNullOrEmpty(this.getUserField1()))
		{
			VCardProperty userField = new VCardProperty();
			userField.setName("X-MS-TEXT");
			// The CUSTOMn parameter is what the VCard constructor matches on to route the value
			// back to the same user field.
			String [] userFieldInfo = {"CUSTOM1"};
			userField.setParameters(userFieldInfo);
			userField.setValue(this.getUserField1());
			vCardProperties.addItem(userField);
		}
		if (!StringUtil.isNullOrEmpty(this.getUserField2()))
		{
			VCardProperty userField = new VCardProperty();
			userField.setName("X-MS-TEXT");
			String [] userFieldInfo = {"CUSTOM2"};
			userField.setParameters(userFieldInfo);
			userField.setValue(this.getUserField2());
			vCardProperties.addItem(userField);
		}
		if (!StringUtil.isNullOrEmpty(this.getUserField3()))
		{
			VCardProperty userField = new VCardProperty();
			userField.setName("X-MS-TEXT");
			String [] userFieldInfo = {"CUSTOM3"};
			userField.setParameters(userFieldInfo);
			userField.setValue(this.getUserField3());
			vCardProperties.addItem(userField);
		}
		if (!StringUtil.isNullOrEmpty(this.getUserField4()))
		{
			VCardProperty userField = new VCardProperty();
			userField.setName("X-MS-TEXT");
			String [] userFieldInfo = {"CUSTOM4"};
			userField.setParameters(userFieldInfo);
			userField.setValue(this.getUserField4());
			vCardProperties.addItem(userField);
		}
	}
	
	private boolean readBoolean(int recordKey, MapiMessage msg)
	{
		boolean result = false;
		long idProp = msg.getNamedPropertyTag(recordKey);
		// Tags of 1 or less are taken to mean the named property could not be resolved, and the
		// default is kept.
		if (idProp > 1L)
		{
			MapiProperty property = msg.getProperties().get_Item(idProp);
			result = ((property == null) ? false : property.getBoolean());
		}
		return result;
	}
	
	private DateTime readDateTime(int recordKey, MapiMessage msg)
	{
		// A copy of the minimum date is used so the shared constant is never changed by CloneTo
		// below.
		DateTime result = DateTime.MinValue.Clone();
		long idProp = msg.getNamedPropertyTag(recordKey);
		if (idProp > 1L)
		{
			DateTime[] buf = new DateTime[] {result};
			// tryGetDateTime reports through a one-element array; its content is copied back into
			// result whether or not the property was found.
			msg.tryGetDateTime(idProp, buf);
			buf[0].CloneTo(result);
		}
		return result;
	}
	
}
