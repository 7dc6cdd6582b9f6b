/*
 * Maintains the named-property map held in node 0x61 of a store. The map is three byte streams (an
 * index of 8-byte entries, a table of 16-byte GUIDs, and a blob of length-prefixed names) plus
 * hash-bucket properties, each of which collects 8-byte copies of entries. Either load(), which
 * reads the streams and the remaining properties from node 0x61, or initializeNew(), which builds
 * a fixed predefined set and writes it out, must run before assignPropertyIds or saveProperties,
 * since both depend on the fields those calls set. assignPropertyIds re-keys named properties to
 * tags built from 0x8000 plus an entry ordinal, reusing matching entries and appending new ones.
 * saveProperties then writes the updated streams back.
 */
package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.lang.Operators;
import com.aspose.email.internal.lang.StringSwitchMap;
import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.internal.strings.DecimalNumber;
import com.aspose.email.internal.strings.Guid;
import com.aspose.email.internal.strings.MathUtil;
import com.aspose.email.internal.strings.NumberParser;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.util.Iterator;

/**
 * Knows how to build PSETID-related structures, properties and tables from pre-defined set of named properties.
 */
class NamedPropertyMapBuilder
{
    /**
     * Store through which node 0x61 is enumerated and written; the constructor rejects null, so
     * every later call may use it without checking.
     */
    private final PstNodeStore doer;
    /**
     * Sequence of 8-byte entries whose count is the data length divided by 8; stays null until
     * load or initializeNew assigns it.
     */
    private NameIndexStream nameIndex;
    /**
     * Holds 16-byte GUIDs despite its name; the indexes that addGuid returns are shifted by 3, so
     * values 0 to 2 refer to the three well-known GUIDs that are never stored here.
     */
    private GuidTableStream stringTable;
    /**
     * Names stored as a 4-byte length, the encoded bytes and zero padding to a 4-byte boundary; a
     * string entry's id in the name index is the byte offset of its length prefix here.
     */
    private BlobStream blobTable;
    /**
     * Properties of node 0x61 other than the three streams, including the bucket properties that
     * setOrMergeProperty appends entry data to.
     */
    private MapiPropertyCollection properties;

    /**
     * Only stores the node store; the streams and properties stay null until load or initializeNew
     * runs.
     */
    public NamedPropertyMapBuilder(PstNodeStore doer)
    {
        if (doer == null)
        {
            throw new ArgumentNullException("doer");
        }

        this.doer = doer;
    }

