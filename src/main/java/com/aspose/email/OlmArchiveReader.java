package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

/**
 * Reads a ZIP64 archive by walking its central directory; only attachment entries are kept in the
 * name-to-range map for later random access.
 */
class OlmArchiveReader implements IDisposable
{
	/**
	 * Attachment entries seen during the current directory walk, keyed by entry name; cleared when
	 * the walk ends.
	 */
	private final Dictionary<String, LongRangeValue> entries;
	private BinaryReader archiveStream;
	private int entryCount;
	private long directoryOffset;
	private long zip64RecordOffset;
	private String attachmentsPath;
	private String messagesPath;

	private byte[] buffer;

	private boolean isEntryCached;

	private OlmEntry currentEntry;
	private boolean hasCurrentEntry;

	/** 
	 Initializes a new instance of the <see cref="OlmArchiveReader"/> class.
	 
	 @param pathToOlmFile Path to zip archive.
	*/
	OlmArchiveReader(String pathToOlmFile)
	{
		this.attachmentsPath = null;
		this.messagesPath = null;
		this.entries = new Dictionary<String, LongRangeValue>();
		this.initialize(new FileStream(pathToOlmFile, 3));
	}

	OlmArchiveReader(Stream stream)
	{
		this.attachmentsPath = null;
		this.messagesPath = null;
		this.entries = new Dictionary<String, LongRangeValue>();
		this.initialize(stream);
	}

	/** 
	 Gets the type of the current olm archive entry.
	*/
	final OlmEntry getCurrentEntry()
	{
		return this.currentEntry;
	}

	final ByteArrayValue readFileByName(String name)
	{
		// The name must have been recorded by the current directory walk, otherwise the lookup
		// yields no range to seek to.
		LongRangeValue entry = entries.get_Item(name);
		Object closeGuard = null;
		try
		{
			// The current position is restored afterwards so an ongoing directory walk can
			// continue from where it stopped.
			long saved = this.archiveStream.getBaseStream().getPosition();
			this.archiveStream.getBaseStream().seek(entry.getStart(), 0);

			// read and verify file header
			this.buffer = this.archiveStream.readBytes(30);
			ByteArrayValue file = this.readFileData();
			this.archiveStream.getBaseStream().seek(saved, 0);

			// Each attachment can be fetched by name only once per walk.
			entries.removeItemByKey(name);
			return file;
		}
		finally
		{
			if (closeGuard != null)
			{
				((IDisposable)closeGuard).dispose();
			}
		}
	}

	final ByteArrayValue readFileAtOffset(long offset)
	{
		Object closeGuard = null;
		try
		{
			long saved = this.archiveStream.getBaseStream().getPosition();
			this.archiveStream.getBaseStream().seek(offset, 0);

			// read and verify file header
			this.buffer = this.archiveStream.readBytes(30);
			ByteArrayValue file = this.readFileData();
			this.archiveStream.getBaseStream().seek(saved, 0);

			return file;
		}
		finally
		{
			if (closeGuard != null)
			{
				((IDisposable)closeGuard).dispose();
			}
		}
	}

	/** 
	 Read the current folder hierarchy.
	 
	 @return The a list containing the root folders in the archive.
	*/
	final List<OlmFolder> readFolders()
	{
		List<OlmFolder> root = new List<OlmFolder>();

		OlmFolder current = null;
		// Folders are emitted one at a time; a folder is added to the tree only when the next
		// folder starts or the walk ends, so its message count is complete.
		while (this.readNextEntry())
		{
			if (this.currentEntry.getType() == 2)
			{
				// new folder
				if (current != null)
				{
					this.addFolderToTree(root, current, 0);
				}

				current = new OlmFolder(this.currentEntry.getName());
			}

			if (this.currentEntry.getType() == 1)
			{
				if (current != null)
				{
					// A message counts toward the current folder only if its path starts with that
					// folder's path.
					if (StringUtil.startsWith(this.currentEntry.getName(), current.getFolderPath()))
					{
						current.incrementMessageCount();
					}
				}
			}
		}

		if (current != null)
		{
			this.addFolderToTree(root, current, 0);
		}

		return root;
	}

