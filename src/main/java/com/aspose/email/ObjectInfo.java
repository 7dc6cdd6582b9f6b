package com.aspose.email;

class ObjectInfo {
    /**
     * Gets the block pointer of the object.
     */
    public BlockPointer getAddress() {
        return address;
    }

    /**
     * The block pointer of the object.
     */
    private final BlockPointer address;

    /**
     * Gets the size of the object.
     */
    public long getSize() {
        return size;
    }

    /**
     * Size of the object.
     */
    private final long size;

    /**
     * Gets the count value of the object.
     */
    public int getCount() {
        return count;
    }

    /**
     * The count value of the object.
     */
    private final int count;

    /**
     * The type of this object.
     */
    public int getKind() {
        return kind;
    }
    
    private final int kind;

    public ObjectInfo(int kind, int count, long size, BlockPointer address) {
        this.kind = kind;
        this.count = count;
        this.size = size;
        this.address = address;
    }
}
