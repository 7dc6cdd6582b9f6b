/*
 * Holds text constants as byte arrays in which each byte has been XORed with a single fixed key
 * byte. decodeBytes reverses the XOR and turns the bytes into a string through MessageEncoder, and
 * encodeText runs the same steps the other way. getCombinedText joins a stored head with a tail
 * that is encoded at class load, then decodes the joined bytes. Each getter decodes again on every
 * call; nothing is cached.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ArrayUtil;
import com.aspose.email.internal.lang.ObjectConverter;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;

class EncodedStrings {

    private static final byte[] text28 = new byte[]
    { 95, 109, 110, 113, 109, 123, 48, 82, 119, 125, 123, 112, 109, 123, 48, 92, 114, 127, 125, 117, 82, 119, 109, 106, 48, 102, 115, 114 };
    private static final byte[] text34 = new byte[]
    { 95, 109, 110, 113, 109, 123, 48, 91, 115, 127, 119, 114, 48, 76, 123, 109, 113, 107, 108, 125, 123, 109, 48, 82, 119, 125, 123, 112, 109, 123, 48, 106, 102, 106 };
    private static final byte[] text42 = new byte[] {
            95, 109, 110, 113, 109, 123, 48, 91, 115, 127, 119, 114, 48, 76, 123, 109, 113, 107, 108,
            125, 123, 109, 48, 106, 119, 115, 123, 100, 113, 112, 123, 109, 48, 101, 46, 99, 46, 46,
            48, 106, 102, 106 };
    private static final byte[] text73 = new byte[] {
            118, 106, 106, 110, 36, 49, 49, 105, 105, 105, 48, 127, 109, 110, 113, 109, 123, 48, 125,
            113, 115, 49, 125, 113, 108, 110, 113, 108, 127, 106, 123, 49, 110, 107, 108, 125, 118,
            127, 109, 123, 49, 123, 112, 122, 51, 107, 109, 123, 108, 51, 114, 119, 125, 123, 112,
            109, 123, 51, 127, 121, 108, 123, 123, 115, 123, 112, 106, 48, 127, 109, 110, 102 };
    private static final byte[] text16 = new byte[] { 72, 119, 123, 105, 62, 91, 75, 82, 95, 62, 81, 112, 114, 119, 112, 123 };
    private static final byte[] combinedHead = new byte[] { 74, 118, 119, 109, 62, 119, 109, 62, 127, 112, 62, 123, 104, 127, 114, 107, 127, 106, 119, 113, 112, 62, 125, 113, 110, 103, 62, 113, 120, 62 };
    /**
     * Encoded by encodeText during static initialization, so it uses the same key as the literal
     * arrays and can be appended to combinedHead in encoded form.
     */
    private static final byte[] combinedTail = encodeText("Aspose.Email for Android via Java.");
    private static final byte[] text25 = new byte[] { 54, 95, 109, 110, 113, 109, 123, 48, 91, 115, 127, 119, 114, 62, 91, 104, 127, 114, 107, 127, 106, 119, 113, 112, 55 };

    /**
     * A null input is treated as an empty array. Each byte is XORed with 0x1E, the same key
     * encodeText applies, and since XOR with one key twice restores a byte the two methods undo
     * each other byte for byte.
     */
    static String decodeBytes(byte[] tokens) {
        byte[] source = tokens;
        if (source == null) {
            source = new byte[0];
        }
        byte[] decoded = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            decoded[i] = ObjectConverter.toByte(Integer.valueOf(ObjectConverter.toInt(Byte.valueOf(source[i]), 6)
                    ^ ObjectConverter.toInt(Byte.valueOf((byte) 0x1E), 6)), 9);
        }
        return MessageEncoder.getInstance().decode(decoded);
    }

    /**
     * Sizes the array for head plus tail; the two copy calls target offset 0 and offset
     * combinedHead.length, passing each array through Array.boxing.
     */
    static byte[] buildCombinedBytes() {
        byte[] combined = new byte[combinedHead.length + combinedTail.length];
        ArrayUtil.copy(Array.boxing(combinedHead), 0, Array.boxing(combined), 0, combinedHead.length);
        ArrayUtil.copy(Array.boxing(combinedTail), 0, Array.boxing(combined), combinedHead.length, combinedTail.length);
        return combined;
    }

    /**
     * A null input is encoded as the empty string; the MessageEncoder bytes are then XORed with
     * 0x1E, exactly as decodeBytes does.
     */
    static byte[] encodeText(String text) {
        String source = text;
        if (source == null) {
            source = "";
        }
        byte[] raw = MessageEncoder.getInstance().encode(source);
        byte[] encoded = new byte[raw.length];
        for (int i = 0; i < raw.length; i++) {
            encoded[i] = ObjectConverter.toByte(Integer.valueOf(ObjectConverter.toInt(Byte.valueOf(raw[i]), 6)
                    ^ ObjectConverter.toInt(Byte.valueOf((byte) 0x1E), 6)), 9);
        }
        return encoded;
    }

    /**
     * Decodes a fresh string from the stored bytes on every call.
     */
    static String getText28() {
        return decodeBytes(text28);
    }

    static String getText73() {
        return decodeBytes(text73);
    }

    static String getText16() {
        return decodeBytes(text16);
    }

    static String getCombinedText() {
        return decodeBytes(buildCombinedBytes());
    }

    static String getText25() {
        return decodeBytes(text25);
    }
}
