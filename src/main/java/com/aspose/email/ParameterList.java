package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The parameters of one iCalendar property, kept in order and found by name ignoring case.
 */
class ParameterList
{
    private final List<Parameter> items = new List<Parameter>();

    /**
     * Builds a list from "NAME=value" strings; each value is typed by ParameterFactory.
     */
    static ParameterList parse(String[] parameters)
    {
        ParameterList list = new ParameterList();
        for (String text : parameters)
        {
            int pos = text.indexOf('=');
            // Skips a text with no '=' or with nothing before it, such as "=x".
            if (pos <= 0)
                continue;
            // The split is at the first '=', so a value may itself hold '='. The name is trimmed
            // and the value is kept as it is.
            list.add(ParameterFactory.getInstance().createParameter(text.substring(0, pos).trim(), text.substring(pos + 1)));
        }
        return list;
    }

    /**
     * Appends a parameter.
     */
    public final void add(Parameter parameter)
    {
        // Unlike put and remove, add does not accept null.
        ArgumentChecks.requireNonNull(parameter, "parameter");
        items.addItem(parameter);
    }

    /**
     * Appends a parameter.
     */
    public final void addParameter(Parameter parameter)
    {
        add(parameter);
    }

    /**
     * Replaces any parameters of the same name with the given one; null is ignored.
     */
    public final void put(Parameter parameter)
    {
        if (parameter == null)
            return;
        // Every parameter of the same name, in any case, is removed first. The new one then goes
        // to the end of the list, so the order can change.
        removeParameter(parameter.getName());
        items.addItem(parameter);
    }

    /**
     * Same as put.
     */
    public final void set(Parameter parameter)
    {
        put(parameter);
    }

    /**
     * Removes the given parameter object; null is ignored.
     */
    public final void remove(Parameter parameter)
    {
        if (parameter != null)
            items.remove(parameter);
    }

    /**
     * Removes every parameter with the given name.
     */
    public final void removeParameter(String name)
    {
        // Walks backwards so that removeAt does not shift entries not yet checked.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (items.get(i).getName().equalsIgnoreCase(name))
                items.removeAt(i);
        }
    }

    /**
     * Gets the first parameter with the given name, or null.
     */
    public final Parameter getParameter(String name)
    {
        for (Parameter parameter : items)
        {
            if (parameter.getName().equalsIgnoreCase(name))
                return parameter;
        }
        return null;
    }

    /**
     * Gets the parameters in order.
     */
    public final Iterable<Parameter> getItems()
    {
        return items;
    }

    /**
     * Gets the number of parameters.
     */
    public final int getCount()
    {
        return items.size();
    }

    /**
     * Returns ";NAME=value" for each parameter, as it follows the property name.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Parameter parameter : items)
            sb.append(';').append(parameter);
        return sb.toString();
    }
}