    /**
     Assigns tags with real ID's to the list of provided named properties.
     Adds mappings for the properties that were not found. Updates the definition structures.

     @param propertiesRefs Properties to assign IDs to.
     */
    public void assignPropertyIds(MapiPropertyCollection propertiesRefs)
    {
        // The next ordinal equals the current entry count, so new entries continue numbering where
        // the stream ends; for an 800-byte stream the first new ordinal is 100.
        int nextIndex = nameIndex.getData().length / 8;

        // String entries read back from the index carry a blob offset in numericId; resolveNames
        // replaces their name ids with the stored strings so the kind 1 branch below can compare
        // names.
        List existingList = nameIndex.getNamedProperties();
        blobTable.resolveNames(existingList);

        // Only MapiNamedProperty values are collected; any other property in the collection keeps
        // its current tag and entry.
        List newProps = new List();
        Iterator iterator = propertiesRefs.getValues().iterator();
        while (iterator.hasNext())
        {
            MapiNamedProperty nmProp = Operators.as((MapiProperty) iterator.next(), MapiNamedProperty.class);
            if (nmProp != null)
            {
                newProps.addItem(nmProp);
            }
        }

        // remove unbound properties from collection that will be assigned real tags
        for (MapiNamedProperty propRef : (List<MapiNamedProperty>) newProps)
        {
            // Every removal finishes before any insert below, so a newly assigned tag that happens
            // to equal another property's old placeholder tag cannot be removed by a later pass.
            propertiesRefs.remove(propRef.getTag());
        }

        for (MapiNamedProperty propRef : (List<MapiNamedProperty>) newProps)
        {
            // Existing entries are scanned in ordinal order and the first usable match wins; a
            // property that matches nothing gets a fresh entry appended further down.
            boolean found = false;
            for (MapiNamedProperty existing : (List<MapiNamedProperty>) existingList)
            {
                // A numeric entry matches on numericId. GUID indexes 0 to 2 are taken without
                // comparing GUIDs; from 3 up, the stored GUID at index - 3 must equal the
                // property's.
                if (existing.numericId == propRef.numericId && existing.getKind() == 0)
                {
                    if (existing.nameIndex < 3 ||
                        !Guid.areNotEqual(stringTable.getGuid(existing.nameIndex - 3), propRef.getGuidHolder()))
                    {
                        // The tag reuses the existing entry's ordinal, so an ordinal of 5 gives id
                        // 0x8005, combined with the requesting property's data type and masked to
                        // an unsigned 32-bit value.
                        long tag = MapiUtils.packInts(0x8000 + (existing.ordinal & 0x0000FFFF),
                            propRef.getDataType()) & 0x00000000FFFFFFFFL;
                        propRef.setTag(tag);
                        propertiesRefs.add(tag, propRef);
                        found = true;
                    }
                    // The loop ends at the first numeric entry with the same numericId even if its
                    // GUID differs; in that case found stays false and a new entry is appended for
                    // the property.
                    break;
                }
                else if (existing.getKind() == 1)
                {
                    if (StringUtil.areEqual(existing.getNameId(), propRef.getNameId()))
                    {
                        // A string entry whose nameIndex is 0 is passed over and the scan
                        // continues with later entries.
                        if (existing.nameIndex != 0)
                        {
                            long tag = MapiUtils.packInts(0x8000 + (existing.ordinal & 0x0000FFFF),
                                propRef.getDataType()) & 0x00000000FFFFFFFFL;
                            propRef.setTag(tag);
                            propertiesRefs.add(tag, propRef);
                            found = true;
                            break;
                        }
                    }
                }
            }

            if (!found)
            {
                // Kind 0 properties are stored by number and every other kind by name, each under
                // the property's own GUID.
                if (propRef.getKind() == 0)
                {
                    long numericId = 0;
                    long[] output = {
                            numericId
                    };
                    // The name id is parsed with style flags 0x200 in the invariant culture; a
                    // parse failure yields id 0 rather than an exception.
                    boolean failed = !NumberParser.tryParse(propRef.getNameId(), 0x00000200,
                        CultureInfo.getInvariantCulture(), output);
                    numericId = output[0];
                    if (failed)
                    {
                        numericId = 0;
                    }

                    // nextIndex equals the current entry count here, so the ordinal in the bucket
                    // copy agrees with the ordinal of the entry that is actually appended.
                    addNumericEntry(numericId, propRef.getGuidHolder().toString(), nextIndex);
                }
                else
                {
                    addStringEntry(propRef.getNameId(), propRef.getGuidHolder().toString(), nextIndex);
                }

                // New ordinals run on from the stream's end; with nextIndex 100 the first new tag
                // id is 0x8064 and the next 0x8065.
                long tag = MapiUtils.packInts(0x8000 + nextIndex, propRef.getDataType()) &
                           0x00000000FFFFFFFFL;
                propRef.setTag(tag);
                propertiesRefs.add(tag, propRef);
                nextIndex += 1;
            }
        }
    }

    public void saveProperties()
    {
        // Property id 1 holds 0xFB, the same constant addEntry and addEntryWithData use as the
        // modulus when choosing bucket tags.
        properties.add(0x00010003L, MapiProperty.createMapiPropertyFromLong(0x00010003L, 0x000000FBL));

        // write definition structures
        properties.add(0x00030102L, new MapiProperty(0x00030102L, nameIndex.getData()));
        // Ids 3, 2 and 4 are the name index, GUID table and blob, matching the cases loadTables
        // reads, so a saved map can be loaded again.
        properties.add(0x00020102L, new MapiProperty(0x00020102L, stringTable.getData()));
        properties.add(0x00040102L, new MapiProperty(0x00040102L, blobTable.getData()));

        // Written to node 0x61, the same node that loadTables and readProperties enumerate.
        doer.writeStoreProperties(properties, new NodeId(0x00000061L));
    }

