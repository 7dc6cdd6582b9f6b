/*
 * Describes one entry keyed by an integer id and a name, with primary, alternate and default
 * CodePage values, an optional parent, and a lazily built int[] index map. Lookups by id or name
 * read the shared EncodingRegistry.registry tables and fill a one-element out array.
 * resolveIndexMap builds the map once and caches it. Without another parent it starts from the
 * registry's fallback order, and setIndexMap can replace or reset that cache.
 */
package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;

class PropertyDefinition {
    private final int id;
    private final String name;
    private CodePage primaryValue;
    private PropertyDefinition parent;
    private String alternateName;
    private CodePage altValue;
    private CodePage defaultValue;
    private String displayName;
    private CultureInfo converter;
    private int[] indexMap;

    PropertyDefinition(int propertyId, String propertyName) {
        id = propertyId;
        name = propertyName;
    }

    /**
     * Recurses up the parent chain, and a parent that is this same object is ignored. For a child
     * of P, P's map is resolved and cached first, then passed with this object to
     * buildFallbackOrder.
     */
    final int[] resolveIndexMap(EncodingRegistry.EncodingLookup registry) {
        if (indexMap == null) {
            PropertyDefinition parentDef;
            int[] inherited = parent != null && parent != this
                    && (parentDef = parent) != null ?
                    parentDef.resolveIndexMap(registry) :
                    registry.fallbackOrder;
            indexMap = EncodingRegistry.buildFallbackOrder(this, inherited);
        }
        return indexMap;
    }

    final void setIndexMap(int[] value) {
        indexMap = value;
    }

    final void setConverter(CultureInfo value) {
        converter = value;
    }

    final void setDisplayName(String value) {
        displayName = value;
    }

    final void setPrimaryValue(CodePage value) {
        primaryValue = value;
    }

    final void setParent(PropertyDefinition value) {
        parent = value;
    }

    final void setAlternateName(String value) {
        alternateName = value;
    }

    final void setAltValue(CodePage value) {
        altValue = value;
    }

    final void setDefaultValue(CodePage value) {
        defaultValue = value;
    }

    public static boolean tryGetById(int id, PropertyDefinition[] descriptor) {
        return EncodingRegistry.registry.encodingByCodePage.tryGetValue(id, descriptor);
    }

    /**
     * A null name returns false and clears the out slot instead of querying the table.
     */
    public static boolean tryGetByName(String name, PropertyDefinition[] descriptor) {
        if (name == null) {
            descriptor[0] = null;
            return false;
        }

        return EncodingRegistry.registry.encodingByName.tryGetValue(name, descriptor);
    }

    public final int getId() {
        return id;
    }

    public final CodePage getPrimaryValue() {
        return primaryValue;
    }

    public final PropertyDefinition getParent() {
        return parent;
    }

    public final CodePage getAltValue() {
        return altValue;
    }

    public final CodePage getDefaultValue() {
        return defaultValue;
    }
}
