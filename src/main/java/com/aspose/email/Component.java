package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * An iCalendar component: a name, its properties and the components nested in it, written
 * between BEGIN:name and END:name.
 */
class Component
{
    private final String name;
    private final PropertyList properties;
    private final ComponentList components = new ComponentList();

    protected Component(String name)
    {
        this(name, new PropertyList());
    }

    protected Component(String name, PropertyList properties)
    {
        this.name = name;
        // A null list becomes an empty one, so getProperties never returns null.
        this.properties = properties != null ? properties : new PropertyList();
    }

    protected Component(String name, PropertyList properties, List<Component> components)
    {
        this(name, properties);
        // The items are added to this component's own list; the passed list itself is not kept.
        if (components != null)
            this.components.addRange(components);
    }

    /**
     * Gets the component name, such as VEVENT.
     */
    public final String getComponentName()
    {
        return name;
    }

    /**
     * Gets the properties of this component.
     */
    public final PropertyList getProperties()
    {
        // This is the live list: changes through it change this component and its text.
        return properties;
    }

    /**
     * Gets the properties with the given name, ignoring case.
     */
    public final PropertyList getProperties(String name)
    {
        return properties.filterByName(name);
    }

    /**
     * Gets the properties with the given name, ignoring case.
     */
    public final PropertyList getPropertiesNamed(String name)
    {
        return getProperties(name);
    }

    /**
     * Gets the last property added with the given name, or null.
     */
    public final ICalProperty getProperty(String name)
    {
        return properties.getProperty(name);
    }

    /**
     * Gets the components nested in this one.
     */
    public final ComponentList getComponents()
    {
        return components;
    }

    /**
     * Gets the components nested in this one.
     */
    public final ComponentList getSubComponents()
    {
        // Returns the same object as getComponents().
        return components;
    }

    /**
     * Gets the nested components with the given name, ignoring case.
     */
    public final ComponentList getComponents(String name)
    {
        // A new list on each call. Adding to it does not change this component, but the components
        // in it are shared.
        ComponentList list = new ComponentList();
        for (Component component : components)
        {
            if (component.getComponentName().equalsIgnoreCase(name))
                list.addItem(component);
        }
        return list;
    }

    /**
     * Gets the first nested component with the given name, or null.
     */
    public final Component getComponent(String name)
    {
        return components.find(name);
    }

    /**
     * Returns the component as iCalendar text.
     */
    @Override
    public String toString()
    {
        // Properties come before nested components, and both sit between BEGIN and END of this
        // name.
        return "BEGIN:" + name + "\r\n" + properties + components + "END:" + name + "\r\n";
    }
}
