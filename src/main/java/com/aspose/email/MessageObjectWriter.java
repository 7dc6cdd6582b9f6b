/*
 * Serializes a message object tree into a compound file. The write method builds a root storage
 * and calls writeMessageObject, which writes the property stream with its count header and one
 * sub-storage per recipient and per attachment, recursing into embedded messages with isMessage
 * false. One list of named properties, deduplicated by id, is carried through the whole tree. Only
 * the top-level call turns it into the name-id storage, so embedded messages share the top-level
 * mapping. Each message gets its own PropertyContext whose encoding follows that message's
 * codepage.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * Writes mapi message objects to a stream.
 */
final class MessageObjectWriter extends MessageObjectWriterBase {
    /**
     * Writes the message object to the given stream.
     * @param stream The destination stream.
     * @param messageObject The mapi message object.
     */
    public void write(Stream stream, MessageObject messageObject) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (messageObject == null) {
            throw new ArgumentNullException("messageObject");
        }
        // With license status 0, the two properties with these tags, when present, are wrapped in
        // the prefix text. This changes the caller's messageObject in place before any output is
        // written.
        if (LicenseState.getStatus() == 0) {
            MessageObjectProperty sub = messageObject.getProperties().tryGetValue(3604511L);
            String str1 = "This message was created using UNREGISTERED version of the Aspose.Email - {0}";
            if (sub != null) {
                sub.setValue(StringUtil.format(str1, new Object[]{sub.getValue()}));
            }
            MessageObjectProperty bod = messageObject.getProperties().tryGetValue(3604510L);
            if (bod != null) {
                bod.setValue(StringUtil.format("This message was created using UNREGISTERED version of the Aspose.Email - {0}", new Object[]{bod.getValue()}));
            }
        }
        MsgStorage rootstg = new MsgStorage(new Guid("{00020d0b-0000-0000-c000-000000000046}"));
        List<MessageObjectProperty> namedproperties = new List<MessageObjectProperty>();
        writeMessageObject(rootstg, messageObject, namedproperties, true);
        (new CompoundFile(rootstg)).create(stream);
    }

    /**
     * private writeMessageObject(MsgStorage storage, MessageObject message, List&lt;MessageObjectProperty&gt; namedproperties, boolean isMessage) -> void
     */
    private void writeMessageObject(MsgStorage storage, MessageObject message, List<MessageObjectProperty> namedproperties, boolean isMessage) {
        // Each message, whether top-level or embedded, gets an encoder from its own codepage, and
        // its recipients and attachments share that encoder.
        PropertyContext context = new PropertyContext();
        MessageEncoder enc = CodePageResolver.getEncoding(message.getCodepage());
        context.setEncoding(enc);
        // Named properties are collected while the data, recipients and attachments (including
        // nested messages) are written, so the table has to be built last.
        writeMessageObjectData(storage, namedproperties, context, message, isMessage);
        writeRecipients(storage, namedproperties, context, message.getRecipients());
        writeAttachments(storage, namedproperties, context, message.getAttachments());
        if (isMessage) {
            MsgStorage namedsubstorage = new MsgStorage();
            writeNamedPropertyTables(namedsubstorage, namedproperties);
            storage.addContainer(MapiStreamNames.getNameIdStreamName(), namedsubstorage);
        }
    }

    /**
     * private writeNamedPropertyTables(MsgStorage storage, List&lt;MessageObjectProperty&gt; namedproperties) -> void
     */
    private void writeNamedPropertyTables(MsgStorage storage, List<MessageObjectProperty> namedproperties) {
        // Builds the name-id storage. The entry-id stream gets 8 bytes per property, the GUID
        // stream 16 bytes per extra property set, the string stream length-prefixed names, and the
        // bucket streams 8 bytes per property.
        MemoryStream entryid = new MemoryStream();
        MemoryStream searchkey = new MemoryStream();
        MemoryStream recipientguid = new MemoryStream();
        storage.addStream(MapiStreamNames.getEntryIdStreamName(), entryid);
        storage.addStream(MapiStreamNames.getRecipientStreamName(), recipientguid);
        storage.addStream(MapiStreamNames.getSearchKeyStreamName(), searchkey);
        // The three streams are added before this check, so an empty list still produces them,
        // empty.
        if (namedproperties.size() == 0) {
            return;
        }
        // Sorting by id makes position i the property's table index.
        namedproperties.sort(new PropertyIdComparator());
        int last = namedproperties.size() - 1;
        // Only the largest id is checked, and it must equal 0x8000 plus the last index. For
        // example, three properties need the highest id to be 0x8002.
        if (namedproperties.get_Item(last).getId() - 0x8000 != last) {
            throw new InvalidOperationException("Named properties can't be written for this message object because their ids are not consistent.");
        }
        Dictionary<Guid, Integer> guids = new Dictionary<Guid, Integer>();
        final Integer zero = Integer.valueOf(0);
        Integer[] guidIndexHolder = new Integer[] { zero };
        // Indexes 1 and 2 are reserved for the two predefined sets, which are never written to the
        // GUID stream. Other sets get 3, 4 and so on in order of first use, matching their order
        // in that stream.
        guids.addItem(MapiGuidConstants.PS_MAPI.getGuid(), 1);
        guids.addItem(MapiGuidConstants.PS_PUBLIC_STRINGS.getGuid(), 2);
        for (int i = 0; i < namedproperties.size(); ++i) {
            MessageObjectProperty prop = namedproperties.get_Item(i);
            long lid = prop.getNameId();
            long lkey = 0;
            // When the lookup fails, the holder's value does not matter, because guidindex is
            // recomputed below.
            boolean guidexist = guids.tryGetValue(prop.getPropertySet().getGuid(), guidIndexHolder);
            int guidindex = guidIndexHolder[0].intValue();
            if (guidexist == false) {
                guidindex = guids.size() + 1;
                guids.addItem(prop.getPropertySet().getGuid(), guidindex);
                recipientguid.write(prop.getPropertySet().getGuidBytes(), 0, 16);
            }
            // The bucket is 4096 plus (nameId XOR guidindex*2) mod 31, which gives 4096 to 4126.
            // For example, nameId 100 with index 1 gives 102 % 31 = 9, so bucket 4105.
            long pttype = 4096 + (((prop.getNameId() & 0xFFFFFFFFL ^ (guidindex << 1)) % 0x1F));
            // Kind 1 marks a string name. Its id becomes the name's byte offset in the string
            // stream, and both the key and the bucket come from a hash of the name, with the low
            // bit set.
            if (prop.getPropertyKind() == 1) {
                lid = searchkey.getPosition();
                String propName = prop.getName();
                if (propName == null) {
                    propName = StringUtil.EMPTY;
                }
                byte[] searchkeydata = MessageEncoder.getUnicode().getBytes(propName);

                searchkey.write(BitConverter.getBytesInt32(searchkeydata.length), 0, 4);
                searchkey.write(searchkeydata, 0, searchkeydata.length);
                // Pads to a 4-byte boundary: a 6-byte name is followed by 2 zero bytes.
                for (int j = 0; j < 4 - (searchkeydata.length % 4); ++j) {
                    searchkey.writeByte((byte) 0);
                }
                lkey = MapiUtils.computeHash(searchkeydata);
                pttype = 4096 + (((lkey & 0xFFFFFFFFL ^ ((guidindex << 1) | 1)) % 0x1F));
            }
            // Bit 0 holds the kind and the higher bits the GUID index, so index 3 with kind 1
            // gives 7.
            byte[] gidxbytes = BitConverter.getBytesUInt16((guidindex << 1) | prop.getPropertyKind());
            byte[] idxbytes = BitConverter.getBytesUInt16(i);
            entryid.write(BitConverter.getBytesUInt32(lid), 0, 4);
            entryid.write(gidxbytes, 0, 2);
            entryid.write(idxbytes, 0, 2);
            // The bucket number is shifted left 16 and combined with 0x0102 to name the stream, so
            // bucket 4105 gives 0x10090102.
            String cpsname = MapiStreamNames.getPropertyStreamName((pttype << 16 | 0x0102));
            MemoryStream psstream = storage.getStream(cpsname);
            if (psstream != null) {
                psstream.seek(0, 2); // Append to end.
            } else {
                psstream = new MemoryStream();
                storage.addStream(cpsname, psstream);
            }

            // These records mirror the entry-id records but store the numeric name or the string
            // hash instead of the string offset.
            psstream.write(BitConverter.getBytesUInt32((prop.getPropertyKind() == 0) ? (prop.getNameId() & 0xFFFFFFFFL)
                    : (lkey & 0xFFFFFFFFL)), 0, 4);
            psstream.write(gidxbytes, 0, 2);
            psstream.write(idxbytes, 0, 2);
        }
    }

    /**
     * private writeAttachments(MsgStorage storage, List&lt;MessageObjectProperty&gt; namedproperties, PropertyContext context, MessageObjectAttachmentsCollection attachments) -> void
     */
    private void writeAttachments(MsgStorage storage, List<MessageObjectProperty> namedproperties, PropertyContext context, MessageObjectAttachmentsCollection attachments) {

        // Each attachment storage is named by its index, and its property stream starts with 8
        // zero bytes, matching the reader's attachment offset.
        for (int i = 0; i < attachments.size(); ++i) {
            MsgStorage attstg = new MsgStorage();
            storage.addContainer(MapiStreamNames.getAttachVersionStreamName(i), attstg);
            MemoryStream propstream = new MemoryStream();
            attstg.addStream(MapiStreamNames.getPropertiesStreamName(), propstream);
            propstream.write(new byte[8], 0, 8);
            writeProperties(attstg, propstream, namedproperties, context, attachments.get_Item(i));
            propstream.setPosition(0);
            // An embedded message takes precedence, so any custom storage data on the same
            // attachment is not written.
            if (attachments.get_Item(i).getEmbeddedMessage() != null) {
                // embedded message
                MsgStorage datastg = new MsgStorage();
                attstg.addContainer(MapiStreamNames.getAttachDataStreamName(), datastg);
                // Passing the shared list down puts the embedded message's named properties in the
                // top-level table.
                writeMessageObject(datastg, attachments.get_Item(i).getEmbeddedMessage(), namedproperties, false);
            } else {
                if (attachments.get_Item(i).getCustomAttachmentStorageData() != null) {
                    // non-standard attachment
                    MsgStorage datastg = new MsgStorage();
                    attstg.addContainer(MapiStreamNames.getAttachDataStreamName(), datastg);
                    for (String key : attachments.get_Item(i).getCustomAttachmentStorageData().getDataSet().getKeys()) {
                        // Each byte array becomes a stream named by its key, which is the reverse
                        // of the reader's method-6 copy.
                        datastg.addStream(key, new MemoryStream((byte[]) attachments.get_Item(i).getCustomAttachmentStorageData().getDataSet().get_Item(key)));
                    }
                }
            }
        }
    }

    /**
     * private writeRecipients(MsgStorage storage, List&lt;MessageObjectProperty&gt; namedproperties, PropertyContext context, MessageObjectRecipientsCollection recipients) -> void
     */
    private void writeRecipients(MsgStorage storage, List<MessageObjectProperty> namedproperties, PropertyContext context, MessageObjectRecipientsCollection recipients) {
        for (int i = 0; i < recipients.size(); ++i) {
            MsgStorage recstg = new MsgStorage();
            MemoryStream propstream = new MemoryStream();
            recstg.addStream(MapiStreamNames.getPropertiesStreamName(), propstream);
            propstream.write(new byte[8], 0, 8);
            writeProperties(recstg, propstream, namedproperties, context, recipients.get_Item(i));
            propstream.setPosition(0);
            storage.addContainer(MapiStreamNames.getRecipientVersionStreamName(i), recstg);
        }
    }

    /**
     * private writeMessageObjectData(MsgStorage storage, List&lt;MessageObjectProperty&gt; namedproperties, PropertyContext context, MessageObject message, boolean isMessage) -> void
     */
    private void writeMessageObjectData(MsgStorage storage, List<MessageObjectProperty> namedproperties, PropertyContext context, MessageObject message, boolean isMessage) {
        // The header is 8 zero bytes, then the counts twice, then 8 more zero bytes for a
        // top-level message only. That makes 32 or 24 bytes, the offsets the reader starts from.
        MemoryStream propstream = new MemoryStream();
        storage.addStream(MapiStreamNames.getPropertiesStreamName(), propstream);
        propstream.write(new byte[8], 0, 8);
        propstream.write(BitConverter.getBytesInt32(message.getRecipients().size()), 0, 4);
        propstream.write(BitConverter.getBytesInt32(message.getAttachments().size()), 0, 4);
        propstream.write(BitConverter.getBytesInt32(message.getRecipients().size()), 0, 4);
        propstream.write(BitConverter.getBytesInt32(message.getAttachments().size()), 0, 4);
        if (isMessage) {
            propstream.write(new byte[8], 0, 8);
        }
        writeProperties(storage, propstream, namedproperties, context, message);
        propstream.setPosition(0);
    }

    /**
     * private writeProperties(MsgStorage storage, Stream propstream, List&lt;MessageObjectProperty&gt; namedproperties, PropertyContext context, IMessageObjectPropertyContainer container) -> void
     */
    private void writeProperties(MsgStorage storage, Stream propstream, List<MessageObjectProperty> namedproperties, PropertyContext context, IMessageObjectPropertyContainer container) {
        // A property with no writer for its type is not written, but it is still collected if it
        // is named.
        for (final MessageObjectProperty property : container.getProperties()) {
            MessageObjectPropertyWriter writer = PropertyWriterFactory.getWriter(property.getPropertyType());
            if (writer != null) {
                writer.writeProperty(storage, propstream, property, context);
            }
            // Named properties are kept once per id across the whole tree, and the first one seen
            // wins.
            if (property.getNamed() && namedproperties.exists(new Predicate<MessageObjectProperty>() {

                @Override
                public boolean invoke(MessageObjectProperty item) {
                    return property.getId() == item.getId();
                }

            }) == false) {
                namedproperties.addItem(property);
            }
        }
    }
}
