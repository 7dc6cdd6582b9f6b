package com.aspose.email;

import com.aspose.email.internal.core.Guid;

/**
 * A property set of named properties, by its GUID; the two sets that the name-id storage numbers
 * 1 and 2 are constants.
 */
final class MapiGuidConstants
{
    /**
     * PS_MAPI, {00020328-0000-0000-C000-000000000046}.
     */
    static final MapiGuidConstants PS_MAPI = new MapiGuidConstants(new Guid("00020328-0000-0000-C000-000000000046"));
    /**
     * PS_PUBLIC_STRINGS, {00020329-0000-0000-C000-000000000046}.
     */
    static final MapiGuidConstants PS_PUBLIC_STRINGS = new MapiGuidConstants(new Guid("00020329-0000-0000-C000-000000000046"));

    private final Guid guid;

    MapiGuidConstants(Guid guid)
    {
        // The GUID is stored as a copy, and every getter returns a copy. Callers therefore cannot
        // alter the shared constants.
        this.guid = guid.copy();
    }

    /**
     * Gets a copy of the GUID.
     */
    Guid getGuid()
    {
        return guid.copy();
    }

    /**
     * Same result as getGuid.
     */
    Guid copy()
    {
        return guid.copy();
    }

    /**
     * Gets the 16 bytes of the GUID.
     */
    byte[] getGuidBytes()
    {
        return guid.toByteArray();
    }
}
