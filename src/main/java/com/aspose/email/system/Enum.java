package com.aspose.email.system;

import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the classes that stand for enumerations: classes of integer constants that
 * register their names and values with register, so that the values can be named, listed,
 * checked and read back from their names.
 */
public abstract class Enum
{
    /**
     * There is one registration per class. A later register of the same class replaces the earlier
     * one.
     */
    private static final Map<Class<?>, SimpleEnum> registry = new ConcurrentHashMap<Class<?>, SimpleEnum>();

    /**
     * Lets subclasses be created.
     */
    protected Enum()
    {
    }

    /**
     * Registers the names and values of an enumeration class.
     */
    public static void register(SimpleEnum e)
    {
        registry.put(e.type, e);
    }

    /**
     * Returns the registration of the class, running its static initializer first.
     */
    static SimpleEnum lookup(Class<?> type)
    {
        if (type == null)
        {
            throw new ArgumentNullException("enumType");
        }
        SimpleEnum e = registry.get(type);
        if (e == null)
        {
            try
            {
                // Initializing the class runs its static initializer, which is expected to call
                // register. Without this step, a class not yet used would look unregistered.
                Class.forName(type.getName(), true, type.getClassLoader());
            }
            catch (ClassNotFoundException ex)
            {
                throw new ArgumentException("Type provided must be an Enum.", "enumType");
            }
            e = registry.get(type);
            if (e == null)
            {
                // The class is still unregistered after its initializer ran, so it is not an
                // enumeration class.
                throw new ArgumentException("Type provided must be an Enum.", "enumType");
            }
        }
        return e;
    }

    /**
     * Tells whether the enumeration has a constant of the given value.
     */
    public static boolean isDefined(Class<?> enumType, long value)
    {
        return lookup(enumType).nameOf(value) != null;
    }

    /**
     * Returns the name of the constant of the given value, or null when there is none.
     */
    public static String getName(Class<?> enumType, long value)
    {
        return lookup(enumType).nameOf(value);
    }

    /**
     * Returns the values of the constants, in ascending unsigned order, each once.
     */
    public static List<Long> getValues(Class<?> enumType)
    {
        SimpleEnum e = lookup(enumType);
        List<Long> values = new List<Long>();
        // Several names may share a value; the value is listed once.
        for (Constant c : e.constants)
        {
            if (!values.contains(c.value))
            {
                values.add(c.value);
            }
        }
        values.sort(new java.util.Comparator<Long>()
        {
            public int compare(Long x, Long y)
            {
                return Long.compareUnsigned(x, y);
            }
        });
        return values;
    }

    /**
     * Returns the value written as a constant name, a number, or (for flags) names and numbers
     * separated by commas; throws ArgumentException when a name is unknown.
     */
    public static long parse(Class<?> enumType, String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        SimpleEnum e = lookup(enumType);
        // Only flags enumerations split at commas. For any other enumeration, "A, B" is looked up
        // as one name and then fails as a number.
        String[] parts = e.flags ? value.split(",") : new String[] { value };
        long result = 0;
        for (String part : parts)
        {
            String p = part.trim();
            if (p.length() == 0)
            {
                throw new ArgumentException("Must specify valid information for parsing in the string.", "value");
            }
            // Names must match exactly, case included.
            Long v = e.valueOf(p);
            if (v == null)
            {
                try
                {
                    // A number is accepted whether or not a constant has that value.
                    v = Long.parseLong(p);
                }
                catch (NumberFormatException ex)
                {
                    throw new ArgumentException("Requested value '" + p + "' was not found.");
                }
            }
            // Each part is brought into the underlying range before the OR. With Byte, "-1" gives
            // 255.
            result |= e.normalize(v);
        }
        return result;
    }

