/*
 * Maps integer transfer-type codes to new codec instances, with one switch for writing and another
 * for reading, and joins dictionary values whose keys match a pattern built from a key. Codes 0,
 * 1, 5 and 6 have a codec in both switches; any other code yields null. Each call returns a new
 * codec, so the factory keeps no codec state between calls.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringHelper;
import com.aspose.email.internal.regex.RegexHelper;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.io.Stream;

class SerializerFactory {
    private static final char[] emptyChars = new char[]{};


    static CodecBase createSerializer(int type) {
        // Any code other than the four listed returns null, which callers must handle.
        switch (type) {
            case 0:
                return new QuotedPrintableDecoder();
            case 1:
                return new Base64Serializer();
            case 5:
                return new UuEncodeSerializer();
            case 6:
                return new BinHexDecoder(true);
            default:
                return null;
        }
    }

    static CodecBase createDeserializer(Stream data, int type) {
        switch (type) {
            case 0:
                return new QuotedPrintableDeserializer();
            case 1:
                return new Base64Deserializer();
            case 5:
                return new UuEncodeDeserializer();
            case 6:
                return new Base64Deserializer();
            default:
                return null;
        }
    }

    /// <summary>
    /// Returns the concatenated values of all keys matching the pattern built from the given key.
    /// </summary>
    /// <param name="key">Key to match.</param>
    /// <param name="dict">Dictionary to inspect.</param>
    /// <returns></returns>
    static String getMatchingValues(String key, TrackingStringDictionary dict) {
        // The key goes into the regex unescaped, so any regex syntax it contains acts as pattern
        // syntax; for example, a '.' in the key matches any character.
        String searchKey = StringHelper.concat(new String[]{"^", key, ""});
        TextBuilder sb = new TextBuilder();
        // Values of matching keys are appended with no separator, in the order getKeys yields
        // them; no match gives an empty string.
        for (String k : dict.getKeys()) {
            if (RegexHelper.isMatch(k, searchKey)) {
                sb.append(dict.get_Item(k));
            }
        }
        return sb.toString();
    }
}
