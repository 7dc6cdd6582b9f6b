package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * The follow-up options of a message: its flag, dates, reminder, completion, categories and voting
 * buttons, as FollowUpManager reads and writes them.
 */
public class FollowUpOptions
{
	// Minutes from 1601 that stand for "no date" in a time of minutes (4501-01-01).
	private static final long NO_DATE = 0x5AE980DFL;

	// Ticks of 1601-01-01, where a time of minutes starts.
	private static final long TICKS_1601 = 504911232000000000L;

	// Length of the recipients' swapped flag data: version, flags, to-do flags, 256 wide chars of
	// flag request, start, due, reminder and reminder-set.
	private static final int FLAG_DATA_LENGTH = 540;

	/**
	 * When null, the swapped flag data carries no request text, and reading it back with an empty
	 * request gives null.
	 */
	private String flagRequest;
	private String recipientsFlagRequest;
	/**
	 * MinValue stands for "no date". toMinutes writes any date before 1601 as NO_DATE.
	 */
	private DateTime startDateTime = DateTime.MinValue.Clone();
	private DateTime dueDateTime = DateTime.MinValue.Clone();
	private DateTime reminderDateTime = DateTime.MinValue.Clone();
	private DateTime recipientsReminderDateTime = DateTime.MinValue.Clone();
	private boolean completed;
	private String categories;
	/**
	 * Never null: the setter turns null into "", and splitButtons needs a string.
	 */
	private String votingButtons = "";

	/**
	 * Initializes a new instance of the FollowUpOptions class.
	 */
	public FollowUpOptions()
	{
	}

	/**
	 * Initializes a new instance of the FollowUpOptions class.
	 *
	 * @param flagRequest The text of the flag, such as "Follow up".
	 */
	public FollowUpOptions(String flagRequest)
	{
		this.flagRequest = flagRequest;
	}

	FollowUpOptions(String flagRequest, DateTime startDate, DateTime dueDate)
	{
		this.flagRequest = flagRequest;
		this.startDateTime = startDate.Clone();
		this.dueDateTime = dueDate.Clone();
	}

