/*
 * Stateless static helpers for message conversion: byte search and little-endian packing, text
 * checks for GUIDs and several address forms, string encoding by code page, image format sniffing
 * and JPEG size reading, entry-id blobs, and extraction of plain, HTML and RTF bodies from a
 * MailMessage. The RTF path starts in getBodyText, which picks a converter by body type. It then
 * runs embedImageAttachments and embedLinkedResources, which pass each inline image through
 * replaceInlineImage and buildPictBlip to swap a placeholder for hex picture data, and ends with
 * cleanRtfHyperlinks. buildEntryIdBytes and extractEntryIdString share one layout, with the id
 * length at offset 36 and the id at offset 40. The stream readers work on caller-owned streams and
 * move their positions.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ArrayHelper;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.Image;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.globalization.LocaleInfo;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.io.Path;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.types.StringSwitchMap;
import com.aspose.email.internal.types.TypeHelper;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Members of the outer class are all static; its only fields are two private static finals built
 * once, a compiled regex and a string map.
 */
class MapiPropertyWriter {
    /**
     * Trims the text, then accepts either the 36-character form or the 38-character form wrapped
     * in braces; null or empty text is false. For example "{A1B2C3D4-1111-2222-3333-444455556666}"
     * passes the length test, has dashes at 9, 14, 19 and 24 (8, 13, 18 and 23 shifted by the
     * brace), and hex digits everywhere else.
     */
    static boolean isGuidString(String guidHolder) {
        if (StringUtil.isNullOrEmpty(guidHolder)) {
            return false;
        }

        String guid = StringUtil.trim(guidHolder);
        boolean guidValid = false;

        // With a leading brace and at least 38 characters, only exactly 38 ending in a closing
        // brace passes; any other text passes only at exactly 36 characters.
        if ((('{' == guid.charAt(0)) && (guid.length() >= 38) ? ((('}' == guid.charAt(37)) && ((38) == guid
                .length())) ? true : false) : ((36) == guid.length()) ? true : false)) {
            guidValid = true;
        }

        if (!guidValid) {
            return false;
        }

        // An offset of one skips the opening brace, so the dash positions and the scan below line
        // up for both forms.
        int valueInt = (('{' == guid.charAt(0)) ? 1 : 0);
        guidValid = ('-' == guid.charAt(valueInt + 8)) && ('-' == guid.charAt(valueInt + 13))
                && ('-' == guid.charAt(valueInt + 18)) && ('-' == guid.charAt(valueInt + 23));

        if (!guidValid) {
            return false;
        }

        // Subtracting the offset again stops the scan before the closing brace: for 38 characters
        // it checks indexes 1 to 36.
        int length = guid.length() - valueInt;
        for (int i = valueInt; i < length; i++) {
            char ch = guid.charAt(i);
            // Dashes pass here at any position, because their required places were already checked
            // above.
            guidValid = (('A' <= ch) && ('F' >= ch)) || (('a' <= ch) && ('f' >= ch)) || (('0' <= ch) && ('9' >= ch))
                    || ('-' == ch);
            if (!guidValid) {
                break;
            }
        }

        return guidValid;
    }

    /**
     * Takes the upper 16 bits of the tag as the property id and tests the range 0x8000 to 0xFFFE.
     * For 0x8001001F the id is 0x8001, so the result is true, while 0x0037001F gives false.
     */
    static boolean isUserDefinedPropertyId(long propertyID) {
        return (propertyID >> 16) >= 0x8000 && (propertyID >> 16) <= 0xfffe;
    }

    /**
     * Writes the least significant byte first, so 0x12345678 gives 78 56 34 12. Bits above the
     * lowest 32 are dropped.
     */
    static byte[] littleEndianBytes4(long value) {
        byte[] da = new byte[4];

        da[0] = (byte) (value & 0xff);
        da[1] = (byte) ((value & 0xff00) >> 8);
        da[2] = (byte) ((value & 0xff0000) >> 16);
        da[3] = (byte) ((value & 0xff000000) >> 24);

        return da;
    }

    /**
     * Packs lowValue little-endian into bytes 0 to 3 and highValue most significant byte first
     * into bytes 4 to 7. Low 0x01020304 with high 0x05060708 gives 04 03 02 01 05 06 07 08.
     */
    static byte[] int64ToBytes(long lowValue, long highValue) {
        byte[] da = new byte[8];

        da[0] = (byte) (lowValue & 0xff);
        da[1] = (byte) ((lowValue & 0xff00) >> 8);
        da[2] = (byte) ((lowValue & 0xff0000) >> 16);
        da[3] = (byte) ((lowValue & 0xff000000) >> 24);

        da[4] = (byte) ((highValue & (long) 0xff000000L) >> 24);
        da[5] = (byte) ((highValue & 0xff0000) >> 16);
        da[6] = (byte) ((highValue & 0xff00) >> 8);
        da[7] = (byte) (highValue & 0xff);

        return da;
    }

