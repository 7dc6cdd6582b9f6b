package com.aspose.email;

import com.aspose.email.internal.common.ArrayCopier;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.common.HexFormatter;
import com.aspose.email.internal.common.NumberUtil;
import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.internal.diagnostics.DiagnosticLog;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.types.TypeConverter;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;

import java.util.UUID;

/**
 * Represents the collection of named properties.
 */
public final class MapiNamedPropertyMappingStorage extends MapiPropertyContainer {
    private static final Guid mapiNamedGuid = new Guid("00020328-0000-0000-C000-000000000046");
    /// <summary>
    /// "Public Strings" Property Set
    /// </summary>
    static final Guid publicStringsGuid = new Guid("00020329-0000-0000-C000-000000000046");

    /**
     * Initializes a new instance of the MapiNamedPropertyMappingStorage class.
     */
    public MapiNamedPropertyMappingStorage() {
    }

    int propertyIndex;

    /**
     * Creates MapiNamedPropertyMappingStorage from existing mapi 
     * collection and new collection of guids.
     * 
     * @param properties Collection of mapi properties from existing MapiNamedPropertyMappingStorage.
     * @param guidCollection Collection of guids.
     * @param entryData GUID indices followed by property identifiers.
     * @param stringStream String data.
     */
    MapiNamedPropertyMappingStorage(MapiPropertyCollection properties, IGenericList<Guid> guidCollection, byte[] entryData, byte[] stringStream) {
        {
            //guids property
            byte[] buffer = new byte[guidCollection.size() * 16];
            for (int i = 0; i < guidCollection.size(); i++) {
                // Each GUID takes exactly 16 bytes, so GUID i starts at byte 16 * i; two GUIDs
                // give a 32-byte buffer.
                ArrayCopier.copy(Array.boxing(guidCollection.get_Item(i).toBytes()), 0, Array.boxing(buffer), 16 * i, 16);
            }
            // The GUID, entry and string streams are added before the merge loop, so a mapping tag
            // that equals one of them is appended to rather than added twice.
            getProperties().add(131330L, new MapiProperty(131330L, buffer));
        }
        {
            // property identifiers
            getProperties().add(196866L, new MapiProperty(196866L, entryData));
        }

        {
            // property names
            getProperties().add(262402L, stringStream == null
                    /* if there are no property names */ ? new MapiProperty(262402L, new byte[0])
                    : new MapiProperty(262402L, stringStream));
        }

        //read named properties. merge data or fill properties in container.
        for (MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues()) {
            // Every value in the supplied collection must be a MapiNamedProperty; any other type
            // fails with a cast exception.
            MapiNamedProperty namedProperty = (MapiNamedProperty) property;
            // Several named properties can hash to the same mapping stream tag, so their 8-byte
            // entries are concatenated in collection order.
            if (getProperties().containsKey(namedProperty.computePropertyTag())) {
                //proceed Name Id Map Tag
                byte[] data = getProperties().get_Item(namedProperty.computePropertyTag()).getData();
                getProperties().get_Item(namedProperty.computePropertyTag()).setData(MapiUtils.concatBytes(data, namedProperty.getKeyBytes()));
            } else {
                getProperties().add(namedProperty.computePropertyTag(), new MapiProperty(namedProperty.computePropertyTag(), namedProperty.getKeyBytes()));
            }
        }
    }

    /**
     * Gets name of this storage.
     */
    public final String getName() {
        return "__nameid_version1.0";
    }

    /**
     * Gets the content of the storage.
     */
    public final Object getContent() {
        return buildPropertyStreams();
    }

