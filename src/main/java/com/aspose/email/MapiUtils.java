package com.aspose.email;

import com.aspose.email.internal.core.ArrayHelper;
import com.aspose.email.internal.core.BooleanParser;
import com.aspose.email.internal.core.ConvertHelper;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.core.UInt32Parser;
import com.aspose.email.internal.io.BinaryWriter;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.IList;
import com.aspose.email.system.collections.generic.IGenericCollection;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.MemoryStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class MapiUtils {
    private static final byte[] substitutionTable = {65, 54, 19, 98, -88, 33, 110, -69, -12, 22, -52, 4, 127, 100, -24, 93, 30, -14,
            -53, 42, 116, -59, 94, 53, -46, -107, 71, -98, -106, 45, -102, -120, 76, 125, -124, 63, -37, -84, 49, -74,
            72, 95, -10, -60, -40, 57, -117, -25, 35, 59, 56, -114, -56, -63, -33, 37, -79, 32, -91, 70, 96, 78, -100,
            -5, -86, -45, 86, 81, 69, 124, 85, 0, 7, -55, 43, -99, -123, -101, 9, -96, -113, -83, -77, 15, 99, -85,
            -119, 75, -41, -89, 21, 90, 113, 102, 66, -65, 38, 74, 107, -104, -6, -22, 119, 83, -78, 112, 5, 44, -3, 89,
            58, -122, 126, -50, 6, -21, -126, 120, 87, -57, -115, 67, -81, -76, 28, -44, 91, -51, -30, -23, 39, 79, -61,
            8, 114, -128, -49, -80, -17, -11, 40, 109, -66, 48, 77, 52, -110, -43, 14, 60, 34, 50, -27, -28, -7, -97,
            -62, -47, 10, -127, 18, -31, -18, -111, -125, 118, -29, -105, -26, 97, -118, 23, 121, -92, -73, -36, -112,
            122, 92, -116, 2, -90, -54, 105, -34, 80, 26, 17, -109, -71, 82, -121, 88, -4, -19, 29, 55, 73, 27, 106,
            -32, 41, 51, -103, -67, 108, -39, -108, -13, 64, 84, 111, -16, -58, 115, -72, -42, 62, 101, 24, 68, 31, -35,
            103, 16, -15, 12, 25, -20, -82, 3, -95, 20, 123, -87, 11, -1, -8, -93, -64, -94, 1, -9, 46, -68, 36, 104,
            117, 13, -2, -70, 47, -75, -48, -38, 61, 20, 83, 15, 86, -77, -56, 122, -100, -21, 101, 72, 23, 22, 21, -97,
            2, -52, 84, 124, -125, 0, 13, 12, 11, -94, 98, -88, 118, -37, -39, -19, -57, -59, -92, -36, -84, -123, 116,
            -42, -48, -89, -101, -82, -102, -106, 113, 102, -61, 99, -103, -72, -35, 115, -110, -114, -124, 125, -91,
            94, -47, 93, -109, -79, 87, 81, 80, -128, -119, 82, -108, 79, 78, 10, 107, -68, -115, 127, 110, 71, 70, 65,
            64, 68, 1, 17, -53, 3, 63, -9, -12, -31, -87, -113, 60, 58, -7, -5, -16, 25, 48, -126, 9, 46, -55, -99, -96,
            -122, 73, -18, 111, 77, 109, -60, 45, -127, 52, 37, -121, 27, -120, -86, -4, 6, -95, 18, 56, -3, 76, 66,
            114, 100, 19, 55, 36, 106, 117, 119, 67, -1, -26, -76, 75, 54, 92, -28, -40, 53, 61, 69, -71, 44, -20, -73,
            49, 43, 41, 7, 104, -93, 14, 105, 123, 24, -98, 33, 57, -66, 40, 26, 91, 120, -11, 35, -54, 42, -80, -81,
            62, -2, 4, -116, -25, -27, -104, 50, -107, -45, -10, 74, -24, -90, -22, -23, -13, -43, 47, 112, 32, -14, 31,
            5, 103, -83, 85, 16, -50, -51, -29, 39, 59, -38, -70, -41, -62, 38, -44, -111, 29, -46, 28, 34, 51, -8, -6,
            -15, 90, -17, -49, -112, -74, -117, -75, -67, -64, -65, 8, -105, 30, 108, -30, 97, -32, -58, -63, 89, -85,
            -69, 88, -34, 95, -33, 96, 121, 126, -78, -118, 71, -15, -76, -26, 11, 106, 114, 72, -123, 78, -98, -21,
            -30, -8, -108, 83, -32, -69, -96, 2, -24, 90, 9, -85, -37, -29, -70, -58, 124, -61, 16, -35, 57, 5, -106,
            48, -11, 55, 96, -126, -116, -55, 19, 74, 107, 29, -13, -5, -113, 38, -105, -54, -111, 23, 1, -60, 50, 45,
            110, 49, -107, -1, -39, 35, -47, 0, 94, 121, -36, 68, 59, 26, 40, -59, 97, 87, 32, -112, 61, -125, -71, 67,
            -66, 103, -46, 70, 66, 118, -64, 109, 91, 126, -78, 15, 22, 41, 60, -87, 3, 84, 13, -38, 93, -33, -10, -73,
            -57, 98, -51, -115, 6, -45, 105, 92, -122, -42, 20, -9, -91, 102, 117, -84, -79, -23, 69, 33, 112, 12, -121,
            -97, 116, -92, 34, 76, 111, -65, 31, 86, -86, 46, -77, 120, 51, 80, -80, -93, -110, -68, -49, 25, 28, -89,
            99, -53, 30, 77, 62, 75, 27, -101, 79, -25, -16, -18, -83, 58, -75, 89, 4, -22, 64, 85, 37, 81, -27, 122,
            -119, 56, 104, 82, 123, -4, 39, -82, -41, -67, -6, 7, -12, -52, -114, 95, -17, 53, -100, -124, 43, 21, -43,
            119, 52, 73, -74, 18, 10, 127, 113, -120, -3, -99, 24, 65, 125, -109, -40, 88, 44, -50, -2, 36, -81, -34,
            -72, 54, -56, -95, -128, -90, -103, -104, -88, 47, 14, -127, 101, 115, -28, -62, -94, -118, -44, -31, 17,
            -48, 8, -117, 42, -14, -19, -102, 100, 63, -63, 108, -7, -20};

    /**
     * Decrypts the specified buffer.
     * @param buffer The buffer.
     * @param key The key.
     */
    public static void decryptWithKey(byte[] buffer, long key) {
        ArgumentChecks.requireNonNull(buffer, "buffer");
        byte newbuf;
        int length = buffer.length;
        int index = 0;
        int result = (int) ((key & 0xFFFFFFFFL) ^ ((key & 0xFFFFFFFFL) >> 16));
        while (--length >= 0) {
            newbuf = (byte) ((buffer[index] & 0xff) + (byte) (result & 0xFFFF));
            newbuf = (byte) ((substitutionTable[newbuf & 0xff] & 0xff) + (byte) ((result & 0xFFFF) >> 8));
            newbuf = (byte) ((substitutionTable[0x100 + (newbuf & 0xff)] & 0xff) - (byte) ((result & 0xFFFF) >> 8));
            buffer[index] = (byte) ((substitutionTable[0x200 + (newbuf & 0xff)] & 0xff) - (byte) (result & 0xFFFF));
            ++index;
            result = (result & 0xFFFF) + 1;
        }
    }

    /**
     * Transforms the blocks
     * @param buffer The buffer
     * @param encode if set to <c>true</c> [encode].
     */
    public static void transformBlocks(byte[] buffer, boolean encode) {
        if (buffer == null)
            return;

        byte[] buf = buffer;
        int tableShift = 8;
        int bufferLength = buffer.length;
        int end = buffer.length / 8 * 8;
        int offsetInSubstitutionTable = encode ? 0 : 256 * 2;
        for (int i = 0; i < end; i += 8) {
            buf[i] = substitutionTable[(buf[i] & 0xff) + offsetInSubstitutionTable];
            buf[i + 1] = substitutionTable[(buf[i + 1] & 0xff) + offsetInSubstitutionTable];
            buf[i + 2] = substitutionTable[(buf[i + 2] & 0xff) + offsetInSubstitutionTable];
            buf[i + 3] = substitutionTable[(buf[i + 3] & 0xff) + offsetInSubstitutionTable];
            buf[i + 4] = substitutionTable[(buf[i + 4] & 0xff) + offsetInSubstitutionTable];
            buf[i + 5] = substitutionTable[(buf[i + 5] & 0xff) + offsetInSubstitutionTable];
            buf[i + 6] = substitutionTable[(buf[i + 6] & 0xff) + offsetInSubstitutionTable];
            buf[i + 7] = substitutionTable[(buf[i + 7] & 0xff) + offsetInSubstitutionTable];
        }
        // Transform the remainder
        for (int i = 0; i < bufferLength % 8; i++) {
            buffer[i + end] = substitutionTable[(buffer[i + end] & 0xff) + offsetInSubstitutionTable];
        }
    }

    /**
     * Returns block pointer from tail of block
     * @param data The data.
     */
    public static long readBlockCrc(byte[] data) {
        return BitConverter.toUInt32(data, 20);
    }

    /**
     * Wraps data with block header.
     * @param id Block id.
     * @param data Data to wrap.
     */
    public static byte[] wrapWithHeader(NodeId id, byte[] data) {
        byte[] dst = new byte[24];
        ArrayHelper.copy(Array.boxing(data), 0, Array.boxing(dst), 4, data.length);
        ArrayHelper.copy(Array.boxing(BitConverter.getBytesUInt32(id.getValue())), 0, Array.boxing(dst), 20, 4);
        return dst;
    }

    /**
     * Packs the integers.
     * @param first The first integer.
     * @param second The second integer.
     */
    public static long packInts(int first, int second) {
        return ((first & 0xFFFF) << 16) | (second & 0xFFFF);
    }

    /**
     * Concates the list of bytes.
     * @param left The left list.
     * @param right The right list.
     */
    public static byte[] concatBytes(byte[] left, byte[] right) {
        if (left == null)
            return right;
        if (right == null)
            return left;

        byte[] cd = new byte[left.length + right.length];
        ArrayHelper.copy(Array.boxing(left), 0, Array.boxing(cd), 0, left.length);
        ArrayHelper.copy(Array.boxing(right), 0, Array.boxing(cd), left.length, right.length);
        return cd;
    }

    /**
     * Concates the list of bytes.
     * @param first The first list.
     * @param middle The middle list.
     * @param last The last list.
     */
    public static byte[] concatThreeBytes(byte[] first, byte[] middle, byte[] last) {
        if (first == null) {
            return concatBytes(middle, last);
        }
        if (middle == null) {
            return concatBytes(first, last);
        }
        if (last == null) {
            return concatBytes(first, middle);
        }

        byte[] cd = new byte[first.length + middle.length + last.length];
        ArrayHelper.copy(Array.boxing(first), 0, Array.boxing(cd), 0, first.length);
        ArrayHelper.copy(Array.boxing(middle), 0, Array.boxing(cd), first.length, middle.length);
        ArrayHelper.copy(Array.boxing(last), 0, Array.boxing(cd), first.length + middle.length, last.length);
        return cd;
    }

    /**
     * Folds hash of 2 ulong, used to generate index key
     * @param nid The nid.
     * @param blid The blid.
     */
    public static int foldHash(long nid, long blid) {
        return (int) ((nid ^ blid) >> 16) & 0xFFFF ^ (int) (nid ^ blid) & 0xFFFF;
    }

    /**
     * Folds hash of 2 ulong, used to generate index key.
     * @param nid The nid.
     * @param bp The pointer.
     */
    public static int foldHashOf(long nid, BlockPointer bp) {
        return foldHash(nid, bp.getRawValue());
    }

    private static byte[] skipBytes(byte[] src, int count) {
        if (src == null) {
            throw new ArgumentNullException("data");
        }

        if (count == 0) {
            return src;
        }

        byte[] dst = new byte[src.length - count];
        ArrayHelper.copy(Array.boxing(src), count, Array.boxing(dst), 0, dst.length);

        return dst;
    }

    /**
     * Computes the hash of data using CRC32 algorithm.
     * @param src The source data.
     */
    public static long computeHash(byte[] src) {
        // calculate CRC32
        return Crc32.create(0L, 0L).compute(src);
    }

    /**
     * Strips the header.
     * @param data The data.
     * @param dataType Type of the data.
     */
    public static byte[] stripHeader(byte[] data, int dataType) {
        byte[] result = null;
        if (data != null) {
            result = data;
            switch (dataType) {
                case 1: {
                    short id = data[0];
                    if (id == 0x01) {
                        result = MapiUtils.skipBytes(data, 2);
                    }
                }
                break;
                default: {
                    short id = BitConverter.toInt16(data, 0);
                    if (id == 0x01) {
                        result = MapiUtils.skipBytes(data, 4);
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Matches the <code>text</code> field.
     * @param leftValue The left value.
     * @param opr The operator.
     * @param rightValue The right value.
     * @param ignoreCase if set to <c>true</c> ignores the case.
     * @return [<c>true</c> if matched; otherwise, <c>false</c>.
     */
    public static boolean matchTextField(String leftValue, String opr, String rightValue, boolean ignoreCase) {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(leftValue)) {
            return "IsEmpty".equals(opr);
        }
        if (StringUtil.isNullOrEmpty(opr)) {
            throw new ArgumentNullException("opr");
        }

        switch (comparisonOperators.indexOf(opr)) {
            case 5:
                result = StringUtil.compare(leftValue, rightValue, ignoreCase) != 0;
                break;
            case 0:
                result = ignoreCase ? StringUtil.indexOf(leftValue, rightValue, (short) 5) >= 0
                        : StringUtil.contains(leftValue, rightValue);
                break;
            case 2:
                result = StringUtil.compare(leftValue, rightValue, ignoreCase) == 0;
                break;
            case 4:
                result = !StringUtil.areEqual(leftValue, StringUtil.EMPTY);
                break;
            case 3:
                result = ignoreCase ? StringUtil.indexOf(leftValue, rightValue, (short) 5) < 0
                        : !StringUtil.contains(leftValue, rightValue);
                break;
            case 1:
                result = StringUtil.areEqual(leftValue, StringUtil.EMPTY);
                break;

            default:
                throw new NotSupportedException(
                        StringUtil.format("pst searching engine does not support \"{0}\" comparsion operator for text fields",
                                new Object[]{opr}));
        }

        return result;
    }

    /**
     * Matches the <code>bool</code> field.
     * @param leftValue The left value.
     * @param opr The operator.
     * @param orvalue The rvalue to test against.
     * @param property The property.
     * @return [<c>true</c> if matched; otherwise, <c>false</c>.
     */
    public static boolean matchBoolField(long leftValue, String opr, long orvalue, String property) {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(opr)) {
            throw new ArgumentNullException("opr");
        }

        // we only support 'equal' operation
        String value = StringUtil.toLower(property);
        if (!"true".equals(value)) {
            if (!"false".equals(StringUtil.toLower(property))) {
                throw new NotSupportedException(
                        StringUtil.format("pst searching engine does not support \"{0}\" value for bool fields",
                                new Object[]{property}));
            }
        }

        switch (comparisonOperators.indexOf(opr)) {
            case 2:
                if ("true".equals(StringUtil.toLower(property))) {
                    result = (leftValue & orvalue) == orvalue;
                    break;
                }

                if ("false".equals(StringUtil.toLower(property))) {
                    result = (leftValue & orvalue) != orvalue;
                    break;
                }

                break;

            default:
                throw new NotSupportedException(
                        StringUtil.format("pst searching engine does not support \"{0}\" comparsion operator for bool fields",
                                new Object[]{opr}));
        }
        return result;
    }

    /**
     * Matches the <code>int</code> field.
     * @param leftValue The left value.
     * @param opr The operator.
     * @param rvalue The rvalue to test against.
     * @return [<c>true</c> if matched; otherwise, <c>false</c>.
     */
    public static boolean matchIntField(long leftValue, String opr, long rvalue) {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(opr)) {
            throw new ArgumentNullException("opr");
        }

        switch (comparisonOperators.indexOf(opr)) {
            case 6:
                result = leftValue < rvalue;
                break;
            case 9:
                result = leftValue <= rvalue;
                break;
            case 2:
                result = leftValue == rvalue;
                break;
            case 5:
                result = leftValue != rvalue;
                break;
            case 7:
                result = leftValue >= rvalue;
                break;
            case 8:
                result = leftValue > rvalue;
                break;

            default:
                throw new NotSupportedException(
                        StringUtil.format("pst searching engine does not support \"{0}\" comparsion operator for integer fields",
                                new Object[]{opr}));
        }
        return result;
    }

    /**
     * Returns string value of property
     * @param tag property tag
     */
    public static String getStringPropertyValue(long tag) {
        switch ((int) (tag & 0xFFFF)) {
            case 13:
            case 30:
            case 31:
            case 72:
            case 258:
            case 4098:
            case 4099:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
            case 4116:
            case 4126:
            case 4160:
            case 4168:
                return MapiStreamNames.getPropertyStreamName(tag);
            default:
                return StringUtil.EMPTY;
        }
    }

    static boolean evaluateNode(Node node, FolderInfo folder) {
        if (folder == null)
            return false;

        boolean result = false;
        if (node.getAttributes() != null) {
            if (node.getAttributes().getNamedItem("Disjunction") != null) {
                String conjunction = node.getAttributes().getNamedItem("Disjunction").getNodeValue();
                switch (comparisonOperators.indexOf(conjunction)) {
                    case 10: //and
                        NodeList nList = node.getChildNodes();
                        for (int i = 0; i < nList.getLength(); i++) {
                            result = evaluateNode(nList.item(i), folder);
                            if (!result)
                                break;
                        }
                        break;
                    case 11: //or
                        nList = node.getChildNodes();
                        for (int i = 0; i < nList.getLength(); i++) {
                            result = evaluateNode(nList.item(i), folder);
                            if (result)
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else if (node.getAttributes().getNamedItem("Name") != null) {
                result = evaluateLeafCriteria(node, folder);
            }
        }
        return result;
    }

    private static boolean evaluateLeafCriteria(Node node, FolderInfo folder) {
        if (node.getAttributes() != null) {
            String name, opr, value;
            boolean ignoreCase = false;

            if (node.getAttributes().getNamedItem("Name") != null) {
                name = node.getAttributes().getNamedItem("Name").getNodeValue();
            } else {
                throw new ArgumentNullException("node");
            }

            if (node.getAttributes().getNamedItem("Operator") != null) {
                opr = node.getAttributes().getNamedItem("Operator").getNodeValue();
            } else {
                throw new ArgumentNullException("node");
            }

            if (node.getAttributes().getNamedItem("IgnoreCase") != null) {
                String caseIgnore = node.getAttributes().getNamedItem("IgnoreCase").getNodeValue();
                ignoreCase = BooleanParser.parse(caseIgnore);
            }

            if (node.getAttributes().getNamedItem("Value") != null) {
                value = node.getAttributes().getNamedItem("Value").getNodeValue();
            } else {
                throw new ArgumentNullException("node");
            }

            if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(opr))
                return false;

            switch (comparisonOperators.indexOf(name)) {
                case 12: //ContainerClass
                    return matchTextField(folder.getContainerClass(), opr, value, ignoreCase);
                case 13:
                    return matchTextField(folder.getDisplayName(), opr, value, ignoreCase);
                case 14:
                    long[] parseResult = {0};
                    UInt32Parser.tryParse(value, parseResult);
                    long contentCount = parseResult[0];
                    if (contentCount >= 0)
                        return matchIntField(folder.getContentCount(), opr, contentCount);
                    break;
                case 15:
                    parseResult = new long[]{0};
                    UInt32Parser.tryParse(value, parseResult);
                    long unreadContentsCount = parseResult[0];
                    if (unreadContentsCount >= 0)
                        return matchIntField(folder.getContentUnreadCount(), opr, unreadContentsCount);
                    break;
                case 16:
                    switch (comparisonOperators.indexOf(opr)) {
                        case 2:
                            if ("true".equals(StringUtil.toLower(value))) {
                                return folder.hasSubFolders();
                            }

                            if ("false".equals(StringUtil.toLower(value))) {
                                return !folder.hasSubFolders();
                            }
                            break;
                        default:
                            throw new NotSupportedException(StringUtil.format(
                                    "pst searching engine does not support \"{0}\" comparsion operator for bool fields",
                                    new Object[]{opr}));
                    }
                    break;

                default:
                    throw new NotSupportedException(
                            StringUtil.format("pst searching engine does not support \"{0}\" as field name",
                                    new Object[]{name}));
            }
        }
        return false;
    }

    /**
     * Normalizes the string properties.
     * @param mapiProperties The MAPI properties.
     */
    public static void normalizeStringProperties(MapiPropertyCollection mapiProperties) {
        convertStringEncoding(mapiProperties, 30L, 31L,
                mapiProperties.containsKey(1073545219L) ?
                        mapiProperties.get_Item(1073545219L).getInt32()
                        : MessageEncoder.getDefault().getCodePage());
    }

    /*
     * Converts string encoding.
     *
     * @param mapiProperties The MAPI properties.
     * @param dataType Type of data to convert.
     * @param oldTag Property type to set on converted properties.
     * @param codepage Message codepage.
     */
    public static void convertStringEncoding(MapiPropertyCollection mapiProperties, long dataType, long oldTag,
            int codepage) {
        MessageEncoder codePageCoder = CodePageResolver.getEncoding(codepage);
        MessageEncoder newEncoding = (dataType & 0xFFFFFFFFL) == 31L ?
                MessageEncoder.getDefault()
                : MessageEncoder.getUnicode();

        List<Long> propertiesToRemove = new List<Long>();
        List<MapiProperty> propertiesToAdd = new List<MapiProperty>();

        for (MapiProperty property : new List<MapiProperty>(mapiProperties.getValues())) {
            MapiObjectProperty cp = Operators.as(property, MapiObjectProperty.class);
            if (cp != null) {
                mapiProperties.set_Item(property.getTag(),
                        new MapiObjectProperty(cp.toMapiMessage().toUnicodeFormat()));
                continue;
            }

            if ((property.getTag() & 0xFFL) == (oldTag & 0xFFFFFFFFL))
                continue;

            long newTag = (property.getTag() & 0xFFFFFF00L) | (oldTag & 0xFFFFFFFFL);
            if (property.getDataType() == 0x101e || property.getDataType() == 0x101f) {
                propertiesToRemove.addItem(property.getTag());

                // restore correct property type
                property.setTag(newTag);

                propertiesToAdd.addItem(property);
                continue;
            }

            if (property.getDataType() != (dataType & 0xFFFFFFFFL))
                continue;

            propertiesToRemove.addItem(property.getTag());

            if (property.getData() == null || property.getData().length == 0)
                continue;

            // change encoding
            property.setData(newEncoding.getBytes(codePageCoder.getString(property.getData())));

            // restore correct property type
            property.setTag(newTag);

            propertiesToAdd.addItem(property);

        }

        // remove in second step
        for (long tag : propertiesToRemove)
            mapiProperties.remove(tag);

        // add in second step
        for (MapiProperty property : propertiesToAdd)
            mapiProperties.set_Item(property.getTag(), property);

        // switch the string support flags to match the new string type
        if (mapiProperties.containsKey(873267203L)) {
            long flags = mapiProperties.get_Item(873267203L).getLong();
            if ((dataType & 0xFFFFFFFFL) == 31L) {
                flags = (flags & ~0x40000L) | 0x20000L;
            } else {
                flags = (flags & ~0x20000L) | 0x40000L;
            }
            mapiProperties.remove(873267203L);
            mapiProperties.set_Item(873267203L, MapiProperty.createMapiPropertyFromLong(873267203L, flags));
        }
    }

    /**
     * Matches the date field.
     * @param leftValue The left value
     * @param opr The operator.
     * @param rvalue The rvalue to test against.
     * @param usedCod When 0, only the date part of the left value is compared.
     * @return [<c>true</c> if matched; otherwise, <c>false</c>.
     */
    public static boolean matchDateField(DateTime leftValue, String opr, DateTime rvalue, int usedCod) {
        boolean result = false;

        if (StringUtil.isNullOrEmpty(opr)) {
            throw new ArgumentNullException("opr");
        }

        DateTime lValue = leftValue.Clone();
        if (usedCod == 0) {
            lValue = new DateTime(leftValue.getYear(), leftValue.getMonth(), leftValue.getDay());
        }

        switch (comparisonOperators.indexOf(opr)) {
            case 6:
                result = DateTime.op_LessThan(lValue, rvalue);
                break;
            case 9:
                result = DateTime.op_LessThanOrEqual(lValue, rvalue);
                break;
            case 2:
                result = DateTime.op_Equality(lValue, rvalue);
                break;
            case 5:
                result = DateTime.op_Inequality(lValue, rvalue);
                break;
            case 7:
                result = DateTime.op_GreaterThanOrEqual(lValue, rvalue);
                break;
            case 8:
                result = DateTime.op_GreaterThan(lValue, rvalue);
                break;

            default:
                throw new NotSupportedException(StringUtil.format(
                        "pst searching engine does not support \"{0}\" comparsion operator for DateTime fields",
                        new Object[]{opr}));
        }

        return result;
    }

    private static final StringSwitchMap comparisonOperators =
            new StringSwitchMap("Contains", "IsEmpty",
                    "=",
                    "NotContains", "IsNotEmpty",
                    "!=",
                    "<",
                    ">=", ">", "<=",
                    "And",
                    "Or",
                    "ContainerClass",
                    "FolderName", "ContentCount", "UnreadContentsCount", "Subfolders"
            );

    /**
     * Creates auxilliary message properties.
     * @param folderId Folder.
     * @param isDraft is draft flag.
     * @param entryIdString string entryId.
     * @return shallow properties collection.
     */
    public static MapiPropertyCollection createMessageProperties(String folderId, boolean isDraft, String entryIdString) {
        MapiPropertyCollection cloned_Properties = new MapiPropertyCollection();
        // folder
        cloned_Properties.add(805371935L, new MapiProperty(805371935L, MessageEncoder.getUnicode().getBytes(folderId)));
        cloned_Properties.add(906100739L, MapiProperty.createMapiPropertyFromLong(906100739L, 0L));
        cloned_Properties.add(906166275L, MapiProperty.createMapiPropertyFromLong(906166275L, 0L));
        cloned_Properties.add(906625035L, MapiProperty.createMapiPropertyFromLong(906625035L, ConvertHelper.toInt64(Boolean.valueOf(isDraft))));
        // entry id
        if (!StringUtil.isNullOrEmpty(entryIdString))
            cloned_Properties.add(907214879L, new MapiProperty(907214879L, MessageEncoder.getUnicode().getBytes(entryIdString)));

        return cloned_Properties;
    }

    /**
     * Collects properties from appropriate sectors of message.
     * @param message Message.
     * @return copy of properties collection.
     */
    public static MapiPropertyCollection collectMessageProperties(MapiMessage message) {
        MapiPropertyCollection mapiProperties = new MapiPropertyCollection();
        if (message.getSubject() == null) {
            message.removeProperty(3604511L);
        }
        if (message.getConversationTopic() == null) {
            message.removeProperty(7340063L);
        }

        for (MapiProperty property : (IGenericCollection<MapiProperty>) message.getProperties().getValues()) {
            if (property.getTag() == 269025538L
                    && message.getProperties().containsKey(269680898L))
                continue;
            if (property.getData() == null) {
                continue;
            }

            // the subject gets a 4-byte header
            MapiProperty currentProperty = new MapiProperty(property.getTag(),
                    property.getTag() == 3604511L
                            ? concatBytes(new byte[]{1, 0, 1, 0}, message.getProperties().get_Item(3604511L).getData())
                            : property.getData());
            currentProperty.setMVEntries(property.getMVEntries());
            if (currentProperty.isNamed()) {
                MapiNamedProperty positionedNamed = message.getNamedPropertyMapping().getNamedProperty(currentProperty);
                if (positionedNamed != null) {
                    if (positionedNamed.getData().length == 0) {
                        positionedNamed.setRawData(new byte[1]);
                    }
                    mapiProperties.add(positionedNamed.getTag(), positionedNamed);
                }
                continue;
            }

            mapiProperties.add(currentProperty.getTag(), currentProperty);
        }

        if (!mapiProperties.containsKey(235405315L)) {
            mapiProperties.add(235405315L, MapiProperty.createMapiPropertyFromLong(235405315L, message.getSizeEstimate() + 4));
        }

        return mapiProperties;
    }


    /**
     * Finds the different properties and returns them as new collection.
     * @param updatedMessage Updated message.
     * @param originalMessage Original Mapi Message.
     * @return [the different.
     */
    public static MapiPropertyCollection diffProperties(MapiMessage updatedMessage, MapiMessage originalMessage) {
        MapiPropertyCollection differentProperties = new MapiPropertyCollection();

        for (MapiProperty property : (IGenericCollection<MapiProperty>) originalMessage.getProperties().getValues()) {
            long tag = property.getTag();

            if (!property.isNamed()) {
                if (updatedMessage.getProperties().containsKey(tag)) {
                    MapiProperty updatedProperty = updatedMessage.getProperties().get_Item(tag);
                    if (!propertiesEqual(property, updatedProperty))
                        differentProperties.add(tag, property);
                } else {
                    differentProperties.add(tag, property);
                }
            } else {
                boolean exists = false;
                MapiNamedProperty originalNamedProp = Operators.as(originalMessage.getNamedProperties().
                        get_Item(property.getTag()), MapiNamedProperty.class);
                if (originalNamedProp == null)
                    continue;
                for (MapiProperty updateProperty : (IGenericCollection<MapiProperty>) updatedMessage.getNamedProperties().getValues()) {
                    if (PropertyDescriptor.op_Equality(originalNamedProp.getDescriptor(), updateProperty.getDescriptor())) {
                        exists = true;
                        if (!propertiesEqual(originalNamedProp, updateProperty))
                            differentProperties.add(tag, originalNamedProp);
                    }
                }

                if (!exists)
                    differentProperties.add(tag, originalNamedProp);
            }
        }

        return differentProperties;
    }

    /**
     * Compares properties by their multi-value entry count and data.
     * @param property Property.
     * @param anotherProperty Another property.
     * @return true if equal; otherwise, false.
     */
    private static boolean propertiesEqual(MapiProperty property, MapiProperty anotherProperty) {
        if (property.getMVEntries() != null || property.getMVEntries() != null) {
            if (property.getMVEntries().size() != anotherProperty.getMVEntries().size())
                return false;
        }

        return bytesEqual(property.getData(), anotherProperty.getData());
    }

    private static boolean bytesEqual(byte[] left, byte[] right) {
        if (left.length != right.length)
            return false;

        for (int i = 0; i < left.length; i++)
            if ((left[i] & 0xFF) != (right[i] & 0xFF))
                return false;

        return true;
    }

    /**
     * Calculates the size.
     * @param messageProperties The message properties.
     */
    public static int calculateSize(MapiPropertyCollection messageProperties) {
        int size = 20 + 8 * messageProperties.size();
        int multivalueProps = 2;

        for (MapiProperty property : (IGenericCollection<MapiProperty>) messageProperties.getValues()) {
            if (property.getData() == null || property.getData().length == 0)
                continue;

            switch (property.getDataType()) {
                case 2:
                case 3:
                case 4:
                case 10:
                case 11:
                    break;
                default:
                    size += property.getData().length;
                    multivalueProps++;
                    break;
            }
        }

        size += 4 + (1 + multivalueProps) * 2;

        return size;
    }

    /**
     * Parse multi value from properties.
     * @param tag Tag of the property
     * @param prop Property.
     * @return Parsed property.
     */
    static MapiProperty parseMultiValue(long tag, byte[] prop) {
        int dataType = (int) (tag & 0xFFFF);
        IGenericList mvEntries = parseMultiValueEntries(prop, dataType);

        if (mvEntries == null || mvEntries.size() == 0)
            return null;
        MapiProperty property = new MapiProperty(tag, mvEntries);
        byte[] offsets = null;

        if (dataType == 0x1102) {
            for (byte[] mvEntry : (IGenericList<byte[]>) mvEntries) {
                byte[] entryOffset = new byte[8];
                ArrayHelper.copy(
                        Array.boxing(BitConverter.getBytesInt32(mvEntry.length)),
                        0,
                        Array.boxing(entryOffset),
                        0,
                        4);
                offsets = concatBytes(offsets, entryOffset);
            }
        } else if (dataType == 0x101F || dataType == 0x101E) {
            for (String entry : (IGenericList<String>) mvEntries) {
                byte[] singleOffset = BitConverter.getBytesInt32(((dataType == 0x101F) ?
                        MessageEncoder.getUnicode().getBytes(entry)
                        : MessageEncoder.getDefault().getBytes(
                                StringUtil.concat(new Object[]{entry, Operators.box('\u0000')}))).length);
                offsets = concatBytes(offsets, singleOffset);
            }
        }
        property.setMVOffsets(offsets);

        return property;
    }

    /**
     * Serializes multi-value entries.
     * @param dictionary Dictionary.
     * @param codepage Property type of the entries.
     * @return Serialized dictionary.
     */
    static byte[] serializeMultiValue(IList dictionary, int codepage) {
        MemoryStream dictionaryStream = new MemoryStream();

        try {
            BinaryWriter writer = new BinaryWriter(dictionaryStream);
            writer.writeInt32(dictionary.size());
            int position = 4 + dictionary.size() * 4;
            writer.writeInt32(position);

            byte[] rawData = null;
            for (int i = 0; i < dictionary.size(); i++) {
                // append the entry
                switch (codepage) {
                    case 0x101E: {
                        position += ((String) dictionary.get_Item(i)).length();
                        rawData = concatBytes(rawData,
                                MessageEncoder.getDefault().getBytes(((String) dictionary.get_Item(i))));
                    }
                    break;

                    case 0x101F: {
                        position += MessageEncoder.getUnicode().getBytes(((String) dictionary.get_Item(i))).length;
                        rawData = concatBytes(rawData,
                                MessageEncoder.getUnicode().getBytes(((String) dictionary.get_Item(i))));
                    }
                    break;

                    case 0x1102: {
                        position += Array.boxing((byte[]) (byte[]) dictionary.get_Item(i)).getLength();
                        rawData = concatBytes(rawData, (byte[]) (byte[]) dictionary.get_Item(i));
                    }
                    break;
                }

                // write the offset of the next entry
                if (i != dictionary.size() - 1)
                    writer.writeInt32(position);
            }

            if (rawData != null) {
                writer.write(rawData);
                writer.flush();
            } else {
                return null;
            }

            return dictionaryStream.toArray();
        } finally {
            if (dictionaryStream != null)
                dictionaryStream.dispose();
        }
    }

    /**
     * Parses the multi value entries.
     * @param prop The properties to parse.
     * @param dataType Type of the data.
     */
    private static IGenericList<Object> parseMultiValueEntries(byte[] prop, int dataType) {
        IGenericList mvEntries = null;
        switch (dataType) {
            case 0x1102:
                mvEntries = (IGenericList<Object>) (IGenericList) new List<byte[]>();
                break;
            case 0x101E:
            case 0x101F:
                mvEntries = (IGenericList<Object>) (IGenericList) new List<String>();
                break;
        }

        long countItems = BitConverter.toUInt32(prop, 0);
        long maxItems = prop.length > 4 ? (prop.length - 4 + 3) / 4 : 0;
        if ((countItems & 0xFFFFFFFFL) > maxItems)
            return mvEntries;
        long[] itemOffsets = new long[(int) (countItems & 0xFFFFFFFFL)];
        for (int i = 0; i < (countItems & 0xFFFFFFFFL); i++) {
            if (4 + 4 * i < prop.length)
                itemOffsets[i] = BitConverter.toUInt32(prop, 4 + 4 * i);
            else
                return mvEntries;
        }

        if (mvEntries != null) {
            for (int i = 0; i < (countItems & 0xFFFFFFFFL); i++) {
                // item length - offset of next item (or whole property data length for last item) minus current offset
                long itemLength = ((i == (countItems & 0xFFFFFFFFL) - 1L) ?
                                Array.boxing(prop).getLength() & 0xFFFFFFFFL : itemOffsets[i + 1] & 0xFFFFFFFFL) - (itemOffsets[i] & 0xFFFFFFFFL);

                if (itemLength < 0 || (itemOffsets[i] & 0xFFFFFFFFL) + itemLength > prop.length)
                    return mvEntries;

                // copy data part related to the item to another array
                byte[] pointedBytes = new byte[(int) (itemLength & 0xFFFFFFFFL)];
                ArrayHelper.copy(Array.boxing(prop), (int) (itemOffsets[i] & 0xFFFFFFFFL), Array.boxing(pointedBytes), 0,
                        (int) (itemLength & 0xFFFFFFFFL));

                // decode the item and add to the values collection

                switch (dataType) {
                    case 0x101e:

                        ((IGenericList<String>) mvEntries).addItem(
                                (MessageEncoder.getDefault().getString(pointedBytes)));
                        break;
                    case 0x101f:

                        ((IGenericList<String>) mvEntries).addItem(
                                (MessageEncoder.getUnicode().getString(pointedBytes)));
                        break;
                    case 0x1102:
                        ((IGenericList<byte[]>) mvEntries).addItem(pointedBytes);
                        break;
                }
            }
        }
        return mvEntries;
    }
}
