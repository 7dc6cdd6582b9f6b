package com.aspose.email;

/**
 * A key made of a property name and its namespace, equal to another with the same two strings.
 */
final class ParameterKey
{
    private final String name;
    private final String prefix;

    ParameterKey(String name, String prefix)
    {
        this.name = name;
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ParameterKey))
            return false;
        ParameterKey other = (ParameterKey) obj;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(prefix, other.prefix);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(name, prefix);
    }
}