    /**
     * Builds the property streams.
     * 
     * @return Returns the storage with one stream per property
     */
    private MsgStorage buildPropertyStreams() {
        MsgStorage storage = new MsgStorage();

        for (MapiProperty mapiProperty : (IGenericCollection<MapiProperty>) getProperties().getValues()) {
            // Each property becomes a stream named by its tag as eight upper-case hex digits, so
            // the tag must fit in 32 bits.
            storage.addStream(StringUtil.format("__substg1.0_{0:X8}", new Object[] {TypeConverter.toInt32(mapiProperty.getTag())}), new MemoryStream(mapiProperty.getData()));
        }
        return storage;
    }

    /**
     * Gets the named property mapped to the specified property.
     * 
     * @return Returns the named property, or null if it is not mapped
     * @param property The property.
     */
    final MapiNamedProperty getNamedProperty(MapiProperty property) {
        ArgumentChecks.requireNonNull(property, "mapiProperty");

        if (!property.isNamed()) {
            return null;
        }

        try {
            // Named identifiers start at 0x8000 and each entry takes 8 bytes; identifier 0x8003
            // gives offset (0x8003 - 0x8000) * 8 = 24.
            int indexValue = (int) ((property.getTag() >> 16) - 32768L) * 8;
            byte[] bytes = getProperties().get_Item(196866L).getData();

            // An identifier past the end of the entry stream has no mapping, so null is returned
            // instead of reading out of range.
            if (indexValue >= bytes.length) {
                return null;
            }

            MapiNamedProperty namedProperty = new MapiNamedProperty();
            namedProperty.readFromBytes(bytes, indexValue);

            Guid guid = new Guid();

            // Indices 1 and 2 refer to the two well-known property sets, which are never stored in
            // the GUID stream.
            if (namedProperty.nameIndex == 1) {
                // it's indicating that 'Guid' is 'MapiNamedGuid'
                guid = new Guid("00020328-0000-0000-C000-000000000046");
            } else if (namedProperty.nameIndex == 2) {
                // StringsGuid
                guid = new Guid("00020329-0000-0000-C000-000000000046");
            } else if (namedProperty.nameIndex >= 3) {
                // Stored GUIDs are numbered from 3, so index 3 reads bytes 0 to 15 and index 4
                // reads bytes 16 to 31.
                byte[] guidBuffer = new byte[16];
                Array.copy(Array.boxing(getProperties().get_Item(131330L).getData()), (namedProperty.nameIndex - 3) * 16, Array.boxing(guidBuffer), 0, guidBuffer.length);
                guid = new Guid(guidBuffer);
            }

            String name;
            // Kind 1 means valueField is an offset into the string stream, where a 4-byte length
            // comes first and the encoded name follows.
            if (namedProperty.getKind() == 1) {
                byte[] stringData = getProperties().get_Item(262402L).getData();
                int index = (int)BitConverter.toUInt32(stringData, (int)namedProperty.numericId);
                name = MessageEncoder.getInstance().decode(stringData, (int)namedProperty.numericId + 4, index);
            } else {
                // A numeric identifier is rendered as at least four hex digits, so 0x8501 becomes
                // "8501".
                name = HexFormatter.format(namedProperty.numericId, "X4");
            }

            namedProperty.init(guid.canonical(), name, property);
            return namedProperty;

        } catch (RuntimeException ex) {
            DiagnosticLog.error(ex.getMessage());
        }

        return null;
    }

    /**
     * Gets the next available property identifier based on the requested property type.
     * The property identifier is constructed from the property index and the requested property type:
     *       propertyId = propertyIndex | propertyType
     * The property index value is encoded in the first 2 bytes and property type in the last 2 bytes.
     * 
     * @return Returns long
     * @param dataType The type.
     */
    public final long getNextAvailablePropertyId(int dataType) {
        int index = 0;
        // In an empty container the next index is 0; otherwise the entry stream is expected to
        // exist.
        if (getProperties().size() != 0) {
            index = getProperties().get_Item(196866L).getData().length;
        }

        // The current entry count (bytes / 8) is OR-ed with 0x8000 in the high word and the type
        // goes in the low word; with 16 bytes of entries and type 0x0003 the result is 0x80020003.
        return (long)((0x8000L | (long)((index + 0) / 8)) << 16 | (long)(dataType & 0xFFFFFFFFL)) & (long)0xFFFFFFFFL;
    }

