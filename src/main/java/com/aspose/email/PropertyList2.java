package com.aspose.email;

import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;

/**
 * The iCalendar components of a calendar or of a component, in order.
 */
class PropertyList2 extends List<Component>
{
    /**
     * Creates an empty list.
     */
    public PropertyList2()
    {
    }

    /**
     * Returns the text of every component, one after the other.
     */
    @Override
    public String toString()
    {
        TextBuilder text = new TextBuilder();
        // No separator goes between components; an empty list gives empty text.
        for (Component component : this)
        {
            text.append(component.toString());
        }
        return text.toString();
    }
}
