/*
 * Provides the shared logic for MAPI message items on top of a property container. It converts
 * typed values into the byte or list form of a MAPI property, maps named properties (by numeric id
 * or by name within a property set) to tags taken from the named-property mapping storage, and
 * reads and writes body, subject, recipient lists and message flags. Named-property writes first
 * look up an existing tag with findNamedPropertyTagById or findNamedPropertyTagByName, which
 * return 1 when nothing matches. In that case a fresh id is taken from getNamedPropertyMapping and
 * the mapping is registered before the property is stored. The plain, RTF and HTML body getters
 * fall back on one another through getBodyText and getRtfBodyType. Dispose clears recipients and
 * attachments and drops the mapping storage, after which accessors that call checkIsDisposed throw
 * ObjectDisposedException.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Booleans;
import com.aspose.email.internal.core.Convert;
import com.aspose.email.internal.core.Decimal;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.ObjectTypes;
import com.aspose.email.internal.core.Startup;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.globalization.FormatProviders;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.text.Encoder;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.MemoryStream;

/**
 * An abstract class with basic methods for MAPI message items.
 */
public abstract class MapiMessageItemBase extends MapiPropertyContainer implements IMapiMessageItem, IDisposable {
    /**
     * Created by the constructors with this item as owner; getAttachments hands out this same
     * field, and updateAttachmentFlags reads its size.
     */
    protected MapiAttachmentCollection attachments;
    /**
     * Created by the constructors; setRecipients appends to it, and updateRecipientNames and
     * removeDuplicateRecipients read and remove entries from it.
     */
    protected MapiRecipientCollection recipients;
    /**
     * Resolves named properties to tags. initNamedPropertyMappingStorage fills it only while it is
     * null, setNamedPropertyMapping replaces it with any value, and dispose sets it to null.
     */
    protected MapiNamedPropertyMappingStorage namedPropertyMappingStorage;
    /**
     * Becomes true on the first dispose; checkIsDisposed throws while it is set, and later dispose
     * calls do nothing.
     */
    private boolean disposed;
    private MapiPropertyCollection namedPropertyCollection;

    /**
     * Each call builds a new storage seeded with three binary properties whose data is an empty
     * byte array, each keyed by the same tag it carries, so separate items never share one storage
     * through this method.
     */
    static MapiNamedPropertyMappingStorage createNamedPropertyMappingStorage() {
        MapiNamedPropertyMappingStorage mapiNameIdToMapiMappingStorage = new MapiNamedPropertyMappingStorage();
        mapiNameIdToMapiMappingStorage
                .getProperties().add(196866L,
                        new MapiProperty(196866L, new byte[0]));
        mapiNameIdToMapiMappingStorage
                .getProperties().add(262402L,
                        new MapiProperty(262402L, new byte[0]));
        mapiNameIdToMapiMappingStorage
                .getProperties().add(131330L,
                        new MapiProperty(131330L, new byte[0]));
        return mapiNameIdToMapiMappingStorage;
    }

