package com.aspose.email;

import com.aspose.email.internal.core.ConvertHelper;
import com.aspose.email.internal.core.LongHelper;
import com.aspose.email.internal.core.ObjectHelper;
import com.aspose.email.internal.types.TypeHelper;
import com.aspose.email.system.Struct;

/**
 * A 4/8-byte pointer to physical blocks in the PST file.
 */
class BlockPointer extends Struct {
    /**
     * Creates a zero pointer.
     */
    public BlockPointer() {
        value = 0;
    }

    /**
     * Creates a {@link BlockPointer} from the given value and with the
     * block-number-format specified. For any format other than 0 the value
     * is truncated to its lower 32 bits.
     *
     * @param value A raw value to use as internal pointer value.
     * @param blockNumberFormat block pointer format.
     * @return The resulting block pointer.
     */
    public static BlockPointer fromValue(long value, int blockNumberFormat) {
        // Format 0 keeps all 64 bits, and every other format masks the value to 32 bits.
        if (blockNumberFormat == 0) {
            return new BlockPointer(value);
        } else {
            return new BlockPointer(value & 0xffffffffL);
        }
    }

    /**
     * Initializes a new instance of the {@link BlockPointer} structure.
     *
     * @param value A raw value to use as internal pointer value.
     */
    public BlockPointer(long value) {
        this.value = value;
    }

    /**
     * Storage of the pointer value.
     */
    private long value;

    /**
     * Gets the address designated by this pointer. The lowest bit is
     * stripped.
     */
    public final long getAddress() {
        // Bit 0 is cleared, so two raw values that differ only in that bit give the same address.
        return this.value & 0xffffffffffffffFEL;
    }

    /**
     * Gets the block id that the block B-tree is keyed by: the address, without the reserved
     * lowest bit.
     */
    public final long getId() {
        return getAddress();
    }

    /**
     * Gets the raw value of this pointer.
     */
    public final long getRawValue() {
        return this.value;
    }

    /**
     * Gets a value indicating whether bit 1 of the raw value is set.
     */
    public final boolean hasFlag() {
        return ConvertHelper.toBoolean((this.value & 0x02) >> 1);
    }

    /**
     * Returns true if this is the zero pointer (NULL).
     */
    public final boolean isZero() {
        return this.value == 0;
    }

    /**
     * Returns true if this is the zero pointer, the pointer to no block.
     */
    public final boolean isEmpty() {
        return isZero();
    }

    /**
     * Returns a zero {@link BlockPointer}.
     */
    public static BlockPointer empty() {
        return createEmpty();
    }

    /**
     * Returns a zero {@link BlockPointer}.
     *
     * @return A zero {@link BlockPointer}.
     */
    public static BlockPointer createEmpty() {
        BlockPointer result = new BlockPointer();
        result.value = 0;
        return result;
    }

    /**
     * Indicates whether the current object is equal to zhe given block pointer.
     *
     * @param other The value to compare.
     * @return {@code true} if the current object is equal to the given block
     * pointer; {@code false} otherwise.
     */
    public final boolean sameAs(BlockPointer other) {
        return this.value == other.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        // Compares raw values, so pointers that differ only in bit 0 or bit 1 are not equal.
        return TypeHelper.isInstance(obj, BlockPointer.class) && this.sameAs(TypeHelper.unbox(obj, BlockPointer.class).duplicate());
    }

    @Override
    public int hashCode() {
        return LongHelper.getHashCode(this.value);
    }

    public void copyTo(BlockPointer destination) {
        destination.value = this.value;
    }

    public BlockPointer duplicate() {
        BlockPointer destination = new BlockPointer();
        this.copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((BlockPointer) other);
    }
}
