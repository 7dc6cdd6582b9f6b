package com.aspose.email;

import com.aspose.email.internal.collections.KeyComparer;
import com.aspose.email.internal.lang.CharUtil;
import com.aspose.email.internal.lang.MathUtil;
import com.aspose.email.internal.lang.Strings;
import com.aspose.email.internal.regex.RegexMatch;
import com.aspose.email.internal.regex.RegexUtil;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.text.TextEncoding;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.List;

/// Represents a list of properties in a component.
/// The class provides no synchronization(thread safety).
/// Certain elements of the list herein may be named, in which case
/// their names are stored in a string-to-item dictionary.
/// 
/// @see ICalProperty
/// @see VComponent

class PropertyList implements IGenericEnumerable<ICalProperty>
{
    //        * Array of string that contain all known property's name.
    //
    private static final StringSwitchMap knownNames = new StringSwitchMap("ORGANIZER",
            "ATTENDEE",
            "RECURRENCE-ID",
            "DTEND",
            "DTSTART",
            "DUE",
            "CREATED",
            "COMPLETED",
            "LAST-MODIFIED",
            "TRIGGER",
            "DTSTAMP",
            "EXDATE",
            "DESCRIPTION");

    //        * List of elements order by its creation.
    //
    private final List<ICalProperty> properties = new List<ICalProperty>();

    //        * HashTable of element order by its name.
    //
    private final Dictionary<String, ICalProperty> propertiesByName = new Dictionary<String, ICalProperty>(new CaseInsensitiveNameComparer());

    /// Initializes a new instance of the <see cref="PropertyList"/> class
    /// with an empty object.
    /// 
    public PropertyList()
    {        
    }

    /**
     * Iteration follows insertion order, not the order of the name index.
     */
    @Override
    public final IGenericEnumerator<ICalProperty> iterator()
    {
        return this.properties.iterator();
    }

