package com.aspose.email;

import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.strings.IntegerExtensions;
import com.aspose.email.internal.strings.StringExtensions;

/**
 * Identifies a property by a 16-bit id and a data type, packed into one tag with the id in the
 * high 16 bits and the type in the low 16 bits. Equality and hashing use only the id and the
 * effective data type, so the canonical name and name never affect them.
 */
public class PidTagPropertyDescriptor extends PropertyDescriptor {
    private final int id;
    private final String displayString;
    private final int hashValue;
    private final long tag;

    /**
     * Initializes a new instance of the class.
     * Creates PropertyDescriptor from MAPI Tag.
     * Canonical name will be left empty.
     * @param id the property ID.
     * @param type Type of the property.
     */
    public PidTagPropertyDescriptor(int id, int type) {
        this(StringExtensions.EMPTY, id, type);
    }

    /**
     * Initializes a new instance of the class.
     * Creates PropertyDescriptor from MAPI Tag.
     * @param canonicalName the canonical name.
     * @param id the property ID.
     * @param type Type of the property.
     */
    public PidTagPropertyDescriptor(String canonicalName, int id, int type) {
        this(canonicalName, null, id, type);
    }

    /**
     * Initializes a new instance of the class.
     * Creates PropertyDescriptor from MAPI Tag.
     * @param canonicalName the canonical name.
     * @param name the name.
     * @param id the property ID.
     * @param type Type of the property.
     */
    public PidTagPropertyDescriptor(String canonicalName, String name, int id, int type) {
        super(canonicalName, name, type);
        this.id = id;
        // The hash comes from the id and getDataType(), matching what equals compares.
        // getDataType() reads the global 8-bit flag, so the flag's value at construction is fixed
        // into the hash.
        hashValue = (StringExtensions.format("Tag:0x{0}:{1}", new Object[]{IntegerExtensions.toString(getId(), "X"),
                Operators.box(getDataType())})).hashCode();
        displayString = StringExtensions.format("Tag:'{0}':0x{1}:{2}", new Object[]{getCanonicalName(), IntegerExtensions.toString(getId(), "X"),
                Operators.box(getDataType())});
        // Example: id 0x0037 with type 0x001F gives tag 0x0037001F. The type comes from
        // getDataType(), so with the 8-bit flag on, String8 (0x1E) is stored as 0x1F.
        tag = Operators.castToLong(id, 9) << 16 | Operators.castToLong(getDataType(), 9);
    }

    /** 
     Initializes a new instance of the class.
    
     @param tag The tag value.*/
    public PidTagPropertyDescriptor(long tag) {
        this(null, null, tag);
    }

    /** 
     Initializes a new instance of the class.
    
     @param canonicalName The canonical name value.
     @param name The name value.
     @param tag The tag value.*/
    public PidTagPropertyDescriptor(String canonicalName, String name, long tag) {
        // Bits 0-15 are the type and bits 16-31 are the id; bits above 31 are dropped. Example:
        // tag 0x0037001F gives type 0x1F and id 0x37.
        super(canonicalName, name, Operators.castToInt(Long.valueOf(tag & 0xFFFFL), 11));
        this.id = Operators.castToInt(Long.valueOf((tag & 0xFFFF0000L) >> 16), 11);
        hashValue = StringExtensions.format("Tag:0x{0}:{1}", new Object[]{IntegerExtensions.toString(getId(), "X"),
                Operators.box(getDataType())}).hashCode();
        displayString = StringExtensions.format("Tag:'{0}':0x{1}:{2}", new Object[]{getCanonicalName(), IntegerExtensions.toString(getId(), "X"),
                Operators.box(getDataType())});
        // The tag is kept exactly as given, not rebuilt from id and type, so its low 16 bits can
        // still hold String8 while getDataType() reports String.
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public long getTag() {
        return tag;
    }

    /**
     * Two nulls are equal; a single null is unequal to anything.
     */
    public static boolean op_Equality(PidTagPropertyDescriptor pd1, PropertyDescriptor pd2) {
        if (pd1 == null && pd2 == null) {
            return true;
        }
        if (pd1 == null || pd2 == null) {
            return false;
        }
        return pd1.equals((Object) pd2);
    }

    /**
     * Known tags return the shared registered descriptor with its names; unknown tags get a new,
     * unnamed descriptor.
     */
    public static PidTagPropertyDescriptor to_PidTagPropertyDescriptor(long tag) {
        PidTagPropertyDescriptor result;
        result = KnownPropertyList.getValues().find(tag);
        if (result == null) {
            result = new PidTagPropertyDescriptor(tag);
        }
        return result;
    }


    public static boolean op_Inequality(PidTagPropertyDescriptor pd1, PropertyDescriptor pd2) {
        return !op_Equality(pd1, pd2);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public boolean equals(PropertyDescriptor other) {
        // Lid and name descriptors never equal a tag descriptor, even with matching numbers.
        if (other == null || !Operators.isInstanceOf(other, PidTagPropertyDescriptor.class)) {
            return false;
        }

        //special case:
        // PidTagPropertyDescriptor with type PropertyDataType.String8 is the same as PidTagPropertyDescriptor with type PropertyDataType.String when Use8BitStringAsUnicode is set to true
        if (getUse8BitStringAsUnicode()) {
            switch (other.getDataType()) {
                case PropertyDataType.String8:
                case PropertyDataType.String:
                    if (getDataType() == PropertyDataType.String8 || getDataType() == PropertyDataType.String) {
                        break;
                    }
                    return false;
                case PropertyDataType.MultipleString8:
                case PropertyDataType.MultipleString:
                    if (getDataType() == PropertyDataType.MultipleString8 ||
                            getDataType() == PropertyDataType.MultipleString) {
                        break;
                    }
                    return false;

                default:
                    if (other.getDataType() != getDataType()) {
                        return false;
                    }
            }
        } else if (other.getDataType() != getDataType()) {
            return false;
        }

        // The cast cannot give null because the check above rejects other types.
        PidTagPropertyDescriptor pd = (PidTagPropertyDescriptor)((other instanceof PidTagPropertyDescriptor) ? other : null);
        // Names are ignored, so descriptors that differ only in name are equal.
        return getId() == pd.getId();
    }

    @Override
    public int hashCode() {
        return hashValue;
    }

    @Override
    public String toString() {
        return displayString;
    }
}
