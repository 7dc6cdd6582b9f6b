/*
 * Opens an existing personal-folder node store, or formats a new one, and turns its nodes into
 * messages, folders and attachments on top of PstNodeStore. Reading a message enumerates the row
 * properties of its node, splits ordinary from named properties, resolves the named ones against
 * the map kept in node 0x61, derives missing body properties, then adds recipients and attachments
 * read from the node's sub-node blocks. writeMessage sends the same data through a PropertyWriter
 * into storages and property streams instead of building a MapiMessage. The named-property fields
 * are shared by every resolution step and grow across calls until resetState clears them, so each
 * message read or written must start with a reset. Folder and message listings are lazy
 * enumerators that read one row per hasNext call.
 */
package com.aspose.email;

import com.aspose.email.internal.casting.TypeCast;
import com.aspose.email.internal.core.ArrayHelper;
import com.aspose.email.internal.core.ByteFormatter;
import com.aspose.email.internal.core.GcHelper;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.IntFormatter;
import com.aspose.email.internal.core.NumberFormatter;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericDictionary;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.util.Iterator;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class PstStoreReader implements IDisposable
{
	/**
	 * Concatenated id/key bytes of each resolved named property, in resolution order; null after
	 * resetState, and it becomes the first chunk of the next concatenation.
	 */
	private byte[] namedPropertyNames;
	/**
	 * Concatenated name strings, each a 4-byte length followed by the text padded to a multiple of
	 * 4 bytes; the padding of the last entry is trimmed after each resolution pass.
	 */
	private byte[] namedPropertyStrings;
	/**
	 * Every named property resolved since the last reset, keyed by its rebuilt tag; readMessage
	 * adds a mapping only when this is not empty.
	 */
	private final MapiPropertyCollection namedProperties = new MapiPropertyCollection();
	/**
	 * Running ordinal for named properties: the first one resolved after a reset gets 0x8000 in
	 * its rebuilt tag, the second 0x8001, and so on.
	 */
	private int nextPropertyIndex;
	/**
	 * Distinct property-set GUIDs in first-seen order; a property's nameIndex is rewritten to its
	 * position here plus 3.
	 */
	private final IGenericList<Guid> guids = new List<Guid>();

	/**
	 * Package-visible because the nested enumerators call it directly; releaseResources sets it to
	 * null, so any later call that uses it fails.
	 */
	PstNodeStore store;

	/**
	 * Combined with a node id by wrapWithHeader to form entry ids, and passed to MessageInfo;
	 * neither constructor sets it, so it stays null until setStoreKey is called.
	 */
	private byte[] storeKey;

	final byte[] getStoreKey()
	{
		return storeKey;
	}

	final void setStoreKey(byte[] value)
	{
		storeKey = value;
	}

	final long getLastNodeId()
	{
		return store.getLastNodeBid();
	}

	/**
	 * Taken from the caller when an existing store is opened; a newly formatted store always
	 * reports true.
	 */
	private final boolean unicode;

	final PstNodeStore getStore()
	{
		return store;
	}

	/**
	 * Only wraps the stream; nothing is read or written until a method asks for it.
	 */
	PstStoreReader(Stream stream, boolean unicode)
	{
		store = new PstNodeStore(stream);
		this.unicode = unicode;
	}

	/**
	 * Formats a new store in a fixed order: layout nodes and store nodes first, then the store
	 * properties on node 33 and an empty named-property map, then the root folder and the nodes
	 * that hang off it, and finally the spam, top, search-root and deleted-items folders. Each
	 * helper flushes its own blocks, and the final flushStore commits the whole store. Several
	 * folder rows record store.getLastNodeBid() at the moment they are built, so changing this
	 * order changes the values written.
	 */
	PstStoreReader(Stream stream, int format)
	{
		this.store = new PstNodeStore(stream, format);

		initRootNodes();
		initStore();
		createStoreProperties();
		initNamedProperties();

		createRootFolder();
		store.initRootFolder();
		store.initNamedPropertyNode();

		createSpamSearchFolder();

		createTopFolder();
		createSearchRootFolder();
		createDeletedItemsFolder();

		store.flushStore();

		unicode = true;
	}

	/**
	 * The value 0 or 1 selects the branch taken in getSpecialFolder; any other value makes it
	 * return null.
	 */
	final int getStoreFormat()
	{
		return store.getEncryptionType();
	}

	/**
	 * Methods below treat 0 as the wide-string layout (for example 805371935 instead of 805371934,
	 * and 265849 instead of 134777), and 1 as the narrow one.
	 */
	final int getStoreEncoding()
	{
		return store.getFormatVersion();
	}

	final boolean isUnicode()
	{
		return unicode;
	}

	final MapiAttachmentCollection getAttachments(NodeId nodeId)
	{
		// The attachments come from the sub-node block of the given node and are fully read and
		// normalized by readAttachments.
		return readAttachments(store.getBlock(nodeId));
	}

	final IGenericEnumerator<MapiPropertyValue> getRootFolderEntries()
	{
		try
		{
			// Node 33 is the node that createStoreProperties fills; a read failure disposes this
			// reader before the exception is wrapped.
			return store.enumerateRowProperties(33L, true);
		}
		catch (InvalidOperationException e1)
		{
			closeOnError();
			throw new InvalidOperationException("Could not read message store", e1);
		}
		catch (ArgumentException e2)
		{
			closeOnError();
			throw new InvalidOperationException("Could not read message store", e2);
		}
	}

	/**
	 * Must run before the first resolveNamedProperties call for a new message; otherwise ordinals,
	 * GUID positions and string offsets continue from the previous message.
	 */
	private void resetState()
	{
		nextPropertyIndex = 0;
		namedProperties.clear();
		guids.clear();
		namedPropertyNames = null;
		namedPropertyStrings = null;
	}

	/**
	 * Properties come first because createMessage resets the named state. The attachment step runs
	 * readProperties again for every attachment, which adds those named properties to the shared
	 * state, so the mapping is built last to cover the message and all of its attachments.
	 */
	final MapiMessage readMessage(long messageNid)
	{
		MapiMessage msg = createMessage(messageNid);

		try
		{
			// Despite its name, this call reads the recipient rows of the message.
			loadFolderAttachments(messageNid, msg);
			loadMessageAttachments(messageNid, msg);
			if (namedProperties.size() != 0)
			{
				msg.setNamedPropertyMapping(createNamedPropertyMapping());
			}

			return msg;
		}
		catch (ArgumentException e1)
		{
			throw new InvalidOperationException("Could not read message", e1);
		}
		catch (InvalidOperationException e2)
		{
			throw new InvalidOperationException("Could not read message", e2);
		}
	}

	final MapiMessage createMessage(long messageNid)
	{
		// Only the low 32 bits are tested, so 0x100000000 is rejected just like 0.
		if ((messageNid & 0xffffffffL) == 0L)
			throw new ArgumentException("Node Id can not be zero", "messageNid");

		resetState();

		try
		{
			MapiMessage msg = buildMessage(store.enumerateRowProperties(messageNid, true));
			return msg;
		}
		catch (ArgumentException e1)
		{
			throw new InvalidOperationException("Could not read message", e1);
		}
		catch (InvalidOperationException e2)
		{
			throw new InvalidOperationException("Could not read message", e2);
		}
	}

	/**
	 * Exports one message into a property-storage stream: ordinary properties go straight to the
	 * writer, named ones are collected, renumbered and written after the headers, followed by
	 * recipients, attachments, the root property stream and finally the named-property mapping.
	 * Any InvalidOperationException disposes this reader and is rethrown unchanged, while an
	 * ArgumentException is wrapped.
	 */
	final void writeMessage(long messageNid, Stream stream)
	{
		try
		{
			if ((messageNid & 0xffffffffL) == 0L)
			{
				throw new ArgumentException("Node Id can not be zero", "messageNid");
			}

			MapiPropertyCollection messageProperties = new MapiPropertyCollection();
			MapiPropertyCollection entryProperties = new MapiPropertyCollection();

			PropertyWriter writer = new PropertyWriter(stream);

			resetState();

			IGenericEnumerator<MapiPropertyValue> entries = store.enumerateRowProperties(messageNid, true);
			// writeEntries puts user-defined properties into entryProperties and records every
			// written property in messageProperties, which later feeds the root property stream.
			writeEntries(entries, entryProperties, messageProperties, writer, writer.getRootContext());

			// The value depends only on the store encoding and is stored as 8 bytes under tag
			// 873267203, the same pair buildMessage adds on the read path.
			byte[] buff = BitConverter.getBytesInt64(getStoreEncoding() == 0 ? 265849L : 134777L);

			writer.writeProperty(873267203L, buff, writer.getRootContext(), messageProperties);
			// When tag 269025538 was already written, tag 236912651 is set to 1; otherwise
			// fillMessageBody may derive that tag from the HTML or plain-text bodies, and the
			// derived bytes are written raw.
			if (messageProperties.get_Item(269025538L) != null)
			{
				buff = BitConverter.getBytesInt64(1L);
				writer.writeProperty(236912651L, buff, writer.getRootContext(), messageProperties);
			}
			else
			{
				fillMessageBody(messageProperties);

				MapiProperty property = messageProperties.get_Item(269025538L);
				if (property != null)
				{
					writer.writeRawProperty(269025538L, property.getData(), writer.getRootContext());
				}
			}

			// Resolution replaces the stored tags with fresh 0x8000-based tags, so the loop below
			// writes under the new numbering.
			entryProperties = resolveNamedProperties((IGenericDictionary)entryProperties);

			for (MapiProperty p : (IGenericCollection<MapiProperty>)entryProperties.getValues())
			{
				MapiProperty property = (MapiProperty)p;
				MapiNamedProperty namedProperty = (MapiNamedProperty)property;

				// Values of data type 4354 are expanded into a multi-value property first; if
				// parsing returns null the property is skipped rather than written as raw bytes.
				if (namedProperty.getDataType() == 4354)
				{

					property = MapiUtils.parseMultiValue(namedProperty.getTag(), namedProperty.getData());
					if (property != null)
					{
						writer.writeMapiProperty(property, writer.getRootContext(), messageProperties);
					}
				}
				else if (namedProperty.getData() != null)
				{
					writer.writeProperty(namedProperty.getTag(), namedProperty.getData(), writer.getRootContext(), messageProperties);
				}
			}

			// Both counts are written into the header of the root property stream by withCounts.
			int recipientCount = writeMessageRecipients(messageNid, writer);
			int attachmentCount = writeMessageAttachments(messageNid, writer);

			MapiMessagePropertyStream msgStream = new MapiMessagePropertyStream(messageProperties);

			writer.writePropertyStream(msgStream.withCounts(recipientCount, attachmentCount).toArray(), writer.getRootContext());

			writer.beginNamedProperties();

			// Built after attachments were written, so it also covers named properties resolved
			// while their storages were produced.
			MapiNamedPropertyMappingStorage mapping = createNamedPropertyMapping();
			for (MapiProperty prop : (IGenericCollection<MapiProperty>)mapping.getProperties().getValues())
			{
				if (prop.getData() != null)
				{
					writer.writeNamedProperty(prop, "__nameid_version1.0");
				}
			}
			writer.finish();
		}
		catch (InvalidOperationException e1)
		{
			closeOnError();
			throw e1;
		}
		catch (ArgumentException e2)
		{
			closeOnError();
			throw new InvalidOperationException("Could not read message", e2);
		}
	}

	final IGenericEnumerator<MapiPropertyValue> getFolderEntries(NodeId folderNid)
	{
		try
		{
			// The original exception is dropped here; only the message is kept.
			return store.enumerateRowProperties(folderNid.getValue(), true);
		}
		catch (InvalidOperationException e1)
		{
			throw new InvalidOperationException("Could not read folder");
		}
	}

	/**
	 * For encryption type 0 the folder is found through entry ids held in the store properties or
	 * on node 290. For type 1, folders 0 to 3 map to fixed node ids and higher numbers are looked
	 * up through entry ids stored on node 8578. Any other store format yields null.
	 */
	final FolderInfo getSpecialFolder(int defaultFolder, MapiPropertyCollection storeProperties)
	{
		FolderInfo fi = null;

		if (getStoreFormat() == 0)
		{
			NodeId nid = getDefaultFolderNode(defaultFolder, storeProperties);
			if (nid == null)
			{
				return null;
			}

			fi = new FolderInfo(nid, this);
			return fi;
		}

		if (getStoreFormat() == 1)
		{
			switch (defaultFolder)
			{
				case 0:
					return new FolderInfo(new NodeId(8578L), this);
				case 1:
					return new FolderInfo(new NodeId(8546L), this);
				case 2:
					return new FolderInfo(new NodeId(8610L), this);
				case 3:
					return new FolderInfo(new NodeId(8642L), this);
				default:
				{
					byte[] entryId = getDefaultFolderEntryId(defaultFolder);
					return entryId != null ? findFolderByEntryId(entryId) : null;
				}
			}
		}

		return null;
	}

	final FolderInfoCollection getSubFolders(NodeId parentFolderNid, MailQuery query, int flags)
	{
		// Reads every matching child folder at once; any failure disposes the whole reader, not
		// just this listing.
		if (parentFolderNid == null)
			throw new ArgumentNullException("parentNodeId");

		FolderInfoCollection list = new FolderInfoCollection();

		try
		{
			for (FolderInfo item : enumerateFolders(parentFolderNid, query, flags))
			{
				list.addItem(item);
			}

			return list;
		}
		catch (InvalidOperationException e1)
		{
			dispose();
			throw e1;
		}
		catch (ArgumentException e2)
		{
			dispose();
			throw new InvalidOperationException("Could not read subfolders", e2);
		}
	}

	final MessageInfoCollection getMessages(NodeId folderNid, int flags)
	{
		// Count 0 and offset -1 request every message, with no query and the caller's flags.
		return getMessagesFiltered(folderNid, 0, -1, null, flags);
	}

	/**
	 * Flag bit 1 lists the ordinary contents; flag bit 2 adds a second pass, but only for folder
	 * nodes of type 2. Both passes add to the same collection, in that order.
	 */
	final MessageInfoCollection getMessagesFiltered(NodeId folderNid, int count, int offset, MailQuery query, int flags)
	{
		MessageInfoCollection messages = new MessageInfoCollection();

		try
		{
			if ((flags & 1) == 1)
			{
				for (MessageInfo item : enumerateMessagesFiltered(folderNid, count, offset, query, 1))
					messages.addItem(item);
			}

			if ((flags & 2) == 2)
			{
				if (folderNid.getType() == 2)
				{
					for (MessageInfo item : enumerateMessagesFiltered(folderNid, count, offset, query, 2))
						messages.addItem(item);
				}
			}

			return messages;
		}
		catch (FileCorruptedException e1)
		{
			throw e1;
		}
		catch (InvalidOperationException e2)
		{
			closeOnError();
			throw e2;
		}
		catch (ArgumentException e3)
		{
			dispose();
			throw new InvalidOperationException("Could not read messages in folder", e3);
		}
	}

	/**
	 * Builds full MessageInfo objects straight from the child nodes, skipping any child whose rows
	 * throw a RuntimeException instead of failing the whole listing.
	 */
	final MessageInfoCollection getMessageInfos(NodeId parentFolderNid)
	{
		if (parentFolderNid == null)
			throw new ArgumentNullException("parentNodeId");

		MessageInfoCollection messages = new MessageInfoCollection();

		for (NodeId nid : store.enumerateChildren(parentFolderNid))
		{
			MessageInfo message = null;
			try
			{
				IGenericEnumerator entries = store.enumerateRowProperties(nid.getValue(), true);
				message = new MessageInfo(entries, nid, parentFolderNid, storeKey);
			}
			catch (RuntimeException ex)
			{
				continue;
			}

			messages.addItem(message);

			// stop after 50 messages while the license state is 0
			if (messages.size() == 50 && EvaluationLimits.getLicenseState() == 0)
				break;
		}

		return messages;
	}

	/**
	 * Returns null when the node holds no bytes for the tag, so callers must check before using
	 * the value.
	 */
	final MapiProperty getProperty(long nid, long propertyId)
	{
		byte[] value = store.readNodeBytes(nid, propertyId);
		return value != null ? new MapiProperty(propertyId, value) : null;
	}

	/**
	 * Builds the path recursively by prefixing the display name of each parent with a backslash.
	 * For example, "Inbox" whose parent is named "Top" becomes "Top\Inbox", and the call repeats
	 * from that parent. It stops at a node that is its own parent, or at low id 32802 in
	 * encryption type 0 stores, and it throws when a parent is missing or is not of type 2.
	 */
	final String getFullPath(NodeId parentFolderNid, String name)
	{
		if (store.getEncryptionType() == 0 && (parentFolderNid.getValue() & 0xffffffffL) == 32802L)
		{
			return name;
		}

		NodeId node = store.getNodeById(parentFolderNid.getValue());
		if (node != null)
		{
			if (parentFolderNid.getValue() == node.getValue())
			{
				return name;
			}

			if (node.getType() == 2)
			{
				// get the PR_DISPLAY_NAME tag
				long tag = getStoreEncoding() == 0 ? 805371935L : 805371934L;
				MapiProperty displayName = getProperty(node.getValue(), tag);
				if (displayName == null)
					displayName = new MapiProperty(tag);

				// parent full path
				String path = StringUtil.format("{0}\\{1}", new Object[]{displayName.getString(), name});
				return getFullPath(node, path);
			}
		}

		throw new InvalidOperationException("Impossible to find the full path.");
	}

	/**
	 * Climbs the parent chain one step per call: it returns false on reaching a node whose parent
	 * is itself and true on meeting parentFolderNid.
	 */
	final boolean isAncestorFolder(NodeId parentFolderNid, NodeId folderId)
	{
		NodeId id = store.getNodeById(folderId.getValue());
		if (id.getValue() == folderId.getValue())
			return false;

		if (parentFolderNid.getValue() == id.getValue())
			return true;

		FolderInfo folder = new FolderInfo(id, this);
		return isAncestorFolder(parentFolderNid, folder.getNodeId());
	}

	final NodeId getNode(long nodeId)
	{
		return store.getNodeById(nodeId);
	}

	final IGenericEnumerable<FolderInfo> enumerateFolders(NodeId parentFolderNid, MailQuery query, int flags)
	{
		if (parentFolderNid == null)
			throw new ArgumentNullException("parentNodeId");

		// Nothing is read here; rows are fetched one by one as the returned enumerator's hasNext
		// is called.
		IGenericEnumerator entries = store.enumerateTableRows(parentFolderNid, flags);
		return new FolderInfoEnumerator(entries, this, query);
	}

	final IGenericEnumerable<MessageInfo> enumerateMessages(NodeId parentFolderNid)
	{
		return enumerateMessagesFiltered(parentFolderNid, 0, -1, null, 1);
	}

	final IGenericEnumerable<MessageInfo> enumerateMessagesFiltered(NodeId nid, int count, int offset, MailQuery query, int flags)
	{
		if (nid == null)
			throw new ArgumentNullException("parentNodeId");

		// The store applies count and offset; the query, if any, is applied by
		// MessageInfoEnumerator.
		IGenericEnumerator entries = store.enumerateFolderContents(nid, count, offset, flags);
		return new MessageInfoEnumerator(nid, entries, storeKey, query, this);
	}

	final IGenericEnumerable<MessageObject> enumerateMessageObjects(NodeId nid)
	{
		if (nid == null)
			throw new ArgumentNullException("parentNodeId");

		// The -1 argument is passed the same way by all three child-id enumerations below.
		IGenericEnumerator enumerator = store.getChildNodeIds(nid, -1);
		return new MessageObjectEnumerator(enumerator, this);
	}

	final IGenericEnumerable<MapiMessage> enumerateMapiMessages(NodeId nid)
	{
		if (nid == null)
			throw new ArgumentNullException("parentNodeId");

		IGenericEnumerator enumerator = store.getChildNodeIds(nid, -1);
		return new MapiMessageEnumerator(enumerator, this);
	}

	final IGenericEnumerable<String> enumerateStrings(NodeId nid)
	{
		if (nid == null)
			throw new ArgumentNullException("parentNodeId");

		IGenericEnumerator enumerator = store.getChildNodeIds(nid, -1);
		return new StringEnumerator(enumerator, this);
	}

	final void removeFolder(NodeId parentFolderNid)
	{
		// Frees only the given node, while removeMessage below removes the node together with its
		// subtree.
		store.freeNode(parentFolderNid);
	}

	final void removeMessage(NodeId parentFolderNid)
	{
		store.removeNodeTree(parentFolderNid);
	}

	final void updateFolderProperties(NodeId folderId, MapiPropertyCollection properties)
	{
		store.writeNodeProperties(folderId, properties);
	}

	/**
	 * Writes the folder's own properties, then updates the row for this folder in the hierarchy of
	 * the node that getNode returns for its id.
	 */
	final void saveFolder(NodeId folderId, MapiPropertyCollection properties)
	{
		updateFolderProperties(folderId, properties);

		NodeId parent = getNode(folderId.getValue());
		IGenericList<Long> nodes = new List<Long>();
		nodes.addItem(folderId.getValue());

		store.updateHierarchy(parent, nodes, properties);
	}

	final MapiPropertyCollection collectPropertiesFrom(PstStoreReader reader, long parentFolderNid, NodeId nid)
	{
		// The properties are collected from the other reader's store and then added as a row to
		// this store's hierarchy table for nid.
		MapiPropertyCollection properties = store.buildMessageProperties(reader, parentFolderNid, nid);

		store.createHierarchyTable(nid, properties);

		return properties;
	}

	/**
	 * Messages that fail isStoreUnicodeOk are converted first; the returned bytes are the new node
	 * id wrapped with storeKey, in the same form as the entry ids written by
	 * createStoreProperties.
	 */
	final byte[] serializeMessage(NodeId parentFolderNid, MapiMessage msg)
	{
		MapiMessage result = msg;
		if (!msg.isStoreUnicodeOk())
			result = msg.convertToUnicode();

		MapiPropertyCollection properties = MapiUtils.collectMessageProperties(result);
		NodeId messageId = store.writeMessageNode(parentFolderNid, properties, result.getAttachments(), result.getRecipients());
		store.createHierarchyTable(parentFolderNid, properties);

		return MapiUtils.wrapWithHeader(messageId, storeKey);
	}

	/**
	 * Each folder creation ends with saveStore, so node stores are closed and the file is flushed
	 * before the id is returned.
	 */
	final NodeId createFolder(NodeId folderId, MapiPropertyCollection properties)
	{
		NodeId nid = store.createMessage(folderId, properties);
		store.createContentsTable(folderId, properties);

		saveStore();

		return nid;
	}

	/**
	 * A parentFolderProperty of 0 only writes a table node. Tags 904003842 and 904134914 are set
	 * on the given MessageStore. Any other tag is stored with the new entry id on node 290 and on
	 * the folder that getDefaultFolderNode returns for 0. The additions made through
	 * root.getProperties() only change objects held in memory; updateProperties is what is
	 * written.
	 */
	final NodeId createFolderAt(NodeId parentId, MapiPropertyCollection properties, long parentFolderProperty, MessageStore msg)
	{
		NodeId newNode = createFolder(parentId, properties);

		if (parentFolderProperty == 0L)
		{
			store.writeTableNode(newNode, true);
		}
		else
		{
			byte[] buffer = MapiUtils.wrapWithHeader(newNode, storeKey);
			MapiProperty newFolderProperty = new MapiProperty(parentFolderProperty, buffer);

			if (parentFolderProperty == 904003842L || parentFolderProperty == 904134914L)
			{
				msg.setProperty(newFolderProperty);
			}
			else
			{
				FolderInfo root = new FolderInfo(new NodeId(290L), this);
				MapiPropertyCollection updateProperties = new MapiPropertyCollection();
				root.getProperties().add(parentFolderProperty, newFolderProperty);
				updateProperties.add(parentFolderProperty, newFolderProperty);

				NodeId id = getDefaultFolderNode(0, msg.getProperties());
				if (id != null)
				{
					FolderInfo storeFolder = new FolderInfo(id, this);
					storeFolder.getProperties().add(parentFolderProperty, newFolderProperty);

					updateFolderProperties(storeFolder.getNodeId(), updateProperties);
				}

				// Node 290 is given an empty display name when it has none, and that name is
				// written together with the new entry-id property.
				if (!root.getProperties().containsKey(805371935L))
				{
					MapiProperty displayNameProperty = new MapiProperty(805371935L, new byte[]{});
					root.getProperties().add(displayNameProperty.getTag(), displayNameProperty);
					updateProperties.add(displayNameProperty.getTag(), displayNameProperty);
				}

				updateFolderProperties(root.getNodeId(), updateProperties);
			}
		}

		return newNode;
	}

	final void updateNodeProperties(NodeId folderId, MapiPropertyCollection properties)
	{
		store.replaceContentsTable(folderId, properties);
	}

	/**
	 * A missing tag 1743912963 is filled with the low 32 bits of parentFolderNid; for example
	 * 0x100008022 becomes 0x8022. The hierarchy row for nid is then replaced.
	 */
	final void setFolderEntryId(NodeId nid, MapiPropertyCollection properties, NodeId parentFolderNid)
	{
		if (!properties.containsKey(1743912963L))
		{
			MapiProperty entryId = MapiProperty.createMapiPropertyFromLong(1743912963L, parentFolderNid.getValue() & 0xffffffffL);
			properties.add(1743912963L, entryId);
		}

		store.replaceHierarchyTable(nid, properties);
	}

	final void removeContentsRows(NodeId parentNode, IGenericList<NodeId> children)
	{
		store.removeContentsRows(parentNode, children);
	}

	final void removeContentsRow(NodeId parentNode, NodeId nid)
	{
		IGenericList<NodeId> nodes = new List<NodeId>();
		nodes.addItem(nid);

		store.removeContentsRows(parentNode, nodes);
	}

	final boolean removeHierarchyRows(NodeId parentNode, IGenericList<NodeId> nodes)
	{
		return store.removeHierarchyRows(parentNode, nodes);
	}

	final void removeHierarchyRow(NodeId parentNode, NodeId child)
	{
		IGenericList<NodeId> nodes = new List<NodeId>();
		nodes.addItem(child);

		store.removeHierarchyRows(parentNode, nodes);
	}

	final void addPropertiesToNodes(NodeId parentNode, IGenericList<Long> nodes, MapiPropertyCollection properties)
	{
		store.updateContents(parentNode, nodes, properties);
	}

	final void swapContents(NodeId parentNode, NodeId child)
	{
		store.swapContents(parentNode, child);
	}

	final void swapHierarchy(NodeId parentNode, NodeId child)
	{
		store.swapHierarchy(parentNode, child);
	}

	final void clearFolder(NodeId folderNid)
	{
		store.clearContents(folderNid);
	}

	final void clearMessage(NodeId messageNid)
	{
		store.clearHierarchy(messageNid);
	}

	final void addRootProperties(MapiPropertyCollection properties)
	{
		store.mapNamedProperties(properties);
	}

	final void writeRootFolder(MapiPropertyCollection amendingProperties)
	{
		// Node 33 is the node that holds the store properties.
		NodeId nid = new NodeId(33L);
		updateFolderProperties(nid, amendingProperties);

		store.advanceOffset();

		saveStore();
	}

	final void setStoreName(String name)
	{
		store.setStoreName(name);
	}

	/**
	 * Node stores are closed before the flush so that their pending data is included.
	 */
	final void saveStore()
	{
		store.closeNodeStores();
		store.flushStore();
	}

	final void closeOnError()
	{
		dispose();
	}

	@Override
	public final void dispose()
	{
		releaseResources(true);
		GcHelper.suppressFinalize(this);
	}

	/**
	 * The store reference is dropped even when disposing is false; a second dispose finds it null
	 * and does nothing.
	 */
	protected final void releaseResources(boolean disposing)
	{
		if (disposing)
		{
			if (store != null)
			{
				store.dispose();
			}
		}
		store = null;
	}

	/**
	 * Case 0 asks the store for its top subtree directly, cases 1 to 3 read entry ids from the
	 * given store properties, cases 4 to 9 read them from node 290, case 10 has no folder, and any
	 * other value throws. An entry id is turned into a node id by readBlockCrc.
	 */
	private NodeId getDefaultFolderNode(int defaultFolder, MapiPropertyCollection properties)
	{
		NodeId node = null;
		MapiProperty entryId;

		switch (defaultFolder)
		{
			case 0:
				return store.findIpmSubtreeId();

			case 1:
				entryId = properties.get_Item(904069378L);
				break;

			case 2:
				entryId = properties.get_Item(904003842L);
				break;

			case 3:
				entryId = properties.get_Item(904134914L);
				break;

			case 4:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(919601410L);
				break;

			case 5:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(919666946L);
				break;

			case 6:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(920060162L);
				break;

			case 7:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(919732482L);
				break;

			case 8:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(919798018L);
				break;

			case 9:
				entryId = new FolderInfo(new NodeId(290L), this).getProperties().get_Item(919863554L);
				break;

			case 10:
				return null;

			default:
				throw new ArgumentOutOfRangeException("defaultFolder");
		}

		if (entryId != null)
		{
			node = new NodeId(MapiUtils.readBlockCrc(entryId.getData()));
		}
		return node;
	}

	/**
	 * Used only from the default branch of getSpecialFolder, so values 0 to 3 never reach it;
	 * those values would throw here.
	 */
	private byte[] getDefaultFolderEntryId(int defaultFolder)
	{
		byte[] data = null;

		FolderInfo msg = new FolderInfo(new NodeId(8578L), this);

		MapiProperty eid;
		switch (defaultFolder)
		{
			case 4:
				eid = msg.getProperties().get_Item(919601410L);
				break;

			case 5:
				eid = msg.getProperties().get_Item(919666946L);
				break;

			case 6:
				eid = msg.getProperties().get_Item(920060162L);
				break;

			case 7:
				eid = msg.getProperties().get_Item(919732482L);
				break;

			case 8:
				eid = msg.getProperties().get_Item(919798018L);
				break;

			case 9:
				eid = msg.getProperties().get_Item(919863554L);
				break;

			case 10:
				return null;

			default:
				throw new ArgumentOutOfRangeException("defaultFolder");
		}

		if (eid != null)
		{
			data = eid.getData();
		}
		return data;
	}

	/**
	 * The folder id is the 64-bit value at byte offset 38 of the entry id. For each folder under
	 * node 8514, tag 1744044052 is shifted right by 16 and masked to 48 bits before comparing; for
	 * example 0xABCD0001 gives 0xABCD. The first match is returned.
	 */
	private FolderInfo findFolderByEntryId(byte[] entryId)
	{
		long fid = BitConverter.toInt64(entryId, 38);

		FolderInfo folder;
		FolderInfo root = new FolderInfo(new NodeId(8514L), this);

		// enumerate all folders
		for (FolderInfo fi : root.enumerateFolders())
		{
			folder = new FolderInfo(fi.getNodeId(), this);
			if (folder.getProperties().containsKey(1744044052L))
			{
				// if we have found the folder
				if (fid == ((folder.getProperties().get_Item(1744044052L).getLong() >> 16) & 0xffffffffffffL))
					return folder;
			}
		}

		return null;
	}

	/**
	 * Entries with no data are skipped. User-defined ids are only collected for later renumbering,
	 * the two transport-header tags are split by writeHeaderProperty, and all others are written
	 * at once.
	 */
	private void writeEntries(IGenericEnumerator<MapiPropertyValue> entries, MapiPropertyCollection nameProperties, MapiPropertyCollection allProperties, PropertyWriter writer, WriteContext context)
	{
		while (entries.hasNext())
		{
			MapiPropertyValue entry = entries.next();
			if (entry == null || entry.getData() == null) continue;

			if (MapiPropertyWriter.isUserDefinedPropertyId(entry.getTag()))
			{
				nameProperties.add(entry.getTag(), entry.toMapiProperty());
			}
			else if (entry.getTag() == 3604510L || entry.getTag() == 3604511L)
			{
				writeHeaderProperty(entry, context, allProperties, writer);
			}
			else
			{
				writer.writeEntry(entry, context, allProperties);
			}
		}
	}

	/**
	 * Writes an embedded message into its own storage in the same steps as writeMessage, but
	 * recipients and attachments are read from the sub-node block of the entry instead of from a
	 * top-level node.
	 */
	private void writeSubMessage(BlockPointer blockPointer, NodeId entryId, PropertyWriter writer, WriteContext context)
	{
		MapiPropertyCollection nameProperties = new MapiPropertyCollection();
		MapiPropertyCollection allProperties = new MapiPropertyCollection();

		IGenericEnumerator<MapiPropertyValue> entries = store.enumerateNodeProperties(blockPointer.duplicate(), entryId);
		writeEntries(entries, nameProperties, allProperties, writer, context);

		byte[] buff = BitConverter.getBytesInt64(getStoreEncoding() == 0 ? 265849L : 134777L);
		writer.writeProperty(873267203L, buff, context, allProperties);
		if (allProperties.get_Item(269025538L) != null)
		{
			buff = BitConverter.getBytesInt64(1L);
			writer.writeProperty(236912651L, buff, context, allProperties);
		}

		nameProperties = resolveNamedProperties((IGenericDictionary)nameProperties);

		for (MapiProperty p : (IGenericCollection<MapiProperty>)nameProperties.getValues())
		{
			MapiNamedProperty np = (MapiNamedProperty)p;

			if (np.getData() != null)
			{
				writer.writeProperty(np.getTag(), np.getData(), context, allProperties);
			}
		}

		// The sub-node block is looked up from a duplicate so that blockPointer itself is left
		// where the caller expects it.
		BlockPointer pointer = store.getNodeBlock(blockPointer.duplicate(), entryId).duplicate();

		int recipientCount = writeRecipients(pointer.duplicate(), writer, context);
		int attachmentCount = writeAttachments(pointer.duplicate(), writer, context);

		MapiMessagePropertyStream mps = new MapiMessagePropertyStream(allProperties);

		// drop bytes 24..31 of the property stream header
		byte[] excludedPropertyList = mps.withCounts(recipientCount, attachmentCount).toArray();
		// The result is 8 bytes shorter than the stream; for example a 40-byte stream becomes 32
		// bytes, made of bytes 0 to 23 followed by bytes 32 to 39.
		byte[] destinationArray = new byte[excludedPropertyList.length - 8];
		ArrayHelper.copy(Array.boxing(excludedPropertyList), 0, Array.boxing(destinationArray), 0, 24);
		ArrayHelper.copy(Array.boxing(excludedPropertyList), 32, Array.boxing(destinationArray), 24, (excludedPropertyList.length) - (32));

		writer.writePropertyStream(destinationArray, context);
	}

	/**
	 * Renumbers user-defined properties against the map stored in node 0x61. The ids 3, 2 and 4
	 * there hold the entry map, the GUID array and the string stream. Every resolved property gets
	 * a fresh ordinal, an interned GUID and, for string names, a new offset in
	 * namedPropertyStrings, and it is added both to the result and to the shared state.
	 */
	private MapiPropertyCollection resolveNamedProperties(IGenericDictionary<Long, MapiProperty> msgProperties)
	{
		try
		{
			MapiPropertyCollection nameProperties = new MapiPropertyCollection();

			byte[] nameidMap = null;
			byte[] guidArray = null;
			byte[] nameidStringStream = null;
			int alignment = 0;

			Guid guid = new Guid();

			IGenericEnumerator<MapiPropertyValue> entries = store.enumerateRowProperties(0x61, true);
			while (entries.hasNext())
			{
				MapiPropertyValue mapiProperty = entries.next();
				switch ((int)mapiProperty.getPropertyId())
				{
					case 3:
						nameidMap = entries.next().getData();
						break;
					case 2:
						guidArray = entries.next().getData();
						break;
					case 4:
						nameidStringStream = entries.next().getData();
						break;
				}
			}

			if (nameidMap == null)
			{
				throw new InvalidOperationException("Failed to get named properties");
			}

			if (guidArray == null)
			{
				throw new InvalidOperationException("Failed to get named properties");
			}

			List<byte[]> dataList = new List<byte[]>();
			dataList.addItem(namedPropertyNames);

			List<byte[]> stringList = new List<byte[]>();
			stringList.addItem(namedPropertyStrings);

			// New string offsets continue after the strings that earlier calls since the last
			// reset have already stored.
			int index = namedPropertyStrings == null ? 0 : namedPropertyStrings.length;
			for (MapiProperty p : msgProperties.getValues())
			{
				MapiNamedProperty property = new MapiNamedProperty();

				//build namedProperty tag
				int nameIndex = (int)((p.getTag() >> 16) - 0x8000L) * 8;
				if (nameIndex >= nameidMap.length)
				{
					break;
				}

				property.readFromBytes(nameidMap, nameIndex);
				// Name indexes 1 and 2 use one fixed property set; indexes of 3 and above pick a
				// 16-byte slot in the GUID array, so index 4 reads bytes 16 to 31.
				if (property.nameIndex == 1 || property.nameIndex == 2)
				{
					guid = new Guid("00020329-0000-0000-C000-000000000046");
				}
				else if (property.nameIndex >= 3)
				{
					byte[] buff = new byte[16];
					Array.copy(Array.boxing(guidArray), (property.nameIndex - 3) * 16, Array.boxing(buff), 0, buff.length);
					guid = new Guid(buff);

					if (!guids.containsItem(guid.copy()))
					{
						guids.addItem(guid.copy());
					}

					// The stored index becomes the GUID's position in the shared list, not in the
					// file.
					property.nameIndex = guids.indexOfItem(guid.copy()) + 3;
				}

				property.ordinal = nextPropertyIndex;

				String name;
				if (property.getKind() == 0)
				{
					// A numeric name is written as four upper-case hex digits; for example 0x8233
					// gives "8233".
					name = NumberFormatter.format(property.numericId, "X4");
				}
				else
				{
					if (nameidStringStream == null)
					{
						throw new InvalidOperationException("Failed to get named properties");
					}

					// For a string name, numericId is an offset into the string stream, where a
					// 4-byte length comes before the text; both the offset and the length are
					// checked against the stream size before any copy.
					long streamOffset = property.numericId & 0xFFFFFFFFL;
					if (streamOffset > nameidStringStream.length - 4L)
					{
						throw new InvalidOperationException("Failed to get named properties");
					}

					int offset = (int)streamOffset;
					int length = BitConverter.toInt32(nameidStringStream, offset);
					if (length < 0 || length > nameidStringStream.length - offset - 4)
					{
						throw new InvalidOperationException("Failed to get named properties");
					}

					// For example, a 10-byte name gets 2 bytes of padding, a 12-byte buffer, and
					// advances index by 4 + 12 = 16; numericId is rewritten to the name's offset
					// in the new string buffer.
					alignment = length % 4 > 0 ? 4 - (length % 4) : 0;

					byte[] buff = new byte[length + alignment];
					ArrayHelper.copy(Array.boxing(nameidStringStream), offset + 4, Array.boxing(buff), 0, length);
					name = MessageEncoder.getUnicode().decodeRange(buff, 0, length);

					property.numericId = index;
					byte[] len = BitConverter.getBytesInt32(length);
					index += len.length;
					stringList.addItem(len);

					index += buff.length;
					stringList.addItem(buff);
				}

				//calculate real tag
				long namedPropertyTag = MapiUtils.foldHash(0x8000 + (nextPropertyIndex & 0xFFFF), p.getDataType()) & 0xFFFFFFFFL;

				//set property tag
				String tagName = MapiUtils.getStringPropertyValue(namedPropertyTag);
				MapiProperty tag = new MapiProperty(tagName, namedPropertyTag, 6L, p.getData());
				property.init(guid.copy(), name, tag);
				property.setMVEntries(p.getMVEntries());

				dataList.addItem(property.getIdKeyBytes());

				nameProperties.add(property.getTag(), property);
				namedProperties.add(property.getTag(), property);
				nextPropertyIndex++;
			}

			namedPropertyStrings = ByteArrayHelper.concat(stringList);
			namedPropertyNames = ByteArrayHelper.concat(dataList);

			// alignment holds the padding of the last string that was resolved; removing it makes
			// the buffer end right after that string's text, for example 28 bytes becoming 26.
			if (alignment != 0)
			{
				// drop the padding of the last string entry
				byte[] trimmed = new byte[namedPropertyStrings.length - alignment];
				ArrayHelper.copy(Array.boxing(namedPropertyStrings), 0, Array.boxing(trimmed), 0, trimmed.length);
				namedPropertyStrings = trimmed;
			}

			return nameProperties;
		}
		catch (RuntimeException ex)
		{
			// Any failure loses the named properties of this collection, not the message, and
			// whatever was added to the shared state before the failure remains.
			return new MapiPropertyCollection();
		}
	}

	/**
	 * In encoding 1 stores, tag 269680898 forces tag 236912651 to 1. The encoding-specific value
	 * under tag 873267203 is always added, and body properties are derived before the message
	 * object is built.
	 */
	private MapiMessage buildMessage(IGenericEnumerator<MapiPropertyValue> entries)
	{
		MapiPropertyCollection properties = readProperties(entries);

		if (getStoreEncoding() == 1 && properties.containsKey(269680898L))
		{
			if (properties.containsKey(236912651L))
			{
				properties.get_Item(236912651L).setLongValue(1L);
			}
			else
			{
				properties.add(236912651L, MapiProperty.createMapiPropertyFromLong(236912651L, 1L));
			}
		}

		int value = getStoreEncoding() == 0 ? 265849 : 134777;
		properties.add(873267203L, MapiProperty.createMapiPropertyFromLong(873267203L, value, 0L));

		fillMessageBody(properties);
		return MapiMessage.fromPropertiesInternal(properties, false);
	}

	/**
	 * The two transport-header tags are split into several properties by setTransportHeaders.
	 * Every other entry with data is added once as an ordinary or a named property, and the named
	 * ones are resolved into the field state before being merged, so this call changes the
	 * reader's named-property state.
	 */
	final MapiPropertyCollection readProperties(IGenericEnumerator<MapiPropertyValue> entries)
	{
		MapiPropertyCollection messageProperties = new MapiPropertyCollection();
		// This local collection shadows the field of the same name, which is changed only inside
		// resolveNamedProperties.
		MapiPropertyCollection namedProperties = new MapiPropertyCollection();

		while (entries.hasNext())
		{
			MapiPropertyValue entry = entries.next();

			String tagName = MapiUtils.getStringPropertyValue(entry.getTag());
			switch ((int)entry.getTag())
			{
				case 3604510:
				case 3604511:
					{
						setTransportHeaders(messageProperties, entry.getData());
						continue;
					}
				default:
					{
						MapiProperty entryProperty = entry.toMapiProperty(tagName, 6L);

						if (entryProperty != null && entryProperty.getData() != null)
						{
							// separate named properties first
							if (entryProperty.isNamed())
							{
								namedProperties.add(entryProperty.getTag(), entryProperty);
							}
							else
							{
								messageProperties.add(entryProperty.getTag(), entryProperty);
							}
						}
						break;
					}
			}
		}

		// resolve named properties
		for (MapiProperty p : (IGenericCollection<MapiProperty>)resolveNamedProperties((IGenericDictionary)namedProperties).getValues())
		{
			MapiNamedProperty property = (MapiNamedProperty)p;

			// add all properties to the resultant collection
			if (property.getData() != null)
			{
				messageProperties.add(property.getTag(), property);
			}
		}

		return messageProperties;
	}

	/**
	 * Attachment properties of data type 13 hold a 32-bit node id in their first bytes. Type 4
	 * nodes are read as embedded messages, with their own attachments and recipients, and type 9
	 * nodes as raw object data; the property value is then replaced with the resulting object
	 * property.
	 */
	private MapiAttachmentCollection readAttachments(BlockPointer subNodeBlock)
	{
		// create a collection
		MapiAttachmentCollection attachments = new MapiAttachmentCollection(null);

		Dictionary<NodeId, MapiAttachment> attachmentMap = readAttachmentMap(subNodeBlock.duplicate(), true);
		for (KeyValuePair<NodeId, MapiAttachment> pair : attachmentMap)
		{
			NodeId attachmentNid = pair.getKey();

			MapiAttachment attachment = pair.getValue();
			attachments.addMapiAttachment(attachment);

			// The values are copied into a list first because the loop replaces values in the same
			// collection with set_Item.
			IGenericList<MapiProperty> properties = new List<MapiProperty>(attachment.getProperties().getValues());
			for (MapiProperty p : properties)
			{
				MapiProperty property = (MapiProperty)p;

				if (property.getDataType() != 13)
				{
					continue;
				}

				NodeId nid = new NodeId(BitConverter.toUInt32(property.getData(), 0));
				// Every store call gets its own duplicate so that the pointer kept here is not
				// moved by the call.
				BlockPointer block = store.getNodeBlock(subNodeBlock.duplicate(), attachmentNid).duplicate();
				if (nid.getType() == 4)
				{
					MapiMessage msg = buildMessage(store.enumerateNodeProperties(block.duplicate(), nid));

					block = store.getNodeBlock(block.duplicate(), nid).duplicate();

					appendAttachmentsOf(block.duplicate(), msg);
					readRecipients(block.duplicate(), msg);

					attachment.getProperties().set_Item(property.getTag(), new MapiObjectProperty(msg));
				}
				else if (nid.getType() == 9)
				{
					byte[] data = store.readBlockBytes(block.duplicate());
					if (data != null)
					{
						attachment.getProperties().set_Item(property.getTag(), createObjectProperty(property.getTag(), data));
					}
				}
			}
		}

		return attachments;
	}

	/**
	 * A zero block means no attachments. Each child node's properties become an attachment whose
	 * tag 237043715 holds its position, 0, 1, 2 and so on. The reading path normalizes them, the
	 * writing path does not, and the loop stops after three attachments while the license state is
	 * 0.
	 */
	private Dictionary<NodeId, MapiAttachment> readAttachmentMap(BlockPointer subNodeBlock, boolean flag)
	{
		NodeId nid;
		MapiAttachment attachment;

		Dictionary<NodeId, MapiAttachment> attachmentTable = new Dictionary<NodeId, MapiAttachment>();

		if (subNodeBlock.isZero())
		{
			return attachmentTable;
		}

		MapiPropertyCollection properties;

		IGenericEnumerator entries = store.getChildIds(subNodeBlock.duplicate());
		while (entries.hasNext())
		{
			attachment = new MapiAttachment();

			long entryId = ((Long)entries.next()).longValue();

			nid = new NodeId(entryId);
			IGenericEnumerator<MapiPropertyValue> propertyEntries = store.enumerateNodeProperties(subNodeBlock.duplicate(), nid);
			properties = readProperties(propertyEntries);
			for (MapiProperty property : (IGenericCollection<MapiProperty>)properties.getValues())
			{
				attachment.setProperty(property);
			}

			attachment.setLongProperty(237043715L, attachmentTable.size());

			if (flag)
			{
				AttachmentNormalizer.normalize(attachment, getStoreEncoding() == 0);
			}

			attachmentTable.addItem(nid, attachment);

			if (attachmentTable.size() == 3 && EvaluationLimits.getLicenseState() == 0)
				break;
		}

		return attachmentTable;
	}

	/**
	 * Keeps the raw bytes and tries to open them as a compound file. On success each stream entry
	 * of its root becomes a property numbered 0, 1, 2 in key order, with non-stream entries
	 * skipped without taking a number; if opening fails, the format is set to unknown.
	 */
	private static MapiObjectProperty createObjectProperty(long tag, byte[] data)
	{
		MapiObjectProperty result = new MapiObjectProperty(tag);
		result.setRawData(data);

		long nameId = 0L;
		CompoundFile file = null;
		try
		{
			file = new CompoundFile(new MemoryStream(data));
		}
		catch (InvalidOperationException invalidOperationException)
		{
			file = null;
		}

		if (file != null)
		{
			for (String k : file.getRoot().getKeys())
			{
				MemoryStream entryStream = TypeCast.safeCast(file.getRoot().getProperty(k), MemoryStream.class);
				if (entryStream != null)
				{
					byte[] propertyBytes = entryStream.toArray();
					MapiProperty objProperty = new MapiProperty(k, nameId, 6L, null);
					objProperty.setRawData(propertyBytes);
					result.getProperties().add(nameId, objProperty);

					nameId++;
				}
			}

			result.setOleDocumentFormat(new OleDocumentFormat(file.getRoot().getMemoryPool()));
		}
		else
		{
			result.setOleDocumentFormat(OleDocumentFormat.getUnknown());
		}

		return result;
	}

	private void appendAttachments(NodeId msgNid, MapiMessage msg)
	{
		MapiAttachmentCollection attachments = getAttachments(msgNid);
		for (MapiAttachment at : attachments)
		{
			msg.getAttachments().addMapiAttachment(at);
		}
	}

	private void appendAttachmentsOf(BlockPointer subNodeBlock, MapiMessage msg)
	{
		MapiAttachmentCollection attachments = readAttachments(subNodeBlock);
		for (MapiAttachment at : attachments)
		{
			msg.getAttachments().addMapiAttachment(at);
		}
	}

	/**
	 * Each attachment gets a storage named from its position. Tag 922812429 on a type 4 node is
	 * written as an embedded message in sub-storage "__substg1.0_3701000D"; that tag with any
	 * other node type is not written, and all other properties are written raw before the
	 * attachment's own property stream.
	 */
	private int writeAttachments(BlockPointer subNodeBlock, PropertyWriter writer, WriteContext context)
	{
		int count = 0;

		Dictionary<NodeId, MapiAttachment> attachmentMap = readAttachmentMap(subNodeBlock.duplicate(), false);
		for (KeyValuePair<NodeId, MapiAttachment> pair : attachmentMap)
		{
			NodeId attachmentNid = pair.getKey();

			MapiAttachment attachment = pair.getValue();

			WriteContext attachmentContext = writer.createStorage(writer.getAttachmentStorageName(count), context);

			for (MapiProperty property : (IGenericCollection<MapiProperty>)attachment.getProperties().getValues())
			{
				if (property.getTag() == 922812429L)
				{
					String streamName = "__substg1.0_3701000D";

					NodeId nid = new NodeId(BitConverter.toUInt32(property.getData(), 0));
					if (nid.getType() == 4)
					{
						WriteContext subContext = writer.createStorage(streamName, attachmentContext);

						// The flags are set on the attachment property before its embedded message
						// is written.
						property.setFlags(0xFFFFFFFFL, 0x01000000L);
						BlockPointer blockPointer = store.getNodeBlock(subNodeBlock.duplicate(), attachmentNid).duplicate();
						writeSubMessage(blockPointer, nid, writer, subContext);
					}
				}
				else
				{
					writer.writeRawProperty(property.getTag(), property.getData(), attachmentContext);
				}
			}

			Stream propertyStream = (Stream)attachment.getPropertyStream().getContent();
			writer.writePropertyStream(((MemoryStream)propertyStream).toArray(), attachmentContext);

			count++;
		}

		return count != 0 ? count : 0;
	}

	/**
	 * A zero block address means no recipients. Property ids ending in 26610 or 26611 are skipped.
	 * Each recipient gets a 4-byte little-endian id of base 2399141888 plus three times its
	 * position, and its position as a row number; for example the third recipient gets base + 6
	 * and row 2. After all rows are read, the message's recipient names are updated once for each
	 * recipient's type.
	 */
	private void readRecipients(BlockPointer subNodeBlock, MapiMessage msg)
	{
		MapiPropertyValue entry;
		String tagName;
		MapiProperty property;

		if (subNodeBlock.getAddress() == 0L)
		{
			return;
		}

		IGenericEnumerator enumerator = store.enumerateBlockRows(subNodeBlock);
		while (enumerator.hasNext())
		{
			// create a recipient
			MapiRecipient recipient = new MapiRecipient();

			recipient.codePage = msg.getCodePage();

			for (Object entryObj : (Iterable<MapiPropertyValue>)enumerator.next())
			{
				entry = (MapiPropertyValue)entryObj;
				if ((entry.getPropertyId() & 0xFFFF) == 26610 || (entry.getPropertyId() & 0xFFFF) == 26611)
					continue;

				if (entry.getData() != null)
				{
					tagName = MapiUtils.getStringPropertyValue(entry.getTag());

					property = entry.toMapiProperty(tagName, 6L);
					recipient.setProperty(property);
				}
			}

			byte[] recipientId = MapiPropertyWriter.littleEndianBytes4(msg.getRecipients().size() * 3 + 2399141888L);
			recipient.setProperty(MapiProperty.createMapiPropertyFromBytes(267780354L, recipientId));
			recipient.setProperty(MapiProperty.createMapiPropertyFromLong(805306371L, msg.getRecipients().size(), 0L));

			msg.getRecipients().addMapiRecipient(recipient);

		}

		Iterator iterator = msg.getRecipients().iterator();
		while (iterator.hasNext())
		{
			msg.updateRecipientNames(((MapiRecipient)iterator.next()).getRecipientType());
		}
	}

	/**
	 * Writes each recipient row into its own storage. The id written is base 2399141888 plus the
	 * position plus 3, so the first recipient gets base + 3, and the row number is the position
	 * plus 1 stored as 8 bytes. The method returns the number of recipients written, or 0 when the
	 * block address is 0.
	 */
	private int writeRecipients(BlockPointer blockPointer, PropertyWriter writer, WriteContext context)
	{
		if (blockPointer.getAddress() != 0L)
		{
			byte[] recipientId;

			MapiPropertyCollection recipientProperties = new MapiPropertyCollection();
			int count = 0;

			IGenericEnumerator enumerator = store.enumerateBlockRows(blockPointer);
			while (enumerator.hasNext())
			{
				// create a recipient
				WriteContext recipientContext = writer.createStorage(writer.getRecipientStorageName(count), context);

				for (Object entryObj : (Iterable<MapiPropertyValue>)enumerator.next())
				{
					MapiPropertyValue entry = (MapiPropertyValue)entryObj;
					if ((entry.getPropertyId() & 0xFFFF) == 26610 || (entry.getPropertyId() & 0xFFFF) == 26611)
						continue;

					if (((EntryEnumerator)enumerator.next()).getRow() != null && entry.getData() != null)
					{
						writer.writeProperty(entry.getTag(), entry.getData(), recipientContext, recipientProperties);
					}
				}

				recipientId = MapiPropertyWriter.littleEndianBytes4(count + 3 + 2399141888L);
				writer.writeProperty(267780354L, recipientId, recipientContext, recipientProperties);

				recipientId = BitConverter.getBytesInt64(count + 1L);
				writer.writeProperty(805306371L, recipientId, recipientContext, recipientProperties);

				Stream propertyStream = (Stream)new MapiRecipientPropertyStream(recipientProperties).getContent();
				recipientId = ((MemoryStream)propertyStream).toArray();
				writer.writePropertyStream(recipientId, recipientContext);

				count++;
			}

			return count != 0 ? count : 0;
		}
		else
		{
			return 0;
		}
	}

	private MapiNamedPropertyMappingStorage createNamedPropertyMapping()
	{
		// Bundles the shared state as it is at this moment, so it must be called after every
		// resolution for the message.
		return new MapiNamedPropertyMappingStorage(namedProperties, guids, namedPropertyNames, namedPropertyStrings);
	}

	/**
	 * Derives missing body properties: tag 269025538 present sets 236912651 to 1. With none of the
	 * three body tags the method stops. With no HTML tag, a plain-text body is converted into a
	 * lazy 269025538. With HTML, the text under bodyTag (268435486 in encoding 1 stores, 268435487
	 * otherwise) is derived if absent, 269025538 is filled lazily from the HTML, and 236912651
	 * becomes 0 when 269680898 exists and 1 otherwise.
	 */
	private void fillMessageBody(MapiPropertyCollection properties)
	{
		if (properties.get_Item(269025538L) != null)
		{
			properties.add(236912651L, new MapiProperty(236912651L, 6L, BitConverter.getBytesInt64(1L)));
		}

		if (properties.get_Item(269680898L) == null && properties.get_Item(269680670L) == null && properties.get_Item(268435486L) == null)
		{
			return;
		}

		long bodyTag = 268435486L + (getStoreEncoding() == 1 ? 0 : 1);
		MessageEncoder msgEncoding = resolveEncoding(properties);

		if (properties.get_Item(269680898L) == null && properties.get_Item(269680670L) == null)
		{
			if (!properties.containsKey(269025538L) && properties.containsKey(bodyTag))
			{
				String bodyString = BodyConverter.convertPlainText(msgEncoding.decode(properties.get_Item(268435486L).getData()));
				// Encoding 1 stores keep the message's own encoding; others re-encode with the
				// Unicode encoder.
				byte[] data = getStoreEncoding() == 1 ? msgEncoding.encode(bodyString) : MessageEncoder.getUnicode().encode(bodyString);
				properties.add(269025538L, new LazyMapiProperty(data));
			}
		}
		else
		{
			String bodyString = StringUtil.EMPTY;
			MapiProperty bodyHtml = properties.get_Item(269680898L);
			MapiProperty bodyHtmlText = properties.get_Item(269680670L);

			if (bodyHtml != null)
			{
				if (bodyHtml.getData() != null)
					bodyString = msgEncoding.decode(bodyHtml.getData());
			}
			else if (bodyHtmlText != null && bodyHtmlText.getData() != null)
				bodyString = msgEncoding.decode(bodyHtmlText.getData());

			if (!properties.containsKey(bodyTag))
			{
				String bodyHtmlString = BodyConverter.convertHtml(bodyString, msgEncoding);

				byte[] data = getStoreEncoding() == 1 ? msgEncoding.encode(bodyHtmlString) : MessageEncoder.getUnicode().encode(bodyHtmlString);
				properties.add(bodyTag, MapiProperty.createMapiPropertyFromBytes(bodyTag, data));
			}

			if (!properties.containsKey(269025538L))
			{
				properties.add(269025538L, new LazyMapiProperty(bodyString));

				if (!properties.containsKey(236912651L))
				{
					byte[] value = BitConverter.getBytesInt64(properties.get_Item(269680898L) != null ? 0 : 1);
					properties.add(236912651L, new MapiProperty(236912651L, 6L, value));
				}

			}
			else if (!properties.containsKey(236912651L))
			{
				properties.add(236912651L, new MapiProperty(236912651L, 6L, BitConverter.getBytesInt64(0L)));
			}
		}
	}

	/**
	 * Code page 50000 defers to the code page in tag 1073545219, if present; any other value is
	 * resolved directly, with failures ignored. The default encoder is used when nothing resolves,
	 * so the result is never null.
	 */
	private static MessageEncoder resolveEncoding(MapiPropertyCollection properties)
	{
		MessageEncoder msgEncoding = null;

		if (properties.get_Item(1071513603L) != null)
		{
			long getData = properties.get_Item(1071513603L).getLong();

			if (getData == 50000L)
			{
				if (properties.get_Item(1073545219L) != null)
				{
					msgEncoding = CodePageResolver.getEncoding((int)properties.get_Item(1073545219L).getLong());
				}
			}
			else
			{
				try
				{
					msgEncoding = CodePageResolver.getEncoding((int)getData);
				}
				catch (RuntimeException exc)
				{
					msgEncoding = null;
				}
			}

		}

		if (msgEncoding == null)
		{
			msgEncoding = MessageEncoder.getDefault();
		}

		return msgEncoding;
	}

	private void loadMessageAttachments(long nid, MapiMessage msg)
	{
		if ((nid & 0xffffffffL) == 0L)
			throw new ArgumentException("Node Id can not be zero", "messageNid");

		if (msg == null)
			throw new ArgumentException("msg");

		appendAttachments(new NodeId(nid), msg);
	}

	private int writeMessageAttachments(long nid, PropertyWriter writer)
	{
		if ((nid & 0xffffffffL) == 0L)
			throw new ArgumentException("Node Id can not be zero", "messageNid");

		if (writer == null)
			throw new ArgumentException("writer");

		// Attachments are found through getBlock, whereas recipients below use getBlockPointer on
		// the same node id.
		BlockPointer pointer = store.getBlock(new NodeId(nid));

		return writeAttachments(pointer, writer, writer.getRootContext());
	}

	/**
	 * Reads the recipient rows of the message into msg, not attachments.
	 */
	private void loadFolderAttachments(long nid, MapiMessage msg)
	{
		if ((nid & 0xffffffffL) == 0L)
			throw new ArgumentException("Node Id can not be zero", "messageNid");

		if (msg == null)
			throw new ArgumentException("msg");

		BlockPointer pointer = store.getBlockPointer(new NodeId(nid));
		readRecipients(pointer, msg);
	}

	private int writeMessageRecipients(long nid, PropertyWriter writer)
	{
		if ((nid & 0xffffffffL) == 0L)
			throw new ArgumentException("Node Id can not be zero", "messageNid");

		if (writer == null)
			throw new ArgumentException("writer");

		BlockPointer pointer = store.getBlockPointer(new NodeId(nid));
		return writeRecipients(pointer, writer, writer.getRootContext());
	}

	/**
	 * Encoding 0 selects the wide variants, tag base + 1, and the name suffix "001F" instead of
	 * "001E". The stripped header text is stored whole; if it starts with a word, a colon and
	 * whitespace, that prefix goes to tag 3997726 + unicode and the rest to 236781598 + unicode.
	 * For example "Received: from x" splits into "Received: " and "from x"; otherwise the whole
	 * text goes to the second tag.
	 */
	private void setTransportHeaders(MapiPropertyCollection properties, byte[] data)
	{
		int unicode = 0;
		if (getStoreEncoding() == 0)
		{
			unicode = 1;
		}

		String invValue = IntFormatter.format(30 + unicode, "X4");
		byte[] filteredData = MapiUtils.stripHeader(data, getStoreEncoding());

		// stripHeader returning null means nothing is added, not even the raw headers.
		if (filteredData == null)
		{
			return;
		}

		properties.add(3604510L + unicode, new MapiProperty(StringUtil.concat(new String[]{"__substg1.0_0037", invValue}), 3604510L + unicode, 6L, filteredData));
		String pattern = "^\\w+:\\s";

		String headers = properties.get_Item(3604510L + unicode).getString();

		if (StringUtil.isNullOrEmpty(headers))
		{
			return;
		}

		String _match;
		if (Regex.isMatch(headers, pattern))
		{
			_match = Regex.match(headers, pattern).getValue();

			byte[] value = unicode == 1 ? MessageEncoder.getUnicode().encode(_match) : MessageEncoder.getDefault().encode(_match);
			properties.add(3997726L + unicode, new MapiProperty(StringUtil.concat(new String[]{"__substg1.0_003D", invValue}), 3997726L + unicode, 6L, value));

			value = unicode == 1 ? MessageEncoder.getUnicode().encode(StringUtil.substring(headers, _match.length(), headers.length() - _match.length())) : MessageEncoder.getDefault().encode(StringUtil.substring(headers, _match.length(), headers.length() - _match.length()));
			properties.add(236781598L + unicode, new MapiProperty(StringUtil.concat(new String[]{"__substg1.0_0E1D", invValue}), 236781598L + unicode, 6L, value));

		}
		else
		{
			properties.add(236781598L + unicode, new MapiProperty(StringUtil.concat(new String[]{"__substg1.0_0E1D", invValue}), 236781598L + unicode, 6L, filteredData));
		}
	}

	/**
	 * Follows the same split as setTransportHeaders, but writes through the writer and decodes
	 * with the Unicode encoder for encoding 0 stores and the default encoder for others.
	 */
	private void writeHeaderProperty(MapiPropertyValue entry, WriteContext context, MapiPropertyCollection allProperties, PropertyWriter writer)
	{
		boolean unicode = getStoreEncoding() == 0;
		MessageEncoder msgEncoding = unicode ? MessageEncoder.getUnicode() : MessageEncoder.getDefault();

		byte[] filteredData = MapiUtils.stripHeader(entry.getData(), getStoreEncoding());

		if (filteredData == null)
		{
			return;
		}

		writer.writeProperty(3604510L + (unicode ? 1 : 0), filteredData, context, allProperties);

		String propertyHeader = "^\\w+:\\s";

		String headers = msgEncoding.decode(filteredData);

		if (StringUtil.isNullOrEmpty(headers))
		{
			return;
		}

		String _match;
		if (Regex.isMatch(headers, propertyHeader))
		{
			_match = Regex.match(headers, propertyHeader).getValue();

			byte[] value = msgEncoding.encode(_match);
			writer.writeProperty(3997726L + (unicode ? 1 : 0), value, context, allProperties);

			value = msgEncoding.encode(StringUtil.substring(headers, _match.length(), headers.length() - _match.length()));
			writer.writeProperty(236781598L + (unicode ? 1 : 0), value, context, allProperties);
		}
		else
		{
			writer.writeProperty(236781598L + (unicode ? 1 : 0), filteredData, context, allProperties);
		}
	}

	/**
	 * Writes the fixed layout nodes 1549 to 1552, 1682 and 1649 and an empty table node; the
	 * folder helpers below refer to these layout ids.
	 */
	private void initRootNodes()
	{
		store.writeSearchLayout(1549L);
		store.writeStoreLayout(1550L);
		store.writeFolderLayout(1551L);
		store.writeRecipientLayout(1552L);

		store.writeMessageLayout(1682L);
		store.writeAttachmentLayout(1649L);
		store.writeTableNode((NodeId)null, false);

		store.flushBlocks();
	}

	private void createSpamSearchFolder()
	{
		MapiPropertyCollection msg = createSpamSearchProperties(false);
		// The spam search folder's properties go to node 8739, with 290 as the second argument.
		store.writeProperties(msg, 8739L, 290L);

		store.flushBlocks();
	}

	private void createDeletedItemsFolder()
	{
		MapiPropertyCollection msg = createDeletedItemsProperties(false);
		store.createNodeFromCollection(msg, (short)2, 32802L);
		// The three layout ids 1549, 1550 and 1551 get entries 13, 14 and 15, as they do for the
		// search root below.
		store.writeNodeEntry(1549L, (short)13);
		store.writeNodeEntry(1550L, (short)14);
		store.writeNodeEntry(1551L, (short)15);
		store.flushBlocks();
	}

	private void createSearchRootFolder()
	{
		MapiPropertyCollection msg = createSearchRootProperties(false);
		store.createNodeFromCollection(msg, (short)2, 290L);
		store.writeNodeEntry(1549L, (short)13);
		store.writeNodeEntry(1550L, (short)14);
		store.writeNodeEntry(1551L, (short)15);
		store.flushBlocks();
	}

	/**
	 * Unlike the other folders, the first table written here holds one row, for Deleted Items, so
	 * that folder appears as this folder's child.
	 */
	private void createTopFolder()
	{
		MapiPropertyCollection msg = createTopFolderProperties(false);
		store.createNodeFromCollection(msg, (short)2, 290L);

		IGenericList<MapiPropertyCollection> children = new List<MapiPropertyCollection>();
		children.addItem(createDeletedItemsProperties(true));

		store.writeTableToBlock(1549L, (short)13, children);
		store.writeNodeEntry(1550L, (short)14);
		store.writeNodeEntry(1551L, (short)15);
		store.flushBlocks();
	}

	/**
	 * Node 290 is written with itself as the second argument, and its table lists three child
	 * rows: top folder, search root and spam search folder.
	 */
	private void createRootFolder()
	{
		MapiPropertyCollection msg = MapiUtils.createMessageProperties(StringUtil.EMPTY, true, null);
		store.writeProperties(msg, 290L, 290L);

		IGenericList<MapiPropertyCollection> children = new List<MapiPropertyCollection>();
		children.addItem(createTopFolderProperties(true));
		children.addItem(createSearchRootProperties(true));
		children.addItem(createSpamSearchProperties(true));

		store.writeTableToNode(1549L, 301L, children);
		store.setNodeLinks(1550L, 302L);
		store.setNodeLinks(1551L, 303L);
		store.flushBlocks();
	}

	/**
	 * With ipmShortcuts set, the collection is a table row: tag 1743912963 carries a fixed id and
	 * tag 1743978499 the low 32 bits of the store's last node bid at the moment of the call. The
	 * three helpers below follow the same pattern with their own ids.
	 */
	private MapiPropertyCollection createTopFolderProperties(boolean ipmShortcuts)
	{
		MapiPropertyCollection properties = MapiUtils.createMessageProperties("Top of Personal Folders", true, null);
		if (ipmShortcuts)
		{
			long value = 32802L;
			properties.add(1743912963L, MapiProperty.createMapiPropertyFromLong(1743912963L, value));

			long nodeId = store.getLastNodeBid();
			properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, nodeId & 0xffffffffL));
		}

		return properties;
	}

	private MapiPropertyCollection createDeletedItemsProperties(boolean ipmShortcuts)
	{
		long value;

		MapiPropertyCollection properties = MapiUtils.createMessageProperties("Deleted Items", false, null);
		if (ipmShortcuts)
		{
			value = 32866L;
			properties.add(1743912963L, MapiProperty.createMapiPropertyFromLong(1743912963L, value));

			long nodeId = store.getLastNodeBid();
			properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, nodeId & 0xffffffffL));
		}

		return properties;
	}

	private MapiPropertyCollection createSearchRootProperties(boolean ipmShortcuts)
	{
		long value;

		MapiPropertyCollection properties = MapiUtils.createMessageProperties("Search Root", false, null);
		if (ipmShortcuts)
		{
			value = 32834L;
			properties.add(1743912963L, MapiProperty.createMapiPropertyFromLong(1743912963L, value));

			long nodeId = store.getLastNodeBid();
			properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, nodeId & 0xffffffffL));
		}

		return properties;
	}

	private MapiPropertyCollection createSpamSearchProperties(boolean ipmShortcuts)
	{
		long value;

		MapiPropertyCollection properties = MapiUtils.createMessageProperties("SPAM Search Folder 2", false, null);
		if (ipmShortcuts)
		{
			value = 8739L;
			properties.add(1743912963L, MapiProperty.createMapiPropertyFromLong(1743912963L, value));

			long nodeId = store.getLastNodeBid();
			properties.add(1743978499L, MapiProperty.createMapiPropertyFromLong(1743978499L, nodeId & 0xffffffffL));
		}

		return properties;
	}

	private void initStore()
	{
		store.initRootNodes();
		store.initSecondaryNodes();

		store.flushBlocks();
	}

	/**
	 * A new random GUID becomes the record key, and the same key is wrapped with node ids 32802,
	 * 32866 and 32834 to form the entry ids stored under three tags. Everything is written to node
	 * 33 with 0 as the second argument.
	 */
	private void createStoreProperties()
	{
		MapiProperty property;

		MapiPropertyCollection storeProperties = new MapiPropertyCollection();

		byte[] recordKey = Guid.newGuid().toByteArray();
		property = new MapiProperty(267976962L, recordKey);
		storeProperties.add(267976962L, property);

		byte[] value = MessageEncoder.getUnicode().encode("Personal folders");
		property = new MapiProperty(805371935L, value);
		storeProperties.add(805371935L, property);

		byte[] rootData = MapiUtils.wrapWithHeader(new NodeId(32802L), recordKey);
		property = new MapiProperty(903872770L, rootData);
		storeProperties.add(903872770L, property);

		byte[] deletedData = MapiUtils.wrapWithHeader(new NodeId(32866L), recordKey);
		property = new MapiProperty(904069378L, deletedData);
		storeProperties.add(904069378L, property);

		byte[] searchData = MapiUtils.wrapWithHeader(new NodeId(32834L), recordKey);
		property = new MapiProperty(904331522L, searchData);
		storeProperties.add(904331522L, property);

		property = MapiProperty.createMapiPropertyFromLong(1744764931L, 0L);
		storeProperties.add(1744764931L, property);

		store.writeProperties(storeProperties, 33L, 0L);
		store.flushBlocks();
	}

	private void initNamedProperties()
	{
		NamedPropertyMapBuilder namedPropertyMapBuilder = new NamedPropertyMapBuilder(store);
		namedPropertyMapBuilder.initializeNew();

		store.flushBlocks();
	}

	/**
	 * Lazy message listing. hasNext reads and keeps the next row, and next returns the kept row,
	 * so each next must follow exactly one hasNext. With a query, the key node is taken from the
	 * query's XML by the XPath "MailQuery/Key", and rows that do not match are skipped.
	 */
	private static class MessageInfoEnumerator implements IGenericEnumerable<MessageInfo>, IGenericEnumerator
	{
		private final NodeId folderNode;
		private final byte[] key;
		private final MailQuery query;
		private final PstStoreReader owner;
		private Node queryNode;
		private MessageInfo current;
		private final IGenericEnumerator<EntryEnumerator> source;

		public MessageInfoEnumerator(NodeId folderNode, IGenericEnumerator<EntryEnumerator> source, byte[] key, MailQuery query, PstStoreReader owner)
		{
			this.key = key;
			this.query = query;
			this.owner = owner;
			this.source = source;
			this.folderNode = folderNode;

			// build the filter
			if (query != null)
			{
				String search = StringUtil.format("{0}/{1}", new Object[]{"MailQuery", "Key"});
				Document document = query.toXmlDocument();
				XPath xp = XPathFactory.newInstance().newXPath();
				try
				{
					this.queryNode = (Node)xp.evaluate(search, document, XPathConstants.NODE);
				}
				catch (XPathExpressionException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		}

		public final MessageInfo getCurrent()
		{
			return current;
		}

		@Override
		public final boolean hasNext()
		{
			MessageInfo message;
			if (queryNode != null)
			{
				do
				{
					message = readNext();

					// The body and sender address are loaded only when the query mentions 'Body' or
					// 'From'. This reads the whole
					// message, including a reset of named-property state on the owner.
					applyBody(message);
				} while (message != null && !message.matches(queryNode));
			}
			else
			{
				message = readNext();
			}

			if (message != null)
			{
				current = message;
				return true;
			}

			return false;
		}

		private void applyBody(MessageInfo message)
		{
			if (message == null || query == null)
				return;

			// The test is a plain substring search for the quoted words inside the query string.
			boolean body = StringUtil.contains(query.getQueryString(), "'Body'");
			if (body || StringUtil.contains(query.getQueryString(), "'From'"))
			{
				long nodeId = message.getNodeId().getValue();
				MapiMessage msg = owner.createMessage(nodeId);
				message.setBodyText(msg.getBody());
				message.setSenderAddress(msg.getSenderEmailAddress());
			}
		}

		private MessageInfo readNext()
		{
			if (source.hasNext())
			{
				EntryEnumerator entry = source.next();
				return new MessageInfo(entry, folderNode, key, queryNode);
			}

			return null;
		}

		@Override
		public final void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final IGenericEnumerator<MessageInfo> iterator()
		{
			return this;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

	/**
	 * Lazy folder listing built on the same pattern as MessageInfoEnumerator; rows are filtered
	 * with MapiUtils.evaluateNode instead of MessageInfo.matches, and no extra data is loaded.
	 */
	private static class FolderInfoEnumerator implements IGenericEnumerable<FolderInfo>, IGenericEnumerator
	{
		private final PstStoreReader owner;
		private Node queryNode;
		private FolderInfo current;
		private final IGenericEnumerator<EntryEnumerator> source;

		public FolderInfoEnumerator(IGenericEnumerator<EntryEnumerator> source, PstStoreReader owner, MailQuery query)
		{
			// build the filter
			if (query != null)
			{
				String search = StringUtil.format("{0}/{1}", new Object[]{"MailQuery", "Key"});
				Document document = query.toXmlDocument();
				XPath xp = XPathFactory.newInstance().newXPath();
				try
				{
					this.queryNode = (Node)xp.evaluate(search, document, XPathConstants.NODE);
				}
				catch (XPathExpressionException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}

			this.owner = owner;
			this.source = source;
		}

		@Override
		public final boolean hasNext()
		{
			FolderInfo message;
			if (queryNode != null)
			{
				do
				{
					message = readNext();
				} while (message != null && !MapiUtils.evaluateNode(queryNode, message));
			}
			else
			{
				message = readNext();
			}

			if (message != null)
			{
				current = message;
				return true;
			}

			return false;
		}

		private FolderInfo readNext()
		{
			if (source.hasNext())
			{
				EntryEnumerator entry = source.next();
				return new FolderInfo(entry, owner);
			}

			return null;
		}

		public final FolderInfo getCurrent()
		{
			return current;
		}

		@Override
		public final void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final IGenericEnumerator<FolderInfo> iterator()
		{
			return this;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

	/**
	 * Builds lightweight MessageObject values without resolving named properties. The
	 * encoding-specific value is added under tag 873267203 when missing, attachments come from the
	 * child ids of the sub-node block, and recipients get ids of base 2399141888 plus three times
	 * their position, as in readRecipients.
	 */
	private static class MessageObjectEnumerator implements IGenericEnumerable<MessageObject>, IGenericEnumerator
	{
		private MessageObject current;
		private final int dataType;
		private final IGenericEnumerator<Long> source;
		private final PstStoreReader owner;

		public MessageObjectEnumerator(IGenericEnumerator<Long> source, PstStoreReader owner)
		{
			this.owner = owner;
			this.dataType = 6;
			this.source = source;
		}

		@Override
		public final boolean hasNext()
		{
			if (source.hasNext())
			{
				MessageObjectPropertiesCollection properties = owner.store.readMessageProperties(source.next().longValue(), null);

				Object obj = owner.getStoreEncoding() == 0 ? 265849 : 134777;
				if (!properties.containsKey(873267203L))
				{
					properties.addItem(new MessageObjectProperty(873267203L, dataType, obj));
				}

				MessageObjectAttachmentsCollection attachments = new MessageObjectAttachmentsCollection();
				MessageObjectRecipientsCollection recipients = new MessageObjectRecipientsCollection();

				BlockPointer subNodeBlock = owner.store.getBlock(new NodeId(source.next().longValue()));
				if (subNodeBlock.getAddress() != 0L)
				{
					IGenericEnumerator enumerator = owner.store.getChildIds(subNodeBlock);
					while (enumerator.hasNext())
					{
						NodeId attachEntryId = new NodeId(((Long)enumerator.next()).longValue());
						MessageObjectPropertiesCollection attachProperties = owner.store.readNodeProperties(subNodeBlock, attachEntryId);
						attachments.addItem(new MessageObjectAttachmentEntity(attachProperties));

					}

					IGenericEnumerator recipEnumerator = owner.store.enumerateBlockRows(subNodeBlock);
					while (recipEnumerator.hasNext())
					{
						MessageObjectPropertiesCollection recipProperties = owner.store.readObjectProperties((EntryEnumerator)recipEnumerator.next());

						byte[] recipientId = MapiPropertyWriter.littleEndianBytes4(recipients.size() * 3 + 2399141888L);
						recipProperties.addItem(new MessageObjectProperty(267780354L, dataType, recipientId));

						obj = Integer.valueOf(recipients.size());
						recipProperties.addItem(new MessageObjectProperty(805306371L, dataType, obj));
						recipients.addItem(new MessageObjectRecipientEntity(recipProperties));

					}
				}

				current = new MessageObject(properties, recipients, attachments);
				return true;
			}

			return false;
		}

		public final MessageObject getCurrent()
		{
			return current;
		}

		@Override
		public final void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final IGenericEnumerator<MessageObject> iterator()
		{
			return this;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

	/**
	 * Reads each child node as a complete message through readMessage, so every step resets and
	 * rebuilds the owner's named-property state.
	 */
	private static class MapiMessageEnumerator implements IGenericEnumerable<MapiMessage>, IGenericEnumerator
	{
		private MapiMessage current;
		private final IGenericEnumerator<Long> source;
		private final PstStoreReader owner;

		public MapiMessageEnumerator(IGenericEnumerator<Long> source, PstStoreReader owner)
		{
			this.owner = owner;
			this.source = source;
		}

		@Override
		public final boolean hasNext()
		{
			if (source.hasNext())
			{
				current = owner.readMessage(source.next().longValue());
				return true;
			}

			return false;
		}

		public final MapiMessage getCurrent()
		{
			return current;
		}

		@Override
		public final void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final IGenericEnumerator<MapiMessage> iterator()
		{
			return this;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

	/**
	 * Produces each child node's entry id, wrapped with the owner's store key as it was when the
	 * enumerator was created, as text formatted by ByteFormatter.
	 */
	private static class StringEnumerator implements IGenericEnumerable<String>, IGenericEnumerator
	{
		private String current;
		private final IGenericEnumerator<Long> source;
		private final byte[] key;

		public StringEnumerator(IGenericEnumerator<Long> source, PstStoreReader owner)
		{
			this.source = source;
			this.key = owner.storeKey;
		}

		@Override
		public final boolean hasNext()
		{
			if (source.hasNext())
			{
				NodeId nid = new NodeId(source.next().longValue());
				byte[] buffer = MapiUtils.wrapWithHeader(nid, key);

				current = ByteFormatter.format(buffer);
				return true;
			}

			return false;
		}

		public final String getCurrent()
		{
			return current;
		}

		@Override
		public final void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final IGenericEnumerator<String> iterator()
		{
			return this;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

}
