/*
 * Reads fixed-size multi-value properties through readMultiValue, which slices the tag's stream
 * into equal-sized elements.
 */
package com.aspose.email;

class MultiValueReader<T> extends MapiPropertyReader {
    @Override
    protected MessageObjectProperty readProperty(MsgStorage root, PropertyContext context, byte[] data) {
        return readMultiValue(root, context, data);
    }
}
