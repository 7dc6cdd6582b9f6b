package com.aspose.email;

/**
 * One WebDAV property of a contact: its name, its namespace (the prefix, "urn:schemas:contacts:"
 * say) and its text value.
 */
class PropertyParameter
{
    private final String name;
    private final String prefix;
    private final String value;

    /**
     * None of the three values is checked; any may be null.
     */
    PropertyParameter(String name, String prefix, String value)
    {
        this.name = name;
        this.prefix = prefix;
        this.value = value;
    }

    final String getName()
    {
        return name;
    }

    final String getPrefix()
    {
        return prefix;
    }

    final String getValue()
    {
        return value;
    }
}