	// check if the folder directly contains an email entry
	final boolean hasSubfolder(OlmFolder folder)
	{
		// Continues from the current walk position and stops at the first matching message,
		// leaving the walk mid-directory.
		while (this.readNextEntry())
		{
			if (this.currentEntry.getType() == 1)
			{
				// The text before and including the last slash is the message's folder path.
				int index = StringUtil.lastIndexOf(this.currentEntry.getName(), "/", (short) 3);

				// check the folder path
				if (folder != null && StringUtil.isEqual(StringUtil.remove(this.currentEntry.getName(), index + 1), folder.getFolderPath()))
				{
					return true;
				}
			}
		}

		return false;
	}

	private void initialize(Stream stream)
	{
		this.archiveStream = new BinaryReader(stream);

		// read relevant records from central directory
		this.readCentralDirectory();

		this.isEntryCached = false;
		this.hasCurrentEntry = false;
	}

	// classify the entry (0 - attachment, 1 - email, 2 - folder)
	private int classifyEntry(String entry)
	{
		// Code 3 marks marker directories that set the attachment or message prefix (the top
		// Accounts/ directory clears the attachment prefix); 4 marks anything unrecognised. Order
		// matters because later checks depend on prefixes set earlier in the walk.
		if ("Accounts/".equals(entry))
		{
			this.attachmentsPath = null;
			return 3;
		}
		else if (StringUtil.endsWith(entry, "/com.microsoft.__Messages/"))
		{
			this.messagesPath = entry;
			return 3;
		}
		else if (StringUtil.endsWith(entry, "/com.microsoft.__Attachments/"))
		{
			this.attachmentsPath = entry;
			return 3;
		}
		else if (this.attachmentsPath != null && StringUtil.startsWith(entry, this.attachmentsPath))
		{
			return 0;
		}
		else if (this.messagesPath != null && StringUtil.startsWith(entry, this.messagesPath) && StringUtil.endsWith(entry, ".xml"))
		{
			return 1;
		}
		else if (StringUtil.endsWith(entry, "Contacts.xml") || StringUtil.endsWith(entry, "Calendar.xml") || StringUtil.endsWith(entry, "Tasks.xml") || StringUtil.endsWith(entry, "Notes.xml"))
		{
			return 1;
		}
		else if (StringUtil.endsWith(entry, "/"))
		{
			return 2;
		}

		return 4;
	}

	/**
	 * Depth of zero places the item at the root; otherwise it descends into every root folder
	 * whose path is a prefix of the item path.
	 */
	private void addFolderToTree(List<OlmFolder> root, OlmFolder item, int currentDepth)
	{
		if (item.getDepth() == currentDepth)
		{
			root.addItem(item);
		}
		else
		{
			for (OlmFolder folder : root)
			{
				if (StringUtil.startsWith(item.getFolderPath(), folder.getFolderPath()))
				{
					// go to next level
					this.addFolderToTree(folder.getChildren(), item, currentDepth + 1);
				}
			}
		}
	}

	private boolean readNextEntry()
	{
		// A fresh walk restarts at the central directory and forgets prefixes learned in the
		// previous walk.
		if (!this.hasCurrentEntry)
		{
			
			// seek to central directory
			this.archiveStream.getBaseStream().seek(this.directoryOffset, 0);

			this.attachmentsPath = null;
			this.messagesPath = null;
		}

		// The central directory ends at the ZIP64 end record, so reaching that offset or end of
		// stream ends the walk.
		if (this.archiveStream.getBaseStream().getPosition() != this.archiveStream.getBaseStream().getLength() && this.archiveStream.getBaseStream().getPosition() != this.zip64RecordOffset)
		{
			// read common header
			this.buffer = this.archiveStream.readBytes(46);

			// read central file header
			if (BitConverter.toInt32(this.buffer, 0) == 0x2014b50)
			{
				// The name length sits at offset 28 of the 46-byte central header; the 28 bytes
				// after the name are read as the ZIP64 extra field.
				int nameLength = BitConverter.toInt16(this.buffer, 28);

				String name = this.readString(nameLength);
				this.buffer = this.archiveStream.readBytes(28);

				// record real offset
				long start = BitConverter.toInt64(this.buffer, 12);
				long offset = BitConverter.toInt64(this.buffer, 20);

				// LongRangeValue is stored as the current entry so attachment entries can keep
				// their offsets.
				this.currentEntry = new LongRangeValue(name, classifyEntry(name), offset, start);

				if (this.currentEntry.getType() == 0)
				{
					this.entries.addItem(this.currentEntry.getName(), (LongRangeValue)this.currentEntry);
				}

				this.hasCurrentEntry = true;
				return this.hasCurrentEntry;
			}
			else
			{
				throw new FormatException();
			}
		}

		// End of walk: the attachment map is emptied, so name lookups only work while a walk is in
		// progress.
		this.hasCurrentEntry = false;
		this.entries.clear();
		return this.hasCurrentEntry;
	}

