/*
 * Holds a named entry's raw byte value together with its value type id.
 */
package com.aspose.email;

class ByteArrayValue extends OlmEntry {
    private final byte[] bytes;

    ByteArrayValue(String propertyName, byte[] value, int valueTypeId) {
        super(propertyName, valueTypeId);
        this.bytes = value;
    }

    final byte[] getBytes() {
        return bytes;
    }
}
