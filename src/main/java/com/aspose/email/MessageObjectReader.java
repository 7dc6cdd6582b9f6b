/*
 * Reads a message object out of compound-file storages. The constructor pulls the recipient and
 * attachment counts and an optional codepage from the root properties stream. After that,
 * getProperties, getRecipients and getAttachments each re-parse 16-byte property entries on
 * demand, passing each entry to a type-specific reader along with the storage, the top-level
 * named-properties container and the shared string encoder. An attachment whose method value is 5
 * is read by a nested reader over its data storage, using the same named-properties container, so
 * nesting recurses. Once dispose has run, the getters throw.
 */
package com.aspose.email;

import com.aspose.email.internal.diagnostics.Trace;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.types.TypeOperators;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

final class MessageObjectReader extends DisposableBase {
    /**
     * Initializes the fixed offsets and the string encoder.
     */
    private MessageObjectReader() {
        // Recipient and attachment property streams have an 8-byte header before their entries,
        // and embedded messages have 24 bytes; top-level messages keep the 32 set by the
        // startOffset initializer.
        attachmentOffset = 8;
        recipientOffset = 8;
        embeddedHeaderOffset = 24;
        entrySize = 16;
        // Starts with PropertyContext's default encoding, which initialize may replace with the
        // stored codepage; every property reader shares this one instance.
        stringEncoder = new PropertyContext();
    }

    /**
     * Initializes an instance of <see cref="MessageObjectReader" /> class with the given stream.
     * @param stream The stream.
     */
    public MessageObjectReader(Stream stream) {
        this();
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        CompoundFile cf = new CompoundFile(stream);
        // A top-level file keeps its named-property mapping in its own root, so the root serves as
        // both the data storage and the named-properties container.
        initialize(cf.getRoot(), cf.getRoot());
    }

    /**
     * Reads an embedded message stored in the given storage.
     * @param root
     * @param namedPropertiesContainer
     */
    private MessageObjectReader(MsgStorage root, MsgStorage namedPropertiesContainer, int offset) {
        this();
        // This runs after the field initializer has set 32, so an embedded message's entries are
        // read from just past its 24-byte header.
        startOffset = offset;
        initialize(root, namedPropertiesContainer);
    }

    private MsgStorage root;

    /**
     * This is the top-level storage whose named-property mapping serves this message and every
     * message nested in it.
     */
    private MsgStorage namedProperties;

    private boolean disposed = false;

    /**
     * Both counts bound the slot indexes that are scanned. getRecipients and getAttachments may
     * lower them to 1, and the lowered value persists for later calls.
     */
    private int recipientCount;

    private int attachmentCount;

    private void initialize(MsgStorage root, MsgStorage namedPropertiesContainer) {
        if (root == null) {
            throw new ArgumentNullException("root");
        }

        if (namedPropertiesContainer == null) {
            throw new ArgumentNullException("namedPropertiesContainer");
        }

        this.root = root;
        this.namedProperties = namedPropertiesContainer;
        // Read root storage information.
        MemoryStream rootpropstream = root.getStream(MapiStreamNames.getPropertiesStreamName());
        if (rootpropstream == null) {
            throw new ArgumentException("Given stream doesn't contain message object data");
        }
        // Header fields that are not used.
        StreamIntReader.readInt32At(rootpropstream, 8L);
        StreamIntReader.readInt32At(rootpropstream, 12L);
        // Offsets 16 and 20 hold the second copy of the counts, which the writer also stores at
        // offsets 8 and 12.
        recipientCount = StreamIntReader.readInt32At(rootpropstream, 16L); // Recipients count.
        attachmentCount = StreamIntReader.readInt32At(rootpropstream, 20L); // Attachments count.
        // Try to get string encoding.
        byte[] entry = findEntry(1071513603L, rootpropstream, startOffset);
        if (entry != null) {
            int codepage = BitConverter.toInt32(entry, 8);
            try {
                MessageEncoder encoding = CodePageResolver.getEncoding(codepage);
                stringEncoder.setEncoding(encoding);
            } catch (RuntimeException ex) {
                // Keep the default encoding if the codepage is not supported.
                Trace.warning(StringUtil.concat(new String[]{"Can't get encoding for specified codepage:", ex.getMessage()}));
            }
        }
        rootpropstream.setPosition(0);
    }

    /**
     * Gets the properties.
     */
    public MessageObjectPropertiesCollection getProperties() {
        checkNotDisposed();
        // The stream is re-parsed on every call, so each call returns a new collection.
        return readProperties(root, startOffset);
    }

