/*
 * Integer constants for the plain text (0) and HTML (1) formats, registered by name with the enum
 * helper.
 */
package com.aspose.email;

/**
*  Specifies text format type.
* 
*/
public final class TextFormat extends com.aspose.email.system.Enum
{
    private TextFormat()
    {
    }

    // format type text
    public static final int Text = 0;

    // format type html
    public static final int Html = 1;

    /**
     * Each registered name and value must match the constant declared above it.
     */
    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(TextFormat.class, Integer.class)
        {
            {
                addConstant("Text", 0L);
                addConstant("Html", 1L);
            }
        });
    }
}