	private ByteArrayValue readFileData()
	{
		// 0x04034b50 local file header signature
		if (BitConverter.toInt32(this.buffer, 0) == 0x4034b50)
		{
			// local file header - read file name
			int nameLength = BitConverter.toInt16(this.buffer, 26);
			String name = this.readString(nameLength);
			this.buffer = this.archiveStream.readBytes(20);

			// extract the content
			long length = BitConverter.toInt64(this.buffer, 4);

			Stream baseStream = this.archiveStream.getBaseStream();
			// Rejects lengths that cannot fit an array or exceed the remaining stream, before
			// allocating.
			if (length < 0 || length > Integer.MAX_VALUE || length > baseStream.getLength() - baseStream.getPosition())
			{
				throw new FormatException();
			}

			// Empty entries yield null instead of a zero-length value.
			if (length != 0)
			{
				byte[] content = this.archiveStream.readBytes((int)length);
				return new ByteArrayValue(name, content, classifyEntry(name));
			}

			return null;
		}
		else
		{
			throw new FormatException();
		}
	}

	private String readString(int length)
	{
		byte[] data = this.archiveStream.readBytes(length);
		return MessageEncoder.getUtf8().getString(data);
	}

	private void readCentralDirectory()
	{
		// central directory record is at the end of the file - seek to backwards
		this.skipTrailingNewlines();

		// skip to the end record signature
		this.archiveStream.getBaseStream().seek(-42, 1);
		// The 42 bytes are the 20-byte ZIP64 locator followed by the 22-byte end record with no
		// comment; a comment would break these signature checks.
		this.buffer = this.archiveStream.readBytes(42);
		if (BitConverter.toInt32(this.buffer, 0) != 0x07064b50)
		{
			// unexpected record signature
			throw new FormatException();
		}

		if (BitConverter.toInt32(this.buffer, 20) != 0x06054b50)
		{
			throw new FormatException();
		}

		// locate the zip64 end of central directory record
		this.zip64RecordOffset = BitConverter.toInt64(this.buffer, 8);

		this.archiveStream.getBaseStream().seek(this.zip64RecordOffset, 0);
		this.buffer = this.archiveStream.readBytes(56);

		// 0x06064b50 signature
		if (BitConverter.toInt32(this.buffer, 0) != 0x6064b50)
		{
			// unexpected record signature
			throw new FormatException();
		}

		// entry count is 32 bit
		this.entryCount = BitConverter.toInt32(this.buffer, 24);

		// obtain basic directory offset
		this.directoryOffset = BitConverter.toInt64(this.buffer, 48);
	}

	/**
	 * Steps back from the end past any CR or LF bytes, leaving the stream just after the last
	 * other byte.
	 */
	private void skipTrailingNewlines()
	{
		int offset = 0;
		byte symbol;
		do 
		{
			offset--;

			this.archiveStream.getBaseStream().seek(offset, 2);
			symbol = this.archiveStream.readByte();
		} while ((symbol & 0xff) == '\n' || (symbol & 0xff) == '\r');
	}

	/** 
	 Releases unmanaged and - optionally - managed resources.
	*/
	@Override
	public final void dispose()
	{
		this.release(true);
	}

	private void release(boolean disposing)
	{
		if (disposing)
		{
			// release managed resources
			if (this.archiveStream != null)
			{
				this.archiveStream.close();
			}
		}

		// set the field to null
		this.archiveStream = null;
	}
}