    /**
     * Builds the recipient and attachment collections first, then the seeded mapping storage if
     * none is set yet.
     */
    protected MapiMessageItemBase() {
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    /**
     * Wraps the given property collection, then creates recipients, attachments and, if still
     * null, a newly seeded mapping storage; mappings that belong to the passed collection are not
     * loaded here.
     */
    protected MapiMessageItemBase(MapiPropertyCollection mapiPropertyCollection) {
        super(mapiPropertyCollection);
        initRecipientsAndAttachments();
        initNamedPropertyMappingStorage();
    }

    /**
     * Writes a priority value and an importance value as a pair. Low gives 4294967295 (all 32 low
     * bits set) with importance 0, High gives 1 with importance 2, and any other priority keeps
     * the defaults 0 and 1 set just below.
     */
    static void applyPriority(MapiMessageItemBase message, MailPriority priority) {
        long priorityValue = 0;
        long importance = 1;
        switch (priority) {
            case Low:
                priorityValue = 4294967295L;
                importance = 0;
                break;
            case High:
                priorityValue = 1;
                importance = 2;
                break;
        }

        message.setPropertyValue(2490371L, priorityValue);
        message.setPropertyValue(1507331L, importance);
    }

    /**
     * Converts value into the stored form for the descriptor's data type, then stores it under a
     * tag chosen by the kind of descriptor. Single-value types produce a byte array and
     * multi-value types produce an Iterable. PidLid descriptors are mapped by numeric id, PidName
     * descriptors by name, and PidTag descriptors use their own tag, replacing any property
     * already stored under it.
     */
    public void setProperty(PropertyDescriptor pd, java.lang.Object value) {
        ArgumentChecks.requireNonNull(pd, "pd");

        Iterable enumerable = null;
        byte[] data = null;
        // A byte array is taken as already-encoded data and skips the type switch entirely,
        // whatever the descriptor's data type.
        byte[] d = Operators.safeCast(value, byte[].class);
        if (d != null) {
            data = d;
        } else {
            // Each case either fills data, fills enumerable or throws through
            // throwUnsupportedValue; the later branches depend on exactly one of the two being
            // set.
            switch (pd.getDataType()) {
                // Type 1 always stores an empty byte array and ignores the passed value.
                case 1:
                    data = new byte[0];
                    break;
                case 2:
                case 3:
                case 10:
                case 11:
                case 20:
                    // Numbers and booleans are converted with Convert.toInt64 and written as 8
                    // bytes. For example, an Integer 300 is stored as the 8 bytes of 300L,
                    // whichever of the five types in this group was requested.
                    if (Operators.isInstance(value, Byte.class) || Operators.isInstance(value, Short.class) || Operators.isInstance(value, Integer.class) || Operators.isInstance(value, Long.class) || Operators.isInstance(value, Float.class) || Operators.isInstance(value, Double.class) || Operators.isInstance(value, Decimal.class) || Operators.isInstance(value, Boolean.class)) {
                        data = BitConverter.getBytesInt64(Convert.toInt64(value));
                    } else if (Operators.isInstance(value, String.class)) {
                        String str = Operators.safeCast(value, String.class);
                        // Strings equal to "True" or "False" under comparison mode 5 are parsed as
                        // booleans and passed through booleanToInt64. Any other string goes to
                        // Convert.toInt64 as a number.
                        if (StringUtil.equalsWithComparison(str, "True", (short) 5) || StringUtil.equalsWithComparison(str, "False", (short) 5)) {
                            data = BitConverter.getBytesInt64(Convert.booleanToInt64(Boolean.valueOf(Booleans.parse(str))));
                        } else {
                            data = BitConverter.getBytesInt64(Convert.toInt64(value));
                        }
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 4:
                    // Type 4 accepts strings and numbers but not booleans, and stores the 4-byte
                    // single-precision form produced by Convert.toSingle.
                    if (Operators.isInstance(value, String.class) || Operators.isInstance(value, Byte.class) || Operators.isInstance(value, Short.class) || Operators.isInstance(value, Integer.class) || Operators.isInstance(value, Long.class) || Operators.isInstance(value, Float.class) || Operators.isInstance(value, Double.class) || Operators.isInstance(value, Decimal.class)) {
                        data = BitConverter.getBytesSingle(Convert.toSingle(value));
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 5:
                    if (Operators.isInstance(value, String.class) || Operators.isInstance(value, Byte.class) || Operators.isInstance(value, Short.class) || Operators.isInstance(value, Integer.class) || Operators.isInstance(value, Long.class) || Operators.isInstance(value, Float.class) || Operators.isInstance(value, Double.class) || Operators.isInstance(value, Decimal.class)) {
                        // Type 5 converts with the invariant format provider, so a string such as
                        // "1.5" gives the same double regardless of the current locale.
                        data = BitConverter.getBytesDouble(Convert.toDoubleWithProvider(value, FormatProviders.invariant()));
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 6: {
                    if (Operators.isInstance(value, String.class) || Operators.isInstance(value, Byte.class) || Operators.isInstance(value, Short.class) || Operators.isInstance(value, Integer.class) || Operators.isInstance(value, Long.class) || Operators.isInstance(value, Float.class) || Operators.isInstance(value, Double.class) || Operators.isInstance(value, Decimal.class)) {
                        // Type 6 multiplies the decimal by 10000 before converting it to a 64-bit
                        // integer. For example, 12.3456 is stored as 123456 and 1.5 as 15000.
                        data = BitConverter.getBytesInt64(Operators.toInt64(Decimal.multiply(Convert.toDecimal(value).copy(), Operators.toDecimal(Integer.valueOf(10000), 9)), 15));
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                }

                case 7:
                    // Type 7 stores floating-point values and strings directly as doubles, and
                    // DateTime values as OLE dates through OleDateConverter. Integer boxes fall to
                    // the unsupported branch here.
                    if (Operators.isInstance(value, String.class) || Operators.isInstance(value, Float.class) || Operators.isInstance(value, Double.class) || Operators.isInstance(value, Decimal.class)) {
                        data = BitConverter.getBytesDouble(Convert.toDouble(value));
                    } else if (Operators.isInstance(value, DateTime.class)) {
                        DateTime dateOleValue = Operators.cast(value, DateTime.class).Clone();
                        data = BitConverter.getBytesDouble(OleDateConverter.toOleDate(dateOleValue));
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 31:
                case 30:
                    // Type 31 uses the Unicode encoder and type 30 the default encoder. A null
                    // value gives an empty array for both types, while any other non-string value
                    // throws.
                    Encoder encoder = pd.getDataType() == 31 ? Encoder.unicode() : Encoder.getDefault();

                    if (value == null) {
                        data = new byte[0];
                    } else {
                        String stringValue = Operators.safeCast(value, String.class);
                        if (stringValue != null) {
                            data = encoder.getBytes(stringValue);
                        } else {
                            throwUnsupportedValue(value);
                        }
                    }
                    break;
                case 64:
                    // Type 64 accepts a raw Long as is; DateTime values and parsed strings are
                    // converted to file time, except for the epoch case noted below.
                    if (Operators.isInstance(value, Long.class)) {
                        data = BitConverter.getBytesInt64(Operators.cast(value, long.class).longValue());
                    } else if (Operators.isInstance(value, DateTime.class)) {
                        DateTime time = Operators.cast(value, DateTime.class).Clone();
                        // the file time epoch with an unspecified kind is stored as zero
                        data = BitConverter.getBytesInt64(time.getTicks() == 504911232000000000L && time.getKind() == 0L
                                ? 0L : time.toFileTime());
                    } else if (Operators.isInstance(value, String.class)) {
                        // String input is parsed with DateTime.parse and then follows the same
                        // epoch-to-zero rule as a DateTime argument.
                        DateTime time = DateTime.parse((String) value).Clone();
                        data = BitConverter.getBytesInt64(time.getTicks() == 504911232000000000L && time.getKind() == 0L
                                ? 0L : time.toFileTime());
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 72:
                    // Type 72 accepts a GUID string, which is parsed by the Guid constructor, or a
                    // Guid object; in both cases toByteArray gives the stored bytes.
                    String stringValue = Operators.safeCast(value, String.class);
                    if (stringValue != null) {
                        data = new Guid(stringValue).toByteArray();
                    } else if (Operators.isInstance(value, Guid.class)) {
                        data = Operators.cast(value, Guid.class).toByteArray();
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 258:
                    // Type 258 accepts only strings here, converted by Convert.stringToBytes; raw
                    // byte arrays were already taken before the switch.
                    stringValue = Operators.safeCast(value, String.class);
                    if (stringValue != null) {
                        data = Convert.stringToBytes(stringValue);
                    } else {
                        throwUnsupportedValue(value);
                    }
                    break;
                case 4098:
                case 4099:
                case 4100:
                case 4101:
                case 4102:
                case 4107:
                case 4116:
                case 4126:
                case 4127:
                case 4160:
                case 4168:
                    // These multi-value types accept an array or an Iterable and pass the items on
                    // without checking them. A null value reaches getClass and throws
                    // NullPointerException, and any other non-array that is not Iterable fails the
                    // cast.
                    if (value.getClass().isArray()) {
                        enumerable = ArrayIterables.toIterable(value);
                    } else {
                        enumerable = (Iterable) value;
                    }
                    break;
                case 4103: {
                    // For this type, every element must be a Double or a DateTime, the latter
                    // stored as an OLE date. One element of another type throws for the whole
                    // value. The array and Iterable branches do identical work.
                    List<Double> list = new List<Double>();
                    if (value.getClass().isArray()) {
                        for (Object obj : ArrayIterables.toIterable(value)) {
                            if (Operators.isInstance(obj, Double.class)) {
                                list.addItem(Operators.cast(obj, double.class));
                            } else if (Operators.isInstance(obj, DateTime.class)) {
                                DateTime dateTime = Operators.cast(obj, DateTime.class).Clone();
                                list.addItem(OleDateConverter.toOleDate(dateTime));
                            } else {
                                throwUnsupportedValue(value);
                            }
                        }
                    } else {
                        for (Object obj : (Iterable) value) {
                            if (Operators.isInstance(obj, Double.class)) {
                                list.addItem(Operators.cast(obj, double.class));
                            } else if (Operators.isInstance(obj, DateTime.class)) {
                                DateTime dateTime = Operators.cast(obj, DateTime.class).Clone();
                                list.addItem(OleDateConverter.toOleDate(dateTime));
                            } else {
                                throwUnsupportedValue(value);
                            }
                        }
                    }
                    enumerable = list;
                    break;
                }
                case 4354: {
                    // String elements become bytes through Convert.stringToBytes, and every other
                    // element, such as a byte array, is added unchanged.
                    List<Object> list = new List<Object>();
                    if (value.getClass().isArray()) {
                        for (Object obj : ArrayIterables.toIterable(value)) {
                            if (Operators.isInstance(obj, String.class)) {
                                list.addItem(Convert.stringToBytes(Operators.safeCast(obj, String.class)));
                            } else {
                                list.addItem(obj);
                            }
                        }
                    } else {
                        for (Object obj : (Iterable) value) {
                            if (Operators.isInstance(obj, String.class)) {
                                list.addItem(Convert.stringToBytes(Operators.safeCast(obj, String.class)));
                            } else {
                                list.addItem(obj);
                            }
                        }
                    }
                    enumerable = list;
                    break;
                }
                default:
                    throwUnsupportedValue(value);
                    break;
            }
        }

        // A non-null enumerable means a multi-value type was handled, so the property is built
        // from the items; otherwise the single-value byte data is used below.
        if (enumerable != null) {
            MapiProperty property = null;
            PidLidPropertyDescriptor plpd = Operators.safeCast(pd, PidLidPropertyDescriptor.class);
            if (plpd != null) {
                // In the multi-value PidLid and PidName paths a new id is always allocated and a
                // new mapping is added, without looking for an existing tag, unlike the
                // single-value helpers used further down.
                long id = getNamedPropertyMapping().getNextAvailablePropertyId(plpd.getDataType());
                property = new MapiProperty(id, enumerable);
                getNamedPropertyMapping().addMappingById(property, plpd.getLongId(),
                        plpd.getPropertySet().copy());
            } else if (Operators.isInstance(pd, PidNamePropertyDescriptor.class)) {
                PidNamePropertyDescriptor ppd = (PidNamePropertyDescriptor) pd;
                long id = getNamedPropertyMapping().getNextAvailablePropertyId(pd.getDataType());
                property = new MapiProperty(id, enumerable);
                getNamedPropertyMapping().addMappingByName(property, ppd.getName(),
                        ppd.getPropertySet().copy());
            } else if (Operators.isInstance(pd, PidTagPropertyDescriptor.class)) {
                PidTagPropertyDescriptor ptpd = (PidTagPropertyDescriptor) pd;
                if (getProperties().containsKey(ptpd.getTag())) {
                    getProperties().remove(ptpd.getTag());
                }

                // The old property under this tag was removed above, so the new multi-value
                // property is stored alone under the tag.
                property = new MapiProperty(ptpd.getTag(), enumerable);
            }

            // property is still null here when pd is none of the three descriptor kinds.
            setProperty(property);
        } else {
            PidLidPropertyDescriptor plpd = Operators.safeCast(pd, PidLidPropertyDescriptor.class);
            if (plpd != null) {
                // Single values under PidLid or PidName descriptors go through the shared helpers,
                // which reuse a tag already mapped to the same id or name before allocating a new
                // one.
                setNamedPropertyById(plpd.getDataType(), data, plpd.getLongId(), plpd.getPropertySet().copy());
            } else if (Operators.isInstance(pd, PidNamePropertyDescriptor.class)) {
                PidNamePropertyDescriptor ppd = (PidNamePropertyDescriptor) pd;
                setNamedPropertyByName(ppd.getDataType(), data, ppd.getName(), ppd.getPropertySet().copy());
            } else if (Operators.isInstance(pd, PidTagPropertyDescriptor.class)) {
                PidTagPropertyDescriptor ptpd = (PidTagPropertyDescriptor) pd;
                if (getProperties().containsKey(ptpd.getTag())) {
                    getProperties().remove(ptpd.getTag());
                }

                setProperty(MapiProperty.createMapiPropertyFromBytes(ptpd.getTag(), data));
            }
        }
    }

    /**
     * Always throws. The message includes the runtime type of value, or omits the type when value
     * is null.
     */
    private static void throwUnsupportedValue(Object value) {
        if (value == null) {
            throw new AsposeNotSupportedException("Unsupported value type");
        }
        throw new AsposeNotSupportedException("Unsupported value type: '{0}'", ObjectTypes.typeOf(value).toString());
    }

    /**
     * Returns message attachments.
     */
    public MapiAttachmentCollection getAttachments() {
        checkIsDisposed();
        return attachments;
    }

    public MapiPropertyStream getPropertyStream() {
        checkIsDisposed();
        // Each call wraps this item in a new MapiMessagePropertyStream.
        return new MapiMessagePropertyStream(this);
    }

    public MapiPropertyCollection getNamedProperties() {
        checkIsDisposed();
        // The result is computed on each call from the whole property collection and the current
        // mapping storage; both tag finders below scan this result.
        return getProperties().extractNamedProperties(namedPropertyMappingStorage);
    }

    /**
     * Returns message recipients.
     */
    public MapiRecipientCollection getRecipients() {
        checkIsDisposed();
        return recipients;
    }

    /**
     * Appends a copy of each recipient's address, address type, display name and type to the
     * existing collection; the passed collection itself is not kept. Afterwards the display list
     * is rebuilt once for each distinct type seen. For example, recipients of types 1, 1 and 2
     * trigger two rebuilds, one for type 1 and one for type 2.
     */
    public void setRecipients(MapiRecipientCollection value) {
        ArgumentChecks.requireNonNull(value, "value");

        List<Integer> recipientTypes = new List<Integer>();
        for (MapiRecipient recipient : value) {
            if (!recipientTypes.containsItem(recipient.getRecipientType())) {
                recipientTypes.addItem(recipient.getRecipientType());
            }
            recipients.addRecipient(recipient.getEmailAddress(), recipient.getAddressType(),
                    recipient.getDisplayName(), recipient.getRecipientType(), false);
        }

        for (int recipientType : recipientTypes) {
            updateRecipientNames(recipientType);
        }
    }

    /**
     * Returns substorages of MAPI message
     */
    public MapiPropertyCollection getSubStorages() {
        checkIsDisposed();
        return getSubStorageCollection();
    }

    /**
     * Returns named property mapping storage.
     */
    public MapiNamedPropertyMappingStorage getNamedPropertyMapping() {
        checkIsDisposed();
        return namedPropertyMappingStorage;
    }

    public String getSubjectPrefix() {
        checkIsDisposed();
        // Reads the prefix that setSubject stores separately from the normalized subject.
        return tryGetPropertyString(3997726L);
    }

    /**
     * Gets RTF body type.
     */
    public int getBodyType() {
        checkIsDisposed();
        // The type comes from markers in the RTF text: 1 for \fromhtml1, 0 for \fromtext or for no
        // text at all, and 2 otherwise.
        return getRtfBodyType(getBodyText());
    }

    /**
     * Specifies the value of RTF body part.
     */
    public String getBodyRtf() {
        checkIsDisposed();

        String bodyText = getBodyText();
        // Only type 2, which is RTF carrying neither marker, is rebuilt from the raw RTF bytes;
        // for the other types the text from getBodyText is returned as is.
        if (getRtfBodyType(bodyText) == 2)
            return Encoder.getDefault().getString(StringEncodingHelper.rebuildMessage(getProperties().getRtfBytes()));
        else
            return bodyText;
    }

    /**
     * Encodes the RTF with the code page detected in its text, or with the default encoder when
     * none is detected. Those bytes are stored as the compressed RTF property, and a plain-text
     * form is stored under the 8-bit plain body tag. A null value is treated as empty, which gives
     * an empty plain text.
     */
    public void setBodyRtf(String value) {
        checkIsDisposed();
        if (value == null)
            value = StringUtil.EMPTY;
        Integer cpg = RtfCodePageDetector.detect(value);
        MessageEncoder enc = cpg != null ? CodePageResolver.resolve(cpg.intValue()) : Encoder.getDefault();
        byte[] bts = enc.getBytes(value);
        // The plain text is derived by decoding the same bytes back with enc and passing the
        // result through encodeDefault; an empty input skips both steps.
        String plain = StringUtil.areEqual(value, StringUtil.EMPTY)
                ? StringUtil.EMPTY
                : isStoreUnicodeOk()
                ? StringEncodingHelper.encodeDefault(StringEncodingHelper.decodeBytes(bts, enc))
                : StringEncodingHelper.encodeDefault(StringEncodingHelper.decodeBytes(bts, enc));

        // compressed RTF
        getProperties().add(269025538L, new LazyMapiProperty(bts));
        // The plain form is written with enc under the tag that getBody reads when the store is
        // not Unicode-capable.
        setPropertyValue(268435486L, plain, enc);
    }

    /**
     * Tries three sources in order: the binary HTML body, then the string HTML body, then HTML
     * derived from the RTF body. For the binary body, a code page outside 1 to 65535 skips every
     * other route, and the bytes are decoded with the default encoder.
     */
    public String getBodyHtml() {
        checkIsDisposed();

        // binary HTML body
        if (getProperties().containsKey(269680898L)) {
            int cpg = getCodePage();
            Encoder enc;
            if (cpg > 0 && cpg <= 65535) {
                int[] cpgHolder = {cpg};
                // The holder goes in with the message code page and comes back with the stored
                // code-page value when that property exists. The binary HTML is then decoded with
                // it, falling back to getCodePage when resolving it throws a RuntimeException.
                boolean result = tryGetPropertyInt32(1071513603L, cpgHolder);
                cpg = cpgHolder[0];
                if (result) {
                    try {
                        enc = CodePageResolver.resolve(cpg);
                    } catch (RuntimeException e) {
                        enc = CodePageResolver.resolve(getCodePage());
                    }
                    return enc.getString(getProperties().get_Item(269680898L).getData());
                }

                // Without that code-page property, the HTML is read from the RTF bytes when they
                // exist. They are forced to UTF-8 only when the store is not Unicode-capable and
                // the code page is 65001; otherwise decodeStream receives a null encoding.
                byte[] propertyStreamBytes = getProperties().getRtfBytes();
                if (propertyStreamBytes != null) {
                    MemoryStream streamOnMemory = new MemoryStream(propertyStreamBytes);

                    try {
                        return !isStoreUnicodeOk() && getCodePage() == 65001
                                ? StringEncodingHelper.decodeStream(streamOnMemory, Encoder.utf8())
                                : StringEncodingHelper.decodeStream(streamOnMemory, null);
                    } finally {
                        // The memory stream is disposed in finally, so it is released even when
                        // decoding throws.
                        if (streamOnMemory != null) {
                            streamOnMemory.dispose();
                        }
                    }
                } else {
                    // With neither the code-page property nor RTF bytes, the binary HTML is
                    // decoded with the message code page resolved earlier.
                    return CodePageResolver.resolve(cpg)
                            .getString(getProperties().get_Item(269680898L).getData());
                }
            } else {
                return Encoder.getDefault()
                        .getString(getProperties().get_Item(269680898L)
                                .getData());
            }
        }
        // string HTML body
        if (getProperties().containsKey(269680670L)) {
            return Encoder.getDefault()
                    .getString(getProperties().get_Item(269680670L).getData());
        }
        // When neither HTML property exists, an empty or null RTF body gives an empty string.
        if (StringUtil.isNullOrEmpty(getBodyRtf()))
            return StringUtil.EMPTY;
        // For type 0, the plain body passed through decodeText is returned; for the other types,
        // the RTF bytes are decoded with the same UTF-8 rule as above, and missing bytes give an
        // empty string.
        if (getBodyType() == 0) {
            return !StringUtil.isNullOrEmpty(getBody()) ? StringEncodingHelper.decodeText(getBody()) : StringUtil.EMPTY;
        } else {
            byte[] stream = getProperties().getRtfBytes();

            if (stream != null) {
                MemoryStream streamOnMemory = new MemoryStream(stream);

                try {
                    return (!isStoreUnicodeOk()) && (getCodePage() == 65001)
                            ? StringEncodingHelper.decodeStream(streamOnMemory, Encoder.utf8())
                            : StringEncodingHelper.decodeStream(streamOnMemory, null);
                } finally {
                    if (streamOnMemory != null) streamOnMemory.dispose();
                }
            } else
                return StringUtil.EMPTY;
        }
    }

    /**
     * Finds the tag mapped to named id 34105 and copies the toString of each multi-value entry
     * into a new array, keeping their order; when no property is found for the tag, the result is
     * null.
     */
    public String[] getCompanies() {
        String[] results = null;
        long pidTagId = findNamedPropertyTagById(34105);
        MapiProperty property = getProperties().get_Item(pidTagId);
        if (property != null) {
            results = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++) {
                results[i] = property.getMVEntries().get_Item(i).toString();
            }
        }
        return results;
    }

    /**
     * When the property exists, its entries are replaced in place and its original type is kept.
     * Otherwise a multi-value property of type 4127 (Unicode-capable store) or 4126 is created
     * under a newly allocated id and mapped to id 34105 in property set A. An empty array leaves
     * an empty list rather than removing the property.
     */
    public void setCompanies(String[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        long pidTagId = findNamedPropertyTagById(34105);
        MapiProperty property = getProperties().get_Item(pidTagId);
        if (property != null) {
            property.getMVEntries().clear();

            for (String companie : value) {
                property.getMVEntries().addItem(companie);
            }
        } else {
            int companiesObligDataType = isStoreUnicodeOk() ? 4127 : 4126;
            List<Object> companies = new List<Object>();
            for (String str : value) {
                companies.addItem(str);
            }

            long newTagId = getNamedPropertyMapping().getNextAvailablePropertyId(companiesObligDataType);
            property = new MapiProperty(newTagId, companies);
            setProperty(property);
            getNamedPropertyMapping().addMappingById(property,
                    34105L, OleClassIds.propertySetIdA.copy());
        }
    }

    public String[] getCategories() {
        String[] results = null;
        // Looks up the name "Keywords" with the case rule of findNamedPropertyTagByName, and
        // returns null when no property is found for the tag.
        long pidTagId = findNamedPropertyTagByName("Keywords");
        MapiProperty property = getProperties().get_Item(pidTagId);
        if (property != null) {
            results = new String[property.getMVEntries().size()];
            for (int i = 0; i < property.getMVEntries().size(); i++) {
                results[i] = property.getMVEntries().get_Item(i).toString();
            }
        }
        return results;
    }

    /**
     * Makes one addCategoryToItem call per string; nothing in this method clears earlier
     * categories first.
     */
    public void setCategories(String[] value) {
        ArgumentChecks.requireNonNull(value, "value");

        for (String s : value) {
            FollowUpManager.addCategoryToItem(this, s);
        }
    }

    public String getMileage() {
        // Reads the string mapped to named id 34100. When no mapping exists, the lookup yields tag
        // 1 and the result is whatever tryGetPropertyString returns for that tag.
        long tagId = findNamedPropertyTagById(34100);
        return tryGetPropertyString(tagId);
    }

    /**
     * Null or empty input is ignored, so assigning "" leaves an existing mileage unchanged.
     */
    public void setMileage(String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            setStringPropertyValue(value, 34100,
                    OleClassIds.propertySetIdA.copy());
        }
    }

    public String getBilling() {
        long tagId = findNamedPropertyTagById(34101);
        return tryGetPropertyString(tagId);
    }

    /**
     * Same rule as mileage, for named id 34101: null or empty input changes nothing.
     */
    public void setBilling(String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            setStringPropertyValue(value, 34101,
                    OleClassIds.propertySetIdA.copy());
        }
    }

    public int getSensitivity() {
        // Returns 0 when the property is absent; otherwise its 32-bit value.
        if (getProperties().containsKey(3538947L)) {
            return getProperties().get_Item(3538947L).getInt32();
        }

        return 0;
    }

    public void setSensitivity(int value) {
        setPropertyValue(3538947L, value);
    }

    /**
     * Null or empty input does nothing. An existing mapped property gets new bytes from
     * getEncoding and is stored again. Otherwise a new mapped property is created with type 31 or
     * 30, chosen by isStoreUnicodeOk.
     */
    void setStringPropertyValue(String val, int propertyLid, Guid guid) {
        if (StringUtil.isNullOrEmpty(val)) return;
        int dataType = isStoreUnicodeOk() ? 31 : 30;

        long tagId = findNamedPropertyTagById(propertyLid);
        if (getProperties().containsKey(tagId)) {
            MapiProperty property = getProperties().get_Item(tagId);
            property.updateData(getEncoding().getBytes(val));

            setProperty(property);
        } else {
            setNamedPropertyById(dataType, getEncoding().getBytes(val), propertyLid, guid.copy());
        }
    }

    /**
     * Gets the type of the MAPI message.
     */
    @Override
    public String getMessageClass() {
        checkIsDisposed();
        return tryGetPropertyString(1703966L);
    }

    /**
     * Sets the type of the MAPI message.
     */
    public void setMessageClass(String value) {
        setPropertyValue(1703966L, value);
    }

    /**
     * Gets the plain text message body.
     */
    @Override
    public String getBody() {
        checkIsDisposed();

        // Reads the Unicode plain body tag (268435487) when the store is Unicode-capable,
        // otherwise the 8-bit one; setBodyContent writes to the same pair.
        String plain = tryGetPropertyString(isStoreUnicodeOk() ? 268435487L : 268435486L);

        // An empty plain body of type 0 is rebuilt from the RTF bytes, using the code-page
        // property that getBodyHtml also reads. When that property is absent, it is rebuilt from
        // getBodyRtf through encodeDefault.
        if (StringUtil.isNullOrEmpty(plain) && getBodyType() == 0) {
            if (getProperties().getRtfBytes() != null && getProperties().containsKey(1071513603L)) {
                int[] cpgHolder = {0};

                boolean result = tryGetPropertyInt32(1071513603L, cpgHolder);
                int cpg = cpgHolder[0];
                if (result) {
                    // A Unicode-capable store decodes with the Unicode encoder and ignores the
                    // stored code page.
                    MessageEncoder charset = isStoreUnicodeOk() ? Encoder.unicode() : CodePageResolver.resolve(cpg);
                    return StringEncodingHelper.encodeStream(new MemoryStream(getProperties().getRtfBytes()), charset);
                }
            }
            if (getBodyRtf() != null) {
                return StringEncodingHelper.encodeDefault(getBodyRtf());
            }
        }
        return plain;
    }

    /**
     * Sets the plain text message body.
     */
    @Override
    public void setBody(String value) {
        checkIsDisposed();
        if (value == null)
            value = StringUtil.EMPTY;

        // Keeps the current body type, so writing to an RTF body of type 1 or 2 goes through
        // setBodyRtf instead of only replacing the plain text. Null becomes an empty string first.
        setBodyContent(value, getBodyType());
    }

    /**
     * Gets the subject of the MAPI message.
     */
    @Override
    public String getSubject() {
        checkIsDisposed();
        return tryGetPropertyString(3604510L);
    }

    /**
     * Sets the subject of the MAPI message.
     */
    @Override
    public void setSubject(String value) {
        checkIsDisposed();
        if (value == null) {
            value = StringUtil.EMPTY;
        }
        // The subject is cut to its first 255 characters before the prefix is split off, so the
        // stored full subject never exceeds that length.
        value = (value.length() > 255) ? StringUtil.substring(value, 0, 255) : value;

        String prefix;
        String subject;

        // The prefix is a run of word characters, a colon and one whitespace character. For
        // example, "Re: Hello" gives prefix "Re: " and normalized subject "Hello", while "Hello"
        // gives an empty prefix.
        String pattern = "^\\w+:\\s";
        if (Regex.isMatch(value, pattern)) {
            prefix = Regex.match(value, pattern).getValue();
            subject = StringUtil.substring(value, prefix.length(), value.length() - prefix.length());
            // A matching prefix is written only when it differs from the stored one. Without a
            // match, an empty prefix is always written, clearing any earlier one.
            if (!StringUtil.areEqual(prefix, getSubjectPrefix())) {
                setPropertyValue(3997726L, prefix);
            }
        } else {
            prefix = StringUtil.EMPTY;
            subject = value;
            setPropertyValue(3997726L, prefix);
        }

        // normalized subject
        setPropertyValue(236781598L, subject);
        // The full text, prefix included, goes under the tag that getSubject reads.
        setPropertyValue(3604510L, value);
    }

    /**
     * Requires a non-empty message class and throws ArgumentException otherwise. Body and subject
     * then go through their setters, so null values become empty strings and the subject prefix is
     * split off.
     */
    protected void setsIMapiMessageItemMembers(String messageClass, String body, String subject) {

        if (StringUtil.isNullOrEmpty(messageClass)) {
            throw new ArgumentException("Parameter messageClass can't be null or empty.");
        }
        setPropertyValue(1703966L, messageClass);
        setBody(body);
        setSubject(subject);
    }

    @Override
    public void dispose() {
        if (!disposed) {
            namedPropertyMappingStorage = null;
            namedPropertyCollection = null;

            if (recipients != null)
                recipients.clear();

            if (attachments != null) {
                attachments.clear();
            }

            disposed = true;
        }
    }

    /**
     * The exception names MapiMessage whatever the concrete subclass is.
     */
    protected void checkIsDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("MapiMessage", "An attemp to use already disposed object");
        }
    }

    /**
     * Builds a MapiMessage over this item's property collection and passes it this item's mapping
     * storage. Subject, mileage, billing and message class are then re-applied through the new
     * message's setters, so that the prefix and normalized subject are rewritten. Empty mileage or
     * billing values are skipped by those setters.
     */
    MapiMessage toMapiMessage() {
        MapiMessage mapi = MapiMessage.fromPropertiesInternal(getProperties(), false);
        mapi.setNamedPropertyMapping(namedPropertyMappingStorage);
        mapi.setSubject(getSubject());
        mapi.setMileage(getMileage());
        mapi.setBilling(getBilling());
        mapi.setPropertyValue(1703966L, getMessageClass());
        return mapi;
    }

    /**
     * Creates the seeded storage only when none is set, so a storage assigned earlier is kept.
     */
    protected void initNamedPropertyMappingStorage() {
        if (namedPropertyMappingStorage == null) {
            namedPropertyMappingStorage = createNamedPropertyMappingStorage();
        }
    }

    /**
     * Accepts any value, null included, and does not check the disposed flag.
     */
    public void setNamedPropertyMapping(
            MapiNamedPropertyMappingStorage value) {
        namedPropertyMappingStorage = value;

    }

    /**
     * Scans every named property for one whose numeric id, read as unsigned 32-bit, equals id, and
     * returns its tag. It returns 1 when none matches, and the setters below compare against that
     * value to decide whether to allocate a new id. Each entry is cast to MapiNamedProperty, so
     * the extracted collection must hold only that type.
     */
    long findNamedPropertyTagById(int id) {
        for (MapiProperty prop : getNamedProperties().getValues()) {
            MapiNamedProperty property = (MapiNamedProperty) prop;

            if (Operators.toUInt32(property.numericId, 10) == id) {
                return property.getTag();
            }
        }

        return 1L;
    }

    /**
     * Rejects a null or empty name with ArgumentException. It skips properties without a name,
     * compares names under mode 5, and returns the first match's tag or 1.
     */
    long findNamedPropertyTagByName(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            throw new ArgumentException("name");
        }

        for (MapiProperty prop : getNamedProperties().getValues()) {
            MapiNamedProperty property = (MapiNamedProperty) prop;

            if (property.getNameId() != null) {
                if (StringUtil.equalsWithComparison(name, property.getNameId(), (short) 5)) {
                    return property.getTag();
                }
            }
        }

        return 1L;
    }

    /**
     * When the id is already mapped, the existing tag is reused and dataType is ignored. Otherwise
     * a new id is allocated for dataType and mapped to propertyLid within guid. The property is
     * stored in both cases, replacing the value for a reused tag.
     */
    void setNamedPropertyById(int dataType, byte[] data, long propertyLid, Guid guid) {
        long tag = findNamedPropertyTagById((int) propertyLid);
        MapiProperty mapiProperty;

        if (tag != 1L) {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(tag, data);
        } else {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(
                    getNamedPropertyMapping().getNextAvailablePropertyId(dataType), data);

            getNamedPropertyMapping().addMappingById(mapiProperty, propertyLid, guid.copy());
        }

        setProperty(mapiProperty);
    }

    /**
     * Same tag rule as setNamedPropertyById, but the property's entries are replaced with list
     * before the property is stored.
     */
    void setNamedPropertyByIdWithList(int dataType, byte[] data, long propertyLid, Guid guid, IGenericList<Object> list) {
        long tag = findNamedPropertyTagById((int) propertyLid);
        MapiProperty mapiProperty;

        if (tag != 1L) {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(tag, data);
        } else {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(
                    getNamedPropertyMapping().getNextAvailablePropertyId(dataType), data);

            getNamedPropertyMapping().addMappingById(mapiProperty, propertyLid, guid.copy());
        }

        mapiProperty.updateEntries(list);
        setProperty(mapiProperty);
    }

    /**
     * Same reuse-or-allocate rule as setNamedPropertyById, keyed by name instead of numeric id.
     */
    void setNamedPropertyByName(int dataType, byte[] data, String name, Guid guid) {
        long tag = findNamedPropertyTagByName(name);
        MapiProperty mapiProperty;

        if (tag != 1L) {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(tag, data);
        } else {
            mapiProperty = MapiProperty.createMapiPropertyFromBytes(
                    getNamedPropertyMapping().getNextAvailablePropertyId(dataType), data);

            getNamedPropertyMapping().addMappingByName(mapiProperty, name, guid.copy());
        }

        setProperty(mapiProperty);
    }


    /**
     * Allocates the id from this item's mapping storage but stores the property on msg, and
     * returns the new tag. A String name is mapped by name and a Long by numeric id. Any other
     * mappingName registers no mapping, though the property is still stored.
     */
    long copyNamedProperty(MapiMessage msg, int dataType, byte[] data, java.lang.Object mappingName, Guid guid) {
        ArgumentChecks.requireNonNull(msg, "msg");

        long newTag = getNamedPropertyMapping().getNextAvailablePropertyId(dataType);
        MapiProperty newMapiProperty = MapiProperty.createMapiPropertyFromBytes(newTag, data);

        String strName;

        if ((strName = Operators.safeCast(mappingName, String.class)) != null) {
            getNamedPropertyMapping().addMappingByName(newMapiProperty, strName,
                    guid.copy());
        } else if (Operators.isInstance(mappingName, Long.class)) {
            getNamedPropertyMapping().addMappingById(newMapiProperty, Operators.toInt64((Long) mappingName, 10),
                    guid.copy());
        }

        msg.setProperty(newMapiProperty);

        return newTag;
    }

    /**
     * Throws on null content and on any type other than 0, 1 or 2. Type 0 stores the encoded text
     * as the plain body and removes compressed RTF. Type 1 wraps the text with formatText, stores
     * it as RTF and drops the binary HTML. Type 2 stores RTF directly, first decoding with the
     * message encoding any content that does not start with "{\rtf1".
     */
    public void setBodyContent(String content, int contentType) {
        checkIsDisposed();

        if (content == null) {
            throw new ArgumentNullException("content", "The body content can not be null.");
        }

        Encoder codepage = isStoreUnicodeOk() ? Encoder.unicode() : CodePageResolver.resolve(getCodePage());
        byte[] data = codepage.getBytes(content);
        // An offset of 1 selects tag 268435487, the Unicode plain body that getBody reads for
        // Unicode-capable stores.
        int offset = isStoreUnicodeOk() ? 1 : 0;

        switch (contentType) {
            case 0:
                setProperty(new MapiProperty(268435486L + offset, data));
                getProperties().remove(269025538L);
                break;

            case 1:
                setBodyRtf(StringEncodingHelper.formatText(content));
                removeProperty(269680898L);
                break;

            case 2:
                setBodyRtf(!StringUtil.startsWith(content, "{\\rtf1")
                        ? StringEncodingHelper.decodeWithCharset(content, getEncoding())
                        : content);
                break;

            default:
                throw new ArgumentOutOfRangeException("contentType");
        }
    }

    /**
     * Overwrites all flags at once; getMessageFlags reads back only the first four bytes, as an
     * unsigned value.
     */
    public void setMessageFlags(long value) {
        checkIsDisposed();

        setProperty(MapiProperty.createMapiPropertyFromLong(235339779L, value));
    }

    public void removeProperty(long propertyTag) {
        getProperties().remove(propertyTag);
    }

    /**
     * Acts only when there is at least one attachment. It writes a fixed byte value to 236650507
     * when that property is absent or reads false, then sets bit 0x10 if it is clear, so flags 0x1
     * become 0x11. With no attachments nothing is cleared.
     */
    void updateAttachmentFlags() {
        byte[] value = new byte[]{1, 0, 'o', 0, 'n', 0, 't', 0};
        long messageFlags = getMessageFlags();

        if (getAttachments().size() > 0) {
            if (!getProperties().containsKey(236650507L) || !getProperties()
                    .get_Item(236650507L)
                    .getBoolean()) {
                setPropertyValue(236650507L, value);
            }

            // "has attachments" message flag
            if ((messageFlags & 0x10L) != 16L) {
                setMessageFlags(messageFlags | 0x10L);
            }
        }
    }

    /**
     * Returns 0 when the property is missing or shorter than four bytes; otherwise the first four
     * bytes as an unsigned 32-bit value, so bytes 11 00 00 00 give 17.
     */
    long getMessageFlags() {
        if (getProperties().containsKey(235339779L)) {
            byte[] messageFlagBuffer = getProperties()
                    .get_Item(235339779L)
                    .getData();
            if (messageFlagBuffer != null && messageFlagBuffer.length >= 4) {
                return Operators.toInt64(BitConverter.toUInt32(messageFlagBuffer, 0), 10);
            }
        }

        return 0L;
    }

    /**
     * Joins, in collection order, the display names of the recipients of the given type with "; ".
     * For example, two recipients named A and B give "A; B". The result is stored in the display
     * list for type 1, 2 or 3, and no recipients give an empty string.
     */
    void updateRecipientNames(int recipientType) {
        long tag = 0;
        // display lists for To, Cc and Bcc recipients
        if (recipientType == 1)
            tag = 235143198L;
        else if (recipientType == 2)
            tag = 235077662L;
        else if (recipientType == 3)
            tag = 235012126L;

        TextBuilder sb = new TextBuilder(1024);
        MapiRecipientCollection _recipients = getRecipients();
        for (MapiRecipient recipient : _recipients) {
            if (recipient.getRecipientType() == recipientType) {
                if (sb.length() > 0)
                    sb.append("; ");
                sb.append(recipient.getDisplayName());
            }
        }
        setPropertyValue(tag, sb.toString());
    }

    /**
     * A temporary property with tag 0 is built only to get the stored bytes of the date; those
     * bytes are then written as type 64 under the named id.
     */
    void setDateTimePropertyById(DateTime date, long propertyId, Guid guid) {
        MapiProperty property = MapiProperty.createFromDateTime(0L, date.Clone());
        setNamedPropertyById(64, property.getData(), propertyId, guid.copy());
    }

    void setDateTimePropertyByTag(DateTime value, int tag, Guid guid) {
        setDateTimePropertyById(value.Clone(), tag, guid.copy());
    }

    void setBooleanPropertyByTag(boolean value, int tag, Guid guid) {
        setBooleanPropertyById(value, tag, guid.copy());
    }

    /**
     * Stores true as the 8 bytes of 1 and false as the 8 bytes of 0, under type 11.
     */
    void setBooleanPropertyById(boolean value, long propertyLid, Guid guid) {
        setNamedPropertyById(11,
                BitConverter.getBytesInt64(Operators.toInt64(Integer.valueOf(value ? 1 : 0), 9)),
                propertyLid, guid.copy());
    }

    /**
     * The int-named variant widens the value and stores it through setInt64PropertyById, which
     * writes 8 bytes under type 3.
     */
    void setInt32PropertyById(long value, int propertyLid, Guid guid) {
        setInt64PropertyById(value, propertyLid, guid.copy());
    }

    void setInt64PropertyById(long value, long propertyLid, Guid guid) {
        setNamedPropertyById(3, BitConverter.getBytesInt64(value), propertyLid, guid.copy());
    }

    void setStringPropertyByTag(String value, int unicodeFlag, int tag, Guid guid) {
        setStringPropertyById(value, unicodeFlag, tag, guid.copy());
    }

    /**
     * Uses flag 1, meaning Unicode, when the store is Unicode-capable, and flag 0 otherwise.
     */
    void setStringPropertyByCodePage(String value, int propertyLid, Guid guid) {
        setStringPropertyById(value, (isStoreUnicodeOk() ? 1 : 0),
                propertyLid, guid.copy());
    }

    // unicodeFlag is 1 for a Unicode string, any other value for an 8-bit string
    void setStringPropertyById(String value, int unicodeFlag, long propertyLid, Guid guid) {

        // Flag 1 encodes with the Unicode encoder under type 31; any other flag uses the message
        // encoding under type 30.
        if (unicodeFlag == 1) {
            setNamedPropertyById(31, Encoder.unicode().getBytes(value), propertyLid,
                    guid.copy());
        } else {
            setNamedPropertyById(30, getEncoding().getBytes(value), propertyLid,
                    guid.copy());
        }
    }

    /**
     * Both binary setters store the bytes as type 258; the ByTag form only accepts an int id.
     */
    void setBinaryPropertyById(byte[] value, long propertyLid, Guid guid) {
        setNamedPropertyById(258, value, propertyLid, guid.copy());
    }

    void setBinaryPropertyByTag(byte[] value, int propertyLid, Guid guid) {
        setNamedPropertyById(258, value, propertyLid, guid.copy());
    }

    /**
     * Without RTF bytes, returns the binary or else the string HTML body wrapped by formatText, or
     * null when neither exists. With RTF bytes, decodes them with the Unicode encoder or the
     * fallback code page.
     */
    String getBodyText() {
        if (getProperties().getRtfBytes() == null) {
            if (getProperties().containsKey(269680898L)) {
                return StringEncodingHelper.formatText(Encoder.getDefault()
                        .getString(getProperties().get_Item(269680898L).getData()));
            }
            if (getProperties().containsKey(269680670L)) {
                return StringEncodingHelper.formatText(Encoder.getDefault()
                        .getString(getProperties().get_Item(269680670L).getData()));
            }
        }

        Startup.ensureInitialized();
        Encoder enc = CodePageResolver.resolve(fallbackCodePage);
        byte[] data = getProperties().getRtfBytes();
        int offset = 1;

        // zero high bytes indicate UTF-16 text
        if (data != null && data.length > 4 && Operators.toInt32(data[offset], 6) == 0
                && Operators.toInt32(data[offset + 2], 6) == 0) {
            enc = Encoder.unicode();
        }
        return data != null ? enc.getString(data) : null;
    }

    /**
     * \fromhtml1 is checked first, so text containing both markers counts as type 1; a null text
     * gives 0.
     */
    private int getRtfBodyType(String bodyRtf) {
        if (bodyRtf != null) {
            if (StringUtil.contains(bodyRtf, "\\fromhtml1"))
                return 1;
            else if (StringUtil.contains(bodyRtf, "\\fromtext"))
                return 0;
            else
                return 2;
        }
        return 0;
    }

    /**
     * Called by both constructors before the mapping storage is set up; each collection gets this
     * item as owner.
     */
    private void initRecipientsAndAttachments() {
        CodePageResolver.validate("{A4F1E98B-25E7-463B-BB2A-9B0F1A7952E3}");
        recipients = new MapiRecipientCollection(this);
        attachments = new MapiAttachmentCollection(this);
    }

    /**
     * These overloads turn a raw GUID byte array into a Guid and pass on to the typed setters
     * above.
     */
    void setNamedProperty(boolean value, long propertyLid, byte[] guid) {
        setBooleanPropertyById(value, propertyLid, new Guid(guid));
    }

    void setNamedProperty(long value, long propertyLid, byte[] guid) {
        setInt64PropertyById(value, propertyLid, new Guid(guid));
    }

    void setNamedProperty(byte[] value, long propertyLid, byte[] guid) {
        setBinaryPropertyById(value, propertyLid, new Guid(guid));
    }

    void setNamedProperty(int dataType, byte[] data, long propertyLid, byte[] guid) {
        setNamedPropertyById(dataType, data, propertyLid, new Guid(guid));
    }

    void setNamedProperty(int dataType, byte[] data, long propertyLid, Guid guid) {
        setNamedPropertyById(dataType, data, propertyLid, guid);
    }

    void setNamedPropertyData(int dataType, byte[] data, long propertyLid, byte[] guid) {
        setNamedPropertyById(dataType, data, propertyLid, new Guid(guid));
    }

    void setNamedPropertyData(int dataType, byte[] data, String name, Guid guid) {
        setNamedPropertyByName(dataType, data, name, guid);
    }

    void setNamedStringProperty(String value, int unicodeFlag, long propertyLid, byte[] guid) {
        setStringPropertyById(value, unicodeFlag, propertyLid, new Guid(guid));
    }

    /**
     * Sets a string named property in the store's string type; a null value (a field not set) sets nothing.
     */
    void setNamedStringProperty(String value, int propertyLid, Guid guid) {
        if (value != null) {
            setStringPropertyByCodePage(value, propertyLid, guid);
        }
    }

    void setNamedBooleanProperty(boolean value, long propertyLid, Guid guid) {
        setBooleanPropertyById(value, propertyLid, guid);
    }

    void setNamedDateTimeProperty(DateTime value, int propertyLid, Guid guid) {
        setDateTimePropertyById(value, propertyLid, guid);
    }

    void setNamedInt32Property(int value, int propertyLid, Guid guid) {
        setInt32PropertyById(value, propertyLid, guid);
    }

    /**
     * All four getters alias the finders above and return 1 when nothing is mapped.
     */
    long getNamedPropertyTag(int id) {
        return findNamedPropertyTagById(id);
    }

    long getNamedPropertyTagById(int id) {
        return findNamedPropertyTagById(id);
    }

    long getNamedPropertyTagByName(String name) {
        return findNamedPropertyTagByName(name);
    }

    long getFullTag(int id) {
        return findNamedPropertyTagById(id);
    }

    /**
     * Removes the recipients of the type whose email address (ignoring case) an earlier one of the
     * type has, then rebuilds the display list of the type.
     */
    void removeDuplicateRecipients(int recipientType) {
        List<String> addresses = new List<String>();
        // i advances only when nothing is removed, because removeAt shifts the next recipient into
        // slot i.
        for (int i = 0; i < recipients.size(); ) {
            MapiRecipient recipient = recipients.get_Item(i);
            // A null address counts as the empty string, so two recipients of the type without
            // addresses are treated as duplicates. Recipients of other types are kept and not
            // recorded.
            String address = recipient.getEmailAddress() == null ? StringUtil.EMPTY : StringUtil.toLowerInvariant(recipient.getEmailAddress());
            if (recipient.getRecipientType() == recipientType && addresses.containsItem(address)) {
                recipients.removeAt(i);
                continue;
            }
            if (recipient.getRecipientType() == recipientType) {
                addresses.addItem(address);
            }
            i++;
        }
        // The display list is rebuilt even when nothing was removed.
        updateRecipientNames(recipientType);
    }
}
