package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.strings.IntegerExtensions;
import com.aspose.email.internal.strings.LongExtensions;
import com.aspose.email.internal.strings.StringExtensions;
import com.aspose.email.system.Enum;

import java.util.UUID;

/** 
 Define and store information about propert e.g. DataType.*/
public abstract class PropertyDescriptor {
    /**
     * The lock guards only the global 8-bit flag.
     */
    private static final Object lock = new Object();
    private final int dataType;
    private final String canonicalName;
    private final String name;
    /**
     * The process-wide flag defaults to true. It changes what getDataType() reports and how tag
     * descriptors compare strings. Hashes and display strings built earlier are not recomputed
     * when it changes.
     */
    private static boolean use8BitStringAsUnicode = true;

    /** 
     Gets whether 8-bit string properties are treated as Unicode string properties.

     @return boolean value.*/
    public static boolean getUse8BitStringAsUnicode() {
        synchronized(lock) {
            return use8BitStringAsUnicode;
        }
    }

    public static void setUse8BitStringAsUnicode(boolean value) {
        synchronized(lock) {
            use8BitStringAsUnicode = value;
        }
    }

    /** 
     Parse the data to produce <see cref="PropertyDescriptor"/> instance.

     @param data ':' separated descriptor structure.
     @return PropertyDescriptor instance
     @throws AsposeArgumentOutOfRangeException ('data' is malformed.)*/
    public static PropertyDescriptor parse(String data) {
        // Expects "kind:unused:identifier:type[:propertySet]" with at least four fields, for
        // example "tag::0x0037:String". The second field is never read.
        String[] parts = StringExtensions.split(data, ':');

        String kind = parts[0] != null ? parts[0] : "";
        String identifier = parts[2];
        // The type is given by its registered name from PropertyDataType.
        int dataType = (int) Enum.parse(Operators.typeOf(PropertyDataType.class), parts[3]);
        // The property set is optional; a missing or empty fifth field gives the empty Guid.
        Guid propertySet = parts.length == 5 && !StringExtensions.isNullOrEmpty(parts[4])
                ? new Guid(parts[4])
                : Guid.EMPTY.copy();
            PropertyDescriptor value = null;
                // The case numbers follow the order "tag", "lid", "name" in nameKinds, so
                // reordering that list changes the mapping. The kind is matched in lower case.
                switch (nameKinds.of(StringExtensions.toLowerCase(kind))) {
                    case 0:
                        {
                            // The input is lower-cased first, so both "0x" and "0X" prefixes are
                            // removed.
                            int id = IntegerExtensions.parse(StringExtensions
                                    .replace(StringExtensions.toLowerCase(identifier), "0x", ""),
                                    515);
                            int descriptorDataType = dataType;
                            value = new PidTagPropertyDescriptor(id,
                                    descriptorDataType);
                            break;
                        }
                    case 1:
                        {
                            long lid = LongExtensions.parse(StringExtensions
                                    .replace(StringExtensions.toLowerCase(identifier), "0x", ""),
                                    515);
                            int descriptorDataType = dataType;
                            value = new PidLidPropertyDescriptor(lid,
                                    descriptorDataType, propertySet.copy());
                            break;
                        }
                    case 2:
                        // The name keeps the case it was given; only the kind is lower-cased.
                        value = new PidNamePropertyDescriptor(identifier, dataType, propertySet.copy());
                        break;
                    default:
                        // Any other kind, including an empty one, throws.
                        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", data);
                }

        // The built descriptor is resolved against the known-property list before it is returned.
        return KnownPropertyList.getValues().findOrGetCurrent(value);
    }

    PropertyDescriptor(String canonicalName, String name, int type) {
        // Names are interned so equal names share one String instance; null stays null.
        this.canonicalName = canonicalName == null ? null : StringExtensions.intern(canonicalName);
        this.name = name == null ? null : StringExtensions.intern(name);
        this.dataType = type;
    }

    /** 
     Gets the type of Property.<see cref="PropertyDataType"/>

     @return Type of PropertyDescriptor.*/
    public int getDataType() {
        // Only single-valued String8 is mapped; MultipleString8 is reported as it is. The flag is
        // read on every call, so the result can change at runtime.
        return getUse8BitStringAsUnicode() && dataType == PropertyDataType.String8 ? PropertyDataType.String : dataType;
    }

    /** 
     Gets the canonical name of property.
    
     @return Canonical Name of PropertyDescriptor.*/
    public String getCanonicalName() {
        return canonicalName;
    }

    /** 
     Gets the MapiProperty name.
    
     @return Name property.*/
    public String getName() {
        return name;
    }

