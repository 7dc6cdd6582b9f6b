package com.aspose.email.system;

import com.aspose.email.internal.runtime.ObjectFactory;
import com.aspose.email.system.collections.IEnumerator;
import com.aspose.email.system.collections.IList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.NotSupportedException;

import java.util.NoSuchElementException;

/**
 * A Java array of any element type (primitive or object) seen as one object, with the array
 * operations the library uses. Elements that are value types (Struct subclasses) are copied by
 * value, and a new or cleared array of a type that has a default value (a registered
 * ObjectFactory, or a value type) holds default values rather than nulls.
 */
public class Array implements IList<Object>
{
    /**
     * This is always a Java array and never null: boxing checks it, and the other constructors
     * build it by reflection.
     */
    private final Object array;

    private Array(Object array)
    {
        this.array = array;
    }

    /**
     * Wraps a Java array (of primitives or objects); null gives null.
     */
    public static Array boxing(Object array)
    {
        if (array == null)
        {
            return null;
        }
        // Non-arrays are rejected here so the reflective Array calls on this field never meet a
        // non-array.
        if (!array.getClass().isArray())
        {
            throw new ArgumentException("Object must be an array.", "array");
        }
        return new Array(array);
    }

    /**
     * Returns the Java array that a wrapper holds; null gives null.
     */
    public static Object unboxing(Array array)
    {
        return array == null ? null : array.array;
    }

    /**
     * Creates an array of length elements of the given type.
     */
    public static Array createInstance(Class<?> elementType, int length)
    {
        if (elementType == null)
        {
            throw new ArgumentNullException("elementType");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        Array result = new Array(java.lang.reflect.Array.newInstance(elementType, length));
        // newInstance fills the array with zero or null; clearRange then puts default values in,
        // for types that have them.
        result.clearRange(0, length);
        return result;
    }

    /**
     * Returns a list of the elements of an array, in order.
     */
    public static <T> List<T> toGenericList(T[] array)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        List<T> list = new List<T>(array.length);
        for (T item : array)
        {
            list.add(item);
        }
        return list;
    }

    /**
     * Returns a list of the elements of a wrapped array, in order; primitives come boxed.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toGenericList(Array array)
    {
        // The cast to T is unchecked, so a wrong T only shows up as a ClassCastException where the
        // caller uses an element.
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        int length = array.getLength();
        List<T> list = new List<T>(length);
        for (int i = 0; i < length; i++)
        {
            list.add((T) array.getValue(i));
        }
        return list;
    }

    /**
     * Copies length elements from the start of source to the start of destination.
     */
    public static void copy(Array source, Array destination, int length)
    {
        copy(source, 0, destination, 0, length);
    }

    /**
     * Copies length elements of source from sourceIndex to destination at destinationIndex;
     * the ranges may overlap.
     */
    public static void copy(Array source, long sourceIndex, Array destination, long destinationIndex, long length)
    {
        // Values above Integer.MAX_VALUE are rejected before the narrowing casts below.
        if (sourceIndex > Integer.MAX_VALUE || destinationIndex > Integer.MAX_VALUE || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("length", "Arrays larger than 2GB are not supported.");
        }
        copy(source, (int) sourceIndex, destination, (int) destinationIndex, (int) length);
    }

