/*
 * Works out property types from tags and gives the byte size that each type uses in an entry's
 * size field. Masking off the high bits maps a multi-valued type to its element type.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

class PropertyTypes
{
    public static int getPropertyType(long tag)
    {
        // The type is the low 16 bits of the tag; for example, tag 0x0037001F gives 31.
        return (int)(tag & 0xFFFF);
    }

    // Clears the multi-value flag
    public static int getSingleValueType(int type)
    {
        // For example, 4099 (0x1003) gives 3 and 4354 (0x1102) gives 258.
        return type & 0x0FFF;

    }

    public static int getUnderlyingSize(int propertyType)
    {
        // Array types report their element's size. String and binary types, and string arrays,
        // report 4. Binary arrays (4354) report 8, which matches the 64-bit length written for
        // each value. Unknown types throw.
        switch (propertyType)
        {
            case 2:
            case 4098:
            {
                return 2;
            }
            case 3:
            case 4:
            case 10:
            case 13:
            case 4099:
            case 4100:
            {
                return 4;
            }
            case 5:
            case 6:
            case 7:
            case 20:
            case 64:
            case 4101:
            case 4102:
            case 4103:
            case 4116:
            case 4160:
            {
                return 8;
            }
            case 11:
            {
                return 1;
            }
            case 30:
            case 31:
            case 258:
            case 4126:
            case 4127:
            {
                return 4;
            }
            case 72:
            case 4168:
            {
                return 16;
            }
            case 4354:
                return 8;
            default:
            {
                throw new ArgumentOutOfRangeException("type",
                                                              "Can't get the underlying property size for given property type");
            }
        }
    }
}
