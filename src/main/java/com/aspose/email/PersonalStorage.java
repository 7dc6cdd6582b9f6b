package com.aspose.email;

import com.aspose.email.internal.core.ByteStringConverter;
import com.aspose.email.internal.core.GcUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.Event;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotImplementedException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/** 
 <p>Represents PST or OST as PersonalStorage object.</p> 
*/
public class PersonalStorage implements IDisposable
{
	
	/**
	 * Store-level properties are read once at construction; convertTo and createPredefinedFolder
	 * write back into this collection and then persist it through the session.
	 */
	private final MessageStore store;
	private final FolderInfo rootFolder;
	PstStoreReader session;
	
	private PersonalStorage(PstStoreReader reader)
	{
		session = reader;
		store = new MessageStore(reader);
		
		// The store key is set before any folder is built, because FolderInfo builds its entry id
		// with the session's store key.
		session.setStoreKey(store.getRecordKey());
		
		// falls back to the default root folder node when the store has no root entry id
		long rootFolderId = store.getRootEntryId() == null ? 0x122L : MapiUtils.readBlockCrc(store.getRootEntryId());
		// The root folder is fixed at construction, so later root checks in getParentFolder and
		// moveItem compare against this node value.
		rootFolder = new FolderInfo(new NodeId(rootFolderId), session);
	}

	/** 
	 <p>Gets the root folder of the message storage.</p> 
	*/
	public final FolderInfo getRootFolder() 
	{
		return rootFolder;
	}

	/** 
	 <p>Gets the <see cref="MessageStore"/> object, which represents
	 properties of the message storage.</p> 
	*/
	public final MessageStore getStore() 
	{
		return store;
	}

	/** 
	 <p>Returns the data format of the message storage.</p> 
	*/
	public final int getFormat()
	{
		return session.getStoreFormat();
	}

	/** 
	 <p>Gets a value indicating whether the data in the file can be read and written to.</p> 
	*/
	public final boolean canWrite()
	{
		// Write permission is reported by the session's isUnicode flag, not by the store encoding;
		// callers that edit also check getStoreEncoding separately.
		return session.isUnicode();
	}

	/** 
	 <p>Gets a value indicating if the file has Unicode encoding.</p>
	*/
	public final boolean isUnicode()
	{
		// Encoding value 0 means Unicode and 1 means ANSI, matching the stringType argument of
		// create.
		return session.getStoreEncoding() == 0;
	}

	/** 
	 <p>Opens a PST file with default access rights.</p> 
	 
	 @param fileName The name of a pst/ost file.  
	 
	*/
	public static PersonalStorage fromFile(String fileName)
	{
		return fromFile(fileName, true);
	}

	/** 
	 <p>Opens a PST file with specified access rights.</p> 
	 
	 @param fileName The name of a pst/ost file.  
	 
	 @param writable The flag indicating that the file can be written to.
	*/
	public static PersonalStorage fromFile(String fileName, boolean writable)
	{
		if (StringUtil.isNullOrEmpty(fileName))
		{
			throw new ArgumentNullException("fileName", "File name can not be null or empty");
		}

		FileStream fileStr = null;
		try
		{
			// A writable open requests both read and write access; a read-only open requests read
			// only.
			fileStr = writable ? new FileStream(fileName, 3, 3) : new FileStream(fileName, 3, 1);
			return openStream(fileStr, writable);
		}
		catch (RuntimeException exc)
		{
			// The stream is closed only when opening fails; on success it belongs to the session
			// and is released by dispose.
			if (fileStr != null)
			{
				fileStr.dispose();
			}
			throw exc;
		}
	}

	/** 
	 <p>Opens an instance of pst stream.</p> 
	 
	 @param stream The input stream.  
	 
	 @param writable The flag indicating that the stream can be written to.
	*/
	public static PersonalStorage fromStream(java.io.InputStream stream, boolean writable)
	{
		return openStream(Stream.fromJava(stream), writable);
	}

