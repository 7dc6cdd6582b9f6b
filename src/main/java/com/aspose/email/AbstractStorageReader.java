package com.aspose.email;

import com.aspose.email.internal.conversion.Operators;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.io.MemoryStream;

/// <summary>
/// Represents root storage properties reader.
/// Contains the logic to create properties by data in storage.
 abstract class AbstractStorageReader implements MapiPropertyFilter   
{
	/**
	 * Set to the first storage processed and kept for later calls.
	 */
	public MsgStorage storage;

	/// <summary>
	/// When implemented in successors, processes files for an object properties.
	/// Users must override this method to process entries them in the container.
	/// </summary>
	protected abstract void processEntries(MapiPropertyContainer container, PropertyEntry parent, PropertyEntryList children, MsgStorage current);


	/// <summary>
	/// Parses the specified storage.
	/// </summary>
	/// <param name="container">The property container.</param>
	/// <param name="parent">The parent entry.</param>
	/// <param name="current">The current storage.</param>
	/// <exception cref="FileCorruptedException">Specified MSG file is corrupt</exception>
	@Override
	public void readProperty(MapiPropertyContainer container, PropertyEntry parent, MsgStorage current) 
    { 
		ArgumentChecks.requireNonNull(current, "storageStream");

		// A stream with the parent's name may itself hold an embedded compound file; it is parsed
		// so its root can be read as the child storage.
		final boolean isStream = current.containsKey(parent.getName());
		MsgStorage childStorage = Operators.castOrNull(current.getProperty(parent.getName()), com.aspose.email.MsgStorage.class);
		PropertyEntryList childEntries = new PropertyEntryList();

		if (parent instanceof StreamEntry && isStream && childStorage == null)
        {
			final byte[] data = current.getStream(parent.getName()).getBuffer();
            final CompoundFile file = new CompoundFile(new MemoryStream(data));
            childStorage = file.getRoot();
         }

		// A named stream that neither is nor parses into a storage means a corrupt file.
		if (isStream && childStorage == null)
        {
            throw new FileCorruptedException("Specified MSG file is corrupt");
        }

		// Each child becomes a storage entry (type 1) or a stream entry (type 2) carrying its byte
		// length.
		for (final String key : childStorage.getKeys())
        {
            final Object value = childStorage.getProperty(key);
            final boolean isStorage = value instanceof MsgStorage;
            final PropertyInfo info = new PropertyInfo();
            info.type = isStorage ? 1 : 2;
            info.name = key.toString();

            if (isStorage)
            {
            	childEntries.addEntry(new NestedStorageEntry(info.copy()));
            }
            else
            {
            	info.size = ((MemoryStream)value).getLength();
            	childEntries.addEntry(new StreamEntry(info.copy()));
            }
         }

		if (storage == null)
        {
            storage = current;
        }

		processEntries(container, parent, childEntries, childStorage);
    } 

	/// <summary>
	/// Dispatches multi-value property.
	/// </summary>
	static boolean dispatchMultiValue(MapiPropertyFilter filter, MapiPropertyContainer container, PropertyEntry entry, MsgStorage storage)  
	{ 
		// Low 16 bits of the tag are the property type: 4126/4127 are multi-valued strings, 4354
		// multi-valued binary.
		int tag = (int) (filter.getTag() & 0xFFFFL);

		switch (tag) 
		{ 
			// multi-valued strings
			case 4126: 
			case 4127: 
				if (appendMultiValueString(container, entry, storage, filter.getTag())) 
				{ 
					return true; 
				} 
				break;

			// multi-valued binary
			case 4354: 
				if (appendMultiValueBinary(container, entry, storage, filter.getTag())) 
				{ 
					return true; 
				} 
				break;

			default: 
				break; 
		}        

		return false;      
	} 

	/// <summary>
	/// Appends multi-value string item.
	/// </summary>  
	/// <returns>True if the entry belongs to the property, false otherwise.</returns>
	private static boolean appendMultiValueString(MapiPropertyContainer container, PropertyEntry entry, MsgStorage storage, long tag)  
	{ 
		// Stream names of length 29 are accepted without checking the tag prefix.
		if (entry.getName().length() == 29 || StringUtil.startsWith(entry.getName(), StringUtil.format("__substg1.0_{0:X8}-", new Object[]{Long.valueOf(tag)}))) 
		{ 
			final MapiProperty mp = container.getProperties().get_Item(tag);

			if (mp != null) 
			{ 
				final byte[] data = storage.getStream(entry.getName()).getBuffer(); 
				final MapiProperty property = new MapiProperty(entry.getName(), tag, 6L, null);

				property.setStreamData(data); 

				final MapiPropertyContainer pc = container;
				final String value = (pc != null) ? property.getString(pc.getCodePage()) : property.getString(); 
				mp.getMVEntries().addItem(value); 

				byte[] offsets = new byte[8];

				// Value bytes hold entry count times 4 in the first four bytes; for 3 entries that
				// is 12.
				Array.copy(Array.boxing(BitConverter.getBytesInt32(mp.getMVEntries().size() * 4)), 0, Array.boxing(offsets), 0, 4);

				mp.setValueBytes(offsets);	      
			} 
			// True once the entry matches, even if the container has no such property to append
			// to.
			return true; 
		} 

		return false; 
	} 

	/// <summary>
	/// Appends binary multi-value item.
	/// </summary>  
	/// <returns>True if the entry belongs to the property, false otherwise.</returns>
	private static boolean appendMultiValueBinary(MapiPropertyContainer container, PropertyEntry entry, MsgStorage storage, long tag)  
	{  
		if (entry.getName().length() == 29 || StringUtil.startsWith(entry.getName(), StringUtil.format("__substg1.0_{0:X8}-", new Object[]{Long.valueOf(tag)}))) 
		{ 
			final MapiProperty mp = container.getProperties().get_Item(tag);

			if (mp != null) 
			{ 
				final byte[] data = storage.getStream(entry.getName()).getBuffer(); 
				final MapiProperty property = new MapiProperty(entry.getName(), tag, 6L, null);

				property.setStreamData(data); 
				mp.getMVEntries().addItem(property.getData());

				byte[] offsets = new byte[8];
				Array.copy(Array.boxing(BitConverter.getBytesInt32(mp.getMVEntries().size() * 4)), 0, Array.boxing(offsets), 0, 4);

				mp.setValueBytes(offsets);	
			} 

			return true; 
		} 

		return false; 
	}
}