    /**
     * Copies length elements of source from sourceIndex to destination at destinationIndex;
     * the ranges may overlap.
     */
    public static void copy(Array source, int sourceIndex, Array destination, int destinationIndex, int length)
    {
        if (source == null || destination == null)
        {
            throw new ArgumentNullException(source == null ? "sourceArray" : "destinationArray");
        }
        if (sourceIndex < 0 || destinationIndex < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : sourceIndex < 0 ? "sourceIndex" : "destinationIndex");
        }
        // The check subtracts instead of adding so index + length cannot overflow, for example
        // sourceIndex Integer.MAX_VALUE with length 1.
        if (source.getLength() - sourceIndex < length || destination.getLength() - destinationIndex < length)
        {
            throw new ArgumentException("Source array was not long enough. Check the source index, length, and the array's lower bounds.");
        }
        Class<?> component = destination.array.getClass().getComponentType();
        // Value-type elements are cloned so the destination never shares a Struct with the source.
        // The clones go into a buffer first, so ranges that overlap in one array are read before
        // any write.
        if (Struct.class.isAssignableFrom(component))
        {
            Object[] src = (Object[]) source.array;
            Object[] dst = (Object[]) destination.array;
            Object[] values = new Object[length];
            for (int i = 0; i < length; i++)
            {
                Object value = src[sourceIndex + i];
                values[i] = value == null ? null : ((Struct<?>) value).Clone();
            }
            System.arraycopy(values, 0, dst, destinationIndex, length);
        }
        else if (source.array.getClass() == destination.array.getClass() || !component.isPrimitive())
        {
            System.arraycopy(source.array, sourceIndex, destination.array, destinationIndex, length);
        }
        else
        {
            // These are primitive arrays of different types. setValue converts each boxed value,
            // so an int[] holding 300 copied into a byte[] gives 44.
            Object[] values = new Object[length];
            for (int i = 0; i < length; i++)
            {
                values[i] = source.getValue(sourceIndex + i);
            }
            for (int i = 0; i < length; i++)
            {
                destination.setValue(values[i], destinationIndex + i);
            }
        }
    }

    /**
     * Sets length elements from index to their default value (zero, false, null, or a new
     * default value where the type has one).
     */
    public static void clear(Array array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0 || index > array.getLength() - length)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        array.clearRange(index, length);
    }

    private void clearRange(int index, int length)
    {
        Class<?> component = array.getClass().getComponentType();
        if (component.isPrimitive())
        {
            // A fresh one-element array holds the zero of the primitive type: 0, false or '\0'.
            Object zero = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(component, 1), 0);
            for (int i = index; i < index + length; i++)
            {
                java.lang.reflect.Array.set(array, i, zero);
            }
            return;
        }
        Object[] items = (Object[]) array;
        // Nulls go in first, so any early return below still leaves the range cleared.
        java.util.Arrays.fill(items, index, index + length, null);
        // Object and String have no default value, so their elements stay null.
        if (length == 0 || component == Object.class || component == String.class)
        {
            return;
        }
        for (int i = index; i < index + length; i++)
        {
            // Each element gets its own instance, so no default value is shared.
            items[i] = ObjectFactory.createInstance(component);
            if (items[i] == null)
            {
                // Every element has the same component type, so the first element decides for all
                // of them. A non-value type with no factory leaves the whole range null.
                if (!Struct.class.isAssignableFrom(component))
                {
                    return;
                }
                items[i] = newStruct(component);
            }
        }
    }

    /**
     * Makes a default value of a value type that registers no factory, with its no-argument
     * constructor.
     */
    private static Object newStruct(Class<?> type)
    {
        try
        {
            java.lang.reflect.Constructor<?> create = type.getDeclaredConstructor();
            // This lets a value type with a private no-argument constructor be built as well.
            create.setAccessible(true);
            return create.newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new ArgumentException("Cannot create a default value of " + type.getName() + ".", e);
        }
    }

    /**
     * Returns the index of the first element equal to value, or -1.
     */
    public static int indexOf(Array array, Object value)
    {
        return indexOf(array, value, 0);
    }

    /**
     * Returns the index of the first element equal to value at or after startIndex, or -1.
     */
    public static int indexOf(Array array, Object value, int startIndex)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        int length = array.getLength();
        // A startIndex equal to the length is allowed and simply finds nothing.
        if (startIndex < 0 || startIndex > length)
        {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        for (int i = startIndex; i < length; i++)
        {
            // Primitives are compared as boxes, so an int[] holding 5 does not match a Long 5. A
            // null value matches null elements.
            if (java.util.Objects.equals(array.getValue(i), value))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverses the order of the elements.
     */
    public static void reverse(Array array)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        // In an array of odd length the middle element stays where it is.
        for (int i = 0, j = array.getLength() - 1; i < j; i++, j--)
        {
            Object first = array.getValue(i);
            array.setValue(array.getValue(j), i);
            array.setValue(first, j);
        }
    }

    /**
     * Gets the number of elements.
     */
    public int getLength()
    {
        return java.lang.reflect.Array.getLength(array);
    }

    /**
     * Gets the element at index; primitives come boxed.
     */
    public Object getValue(int index)
    {
        return java.lang.reflect.Array.get(array, index);
    }

    /**
     * Sets the element at index; boxed numbers are converted to a primitive element type.
     */
    public void setValue(Object value, int index)
    {
        Class<?> component = array.getClass().getComponentType();
        // A double component is left to Array.set, which widens boxed numbers to double itself.
        if (component.isPrimitive() && value instanceof Number && component != double.class)
        {
            // Integral targets keep the low bits of the long, so an Integer 300 gives byte 44 and
            // a Double 2.9 gives int 2. A float target uses floatValue, so fractions survive.
            long n = ((Number) value).longValue();
            value = component == byte.class ? Byte.valueOf((byte) n) : component == short.class ? Short.valueOf((short) n)
                : component == int.class ? Integer.valueOf((int) n) : component == long.class ? Long.valueOf(n)
                : component == char.class ? Character.valueOf((char) n) : (Object) Float.valueOf(((Number) value).floatValue());
        }
        java.lang.reflect.Array.set(array, index, value);
    }

    /**
     * Copies all the elements into destination at index.
     */
    public void copyTo(Array destination, int index)
    {
        // copy throws ArgumentException when the destination has fewer than getLength() places
        // after index.
        copy(this, 0, destination, index, getLength());
    }

    /**
     * Gets the number of elements, as a long.
     */
    public long getLongLength()
    {
        return getLength();
    }

    /**
     * Gets the number of dimensions: 1, or more for an array of arrays.
     */
    public int getRank()
    {
        // This counts the nesting of Java array classes, so it is at least 1; an int[][] gives 2.
        int rank = 0;
        for (Class<?> c = array.getClass(); c.isArray(); c = c.getComponentType())
        {
            rank++;
        }
        return rank;
    }

    /**
     * Returns a copy of the array (an Array); value-type elements are copied, other objects
     * are shared.
     */
    public Object deepClone()
    {
        // The new array has the same component type, and copy clones value-type elements into it.
        Array copy = new Array(java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), getLength()));
        copy(this, 0, copy, 0, getLength());
        return copy;
    }

    /**
     * Gets the number of elements.
     */
    public int size()
    {
        return getLength();
    }

    /**
     * Gets the element at index.
     */
    public Object get_Item(int index)
    {
        return getValue(index);
    }

    /**
     * Throws NotSupportedException: an array has a fixed size.
     */
    public void addItem(Object value)
    {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Gets the object to lock on: the array itself.
     */
    public Object getSyncRoot()
    {
        // This returns the wrapper and not the Java array, so two wrappers of one array lock on
        // different objects.
        return this;
    }

    /**
     * Returns false: the array does no locking of its own.
     */
    public boolean isSynchronized()
    {
        return false;
    }

    /**
     * Returns an enumerator over the elements, in order.
     */
    public IEnumerator<Object> iterator()
    {
        return new IEnumerator<Object>()
        {
            private int index;

            public boolean hasNext()
            {
                return index < getLength();
            }

            public Object next()
            {
                if (index >= getLength())
                {
                    throw new NoSuchElementException();
                }
                // The index moves forward only after the element has been read.
                return getValue(index++);
            }

            public void reset()
            {
                index = 0;
            }
        };
    }
}
