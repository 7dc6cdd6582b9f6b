/*
 * Wraps one folder of a personal storage file read through PstStoreReader. The constructors load
 * the folder's MAPI properties into a local collection, and the getters decode names, counts and
 * flags from that copy. Listing, adding, moving, merging, deleting and updating mostly delegate to
 * the store, keyed by the folder's node id. Write operations change the local property copy,
 * persist only the changed properties with saveFolder, and usually end with saveStore, so cached
 * counters and flags must stay in step with the file. Bulk operations report progress through the
 * MessageAdded and ItemMoved events.
 */
package com.aspose.email;

import com.aspose.email.internal.common.BinaryStrings;
import com.aspose.email.internal.common.Guid;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.Event;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;

import java.util.Date;

public final class FolderInfo
{
	/**
	 * Local copy of the folder's properties. Getters read it, and the update helpers mutate it
	 * before writing the changed entries back through the store.
	 */
	private final MapiPropertyCollection properties = new MapiPropertyCollection();

	private PstStoreReader store;

	/**
	 * Entry id built by wrapping the node id with the store key. getEntryIdString hex-encodes it
	 * through BinaryStrings, and it stays null for a folder created with the public no-argument
	 * constructor.
	 */
	private byte[] entryIdBytes;

	/**
	 * Node id that every store call uses to address this folder. It is null unless one of the
	 * package constructors set it, which enumerateMessagesEntryId and moveContents test to reject
	 * folders not obtained from the store.
	 */
	private NodeId folderNode;

	/**
	 * Leaves store, node id and entry id null, so methods that call the store cannot work on such
	 * an instance.
	 */
	public FolderInfo()
	{
	}

	/**
	 * Builds a folder from an already positioned entry enumerator. The node id comes from the
	 * enumerator's getEntryCount value, and each entry becomes a property.
	 */
	FolderInfo(EntryEnumerator item, PstStoreReader doer)
	{
		ArgumentChecks.requireNonNull(item, "item");
		this.store = doer;
		this.folderNode = new NodeId(item.getEntryCount());
		this.entryIdBytes = MapiUtils.wrapWithHeader(this.folderNode, store.getStoreKey());

		for (MapiPropertyValue value : item)
		{
			// Entries with null data are skipped, so a property the getters look for may be absent
			// and they fall back to their defaults.
			if (value.getData() != null)
				getProperties().add(value.getTag(), value.toMapiProperty());
		}
	}

	FolderInfo(NodeId folderNodeId, PstStoreReader doer)
	{
		// This check runs before the try block, so its ArgumentException reaches the caller
		// directly and is not wrapped as "Could not read folder".
		if (folderNodeId == null || folderNodeId.getValue() == 0L)
			throw new ArgumentException("Node Id can not be null or zero", "folderNodeId");

		this.store = doer;
		this.folderNode = folderNodeId;
		this.entryIdBytes = MapiUtils.wrapWithHeader(this.folderNode, store.getStoreKey());

		try
		{
			IGenericEnumerator enumerator = store.getFolderEntries(folderNodeId);
			while (enumerator.hasNext())
			{
				MapiPropertyValue value = (MapiPropertyValue) enumerator.next();
				if (value.getData() != null)
					getProperties().add(value.getTag(), value.toMapiProperty());
			}

		}
		catch (InvalidOperationException ex)
		{
			// The store is closed before rethrowing, so a failed read leaves the reader unusable.
			// Callers must reopen the storage rather than retry on the same reader.
			doer.closeOnError();
			throw ex;
		}
		catch (ArgumentException ex)
		{
			doer.closeOnError();
			// Argument problems raised while reading entries are reported as
			// InvalidOperationException, with the original exception kept as the cause.
			throw new InvalidOperationException("Could not read folder", ex);
		}
	}

	public final String getDisplayName()
	{
		// The Unicode tag is preferred and the ANSI tag is only a fallback. A name written by
		// changeDisplayName, which sets only the Unicode tag, therefore always wins over an older
		// ANSI value.
		if (getProperties().containsKey(805371935L))
		{
			return com.aspose.email.internal.text.MessageEncoder.getUnicode().decode(getProperties().get_Item(805371935L).getData());
		}

		if (getProperties().containsKey(805371934L))
		{
			return com.aspose.email.internal.text.MessageEncoder.getAnsi().decode(getProperties().get_Item(805371934L).getData());
		}

		return com.aspose.email.internal.common.StringUtil.EMPTY;
	}

	public final int getContentCount()
	{
		// Returns 0 when the property is missing, which moveContents and getContents(int, int)
		// treat as an empty folder.
		return getProperties().containsKey(906100739L) ? getProperties().get_Item(906100739L).getInt32() : 0;
	}

	public final int getContentUnreadCount()
	{
		return getProperties().containsKey(906166275L) ? getProperties().get_Item(906166275L).getInt32() : 0;
	}

	public final boolean hasSubFolders()
	{
		// The stored flag decides when present. Without it the store is asked for the subfolder
		// list, which costs a full hierarchy read.
		return getProperties().containsKey(906625035L) ? getProperties().get_Item(906625035L).getBoolean() : getSubFolders().size() > 0;
	}

	public final String getContainerClass()
	{
		// Same lookup order as getDisplayName: the Unicode tag first, then ANSI, then an empty
		// string.
		if (getProperties().containsKey(907214879L))
		{
			return com.aspose.email.internal.text.MessageEncoder.getUnicode().decode(getProperties().get_Item(907214879L).getData());
		}

		if (getProperties().containsKey(907214878L))
		{
			return com.aspose.email.internal.text.MessageEncoder.getAnsi().decode(getProperties().get_Item(907214878L).getData());
		}

		return com.aspose.email.internal.common.StringUtil.EMPTY;
	}

