/*
 * Maps a property type code to a shared reader. Single-value fixed types, including 64, go to the
 * fixed reader; strings, binary and GUID types go to stream readers; and multi-value codes go to
 * list readers. Each reader is a static instance reused across calls, so the root, context and
 * entry bytes travel only as arguments. Unlisted codes throw ArgumentOutOfRangeException.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.Guid;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

class MapiPropertyReaders {
    public static MapiPropertyReader forType(int propertyType) {
        switch (propertyType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 20:
                return fixedReader;
            case 30:
                return stringReader;
            case 64:
                return fixedReader;
            case 31:
                return unicodeStringReader;
            case 258:
                return binaryReader;
            case 72:
                return guidReader;
            // Each multi-value code is a single-value code plus 4096: 4098 = 4096 + 2, and 4354 =
            // 4096 + 258.
            case 4098:
                return mvShortReader;
            case 4126:
            case 4127:
                // 8-bit and Unicode lists share one reader, which decodes each element by the
                // single-value type.
                return mvStringReader;
            case 4354:
                return mvBinaryReader;
            case 4168:
                return mvGuidReader;
            case 4099:
                return mvLongReader;
            case 4103:
            // Both codes give DateTime lists: readValue turns type 7 day counts and type 64 file
            // times into DateTime.
            case 4160:
                return mvTimeReader;
            case 4100:
                return mvFloatReader;
            case 4101:
                return mvDoubleReader;
            case 4102:
            case 4116:
                return mvInt64Reader;
            default:
                throw new ArgumentOutOfRangeException("propertyType", "Given mapi property type can't be read.");
        }
    }

    private static final MapiPropertyReader fixedReader = new FixedPropertyReader();
    private static final MapiPropertyReader guidReader = new GuidPropertyReader();
    private static final MapiPropertyReader binaryReader = new BinaryPropertyReader();
    private static final MapiPropertyReader stringReader = new StringPropertyReader();
    private static final MapiPropertyReader unicodeStringReader = new UnicodeStringPropertyReader();

    /**
     * The type argument only sets the element type of the cast list; decoding follows each tag's
     * type code.
     */
    private static final MapiPropertyReader mvShortReader = new MultiValueReader<Short>();
    private static final MapiPropertyReader mvLongReader = new MultiValueReader<Integer>();
    private static final MapiPropertyReader mvInt64Reader = new MultiValueReader<Long>();
    private static final MapiPropertyReader mvFloatReader = new MultiValueReader<Float>();
    private static final MapiPropertyReader mvDoubleReader = new MultiValueReader<Double>();
    private static final MapiPropertyReader mvTimeReader = new MultiValueReader<DateTime>();
    private static final MapiPropertyReader mvBinaryReader = new MultiValueBinaryReader();
    private static final MapiPropertyReader mvStringReader = new MultiValueStringReader();
    private static final MapiPropertyReader mvGuidReader = new MultiValueReader<Guid>();
}