    /**
     * Adds the named property mapping.
     * 
     * @param property The named property.
     * @param nameId The index identifier.
     * @param guid The guid.
     */
    public final void addNamedPropertyMapping(MapiProperty property, long nameId, UUID guid) {
        addMappingById(property, nameId, Guid.fromUUID(guid));
    }

    /**
     * Adds the named property mapping.
     * 
     * @param property The named property.
     * @param nameId The index identifier.
     * @param guid The guid.
     */
    void addMappingById(MapiProperty property, long nameId, Guid guid) {
        addMapping(property, Long.valueOf(nameId), guid.canonical());
    }

    /**
     * Adds the named property mapping.
     * 
     * @param property The named property.
     * @param nameId The property name.
     * @param guid The guid.
     */
    public final void addNamedPropertyMapping(MapiProperty property, String nameId, UUID guid) {
        addMappingByName(property, nameId, Guid.fromUUID(guid));
    }

    void addNamedPropertyById(MapiProperty property, long nameId, Guid guid) {
        addMappingById(property, nameId, guid);
    }

    void addNamedPropertyByName(MapiProperty property, String nameId, Guid guid) {
        addMappingByName(property, nameId, guid);
    }

    /**
     * Adds the named property mapping.
     * 
     * @param property The named property.
     * @param nameId The property name.
     * @param guid The guid.
     */
    void addMappingByName(MapiProperty property, String nameId, Guid guid) {
        if (nameId == null) {
            throw new ArgumentNullException("nameId");
        }

        addMapping(property, (Object)nameId, guid.canonical());
    }