	static PersonalStorage openStream(Stream stream, boolean writable)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		
		return new PersonalStorage(new PstStoreReader(stream, writable));
	}

	/** 
	 <p>Opens an instance of pst stream with default (read and write) rights.</p> 
	    
	 @param stream The input stream.  
	*/
	public static PersonalStorage fromStream(java.io.InputStream stream)
	{
		// Streams opened without an explicit flag are treated as writable.
		return openWritableStream(Stream.fromJava(stream));
	}

	static PersonalStorage openWritableStream(Stream stream)
	{
		return openStream(stream, true);
	}

	/** 
	 <p>Creates a PersonalStorage instance.</p> 
	 
	 @param fileName The name of a PST file to be created.  
	 
	 @param stringType The string encoding type (1-ANSI, 0-UNICODE).  
	 
	 @return Returns the PersonalStorage object
	*/
	public static PersonalStorage create(String fileName, int stringType)
	{
		// ANSI creation is rejected before any file is touched, so no empty file is left behind.
		if (stringType == 1)
	    {
	        throw new NotImplementedException("The ANSI file version creation is not implemented.");
	    }

	    if (StringUtil.isNullOrEmpty(fileName))
	    {
	        throw new ArgumentNullException("fileName", "File name can not be null or empty");
	    }

	    // The file is created before the store is built, so the catch below removes a partly
	    // written file on failure.
	    FileStream outStr = new FileStream(fileName, 1, 3);

	    try
	    {
	        return createFromStream(outStr, stringType);
	    }
	    catch (RuntimeException ex)
	    {
	        // The failure is rethrown after cleanup, so the caller still sees the original
	        // exception.
	        if (com.aspose.email.internal.io.FileUtil.exists(fileName))
	        {
	            com.aspose.email.internal.io.FileUtil.delete(fileName);
	        }
	        throw ex;
	    }
	}

	/** 
	 <p>Creates a PersonalStorage instance.</p> 
	 
	 @param outputStream The outputStream.  
	 
	 @param stringType The string encoding type (1-ANSI, 0-UNICODE).  
	 
	 @return Returns the PersonalStorage object
	*/
	public static PersonalStorage create(Stream outputStream, int stringType)
	{
		return createFromStream(outputStream, stringType);
	}

	static PersonalStorage createFromStream(Stream outputStream, int stringType)
	{
		if (stringType == 1)
		{
			throw new NotImplementedException("The ANSI file version creation is not implemented.");
		}
		if (outputStream == null)
		{
			throw new ArgumentNullException("stream", "The stream can not be null");
		}
		try
		{
			return new PersonalStorage(new PstStoreReader(outputStream, stringType));
		}
		catch (RuntimeException e)
		{
			// The caller's stream is closed on failure, so a failed create leaves it unusable.
			outputStream.close();
			throw e;
		}
	}

	/** 
	 <p>Creates a PersonalStorage instance.</p> 
	 
	 @param outputStream The outputStream.  
	 
	 @param stringType The string encoding type (1-ANSI, 0-UNICODE).  
	*/
	public static PersonalStorage create(java.io.OutputStream outputStream, int stringType)
	{
		// The store is built in memory first; the Java output stream is then attached to the
		// underlying stream, so the content reaches it later through the session rather than here.
		PersonalStorage storage = createFromStream(new MemoryStream(), stringType);
	    storage.session.getStore().getPstFile().output = outputStream;
	    return storage;
	}

	/** 
	 <p>Saves the current PersonalStorage object to a file.</p> 
	 
	 @param fileName The path and file name as a string.  
	 
	 @param format The file format to be persisted.
	*/
	public final void saveAs(String fileName, int format)
	{
		// The store name is updated even when no file exists at that path; conversion runs only on
		// an existing file, which is reopened as a separate writable storage and always disposed.
		session.setStoreName(fileName);
	    if (com.aspose.email.internal.io.FileUtil.exists(fileName))
	    {
	        PersonalStorage storage = fromFile(fileName, true);
			try
			{
		    	storage.convertTo(format);
			}
			finally
			{
				if (storage != null)
				{
					storage.dispose();
				}
			}
	    }
	}

	/** 
	 <p>Converts the current PersonalStorage object to the specified file format.</p> 
	 
	 @param format The file format to be persisted.
	*/
	public final void convertTo(int format)
	{
		// Only Unicode stores can be converted, and only from format 1 to format 0; every other
		// combination of formats is left untouched.
		if (!isUnicode())
		{
			throw new NotImplementedException();
		}
		if ((getFormat() == 0) && (format == 1))
		{
			throw new NotImplementedException();
		}
		if ((getFormat() == 1) && (format == 0))
		{
			byte[] ipmSubTreeEntryId = findIpmSubtreeId();
			byte[] deletedItemsEntryId = null;
			byte[] sentItemsEntryId = null;
			FolderInfo dinfo = getPredefinedFolder(1);
			if (dinfo != null)
			{
				deletedItemsEntryId = dinfo.getEntryId();
			}
			FolderInfo sinfo = getPredefinedFolder(2);
			if (sinfo != null)
			{
				sentItemsEntryId = sinfo.getEntryId();
			}
			// Conversion stops silently without writing anything when either the IPM subtree or
			// the Deleted Items entry id cannot be found; a missing Sent Items id is still written
			// as null.
			if ((ipmSubTreeEntryId == null) || (deletedItemsEntryId == null))
			{
				return;
			}

			MapiPropertyCollection rootProps = new MapiPropertyCollection();
			// An empty display name means the property is absent, so it is added; otherwise the
			// existing property's data is overwritten.
			if (store.getDisplayName().length() == 0)
			{
				store.getProperties().add(0x3001001FL, new MapiProperty(0x3001001FL, MessageEncoder.getUnicode().getBytes("Personal folders")));
			}
			else
			{
				store.getProperties().get_Item(0x3001001FL).setData(MessageEncoder.getUnicode().getBytes("Personal folders"));
			}
			// Each store property written below is mirrored into rootProps, so the root folder
			// written through the session gets the same values.
			rootProps.add(0x3001001FL, store.getProperties().get_Item(0x3001001FL));

			store.getProperties().add(0x35E00102L, new MapiProperty(0x35E00102L, ipmSubTreeEntryId));
			rootProps.add(0x35E00102L, store.getProperties().get_Item(0x35E00102L));

			store.getProperties().add(0x35E30102L, new MapiProperty(0x35E30102L, deletedItemsEntryId));
			rootProps.add(0x35E30102L, store.getProperties().get_Item(0x35E30102L));

			store.getProperties().add(0x35E20102L, new MapiProperty(0x35E20102L, sentItemsEntryId));
			rootProps.add(0x35E20102L, store.getProperties().get_Item(0x35E20102L));

			// A nonzero value is reset to eight zero bytes. The tag is read unconditionally on the
			// next line, so the store must already contain it.
			if (store.getProperties().containsKey(0x67FF0003L)
					&& store.getProperties().get_Item(0x67FF0003L).getLong() != 0)
			{
				store.getProperties().get_Item(0x67FF0003L).setData(new byte[8]);
			}

			rootProps.add(0x67FF0003L, store.getProperties().get_Item(0x67FF0003L));
			session.writeRootFolder(rootProps);
		}
	}

	
	private byte[] findIpmSubtreeId()
	{
		// Looks up a fixed node that is wrapped into an entry id with this store's record key,
		// then finds the IPM_SUBTREE child under it by name.
		FolderInfo rootFolder = getFolderById(MapiUtils.wrapWithHeader(new NodeId(0x20A2L),
				store.getRecordKey()));
		if (rootFolder == null)
		{
			return null;
		}

		FolderInfo ipmSubtree = rootFolder.getSubFolder("IPM_SUBTREE");
		if (ipmSubtree != null)
		{
			return ipmSubtree.getEntryId();
		}

		return null;
	}

	/** 
	 <p>Extracts property from specified EntryId.</p> 
	 
	 @param entryId The entry ID of the item to extract the property from.  
	 
	 @param id The tag of the property to be extracted.  
	 
	 @return Returns corresponding MapiProperty object.
	*/
	public final MapiProperty extractProperty(byte[] entryId, long id)
	{
		if (entryId == null)
		{
			throw new ArgumentNullException("entryId");
		}
		// The entry id is reduced to a node id; only the id derived from those bytes is used here.
		return session.getProperty(MapiUtils.readBlockCrc(entryId), id);
	}

	/** 
	 <p>Extracts a MAPI message from PST as a MapiMessage object.</p> 
	 
	 @param messageInfo The MessageInfo object obtained from this storage.  
	 
	 @return Returns extracted message.
	*/
	public final MapiMessage extractMessage(MessageInfo messageInfo)
	{
		ArgumentChecks.requireNonNull(messageInfo, "messageInfo");

		// A MessageInfo without a node id was not produced by a storage, so it cannot be read from
		// here.
		if (messageInfo.getNodeId() == null)
		{
			throw new AsposeArgumentException("The messageInfo must be obtained from PersonalStorage.");
		}

		return session.readMessage(messageInfo.getNodeId().getValue());
	}

	/** 
	 <p>Extracts a MAPI message from PST as a MapiMessage object.</p> 
	 
	 @param entryId The entryID of the message.  
	 
	 @return Returns extracted message.
	*/
	public final MapiMessage extractMessage(byte[] entryId)
	{
		return session.readMessage(MapiUtils.readBlockCrc(entryId));
	}
	
	/** 
	 <p>Extracts a MAPI message from PST as a MapiMessage object.</p> 
	 
	 @param entryId The entryID of the message.  
	 
	 @return Returns extracted message.
	*/
	public final MapiMessage extractMessage(String entryId)
	{
		return extractMessage(ByteStringConverter.decode(entryId));
	}

	/** 
	 <p>Saves the message to the stream.</p> 
	 
	 @param entryId The entry id of the message.  
	 
	 @param outputStream The output stream.
	*/
	public final void saveMessageToStream(String entryId, java.io.OutputStream outputStream)
	{
		final String entryId_innerVariable = entryId;
		com.aspose.email.internal.streams.OutputStreamRunner.execute(new com.aspose.email.internal.streams.OutputStreamAction(outputStream) {
			@Override
			public void process(Stream stream) {
				writeMessageToStream(entryId_innerVariable, stream);
			}
		});
	}

	void writeMessageToStream(String entryId, Stream outputStream)
	{
		if (StringUtil.isNullOrEmpty(entryId))
		{
			throw new ArgumentException("The entryId can't be null or empty.", "entryId");
		}

		if (outputStream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// A string entry id is decoded to bytes, then reduced to the node id used by the session.
		long id = MapiUtils.readBlockCrc(ByteStringConverter.decode(entryId));
		session.writeMessage(id, outputStream);
	}

	/** 
	 <p>Extracts all attachments from the message as the collection of MapiAttachment objects.</p> 
	 
	 @param messageInfo The MessageInfo object obtained from this storage.  
	 
	 @return Returns a collection of all message attachments.
	*/
	public final MapiAttachmentCollection extractAttachments(MessageInfo messageInfo)
	{
		if (messageInfo == null)
		{
			throw new ArgumentNullException("messageInfo", "The messageInfo cannot be null.");
		}

		// Only the entry id is checked for null, yet the lookup below uses the node id.
		if (messageInfo.getEntryId() == null)
		{
			throw new InvalidOperationException("The message EntryId cannot be null or empty");
		}

		return session.getAttachments(messageInfo.getNodeId());
	}

	/** 
	 <p>Extracts all attachments from the message as the collection of MapiAttachment objects.</p> 
	 
	 @param entryId The entryId of the message.  
	 
	 @return Returns a collection of all message attachments.
	*/
	public final MapiAttachmentCollection extractAttachments(String entryId)
	{
		if (StringUtil.isNullOrEmpty(entryId))
		{
			throw new ArgumentNullException("entryId", "The message entryId cannot be null or empty.");
		}

		long messageID = MapiUtils.readBlockCrc(ByteStringConverter.decode(entryId));
		NodeId id = new NodeId(messageID);
		// Only node type 4 is accepted as a message here; any other type is rejected before the
		// session is queried.
		if (id.getType() != 4)
		{
			throw new InvalidOperationException("Invalid entryId");
		}

		return session.getAttachments(id);
	}

	/** 
	 <p>Gets the FolderInfo object which corresponds to the specified EntryId.</p>
	 
	 @param entryId The entry ID of the folder.
	 
	 @return Returns the folder representation object.
	*/
	public final FolderInfo getFolderById(byte[] entryId)
	{
		if (entryId == null)
		{
			throw new ArgumentNullException("entryId", "Entry ID can not be null");
		}

		// No lookup happens here: a FolderInfo is built for any node id, so an unknown id is not
		// reported at this point.
		return new FolderInfo(new NodeId(MapiUtils.readBlockCrc(entryId)), session);
	}

	/** 
	 <p>Gets the FolderInfo object which corresponds to the specified EntryId.</p>
	 
	 @param entryIdString The entry Id string.
	 
	 @return Returns the folder representation object.
	*/
	public final FolderInfo getFolderById(String entryIdString)
	{
		if (StringUtil.isNullOrEmpty(entryIdString))
		{
			throw new ArgumentNullException("entryIdString", "Entry ID can not be null or empty");
		}
		return getFolderById(ByteStringConverter.decode(entryIdString));
	}

	/** 
	 <p>Gets the parent folder for the given message.</p> 
	 
	 @param entryIdString The entry ID of the message or folder.  
	 
	 @return Returns the parent folder of the item.
	*/
	public final FolderInfo getParentFolder(String entryIdString)
	{
		if (StringUtil.isNullOrEmpty(entryIdString))
		{
			throw new ArgumentNullException("entryIdString", "Entry ID can not be null or empty");
		}
		return getParentFolder(ByteStringConverter.decode(entryIdString));
	}

	/** 
	 <p>Gets the parent folder for the given message.</p> 
	 
	 @param entryId The entry ID of the message or folder.  
	 
	 @return Returns the parent folder of the item.
	*/
	public final FolderInfo getParentFolder(byte[] entryId)
	{
		if (entryId == null)
		{
			throw new ArgumentNullException("entryId", "Entry ID can not be null");
		}

		long id = MapiUtils.readBlockCrc(entryId);
		// The root is compared by node value; the root has no parent node to resolve.
		if (id == rootFolder.getNodeId().getValue())
		{
			throw new InvalidOperationException("The root folder can't have the parent.");
		}

		NodeId pId = session.getNode(id);
		return new FolderInfo(pId, session);
	}

	/** 
	 <p>Retrieves the folder of the required special type from the storage.</p> 
	 
	 @param fType An enum value specifying the type of needed folder.  
	 
	 @return Returns the folder of the requested type.
	*/
	public final FolderInfo getPredefinedFolder(int fType)
	{
		return session.getSpecialFolder(fType, store.getProperties());
	}

	/** 
	 <p>Creates the folder of the required special type in the storage.</p> 
	 
	 @param name The new folder name.  
	 
	 @param type An enum value specifying the type of the folder to be created.  
	 
	 @param createHierarchy True if you want to create the full hierarchy.  
	 
	 @return Returns a folder that has been created.
	*/
	public final FolderInfo createPredefinedFolder(String name, int type, boolean createHierarchy)
	{
		// With createHierarchy the name is read as a backslash-separated path, whose first segment
		// names the predefined folder.
		return createHierarchy ? createFolderPath(name, type) : createPredefinedFolder(name, type);
	}

	/** 
	 <p>Extracts one message from PST and saves it to a file.</p> 
	 
	 @param messageId The entry id of the message being extracted.  
	 
	 @param fileName The path and file name where the extracted message will be saved.
	*/
	public void saveMessageToFile(String messageId, String fileName)
	{
		// The file is always disposed, even when the entry id is rejected, so an empty or partial
		// file may remain.
		FileStream outStream = new FileStream(fileName, 2);
		try
		{
			writeMessageToStream(messageId, outStream);
		}
		finally
		{
			outStream.dispose();
		}
	}

	/** 
	 <p>Creates the folder of the required special type in the storage.</p> 
	 
	 @param name The new folder name.  
	 
	 @param type An enum value specifying the type of the folder to be created.  
	 
	 @return Returns a folder that has been created.
	*/
	public final FolderInfo createPredefinedFolder(String name, int type)
	{
		if (!canWrite())
		{
			throw new InvalidOperationException("The PST is open for reading only.");
		}

		// This ANSI check comes after the write check, so a read-only ANSI store reports read-only
		// first.
		if (session.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (getFormat() == 0)
		{
			// Each standard type may exist only once; the check uses the same lookup as
			// getPredefinedFolder.
			if (getPredefinedFolder(type) != null)
			{
				throw new InvalidOperationException("Failed to create the folder. This standard folder already exists.");
			}

			MapiPropertyCollection props;
			// Type 0 keeps tag 0 because it records no store entry id; instead it collects the
			// other standard folders' ids into its own properties. Type 1 is not accepted here.
			long entryIdTag = 0;
			switch (type)
			{
				case 0:
					props = MapiUtils.createMessageProperties(name, false, "IPF.Note");
					addStandardFolderIds(props);
					break;
				case 2:
					entryIdTag = 0x35E20102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Note");
					break;
				case 3:
					entryIdTag = 0x35E40102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Note");
					break;
				case 4:
					entryIdTag = 0x36D00102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Appointment");
					break;
				case 5:
					entryIdTag = 0x36D10102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Contact");
					break;
				case 6:
					entryIdTag = 0x36D70102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Note");
					break;
				case 7:
					entryIdTag = 0x36D20102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Journal");
					break;
				case 8:
					entryIdTag = 0x36D30102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.StickyNote");
					break;
				case 9:
					entryIdTag = 0x36D40102L;
					props = MapiUtils.createMessageProperties(name, false, "IPF.Task");
					break;
				default:
					throw new ArgumentOutOfRangeException("defaultFolder");
			}

			// The new folder is placed under the root, and its entry id is written under
			// entryIdTag into the store properties before they are saved.
			NodeId nodeId = session.createFolderAt(getRootFolder().getNodeId(), props, entryIdTag, store);

			session.saveStore();
			return new FolderInfo(nodeId, session);
		}
		else
		{
			throw new NotImplementedException("The OST file format is not supported for this method.");
		}
	}

	/**
	 * Only folders that already exist are linked; creating them later does not update this
	 * folder's properties.
	 */
	private void addStandardFolderIds(MapiPropertyCollection props)
	{
		FolderInfo calendar = getPredefinedFolder(4);
		if (calendar != null)
		{
			MapiProperty calendarIdProp = new MapiProperty(0x36D00102L, calendar.getEntryId());
			props.add(calendarIdProp.getTag(), calendarIdProp);
		}

		FolderInfo contacts = getPredefinedFolder(5);
		if (contacts != null)
		{
			MapiProperty contactsIdProp = new MapiProperty(0x36D10102L, contacts.getEntryId());
			props.add(contactsIdProp.getTag(), contactsIdProp);
		}

		FolderInfo drafts = getPredefinedFolder(6);
		if (drafts != null)
		{
			MapiProperty draftsIdProp = new MapiProperty(0x36D70102L, drafts.getEntryId());
			props.add(draftsIdProp.getTag(), draftsIdProp);
		}

		FolderInfo journal = getPredefinedFolder(7);
		if (journal != null)
		{
			MapiProperty journalIdProp = new MapiProperty(0x36D20102L, journal.getEntryId());
			props.add(journalIdProp.getTag(), journalIdProp);
		}

		FolderInfo notes = getPredefinedFolder(8);
		if (notes != null)
		{
			MapiProperty notesIdProp = new MapiProperty(0x36D30102L, notes.getEntryId());
			props.add(notesIdProp.getTag(), notesIdProp);
		}

		FolderInfo tasks = getPredefinedFolder(9);
		if (tasks != null)
		{
			MapiProperty tasksIdProp = new MapiProperty(0x36D40102L, tasks.getEntryId());
			props.add(tasksIdProp.getTag(), tasksIdProp);
		}
	}

	/** 
	 <p>Moves a message into another folder.</p> 
	 
	 @param messageInfo MessageInfo of the message being moved.  
	 
	 @param newFolder The folder where a message has to be moved.
	*/
	public final void moveItem(MessageInfo messageInfo, FolderInfo newFolder)
	{
		if (messageInfo == null)
		{
			throw new ArgumentNullException("message", "The message cannot be null");
		}

		if (newFolder == null)
		{
			throw new ArgumentNullException("newFolder", "The folder cannot be null");
		}

		// The message properties are re-attached to the new folder first, and only then removed
		// from the old parent, so the message is never left without a folder.
		session.updateNodeProperties(newFolder.getNodeId(), messageInfo.getProperties());

		// Bit 1 of the message flags marks the message as read; an unread message also moves one
		// unread count.
		boolean isNewMessage = (messageInfo.getProperties().get_Item(0x0E070003L).getLong() & 1) != 1;
		// The destination counts are increased and the source counts are decreased; the third
		// argument of updateContentCounts picks the direction.
		newFolder.updateContentCounts(1, isNewMessage ? 1 : 0, false);
		session.removeContentsRow(messageInfo.getParentNodeId(), messageInfo.getNodeId());

		FolderInfo f1 = new FolderInfo(messageInfo.getParentNodeId(), session);
		f1.updateContentCounts(1, isNewMessage ? 1 : 0, true);
		session.saveStore();
	}

	/** 
	 <p>Moves a folder into another folder (along with everything that it contains).</p> 
	 
	 @param folder FolderInfo of the folder being moved.  
	 
	 @param newFolder FolderInfo of the destination folder.
	*/
	public final void moveItem(FolderInfo folder, FolderInfo newFolder)
	{
		if (folder == null)
		{
			throw new ArgumentNullException("folder", "The message cannot be null");
		}
		if (newFolder == null)
		{
			throw new ArgumentNullException("newFolder", "The folder cannot be null");
		}
		// Node values are compared, so two FolderInfo objects for the same node are treated as
		// equal.
		if (folder.getNodeId().getValue() == rootFolder.getNodeId().getValue())
		{
			throw new InvalidOperationException("The root folder can't be moved");
		}
		if (folder.getNodeId().getValue() == newFolder.getNodeId().getValue())
		{
			throw new InvalidOperationException("The folder can't be moved into itself");
		}
		// The ancestor check prevents a cycle in the folder tree.
		if (session.isAncestorFolder(folder.getNodeId(), newFolder.getNodeId()))
		{
			throw new InvalidOperationException("The folder can't be moved into its subfolder");
		}

		// The old parent is captured before the entry id is rewritten, because after that the
		// lookup would return the new parent.
		NodeId nId = session.getNode(folder.getNodeId().getValue());
		session.setFolderEntryId(newFolder.getNodeId(), folder.getProperties(),
				folder.getNodeId());

		// The flag is set only when the target had no subfolders; it is not recomputed.
		if (newFolder.getSubFolders().size() == 0)
		{
			newFolder.setHasSubFolders((byte) 1);
		}

		session.removeHierarchyRow(nId, folder.getNodeId());

		FolderInfo f1 = new FolderInfo(nId, session);
		// The old parent is reloaded after the removal, so an empty count means the moved folder
		// was its last subfolder.
		if (f1.getSubFolders().size() == 0)
		{
			f1.setHasSubFolders((byte) 0);
		}

		session.saveStore();
	}

	/** 
	 <p>Merges the PST files into the current storage.</p>
	 
	 @param sourceFileNames The string array of the file paths.
	*/
	public final void mergeWith(String[] sourceFileNames)
	{
		if (sourceFileNames == null)
		{
			throw new ArgumentNullException("sourceFileNames", "The filename collection cannot be null.");
		}

		for (String fname : sourceFileNames)
		{
			// Names are checked one at a time while merging, so files before a bad name are
			// already merged when the exception is thrown.
			if (StringUtil.isNullOrEmpty(fname))
			{
				throw new ArgumentException("The filename cannot be null or empty.");
			}
			mergeFile(fname);
		}
	}

	private void mergeFile(String fileName)
	{
		// Source files are opened writable, because properties of the source folders are changed
		// below before being copied.
		PersonalStorage other = fromFile(fileName);
		try
		{
			raiseStorageProcessed(new StorageProcessedEventArgs(other, fileName));

			// Items directly under the root are merged before the subfolders.
			if (other.getRootFolder().getContentCount() != 0)
			{
				mergeFolder(other.getRootFolder(), getRootFolder());
			}

			Dictionary<Integer, Long> otherStandardFolders = other.getStandardFolderIds();
			Dictionary<Integer, Long> thisStandardFolders = getStandardFolderIds();

			Iterable<FolderInfo> otherFolders = other.rootFolder.getSubFolders();
			Iterable<FolderInfo> thisFolders = this.rootFolder.getSubFolders();

			for (FolderInfo otherFolder : otherFolders)
			{
				boolean mergeFound = false;
				int otherType = getStandardFolderType(otherStandardFolders, otherFolder.getNodeId());
				for (FolderInfo thisFolder : thisFolders)
				{
					int thisType = getStandardFolderType(thisStandardFolders, thisFolder.getNodeId());
					// Standard folders match by type; non-standard folders, type 10, match by
					// display name. A standard folder never matches a non-standard one.
					if ((thisType != 10 && thisType == otherType)
							|| (thisType == 10 && otherType == 10
									&& StringUtil.areEqual(thisFolder.getDisplayName(),
											otherFolder.getDisplayName())))
					{
						mergeFound = true;
						mergeFolder(otherFolder, thisFolder);
						break;
					}
				}
				if (!mergeFound)
				{
					if (other.session.getStoreEncoding() == 1)
					{
						MapiUtils.normalizeStringProperties(otherFolder.getProperties());
					}
					// This property is reset to 0 before the folder is copied, so the new folder
					// does not carry the source value.
					if (otherFolder.getProperties().containsKey(906100739L))
					{
						otherFolder.getProperties().get_Item(906100739L).setLong(0L);
					}
					// A source folder with no match is created here and then filled with the same
					// merge used for matched folders.
					FolderInfo newFolder = otherType == 10
							? copyFolder(rootFolder, otherFolder)
							: createPredefinedFolder(otherFolder.getDisplayName(), otherType);
					mergeFolder(otherFolder, newFolder);
				}
			}
		}
		finally
		{
			if (other != null)
			{
				other.dispose();
			}
		}

	}

	/** 
	 <p>Divides the storage into several small chunks, each of which has the specified size.</p> 
	 
	 @param chunkSize The size of each small storage.  
	 
	 @param path The path where all small storages will be saved.
	*/
	public final void splitInto(long chunkSize, String path)
	{
		// Over 100,000,000 bytes per chunk is refused while the license state is 0.
		if (chunkSize > 100000000 && EvaluationLimits.getLicenseState() == 0)
		{
			throw new InvalidOperationException(
					"The evaluation version of Aspose.Email cannot create the chunks with size of more than 100mb.");
		}
		if (StringUtil.isNullOrEmpty(path))
		{
			throw new ArgumentException("The path cannot be null or empty.", "path");
		}
		// The limit is exclusive: a size of exactly 271360 is also rejected.
		if (chunkSize <= 271360)
		{
			throw new ArgumentException("The chunk size cannot be less than the minimum size of pst file.");
		}

		// Chunk files are named after the store display name, or "storage" when that is empty,
		// inside the given path.
		PstPart part = new PstPart(chunkSize,
				com.aspose.email.internal.io.PathUtil.combine(path, StringUtil.isNullOrEmpty(store.getDisplayName()) ? "storage" : store.getDisplayName()),
				this);
		part.advance();

		// Source folder node ids are mapped to the matching folders in the first chunk; later
		// chunks reuse this map, so their folder node ids are assumed to be the same.
		Dictionary<Long, Long> folderIds = mapFolderIds(part.getStorage());
		part.setTransaction(
				new NodeId(folderIds.get_Item(getRootFolder().getNodeId().getValue())));
		// The single part is held in an array so the recursive copy can move the shared part on to
		// a new chunk.
		PstPart[] parts = new PstPart[] { part };
		copyMessagesChunked(getRootFolder(), parts, folderIds);
		parts[0].close();
	}

	/** 
	 <p>Divides the storage into several small storages based on the specified <see cref="MailQuery"/>.</p> 
	 
	 <p>Each small storage will contain only the messages that match the specified query.</p> 
	 @param conditions The array of MailQuery.  
	 
	 @param path The path where all small storages will be saved.
	*/
	public final void splitInto(IGenericList<MailQuery> conditions, String path)
	{
		if (StringUtil.isNullOrEmpty(path))
		{
			throw new ArgumentException("The path cannot be null or empty.", "path");
		}

		// A size of -1 is passed here, so each condition gets a new storage through advance
		// instead of size-based chunks.
		PstPart part = new PstPart(-1,
				com.aspose.email.internal.io.PathUtil.combine(path, StringUtil.isNullOrEmpty(store.getDisplayName()) ? "storage" : store.getDisplayName()),
				this);
		for (MailQuery cond : conditions)
		{
			part.advance();
			Dictionary<Long, Long> folderIds = mapFolderIds(part.getStorage());
			part.setTransaction(
					new NodeId(folderIds.get_Item(getRootFolder().getNodeId().getValue())));
			// The split stops early when the part reports it is full, skipping the remaining
			// conditions.
			if (part.isFull())
			{
				part.close();
				return;
			}

			copyMessagesByQuery(getRootFolder(), part, folderIds, cond);
		}
		part.close();
	}

	/** 
	 <p>Updates the properties of the specified message.</p> 
	 
	 @param entryId The entry id of the message.  
	 
	 @param updatedProperties The properties to be updated.
	*/
	public final void changeMessage(String entryId, MapiPropertyCollection updatedProperties)
	{
		if (session.getStoreEncoding() == 1)
		{
			throw new NotImplementedException("The ANSI file version editing is not implemented.");
		}

		if (!session.isUnicode())
		{
			throw new InvalidOperationException("The PST is open for reading only.");
		}

		if (StringUtil.isNullOrEmpty(entryId))
		{
			throw new ArgumentNullException("entryId", "The entry id cannot be null or empty.");
		}

		if (updatedProperties == null)
		{
			throw new ArgumentNullException("updatedProperties", "The collection of properties cannot be null.");
		}

		// Root properties are added from the update before the node id is resolved, so they change
		// even when the entry id is later rejected.
		session.addRootProperties(updatedProperties);

		long nodeId = MapiUtils.readBlockCrc(ByteStringConverter.decode(entryId));
		NodeId id = new NodeId(nodeId);

		// Only node type 4 is accepted as a message here; a folder's entry id falls into the error
		// branch.
		if (id.getType() == 4)
		{
			session.updateFolderProperties(id, updatedProperties);
			FolderInfo folder = getParentFolder(entryId);
			IGenericList<Long> list = new List<Long>();
			list.addItem(id.getValue());
			session.addPropertiesToNodes(folder.getNodeId(), list, updatedProperties);

			boolean isRead = true;
			if (updatedProperties.containsKey(0x0E070003L))
			{
				MapiProperty prop = updatedProperties.get_Item(0x0E070003L);
				if (prop != null && prop.getData() != null
						&& (prop.getLong() & 1) != 1)
				{
					isRead = false;
				}

				// Counts change only when the flags property is present in the update.
				folder.updateContentCounts(0, 1, isRead);
			}

			session.saveStore();
		}
		else
		{
			throw new InvalidOperationException("The entryId is incorrect.");
		}
	}

	private void mergeFolder(FolderInfo otherFolder, FolderInfo thisFolder)
	{
		final FolderInfo thisFolder_InnerField = thisFolder;
		final PersonalStorage parent_InnerField = this;
		
		// Items moved during the folder merge are passed on to this storage's ItemMoved handlers;
		// the handler added is the one removed afterwards.
		MergeItemMovedForwarder forwarder = new MergeItemMovedForwarder(parent_InnerField);
		thisFolder.ItemMoved.add(forwarder);
		thisFolder.mergeWith(otherFolder, false, thisFolder != rootFolder);
		
		thisFolder_InnerField.ItemMoved.remove(forwarder);
	}

	private void forwardItemMoved(Object sender, ItemMovedEventArgs e) 
	{
		raiseItemMoved(e);
	}

	private static class MergeItemMovedForwarder extends ItemMovedEventHandler {
		private final PersonalStorage parent_InnerVariable;
						
		public MergeItemMovedForwarder(PersonalStorage parentLocal) 
		{
			parent_InnerVariable = parentLocal;
		}
		
		@Override
		public void invoke(Object sender, ItemMovedEventArgs e) 
		{
			parent_InnerVariable.forwardItemMoved(sender, e);
		}		
	}

	private void copyMessagesChunked(FolderInfo fromFolder, PstPart[] pParts,
			Dictionary<Long, Long> folderIds)
	{

		FolderInfo toFolder = null;
		int count = 0;
		int unreadCount = 0;
		for (String entryId : fromFolder.enumerateMessagesEntryId())
		{
			// The storage is read again on each pass, because advance may switch the part to a new
			// chunk file.
			PersonalStorage ps = pParts[0].getStorage();

			if (toFolder == null)
			{
				// The target folder is resolved lazily in the current chunk, and again after each
				// advance.
				toFolder = ps.getFolderById(
						MapiUtils.wrapWithHeader(pParts[0].getTransaction(), ps.getStore().getRecordKey()));
			}

			long id = MapiUtils.readBlockCrc(ByteStringConverter.decode(entryId));
			MapiPropertyCollection nodeProp = ps.session.collectPropertiesFrom(session,
					id, toFolder.getNodeId());
			// The message's flag bit 1 marks it as read; messages without the bit are counted as
			// unread.
			if ((nodeProp.get_Item(0x0E070003L).getInt32() & 1) != 1)
			{
				++unreadCount;
			}
			// The copied message's node id is read from the collected properties and wrapped with
			// the target store's record key to form the reported id.
			byte[] hdr = MapiUtils.wrapWithHeader(
					new NodeId(nodeProp.get_Item(0x67F20003L).getInt32()),
					ps.getStore().getRecordKey());
			String messageId = hdr == null ? StringUtil.EMPTY : ByteStringConverter.encode(hdr);
			raiseItemMoved(new ItemMovedEventArgs(messageId, nodeProp, toFolder));

			++count;

			// Once the chunk's last node id reaches the part key, the chunk's counts are flushed
			// and saved before moving to a new chunk. Returning when the part is full drops the
			// remaining folders.
			if (ps.session.getLastNodeId() >= pParts[0].getKey())
			{
				toFolder.updateContentCounts(count, unreadCount, false);
				ps.session.saveStore();
				if (pParts[0].isFull())
				{
					return;
				}
				pParts[0].advance();
				toFolder = null;
				count = 0;
				unreadCount = 0;
			}
		}

		// A null toFolder means nothing was copied since the last flush, so there are no counts
		// left to write.
		if (toFolder != null)
		{
			toFolder.updateContentCounts(count, unreadCount, false);
			pParts[0].getStorage().session.saveStore();
		}

		if (fromFolder.hasSubFolders())
		{
			copySubFoldersChunked(fromFolder, pParts, folderIds);
		}
	}

	private void copyMessagesByQuery(FolderInfo fromFolder, PstPart pPart,
			Dictionary<Long, Long> folderIds, MailQuery condition)
	{
		int count = 0;
		int unreadCount = 0;

		FolderInfo toFolder = pPart.getStorage().getFolderById(MapiUtils.wrapWithHeader(pPart.getTransaction(),
				pPart.getStorage().getStore().getRecordKey()));

		Iterable<MessageInfo> messages = fromFolder.enumerateMessagesByQuery(condition);
		for (MessageInfo mInfo : messages)
		{
			MapiPropertyCollection nodeProp = pPart.getStorage().session.collectPropertiesFrom(session, mInfo.getNodeId().getValue(), toFolder.getNodeId());
			if ((nodeProp.get_Item(0x0E070003L).getInt32() & 1) != 1)
			{
				++unreadCount;
			}
			byte[] hdr = MapiUtils.wrapWithHeader(new NodeId(nodeProp.get_Item(0x67F20003L).getInt32()),
					pPart.getStorage().getStore().getRecordKey());
			String messageId = hdr == null ? StringUtil.EMPTY : ByteStringConverter.encode(hdr);
			raiseItemMoved(new ItemMovedEventArgs(messageId, nodeProp, toFolder));
			++count;
		}

		toFolder.updateContentCounts(count, unreadCount, false);
		pPart.getStorage().session.saveStore();

		if (fromFolder.hasSubFolders())
		{
			copySubFoldersByQuery(fromFolder, pPart, folderIds, condition);
		}
	}

	private void copySubFoldersChunked(FolderInfo fromFolder, PstPart[] pParts,
			Dictionary<Long, Long> folderIds)
	{
		// Each subfolder sets the part's transaction to its mapped folder. An unmapped subfolder
		// has no entry in folderIds.
		for (FolderInfo subFolder : fromFolder.getSubFolders())
		{
			pParts[0].setTransaction(new NodeId(
					folderIds.get_Item(subFolder.getNodeId().getValue())));
			copyMessagesChunked(subFolder, pParts, folderIds);
		}
	}

	private void copySubFoldersByQuery(FolderInfo fromFolder, PstPart pParts,
			Dictionary<Long, Long> folderIds, MailQuery condition)
	{
		for (FolderInfo subFolder : fromFolder.getSubFolders())
		{
			pParts.setTransaction(
					new NodeId(folderIds.get_Item(subFolder.getNodeId().getValue())));
			copyMessagesByQuery(subFolder, pParts, folderIds, condition);
		}
	}

	final PersonalStorage copyToFile(String fileName)
	{
		// The copy is always created as Unicode; an ANSI source has its string properties
		// normalized before each folder is copied.
		PersonalStorage ps = create(fileName, 0);
		Dictionary<Integer, Long> types = getStandardFolderIds();
		Iterable<FolderInfo> folders = getRootFolder().enumerateFolders(1);
		for (FolderInfo folder : folders)
		{
			FolderInfo newFolder = null;

			int folderType = getStandardFolderType(types, folder.getNodeId());
			// Type 1 is the folder that a new store already provides, so it is reused instead of
			// created.
			if (folderType != 1)
			{
				if (folder.getProperties().containsKey(906100739L))
				{
					folder.getProperties().get_Item(906100739L).setData(BitConverter.getBytesInt64((long) 0));
				}

				if (folder.getProperties().containsKey(906166275L))
				{
					folder.getProperties().get_Item(906166275L).setData(BitConverter.getBytesInt64((long) 0));
				}

				if (session.getStoreEncoding() == 1)
				{
					MapiUtils.normalizeStringProperties(folder.getProperties());
				}

				newFolder = folderType == 10
						? ps.copyFolder(ps.rootFolder, folder)
						: ps.createPredefinedFolder(folder.getDisplayName(), folderType);
			}
			else
			{
				newFolder = ps.getPredefinedFolder(1);
			}
			if (folder.hasSubFolders())
			{
				ps.mergeSubFolders(newFolder, folder);
			}
		}
		// Only the StorageProcessed event is raised here; the caller owns the returned storage and
		// must dispose it.
		raiseStorageProcessed(new StorageProcessedEventArgs(ps, fileName));

		return ps;
	}

	private void raiseItemMoved(ItemMovedEventArgs args)
	{
		if (itemMovedHandler != null)
		{
			itemMovedHandler.invoke(this, args);
		}
	}

	// returns 10 when the folder is not one of the standard folders
	private int getStandardFolderType(Dictionary<Integer, Long> standardFolders, NodeId FolderId)
	{
		// The first type whose folder node matches is returned; 10 is the result when no type
		// matches.
		for (int type : standardFolders.getKeys())
		{
			if (FolderId.getValue() == standardFolders.get_Item(type))
			{
				return type;
			}
		}
		return 10;
	}

	private Dictionary<Long, Long> mapFolderIds(PersonalStorage pStorage)
	{
		Dictionary<Long, Long> folderIds = new Dictionary<Long, Long>();
		folderIds.addItem(getRootFolder().getNodeId().getValue(),
				pStorage.getRootFolder().getNodeId().getValue());
		Dictionary<Integer, Long> standardFolders = getStandardFolderIds();
		for (FolderInfo folder : rootFolder.getSubFolders())
		{
			int typeId = getStandardFolderType(standardFolders, folder.getNodeId());

			// A standard folder maps by type and any other folder by display name; folders without
			// a match in the target are left out of the map.
			FolderInfo pStorageFolder = typeId != 10
					? pStorage.getPredefinedFolder(typeId)
					: pStorage.rootFolder.getSubFolder(folder.getDisplayName());
			if (pStorageFolder != null)
			{
				folderIds.addItem(folder.getNodeId().getValue(),
						pStorageFolder.getNodeId().getValue());
				if (folder.hasSubFolders())
				{
					copyMapSubFolders(folder, pStorageFolder, folderIds);
				}
			}
		}

		return folderIds;
	}

	private void copyMapSubFolders(FolderInfo fromFolder, FolderInfo toFolder,
			Dictionary<Long, Long> ids)
	{
		for (FolderInfo subFolder : fromFolder.getSubFolders())
		{
			// Subfolders are matched by display name, so with duplicate names only the first match
			// is mapped.
			FolderInfo toSubFolder = toFolder.getSubFolder(subFolder.getDisplayName());
			if ((toSubFolder != null))
			{
				ids.addItem(subFolder.getNodeId().getValue(),
						toSubFolder.getNodeId().getValue());
				if (subFolder.hasSubFolders())
				{
					copyMapSubFolders(subFolder, toSubFolder, ids);
				}
			}
		}
	}

	/**
	 * Copies the source subtree recursively under parent, resetting the same property as mergeFile
	 * and normalizing non-Unicode strings.
	 */
	private void mergeSubFolders(FolderInfo parent, FolderInfo fromSubFolder)
	{
		Iterable<FolderInfo> subFolders = fromSubFolder.enumerateFolders(1);
		for (FolderInfo folder : subFolders)
		{
			if (folder.getProperties().containsKey(906100739L))
			{
				folder.getProperties().get_Item(906100739L).setData(BitConverter.getBytesInt64((long) 0));
			}

			if (!folder.isUnicode())
			{
				MapiUtils.normalizeStringProperties(folder.getProperties());
			}
			FolderInfo toFolder = copyFolder(parent, folder);
			if (folder.hasSubFolders())
			{
				mergeSubFolders(toFolder, folder);
			}
		}
	}

	private Dictionary<Integer, Long> getStandardFolderIds()
	{
		Dictionary<Integer, Long> standardFolderIds = new Dictionary<Integer, Long>();
		// Folders of every StandardIpmFolder value are looked up, and only those present in this
		// store are recorded.
		for (long name : com.aspose.email.system.Enum.getValues(com.aspose.email.internal.types.Types.typeOf(StandardIpmFolder.class)))
		{
			FolderInfo folder = getPredefinedFolder((int) name);
			if (folder != null)
			{
				standardFolderIds.addItem((int) name, folder.getNodeId().getValue());
			}
		}

		return standardFolderIds;
	}

	/** 
	 <p>Occurs when a storage is being processed by PersonalStorage.mergeWith() or PersonalStorage.copyToFile() methods.</p>
	*/
	public final Event<StorageProcessedEventHandler> StorageProcessed = new StorageProcessedRelayEvent(this);

	StorageProcessedEventHandler storageProcessedHandler;

	/** 
	 <p>Occurs when a message is copied between storages by PersonalStorage.mergeWith() or PersonalStorage.splitInto() methods.</p>
	*/
	public final Event<ItemMovedEventHandler> ItemMoved = new ItemMovedEvent(this);

	ItemMovedEventHandler itemMovedHandler;

	private void raiseStorageProcessed(StorageProcessedEventArgs args)
	{
		if (storageProcessedHandler != null)
		{
			storageProcessedHandler.invoke(this, args);
		}

	}

	private FolderInfo copyFolder(FolderInfo parent, FolderInfo sourceFolder)
	{
		NodeId folderId = session.createFolder(parent.getNodeId(), sourceFolder.getProperties());
		return new FolderInfo(folderId, session);
	}

	private FolderInfo createFolderPath(String path, int type)
	{
		// The path is split on backslashes, with the short flag passed to split; the first segment
		// renames an existing predefined folder or names a new one.
		String[] names = StringUtil.split(path, new char[] { '\\' }, (short) 1);
		FolderInfo parent = getPredefinedFolder(type);
		if (parent != null)
		{
			if (!StringUtil.areEqual(parent.getDisplayName(), names[0]))
			{
				parent.changeDisplayName(names[0]);
			}
		}
		else
		{
			parent = createPredefinedFolder(names[0], type);
		}
		for (int i = 1; i < names.length; ++i)
		{
			// Existing segments are reused by name, so repeating a call creates nothing new.
			FolderInfo subFolder = parent.getSubFolder(names[i]);
			if (subFolder == null)
			{
				subFolder = parent.addSubFolder(names[i]);
			}
			parent = subFolder;
		}
		return parent;
	}
		
	/** 
	 <p>Releases all resources used by the object of <see cref="PersonalStorage"/> class.</p> 
	*/
	@Override
	public final void dispose()
	{
		dispose(true);
		GcUtil.suppressFinalize(this);
	}

	protected void dispose(boolean disposing)
	{
		if (disposing)
		{
			if (session != null)
			{
				session.dispose();
			}
		}
		// The session is cleared even when disposing is false, so later calls on this instance
		// fail on a null session.
		session = null;
	}
}
