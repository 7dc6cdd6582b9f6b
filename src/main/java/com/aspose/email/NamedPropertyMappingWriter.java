/*
 * Builds a named-property mapping storage from a list of storage entries and attaches it to the
 * message being read.
 */
package com.aspose.email;

class NamedPropertyMappingWriter extends AbstractStorageReader{

	@Override
	protected void processEntries(MapiPropertyContainer container, PropertyEntry entry, PropertyEntryList entries, MsgStorage msgStorage) {
		// A null or empty list leaves the container without a mapping; otherwise the container
		// must be a MapiMessage for the cast below.
		if (entries != null && entries.size() > 0)
		{
			MapiNamedPropertyMappingStorage mappingStorage = new MapiNamedPropertyMappingStorage();

			for (PropertyEntry propertyEntry : entries)
			{
				mappingStorage.createMapiNode(propertyEntry.getName()).readProperty(mappingStorage, propertyEntry, msgStorage);
			}

			((MapiMessage)container).setNamedPropertyMapping(mappingStorage);
		}
	
	}

	@Override
	public long getTag() {
        return 9223372036854774805L;
	}

}
