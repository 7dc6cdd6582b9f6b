/*
 * Defines the vCard version numbers, which VCardSaveOptions holds as plain ints, and registers
 * each name with the Enum base so that number and name can be matched.
 */
package com.aspose.email;

/**
 * The vCard version to write.
 */
public final class VCardVersion extends com.aspose.email.system.Enum
{
    /**
     * The private constructor leaves only the static constants for use.
     */
    private VCardVersion()
    {
    }

    /**
     * vCard 2.1.
     */
    public static final int VCard21 = 0;

    /**
     * vCard 3.0 (RFC 2426).
     */
    public static final int VCard30 = 1;

    /**
     * vCard 4.0 (RFC 6350).
     */
    public static final int VCard40 = 2;

    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(VCardVersion.class, Integer.class)
        {
            {
                // Each name and number must match a field above.
                addConstant("VCard21", 0L);
                addConstant("VCard30", 1L);
                addConstant("VCard40", 2L);
            }
        });
    }
}
