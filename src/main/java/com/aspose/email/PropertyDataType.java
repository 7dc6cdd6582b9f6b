package com.aspose.email;

import com.aspose.email.system.Enum;

/** 
 Type of Property.<see cref="MapiProperty"/>*/
public final class PropertyDataType extends Enum {
    /** 
     Unspecified type.*/
    public static final int Unspecified = 0x0000;
    /** 
     Null property, place holder.*/
    public static final int Null = 0x0001;
    /** 
     Signed 16-bit value.*/
    public static final int Integer16 = 0x0002;
    /** 
     Signed 32-bit value.*/
    public static final int Integer32 = 0x0003;
    /** 
     4-byte floating point.*/
    public static final int Floating32 = 0x0004;
    /** 
     Floating point double.*/
    public static final int Floating64 = 0x0005;
    /** 
     Signed 64-bit int (decimal w/ 4 digits right of decimal pt).*/
    public static final int Currency = 0x0006;
    /** 
     Application time.*/
    public static final int FloatingTime = 0x0007;
    /** 
     32-bit error, differentiates fom warnings.*/
    public static final int ErrorCode = 0x000A;
    /** 
     16-bit boolean (non-zero true).*/
    public static final int Boolean = 0x000B;
    /** 
     64-bit signed int.*/
    public static final int Integer64 = 0x0014;
    /** 
     Null terminated 8-bit characters.*/
    public static final int String8 = 0x001E;
    /** 
     Unicode Null terminated string.*/
    public static final int String = 0x001F;
    /** 
     FILETIME 64-bit, int number of 100ns periods since 1/1/1601.*/
    public static final int Time = 0x0040;
    /** 
     OLE GUID.*/
    public static final int Guid = 0x0048;
    /** 
     Used for ROP transport for entry IDs.*/
    public static final int ServerId = 0x00FB;
    /** 
     Used for advanced filters and other property restrictions on a container.*/
    public static final int Restriction = 0x00FD;
    /** 
     Used when applying rules.*/
    public static final int RuleAction = 0x00FE;
    /** 
     Variable size byte array.*/
    public static final int Binary = 0x0102;
    /** 
     array of 16-bit values.*/
    public static final int MultipleInteger16 = 0x1002;
    /** 
     array of 32-bit values.*/
    public static final int MultipleInteger32 = 0x1003;
    /** 
     array of 32-bit floating point values.*/
    public static final int MultipleFloating32 = 0x1004;
    /** 
     array of 64-bit floating point values.*/
    public static final int MultipleFloating64 = 0x1005;
    /** 
     array of signed 64-bit int (decimal w/ 4 digits right of dec pt).*/
    public static final int MultipleCurrency = 0x1006;
    /** 
     array of application time values.*/
    public static final int MultipleFloatingTime = 0x1007;
    /** 
     array of 16-bit boolean (non-zero true).*/
    public static final int MultipleBoolean = 0x100B;
    /** 
     array of 64-bit signed ints.*/
    public static final int MultipleInteger64 = 0x1014;
    /** 
     array of unicode strings.*/
    public static final int MultipleString = 0x101F;
    /** 
     array of null terminated 8-bit strings.*/
    public static final int MultipleString8 = 0x101E;
    /** 
     array of 64-bit FILETIME'S.*/
    public static final int MultipleTime = 0x1040;
    /** 
     array of OLE GUID's.*/
    public static final int MultipleGuid = 0x1048;
    /** 
     array of variable size byte arrays.*/
    public static final int MultipleBinary = 0x1102;
    /** 
     Embedded Message object.*/
    public static final int Object = 0x000D;

    static {
        // Registration lets PropertyDescriptor.parse turn a type name into its value. Each name
        // and value here must match its field, and a new constant needs both a field and a
        // registration.
        Enum.register(new Enum.SimpleEnum(PropertyDataType.class, Integer.class) {
            {
                addConstant("Unspecified", 0x0000L);
                addConstant("Null", 0x0001L);
                addConstant("Integer16", 0x0002L);
                addConstant("Integer32", 0x0003L);
                addConstant("Floating32", 0x0004L);
                addConstant("Floating64", 0x0005L);
                addConstant("Currency", 0x0006L);
                addConstant("FloatingTime", 0x0007L);
                addConstant("ErrorCode", 0x000AL);
                addConstant("Boolean", 0x000BL);
                addConstant("Integer64", 0x0014L);
                addConstant("String", 0x001FL);
                addConstant("String8", 0x001EL);
                addConstant("Time", 0x0040L);
                addConstant("Guid", 0x0048L);
                addConstant("ServerId", 0x00FBL);
                addConstant("Restriction", 0x00FDL);
                addConstant("RuleAction", 0x00FEL);
                addConstant("Binary", 0x0102L);
                addConstant("MultipleInteger16", 0x1002L);
                addConstant("MultipleInteger32", 0x1003L);
                addConstant("MultipleFloating32", 0x1004L);
                addConstant("MultipleFloating64", 0x1005L);
                addConstant("MultipleCurrency", 0x1006L);
                addConstant("MultipleFloatingTime", 0x1007L);
                addConstant("MultipleBoolean", 0x100BL);
                addConstant("MultipleInteger64", 0x1014L);
                addConstant("MultipleString", 0x101FL);
                addConstant("MultipleString8", 0x101EL);
                addConstant("MultipleTime", 0x1040L);
                addConstant("MultipleGuid", 0x1048L);
                addConstant("MultipleBinary", 0x1102L);
                addConstant("Object", 0x000DL);
            }
        });
    }

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private PropertyDataType() {
    }
}
