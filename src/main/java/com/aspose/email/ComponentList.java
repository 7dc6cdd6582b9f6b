package com.aspose.email;

/**
 * Components nested in a component, in order.
 */
class ComponentList extends PropertyList2
{
    /**
     * Gets the first component with the given name, ignoring case, or null.
     */
    public final Component find(String name)
    {
        // The first match wins. A null name matches nothing, so the result is null.
        for (Component component : this)
        {
            if (component.getComponentName().equalsIgnoreCase(name))
                return component;
        }
        return null;
    }
}