    /**
     * Adds the named property mapping.
     * 
     * @param property The named property.
     * @param nameId The numeric identifier (Long) or the property name (String).
     * @param guid The property set guid.
     */
    private void addMapping(MapiProperty property, Object nameId, Guid guid) {
        if (property == null) {
            throw new ArgumentNullException("property");
        }

        if (!property.isNamed()) {
            throw new ArgumentException("property id can't be used for mapping");
        }

        // Only a String nameId is stored by name; any other value is unboxed as a Long.
        boolean isLong = (TypeConverter.as(nameId, String.class) == null);

        // property index relative to the first named property identifier
        long nameIndex = property.getIdentifier() - 32768L;
        byte[] entryData = new byte[8];

        // Use index in Guid collection to determine index.
        // For groups of MapiNamedGuid and MapiStringsGuid set value 1 and 2 accordingly.
        // For other guids index is shifted by 3 positions
        // and stored shifted left by one bit before saving to stream.
        int guidIndex;
        if (guid.compareTo(mapiNamedGuid.canonical()) == 0) {
            guidIndex = 1;
        } else if (guid.compareTo(publicStringsGuid.canonical()) == 0) {
            guidIndex = 2;
        } else {
            guidIndex = findGuidIndex(guid.canonical());
            // GUIDs are only added when absent, so each set is stored once and all its entries
            // share one index.
            if (guidIndex == -1) {
                guidIndex = addGuid(guid.canonical());
            }

            // Shift index.
            guidIndex += 3;
        }

        // For named entries the stored identifier is the offset of the name in the string stream,
        // not the name itself.
        long identifier = isLong ? (Long)nameId : addName((String) nameId);

        // The identifier is an arbitrary 32-bit unsigned integer that represents a Property Name or Property ID constant value:
        //      If nameIdentifierKind is: 0x00, then identifier represents a Property ID.
        //      If nameIdentifierKind is: 0x01, then identifier represents an offset
        //      into the String Stream where the encoded Property Name is stored.
        //
        Array.copy(Array.boxing(BitConverter.getBytesInt64(identifier)), 0, Array.boxing(entryData), 0, 4);

        // nameIdentifierKind(1 bit): defines the NameOrID data type. must be in [0x00, 0x01]
        // guidIndex(15 bits) : Specifies the GUID that corresponds to the property.
        int valueFieldOffset = (getProperties().get_Item(196866L).getData() != null) ? getProperties().get_Item(196866L).getData().length : 0;

        //set name type in bits 0
        Array.copy(Array.boxing(BitConverter.getBytesInt32(guidIndex << 1 | (isLong ? 0 : 1))), 0, Array.boxing(entryData), 4, 2);

        // property nameIndex in mapping storage
        Array.copy(Array.boxing(BitConverter.getBytesInt64(nameIndex)), 0, Array.boxing(entryData), 6, 2);

        // save mapping entry, i.e. we must have an array with length = 8
        byte[] buffer = new byte[valueFieldOffset + 8];
        if (getProperties().get_Item(196866L).getData() != null) {
            // The existing entries are kept in front, so each new entry lands at offset
            // valueFieldOffset and earlier entry offsets stay valid.
            Array.copy(Array.boxing(getProperties().get_Item(196866L).getData()), 0, Array.boxing(buffer), 0, valueFieldOffset);
        }
        Array.copy(Array.boxing(entryData), 0, Array.boxing(buffer), valueFieldOffset, entryData.length);

        //Replace Named Property Ids stream with extended array
        getProperties().get_Item(196866L).setData(buffer);

        // The entry is also stored in a mapping stream whose identifier is
        //      0x1000 + (identifier XOR ((guidIndex << 1) | nameIdentifierKind)) % 0x1F
        //
        long nameMapId;
        buffer = new byte[8];
        if (isLong) {
            // The numeric case hashes the identifier with the shifted GUID index, and the kind bit
            // is 0; taking the result modulo 0x1F gives stream IDs from 0x1000 to 0x101E, with
            // binary type 0x102 in the low word.
            nameMapId = (NumberUtil.toInt32(Long.valueOf(0x1000L + (((Long)nameId).longValue() ^ guidIndex << 1) % 0x1FL)) & 0xFFFF) << 16 | 0x102;
            // A numeric entry is stored in the mapping stream exactly as it is in the entry
            // stream.
            buffer = entryData;
        } else {
            byte[] encodingName = MessageEncoder.getInstance().encode((String) nameId);
            //hash of the encoded name is used in the mapping entry
            long nameHash = MapiUtils.computeHash(encodingName);
            nameMapId = (NumberUtil.toInt32(Long.valueOf(0x1000L + ((nameHash & 0xFFFFFFFFL) ^ (guidIndex << 1 | 1)) % 0x1FL)) & 0xFFFF) << 16 | 0x102;
            //fill in buffer
            Array.copy(Array.boxing(BitConverter.getBytesUInt32(nameHash)), 0, Array.boxing(buffer), 0, 4);
            // String entries replace the offset with the name hash but keep the same GUID index,
            // kind and property index bytes.
            Array.copy(Array.boxing(entryData), 4, Array.boxing(buffer), 4, 4);
        }

        //if destination mapping stream exist just merge data
        if (getProperties().containsKey(nameMapId)) {
            //get existing Id mapping stream data
            byte[] mappingStreamData = getProperties().get_Item(nameMapId).getData();

            //Replace data Id mapping stream with extended information
            getProperties().get_Item(nameMapId).setData(MapiUtils.concatBytes(mappingStreamData, buffer));
        } else {
            getProperties().add(nameMapId, new MapiProperty(nameMapId, buffer));
        }
    }

