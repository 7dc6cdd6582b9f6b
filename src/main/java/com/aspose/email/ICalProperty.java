package com.aspose.email;

import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.text.TextBuilder;

/**
 * Base for one iCalendar property: a fixed name, a parameter list that is never null, and a value
 * that subclasses store and parse through setValue and getValue.
 */
abstract class ICalProperty
{
    /// <summary>
    /// Gets a name of this <see cref="ICalProperty"/>.
    /// </summary>
    private final String name;
    public String getName()
    {
        return this.name;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ICalProperty"/> class with given
    /// property name.
    /// </summary>
    /// <param name="name">name of this property.</param>
    protected ICalProperty(String name)
    {
        // Delegates so that every property starts with its own empty, mutable parameter list
        // rather than a shared one.
        this(name, new ParameterList());
    }

    /// <summary>
    /// Initializes a new instance of the<see cref="ICalProperty"/>. class with given
    /// property name and parameter list.
    /// <param name="name">Name of this property.</param>
    /// <param name="parameters">Parameter list that customizes this property; an empty list is used when null.</param>
    protected ICalProperty(String name, ParameterList parameters)
    {
        this.name = name;
        this.parameters = parameters != null ? parameters : new ParameterList();
    }

    protected abstract void setValue(String value);
    protected abstract String getValue();

    /// Returns the string representation of this ICalProperty
    /// as an iCalendar content line.
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        sb.append(getName());
        if (getParameters() != null)
            sb.append(getParameters());

        sb.append(':');

        // Only properties implementing IEscapableValueProperty with escaping enabled get their
        // value escaped; all others are written verbatim, and a null value becomes an empty
        // string.
        IEscapableValueProperty ev = TypeCast.as(this, IEscapableValueProperty.class);
        if (ev != null && ev.isEnabled())
            sb.append(IcalText.escapeText(IcalText.toStringOrEmpty(getValue())));
        else
            sb.append(IcalText.toStringOrEmpty(getValue()));

        // The CRLF is appended before folding, so it counts toward the length tested in foldLine.
        sb.append("\r\n");
        foldLine(sb);

        return sb.toString();
    }

    /// Folds a content line longer than 77 characters by inserting
    /// a line break followed by a space at position 75 and every 78 characters after it.
    private void foldLine(TextBuilder target)
    {
        int idx = 75;

        // A line of 77 characters or fewer, including its CRLF, is left unfolded.
        if (target.getLength() <= 77) return;

        // The length grows by 3 with each insert, so the bound is re-read on every pass. Each step
        // of 78 is 75 content characters plus the 3 inserted ones; for a 160-character line,
        // breaks go in at 75 and 153.
        while (idx < target.getLength() - 2)
        {
            target.insert(idx, "\r\n ");
            idx += 78;
        }
    }

    /// Gets a parameter list of this <see cref="ICalProperty"/>.
    /// @return  The parameter list of this property.
    /// @see .Parameter
    private final ParameterList parameters;
    public final ParameterList getParameters()
    {
        return this.parameters;
    }

    /// Gets the parameter mapped to the specified name.
    /// @param name Name of the parameter.
    /// @return  Parameter to which the specified name is mapping.
    /// @see .Parameters
    public final Parameter getParameter(String name)
    {
        return getParameters().getParameter(name);
    }

    public final void addParameter(Parameter parameter)
    {
        // Adds to the list this property owns, so the change shows in toString at once.
        parameters.addParameter(parameter);
    }

    /// Replaces any parameter of the same name with the given one.
    public final void setParameter(Parameter parameter)
    {
        parameters.put(parameter);
    }
}