    /// Return a String that represent all elements in the List instance.
    /// @return a chain of elements.
    /// @see ICalProperty.toString()
    /// 
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        for (ICalProperty property : properties)
        {
            sb.append(property.toString());
        }
        return sb.toString();
    }

    /// Gets an <see cref="ICalProperty"/> with the specified name,
    /// or null if there is none.
    /// 
    public final ICalProperty getProperty(String name)
    {
        // One-element array used as an out parameter for tryGetValue.
        ICalProperty[] propRef = {null};
        boolean result = this.propertiesByName.tryGetValue(name, propRef);
        ICalProperty prop = propRef[0];
        return result ? prop : null;
    }

    /// Adds a <see cref="ICalProperty"/> to this <see cref="PropertyList"/>.
    /// 
    /// The <see cref="ICalProperty"/> to be added to this <see cref="PropertyList"/>.
    /// 
    public final void addProperty(ICalProperty prop)
    {
        // A null property is rejected before either collection changes, so the two never drift
        // apart.
        ArgumentChecks.requireNonNull(prop, "prop");

        properties.addItem(prop);
        // A later property with the same name replaces the earlier one in the name index but stays
        // in the ordered list, so getProperty returns the last one added.
        propertiesByName.set_Item(prop.getName(), prop);
    }

    /// Gets the number of properties in this <see cref="PropertyList"/>.
    /// <value>The number of properties in this <see cref="PropertyList"/>.</value>
    /// 
    public final int getCount()
    {
        return properties.size();
    }

    /// Gets the property at the specified index.
    /// The property at the specified index.
    /// <param name="index">The index of the property to get.</param>
    /// 
    public final ICalProperty getPropertyAt(int index)
    {
        return properties.get_Item(index);
    }

    public final void reverse()
    {
        properties.reverse();
    }

    /**
     * The match ignores case; the returned list shares the same property instances.
     */
    public final PropertyList filterByName(String name)
    {
        PropertyList list = new PropertyList();
        for (ICalProperty prop : properties)
        {
            if (Strings.compare(prop.getName(), name, true) == 0)
            {
                list.addProperty(prop);
            }
        }
        return list;
    }

    public final ICalProperty removeProperty(String name)
    {
        // The index entry is removed by case-insensitive key, and the list search below also
        // ignores case, so both collections drop the same property.
        propertiesByName.removeItemByKey(name);

        int i = -1;
        ICalProperty existing = null;
        // Only the first match in the list is removed, even if duplicates exist.
        for (int index = 0; index < properties.size(); index++)
        {
            ICalProperty p = properties.get_Item(index);

            if (Strings.compare(p.getName(), name, true) == 0)
            {
                existing = p;
                i = index;
                break;
            }
        }

        if (i > -1)
        {
            properties.removeAt(i);
        }

        return existing;
    }

    /// Create a PropertyList from the given content lines.
    /// @param propertyValues the content lines.
    /// @return a new PropertyList.
    /// 
    static PropertyList parse(List<String> propertyValues)
    {
        PropertyList list = new PropertyList();
        PropertyFactoryRegistry registry = PropertyFactoryRegistry.getInstance();

        for (String prop : propertyValues)
        {
            // Empty lines and lines without a colon are skipped without error.
            if (Strings.isNullOrEmpty(prop)) continue;
            int pos = Strings.indexOf(prop, ':');
            if (pos < 0) continue;

            // Splits the name section on semicolons not preceded by a backslash; the first part is
            // the property name.
            String[] strTemp = RegexUtil.split(Strings.substring(prop, 0, pos), "(?<!\\\\);");

            String name = Strings.trim(Strings.toUpperInvariant(strTemp[0]));
            String delimiter = "DESCRIPTION;";

            // The cases index into knownNames in declaration order, so reordering that map changes
            // which branch each name takes.
            switch (knownNames.indexOf(name))
            {
                case 0:
                case 1:
                {
                    // ORGANIZER and ATTENDEE: picks an unescaped colon followed by an even number
                    // of quotes, so a colon inside a quoted parameter value, for example in a
                    // mailto address, does not end the name section.
                    RegexMatch matchesTemp = RegexUtil.match(prop, "(?<!\\\\):(?=(?:([^\"]|\\\\\")*\"([^\"]|\\\\\")*\")*([^\"]|\\\\\")*$)");
                    if (matchesTemp.isSuccess())
                        pos = matchesTemp.getIndex();
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                {
                    // Date-valued names: the search for the separator colon starts after the first
                    // 'T', or after the first colon, whichever comes later.
                    pos = Strings.indexOf(prop, ':',
                            MathUtil.max(Strings.firstIndexOf(prop, 'T'), pos));
                    break;
                }
                case 12:
                {
                    // DESCRIPTION with a leading quoted parameter: the separator is placed at the
                    // end of the regex match.
                    if (Strings.startsWith(prop, delimiter, (short) 5))
                    {
                        RegexMatch matchesTemp = RegexUtil.match(prop,
                                Strings.format("{0}\\w+=\\\"(\\S+)\\\"", new Object[]{ delimiter }), 66);
                        if (matchesTemp.isSuccess())
                            pos = matchesTemp.getLength();
                    }

                    break;
                }
            }

            // A line with its separator at index 0 or not found is skipped.
            if (pos <= 0) continue;
            List<String> parameters = new List<String>(Array.toGenericList(RegexUtil.split(Strings.substring(prop, 0, pos), "(?<!\\\\);")));
            // Drops the property name, leaving only the parameter strings.
            parameters.removeAt(0);
            ParameterList parameterList = ParameterList.parse(parameters.<String>toArray(new String[0]));
            // pos moves past the colon; a line ending in the colon yields an empty value.
            String value = (++pos) < prop.length() ? Strings.substring(prop, pos) : Strings.EMPTY;

            // Quoted-printable values are decoded to bytes and then read in the declared CHARSET,
            // or the default encoding if none is given. ENCODING and CHARSET are then dropped so
            // they are not written back out.
            if (Strings.indexOf(prop, "ENCODING=QUOTED-PRINTABLE", EncodingUtil.getComparison()) >= 0)
            {
                QuotedPrintableCodec decoder = new QuotedPrintableCodec();
                byte[] bytes = TextEncoding.getAscii().getBytes(value);
                int byteLen = decoder.decode(bytes, 0, bytes.length);

                Parameter charsetParam = parameterList.getParameter("CHARSET");
                TextEncoding charset = (charsetParam != null) ? EncodingUtil.getEncoding(charsetParam.getValue()) : TextEncoding.getDefaultEncoding();
                value = charset.getString(bytes, 0, byteLen);
                parameterList.removeParameter("ENCODING");
                parameterList.removeParameter("CHARSET");
            }
            // RRULE is skipped for version 1.0 calendars.
            if (Strings.areEqual("RRULE", name))
            {
                // Only a VERSION line that came earlier in the input is seen here; the lookup
                // ignores case.
                ICalProperty ver = list.getProperty("Version");
                if (ver != null && Strings.areEqual("1.0", ver.getValue()))
                    continue;
            }

            ICalProperty property = registry.create(name, parameterList, IcalText.unescapeText(value));
            applyLanguage(property, TypeCast.as(parameterList.getParameter("LANGUAGE"), LanguageProperty.class));
            list.addProperty(property);

            // Parsing stops after END:VCALENDAR, compared ignoring case; anything after it is
            // ignored.
            if (Strings.equals(prop, "END:VCALENDAR", (short) 5))
                break;
        }

        return list;
    }

    private static void applyLanguage(ICalProperty role, LanguageProperty language)
    {
        // A he-IL LANGUAGE parameter turns escaping off for escapable properties.
        IEscapableValueProperty langEnabledProperty = TypeCast.as(role, IEscapableValueProperty.class);

        if (langEnabledProperty != null && language != null)
        {
            if ("he-IL".equals(language.getValue()))
            {
                langEnabledProperty.setEnabled(false);
            }
        }

    }

    /// Provide case-insensitive comparer.
    private static class CaseInsensitiveNameComparer extends KeyComparer
    {
        /**
         * Upper-case table covering the 128 ASCII codes.
         */
        private static final char [] upperCaseTable;
        static
        {
            upperCaseTable = new char [128];
            for (char i = 0; i < upperCaseTable.length; i++)
                upperCaseTable[i] = CharUtil.toUpperInvariant(i);
        }

        public final boolean namesEqual(String n1, String n2)
        {
            return Strings.equals(n1, n2, (short) 5);
        }

        public final int nameHash(String name)
        {
            // Hashes only on the first character, folded to upper case, so keys differing only in
            // case land in the same bucket; non-ASCII first characters are masked to 7 bits.
            if (name.length() < 1) return 1;

            return (int)(upperCaseTable[name.charAt(0) & 127]);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return namesEqual((String)x, (String)y);
        }

        @Override
        public int hashCodeT(Object obj) {
            return nameHash((String)obj);
        }
    }
}
