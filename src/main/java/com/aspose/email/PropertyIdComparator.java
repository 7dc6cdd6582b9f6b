/*
 * Sorts message object properties by ascending id through plain subtraction, so the named-property
 * writer can index them.
 */
package com.aspose.email;

import java.util.Comparator;

/**
 * Comparator to compare mapi property ids.
 */
class PropertyIdComparator implements Comparator {
    public int compareIds(MessageObjectProperty arg0, MessageObjectProperty arg1) {
        return arg0.getId() - arg1.getId();
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareIds((MessageObjectProperty) arg0, (MessageObjectProperty) arg1);
    }

}
