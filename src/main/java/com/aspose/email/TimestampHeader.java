package com.aspose.email;

class TimestampHeader {
    private long bits;

    public TimestampHeader(long value) {
        this.bits = value;
    }

    public short getDay() {
        // The low 5 bits, so 0 to 31; bits 0x45 give 5.
        return (short) (int) (bits & 0xffffffffL & 0x1fL);
    }

    public NodeId toTime() {
        return new NodeId(bits);
    }

    public void setTime(NodeId value) {
        // Replaces all bits, the day included.
        bits = value.getValue();
    }

    public long getBits() {
        return bits;
    }
}