    /** 
     Determines whether the specified <see cref="PropertyDescriptor"/> is equal to the current <see cref="PropertyDescriptor"/>.

     @param other The <see cref="PropertyDescriptor"/> to compare with the current <see cref="PropertyDescriptor"/>.
     @return Return True if the specified <see cref="PropertyDescriptor"/> is equal to the current one; otherwise, ''False''.*/
    public abstract boolean equals(PropertyDescriptor other);

    @Override
    public boolean equals(Object obj) {
        // Objects of other types become null here. The tag subclass returns false for null.
        return equals(Operators.safeCast(obj, PropertyDescriptor.class));
    }

    public static boolean op_Equality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        if (pd1 == null && pd2 == null) {
            return true;
        }
        if (pd1 == null || pd2 == null) {
            return false;
        }
        return pd1.equals((Object) pd2);
    }

    public static boolean op_Inequality(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        return !op_Equality(pd1, pd2);
    }

    /** 
     Gets instance of descriptor of given type.

     @param id the property ID.
     @param dataType the property type.
     @return property descriptor.*/
    public static PidTagPropertyDescriptor getInstance(int id, int dataType) {
        PidTagPropertyDescriptor result;
        // Returns the registered descriptor when one matches; otherwise a new, unnamed one.
        result = KnownPropertyList.getValues().find(id, dataType);
        if (result == null) {
            result = new PidTagPropertyDescriptor(id, dataType);
        }

        return result;
    }

    public static PidTagPropertyDescriptor getInstance(long tag)
    {
        PidTagPropertyDescriptor result;
        result = KnownPropertyList.getValues().find(tag);
        if (result == null) {
            result = new PidTagPropertyDescriptor(tag);
        }

        return result;
    }

    static PidLidPropertyDescriptor findOrCreateLidDescriptor(long lid, int dataType, Guid propertySet) {
        PidLidPropertyDescriptor result = KnownPropertyList.getValues().findLid(lid, dataType, propertySet.copy());
        if (result == null) {
            result = new PidLidPropertyDescriptor(lid, dataType, propertySet.copy());
        }
        return result;
    }

    /** 
     Gets instance of <see cref="PidLidPropertyDescriptor"/> of given type.

     @param lid The lid property.
     @param dataType the property type.
     @param propertySet the property set.
     @return property descriptor.*/
    public static PidLidPropertyDescriptor getInstance(long lid, int dataType, UUID propertySet) {
        return findOrCreateLidDescriptor(lid, dataType, Guid.fromUUID(propertySet));
    }

    static PidNamePropertyDescriptor findOrCreateNameDescriptor(String name, int dataType, Guid propertySet) {
        PidNamePropertyDescriptor result = KnownPropertyList.getValues().findNamed(name, dataType, propertySet.copy());
        if (result == null) {
            result = new PidNamePropertyDescriptor(name, dataType, propertySet.copy());
        }

        return result;
    }

    /** 
     Gets instance of <see cref="PidNamePropertyDescriptor"/> of given type.

     @param name The name property.
     @param dataType the property type.
     @param propertySet the property set.
     @return property descriptor.*/
    public static PidNamePropertyDescriptor getInstance(String name, int dataType, UUID propertySet) {
        return findOrCreateNameDescriptor(name, dataType, Guid.fromUUID(propertySet));
    }

    /** 
     Gets instance of <see cref="PropertyDescriptor"/> of given type.

     @param property the <see cref="MapiProperty"/>
     @return property descriptor.*/
    public static PropertyDescriptor getInstance(MapiProperty property) {
        // Named properties become lid or name descriptors; every other property is looked up by
        // its tag.
        MapiNamedProperty namedProperty = Operators.safeCast(property, MapiNamedProperty.class);
        if (namedProperty != null) {
            String nameId = namedProperty.getNameId();

            long[] ids = {0};
            // A name id that parses as a number becomes a lid; any other text becomes a string
            // name.
            boolean isLid = LongExtensions.tryParse(nameId, 515, CultureInfo.getInvariantCulture(), ids);
            long lid = ids[0];

            Guid propertySet = namedProperty.getGuidHolder().copy();
            // The low 16 bits of the tag hold the data type.
            int dataType = Operators.castToInt(Long.valueOf(namedProperty.getTag() & 0xFFFFL), 11);

            if (isLid) {
                return findOrCreateLidDescriptor(lid, dataType, propertySet.copy());
            } else {
                return findOrCreateNameDescriptor(nameId, dataType, propertySet.copy());
            }
        } else {
            return getInstance(property.getTag());
        }

    }

    // Maps the lower-cased descriptor kind to its switch index.
    private static final StringSwitchMap nameKinds = new StringSwitchMap("tag", "lid", "name");
}
