package com.aspose.email;

import com.aspose.email.internal.system.Type;

/**
 * Stands for a type, rather than an instance, as the target of a template expression, so its
 * static members are looked up.
 */
class StaticTypeReference
{
    private final Type type;

    StaticTypeReference(Type type)
    {
        // Held as given; a null type is not rejected here.
        this.type = type;
    }

    /**
     * Gets the referenced type.
     */
    Type getType()
    {
        return this.type;
    }
}
