package com.aspose.email;

/**
 * The kind (1 storage, 2 stream), name and byte size of an entry of an MSG storage.
 */
class PropertyInfo
{
    int type;
    String name;
    long size;

    /**
     * Returns a new instance with the same values.
     */
    PropertyInfo copy()
    {
        PropertyInfo result = new PropertyInfo();
        // All three fields are copied; the name string is shared, as strings cannot change.
        copyTo(result);
        return result;
    }

    /**
     * Writes this instance's values into the other one.
     */
    void copyTo(PropertyInfo other)
    {
        other.type = this.type;
        other.name = this.name;
        other.size = this.size;
    }
}
