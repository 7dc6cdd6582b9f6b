/*
 * OlmEntry with a path and key plus a start and end fixed at construction; only start is readable.
 */
package com.aspose.email;

class LongRangeValue extends OlmEntry {

    private final long end;

    private final long start;

    final long getStart() {
        return start;
    }

    LongRangeValue(String path, int key, long start, long end) {
        super(path, key);
        this.start = start;
        this.end = end;
       
    }
}
