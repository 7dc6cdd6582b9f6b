/*
 * Reads and writes follow-up data on a MapiMessage as ordinary and named MAPI properties: the flag
 * request text, flag status, start and due dates, reminder, categories and voting buttons. Public
 * entry points check their arguments and then call shared private helpers. setFlagRequest and
 * setFlagState write the request and status, setDates and setReminderTime write the dates, and the
 * remove helpers delete properties by tag, numeric id or name. setOptions and getOptions move a
 * whole FollowUpOptions object to and from the message, choosing between recipient-flag and
 * own-flag properties by bit 8 of the message flags, which the code treats as the draft marker.
 * Throughout, a named-property lookup that returns 1 means the property is not mapped, and each
 * new named property gets the next free id from the message's named property mapping.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.GuidHolder;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.ArrayList;
import com.aspose.email.system.collections.IList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;

import java.util.Date;
import java.util.Iterator;

/**
 * Every member is static and the only fields are the three property-set GUID holders, so each call
 * works only on the message passed in.
 */
public class FollowUpManager
{

	// Property set of the flag, reminder and voting properties.
	private static final GuidHolder COMMON_SET = new GuidHolder("");


	// Property set of the start and due dates.
	private static final GuidHolder TASK_SET = new GuidHolder("");


	// Property set of the "Keywords" (categories) property.
	private static final GuidHolder PUBLIC_STRINGS_SET = new GuidHolder("");


	public static void setFlag(MapiMessage message, String flagRequest)
	{
		// Builds options from the request alone and lets setOptions write them, so the draft bit
		// of the message decides whether own-flag or recipient-flag properties are written.
		FollowUpManager.setOptions(message, new FollowUpOptions(flagRequest));
	}

	static void setFlagWithDateTimes(MapiMessage message, String flagRequest, DateTime startDate, DateTime dueDate)
	{
		FollowUpManager.setOptions(message, new FollowUpOptions(flagRequest, startDate.Clone(), dueDate.Clone()));
	}

	public static void setFlag(MapiMessage message, String flagRequest, Date startDate, Date dueDate)
	{
		FollowUpManager.setFlagWithDateTimes(message, flagRequest, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
	}

	public static void setFlagForRecipients(MapiMessage message, String flagRequest)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		if (StringUtil.isNullOrEmpty(flagRequest))
		{
			throw new ArgumentException("The requested action can't be null or empty.");
		}
		// Recipient flags are allowed only when bit 8 of the message flags is set; the exception
		// text calls this the draft case.
		if ((message.getFlags() & 8) != 8)
		{
			throw new InvalidOperationException("The flag must be set only on a draft message.");
		}
		// Passes 8 as the flag bits, which setFlagState stores under tag 237699075. The false
		// argument makes it write status 2 rather than marking the message completed.
		FollowUpManager.setFlagRequest(message, flagRequest, 8, false);
	}

	static void setFlagForRecipientsWithDateTime(MapiMessage message, String flagRequest, DateTime reminderTime)
	{
		// The checks and the flag writing run first, so a rejected message or request leaves the
		// reminder untouched.
		FollowUpManager.setFlagForRecipients(message, flagRequest);
		FollowUpManager.setReminderTime(message, reminderTime.Clone());
	}

	public static void setFlagForRecipients(MapiMessage message, String flagRequest, Date reminderTime)
	{
		FollowUpManager.setFlagForRecipientsWithDateTime(message, flagRequest, DateTime.fromJava(reminderTime));
	}

