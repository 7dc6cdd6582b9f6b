/*
 * Holds five int values as a value type. The constructors fill the fields, and copyTo overwrites
 * another instance field by field. copy, clone and Clone each return a new instance filled through
 * copyTo, so changing the copy leaves the source unchanged. equals runs reference checks first and
 * then compares all five values pairwise.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.system.Struct;

class IntQuintupleStruct extends Struct {
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;

    public IntQuintupleStruct() {
    }

    public IntQuintupleStruct(int value1, int value2, int value3, int value4, int value5) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    /**
     * dst must be non-null, and all five of its fields are overwritten; nothing in dst survives
     * the call.
     */
    public void copyTo(final IntQuintupleStruct dst) {
        dst.value1 = this.value1;
        dst.value2 = this.value2;
        dst.value3 = this.value3;
        dst.value4 = this.value4;
        dst.value5 = this.value5;
    }

    public IntQuintupleStruct copy() {
        IntQuintupleStruct dst = new IntQuintupleStruct();
        this.copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * other must be non-null; the result is true only when every one of the five pairs matches.
     */
    private boolean valuesEqual(IntQuintupleStruct other) {
        return other.value1 == this.value1
                && other.value2 == this.value2
                && other.value3 == this.value3
                && other.value4 == this.value4
                && other.value5 == this.value5;
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled, a null argument fails here with AssertionError; with assertions
        // disabled, the next check returns false for it.
        assert other != null;
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // instanceof also admits subclasses, which are then compared on these five fields alone.
        if (!(other instanceof IntQuintupleStruct)) {
            return false;
        }

        return this.valuesEqual((IntQuintupleStruct) other);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // The argument is cast, so anything other than an IntQuintupleStruct raises
        // ClassCastException.
        this.copyTo((IntQuintupleStruct) dst);
    }
}
