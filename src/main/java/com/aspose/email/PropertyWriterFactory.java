/*
 * Maps a property type to the writer that serializes it, choosing from shared instances created
 * once when the class loads. The fixed-size scalar types share the base writer. Each string,
 * binary and GUID type has its own writer, and each numeric, date and GUID array type uses a
 * MultiValuePropertyWriter. Generic arguments are erased at run time, so those instances behave
 * alike and differ only in which types are routed to them.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.Guid;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

class PropertyWriterFactory
{
    /**
     * None of the writers has instance fields, so one instance per kind serves every call.
     */
    private static final MessageObjectPropertyWriter fixedSizeWriter = new MessageObjectPropertyWriter();
    private static final MessageObjectPropertyWriter shortArrayWriter = new MultiValuePropertyWriter<Short>();
    private static final MessageObjectPropertyWriter intArrayWriter = new MultiValuePropertyWriter<Integer>();
    private static final MessageObjectPropertyWriter longArrayWriter = new MultiValuePropertyWriter<Long>();
    private static final MessageObjectPropertyWriter floatArrayWriter = new MultiValuePropertyWriter<Float>();
    private static final MessageObjectPropertyWriter doubleArrayWriter = new MultiValuePropertyWriter<Double>();
    private static final MessageObjectPropertyWriter dateTimeArrayWriter = new MultiValuePropertyWriter<DateTime>();
    private static final MessageObjectPropertyWriter guidArrayWriter = new MultiValuePropertyWriter<Guid>();

    private static final UnicodeStringPropertyWriter unicodeStringWriter = new UnicodeStringPropertyWriter();
    private static final StringPropertyWriter stringWriter = new StringPropertyWriter();
    private static final BinaryPropertyWriter binaryWriter = new BinaryPropertyWriter();
    /**
     * This is the writer for the single GUID type 72; it adds the GUID's bytes as a stream.
     */
    private static final StreamPropertyWriter guidWriter = new StreamPropertyWriter();
    private static final UnicodeStringArrayPropertyWriter unicodeStringArrayWriter = new UnicodeStringArrayPropertyWriter();
    private static final StringArrayPropertyWriter stringArrayWriter = new StringArrayPropertyWriter();
    private static final BinaryArrayPropertyWriter binaryArrayWriter = new BinaryArrayPropertyWriter();

    static
    {
        new MultiValuePropertyWriter<DateTime>();
    }

    public static MessageObjectPropertyWriter getWriter(int type)
    {
        // This switch covers the same types as the one in writeHeader, so any type that gets a
        // writer also gets a valid header.
        switch (type)
        {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 20:
            case 64:
                return fixedSizeWriter;
            case 30:
                return stringWriter;
            case 31:
                return unicodeStringWriter;
            case 72:
                return guidWriter;
            case 258:
                return binaryWriter;
            case 4098:
                return shortArrayWriter;
            case 4099:
                return intArrayWriter;
            case 4100:
                return floatArrayWriter;
            case 4101:
                return doubleArrayWriter;
            case 4102:
                return longArrayWriter;
            case 4103:
                return dateTimeArrayWriter;
            // Types 4102 and 4116 share the long array writer, and 4103 and 4160 share the date
            // writer. Each element is still encoded by its own single-value type.
            case 4116:
                return longArrayWriter;
            case 4126:
                return stringArrayWriter;
            case 4127:
                return unicodeStringArrayWriter;
            case 4160:
                return dateTimeArrayWriter;
            case 4168:
                return guidArrayWriter;
            case 4354:
                return binaryArrayWriter;
            default:
                // An unknown type fails here, before anything is written.
                throw new ArgumentOutOfRangeException("type");
        }
    }
}