    /**
     * Gets the attachments.
     */
    public MessageObjectAttachmentsCollection getAttachments() {
        checkNotDisposed();
        MessageObjectAttachmentsCollection tmp = new MessageObjectAttachmentsCollection();
        // With license status 0 only slot 0 is examined, and the field keeps the reduced count.
        if (attachmentCount > 0 && LicenseState.getStatus() == 0) {
            attachmentCount = 1;
        }
        // Slots are found by index, and missing ones are skipped, so the result may hold fewer
        // than attachmentCount items.
        for (int i = 0; i < attachmentCount; ++i) {
            MsgStorage attstg = root.getContainer(MapiStreamNames.getAttachVersionStreamName(i));
            if (attstg == null) {
                continue;
            }
            MessageObjectAttachmentEntity attachment = new MessageObjectAttachmentEntity(readProperties(attstg, attachmentOffset));
            tmp.addItem(attachment);
            // If the data key exists but does not hold a sub-storage, the file is rejected as
            // corrupted.
            boolean isPossibleCustomAttachment = attstg.containsKey(MapiStreamNames.getAttachDataStreamName());
            MsgStorage attdatastg = (isPossibleCustomAttachment == false)
                    ? null
                    : (TypeOperators.safeCast(attstg.getProperty(MapiStreamNames.getAttachDataStreamName()), MsgStorage.class));
            if (isPossibleCustomAttachment == true && attdatastg == null) {
                throw new FileCorruptedException("An attachment entry has invalid structure");
            }
            if (attdatastg != null) {
                // This value chooses how the data storage is read: 5 builds an embedded message, 6
                // copies raw streams, and any other value leaves only the properties.
                MessageObjectProperty method = attachment.getProperties().tryGetValue(923074563L);
                if (method != null) {
                    int met = method.toInt();
                    if (met == 5) {
                        MessageObjectReader embeddedReader = null;
                        MessageObject eo;
                        try {
                            // The embedded reader receives the top-level named-properties
                            // container. It is disposed in finally even when reading throws, and
                            // in that case eo is never assigned or used.
                            embeddedReader = new MessageObjectReader(attdatastg, namedProperties, embeddedHeaderOffset);
                            // The nested reader also reads the embedded message's attachments, so
                            // deeper embedded messages recurse through this same path.
                            eo = new MessageObject(embeddedReader.getProperties(), embeddedReader.getRecipients(), embeddedReader.getAttachments());
                        } finally {
                            if (embeddedReader != null) {
                                embeddedReader.dispose();
                            }
                        }
                        attachment.setEmbeddedMessage(eo);
                    } // Custom stream attachment.
                    else if (met == 6) {
                        CustomAttachmentStorage storage = new CustomAttachmentStorage();
                        // Each stream is copied into a byte array keyed by its stream name.
                        for (String stgkey : attdatastg.getKeys()) {
                            MemoryStream data = attdatastg.getStream(stgkey);
                            storage.getDataSet().addItem(stgkey, data.toArray());
                        }
                        attachment.setCustomAttachmentStorageData(storage);
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Gets the recipients.
     */
    public MessageObjectRecipientsCollection getRecipients() {
        checkNotDisposed();
        MessageObjectRecipientsCollection tmp = new MessageObjectRecipientsCollection();
        // This is the same status-0 limit as for attachments: only recipient slot 0 is read.
        if (recipientCount > 0 && LicenseState.getStatus() == 0) {
            recipientCount = 1;
        }
        for (int i = 0; i < recipientCount; ++i) {
            MsgStorage recstg = root.getContainer(MapiStreamNames.getRecipientVersionStreamName(i));
            if (recstg == null) {
                continue;
            }
            MessageObjectRecipientEntity recipient = new MessageObjectRecipientEntity(readProperties(recstg, recipientOffset));
            tmp.addItem(recipient);
        }
        return tmp;
    }

    /**
     * Scans 16-byte entries starting at offset and returns the first whose leading 4 bytes, read
     * as unsigned, equal tag, or null if none does. The count drops any partial tail: a length of
     * 80 with an offset of 32 gives 3 entries. The stream is rewound in either case.
     */
    private byte[] findEntry(long tag, MemoryStream stream, int offset) {
        stream.setPosition(offset);
        byte[] entry = new byte[16];
        for (int i = 0; i < (stream.getLength() - offset) / entrySize; ++i) {
            stream.read(entry, 0, entrySize);
            if ((BitConverter.toUInt32(entry, 0) & 0xFFFFFFFFL) == tag) {
                stream.setPosition(0);
                return entry;
            }
        }
        stream.setPosition(0);
        return null;
    }

    /**
     * private readProperties(MsgStorage storage, int offset) -> MessageObjectPropertiesCollection
     */
    private MessageObjectPropertiesCollection readProperties(MsgStorage storage, int offset) {
        // With no properties stream the result is empty. Otherwise each full 16-byte entry after
        // offset becomes one property, in stream order.
        MessageObjectPropertiesCollection props = new MessageObjectPropertiesCollection();
        MemoryStream propstream = storage.getStream(MapiStreamNames.getPropertiesStreamName());
        if (propstream != null) {
            propstream.setPosition(offset);
            for (int i = 0; i < (propstream.getLength() - offset) / entrySize; ++i) {
                byte[] entry = new byte[16];
                propstream.read(entry, 0, entrySize);
                // The low 16 bits of the tag give the data type, which selects the reader. The
                // storage is passed along for values kept in separate streams.
                int entryType = BitConverter.toUInt16(entry, 0) & 0x0000FFFF;
                // An undefined type only triggers this diagnostic check, and reading continues
                // with whatever reader forType returns.
                DebugAssert.check(com.aspose.email.system.Enum.isDefined(TypeOperators.typeOf(PropertyDataType.class), entryType), "Unknown type has been found, default reader will be used");
                MessageObjectProperty newproperty = MapiPropertyReaders.forType(entryType).read(storage, namedProperties, stringEncoder, entry);
                props.addItem(newproperty);
            }
            // Rewinding lets a later call parse the same stream again.
            propstream.setPosition(0);
        }
        return props;
    }

    /**
     * The 16-byte buffers in findEntry and readProperties assume this same entry size.
     */
    private final int entrySize;

    private final int attachmentOffset;

    private final int recipientOffset;

    private int startOffset = 32;

    private final int embeddedHeaderOffset;

    private final PropertyContext stringEncoder;

    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("MessageObjectReader");
        }
    }

    @Override
    public void dispose() {
        release(true);
    }

    @SuppressWarnings("unused")
    private void release(boolean disposing) {
        // A second dispose does nothing. Only root is cleared, and the getters fail through the
        // disposed flag.
        if (!disposed) {
            root = null;
            disposed = true;
        }
    }
}
