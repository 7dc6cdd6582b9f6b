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

    /**
     * The id as a node id: the whole 32 bits.
     */
    final NodeId getNodeId() {
        return toTime();
    }

    final NodeId getType() {
        return toTime();
    }

    /**
     * The id as a heap id (the type bits are 0 for one).
     */
    final int getHeapId() {
        return (int) bits;
    }

    final int getIndex() {
        return (int) bits;
    }

    /**
     * The type of the id: its low 5 bits.
     */
    final short getValue() {
        return getDay();
    }
}