	public static void markAsCompleted(MapiMessage message)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		// Status value 1 is the value getOptions reads back as completed; setFlagState writes 2
		// for a flag that is still open.
		message.setLongProperty(277872643L, 1L);
		message.setDateTimeProperty(277938240L, DateTime.getUtcNow().Clone());
		// Turns the reminder off by setting the named boolean 34051 to false; the stored reminder
		// date itself is kept.
		message.setNamedBooleanProperty(false, 34051, COMMON_SET.getGuid());
	}

	public static void clearFlag(MapiMessage message)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		// Removes the flag, date, reminder and status properties that the setters here write. The
		// helpers skip tags that are not present, so calling this on an unflagged message changes
		// nothing. Categories and voting buttons are left as they are.
		FollowUpManager.removeNamedPropertyById(message, 34096L);
		FollowUpManager.removeNamedPropertyById(message, 34240L);
		FollowUpManager.removeProperty(message, 237699075L);
		FollowUpManager.removeProperty(message, 237830402L);
		FollowUpManager.removeProperty(message, 277872643L);
		FollowUpManager.removeProperty(message, 278200323L);
		FollowUpManager.removeNamedPropertyById(message, 33028L);
		FollowUpManager.removeNamedPropertyById(message, 34070L);
		FollowUpManager.removeNamedPropertyById(message, 33029L);
		FollowUpManager.removeNamedPropertyById(message, 34071L);
		FollowUpManager.removeNamedPropertyById(message, 34051L);
		FollowUpManager.removeNamedPropertyById(message, 34050L);
		FollowUpManager.removeProperty(message, 3145792L);
	}

	public static void addCategory(MapiMessage message, String categoryName)
	{
		FollowUpManager.addCategoryToItem((MapiMessageItemBase)message, categoryName);
	}

	static void addCategoryToItem(MapiMessageItemBase item, String categoryName)
	{
		if (item == null)
		{
			throw new ArgumentNullException("message");
		}
		if (StringUtil.isNullOrEmpty(categoryName))
		{
			throw new ArgumentException("The category name cannot be null or empty.", "categoryName");
		}
		// Looks up the Keywords tag through the name mapping; a result of 1 means no mapping is
		// known.
		long tag = item.getNamedPropertyTagByName("Keywords");
		if (tag != 1)
		{
			// Adds only names that are not already present, so adding an existing category does
			// nothing. containsCategory expects a property to be stored under the tag.
			if (!FollowUpManager.containsCategory(item, tag, categoryName))
			{
				item.getProperties().get_Item(tag).getMVEntries().addItem(categoryName);
				// Writes the grown list back as a new property under the same tag so the item
				// stores the updated entries.
				item.setProperty(new MapiProperty(tag, item.getProperties().get_Item(tag).getMVEntries()));
				return;
			}
		}
		else
		{
			// Chooses multi-value string type 4127 when isStoreUnicodeOk is true, otherwise 4126;
			// getCategories accepts both.
			int dataType = ((item.isStoreUnicodeOk()) ? 4127 : 4126);
			List list = new List();
			list.addItem(categoryName);
			long[] tagHolder = new long[]{ tag };
			// A second search goes through the raw name-id data in resolveKeywordsId, which may
			// find a Keywords entry that the lookup by name did not return.
			FollowUpManager.resolveKeywordsId(item, dataType, tagHolder);
			tag = tagHolder[0];
			MapiProperty mapiProperty;
			if (tag != 1)
			{
				mapiProperty = new MapiProperty(tag, list);
			}
			else
			{
				// With no mapping found, this reserves the next free id for the chosen type and
				// registers it under the name Keywords in the public-strings set, so later lookups
				// by name find it.
				tag = item.getNamedPropertyMapping().getNextAvailablePropertyId(dataType);
				mapiProperty = new MapiProperty(tag, list);
				item.getNamedPropertyMapping().addNamedPropertyByName(mapiProperty, "Keywords", PUBLIC_STRINGS_SET.getGuid());
			}
			item.setProperty(mapiProperty);
		}
	}

	public static void removeCategory(MapiMessage message, String categoryName)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		if (StringUtil.isNullOrEmpty(categoryName)) 
		{
			throw new ArgumentException("The category name cannot be null or empty.", "categoryName");
		}
		long tag = message.getNamedPropertyTagByName("Keywords");
		if (tag != 1)
		{
			if (FollowUpManager.containsCategory(message, tag, categoryName))
			{
				// Removing the last remaining category deletes the whole property instead of
				// leaving an empty list.
				if (message.getProperties().get_Item(tag).getMVEntries().size() <= 1)
				{
					FollowUpManager.clearCategories(message);
					return;
				}
				message.getProperties().get_Item(tag).getMVEntries().removeItem(categoryName);
				message.setProperty(new MapiProperty(tag, message.getProperties().get_Item(tag).getMVEntries()));
			}
		}
	}

	public static void clearCategories(MapiMessage message)
	{
		if (message == null)
		{
			throw new ArgumentNullException("message");
		}
		// Deletes the Keywords property only when the name maps to a tag.
		FollowUpManager.removeNamedPropertyByName(message, "Keywords");
	}

	public static IList getCategories(MapiMessage message)
	{
		MapiProperty mapiProperty;
		if (message == null)
		{
			throw new ArgumentNullException("message");
		}
		IList list = new ArrayList();
		long tag = message.getNamedPropertyTagByName("Keywords");
		if (tag != 1)
		{
			mapiProperty = message.getProperties().get_Item(tag);
			// Reads only multi-value string properties of type 4127 or 4126; any other type yields
			// an empty list.
			if (mapiProperty != null && (mapiProperty.getDataType() == 4127 || mapiProperty.getDataType() == 4126))
			{
				Iterator enumerator = mapiProperty.getMVEntries().iterator();
				while (enumerator.hasNext())
				{
					list.addItem((String)enumerator.next());
				}
			}
		}
		// Returns a new list on each call, empty when no categories are found.
		return list;
	}

	public static void addVotingButton(MapiMessage message, String displayName)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		if (StringUtil.isNullOrEmpty(displayName)) 
		{
			throw new ArgumentException("The category name cannot be null or empty.", "displayName");
		}
		// FollowUpOptions serves here only to convert between the voting property's bytes and the
		// button string.
		FollowUpOptions followUpOption = new FollowUpOptions();
		long tag = message.getNamedPropertyTagById(34080);
		// With no voting property yet, this creates one that holds just this button, using data
		// type 258 and a newly reserved id mapped to numeric id 34080 in the common set.
		if (tag == 1)
		{
			followUpOption.setVotingButtons(displayName);
			long nextAvailablePropertyId = message.getNamedPropertyMapping().getNextAvailablePropertyId(258);
			MapiProperty mapiProperty = new MapiProperty(nextAvailablePropertyId, followUpOption.getVotingData());
			message.getNamedPropertyMapping().addNamedPropertyById(mapiProperty, 34080L, COMMON_SET.getGuid());
			message.setProperty(mapiProperty);
			return;
		}
		MapiProperty item = message.getProperties().get_Item(tag);
		// A mapped property with no data is left alone, and the button is not added.
		if (item.getData() == null)
		{
			return;
		}
		followUpOption.setVotingData(item.getData());
		String[] buttons = StringUtil.split(followUpOption.getVotingButtons(), new char[]{}, (short) 1);
		String[] existingButtons = buttons;
		int index = 0;
		// Returns without writing if a button with the same name already exists, so a name is
		// never added twice.
		while (index < existingButtons.length)
		{
			if (!StringUtil.areEqual(existingButtons[index], displayName))
			{
				index++;
			}
			else
			{
				return;
			}
		}
		// Appends the new name after a semicolon, so existing 'Yes;No' plus 'Maybe' gives
		// 'Yes;No;Maybe'. It then encodes the result back to bytes under the same tag.
		followUpOption.setVotingButtons(StringUtil.format("{0};{1}", new Object[]{ followUpOption.getVotingButtons(), displayName }));
		message.setProperty(new MapiProperty(tag, followUpOption.getVotingData()));
	}

	public static void clearVotingButtons(MapiMessage message)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		FollowUpManager.removeNamedPropertyById(message, 34080L);
	}

	public static void removeVotingButton(MapiMessage message, String displayName)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		if (StringUtil.isNullOrEmpty(displayName)) 
		{
			throw new ArgumentException("The category name cannot be null or empty.", "displayName");
		}
		FollowUpOptions followUpOption = new FollowUpOptions();
		long tag = message.getNamedPropertyTagById(34080);
		// There is nothing to remove when no voting property is mapped or the property holds no
		// data.
		if (tag == 1)
		{
			return;
		}
		MapiProperty item = message.getProperties().get_Item(tag);
		if (item.getData() == null)
		{
			return;
		}
		followUpOption.setVotingData(item.getData());
		String[] buttons = StringUtil.split(followUpOption.getVotingButtons(), new char[]{}, (short) 1);
		String remaining = StringUtil.EMPTY;
		String[] existingButtons = buttons;
		// Rebuilds the string from every button whose name differs from displayName. The first
		// kept name is written alone through '{1}', and each later one is appended after ';'.
		// Example: removing 'No' from Yes, No, Maybe gives 'Yes' and then 'Yes;Maybe'.
		for (int i = 0; i < existingButtons.length; i++)
		{
			String button = existingButtons[i];
			if (!StringUtil.areEqual(button, displayName))
			{
				if (!StringUtil.areEqual(remaining, StringUtil.EMPTY))
				{
					remaining = StringUtil.format("{0};{1}", new Object[]{ remaining, button });
				}
				else
				{
					remaining = StringUtil.format("{1}", new Object[]{ remaining, button });
				}
			}
		}
		// Writes back only when the rebuilt string differs, so removing a name that is not there
		// leaves the property unchanged.
		if (!StringUtil.areEqual(remaining, followUpOption.getVotingButtons()))
		{
			followUpOption.setVotingButtons(remaining);
			message.setProperty(new MapiProperty(tag, followUpOption.getVotingData()));
		}
	}

	public static IList getVotingButtons(MapiMessage message)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		FollowUpOptions followUpOption = new FollowUpOptions();
		long tag = message.getNamedPropertyTagById(34080);
		if (tag == 1)
		{
			// Returns an empty list when no voting property is mapped.
			return Array.boxing(new String[0]);
		}
		MapiProperty item = message.getProperties().get_Item(tag);
		// If the mapped property is missing or has no data, the buttons come from a default
		// FollowUpOptions.
		if (item != null && item.getData() != null)
		{
			followUpOption.setVotingData(item.getData());
		}
		return Array.boxing(StringUtil.split(followUpOption.getVotingButtons(), new char[]{}, (short) 1));
	}

	/**
	 * Does the same lookup as getVotingButtons but returns a plain array instead of a boxed list.
	 */
	public static String[] getVotingButtonsArray(MapiMessage message)
	{
		if (message == null)
		{
			throw new ArgumentNullException("message");
		}
		FollowUpOptions followUpOption = new FollowUpOptions();
		long tag = message.getNamedPropertyTagById(34080);
		if (tag != 1)
		{
			MapiProperty item = message.getProperties().get_Item(tag);
			if (item != null && item.getData() != null)
			{
				followUpOption.setVotingData(item.getData());
			}
			return StringUtil.split(followUpOption.getVotingButtons(), new char[]{}, (short) 1);
		}
		else
		{
			return new String[0];
		}
	}

	public static void setOptions(MapiMessage message, FollowUpOptions followUpOptions)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		if (followUpOptions == null)
		{
			throw new ArgumentNullException("options");
		}
		// Flag bits are 0x1 when an own flag request is given and 0x8 when a recipients request is
		// given; with both, the value is 9.
		long flags = 0;
		if (followUpOptions.getFlagRequest() != null)
		{
			flags |= 0x1;
		}
		if (followUpOptions.getRecipientsFlagRequest() != null) 
		{
			flags |= 0x8;
		}
		// The draft bit picks the branch. Drafts get the recipient-flag property, the recipients
		// request and the recipients reminder. Other messages get the own request, the completion
		// state, the start and due dates and the reminder.
		if ((message.getFlags() & 8) == 8)
		{
			message.setProperty(followUpOptions.toRecipientFlagProperty(flags));
			FollowUpManager.setFlagRequest(message, followUpOptions.getRecipientsFlagRequest(), flags, false);
			FollowUpManager.setReminderTime(message, followUpOptions.getRecipientsReminderDateTime().Clone());
		}
		else
		{
			FollowUpManager.setFlagRequest(message, followUpOptions.getFlagRequest(), flags, followUpOptions.isCompleted());
			FollowUpManager.setDates(message, followUpOptions.getStartDateTime().Clone(), followUpOptions.getDueDateTime().Clone());
			FollowUpManager.setReminderTime(message, followUpOptions.getReminderDateTime().Clone());
		}
		// Categories replace any existing Keywords list here, whereas addCategory appends to it.
		if (!StringUtil.isNullOrEmpty(followUpOptions.getCategories()))
		{
			int dataType = ((message.isStoreUnicodeOk()) ? 4127 : 4126);
			List list = new List();
			String[] categories = StringUtil.split(followUpOptions.getCategories(), new char[]{}, (short) 1);
			int index = 0;
			while (index < categories.length)
			{
				list.addItem(categories[index]);
				index++;
			}
			// Unlike addCategoryToItem, this path skips the lookup by name and goes straight to
			// the raw name-id search. If that search finds nothing, a new id is reserved and
			// mapped.
			long[] tagHolder = new long[]{ 0 };
			FollowUpManager.resolveKeywordsId(message, dataType, tagHolder);
			long keywordsTag = tagHolder[0];
			MapiProperty mapiProperty;
			if (keywordsTag != 1)
			{
				mapiProperty = new MapiProperty(keywordsTag, list);
			}
			else
			{
				mapiProperty = new MapiProperty(message.getNamedPropertyMapping().getNextAvailablePropertyId(dataType), list);
				message.getNamedPropertyMapping().addNamedPropertyByName(mapiProperty, "Keywords", PUBLIC_STRINGS_SET.getGuid());
			}
			message.setProperty(mapiProperty);
		}
		// The voting data replaces any existing voting property and reuses its tag when one is
		// mapped.
		if (!StringUtil.isNullOrEmpty(followUpOptions.getVotingButtons()))
		{
			long votingTag = message.getNamedPropertyTagById(34080);
			MapiProperty votingProperty;
			if (votingTag != 1)
			{
				votingProperty = new MapiProperty(votingTag, followUpOptions.getVotingData());
			}
			else
			{
				votingProperty = new MapiProperty(message.getNamedPropertyMapping().getNextAvailablePropertyId(258), followUpOptions.getVotingData());
				message.getNamedPropertyMapping().addNamedPropertyById(votingProperty, 34080L, COMMON_SET.getGuid());
			}
			message.setProperty(votingProperty);
		}
	}

	public static FollowUpOptions getOptions(MapiMessage message)
	{
		if (message == null) 
		{
			throw new ArgumentNullException("message");
		}
		FollowUpOptions followUpOption = new FollowUpOptions();
		boolean reminderSet = false;
		// Reads back the same properties that setOptions writes, splitting on the draft bit the
		// same way.
		if ((message.getFlags() & 8) != 8)
		{
			// Scans every named property once and picks values by numeric id alone, without
			// checking the property set.
			Iterator iterator = message.getNamedProperties().getValues().iterator();
			while (iterator.hasNext())
			{
				Object element = iterator.next();
				MapiNamedProperty namedProperty = (MapiNamedProperty)((MapiProperty)element);
				int numericId = (int)namedProperty.numericId;
				if (numericId == 34051) 
				{
					reminderSet = namedProperty.getBoolean();
				}
				else if (numericId == 34050) 
				{
					// setReminderTime stores the reminder in UTC, and it is converted back to
					// local time here.
					followUpOption.setReminderDateTime(namedProperty.getDateTimeValue().toLocalTime().Clone());
				}
				else if (numericId == 33028) 
				{
					followUpOption.setStartDateTime(namedProperty.getDateTimeValue().Clone());
				}
				else if (numericId == 33029) 
				{
					followUpOption.setDueDateTime(namedProperty.getDateTimeValue().Clone());
				}
				else if (numericId == 34096) 
				{
					followUpOption.setFlagRequest(namedProperty.getString());
				}
			}
			if (message.getProperties().containsKey(277872643L)) 
			{
				// The flag counts as completed only when the status value is exactly 1; the value
				// 2 written for open flags reads as not completed.
				followUpOption.setCompletedFlag(message.getProperties().get_Item(277872643L).getInt32() == 1);
			}
			// Without an enabled reminder boolean, the reminder date is reported as
			// DateTime.MinValue, which setReminderTime also treats as no reminder.
			if (!reminderSet)
			{
				followUpOption.setReminderDateTime(DateTime.MinValue.Clone());
			}
		}
		else
		{
			Iterator iterator = message.getNamedProperties().getValues().iterator();
			while (iterator.hasNext())
			{
				Object element = iterator.next();
				MapiNamedProperty namedProperty = (MapiNamedProperty)((MapiProperty)element);
				int numericId = (int)namedProperty.numericId;
				if (numericId == 34051) 
				{
					reminderSet = namedProperty.getBoolean();
				}
				else if (numericId == 34050) 
				{
					followUpOption.setRecipientsReminderDateTime(namedProperty.getDateTimeValue().toLocalTime().Clone());
				}
				else if (numericId == 34096) 
				{
					followUpOption.setRecipientsFlagRequest(namedProperty.getString());
				}
			}
			if (!reminderSet)
			{
				followUpOption.setRecipientsReminderDateTime(DateTime.MinValue.Clone());
			}
			if (message.getProperties().containsKey(237830402L))
			{
				followUpOption.setRecipientFlagData(message.getProperties().get_Item(237830402L).getData());
			}
		}
		long keywordsTag = message.getNamedPropertyTagByName("Keywords");
		if (keywordsTag != 1)
		{
			MapiProperty item = message.getProperties().get_Item(keywordsTag);
			if (item != null && (item.getDataType() == 4127 || item.getDataType() == 4126))
			{
				// Flattens the multi-value entries into one semicolon-separated string through
				// joinList.
				followUpOption.setCategories(FollowUpManager.joinList(item.getMVEntries()));
			}
		}
		long votingTag = message.getNamedPropertyTagById(34080);
		if (votingTag != 1)
		{
			MapiProperty mapiProperty = message.getProperties().get_Item(votingTag);
			// Voting data is taken only from a property of type 258.
			if (mapiProperty != null && mapiProperty.getDataType() == 258)
			{
				followUpOption.setVotingData(mapiProperty.getData());
			}
		}
		return followUpOption;
	}

	/**
	 * Joins the entries with ';' and adds no trailing separator. For example, ['Red','Blue'] gives
	 * 'Red' and then 'Red;Blue'. An empty list gives an empty string.
	 */
	private static String joinList(IList list)
	{
		String result = StringUtil.EMPTY;
		int i = 0;
		while (i < list.size())
		{
			result = StringUtil.format((i != 0 ? "{0};{1}" : "{1}"), new Object[]{ result, list.get_Item(i) });
			i++;
		}
		return result;
	}

	// Finds the tag of the "Keywords" named property in the name-id streams; leaves 1 when it is not mapped.
	private static void resolveKeywordsId(MapiMessageItemBase item, int dataType, long[] tagHolder)
	{
		// Starts at 1, the not-found value that callers test for, so every early return reports no
		// match.
		tagHolder[0] = 1;
		// Decodes the mapping property with tag 262402 through the Unicode encoder and searches
		// the resulting text for Keywords.
		String names = MessageEncoder.getUnicode().getString(item.getNamedPropertyMapping().getProperties().get_Item(262402L).getData());
		if (StringUtil.isNullOrEmpty(names))
		{
			return;
		}
		int position = StringUtil.indexOf(names, "Keywords", 0, (short) 2);
		if (position == 1)
		{
			return;
		}
		// Doubles the character position and subtracts 4 to get the value compared with each
		// record's name offset. For example, position 10 becomes 16.
		position = position * 2 - 4;
		// Reads the mapping property with tag 196866 as 8-byte records. Each record holds a 32-bit
		// name offset at byte 0, a 16-bit field at byte 4 whose low bit must be set, and a 16-bit
		// index at byte 6.
		byte[] data = item.getNamedPropertyMapping().getProperties().get_Item(196866L).getData();
		int length = data.length / 8;
		for (int j = 0; j < length; j++)
		{
			int entryOffset = j * 8;
			long nameOffset = BitConverter.toUInt32(data, entryOffset);
			if ((BitConverter.toUInt16(data, entryOffset + 4) & 0xffff & 1) == 1 && (nameOffset & 0xffffffffL) == position)
			{
				// Sets the high bit 0x8000 on the index, shifts the result into the upper 16 bits
				// and puts the data type in the lower 16. The int shift yields a negative value,
				// so the result is masked to 32 bits. Example: index 3 with type 4127 gives
				// 0x8003101F. The loop never breaks, so a later matching record overwrites an
				// earlier one.
				tagHolder[0] = ((long)((0x8000 | BitConverter.toUInt16(data, entryOffset + 6)) << 16) | dataType) & 0xffffffffL;
			}
		}
	}

	private static boolean containsCategory(MapiMessageItemBase item, long tag, String categoryName)
	{
		// Compares names exactly through StringUtil.areEqual and returns at the first match. A
		// property must be stored under the tag for the entries to be read.
		boolean found = false;
		Iterator enumerator = item.getProperties().get_Item(tag).getMVEntries().iterator();
		while (enumerator.hasNext())
		{
			if (!StringUtil.areEqual((String)enumerator.next(), categoryName))
			{
				continue;
			}
			found = true;
			return found;
		}
		return found;
	}

	private static void removeProperty(MapiMessage message, long tag)
	{
		// Checks for the tag first, so removing an absent tag does nothing.
		if (message.getProperties().containsKey(tag))
		{
			message.getProperties().remove(tag);
		}
	}

	private static void removeNamedPropertyById(MapiMessage message, long numericId)
	{
		// Resolves the numeric id to a tag first and skips ids that are not mapped (tag 1).
		long tag = message.getNamedPropertyTagById((int)numericId);
		if (tag != 1)
		{
			FollowUpManager.removeProperty(message, tag);
		}
	}

	private static void removeNamedPropertyByName(MapiMessage message, String name)
	{
		long tag = message.getNamedPropertyTagByName(name);
		if (tag != 1)
		{
			FollowUpManager.removeProperty(message, tag);
		}
	}

	private static void setFlagRequest(MapiMessage message, String flagRequest, long flags, boolean completed)
	{
		// A null or empty request leaves any stored request text as it was, but the state and
		// status are still written.
		if (!StringUtil.isNullOrEmpty(flagRequest))
		{
			message.setNamedStringProperty(flagRequest, 34096, COMMON_SET.getGuid());
		}
		FollowUpManager.setFlagState(message, 0, flags, completed);
	}

	private static void setFlagState(MapiMessage message, int state, long flags, boolean completed)
	{
		// Writes state 0 to named id 34240 on every call.
		message.setNamedInt32Property(state, 34240, COMMON_SET.getGuid());
		// The flag bits are stored only when nonzero, so a zero mask leaves any earlier value in
		// place.
		if ((flags & 0xffffffffL) != 0L)
		{
			message.setLongProperty(237699075L, flags & 0xffffffffL);
		}
		if (!completed)
		{
			message.setLongProperty(277872643L, 2L);
		}
		else
		{
			// The completed case goes through markAsCompleted, so the status 1, the UTC completion
			// time and the reminder switch-off are written in one place.
			FollowUpManager.markAsCompleted(message);
		}
	}

	private static void setDates(MapiMessage message, DateTime startDate, DateTime dueDate)
	{
		DateTime date;
		// A date equal to DateTime.MinValue means not set and removes the task-set property. The
		// common-set copy under 34070 or 34071 is not removed here.
		if (DateTime.op_Inequality(startDate, DateTime.MinValue))
		{
			// Drops the time of day so only the calendar date is stored. That date goes to the
			// task set marked with kind 1, and to the common set after conversion to UTC.
			date = new DateTime(startDate.getYear(), startDate.getMonth(), startDate.getDay());
			message.setNamedDateTimeProperty(FollowUpManager.specifyDateKind(date), 33028, TASK_SET.getGuid());
			message.setNamedDateTimeProperty(date.toUniversalTime().Clone(), 34070, COMMON_SET.getGuid());
		}
		else
		{
			FollowUpManager.removeNamedPropertyById(message, 33028L);
		}
		if (DateTime.op_Inequality(dueDate, DateTime.MinValue))
		{
			date = new DateTime(dueDate.getYear(), dueDate.getMonth(), dueDate.getDay());
			message.setNamedDateTimeProperty(FollowUpManager.specifyDateKind(date), 33029, TASK_SET.getGuid());
			message.setNamedDateTimeProperty(date.toUniversalTime().Clone(), 34071, COMMON_SET.getGuid());
		}
		else
		{
			FollowUpManager.removeNamedPropertyById(message, 33029L);
		}
	}

	private static void setReminderTime(MapiMessage message, DateTime dateTime)
	{
		// DateTime.MinValue means no reminder. Any other value enables the boolean and stores the
		// time in UTC.
		if (DateTime.op_Inequality(dateTime, DateTime.MinValue))
		{
			message.setNamedBooleanProperty(true, 34051L, COMMON_SET.getGuid());
			message.setNamedDateTimeProperty(dateTime.toUniversalTime().Clone(), 34050, COMMON_SET.getGuid());
			if ((message.getFlags() & 8) == 8)
			{
				// Drafts also get the unconverted value under tag 3145792.
				message.setDateTimeProperty(3145792L, dateTime.Clone());
			}
		}
		else if (message.getNamedPropertyTagById(34051) != 1)
		{
			// Only a reminder boolean that already exists is switched off; none is created when
			// there was no reminder.
			message.setNamedBooleanProperty(false, 34051, COMMON_SET.getGuid());
		}
	}

	private static DateTime specifyDateKind(DateTime dateTime)
	{
		// Returns the same date and time with its kind set to 1.
		return DateTime.specifyKind(dateTime.Clone(), 1L);
	}
}