	/**
	 * Initializes a new instance of the FollowUpOptions class.
	 *
	 * @param flagRequest The text of the flag, such as "Follow up".
	 * @param startDate The start date.
	 * @param dueDate The due date.
	 */
	public FollowUpOptions(String flagRequest, Date startDate, Date dueDate)
	{
		this(flagRequest, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
	}

	/**
	 * Gets the text of the flag.
	 */
	public String getFlagRequest()
	{
		return flagRequest;
	}

	/**
	 * Sets the text of the flag.
	 */
	public void setFlagRequest(String value)
	{
		flagRequest = value;
	}

	/**
	 * Gets the text of the flag for the recipients of a draft.
	 */
	public String getRecipientsFlagRequest()
	{
		return recipientsFlagRequest;
	}

	/**
	 * Sets the text of the flag for the recipients of a draft.
	 */
	public void setRecipientsFlagRequest(String value)
	{
		recipientsFlagRequest = value;
	}

	DateTime getStartDateTime()
	{
		return startDateTime;
	}

	void setStartDateTime(DateTime value)
	{
		startDateTime = value.Clone();
	}

	/**
	 * Gets the start date.
	 */
	public Date getStartDate()
	{
		return DateTime.toJava(startDateTime);
	}

	/**
	 * Sets the start date.
	 */
	public void setStartDate(Date value)
	{
		setStartDateTime(DateTime.fromJava(value));
	}

	DateTime getDueDateTime()
	{
		return dueDateTime;
	}

	void setDueDateTime(DateTime value)
	{
		dueDateTime = value.Clone();
	}

	/**
	 * Gets the due date.
	 */
	public Date getDueDate()
	{
		return DateTime.toJava(dueDateTime);
	}

	/**
	 * Sets the due date.
	 */
	public void setDueDate(Date value)
	{
		setDueDateTime(DateTime.fromJava(value));
	}

	DateTime getReminderDateTime()
	{
		return reminderDateTime;
	}

	void setReminderDateTime(DateTime value)
	{
		reminderDateTime = value.Clone();
	}

	/**
	 * Gets the time of the reminder.
	 */
	public Date getReminderTime()
	{
		return DateTime.toJava(reminderDateTime);
	}

	/**
	 * Sets the time of the reminder.
	 */
	public void setReminderTime(Date value)
	{
		setReminderDateTime(DateTime.fromJava(value));
	}

	DateTime getRecipientsReminderDateTime()
	{
		return recipientsReminderDateTime;
	}

	void setRecipientsReminderDateTime(DateTime value)
	{
		recipientsReminderDateTime = value.Clone();
	}

	/**
	 * Gets the time of the reminder for the recipients of a draft.
	 */
	public Date getRecipientsReminderTime()
	{
		return DateTime.toJava(recipientsReminderDateTime);
	}

	/**
	 * Sets the time of the reminder for the recipients of a draft.
	 */
	public void setRecipientsReminderTime(Date value)
	{
		setRecipientsReminderDateTime(DateTime.fromJava(value));
	}

	/**
	 * The Reply-By date of a draft: the time of the recipients' reminder.
	 */
	DateTime getReplyByDate()
	{
		// Reads the same field as getRecipientsReminderDateTime, so setting one changes the other.
		return recipientsReminderDateTime;
	}

	/**
	 * Gets whether the flag is completed.
	 */
	public boolean isCompleted()
	{
		return completed;
	}

	/**
	 * Sets whether the flag is completed.
	 */
	public void setCompletedFlag(boolean value)
	{
		completed = value;
	}

	/**
	 * Gets the categories, separated by ';'.
	 */
	public String getCategories()
	{
		return categories;
	}

	/**
	 * Sets the categories, separated by ';'.
	 */
	public void setCategories(String value)
	{
		categories = value;
	}

	/**
	 * Gets the names of the voting buttons, separated by ';'.
	 */
	public String getVotingButtons()
	{
		return votingButtons;
	}

	/**
	 * Sets the names of the voting buttons, separated by ';'.
	 */
	public void setVotingButtons(String value)
	{
		// Null is stored as "" so that splitting never meets null.
		votingButtons = value == null ? "" : value;
	}

	/**
	 * Writes the voting buttons as a verb stream (MS-OXOMSG PidLidVerbStream): each button as a
	 * voting verb with an ANSI name, then the same names in Unicode.
	 */
	byte[] getVotingData()
	{
		String[] names = splitButtons();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The verb stream starts with version 0x0102, then the number of verbs.
		writeBytes(out, BitConverter.getBytesUInt16(0x0102));
		writeBytes(out, BitConverter.getBytesInt32(names.length));
		for (int i = 0; i < names.length; i++)
		{
			// Verb kind 4 marks a voting button; setVotingData keeps only verbs of this kind.
			writeBytes(out, BitConverter.getBytesInt32(4));
			writeAnsi(out, names[i]);
			// After the name come the message class, an empty string (the zero byte) and the name
			// again. setVotingData skips these three length-prefixed strings.
			writeAnsi(out, "IPM.Note");
			out.write(0);
			writeAnsi(out, names[i]);
			// The fixed tail of a verb is an int, a byte and six ints, 29 bytes in all;
			// setVotingData skips exactly that many.
			writeBytes(out, BitConverter.getBytesInt32(0));
			out.write(0);
			writeBytes(out, BitConverter.getBytesInt32(0));
			writeBytes(out, BitConverter.getBytesInt32(1));
			writeBytes(out, BitConverter.getBytesInt32(1));
			writeBytes(out, BitConverter.getBytesInt32(2));
			// Verbs are numbered from 1 in button order.
			writeBytes(out, BitConverter.getBytesInt32(i + 1));
			writeBytes(out, BitConverter.getBytesInt32(-1));
		}
		// 0x0104 starts the Unicode part, which repeats each name twice in the same order as the
		// verbs.
		writeBytes(out, BitConverter.getBytesUInt16(0x0104));
		for (String name : names)
		{
			writeUnicode(out, name);
			writeUnicode(out, name);
		}
		return out.toByteArray();
	}

	/**
	 * Reads the voting buttons from a verb stream; verbs that are not voting buttons (reply,
	 * forward) are skipped. The Unicode names are taken when the stream has them.
	 */
	void setVotingData(byte[] data)
	{
		int count = BitConverter.toInt32(data, 2);
		int offset = 6;
		boolean[] voting = new boolean[count];
		String[] names = new String[count];
		for (int i = 0; i < count; i++)
		{
			voting[i] = BitConverter.toInt32(data, offset) == 4;
			offset += 4;
			int length = data[offset++] & 0xFF;
			names[i] = MessageEncoder.getDefault().getString(data, offset, length);
			offset += length;
			// Skips the three length-prefixed strings that follow the name: the class, the empty
			// one and the name again.
			for (int j = 0; j < 3; j++)
			{
				offset += (data[offset] & 0xFF) + 1;
			}
			// 29 = 4 + 1 + 24, the int, byte and six ints of the fixed tail.
			offset += 29;
		}
		// The Unicode part is optional; when the stream ends after the verbs, the ANSI names are
		// kept.
		if (offset + 2 <= data.length && BitConverter.toUInt16(data, offset) == 0x0104)
		{
			offset += 2;
			for (int i = 0; i < count; i++)
			{
				// The length byte counts UTF-16 chars, so it is doubled to get the byte count.
				int length = (data[offset++] & 0xFF) * 2;
				names[i] = MessageEncoder.getUnicode().getString(data, offset, length);
				offset += length;
				// Skips the second Unicode string the same way.
				offset += (data[offset] & 0xFF) * 2 + 1;
			}
		}
		StringBuilder buttons = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			if (voting[i])
			{
				// Joined with ';' as getVotingButtons gives them; e.g. the buttons Yes and No give
				// "Yes;No".
				buttons.append(buttons.length() > 0 ? ";" : "").append(names[i]);
			}
		}
		votingButtons = buttons.toString();
	}

