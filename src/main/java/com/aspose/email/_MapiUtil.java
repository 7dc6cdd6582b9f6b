/*
 * Public static pass-throughs that expose a collection's named-property extraction and a named
 * property's numericId field to callers outside the class.
 */
package com.aspose.email;

public class _MapiUtil
{
    /**
     Get mapi named properties from collection of properties
    */

    public static MapiPropertyCollection extractNamedProperties(MapiPropertyCollection propColl, MapiNamedPropertyMappingStorage propStore)
    {
        return propColl.extractNamedProperties(propStore);
    }

    public static long getPropertyId(MapiNamedProperty prop)
    {
        return prop.numericId;
    }
}