    /**
     * Writes a value as its constant's name; a flags value that no constant matches is
     * written as the names of its flags separated by ", "; any other value as its number.
     */
    static String format(Class<?> enumType, long value)
    {
        SimpleEnum e = lookup(enumType);
        // The value is normalized first so that, with Integer, 0xFFFFFFFFL and -1 give the same
        // text.
        value = e.normalize(value);
        String name = e.nameOf(value);
        if (name != null)
        {
            return name;
        }
        if (e.flags && value != 0)
        {
            StringBuilder sb = new StringBuilder();
            long rest = value;
            // The walk runs from the largest unsigned value down, so a constant covering several
            // bits is taken before single bits. Inserting at the front leaves the names in
            // ascending order: with A=1 and B=2, the value 3 is written "A, B".
            for (int i = e.constants.size() - 1; i >= 0; i--)
            {
                Constant c = e.constants.get(i);
                // A zero constant is skipped; it would match every value.
                if (c.value != 0 && (rest & c.value) == c.value)
                {
                    rest &= ~c.value;
                    sb.insert(0, sb.length() == 0 ? c.name : c.name + ", ");
                }
            }
            // Bits that no constant covers send the value back to its number.
            if (rest == 0)
            {
                return sb.toString();
            }
        }
        return Long.toString(value);
    }

    /**
     * A name and value of an enumeration.
     */
    private static final class Constant
    {
        final String name;
        final long value;

        Constant(String name, long value)
        {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The names and values of an enumeration class, filled by addConstant in an instance
     * initializer and passed to register.
     */
    public static class SimpleEnum
    {
        final Class<?> type;
        final boolean flags;
        private final Class<?> underlyingType;
        final java.util.List<Constant> constants = new java.util.ArrayList<Constant>();

        /**
         * Creates the registration of an enumeration class whose values have the given
         * underlying integer type (Byte, Short, Integer or Long).
         */
        public SimpleEnum(Class<?> type, Class<?> underlyingType)
        {
            this(type, underlyingType, false);
        }

        SimpleEnum(Class<?> type, Class<?> underlyingType, boolean flags)
        {
            if (type == null)
            {
                throw new ArgumentNullException("type");
            }
            this.type = type;
            this.underlyingType = underlyingType;
            this.flags = flags;
        }

        /**
         * Brings a value into the range of the underlying type: Byte is unsigned, Short and
         * Integer are signed.
         */
        long normalize(long value)
        {
            // The value is cut to the width of the underlying type: with Integer, 0x1FFFFFFFFL
            // becomes -1; with Byte, 0x1FF becomes 255. Long and any other type are left
            // unchanged.
            if (underlyingType == Integer.class)
            {
                return (int) value;
            }
            if (underlyingType == Short.class)
            {
                return (short) value;
            }
            if (underlyingType == Byte.class)
            {
                return value & 0xFF;
            }
            return value;
        }

        /**
         * Adds a constant; constants are kept in ascending unsigned order of their values.
         */
        protected void addConstant(String name, long value)
        {
            value = normalize(value);
            int i = constants.size();
            // Values that are equal keep their adding order, so nameOf returns the first name
            // added for a value.
            while (i > 0 && Long.compareUnsigned(constants.get(i - 1).value, value) > 0)
            {
                i--;
            }
            constants.add(i, new Constant(name, value));
        }

        String nameOf(long value)
        {
            value = normalize(value);
            for (Constant c : constants)
            {
                if (c.value == value)
                {
                    return c.name;
                }
            }
            return null;
        }

        Long valueOf(String name)
        {
            for (Constant c : constants)
            {
                if (c.name.equals(name))
                {
                    return c.value;
                }
            }
            return null;
        }
    }

    /**
     * The registration of an enumeration whose values are bit flags that combine with OR.
     */
    public static class FlaggedEnum extends SimpleEnum
    {
        /**
         * Creates the registration of a flags enumeration class whose values have the given
         * underlying integer type.
         */
        public FlaggedEnum(Class<?> type, Class<?> underlyingType)
        {
            super(type, underlyingType, true);
        }
    }
}
