/*
 * Reads an embedded-object attachment from message storage into a MapiObjectProperty with the
 * given id, then stores it on the container. Each child entry is read by the filter the property
 * picks for its name, unless dispatchMultiValue handles it. The resolved extractor, if there is
 * one, then supplies the data, format and file name. A non-empty file name is also written as the
 * attachment long file name, in Unicode or 8-bit form.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.internal.text.Encoding;

class PropertyEntityWriter extends AbstractStorageReader {
    private final long propertyId;

    public PropertyEntityWriter(long propertyIdentifier) {
        propertyId = propertyIdentifier;
    }

    @Override
    protected void processEntries(MapiPropertyContainer containerProperty, PropertyEntry propertyEntry,
                                  PropertyEntryList children, MsgStorage storage) {
        // Nothing is set on the container when there are no children.
        if (children == null || children.size() <= 0) {
            return;
        }

        MapiObjectProperty property = new MapiObjectProperty(propertyId);

        for (PropertyEntry entry : children) {
            MapiPropertyFilter filter = property.findDocumentFormat(entry.getName());
            if (dispatchMultiValue(filter, property.getPropertyContainer(), entry, storage)) {
                continue;
            }

            filter.readProperty(property.getPropertyContainer(), entry, storage);
        }

        OleFormatExtractor extractor = AttachmentFormatResolver.getInstance().resolveExtractor(containerProperty,
                propertyEntry, children, storage);
        if (extractor != null) {
            MsOutlookMessageExtractor outlookMessageExtractor;
            // An Outlook message extractor gets prepareStorage called on this storage before its
            // data is extracted.
            if ((outlookMessageExtractor = Operators.as(extractor, MsOutlookMessageExtractor.class)) != null) {
                outlookMessageExtractor.prepareStorage(storage);
            }

            property.loadData(extractor.extractData(propertyEntry, children, storage));
            property.setOleDocumentFormat(extractor.getFormat());
            property.setDocumentName(extractor.getFileName());
        }

        containerProperty.setProperty(property);
        if (!StringUtil.isNullOrEmpty(property.getDocumentName())) {
            // Stores that accept Unicode get bytes from Encoding.getUnicode; the others use the
            // container's own encoding.
            if (containerProperty.isStoreUnicodeOk()) {
                // attachment long file name, Unicode string
                containerProperty.setPropertyValue(923205663L,
                        Encoding.getUnicode().getBytes(property.getDocumentName()));
            } else {
                // attachment long file name, 8-bit string
                containerProperty.setPropertyValue(923205662L,
                        containerProperty.getEncoding().getBytes(property.getDocumentName()));
            }
        }
    }

    @Override
    public long getTag() {
        return propertyId;
    }
}
