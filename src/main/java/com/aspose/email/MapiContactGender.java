/*
 * Defines the contact gender codes 0, 1 and 2 as int constants on a class that cannot be
 * instantiated, and registers each constant's name and number with the shared Enum registry when
 * the class loads.
 */
package com.aspose.email;

/**
 * The gender of a contact (PidTagGender).
 */
public final class MapiContactGender extends com.aspose.email.system.Enum
{
    private MapiContactGender()
    {
    }

    /**
     * The gender is not given.
     */
    public static final int Unspecified = 0;

    /**
     * Female.
     */
    public static final int Female = 1;

    /**
     * Male.
     */
    public static final int Male = 2;

    static
    {
        // Each addConstant number must match its field above; a constant added without a matching
        // line here is left out of the registration.
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(MapiContactGender.class, Integer.class)
        {
            {
                addConstant("Unspecified", 0L);
                addConstant("Female", 1L);
                addConstant("Male", 2L);
            }
        });
    }
}