    /**
     Loads name map from an existing message.
     */
    public void load()
    {
        // load required streams
        loadTables();

        // read properties
        properties = readProperties();
    }

    /**
     Fills up name map structures with predefined set of values,
     binds some of the properties from the set to known property ids
     */
    public void initializeNew()
    {
        // Only Guid_PS_PUBLIC_STRINGS among these locals is referenced below; the other GUIDs
        // appear as literals in each call.
        final String Guid_PS_PUBLIC_STRINGS = "00020329-0000-0000-C000-000000000046";
        final String Guid_PSETID_Common = "00062008-0000-0000-C000-000000000046";
        final String Guid_PSETID_Appointment = "00062002-0000-0000-C000-000000000046";
        final String Guid_PSETID_Task = "00062003-0000-0000-C000-000000000046";

        // Fresh empty streams replace anything loaded earlier, so calling this after load discards
        // the loaded map.
        nameIndex = new NameIndexStream();
        stringTable = new GuidTableStream();
        blobTable = new BlobStream();

        final String Guid_PS_INTERNET_HEADERS = "00020386-0000-0000-C000-000000000046";

        properties = new MapiPropertyCollection();

        // Every add call appends exactly one entry to the fresh index, so index always equals the
        // new entry's ordinal. The order of the calls below therefore fixes each entry's tag of
        // 0x8000 plus ordinal when assignPropertyIds later reuses the entry.
        int index = 0;
        addNumericEntry(0x8205, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33285
        addNumericEntry(0x8223, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33315
        addNumericEntry(0x8231, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33329
        addNumericEntry(0x8216, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33302
        addNumericEntry(0x820D, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33293
        addNumericEntry(0x820E, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33294
        addNumericEntry(0x8235, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33333
        addNumericEntry(0x8236, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33334
        addNumericEntry(0x8233, "00062002-0000-0000-C000-000000000046", index++); //dispid: 33331

        // String entries also append their name to the blob and are keyed by a hash of the name,
        // but they share the same ordinal sequence as the numeric entries.
        addStringEntry("content-class", "00020386-0000-0000-C000-000000000046", index++);
        addStringEntry("DRMLicense", Guid_PS_PUBLIC_STRINGS, index++);
        addStringEntry("x-cr-hashedpuzzle", "00020386-0000-0000-C000-000000000046", index++);
        addStringEntry("x-cr-puzzleid", "00020386-0000-0000-C000-000000000046", index++);

        addNumericEntry(0x8580, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8581, "00062008-0000-0000-C000-000000000046", index++);

        addStringEntry(
            "urn:schemas-microsoft-com:office:outlook#storetypeprivate",
            Guid_PS_PUBLIC_STRINGS,
            index++);

        addNumericEntry(0x8510, "00062008-0000-0000-C000-000000000046", index++);

        addNumericEntry(0x8578, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("Keywords", Guid_PS_PUBLIC_STRINGS, index++);
        addNumericEntry(0x8F05, "00062014-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8514, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8F07, "00062014-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8503, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85A8, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8502, "00062008-0000-0000-C000-000000000046", index++);

        addNumericEntry(0x8104, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8105, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811C, "00062003-0000-0000-C000-000000000046", index++);
        addStringEntry("x-ms-exchange-organization-authdomain", "00020386-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8570, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8101, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8552, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8501, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8554, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8506, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x850E, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8518, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8582, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8F01, "00062014-0000-0000-C000-000000000046", index++);
        addStringEntry("content-type", "00020386-0000-0000-C000-000000000046", index++);

        addNumericEntry(0x8102, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8110, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8111, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x810F, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8108, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8107, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8120, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811B, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8119, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8109, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8124, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x812C, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8129, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x812A, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811A, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8115, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8122, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8125, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8127, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x812B, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x812F, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8137, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8138, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8139, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8132, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8134, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8112, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8113, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8117, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8116, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811D, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8121, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811F, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x811E, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8103, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8123, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8126, "00062003-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8550, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8551, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8560, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8516, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8517, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851C, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851D, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851E, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851F, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8511, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8515, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8519, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8542, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x850F, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851B, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8513, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8520, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8540, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8541, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8524, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8534, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8535, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8539, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x853A, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8530, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x851A, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8536, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8537, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8538, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8543, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8544, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8545, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8549, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8583, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8586, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8585, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8584, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x858C, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x858E, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8593, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8590, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8595, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8597, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8591, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8596, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x859B, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x859C, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("http://schemas.microsoft.com/exchange/junkemailmovestamp", Guid_PS_PUBLIC_STRINGS, index++);
        addNumericEntry(0x85A0, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85A1, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85A4, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x859F, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B1, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("http://schemas.microsoft.com/outlook/phishingstamp", Guid_PS_PUBLIC_STRINGS, index++);
        addStringEntry("STS_Id", Guid_PS_PUBLIC_STRINGS, index++);
        addNumericEntry(0x85B2, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B3, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B5, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B6, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B7, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B8, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85B9, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85BA, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85BC, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("http://schemas.microsoft.com/outlook/spoofingstamp", Guid_PS_PUBLIC_STRINGS, index++);
        addNumericEntry(0x85BD, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85BE, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85BF, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C0, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C1, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C2, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C3, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("x-ms-exchange-organization-authas", "00020386-0000-0000-C000-000000000046", index++);
        // Entries under other GUIDs receive new GUID table slots from addGuid the first time each
        // GUID appears.
        addNumericEntry(0x0001, "11000E07-B51B-40D6-AF21-CAA85EDAB1D0", index++);
        addNumericEntry(0x0003, "11000E07-B51B-40D6-AF21-CAA85EDAB1D0", index++);
        addNumericEntry(0x0015, "11000E07-B51B-40D6-AF21-CAA85EDAB1D0", index++);
        addNumericEntry(0x85C6, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C7, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C8, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85C9, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85CA, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85CB, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85CE, "00062008-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x85D8, "00062008-0000-0000-C000-000000000046", index++);
        addStringEntry("ApprovalDecision", "41F28F13-83F4-4114-A584-EEDB5A6B0BFF", index++);
        addStringEntry("ApprovalDecisionMaker", "41F28F13-83F4-4114-A584-EEDB5A6B0BFF", index++);
        addStringEntry("ApprovalDecisionTime", "41F28F13-83F4-4114-A584-EEDB5A6B0BFF", index++);
        addNumericEntry(0x8A1C, "00062040-0000-0000-C000-000000000046", index++);
        addNumericEntry(0x8808, "0006200b-0000-0000-c000-000000000046", index++);
        addNumericEntry(0x8809, "0006200b-0000-0000-c000-000000000046", index++);

        // Save everything just built
        properties.add(0x00010003L, MapiProperty.createMapiPropertyFromLong(0x00010003L, 0x000000FBL));
        // These are the same four properties that saveProperties writes, here taken from the
        // freshly built streams.
        properties.add(0x00030102L, new MapiProperty(0x00030102L, nameIndex.getData()));
        properties.add(0x00020102L, new MapiProperty(0x00020102L, stringTable.getData()));
        properties.add(0x00040102L, new MapiProperty(0x00040102L, blobTable.getData()));
        // Unlike saveProperties, this writes node 0x61 through writeProperties (a new node).
        doer.writeProperties(properties, 0x00000061L, 0L);
    }

    private void loadTables()
    {
        if (!(blobTable != null && nameIndex != null && blobTable != null))
        {
            // Streams are found by property id among the row properties of node 0x61: id 2 is the
            // GUID table, 3 the name index and 4 the blob.
            IGenericEnumerator enumerator = doer.enumerateRowProperties(0x00000061L, false);

            while (enumerator.hasNext())
            {
                MapiPropertyValue value = (MapiPropertyValue) enumerator.next();
                switch (value.getPropertyId())
                {
                    case 1:
                        // The property id 1 value is read as a 32-bit integer, and the result is
                        // not kept.
                        BitConverter.toInt32(value.getData(), 0);
                        break;

                    case 2:
                        stringTable = new GuidTableStream(value.getData());
                        break;

                    case 3:
                        nameIndex = new NameIndexStream(value.getData());
                        break;

                    case 4:
                        blobTable = new BlobStream(value.getData());
                        break;
                    default:
                }

                // Enumeration stops as soon as all three streams have been seen, leaving any later
                // properties unread.
                if (blobTable != null && nameIndex != null && stringTable != null)
                {
                    break;
                }
            }

            // Empty streams are created only when none of the three was found; when only some are
            // present, the missing ones stay null.
            if (blobTable == null && nameIndex == null && stringTable == null)
            {
                nameIndex = new NameIndexStream();
                stringTable = new GuidTableStream();
                blobTable = new BlobStream();
            }
        }
    }

    private MapiPropertyCollection readProperties()
    {
        MapiPropertyCollection propertyCollection = new MapiPropertyCollection();

        // The node is enumerated a second time, independent of loadTables, so properties are read
        // in full even when the streams were found early.
        IGenericEnumerator enumerator = doer.enumerateRowProperties(0x00000061L, false);
        while (enumerator.hasNext())
        {
            MapiPropertyValue value = (MapiPropertyValue) enumerator.next();
            switch (value.getPropertyId())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    // definition streams are loaded separately
                    break;
                default:
                    // Properties keep their original tags, so bucket properties read here are
                    // extended rather than replaced when setOrMergeProperty adds entries to them.
                    propertyCollection.add(value.getTag(), value.toMapiProperty());
            }
        }

        return propertyCollection;
    }

    /**
     Merges data if property exists and adds it otherwise.

     @param tag   Tag.
     @param value Value.
     */
    private void setOrMergeProperty(long tag, byte[] value)
    {
        // Entries that land on the same bucket tag share one property. A bucket holding one 8-byte
        // entry grows to 16 bytes after a second merge, in call order. properties must be non-null
        // here.
        if (properties.containsKey(tag))
        {
            byte[] res = MapiUtils.concatBytes(properties.get_Item(tag).getData(), value);
            properties.get_Item(tag).replaceData(res);
        }
        else
        {
            MapiProperty prop = new MapiProperty(tag, value);
            properties.add(tag, prop);
        }
    }

    private void addNumericEntry(long numericId, String guid, int propertyIndex)
    {
        // addGuid returns the table index plus 3, so a well-known GUID yields 0 to 2 without
        // growing the table.
        int guidIndex = stringTable.addGuid(new Guid(guid));

        // record TOC entry data
        byte[] innerData = nameIndex.buildEntry(numericId, 0x0, guidIndex, propertyIndex);

        // The appended entry and the bucket copy carry the same id, kind, GUID index and ordinal,
        // and the bucket tag is derived from the entry's own bytes.
        long tag = nameIndex.addEntry(numericId, 0x0, guidIndex);

        setOrMergeProperty(tag, innerData);
    }

    private void addStringEntry(String name, String guid, int propertyIndex)
    {
        int guidIndex = stringTable.addGuid(new Guid(guid));

        // The returned offset of the name's length prefix becomes the stored entry's id, while the
        // bucket copy built next carries the name's hash instead.
        long nameOffset = blobTable.appendString(name);

        // record TOC entry data
        byte[] innerData = nameIndex.buildEntry(blobTable.computeHash(name), 0x1, guidIndex, propertyIndex);

        // The bucket tag is computed from the hash-based innerData rather than the offset-based
        // entry, so lookups by name hash reach the right bucket.
        long tag = nameIndex.addEntryWithData(nameOffset, 0x1, guidIndex, innerData);

        setOrMergeProperty(tag, innerData);
    }

    /**
     * Wraps the raw name index bytes; entries are only appended and never removed, so an ordinal
     * stays stable once assigned.
     */
    private static class NameIndexStream
    {
        private byte[] data;

        public NameIndexStream(byte[] data)
        {
            this.data = data;
        }

        public NameIndexStream()
        {
            data = new byte[0];
        }

        public byte[] getData()
        {
            return data;
        }

        /**
         Returns list of named properties from a name index stream.
         */
        public List<MapiNamedProperty> getNamedProperties()
        {
            // An empty stream yields an empty list rather than null.
            List returnList = new List();

            if (data.length == 0)
            {
                return returnList;
            }

            // Any trailing bytes short of a full 8-byte entry are ignored.
            int entryCount = getData().length / 8;

            for (int i = 0; i < entryCount; i++)
            {
                // Each offset i * 8 is below the data length here, so readEntryAt never returns
                // null inside this loop.
                returnList.addItem(readEntryAt(i));
            }

            return returnList;
        }

        /**
         Returns entry at the specified position of name index stream.
         */
        private MapiNamedProperty readEntry(int offset)
        {
            if (data.length == 0)
            {
                return null;
            }

            // Offsets outside the range 0 to data length raise ArgumentException, while an empty
            // stream returns null before this check.
            if (offset >= 0 && offset <= getData().length)
            {
                MapiNamedProperty entry = new MapiNamedProperty();
                entry.readFromBytes(getData(), offset);
                return entry;
            }

            throw new ArgumentException("Incorrect offset value.");
        }

        private MapiNamedProperty readEntryAt(int index)
        {
            // Converts an ordinal to a byte offset, so ordinal 3 reads from byte 24; a position at
            // or past the end yields null.
            int offset = index * 8;
            return (offset < getData().length) ? readEntry(offset) : null;
        }


        /**
         Add an entry into properties table.

         @param id    Property ID.
         @param kind  Property kind.
         @param index GUID index.
         @return Created property tag.
         */
        public long addEntryWithData(long id, int kind, int index, byte[] dataa)
        {
            // The stored entry uses id (a blob offset), but the tag comes from dataa, which must
            // hold at least 8 bytes; the new entry's ordinal is the entry count before appending.
            byte[] entryData = buildEntry(id, kind, index, getData().length / 8);
            long prop1 = BitConverter.toUInt32(dataa, 0);
            long prop2 = BitConverter.toUInt32(dataa, 4);

            data = MapiUtils.concatBytes(data, entryData);
            // The modulus binds before the addition, so the tag id falls between 0x1000 and
            // 0x10FA. For example, if prop1 is 0x8205 and the low 16 bits of prop2 are 10, the xor
            // is 0x820F (33295), and 33295 % 251 = 163, giving id 0x10A3, paired with the binary
            // type 0x0102.
            return MapiUtils.packInts((int) (0x00001000 + (prop1 ^ (prop2 & 0x0000FFFF)) % 0x000000FB),
                0x00000102) & 0x00000000FFFFFFFFL;
        }

        /**
         Add an entry into properties table.

         @param id    Property ID.
         @param kind  Property kind.
         @param index GUID index.
         @return Created property tag.
         */
        public long addEntry(long id, int kind, int index)
        {
            // Both the tag hash and the stored bytes come from the same freshly built entry, whose
            // ordinal is the entry count before appending.
            byte[] entryData = buildEntry(id, kind, index, getData().length / 8);
            long prop1 = BitConverter.toUInt32(entryData, 0);
            long prop2 = BitConverter.toUInt32(entryData, 4);

            data = MapiUtils.concatBytes(data, entryData);
            return MapiUtils.packInts((int) (0x00001000 + (prop1 ^ (prop2 & 0x0000FFFF)) % 0x000000FB),
                0x00000102) & 0x00000000FFFFFFFFL;
        }

        /**
         Appends to name index entry.

         @param id     Id.
         @param kind   Kind.
         @param index  Index.
         @param offset Offset.
         @return Binary data with entry.
         */
        public byte[] buildEntry(long id, int kind, int index, int offset)
        {
            // Layout: bytes 0 to 3 hold id, bytes 4 and 5 hold the GUID index and kind, and bytes
            // 6 and 7 hold the ordinal; the three copies target disjoint ranges, so their order
            // does not matter.
            byte[] entryData = new byte[1 * 8];

            BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesUInt32(id)), 0, Array.boxing(entryData), 0, 4);
            // Only the first two bytes of the ordinal's 4-byte form are copied into bytes 6 and 7.
            BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesInt32(offset)), 0, Array.boxing(entryData), 6, 2);
            // The kind sits in the lowest bit and the GUID index above it, so GUID index 5 with
            // kind 1 stores 11; kind is passed only as 0 or 1 in this class.
            BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesUInt16((index << 1) | kind)), 0,
                Array.boxing(entryData), 4, 2);
            return entryData;
        }
    }

    private static class GuidTableStream
    {
        /**
         * Represents raw data of the corresponding stream.
         */
        private byte[] data;

        /**
         * Creates new GUID name table from the binary stream data.
         * @param data Binary data.
         */
        public GuidTableStream(byte[] data)
        {
            this.data = data;
        }

        public GuidTableStream()
        {
            data = new byte[0];
        }

        public byte[] getData()
        {
            return data;
        }

        /**
         Retrieves GUID at a given offset.
         */
        private Guid readGuid(int offset)
        {
            // An empty table yields Guid.EMPTY for any offset.
            if (data.length == 0)
            {
                return Guid.EMPTY;
            }

            byte[] guidBytes = new byte[16];

            // Only the start offset is checked before copying the 16 GUID bytes.
            if (offset < data.length)
            {
                BufferUtil.blockCopy(Array.boxing(data), offset, Array.boxing(guidBytes), 0,
                    Array.boxing(guidBytes).getLength());
                return new Guid(guidBytes);
            }

            return Guid.EMPTY;
        }

        /**
         Gets GUID at given index.
         */
        public Guid getGuid(int index)
        {
            // Indexes -3, -2 and -1 return the well-known GUIDs in the same order that
            // wellKnownGuids lists them, matching findGuidIndex's results.
            switch (index)
            {
                case -3:
                    return Guid.EMPTY;
                case -2:
                    return new Guid("00020328-0000-0000-C000-000000000046");
                case -1:
                    return new Guid("00020329-0000-0000-C000-000000000046");
                default:
                    // Stored GUIDs are 16 bytes each, so index 2 reads from byte 32; an index past
                    // the end yields Guid.EMPTY.
                    int offset = index * 16;
                    if (offset < data.length)
                    {
                        return readGuid(offset);
                    }
                    else
                    {
                        return Guid.EMPTY;
                    }
            }
        }

        private int findGuidIndex(Guid guid)
        {
            // of() gives the position of the normalized GUID string among the three wellKnownGuids
            // constants, so positions 0 to 2 map to indexes -3 to -1 without searching the table.
            switch (wellKnownGuids.of(StringUtil.normalize(guid.toString())))
            {
                case 0:
                    return -3;
                case 1:
                    return -2;
                case 2:
                    return -1;
                default:
                    if (data.length == 0)
                    {
                        // -4 signals "not found" to addGuid.
                        return -4;
                    }

                    int entryCount = data.length / 16;
                    // The search is linear and returns the first stored index with an equal GUID,
                    // so a GUID is appended only once through addGuid.
                    for (int i = 0; i < entryCount; i++)
                    {
                        if (Guid.areEqual(guid, getGuid(i)))
                        {
                            return i;
                        }
                    }

                    return -4;
            }
        }

        /**
         Adds GUID to table, returns assigned index.
         */
        public int addGuid(Guid guid)
        {
            // The lookup receives a copy, so the guid passed in is left as the caller gave it.
            int index = findGuidIndex(guid.copy());
            if (index == -4)
            {
                byte[] guidBytes = guid.toByteArray();

                int oldDataLength = (data != null) ? data.length : 0;

                byte[] newData = new byte[oldDataLength + guidBytes.length];

                if (data != null)
                {
                    Array.copy(Array.boxing(data), Array.boxing(newData), data.length);
                }

                Array.copy(Array.boxing(guidBytes), 0, Array.boxing(newData), oldDataLength, guidBytes.length);
                this.data = newData;

                // The new GUID's slot is the old byte length divided by 16, plus 3; with 32 bytes
                // already stored, the new GUID gets index 5.
                return (oldDataLength >> 4) + 3;
            }
            else
            {
                // Found and well-known GUIDs are shifted by the same 3, so -3 to -1 become 0 to 2.
                return index + 3;
            }
        }

    }

    /**
     * Wraps the raw name blob; records are appended and never removed, so an offset returned by
     * appendString stays valid.
     */
    private static class BlobStream
    {
        private byte[] data;

        public BlobStream(byte[] data)
        {
            this.data = data;
        }

        public BlobStream()
        {
            data = new byte[0];
        }

        public byte[] getData()
        {
            return data;
        }

        public long computeHash(String value)
        {
            // Hashes the same encoded bytes that appendString stores, so a name's hash and its
            // stored form agree.
            return MapiUtils.computeHash(MessageEncoder.encoder().getBytes(value));
        }

        public long appendString(String value)
        {
            byte[] stringBytes = MessageEncoder.encoder().getBytes(value);
            // pad the length-prefixed string up to a multiple of four bytes
            int paddingLength = DecimalNumber.toInt32(DecimalNumber.multiply(MathUtil
                    .ceiling(DecimalNumber.divide(DecimalNumber.fromInt32(4 + Array.boxing(stringBytes)
                            .getLength()), new DecimalNumber("4")).toDouble()), DecimalNumber.fromInt32(4)))
                    - (4 + Array.boxing(stringBytes).getLength());
            // The length prefix plus the name is rounded up to a multiple of four; a 6-byte
            // encoded name gives 4 + 6 = 10, rounded to 12, so 2 zero bytes follow.
            byte[] paddingBytes = new byte[paddingLength];

            int oldDataLength = (data != null) ? data.length : 0;
            // The new length covers the old data plus the whole padded record.
            int newLength = 4 + stringBytes.length + paddingLength + oldDataLength;

            byte[] newData = new byte[newLength];

            if (data != null)
            {
                Array.copy(Array.boxing(data), Array.boxing(newData), data.length);
            }

            // The prefix holds only the encoded byte count, excluding the prefix itself and the
            // padding.
            Array.copy(Array.boxing(BitConverter.getBytesInt32(stringBytes.length)), 0, Array.boxing(newData),
                oldDataLength, 4);
            Array.copy(Array.boxing(stringBytes), 0, Array.boxing(newData), oldDataLength + 4, stringBytes.length);

            // When the record already ends on a 4-byte boundary, nothing is copied, and the
            // zero-initialized array needs no explicit padding.
            if (paddingBytes.length != 0)
            {
                Array.copy(Array.boxing(paddingBytes), 0, Array.boxing(newData),
                    oldDataLength + 4 + stringBytes.length, paddingBytes.length);
            }

            data = newData;

            // Returns the start offset of the new record's length prefix, which callers store as
            // the entry id.
            return oldDataLength;
        }

        /**
         Assigns names to named properties that are defined in name index stream.
         */
        public void resolveNames(List<MapiNamedProperty> properties)
        {
            for (MapiNamedProperty property : properties)
            {
                if (property.getKind() == 1)
                {
                    // For kind 1 entries the numericId field holds the blob offset, read here as
                    // unsigned.
                    long nameOffset = property.numericId & 0xFFFFFFFFL;
                    // Entries whose 4-byte prefix would run past the blob are skipped without
                    // changing their name.
                    if (nameOffset > (long) this.data.length - 4L)
                    {
                        continue;
                    }

                    long length = BitConverter.toUInt32(this.data, (int) nameOffset) & 0xFFFFFFFFL;
                    // Entries whose stated length runs past the end of the blob are skipped in the
                    // same way.
                    if (length > (long) this.data.length - nameOffset - 4L)
                    {
                        continue;
                    }

                    byte[] nameData = new byte[(int) length];
                    Array.copy(Array.boxing(this.data), nameOffset + 4L,
                        Array.boxing(nameData), 0L, (int) length);

                    String name = MessageEncoder.encoder().getString(nameData);

                    // An empty decoded name leaves the property's existing name id unchanged.
                    if (!StringUtil.isNullOrEmpty(name))
                    {
                        property.setNameId(name);
                    }
                }
            }
        }
    }

    /**
     * The order of these three strings fixes findGuidIndex's cases 0 to 2, and thus getGuid's
     * indexes -3 to -1; reordering them would mismatch the stored GUID indexes.
     */
    private static final StringSwitchMap wellKnownGuids =
        new StringSwitchMap("00000000-0000-0000-0000-000000000000", "00020328-0000-0000-C000-000000000046",
            "00020329-0000-0000-C000-000000000046");
}