	public final Date getLastModificationTime()
	{
		return DateTime.toJava(readLastModificationDateTime());
	}

	DateTime readLastModificationDateTime()
	{
		// The value is read as a 64-bit FILETIME from offset 0 of the property data. A missing
		// property or null data yields DateTime.MinValue.
		if (getProperties().containsKey(805830720L))
		{
			byte[] data = properties.get_Item(805830720L).getData();
			if (data != null)
			{
				return DateTime.fromFileTime(BitConverter.toInt64(data, 0));
			}
		}

		// Clone keeps callers from sharing the MinValue instance.
		return DateTime.MinValue.Clone();
	}

	public final byte[] getEntryId()
	{
		return entryIdBytes;
	}

	public final String getEntryIdString()
	{
		return entryIdBytes == null ? com.aspose.email.internal.common.StringUtil.EMPTY : BinaryStrings.fromBytes(entryIdBytes);
	}

	public final MapiPropertyCollection getProperties()
	{
		return properties;
	}

	final NodeId getNodeId()
	{
		return folderNode;
	}

	final boolean isUnicode()
	{
		// Compares the raw encoding code to 0. This is separate from store.isUnicode(), which the
		// write methods call as their read-only check.
		return store.getStoreEncoding() == 0;
	}

	public final FolderInfo getSubFolder(String name)
	{
		return getSubFolder(name, false);
	}

	public final FolderInfo getSubFolder(String name, boolean ignoreCase)
	{
		// Each candidate is compared by display name. Mode 5 is used when ignoreCase is set and
		// mode 4 otherwise; addSubFolder and addMapiMessageItem also rely on mode 5.
		for (FolderInfo info : getSubFolders())
		{
			if (com.aspose.email.internal.common.StringUtil.equals(info.getDisplayName(), name, ignoreCase
					? (short) 5 : (short) 4))
			{
				// A new instance is read from the store for the matching node, rather than
				// returning the enumerated one. Returns null when no subfolder matches.
				return new FolderInfo(info.folderNode, store);
			}
		}

		return null;
	}

	public final FolderInfoCollection getSubFolders()
	{
		// Kind 1 is the default passed by every overload that takes no kind, here and for
		// messages.
		return store.getSubFolders(getNodeId(), null, 1);
	}

	public final FolderInfoCollection getSubFolders(int kind)
	{
		return store.getSubFolders(getNodeId(), null, kind);
	}

	public final FolderInfoCollection getSubFolders(MailQuery query)
	{
		return store.getSubFolders(getNodeId(), query, 1);
	}

	public final MessageInfoCollection getContents(boolean tryToReadCorruptedContents)
	{
		// With the flag set, getMessageInfos is used instead of getMessages, so messages that
		// getMessages would not return can still be listed.
		return tryToReadCorruptedContents ? store.getMessageInfos(getNodeId()) : store.getMessages(getNodeId(), 1);
	}

	public final MessageInfoCollection getContents()
	{
		return store.getMessages(getNodeId(), 1);
	}

	public final MessageInfoCollection getContents(int kind)
	{
		return store.getMessages(getNodeId(), kind);
	}

	public final MessageInfoCollection getContents(MailQuery query)
	{
		// Start 0 and count -1 are the same arguments enumerateMessagesByQuery passes for a
		// filtered run over the whole folder.
		return store.getMessagesFiltered(getNodeId(), 0, -1, query, 1);
	}

	public final MessageInfoCollection getContents(int startIndex, int count)
	{
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("startIndex", "The start index cannot be less than 0.");

		// Bounds come from the cached content count. With 10 messages, startIndex 10 throws, while
		// 9 is accepted and passed on with the caller's count unchecked.
		if (getContentCount() <= startIndex)
			throw new ArgumentOutOfRangeException("startIndex",
					"The start index cannot be more or equal than total message count.");
		
		return store.getMessagesFiltered(getNodeId(), startIndex, count, null, 1);
	}

	public final IGenericEnumerable<FolderInfo> enumerateFolders()
	{
		return store.enumerateFolders(getNodeId(), null, 1);
	}

	public final IGenericEnumerable<FolderInfo> enumerateFolders(int kind)
	{
		return store.enumerateFolders(getNodeId(), null, kind);
	}

	public final IGenericEnumerable<MessageInfo> enumerateMessages()
	{
		return store.enumerateMessages(getNodeId());
	}

	public final IGenericEnumerable<MessageObject> enumerateMessageObjects()
	{
		return store.enumerateMessageObjects(getNodeId());
	}

	public final IGenericEnumerable<MapiMessage> enumerateMapiMessages()
	{
		return store.enumerateMapiMessages(getNodeId());
	}

	public final IGenericEnumerable<String> enumerateMessagesEntryId()
	{
		// Folders built by the public constructor have no node id and fail here with a clear
		// message instead of inside the store.
		if (getNodeId() == null)
			throw new AsposeArgumentException(
					"The folder must be obtained from PersonalStorage.");
		return store.enumerateStrings(getNodeId());
	}

	public final String retrieveFullPath()
	{
		String displayName = getDisplayName();
		// The store builds the path from the node's ancestors, ending with this folder's own
		// decoded name.
		return store.getFullPath(folderNode, displayName);
	}

