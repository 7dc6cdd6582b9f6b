/*
 * Integer constants naming two token kinds, access (0) and refresh (1), registered by name with
 * the enum helper.
 */
package com.aspose.email;

/**
*  Provides names of available token types.
* 
*/
public final class TokenType extends com.aspose.email.system.Enum
{
    private TokenType()
    {
    }


    public static final int AccessToken = 0;

    public static final int RefreshToken = 1;

    /**
     * Each registered name and value must match the constant declared above it.
     */
    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(TokenType.class, Integer.class)
        {
            {
                addConstant("AccessToken", 0L);
                addConstant("RefreshToken", 1L);
            }
        });
    }
}