    /**
     * Adds unique GUID.
     * 
     * @return Returns Int32
     * @param guid The GUID.
     */
    private int addGuid(Guid guid) {
        byte[] guidData = guid.toBytes();

        // get offset in stream
        int offset = 0;
        if (getProperties().get_Item(131330L).getData() != null) {
            offset = getProperties().get_Item(131330L).getData().length;
        }

        byte[] buffer = new byte[offset + guidData.length];

        // copy old info if present
        if (getProperties().get_Item(131330L).getData() != null) {
            // The GUID stream only ever grows, so indices already handed out stay valid.
            Array.copy(Array.boxing(getProperties().get_Item(131330L).getData()), Array.boxing(buffer), getProperties().get_Item(131330L).getData().length);
        }

        Array.copy(Array.boxing(guidData), 0, Array.boxing(buffer), offset, guidData.length);
        getProperties().get_Item(131330L).setData(buffer);

        // The offset is divided by 16 to turn the byte position into a GUID index; a 32-byte
        // stream yields index 2.
        return offset >> 4;
    }

    /**
     * Adds unique property name.
     * 
     * @return Returns long
     * @param propertyName The property name.
     */
    private long addName(String propertyName) {
        byte[] encodeName = MessageEncoder.getInstance().encode(propertyName);
        // The padding is always between 1 and 4 bytes; a name already a multiple of 4 still gets 4
        // zero bytes, for example a length of 8 adds 4.
        int offset = 4 - encodeName.length % 4;
        byte[] alignedbuff = new byte[offset];

        //get offset in stream
        offset = 0;
        if (getProperties().get_Item(262402L).getData() != null) {
            offset = getProperties().get_Item(262402L).getData().length;
        }

        //init data with size of data integer size
        byte[] result = new byte[4 + encodeName.length + alignedbuff.length + offset];

        //copy old info if present
        if (getProperties().get_Item(262402L).getData() != null) {
            Array.copy(Array.boxing(getProperties().get_Item(262402L).getData()), Array.boxing(result), getProperties().get_Item(262402L).getData().length);
        }

        //copy size
        Array.copy(Array.boxing(BitConverter.getBytesInt32(encodeName.length)), 0, Array.boxing(result), offset, 4);
        Array.copy(Array.boxing(encodeName), 0, Array.boxing(result), offset + 4, encodeName.length);

        //Add alignment
        if (alignedbuff.length != 0) {
            Array.copy(Array.boxing(alignedbuff), 0, Array.boxing(result), offset + 4 + encodeName.length, alignedbuff.length);
        }
        getProperties().get_Item(262402L).setData(result);

        // The record's start offset is what the entry stream stores as its identifier.
        return offset;
    }

    /**
     * Finds the index of the GUID.
     * 
     * @return Returns Int32
     * @param value The value.
     */
    private int findGuidIndex(Guid value) {
        MapiProperty mapiProperty = getProperties().get_Item(131330L);

        if (mapiProperty.getData() == null || mapiProperty.getData().length == 0) {
            return -1;
        }

        int guidSize = 16;
        // Every GUID is 16 bytes, so the stream length must be a multiple of 16.
        Assertions.assertTrue(mapiProperty.getData().length % guidSize == 0, "GUID stream lenght is invalid, should be divisible by the guid size.");

        byte[] guidBuffer = value.toBytes();

        for (int i = 0; i < mapiProperty.getData().length; i += guidSize) {
            int j = 0;
            while ((j < guidSize) && (mapiProperty.getData()[i + j] == guidBuffer[j])) {
                j++;
            }

            if (j == guidSize) {
                return i / guidSize;
            }
        }
        return -1;
    }

    /**
     * Creates shallow copy of container object.
     * 
     * @return Returns MapiNamedPropertyMappingStorage
     */
    final MapiNamedPropertyMappingStorage copy() {
        MapiNamedPropertyMappingStorage copied = new MapiNamedPropertyMappingStorage();
        // Only the property map is copied into the new storage; the MapiProperty objects
        // themselves are shared with this instance.
        getProperties().copyTo(copied.getProperties());
        copied.propertyIndex = this.propertyIndex;
        return copied;
    }

}