	public final FolderInfo addSubFolder(String name, boolean createHierarchy)
	{
		// With createHierarchy the name is treated as a backslash-separated path, and missing
		// levels are created. Otherwise exactly one IPF.Note subfolder is added.
		return createHierarchy ? getOrCreateSubFolderByPath(name) : addSubFolder(name, "IPF.Note");
	}

	public final FolderInfo addSubFolder(String name)
	{
		return addSubFolder(name, "IPF.Note");
	}

	public final FolderInfo addSubFolder(String name, String containerClass)
	{
		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		if (store.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (com.aspose.email.internal.common.StringUtil.isNullOrEmpty(name))
			throw new ArgumentNullException("name");

		// Duplicates are detected with comparison mode 5, the ignore-case mode of getSubFolder, so
		// adding "inbox" next to "Inbox" throws.
		for (FolderInfo info : getSubFolders())
		{
			if (com.aspose.email.internal.common.StringUtil.compare(info.getDisplayName(), name, (short) 5) == 0)
				throw new InvalidOperationException(
						"Failed to create the folder. The folder with same name already exists.");
		}

		// This reads the flag property without a containsKey check, so it must exist on the
		// parent. setHasSubFolders then updates that same entry.
		boolean hasChildren = getProperties().get_Item(906625035L).getBoolean();
		try
		{
			if (!hasChildren)
			{
				// The flag is written before the child exists. If createFolder fails afterwards,
				// the parent still reports having subfolders.
				setHasSubFolders((byte) 0x01);
			}

			NodeId newNodeId = store.createFolder(getNodeId(), MapiUtils.createMessageProperties(name, false, containerClass));
			// The result is re-read from the new node, so its properties reflect what the store
			// actually wrote.
			return new FolderInfo(newNodeId, store);
		}
		catch (NotImplementedException ex)
		{
			// Any NotImplementedException from the store is reported as the OST 2013/2016
			// limitation, and the original message is dropped.
			throw new NotImplementedException(
					"The OST 2013/2016 file format is not supported for this method.");
		}

	}

	public final String addMessage(MapiMessage message)
	{
		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		if (store.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (message == null)
			throw new ArgumentNullException("message", "The MapiMessage can not be null.");

		// Messages that are not Unicode-ready are converted first, so the defaults below are
		// applied to the copy that gets serialized.
		MapiMessage preparedMessage = message.isStoreUnicodeOk() ? message : message.toUnicode();

		// In IPF.Note folders, missing flags default to 9, and a missing search-key style binary
		// gets a fresh GUID. Bit 1 of 9 is set, so such a message is stored as read and the unread
		// count is unchanged.
		if ("IPF.Note".equals(getContainerClass()))
		{
			if (!preparedMessage.getProperties().containsKey(235339779L))
			{
				preparedMessage.setMessageFlags(9L);
			}

			if (!preparedMessage.getProperties().containsKey(806027522L))
			{
				preparedMessage.setProperty(new MapiProperty(806027522L, Guid.newGuid().toByteArray()));
			}

			if (!preparedMessage.getProperties().containsKey(805765184L))
			{
				preparedMessage.setDateTimeProperty(805765184L, DateTime.getNow().Clone());
			}
		}

		if ("IPF.Appointment".equals(getContainerClass()))
		{
			// In IPF.Appointment folders this property is forced to 0, and meeting requests have
			// their message class rewritten to IPM.Appointment before storage.
			preparedMessage.setLongProperty(236388355L, 0L);

			if ("IPM.Schedule.Meeting.Request".equals(preparedMessage.getMessageClass()))
			{
				preparedMessage.setStringProperty(1703966L, "IPM.Appointment");
			}
		}

		updateMessageIndex(preparedMessage);
		// The message is prepared fully before serialization: index text first, then flag bit
		// value 4 cleared.
		clearMessageFlag(preparedMessage);

		try
		{
			byte[] entryId = store.serializeMessage(getNodeId(), preparedMessage);

			// Adds one message to the content count and one to the unread count only when flag bit
			// 1 is clear. Both counters are persisted before saveStore.
			updateContentCounts(1, (preparedMessage.getFlags() & 1L) != 1L
					? 1
					: 0, false);
			store.saveStore();
			// The returned string is the hex form from BinaryStrings, the same format that
			// deleteChildItems and updateMessage decode with BinaryStrings.toBytes.
			return entryId == null ? com.aspose.email.internal.common.StringUtil.EMPTY : BinaryStrings.fromBytes(entryId);
		}
		catch (NotImplementedException ex)
		{
			throw new NotImplementedException(
					"The OST 2013/2016 file format is not supported for this method.");
		}

	}

	public final String addFile(String fileName, String messageClass)
	{
		if (com.aspose.email.internal.common.StringUtil.isNullOrEmpty(fileName))
			throw new ArgumentNullException("fileName", "The fileName can not be null or empty.");

		// The file becomes the sole attachment of a synthetic message, which then goes through the
		// full addMessage path.
		return addMessage(createMessageFromFile(fileName, messageClass));
	}

	public final String addMapiMessageItem(IMapiMessageItem item)
	{
		if (item == null)
			throw new ArgumentNullException("item", "The MapiMessage can not be null.");

		// Maps each supported container class to the message-class prefixes it accepts. Folders of
		// any other class are rejected with NotSupportedException before the item is inspected.
		Dictionary<String, String[]> dictionary = new Dictionary<String, String[]>();
		dictionary.set_Item("IPF.Contact", new String[] { "IPM.Contact", "IPM.DistList" });
		dictionary.set_Item("IPF.StickyNote", new String[] { "IPM.StickyNote" });
		dictionary.set_Item("IPF.Journal", new String[] { "IPM.Activity" });
		dictionary.set_Item("IPF.Task", new String[] { "IPM.Task" });
		dictionary.set_Item("IPF.Appointment", new String[] { "IPM.Appointment", "IPM.Schedule.meeting." });
		dictionary.set_Item("IPF.Note", new String[] { "IPM.Note", "IPM.Schedule.meeting." });

		String[][] classArray = new String[][] { null };
		// tryGetValue fills the one-element array, which leaves classes null when the container
		// class has no entry.
		dictionary.tryGetValue(getContainerClass(), classArray);
		String[] classes = classArray[0];

		if (classes == null)
			throw new NotSupportedException("MessageClass of the item to be added doesn't supported.");

		String messageClass = item.getMessageClass();
		for (String expected : classes)
		{
			// Prefix matching uses mode 5, so "IPM.Schedule.Meeting.Request" matches the
			// "IPM.Schedule.meeting." prefix despite the different case.
			if (com.aspose.email.internal.common.StringUtil.startsWith(messageClass, expected, (short) 5))
			{
				MapiMessage message = ((MapiMessageItemBase) item).toMapiMessage();
				if (com.aspose.email.internal.runtime.TypeChecks.isInstance(item, MapiCalendar.class))
				{
					boolean flag = false;

					// Recipients of type 0 get two properties set, the second to 3. The loop also
					// records whether any recipient already carries 3 in that second property.
					for (MapiRecipient recipient : message.getRecipients())
					{
						if (recipient.getRecipientType() == 0)
						{
							recipient.setProperty(MapiProperty.createMapiPropertyFromLong(202702851L, 1L));
							recipient.setProperty(MapiProperty.createMapiPropertyFromLong(1610416131L, 3L));
						}

						if (recipient.getPropertyInt32(1610416131L) != null
								&& recipient.getPropertyInt32(1610416131L) == 3)
						{
							flag = true;
						}
					}

					// When no recipient qualifies, one is built from the message's own address and
					// name properties and inserted first. With a Unicode-ready message the offset
					// is 1, so the tags become 203358239 and 203030559.
					if (!flag)
					{
						int offset = message.isStoreUnicodeOk() ? 1 : 0;
						long emailTag = 203358238L + offset;
						long nameTag = 203030558L + offset;

						String emailAddress = message.tryGetPropertyString(emailTag);
						String displayName = message.tryGetPropertyString(nameTag);

						if (!com.aspose.email.internal.common.StringUtil.isNullOrEmpty(emailAddress))
						{
							int addressType = offset > 0 ? 1 : 0;
							// The row index is the current recipient count, and the Unicode offset
							// also selects address type 1 or 0.
							MapiRecipient recipient = new MapiRecipient(emailAddress, displayName, 1,
									message.getRecipients().size(), addressType, message.getCodePage());
							recipient.setProperty(MapiProperty.createMapiPropertyFromLong(1610416131L, 3L));
							message.getRecipients().insertMapiRecipient(0, recipient);
						}
					}
				}

				return addMessage(message);
			}
		}

		// Reached when the folder class is supported but no prefix matches the item's class. Both
		// class names are included in the message.
		throw new InvalidOperationException(
				com.aspose.email.internal.common.StringUtil.format(
						"MessageClass of the item to be added ({0}) doesn't correspond to the folder's ContainerClass ({1}).",
						new Object[] { item.getMessageClass(), getContainerClass() }));
	}

	/**
	 * Unlike addMessage, each message is serialized as given. There are no read-only or encoding
	 * checks and no default flags, index text or Unicode conversion.
	 */
	public final void addMessages(Iterable<MapiMessage> messages)
	{
		ArgumentChecks.requireNonNull(messages, "messages");

		int count = 0;
		int unreadCount = 0;

		for (MapiMessage message : messages)
		{
			byte[] entryId = store.serializeMessage(getNodeId(), message);
			String entryIdString = entryId == null ? com.aspose.email.internal.common.StringUtil.EMPTY : BinaryStrings.fromBytes(entryId);

			count++;

			if ((message.getFlags() & 1L) != 1L)
			{
				unreadCount++;
			}

			// The event fires once per message, after that message is serialized but before the
			// counters and the store are saved.
			raiseMessageAdded(new MessageAddedEventArgs(entryIdString, message));
		}

		// The counters are updated once for the whole batch. For 5 messages with 2 unread, the
		// content count rises by 5 and the unread count by 2.
		updateContentCounts(count, unreadCount, false);
		store.saveStore();
	}

	public final void moveContents(FolderInfo newFolder)
	{
		if (newFolder == null)
			throw new ArgumentNullException("newFolder", "The folder cannot be null");

		if (newFolder.getNodeId() == null)
			throw new AsposeArgumentException(
					"The newFolder must be obtained from PersonalStorage.");

		// Moving into itself, or from an empty folder, returns without touching the store or
		// raising events.
		if (folderNode.getValue() == newFolder.folderNode.getValue())
			return;

		if (getContentCount() == 0)
			return;

		// A non-empty target receives each message's properties one by one, raising ItemMoved for
		// each, and the source is cleared afterwards. An empty target instead swaps contents with
		// the source wholesale.
		if (newFolder.getContentCount() != 0)
		{
			for (MessageInfo info : enumerateMessages())
			{
				store.updateNodeProperties(newFolder.getNodeId(), info.getProperties());
				raiseItemMoved(new ItemMovedEventArgs(info, newFolder));
			}

			newFolder.updateContentCounts(getContentCount(), getContentUnreadCount(), false);
			store.clearFolder(getNodeId());
		}
		else
		{
			newFolder.updateContentCounts(getContentCount(), getContentUnreadCount(), false);
			store.swapContents(getNodeId(), newFolder.getNodeId());
		}

		// Subtracting the folder's own counts from themselves leaves them at zero. With 5 messages
		// and 2 unread, both counters become 0.
		this.updateContentCounts(getContentCount(), getContentUnreadCount(), true);
		this.store.saveStore();
	}	

	public final void moveSubfolders(FolderInfo newFolder)
	{
		if (newFolder == null)
			throw new ArgumentNullException("newFolder", "The folder cannot be null");

		if (newFolder.getNodeId() == null)
			throw new AsposeArgumentException("The newFolder must be obtained from PersonalStorage.");

		if (folderNode.getValue() == newFolder.folderNode.getValue())
			return;

		// Moving into a descendant would detach the hierarchy from the root, so it is refused
		// before anything is changed.
		if (store.isAncestorFolder(this.getNodeId(), newFolder.getNodeId()))
			throw new InvalidOperationException("The folder can't be moved into its subfolder");

		// A folder without subfolders returns without saving. Otherwise the same pattern as
		// moveContents applies: per-item re-parenting into a populated target, or a wholesale swap
		// into an empty one.
		if (this.hasSubFolders())
		{
			if (newFolder.hasSubFolders())
			{
				for (FolderInfo info : enumerateFolders())
				{
					store.setFolderEntryId(newFolder.getNodeId(), info.getProperties(), info.folderNode);
					raiseItemMoved(new ItemMovedEventArgs(info, newFolder));
				}

				store.clearMessage(getNodeId());
			}
			else
			{
				store.swapHierarchy(getNodeId(), newFolder.getNodeId());
			}

			// After the move this folder has no children, and the target is flagged only if its
			// flag was not already set.
			this.setHasSubFolders((byte)0x00);

			if (!newFolder.getProperties().get_Item(906625035L).getBoolean())
			{
				newFolder.setHasSubFolders((byte)0x01);
			}

			this.store.saveStore();
		}
	}

	public final void mergeWith(FolderInfo sourceFolder)
	{
		mergeWith(sourceFolder, false);
	}
	
	public final void mergeWith(FolderInfo sourceFolder, boolean recursiveHandler)
	{
		mergeWith(sourceFolder, recursiveHandler, true);
	}

	/**
	 * Merges the source folder's messages, and its subfolders when withSubFolders is set; the
	 * root of a merged storage leaves its subfolders to PersonalStorage.mergeWith.
	 */
	final void mergeWith(FolderInfo sourceFolder, boolean recursiveHandler, boolean withSubFolders)
	{
		ArgumentChecks.requireNonNull(sourceFolder, "sourceFolder");

		// Merging requires two different stores. Folders of the same storage are rejected by
		// reference identity of their readers.
		if (com.aspose.email.internal.common.ObjectUtil.areSame(sourceFolder.store, store))
			throw new InvalidOperationException(
					"This operation is not applied to the folder located in the same pst.");

		if (recursiveHandler)
		{
			// With recursiveHandler, a start event carrying this folder and a null destination is
			// raised before any message is copied.
			raiseItemMoved(new ItemMovedEventArgs(this, null));
		}

		int count = 0;
		int unreadCount = 0;

		for (String entryId : sourceFolder.enumerateMessagesEntryId())
		{
			// The source entry id is decoded back to a node value, and the message's properties
			// are copied from the source store into this folder.
			long nodeValue = MapiUtils.readBlockCrc(BinaryStrings.toBytes(entryId));
			MapiPropertyCollection collection = store.collectPropertiesFrom(sourceFolder.store, nodeValue, getNodeId());

			if (!isMessageRead(collection.get_Item(235339779L)))
				unreadCount++;

			// The new node id is read from the copied properties as an unsigned 32-bit value. An
			// int of -1, for example, becomes 4294967295 before wrapping.
			byte[] entryIdBytes = MapiUtils.wrapWithHeader(
					new NodeId(collection.get_Item(1743912963L).getInt32() & 0xFFFFFFFFL), store.getStoreKey());

			String strEntryId = entryIdBytes == null ? com.aspose.email.internal.common.StringUtil.EMPTY
					: BinaryStrings.fromBytes(entryIdBytes);

			raiseItemMoved(new ItemMovedEventArgs(strEntryId, collection, this));

			count++;

			// Stops after ten messages while the license state reports mode 0
			if (count == 10 && LicenseState.getMode() == 0)
				break;
		}

		// Counters are adjusted once, after the loop, by the number of messages actually copied.
		updateContentCounts(count, unreadCount, false);
		store.saveStore();

		// Subfolders are merged only after this folder's own messages are copied and saved.
		if (withSubFolders && sourceFolder.hasSubFolders())
			mergeSubFolders(sourceFolder, recursiveHandler);
	}

	public final void deleteChildItem(byte[] entryId)
	{
		if (entryId == null)
			throw new ArgumentNullException("entryId", "The entryId cannot be null.");

		// Delegates to deleteChildItems with a one-element list holding the hex form of the id.
		deleteChildItems(Array.<String> toGenericList(new String[] { BinaryStrings.fromBytes(entryId) }));
	}

	public final void deleteChildItems(Iterable<String> entryIdCollection)
	{
		if (store.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		if (entryIdCollection == null)
			throw new ArgumentNullException("entryIdCollection",
					"The collection of entry ids cannot be null.");

		IGenericList<NodeId> childNodes = new List<NodeId>();
		IGenericList<NodeId> removedNodes = new List<NodeId>();
		int unreadDeleted = 0;

		for (String entId : entryIdCollection)
		{
			// Each entry id is decoded to a node id whose type selects the branch. Items handled
			// before an id of another type are already removed when the exception is thrown, and
			// saveStore is not reached.
			NodeId nodeId = new NodeId(MapiUtils.readBlockCrc(BinaryStrings.toBytes(entId)));
			if (nodeId.getType() == 2)
			{
				store.removeMessage(nodeId);
				removedNodes.addItem(nodeId);
			}
			else if (nodeId.getType() == 4)
			{
				// The unread tally reads flag bit 1 from the node's flag property. A missing
				// property or null data counts as read here.
				MapiProperty property = store.getProperty(nodeId.getValue(), 235339779L);
				if (property != null && property.getData() != null && (property.getLong() & 1L) != 1L)
					unreadDeleted++;

				store.removeFolder(nodeId);
				childNodes.addItem(nodeId);
			}
			else
			{
				throw new InvalidOperationException("The entryId is incorrect.");
			}
		}

		// The collected type 4 nodes lower the counters by their number. If removeHierarchyRows reports
		// true, the subfolder flag is cleared.
		if (childNodes.size() != 0)
		{
			store.removeContentsRows(getNodeId(), childNodes);
			updateContentCounts(childNodes.size(), unreadDeleted, true);
		}

		if (removedNodes.size() != 0)
		{
			if (store.removeHierarchyRows(getNodeId(), removedNodes))
			{
				setHasSubFolders((byte) 0x00);
			}
		}

		// All removals are saved together, after both row lists are processed.
		store.saveStore();
	}

	public final void updateMessage(String entryId, MapiMessageItemBase updatedMessage)
	{
		if (com.aspose.email.internal.common.StringUtil.isNullOrEmpty(entryId))
			throw new ArgumentException("The entry id cannot be null or empty.", "entryId");

		if (updatedMessage == null)
			throw new ArgumentNullException("updatedMessage", "The updated message cannot be null.");

		// Only the properties that differ between the stored message and the updated item are
		// applied, through changeMessages for this single id.
		long nodeValue = MapiUtils.readBlockCrc(BinaryStrings.toBytes(entryId));
		MapiPropertyCollection collection = MapiUtils.diffProperties(store.readMessage(nodeValue), updatedMessage.toMapiMessage());
		changeMessages(Array.<String> toGenericList(new String[] { entryId }), collection);
	}

	public final void changeMessages(Iterable<String> entryIdCollection, MapiPropertyCollection updatedProperties)
	{
		if (store.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		if (entryIdCollection == null)
			throw new ArgumentNullException("entryIdCollection",
					"The collection of entry ids cannot be null.");

		if (updatedProperties == null)
			throw new ArgumentNullException("updatedProperties",
					"The collection of properties cannot be null.");

		IGenericList<Long> nodeIds = new List<Long>();
		// The updated properties are registered with the store before any node is written.
		store.addRootProperties(updatedProperties);

		for (String entId : entryIdCollection)
		{
			NodeId nodeId = new NodeId(MapiUtils.readBlockCrc(BinaryStrings.toBytes(entId)));
			// Only ids whose node type is 4 are accepted. Any other type stops the loop with an
			// exception after earlier ids have been updated.
			if (nodeId.getType() == 4)
			{
				store.updateFolderProperties(nodeId, updatedProperties);
				nodeIds.addItem(nodeId.getValue());
			}
			else
			{
				throw new InvalidOperationException("The entryId is incorrect.");
			}
		}

		if (nodeIds.size() != 0)
		{
			store.addPropertiesToNodes(folderNode, nodeIds, updatedProperties);
			if (updatedProperties.containsKey(235339779L))
			{
				MapiProperty property = updatedProperties.get_Item(235339779L);
				// When the flag property is among the updates, the unread count moves by the
				// number of ids. With 3 ids and flags marked read it drops by 3; otherwise it
				// rises by 3.
				updateContentCounts(0, nodeIds.size(), isMessageRead(property));
			}

		}
		store.saveStore();
	}

	public final void changeMessages(MapiPropertyCollection updatedProperties)
	{
		// Applies the same properties to every message id enumerated from this folder.
		changeMessages(enumerateMessagesEntryId(), updatedProperties);
	}

	public final void changeContainerClass(String containerClass)
	{
		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		// Only the Unicode tag is written, added or overwritten locally, and then saved alone with
		// saveFolder before saveStore.
		if (store.getStoreEncoding() == 0)
		{
			if (!getProperties().containsKey(907214879L))
			{
				properties
						.add(907214879L,
								new MapiProperty(907214879L, com.aspose.email.internal.text.MessageEncoder.getUnicode()
										.encode(containerClass)));
			} else
			{
				getProperties().get_Item(907214879L).setDataValue(
						com.aspose.email.internal.text.MessageEncoder.getUnicode().encode(containerClass));
			}

			MapiPropertyCollection collection = new MapiPropertyCollection();
			collection.add(907214879L, properties.get_Item(907214879L));
			store.saveFolder(folderNode, collection);
			store.saveStore();
		}
		else
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}
	}

	public final void changeDisplayName(String newName)
	{
		if (!store.isUnicode())
			throw new InvalidOperationException("The PST is open for reading only.");

		// Same approach as changeContainerClass: update the local Unicode name property, persist
		// only that property, then save the store.
		if (store.getStoreEncoding() == 0)
		{

			if (!getProperties().containsKey(805371935L))
			{
				properties.add(805371935L, new MapiProperty(805371935L, com.aspose.email.internal.text.MessageEncoder
						.getUnicode().encode(newName)));
			} else
			{
				getProperties().get_Item(805371935L).setDataValue(com.aspose.email.internal.text.MessageEncoder.getUnicode().encode(newName));
			}

			MapiPropertyCollection collection = new MapiPropertyCollection();
			collection.add(805371935L, properties.get_Item(805371935L));
			store.saveFolder(folderNode, collection);
			store.saveStore();
		}
		else
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}
	}

	/**
	 * Adjusts the cached counters by the given deltas and saves only what changed. A counter is
	 * skipped when its property is missing or its delta is 0, and the unread counter is also
	 * skipped for negative deltas. The store is not saved here, so callers follow up with
	 * saveStore.
	 */
	final void updateContentCounts(int count, int unreadCount, boolean subtract)
	{
		MapiPropertyCollection collection = new MapiPropertyCollection();
		if (getProperties().get_Item(906100739L) != null && count != 0)
		{
			int curCount = getProperties().get_Item(906100739L).getInt32();
			if (subtract)
				count = curCount - count;
			else
				count = curCount + count;

			getProperties().get_Item(906100739L).setInt32Value(count);
			collection.add(906100739L, getProperties().get_Item(906100739L));
		}

		if (getProperties().get_Item(906166275L) != null && unreadCount != 0)
		{
			int curCount = getProperties().get_Item(906166275L).getInt32();
			if (unreadCount > 0)
			{
				if (subtract)
					unreadCount = curCount - unreadCount;
				else
					unreadCount = curCount + unreadCount;

				getProperties().get_Item(906166275L).setInt32Value(unreadCount);
				collection.add(906166275L, getProperties().get_Item(906166275L));
			}
		}

		if (collection.size() > 0)
		{
			store.saveFolder(getNodeId(), collection);
		}
	}

	final void setHasSubFolders(byte value)
	{
		// The value is stored as an int, with 0x01 as set and 0x00 as clear. The property must
		// already exist, and only saveFolder runs here, so callers save the store.
		getProperties().get_Item(906625035L).setInt32Value(value & 0xFF);
		MapiPropertyCollection collection = new MapiPropertyCollection();
		collection.add(906625035L, getProperties().get_Item(906625035L));
		store.saveFolder(getNodeId(), collection);
	}

	final IGenericEnumerable<MessageInfo> enumerateMessagesByQuery(MailQuery query)
	{
		return store.enumerateMessagesFiltered(getNodeId(), 0, -1, query, 1);
	}

	private void mergeSubFolders(FolderInfo info, boolean recursiveHandler)
	{
		// Child folders are matched to existing ones by display name. A match is merged into, and
		// otherwise a copy of the source folder's properties creates a new child.
		Iterable<FolderInfo> subFulder = info.getSubFolders();
		Iterable<FolderInfo> newFolder = getSubFolders();

		for (FolderInfo infoLevel2 : subFulder)
		{
			boolean found = false;
			for (FolderInfo newFolderLevel2 : newFolder)
			{
				if (!com.aspose.email.internal.common.StringUtil.areEqual(newFolderLevel2.getDisplayName(),
						infoLevel2.getDisplayName()))
					continue;

				found = true;
				if (recursiveHandler)
				{
					// Forwards the child's ItemMoved events to this folder's current handler, so
					// one subscriber sees the whole recursive merge.
					newFolderLevel2.ItemMoved.add(this.itemMovedHandler);
				}
				
				newFolderLevel2.mergeWith(infoLevel2, recursiveHandler);
				break;
			}

			if (!found)
			{
				// String properties from an encoding-1 source are normalized before they are
				// copied into this store.
				if (info.store.getStoreEncoding() == 1)
					MapiUtils.normalizeStringProperties(infoLevel2.getProperties());

				if (infoLevel2.getProperties().containsKey(906100739L))
				{
					// The counters are zeroed on the source folder's in-memory copy so that the
					// new folder starts empty. The later mergeWith call then adds the real counts.
					infoLevel2.getProperties().get_Item(906100739L).setInt64Value(0L);
				}

				if (infoLevel2.getProperties().containsKey(906166275L))
				{
					infoLevel2.getProperties().get_Item(906166275L).setInt32Value(0);
				}

				NodeId node = store.createFolder(this.getNodeId(), infoLevel2.getProperties());
				FolderInfo folder = new FolderInfo(node, this.store);
				
				if (recursiveHandler)
				{
					folder.ItemMoved.add(this.itemMovedHandler);
				}
				
				folder.mergeWith(infoLevel2, recursiveHandler);
			}
		}
	}

	/**
	 * Subscribing through this event sets messageAddedHandler, which raiseMessageAdded invokes.
	 */
	public final Event<MessageAddedEventHandler> MessageAdded = new FolderInfo$1(this);


	MessageAddedEventHandler messageAddedHandler;

	private void raiseMessageAdded(MessageAddedEventArgs args)
	{
		// With no handler attached, raising is a no-op.
		if (this.messageAddedHandler != null)
		{
			this.messageAddedHandler.invoke(this, args);
		}
	}

	ItemMovedEventHandler itemMovedHandler;

	/**
	 * Backed by itemMovedHandler, which mergeSubFolders also attaches to child folders.
	 */
	public Event<ItemMovedEventHandler> ItemMoved = new FolderInfo$2(this);

	private void raiseItemMoved(ItemMovedEventArgs args)
	{
		if (this.itemMovedHandler != null)
		{
			this.itemMovedHandler.invoke(this, args);
		}
	}

	private MapiMessage createMessageFromFile(String fileName, String messageClass)
	{
		String fileTitle = com.aspose.email.internal.io.PathUtil.getFileName(fileName);
		// The recipients are removed right after construction, and the sender and recipient
		// properties below are set to empty values.
		MapiMessage message = new MapiMessage("from@test.com", "to@test.com", fileTitle,
				com.aspose.email.internal.common.StringUtil.EMPTY, 1);
		message.getRecipients().clear();

		// A null or empty class defaults to IPM.Document.
		if (com.aspose.email.internal.common.StringUtil.isNullOrEmpty(messageClass))
			messageClass = "IPM.Document";

		message.setProperty(
				new MapiProperty(1703967L, com.aspose.email.internal.text.MessageEncoder.getUnicode().encode(
						messageClass)));
		message.setProperty(new MapiProperty(203030559L, new byte[] {}));
		message.setProperty(new MapiProperty(203358239L, new byte[] {}));
		message.setProperty(new MapiProperty(202965250L, new byte[] {}));
		message.setProperty(new MapiProperty(203227394L, new byte[] {}));
		message.setProperty(new MapiProperty(235143199L, new byte[] {}));
		message.setProperty(new MapiProperty(235077663L, new byte[] {}));
		message.setProperty(new MapiProperty(235012127L, new byte[] {}));
		// Two body-related properties are removed from the synthetic message.
		message.getProperties().remove(268435487L);
		message.getProperties().remove(269025538L);

		// The same timestamp is used for both time properties.
		DateTime time = DateTime.getNow().Clone();
		message.setProperty(MapiProperty.createFromDateTime(805830720L, time.Clone()));
		message.setProperty(MapiProperty.createFromDateTime(235274304L, time.Clone()));

		FileStream stream = com.aspose.email.internal.io.FileUtil.openRead(fileName);

		try
		{
			// The whole file is read into one buffer sized from the stream length and attached
			// under its file name.
			byte[] content = new byte[(int) stream.getLength()];
			stream.read(content, 0, content.length);
			message.getAttachments().add(fileTitle, content);
			Metered.trackStream(stream);
		}
		finally
		{
			// The stream is disposed even when reading or attaching fails.
			if (stream != null)
				stream.dispose();
		}

		return message;
	}

	private static void updateMessageIndex(MapiMessage message)
	{
		// Messages without body data keep their index property unchanged.
		if (message.getProperties().getBodyData() == null)
			return;

		// The body bytes are decoded as Unicode. Trimming happens after the cut, so the stored
		// text can be shorter than 255 characters.
		String text = StringEncodingHelper.encodeStream(new MemoryStream(message.getProperties().getBodyData()),
				com.aspose.email.internal.text.MessageEncoder.getUnicode());
		// At most the first 255 characters are kept
		message.setStringProperty(1712914463L,
				com.aspose.email.internal.common.StringUtil.trim(com.aspose.email.internal.common.StringUtil.substring(text, 0,
						com.aspose.email.internal.common.MathUtil.min(text.length(), 255))));
	}

	private static void clearMessageFlag(MapiMessage message)
	{
		Integer flags = message.getPropertyInt32(235339779L);
		if (flags != null)
		{
			// Clears only the bit with value 4 and keeps the rest. Flags 13 become 9, and flags 9
			// stay 9.
			byte[] newFlags = BitConverter.getBytesInt32((int) (flags.intValue() & ~4L));
			message.setProperty(new MapiProperty(235339779L, newFlags));
		}
	}

	private static boolean isMessageRead(MapiProperty property)
	{
		// A missing flag or one without data counts as unread.
		if (property == null || property.getData() == null)
			return false;

		return (property.getLong() & 1L) == 1L;
	}

	private FolderInfo getOrCreateSubFolderByPath(String path)
	{
		// The path is split on backslashes, and each level is looked up, or created, under the
		// previous one. "A\B" resolves A under this folder, then B under A.
		String[] levels = com.aspose.email.internal.common.StringUtil.split(path, new char[] { '\\' }, (short) 1);
		FolderInfo currentFolder = this;

		for (String levelName : levels)
		{
			// New levels inherit this root folder's container class, not the current level's. An
			// empty class falls back to IPF.Note.
			String defaultContainerClass = this.getContainerClass();

			FolderInfo levelFolder = currentFolder.getSubFolder(levelName);

			if (levelFolder == null)
			{
				// addSubFolder re-checks read-only state, encoding and duplicates at every created
				// level.
				levelFolder = currentFolder.addSubFolder(levelName, com.aspose.email.internal.common.StringUtil.isNullOrEmpty(defaultContainerClass)
					? "IPF.Note"
					: defaultContainerClass);
			}

			currentFolder = levelFolder;
		}

		return currentFolder;
	}
}
