package com.aspose.email;

/**
 * A key made of a property name and its namespace, equal to another with the same two strings.
 * A key with a blank name (a hidden one) is equal only to itself.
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
        // Identity is checked first, so a blank key still equals itself.
        if (obj == this)
            return true;
        // A blank key equals no other key, even another blank key.
        if (!(obj instanceof ParameterKey) || isBlank())
            return false;
        ParameterKey other = (ParameterKey) obj;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(prefix, other.prefix);
    }

    @Override
    public int hashCode()
    {
        // A blank key hashes by identity, so its hash code agrees with equals.
        return isBlank() ? System.identityHashCode(this) : java.util.Objects.hash(name, prefix);
    }

    private boolean isBlank()
    {
        return name == null || name.length() == 0;
    }
}