	/**
	 * The flag of the sender of a draft flagged for its recipients, kept in the swapped to-do data
	 * (MS-OXOFLAG PidTagSwappedToDoData): the flag request and the start, due and reminder times.
	 */
	MapiProperty toRecipientFlagProperty(long flags)
	{
		byte[] data = new byte[FLAG_DATA_LENGTH];
		// Offset 0 holds version 1, offset 4 holds flags 0x3F, and offset 8 holds the caller's
		// to-do flags.
		System.arraycopy(BitConverter.getBytesInt32(1), 0, data, 0, 4);
		System.arraycopy(BitConverter.getBytesInt32(0x3F), 0, data, 4, 4);
		System.arraycopy(BitConverter.getBytesUInt32(flags), 0, data, 8, 4);
		if (flagRequest != null)
		{
			byte[] text = MessageEncoder.getUnicode().getBytes(flagRequest);
			// At most 510 bytes (255 chars), so the 512-byte field at offsets 12 to 523 always
			// keeps a zero char from the new array as its end.
			System.arraycopy(text, 0, data, 12, Math.min(text.length, 510));
		}
		// Times are stored as minutes since 1601; an unset date is written as NO_DATE.
		System.arraycopy(BitConverter.getBytesUInt32(toMinutes(startDateTime)), 0, data, 524, 4);
		System.arraycopy(BitConverter.getBytesUInt32(toMinutes(dueDateTime)), 0, data, 528, 4);
		// An unset reminder is written as it is. A set reminder is converted to UTC, and
		// setRecipientFlagData converts it back to local time.
		System.arraycopy(BitConverter.getBytesUInt32(toMinutes(reminderDateTime.getTicks() == 0 ? reminderDateTime : reminderDateTime.toUniversalTime())), 0, data, 532, 4);
		// The reminder-set flag lets a reader tell "no reminder" apart from a reminder at any
		// time.
		System.arraycopy(BitConverter.getBytesInt32(reminderDateTime.getTicks() == 0 ? 0 : 1), 0, data, 536, 4);
		// 237830402 is 0x0E2D0102: property id 0x0E2D, type 0x0102 (binary).
		return new MapiProperty(237830402L, data);
	}

	/**
	 * Reads the flag of the sender of a draft from the swapped to-do data.
	 */
	void setRecipientFlagData(byte[] data)
	{
		// Missing or short data leaves every field unchanged.
		if (data == null || data.length < FLAG_DATA_LENGTH)
		{
			return;
		}
		int length = 0;
		// Reads UTF-16 chars up to the first zero char, at most 256 chars (512 bytes).
		while (length < 512 && (data[12 + length] != 0 || data[13 + length] != 0))
		{
			length += 2;
		}
		// An empty request reads as null, which is what the writer emits for null.
		flagRequest = length == 0 ? null : MessageEncoder.getUnicode().getString(data, 12, length);
		startDateTime = fromMinutes(BitConverter.toUInt32(data, 524));
		dueDateTime = fromMinutes(BitConverter.toUInt32(data, 528));
		// A zero reminder-set flag means no reminder, whatever the time field holds.
		reminderDateTime = BitConverter.toInt32(data, 536) == 0 ? DateTime.MinValue.Clone()
				: fromMinutes(BitConverter.toUInt32(data, 532)).toLocalTime();
	}

	private String[] splitButtons()
	{
		java.util.List<String> names = new java.util.ArrayList<String>();
		// Empty parts, as from ";;" or a trailing ';', are dropped, so "" gives no buttons.
		for (String name : votingButtons.split(";"))
		{
			if (name.length() > 0)
			{
				names.add(name);
			}
		}
		return names.toArray(new String[0]);
	}

	private static long toMinutes(DateTime value)
	{
		// 600000000 ticks of 100 ns make one minute; e.g. TICKS_1601 + 1200000000 gives 2.
		return value.getTicks() < TICKS_1601 ? NO_DATE : (value.getTicks() - TICKS_1601) / 600000000L;
	}

	private static DateTime fromMinutes(long minutes)
	{
		// Both 0 and NO_DATE (or later) read as no date, i.e. MinValue.
		return minutes == 0 || minutes >= NO_DATE ? DateTime.MinValue.Clone()
				: new DateTime(minutes * 600000000L + TICKS_1601, 1L);
	}

	private static void writeBytes(ByteArrayOutputStream out, byte[] bytes)
	{
		out.write(bytes, 0, bytes.length);
	}

	private static void writeAnsi(ByteArrayOutputStream out, String text)
	{
		byte[] bytes = MessageEncoder.getDefault().getBytes(text);
		// The single length byte caps each string at 255 bytes; longer names are cut.
		out.write(Math.min(bytes.length, 255));
		out.write(bytes, 0, Math.min(bytes.length, 255));
	}

	private static void writeUnicode(ByteArrayOutputStream out, String text)
	{
		// Capped at 255 UTF-16 chars so that the count fits in the length byte.
		int length = Math.min(text.length(), 255);
		out.write(length);
		writeBytes(out, MessageEncoder.getUnicode().getBytes(text.substring(0, length)));
	}
}