    /**
     * Reads four bytes as an unsigned little-endian value held in a long, so values above
     * 0x7FFFFFFF stay positive; bytes 78 56 34 12 give 0x12345678. Fewer than four bytes from
     * startIndex throws ArgumentOutOfRangeException.
     */
    static long readUInt32(byte[] arr, int startIndex) {
        if ((startIndex + 4) > arr.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        // Masking each byte with 0xff stops sign extension, so byte 0x80 adds 128, not -128.
        return ((long) ((long) arr[startIndex + 0] & (long) 0xff) + (((long) arr[startIndex + 1] & (long) 0xff) << 8)
                + (((long) arr[startIndex + 2] & (long) 0xff) << 16) + (((long) arr[startIndex + 3] & (long) 0xff) << 24));
    }

    /**
     * The search starts at index 0; see indexOfFrom.
     */
    static int indexOf(byte[] sourceArray, String searchText) {
        return indexOfFrom(sourceArray, searchText, 0);
    }

    /**
     * Returns every start index where the ASCII bytes of searchText occur, overlapping hits
     * included. An empty array is returned when the source is shorter than the pattern.
     */
    static Integer[] findAllIndexes(byte[] sourceArray, String searchText) {
        List<Integer> outputArray = new List<Integer>();
        byte[] searchArray = MessageEncoder.getAscii().encode(searchText);
        if (sourceArray.length < searchArray.length) {
            return outputArray.toArray(new Integer[0]);
        }

        // Candidates are only the positions holding the pattern's first byte, found by
        // Array.indexOf over a boxed copy.
        int startIndex = Array.indexOf(Array.boxing(sourceArray), searchArray[0]);
        while (startIndex != -1) {
            // Stops once the rest of the array is shorter than the pattern, so the comparisons
            // below never read past the end.
            if ((sourceArray.length - startIndex) < searchArray.length) {
                return outputArray.toArray(new Integer[0]);
            }

            boolean matchesAllTextSoFar = true;
            for (int searchIndex = 0; searchIndex < searchText.length(); searchIndex++) {
                if (sourceArray[startIndex + searchIndex] != searchArray[searchIndex]) {
                    matchesAllTextSoFar = false;
                    break;
                }
            }

            if (matchesAllTextSoFar) {
                outputArray.addItem(startIndex);
            }

            // Resuming one past the candidate rather than past the whole match keeps overlaps:
            // searching "aa" in "aaa" yields 0 and 1.
            startIndex = Array.indexOf(Array.boxing(sourceArray), searchArray[0], startIndex + 1);
        }

        return outputArray.toArray(new Integer[0]);
    }

    /**
     * Uses the same scan as findAllIndexes but returns the first match at or after startIndex, or
     * -1. For "xabc" and "abc" from 0, the first 'a' is at 1 and the next two bytes match, so 1 is
     * returned.
     */
    static int indexOfFrom(byte[] sourceArray, String searchText, int startIndex) {
        byte[] searchArray = MessageEncoder.getAscii().encode(searchText);
        if (sourceArray.length < searchArray.length) {
            return -1;
        }

        int baseIndex = Array.indexOf(Array.boxing(sourceArray), searchArray[0], startIndex);
        while (baseIndex != -1) {
            if ((sourceArray.length - baseIndex) < searchArray.length) {
                return -1;
            }

            boolean matchesAllTextSoFar = true;
            for (int searchIndex = 0; searchIndex < searchText.length(); searchIndex++) {
                if (sourceArray[baseIndex + searchIndex] != searchArray[searchIndex]) {
                    matchesAllTextSoFar = false;
                    break;
                }
            }

            if (matchesAllTextSoFar) {
                return baseIndex;
            }

            baseIndex = Array.indexOf(Array.boxing(sourceArray), searchArray[0], baseIndex + 1);
        }

        // Reached only when no candidate remains, so baseIndex is -1 here.
        return baseIndex;
    }

    /**
     * Copies count bytes from startIndex into a new array and decodes them as ASCII; the range
     * must fit inside byteArray.
     */
    static String decodeBytes(byte[] byteArray, int startIndex, int count) {
        byte[] dest = new byte[count];
        ArrayHelper.copy(Array.boxing(byteArray), startIndex, Array.boxing(dest), 0, count);
        return MessageEncoder.getAscii().decode(dest);
    }

    /**
     * Replaces only the first occurrence: replaceFirst("a-b-c", "-", "+") gives "a+b-c". Null or
     * empty str yields an empty string, and an empty oldString returns str unchanged. A null
     * newString counts as empty, which simply removes the match.
     */
    static String replaceFirst(String str, String oldString, String newString) {
        if (StringUtil.isNullOrEmpty(str)) {
            return StringUtil.EMPTY_STRING;
        }

        if (StringUtil.isNullOrEmpty(oldString)) {
            return str;
        }

        if (StringUtil.isNullOrEmpty(newString)) {
            newString = StringUtil.EMPTY_STRING;
        }

        int index = StringUtil.indexOfSubstring(str, oldString);
        if (index == -1) {
            return str;
        }

        // Removing and then inserting at the same index splices newString into the place of the
        // match.
        String subStr = StringUtil.remove(str, index, oldString.length());
        return StringUtil.insert(subStr, index, newString);
    }

    static boolean isEmailAddress(String email) {
        if (email == null) {
            return false;
        }

        return Regex.isMatch(email, "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*(\\.\\w+([-.]\\w+)*)*");
    }

    /**
     * Compiled once and anchored at both ends; unlike isEmailAddress, it lets spaces and
     * parentheses sit around the @ sign.
     */
    private static final Regex emailPattern = new Regex("^\\w+([-+.]\\w+)*\\)*\\s*@\\s*\\(*\\w+([-.]\\w+)*(\\.\\w+([-.]\\w+)*)*$",
            0);

    static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }

        return emailPattern.isMatch(email);
    }

    /**
     * Accepts an optional "[EX:" prefix, an optional name@ part, any number of /O=, /OU= and /CN=
     * segments and an optional closing bracket. Null is false. An empty string matches too, since
     * every part of the pattern is optional.
     */
    static boolean isExchangeAddress(String email) {
        if (email == null) {
            return false;
        }

        return Regex.isMatch(email,
                "^(\\[EX:)?(['\\w\\d\\s\\-\\&amp;.]+@)?(/O=['\\w\\d\\s\\-\\&amp;.]+)*(/OU=['\\w\\d\\s\\-\\(\\)\\&amp;.]+)*(/CN=['\\w\\d\\s\\-\\&amp;.]+)*\\]?$",
                66);
    }

    /**
     * Accepts an optional "[FAX:" prefix and an optional name@ part, then one or more allowed
     * characters and an optional closing bracket; null is false.
     */
    static boolean isFaxAddress(String email) {
        if (email == null) {
            return false;
        }

        return Regex.isMatch(email, "^(\\[FAX:)?(['\\w\\d\\s\\-\\&amp;.]+@)?['\\w\\d\\s\\-\\&amp;.]+\\]?$",
                66);
    }

    /**
     * An X.400 address: attribute=value pairs separated by semicolons, such as
     * "c=US;a= ;p=Org;o=Site;s=Smith;g=Ann", optionally in "[X400:...]".
     */
    static boolean isX400Address(String email) {
        if (email == null) {
            return false;
        }

        // The repeated group needs at least one pair ending in a semicolon before the last pair.
        // So "c=US;s=Smith" matches, but a single "c=US" does not.
        return Regex.isMatch(email, "^(\\[X400:)?([a-zA-Z\\-]+=[^;=]*;)+[a-zA-Z\\-]+=[^;=]*;?\\]?$", 66);
    }

    /**
     * A content id is invalid when it is empty or holds white space, angle brackets or quotes.
     */
    static boolean isInvalidContentId(String contentId) {
        if (StringUtil.isNullOrEmpty(contentId)) {
            return true;
        }

        // Any single white-space character, angle bracket or double quote anywhere makes the id
        // invalid, since the match is unanchored.
        return Regex.isMatch(contentId, "[\\s<>\"]", 0);
    }

    /**
     * Properties that belong to the store that held a message rather than to the message: entry
     * ids, record and instance keys, and the store's own ids (0x6600 to 0x67FF).
     */
    static boolean isSystemProperty(long tag) {
        // Only the low 32 bits are compared, so a wider long still matches its listed tag.
        switch ((int) (tag & 0xFFFFFFFFL)) {
            case 0x0E090102: // PR_PARENT_ENTRYID
            case 0x0FF60102: // PR_INSTANCE_KEY
            case 0x0FF80102: // PR_MAPPING_SIGNATURE
            case 0x0FF90102: // PR_RECORD_KEY
            case 0x0FFA0102: // PR_STORE_RECORD_KEY
            case 0x0FFB0102: // PR_STORE_ENTRYID
            case 0x0FFF0102: // PR_ENTRYID
                return true;
            default:
                // Other tags fall back to the id range: 0x66000003 has id 0x6600 and counts as a
                // system property, while 0x65FF0003 does not.
                long id = (tag >> 16) & 0xFFFFL;
                return id >= 0x6600L && id <= 0x67FFL;
        }
    }

    /**
     * Accepts an optional "[RFAX:" prefix and a required name@ part, then zero or more /FN=,
     * /SMS=, /VN=, /CO= or /CI= segments whose values may also hold '#'.
     */
    static boolean isRemoteFaxAddress(String email) {
        if (email == null) {
            return false;
        }

        return Regex.isMatch(email,
                "^(\\[RFAX:)?['\\w\\d\\s\\-\\&amp;.]+@((/(FN|SMS|VN|CO|CI)=)['\\w\\d\\s\\-\\&amp;.#]+)*\\]?$",
                66);
    }

    /**
     * An encodingId of 1 selects the Unicode encoder; every other value, including 0 and
     * negatives, selects ASCII.
     */
    static byte[] encodeString(String str, int encodingId) {
        byte[] encodedBytes;

        if (encodingId == 1) {
            // encode in unicode
            encodedBytes = MessageEncoder.getUnicode().encode(str);
        } else {
            // encode in ASCII
            encodedBytes = MessageEncoder.getAscii().encode(str);
        }

        return encodedBytes;
    }

    /**
     * Passes the appended text's length to CodePageResolver.resolve to pick the encoder, then
     * encodes the original string with it. The builder is cleared right after, so only its length
     * is used.
     */
    static byte[] encodeWithDetectedCodePage(String str) {
        StringAppender sb = new StringAppender();
        sb.append(str);

        MessageEncoder codePage = CodePageResolver.resolve(sb.getLength());
        sb.clear();

        return codePage.encode(str);
    }

    /**
     * A container with no usable internet code page (0) always counts as matching. Otherwise the
     * code page mapped from the locale must equal the id of the encoder resolved from the
     * container's own code page.
     */
    static boolean hasMatchingCodePage(MapiPropertyContainer property) {
        int internetCodepage = getInternetCodePage(property);
        if (internetCodepage > 0) {
            return internetCodepage == CodePageResolver.resolve(property.getCodePage()).getCodePageId();
        } else {
            return true;
        }
    }

    /**
     * Reads an Int32 property, treats it as a locale id and returns that locale's ANSI code page.
     * Returns 0 when the property is absent or the lookup throws a RuntimeException, so callers
     * test for a positive result.
     */
    static int getInternetCodePage(MapiPropertyContainer container) {
        // The one-element array acts as the out parameter of tryGetPropertyInt32.
        int[] tempValueInt32 = new int[] { 0 };
        boolean getFlag = container.tryGetPropertyInt32(1072758787L, tempValueInt32);
        int internetCPID = tempValueInt32[0];
        if (getFlag) {
            try {
                return LocaleInfo.fromId(internetCPID).getTextInfo().getAnsiCodePage();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * The header is four zero bytes, FormatDetector.SECOND_SIGNATURE and the bytes 00 00 01 80.
     * Three Unicode-encoded strings follow, each ending in two zero bytes: the sender name, the
     * sender email and the trimmed body. An empty sender name is replaced by the trimmed body.
     */
    @SuppressWarnings("resource")
    static byte[] buildTnefStream(String body, String senderName, String senderEmail) {
        String tempName = StringUtil.trim(body);
        List<byte[]> message = new List<byte[]>();

        message.add(new byte[] { 0x0, 0x0, 0x0, 0x0 });
        message.add(FormatDetector.SECOND_SIGNATURE);
        message.add(new byte[] { 0x0, 0x0, 0x1, (byte) 0x80 });

        byte[] header = ByteListHelper.concat(message);
        byte[] footer = new byte[] { 0, 0 };
        MemoryStream memoryStream = new MemoryStream();
        try {
            // Write header
            memoryStream.write(header, 0, header.length);

            // Write sender name
            byte[] data = MessageEncoder.getUnicode().encode(
                    (StringUtil.isNullOrEmpty(senderName) ? tempName : senderName));
            memoryStream.write(data, 0, data.length);
            memoryStream.write(footer, 0, footer.length);

            // Write sender email
            data = MessageEncoder.getUnicode().encode(senderEmail);
            memoryStream.write(data, 0, data.length);
            memoryStream.write(footer, 0, footer.length);

            // Write body
            data = MessageEncoder.getUnicode().encode(tempName);
            memoryStream.write(data, 0, data.length);
            memoryStream.write(footer, 0, footer.length);

            // toArray runs before the finally block disposes the stream, so the bytes are taken
            // while the stream is still open.
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    /**
     * Compares the first len bytes. A null argument, or both arguments being the same array,
     * counts as a match without any length check; either array shorter than len is a mismatch.
     */
    static boolean startsWithBytes(byte[] arr, byte[] searchArray, int len) {
        // same reference or a null array counts as a match
        if (arr == searchArray || arr == null || searchArray == null) {
            return true;
        }

        if ((arr.length < len) || (searchArray.length < len)) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (arr[i] != searchArray[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null or empty text sets nothing, so any existing value stays. Text is encoded as the tag's
     * string type asks: Unicode, or the message's code page.
     */
    static void setStringProperty(long tag, String str, MapiMessage message) {
        if (!StringUtil.isNullOrEmpty(str)) {
            message.setProperty(MapiProperty.createMapiPropertyFromBytes(tag, ((tag & 0xFFFF) == 0x001F ? MessageEncoder.getUnicode() : message.getMessageEncoding()).encode(str)));
        }
    }

    /**
     * Maps the sniffed MIME type through imageTypeMap: BMP gives 3, GIF 1, TIFF 4 and JPEG 0. PNG,
     * WMF, EMF, OLE storage, the empty string and any other type give -1.
     */
    static int getImageTypeCode(byte[] binaryData) {
        String contentType = detectImageMimeType(binaryData);
        switch (imageTypeMap.indexOf(contentType)) {
            case 0:
                return 3;

            case 1:
                return 1;

            case 2:
                return 4;

            case 3:
                return 0;
        }
        return -1;

    }

    /**
     * The order of entries fixes the switch cases in getImageTypeCode, from index 0 for BMP to 3
     * for JPEG; reordering changes the returned codes.
     */
    private static final StringSwitchMap imageTypeMap = new StringSwitchMap("image/bmp", // BMP
            "image/gif", // GIF
            "image/tiff", // TIFF
            "image/jpeg");

    /**
     * Returns null for null data or fewer than four bytes, an empty string when nothing matches,
     * and otherwise a MIME type. The checks run in order: four-byte prefixes first, then WMF, EMF,
     * the full PNG signature, and finally an eight-byte prefix for OLE storage.
     */
    static String detectImageMimeType(byte[] binaryData) {
        if (binaryData == null || binaryData.length < 4) {
            return null;
        }

        byte[] hex1 = MessageEncoder.getAscii().encode("BM");
        byte[] hex2 = MessageEncoder.getAscii().encode("GIF");
        byte[] hex3 = new byte[] { (byte) 'I', (byte) 'I', (byte) '*' };
        byte[] hex4 = new byte[] { (byte) 'M', (byte) 'M', (byte) '*' };
        byte[] hex5 = new byte[] { (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G' };
        byte[] hex6 = new byte[] { (byte) 255, (byte) 216, (byte) 255, (byte) 224 };
        byte[] hex7 = new byte[] { (byte) 255, (byte) 216, (byte) 255, (byte) 225 };
        byte[] hex8 = new byte[] { (byte) 0x6C, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00,
                (byte) 0x00, (byte) 0x00 };

        // Round-trips the first four bytes through a UInt32 to get a four-byte copy for the prefix
        // tests below.
        byte[] searchArray = BitConverter.getBytesUInt32(BitConverter.toUInt32(binaryData, 0));

        if (startsWithBytes(searchArray, hex1, hex1.length)) {
            return "image/bmp";
        }

        if (startsWithBytes(searchArray, hex2, hex2.length)) {
            return "image/gif";
        }

        if (startsWithBytes(searchArray, hex3, hex3.length)) {
            return "image/tiff";
        }

        if (startsWithBytes(searchArray, hex4, hex4.length)) {
            return "image/tiff";
        }

        if (startsWithBytes(searchArray, hex5, hex5.length)) {
            return "image/png";
        }

        if (startsWithBytes(searchArray, hex6, hex6.length)) {
            return "image/jpeg";
        }

        if (startsWithBytes(searchArray, hex7, hex7.length)) {
            return "image/jpeg";
        }

        // isWmf, isEmf and isPng each get the whole array and read it through a fresh stream.
        if (isWmf(binaryData)) {
            return "image/wmf";
        }

        if (isEmf(binaryData)) {
            return "image/emf";
        }

        if (isPng(binaryData)) {
            return "image/png";
        }

        // This check needs eight bytes, so shorter data that matched nothing above ends as the
        // empty string.
        if ((binaryData.length >= 8)
                && (startsWithBytes(
                        BitConverter.getBytesUInt64(BitConverter.toUInt64(binaryData, 0)), hex8,
                        hex8.length))) {
            return "application/x-ole-storage";
        }

        return StringUtil.EMPTY_STRING;
    }

    /**
     * Holds width and height in pixels; getJpegSize returns (0, 0) when it cannot find them.
     */
    static class ImageSize {
        private int width;
        private int height;

        ImageSize(int w, int h) {
            width = w;
            height = h;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Reads the first eight bytes as two little-endian words. 0x474E5089 and 0x0A1A0A0D are the
     * standard PNG signature bytes 89 50 4E 47 0D 0A 1A 0A, in that order.
     */
    @SuppressWarnings("resource")
    public static boolean isPng(byte[] binaryData) {
        MemoryStream ms = new MemoryStream(binaryData);

        try {
            BinaryReader pngReader = new BinaryReader(ms);

            if (pngReader.readUInt32() != 0x474e5089)
                return false;

            if (pngReader.readUInt32() != 0x0a1a0a0d)
                return false;

            return true;
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * True for either a plain metafile header or one with the placeable prefix.
     */
    @SuppressWarnings("resource")
    public static boolean isWmf(byte[] binaryData) {
        return isStandardWmf(binaryData) || isPlaceableWmf(binaryData);
    }

    /**
     * Checks the standard header: type 0 or 1 and header size 9. It then skips the version, file
     * size, object count and largest record size, and requires a zero member count in the last
     * field.
     */
    @SuppressWarnings("resource")
    public static boolean isStandardWmf(byte[] binaryData) {
        MemoryStream ms = new MemoryStream(binaryData);

        try {
            BinaryReader wmfReader = new BinaryReader(ms);

            short type = wmfReader.readInt16();

            if (type != 0 && type != 1) {
                return false;
            }

            Short headerSize = wmfReader.readInt16();

            if (headerSize != 9) {
                return false;
            }

            // These reads only advance the stream, by 2 + 4 + 2 + 4 bytes from offset 4 to offset
            // 16.
            wmfReader.readInt16();
            wmfReader.readInt32();
            wmfReader.readInt16();
            wmfReader.readInt32();

            if (wmfReader.readInt16() != 0) {
                return false;
            }

            return true;
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Requires the four-byte placeable key 0x9AC6CDD7 followed by a zero 16-bit handle field.
     */
    @SuppressWarnings("resource")
    public static boolean isPlaceableWmf(byte[] binaryData) {
        MemoryStream ms = new MemoryStream(binaryData);

        try {
            BinaryReader wmfReader = new BinaryReader(ms);

            long key = wmfReader.readUInt32();
            if (key != 0x9ac6cdd7L) {
                return false;
            }

            if (wmfReader.readInt16() != 0) {
                return false;
            }

            return true;
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Requires record type 1 at offset 0, at least 44 bytes, and the value 0x464D4520 (" EMF" read
     * little-endian) at offset 40.
     */
    @SuppressWarnings("resource")
    public static boolean isEmf(byte[] binaryData) {
        MemoryStream ms = new MemoryStream(binaryData);

        try {
            BinaryReader emfReader = new BinaryReader(ms);

            long recType = emfReader.readUInt32();
            // The length check comes before the seek to 40, so the signature read always has four
            // bytes available.
            if (recType != 1 || emfReader.getBaseStream().getLength() < 44) {
                return false;
            }

            emfReader.getBaseStream().setPosition(40);
            long signature = emfReader.readUInt32();
            return signature == 0x464d4520;
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Builds an id from a new GUID's text, stamped with the current time; the builder stores that
     * text as 16 raw bytes when it parses as a GUID.
     */
    static byte[] newRandomEntryId() {
        return createEntryIdBytes(Guid.newGuid().toString());
    }

    /**
     * Stamps the id with the time given by DateTime.getNow.
     */
    static byte[] createEntryIdBytes(String entryID) {
        return buildEntryIdBytes(DateTime.getNow().Clone(), entryID);
    }

    /**
     * Lays out 16 fixed header bytes, 4 zero bytes, 8 bytes of time (zeros for DateTime.MinValue),
     * 8 zero bytes, the id length as a 4-byte int, and then the id. The length therefore sits at
     * offset 36 and the id at 40, which extractEntryIdString relies on; a 16-byte GUID id gives 56
     * bytes in all.
     */
    static byte[] buildEntryIdBytes(DateTime dateTime, String entryID) {
        byte[] wrappedFlags = null;
        byte[] headerFlags = new byte[] { 0x04, 0x00, 0x00, 0x00, (byte) 0x82, 0x00, (byte) 0xe0, 0x00, 0x74, (byte) 0xc5,
                (byte) 0xb7, 0x10, 0x1a, (byte) 0x82, (byte) 0xe0, 0x08 };
        // By default the id is the text's bytes in the default encoding; it is replaced below only
        // when the text parses as a GUID.
        byte[] realEntryID = MessageEncoder.getDefault().encode(entryID);

        // Five dash-separated parts mark GUID text; a failed parse keeps the encoded text bytes.
        if (hasFiveDashParts(entryID)) {
            try {
                realEntryID = new Guid(entryID).toBytes();
            } catch (Throwable e) {
                // Do nothing
            }
        }

        headerFlags = ByteArrayHelper.concatBytes(wrappedFlags, headerFlags);
        headerFlags = ByteArrayHelper.concatBytes(headerFlags, new byte[4]);
        // 805765184L is PR_CREATION_TIME
        headerFlags = DateTime.op_Equality(dateTime, DateTime.MinValue) ? ByteArrayHelper.concatBytes(headerFlags, new byte[8])
                : ByteArrayHelper.concatBytes(headerFlags,
                        MapiProperty.createFromDateTime(805765184L, dateTime.Clone()).getData());
        // Eight more zero bytes pad the prefix to 36 bytes before the length field.
        headerFlags = ByteArrayHelper.concatBytes(headerFlags, new byte[8]);
        // The length is written with BitConverter in the same form that extractEntryIdString reads
        // with toInt32 at offset 36.
        headerFlags = ByteArrayHelper.concatBytes(headerFlags, BitConverter.getBytesInt32(realEntryID.length));
        headerFlags = ByteArrayHelper.concatBytes(headerFlags, realEntryID);

        return headerFlags;
    }

    /**
     * Counts the parts split on '-', so "a-b-c-d-e" gives 5. String.split drops trailing empty
     * parts, so "a-b-c-d-" counts as 4.
     */
    private static boolean hasFiveDashParts(String value) {
        return value.split("-").length == 5;
    }

    /**
     * Reverses buildEntryIdBytes by reading the length at offset 36 and that many bytes from
     * offset 40. Null, arrays under 40 bytes, and a length below 1 or longer than the remaining
     * bytes all give an empty string.
     */
    static String extractEntryIdString(byte[] entryId) {
        if (entryId == null || entryId.length < 40) {
            return StringUtil.EMPTY_STRING;
        }

        int entryIdLen = BitConverter.toInt32(entryId, 36);

        if (entryIdLen < 1 || entryId.length - 40 < entryIdLen) {
            return StringUtil.EMPTY_STRING;
        }

        byte[] barr = new byte[entryIdLen];
        Array.copy(Array.boxing(entryId), 0x28, Array.boxing(barr), 0x0, entryIdLen);

        // Reads the bytes as a GUID first; if the Guid constructor throws, they are decoded as
        // default-encoded text instead.
        try {
            return new Guid(barr).toString();
        } catch (RuntimeException e) {
            return MessageEncoder.getDefault().decode(barr);
        }
    }

    static String formatAddresses(MailAddressCollection addresses, boolean requre8BitToBreakHex) {
        TextBuilder sbWriter = new TextBuilder(100);

        for (int i = 0; i < addresses.size(); i++) {
            String displayName = addresses.get_Item(i).getDisplayName();

            if (displayName.length() > 0) {
                sbWriter.append(displayName).append(";");
            } else if (requre8BitToBreakHex) {
                sbWriter
                        .append(StringUtil.replace(addresses.get_Item(i).getOriginalAddressString(), "\"", " "))
                        .append(";");
            } else {
                sbWriter.append(addresses.get_Item(i).getAddress()).append(";");
            }
        }

        if (sbWriter.getLength() > 0) {
            sbWriter.setLength(sbWriter.getLength() - 1);
        }

        return sbWriter.toString();
    }

    /**
     * Returns getBody when it has text. Otherwise it reads the first text/plain alternate view in
     * its declared encoding, falling back to the default encoder, or returns an empty string when
     * there is no such view.
     */
    static String getPlainTextBody(MailMessage message) {
        String contentBytes = message.getBody();

        if (!StringUtil.isNullOrEmpty(contentBytes)) {
            return contentBytes;
        }

        for (int index = 0; index < message.getAlternateViews().size(); index++) {
            if (StringUtil.compareIgnoreCase(message.getAlternateViews().get_Item(index).getContentType().getMediaType(),
                    "text/plain") == 0) {
                // Only the first text/plain view is read. The finally block rewinds its stream to
                // 0 even when reading throws, so later readers start at the beginning.
                try {
                    MessageEncoder readEncoding = message.getAlternateViews().get_Item(index).getEncodingInfo()
                            .getEncoding();
                    if (readEncoding == null) {
                        readEncoding = MessageEncoder.getDefault();
                    }

                    message.getAlternateViews().get_Item(index).prepareContent();

                    StreamReader sr = new StreamReader(message.getAlternateViews().get_Item(index).getContentStream(),
                            readEncoding);

                    return sr.readToEnd();
                } finally {
                    // Rewind failures are swallowed so they cannot replace the result or the
                    // exception already in flight.
                    try {
                        message.getAlternateViews().get_Item(index).getContentStream().seek(0L, 0);
                    } catch (RuntimeException e) {
                        // Do Nothing
                    }
                }
            }
        }

        return StringUtil.EMPTY_STRING;
    }

    /**
     * Follows the same steps as getPlainTextBody, using getHtmlBody and the first text/html view.
     */
    static String getHtmlBodyText(MailMessage message) {
        String htmlBody = message.getHtmlBody();

        if (!StringUtil.isNullOrEmpty(htmlBody)) {
            return htmlBody;
        }

        for (int index = 0; index < message.getAlternateViews().size(); index++) {
            if (StringUtil.compareIgnoreCase(message.getAlternateViews().get_Item(index).getContentType().getMediaType(),
                    "text/html") == 0) {
                try {

                    MessageEncoder readEncoding = message.getAlternateViews().get_Item(index).getEncodingInfo()
                            .getEncoding();
                    if (readEncoding == null) {
                        readEncoding = MessageEncoder.getDefault();
                    }

                    message.getAlternateViews().get_Item(index).prepareContent();

                    StreamReader sr = new StreamReader(message.getAlternateViews().get_Item(index).getContentStream(),
                            readEncoding);

                    return sr.readToEnd();
                } finally {
                    try {
                        message.getAlternateViews().get_Item(index).getContentStream().seek(0L, 0);
                    } catch (RuntimeException e) {
                        // Do Nothing
                    }
                }
            }
        }

        return StringUtil.EMPTY_STRING;
    }

    /**
     * Returns the whole content of the first view whose media type compares equal to text/rtf, or
     * null if there is none. The loop stops at that first view even when its stream is null, which
     * leaves null.
     */
    static byte[] getRtfBody(MailMessage emailMessage) {
        byte[] bytes = null;
        for (AlternateView av : emailMessage.getAlternateViews()) {
            if (!(StringUtil.compareIgnoreCaseLimit(av.getContentType().getMediaType(), "text/rtf",
                    (short) 5) == 0)) {
                continue;
            }

            if (null != av.getContentStream()) {
                // The array is sized to the full stream length, and the seek makes the read start
                // at 0 whatever the previous position was.
                bytes = new byte[(int) av.getContentStream().getLength()];
                av.getContentStream().seek(0L, 0);
                av.getContentStream().read(bytes, 0, bytes.length);
            }
            break;
        }
        return bytes;
    }

    /// <summary>
    /// Retrieves <see cref="DateTime"/> from message headers.
    /// </summary>
    /// <param name="message"><see cref="MailMessage"/>.</param>
    /// <returns><see cref="DateTime"/> from message headers.</returns>
    static DateTime getHeaderDate(MailMessage message) {
        DateTime headerDate = DateTime.MinValue.Clone();
        // Reads every value of the header found at index 27 of HeaderNameTable; when there are no
        // values, the result stays DateTime.MinValue.
        String[] valuesList = message.getHeaders().getValues(HeaderNameTable.headerNameAt(27));

        if (valuesList == null) {
            return headerDate;
        }

        // Keeps the latest timestamp among all values by copying it into headerDate with CloneTo;
        // values without a parsed DateTime are skipped.
        for (Object headerValue : valuesList) {
            ParsedTimestamp headerDateValue = new ParsedTimestamp((String) headerValue);
            if (headerDateValue != null && headerDateValue.getDateTime() != null
                    && DateTime.op_GreaterThan(headerDateValue.getDateTime(), headerDate)) {
                headerDateValue.getDateTime().CloneTo(headerDate);
            }
        }
        return headerDate;
    }

    /**
     * Tries three sources in order: decodeStrict on the rtf text, then encodeText on the plain
     * body, then a fixed minimal RTF document. A RuntimeException or empty input moves on to the
     * next source. Both arguments must be non-null, because their lengths are read.
     */
    static String convertToRtf(String rtf, String textBody) {
        String resultRtf = null;
        if (rtf.length() > 0) {
            try {
                resultRtf = RtfConverter.decodeStrict(rtf);
            } catch (RuntimeException e) {
                // Invalid RTF
            }
        }
        if (resultRtf == null && textBody.length() > 0) {
            try {
                resultRtf = RtfConverter.encodeText(textBody);
            } catch (RuntimeException e) {
                // Invalid Text
            }
        }
        if (resultRtf == null) {
            resultRtf = "{\\rtf1\\fromtext\\ansi\\ansicpg936\\deff0\\deflang1033\\deflangfe2052{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}}\r\n{\\*\\generator Msftedit 5.41.15.1507;}\\viewkind4\\uc1\\pard\\f0\\fs20\\par\r\n}";
        }

        return resultRtf;
    }

    /**
     * The first pass deletes font, xml, del and ins tags and any tag with an o, v, w, x or p
     * prefix, keeping their content. The attribute pass runs twice because each match spans a
     * whole tag, so one pass removes at most one lang, size, face or prefixed attribute per tag,
     * the rightmost, since the greedy first group backtracks. So <p lang=en size=2> becomes <p
     * lang=en > and then <p  >.
     */
    public static String cleanWordHtml(String htmlBody) {
        htmlBody = Regex.replace(htmlBody, "<[/]?(font|xml|del|ins|[ovwxp]:\\w+)[^>]*?>", "", 66);
        htmlBody = Regex.replace(htmlBody,
                "<([^>]*)(?:lang|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"[^\"]*\"|[^\\s>]+)([^>]*)>", "<$1$2>",
                66);
        return Regex.replace(htmlBody,
                "<([^>]*)(?:lang|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"[^\"]*\"|[^\\s>]+)([^>]*)>", "<$1$2>",
                66);
    }

    /**
     * Only HTML carrying the generator meta tag tested below goes through cleanWordHtml. Every
     * body then gets three literal replacements: %3c becomes a double quote, and both "</>" and a
     * line-broken escaped "&lt; /a&gt;" become "</a>".
     */
    private static String cleanHtmlBody(String htmlBody) {
        if (StringUtil.contains(htmlBody, "meta name=\"Generator\" content=\"Microsoft Word")) {
            htmlBody = cleanWordHtml(htmlBody);
        }

        htmlBody = StringUtil.replace(htmlBody, "%3c", "\"");
        htmlBody = StringUtil.replace(htmlBody, "</>", "</a>");
        htmlBody = StringUtil.replace(htmlBody, "&lt;\r\n /a&gt;", "</a>");

        return htmlBody;
    }

    private static String cleanRtfHyperlinks(String rtf) {
        rtf = Regex.replace(rtf, "\\\\\\wi167\\d\\d\\d\\d\\d", StringUtil.EMPTY_STRING);
        rtf = StringUtil.replace(rtf, "HYPERLINK \"http://\"", "HYPERLINK \"\"");
        rtf = StringUtil.replace(rtf, "..com", ".com");
        rtf = StringUtil.replace(rtf, "www..", "www.");
        rtf = StringUtil.replace(rtf, "\\\\\\\\?", "\\?");
        rtf = Regex.replace(rtf, "HYPERLINK \".+\"", "HYPERLINK \"\"", 66);
        return rtf;
    }

    /**
     * Builds RTF text according to body type. Type 0 encodes getBody as RTF. Type 1 converts the
     * cleaned HTML body with the message's text encoding, then embeds images from attachments,
     * from the message's linked resources and from each alternate view's linked resources. Type 2
     * takes getBody as it is and embeds attachment images. Other values throw
     * ArgumentOutOfRangeException. A null getBody returns an empty string before the switch, even
     * for type 1.
     */
    public static String getBodyText(MailMessage message) {
        if (message.getBody() == null) {
            return StringUtil.EMPTY_STRING;
        }

        String text;
        switch (message.getBodyType()) {
            case 0:
                text = RtfConverter.encodeText(message.getBody());
                break;
            case 1:
                text = RtfConverter.decodeWithCharset(cleanHtmlBody(message.getHtmlBody()), message.getTextEncoding());

                text = embedImageAttachments(message.getAttachments(), text);
                text = embedLinkedResources(message.getLinkedResources(), text);
                for (AlternateView view : message.getAlternateViews()) {
                    text = embedLinkedResources(view.getLinkedResources(), text);
                }
                break;
            case 2:
                text = embedImageAttachments(message.getAttachments(), message.getBody());
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        text = cleanRtfHyperlinks(text);
        return text;
    }

    /**
     * For each attachment with an image/ media type, a content id and a non-empty stream, reads
     * the whole stream from position 0 and swaps the matching cid placeholder for picture data.
     * Other attachments are skipped.
     */
    private static String embedImageAttachments(AttachmentCollection attachments, String text) {
        for (Attachment att : attachments) {
            if (att.getContentType() == null || !att.getContentType().getMediaType().startsWith("image/")
                    || StringUtil.isNullOrEmpty(att.getContentId()) || att.getContentStream() == null
                    || att.getContentStream().getLength() <= 0) {
                continue;
            }

            String cid = "cid:" + att.getContentId();
            byte[] imageBytes = new byte[(int) att.getContentStream().getLength()];
            if (att.getContentStream().getPosition() != 0) {
                att.getContentStream().seek(0L, 0);
            }
            att.getContentStream().read(imageBytes, 0, imageBytes.length);

            text = replaceInlineImage(text, cid, att.getContentType().getMediaType(), imageBytes);
        }

        return text;
    }

    /**
     * Works like embedImageAttachments, but skips content types named *.emz or *.wmz and accepts
     * application/ as well as image/ media types.
     */
    private static String embedLinkedResources(LinkedResourceCollection linkedResources, String text) {
        for (LinkedResource lr : linkedResources) {
            if (lr.getContentType() == null || StringUtil.endsWith(lr.getContentType().getName(), ".emz")
                    || StringUtil.endsWith(lr.getContentType().getName(), ".wmz")
                    || StringUtil.isNullOrEmpty(lr.getContentId()) || lr.getContentStream() == null
                    || lr.getContentStream().getLength() <= 0) {
                continue;
            }

            if (!StringUtil.startsWith(lr.getContentType().getMediaType(), "image/")
                    && !StringUtil.startsWith(lr.getContentType().getMediaType(), "application/")) {
                continue;
            }

            String cid = StringUtil.concat(new String[] { "cid:", lr.getContentId() });
            byte[] imageBytes = new byte[(int) lr.getContentStream().getLength()];
            if (lr.getContentStream().getPosition() != 0) {
                lr.getContentStream().seek(0L, 0);
            }
            lr.getContentStream().read(imageBytes, 0, imageBytes.length);

            text = replaceInlineImage(text, cid, lr.getContentType().getMediaType(), imageBytes);
        }
        return text;
    }

    /**
     * Re-saves the content through Image when it loads; a load failure keeps the raw bytes. A save
     * failure returns null, so the caller leaves the placeholder in place. Sizes come from
     * getJpegSize, so non-JPEG data gets goals of 0. Each goal is pixels × 96 / 8, so a 100 × 50
     * image gives 1200 and 600. The size words are left out when the text already holds them right
     * before the placeholder.
     */
    private static String buildPictBlip(String text, String contentType, byte[] binaryContent, String replaceText) {
        byte[] imageBytes = null;
        TextBuilder pictBuilder = new TextBuilder();

        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        try {
            Image imgCvt = Image.load(binaryContent);
            try {
                imgCvt.save(imageStream);
            } catch (Exception e) {
                return null;
            } finally {
                imgCvt.dispose();
            }
            imageBytes = imageStream.toByteArray();
        } catch (Exception e) {
            imageBytes = binaryContent;
        } finally {
            try {
                imageStream.close();
            } catch (IOException e) {
                // Do nothing
            }
        }

        ImageSize imageSize = getJpegSize(new MemoryStream(imageBytes));
        String picWhex = StringUtil.format("\\picwgoal{0}", new Object[] { imageSize.getWidth() * 96.0f / 8.0f });
        String picHhex = StringUtil.format("\\pichgoal{0}", new Object[] { imageSize.getHeight() * 96.0f / 8.0f });
        if (!StringUtil.contains(text, StringUtil.format("{0}{1}{2}", new Object[] { picWhex, picHhex, replaceText }))) {
            pictBuilder.appendFormat("{0}{1}", new Object[] { picWhex, picHhex });
        }
        pictBuilder.append("\\jpegblip\\hex ");
        if (pictBuilder.getLength() > 0) {
            // Every byte of the image is appended as two hex digits after the "\jpegblip\hex "
            // prefix.
            for (byte b : imageBytes) {
                pictBuilder.append(StringUtil.format("{0:X2}", new Object[] { b }));
            }

            return pictBuilder.toString();
        }

        return null;
    }

    /**
     * The placeholder is "{\*\InlineImg cid:ID; }", where the doubled braces in the format string
     * produce single ones. Every occurrence is replaced, and a null picture leaves the text
     * unchanged.
     */
    private static String replaceInlineImage(String text, String cid, String contentType, byte[] content) {
        String replaceText = StringUtil.format("{{\\*\\InlineImg {0}; }}", new Object[] { cid });
        String pictBlip = buildPictBlip(text, contentType, content, replaceText);
        if (pictBlip != null) {
            text = StringUtil.replace(text, replaceText, pictBlip);
        }
        return text;
    }

    /**
     * Walks JPEG segments from the current stream position. Anything other than FF D8 FF E0
     * followed by a JFIF APP0 segment gives (0, 0), as does reaching the end without an SOF0
     * segment. Segment lengths are big-endian and count the two length bytes but not the marker.
     */
    public static ImageSize getJpegSize(Stream stream) {
        byte[] buf = new byte[4];
        stream.read(buf, 0, 4);

        // JPEG SOI marker followed by an APP0 marker
        if ((buf[0] & 0xFF) != 255 || (buf[1] & 0xFF) != 216 || (buf[2] & 0xFF) != 255 || (buf[3] & 0xFF) != 224) {
            return new ImageSize(0, 0);
        }

        // pos marks the APP0 length field; adding that length lands on the next marker, e.g. 4 +
        // 16 = 20 for a 16-byte APP0.
        long pos = stream.getPosition();
        stream.read(buf, 0, 2);
        int segTmp = ((buf[0] & 0xFF) << 8) + (buf[1] & 0xFF);
        stream.read(buf, 0, 4);
        String jfif = MessageEncoder.getAscii().decode(buf, 0, 4);
        // The JFIF identifier must be followed by a zero byte.
        if (!"JFIF".equals(jfif) || stream.readByte() != 0) {
            return new ImageSize(0, 0);
        }

        pos += segTmp;
        int nOffset = 0;
        // Each step reads a marker and its length; a non-SOF0 segment at 20 with length 67 moves
        // pos to 20 + 67 + 2 = 89.
        while (pos < stream.getLength()) {
            stream.setPosition(pos);
            stream.read(buf, 0, 4);
            nOffset = ((buf[2] & 0xFF) << 8) + (buf[3] & 0xFF);
            // SOF0 segment holds the frame height and width
            if (nOffset >= 7 && (buf[0] & 0xFF) == 255 && (buf[1] & 0xFF) == 192) {
                // Skips the one-byte sample precision, so the next four bytes are the height and
                // then the width.
                stream.setPosition(stream.getPosition() + 1);
                stream.read(buf, 0, 4);
                int nH = ((buf[0] & 0xFF) << 8) + (buf[1] & 0xFF);
                int nW = ((buf[2] & 0xFF) << 8) + (buf[3] & 0xFF);

                return new ImageSize(nW, nH);
            }
            pos += nOffset + 2;
        }

        return new ImageSize(0, 0);
    }

    /**
     * Parses, in order: 6 skipped bytes, two zero-terminated strings, 8 skipped bytes, a third
     * zero-terminated string, a 4-byte content length and the content, then trailing text. End of
     * stream inside a string, or a negative length, returns with the attachment untouched. The
     * content is written to the attachment stream as application/octet-stream, and that stream is
     * rewound to 0.
     */
    @SuppressWarnings("resource")
    public static void readPackageAttachment(MemoryStream attContent, AttachmentBase attachment) {
        byte[] value = new byte[10];
        attContent.read(value, 0, 6);

        int b;

        // Each loop skips one zero-terminated string; a read of -1 means the stream ended.
        while ((b = attContent.readByte()) != 0) {
            if (b == -1) {
                return;
            }
        }

        while ((b = attContent.readByte()) != 0) {
            if (b == -1) {
                return;
            }
        }

        attContent.read(value, 0, 8);

        while ((b = attContent.readByte()) != 0) {
            if (b == -1) {
                return;
            }
        }

        attContent.read(value, 0, 4);

        int contentLength = BitConverter.toInt32(value, 0);
        if (contentLength < 0) {
            return;
        }
        // Clamps the declared length to the bytes left, so a length of 1000 with 300 bytes
        // remaining reads 300.
        contentLength = (int) Math.min(contentLength, remainingLength(attContent));

        byte[] binaryData = new byte[contentLength];
        int n = attContent.read(binaryData, 0, contentLength);
        attachment.getContentType().setMediaType("application/octet-stream");
        attachment.getContentStream().write(binaryData, 0, n);
        attachment.getContentStream().seek(0L, 0);

        // Everything after the content is decoded with the Unicode encoder and split on NUL
        // characters. The file name of the last part becomes the name of an Attachment.
        int size = (int) (attContent.getLength() - attContent.getPosition());
        byte[] ttpathBinary = new byte[size];
        attContent.read(ttpathBinary, 0, size);

        String ttpath = MessageEncoder.getUnicode().decode(ttpathBinary);
        String[] parts = StringUtil.split(ttpath, new char[] { '\0' }, (short) 1);
        if (parts.length > 0 && attachment instanceof Attachment) {
            ((Attachment) attachment).setName(Path.getFileName(parts[parts.length - 1]));
        }
    }

    /**
     * True only when all of these hold: the message class equals IPM.Note.SMIME.MultipartSigned,
     * there is exactly one attachment, its attach method property is present and equal to 1, and
     * its MIME tag equals multipart/signed.
     */
    static boolean isSignedMultipart(MapiMessage message) {
        if (StringUtil.compareIgnoreCaseMessageClass(message.getMessageClass(), "IPM.Note.SMIME.MultipartSigned",
                (short) 5) != 0) {
            return false;
        }

        if (message.getAttachments().size() != 1) {
            return false;
        }

        MapiAttachment attach = message.getAttachments().get_Item(0);

        int[] tempAsInt32 = new int[] { 0 };
        // 923074563L is PR_ATTACH_METHOD
        boolean getAttInt32Flag = attach.tryGetPropertyInt32(923074563L, tempAsInt32);
        int methodI = tempAsInt32[0];
        if (!getAttInt32Flag) {
            return false;
        }

        if ((methodI != 1)) {
            return false;
        }

        if (StringUtil.compareIgnoreCaseMessageClass(attach.getMimeTag(), "multipart/signed", (short) 5) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Reads a 4-byte leading value. 0xFFFFFFFF or 0xFFFFFFFE introduces a type id: 2 stops as OLE
     * storage, and 3, 8 and 14 give wmf, dib and emf. A value from 1 to 513 is the length of an
     * ASCII name; 0 or anything above 513 stops. The method then skips a raw block when its size
     * is at least 5, then 16 bytes and two 4-byte values. Finally it copies a length-prefixed
     * block, clamped to what remains, into the attachment.
     */
    @SuppressWarnings("resource")
    public static void readEmbeddedObject(MemoryStream attContent, AttachmentBase attachment) {
        byte[] info = new byte[4];
        attContent.read(info, 0, info.length);

        long signatureTag = BitConverter.toUInt32(info, 0);

        String fileName = StringUtil.EMPTY_STRING;
        boolean bOleStorage = false;
        if (((signatureTag & 0xFFFFFFFFL) == 0xFFFFFFFFL) || ((signatureTag & 0xFFFFFFFFL) == 0xFFFFFFFEL)) {
            attContent.read(info, 0, info.length);
            int type = (int) BitConverter.toUInt32(info, 0);
            switch (type) {
                case 2:
                    bOleStorage = true;
                    break;
                case 3:
                    fileName = "wmf";
                    break;
                case 8:
                    fileName = "dib";
                    break;
                case 14:
                    fileName = "emf";
                    break;
                default:
                    break;
            }
        } else if (signatureTag > 0 && signatureTag <= 513) {
            byte[] nameBinary = new byte[(int) (signatureTag & 0xFFFFFFFFL)];
            attContent.read(nameBinary, 0, nameBinary.length);
            fileName = MessageEncoder.getAscii().decode(nameBinary);
        } else if ((signatureTag & 0xFFFFFFFFL) == 0 || (signatureTag & 0xFFFFFFFFL) > 513) {
            return;
        }

        // OLE storage data is not copied; the attachment stream stays unwritten.
        if (bOleStorage) {
            return;
        }

        byte[] nRawSizeBinary = new byte[4];
        attContent.read(nRawSizeBinary, 0, nRawSizeBinary.length);
        long nRawObjectSize = BitConverter.toUInt32(nRawSizeBinary, 0);

        // Sizes under 5 skip nothing; larger sizes are clamped to the remaining bytes before
        // skipping.
        if ((nRawObjectSize & 0xFFFFFFFFL) >= 5 && (nRawObjectSize & 0xFFFFFFFFL) <= 0xFFFFFFFFL) {
            byte[] preRawBinary = new byte[(int) Math.min(nRawObjectSize & 0xFFFFFFFFL, remainingLength(attContent))];
            attContent.read(preRawBinary, 0, preRawBinary.length);
        }

        byte[] pathBinary = new byte[16];
        attContent.read(pathBinary, 0, pathBinary.length);

        // These two 4-byte values are read only to advance the stream.
        byte[] tempFileTimeBytes = new byte[4];
        attContent.read(tempFileTimeBytes, 0, tempFileTimeBytes.length);
        BitConverter.toInt32(tempFileTimeBytes, 0);

        attContent.read(tempFileTimeBytes, 0, tempFileTimeBytes.length);
        BitConverter.toInt32(tempFileTimeBytes, 0);

        attContent.read(tempFileTimeBytes, 0, 4);
        int rawStreamSize = (int) BitConverter.toInt32(tempFileTimeBytes, 0);
        // A negative size returns before anything is written; otherwise the size is clamped like
        // the package content length.
        if (rawStreamSize < 0) {
            return;
        }
        rawStreamSize = (int) Math.min(rawStreamSize, remainingLength(attContent));
        byte[] objectBinaryData = new byte[rawStreamSize];
        attContent.read(objectBinaryData, 0, objectBinaryData.length);
        attachment.getContentType().setMediaType("application/octet-stream");
        attachment.getContentStream().write(objectBinaryData, 0, objectBinaryData.length);
        attachment.getContentStream().seek(0L, 0);
        Attachment att = TypeHelper.tryCast(attachment, Attachment.class);
        // Appends the chosen extension to a non-empty Attachment name, so "Picture" with type 3
        // becomes "Picture.wmf".
        if (att != null && !StringUtil.isNullOrEmpty(att.getName())) {
            att.setName(att.getName() + StringUtil.format(".{0}", new Object[] { fileName }));
        }
    }

    /**
     * Gives the bytes left after the current position, never below 0 even when the position is
     * past the end; the readers use it to clamp lengths declared in the data.
     */
    private static long remainingLength(MemoryStream stream) {
        return Math.max(0L, stream.getLength() - stream.getPosition());
    }
}
