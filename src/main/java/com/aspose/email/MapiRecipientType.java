package com.aspose.email;

/**
 * Represents the type of a recipient (PR_RECIPIENT_TYPE).
 */
public final class MapiRecipientType extends com.aspose.email.system.Enum
{
    /**
     * The recipient is the originator of the message.
     */
    public static final int MAPI_ORIG = 0;

    /**
     * The recipient is a primary (To) recipient.
     */
    public static final int MAPI_TO = 1;

    /**
     * The recipient is a carbon copy (Cc) recipient.
     */
    public static final int MAPI_CC = 2;

    /**
     * The recipient is a blind carbon copy (Bcc) recipient.
     */
    public static final int MAPI_BCC = 3;

    /**
     * Not instantiable; the type only groups int constants.
     */
    private MapiRecipientType()
    {
    }

    static
    {
        // Registers each constant by name. The values 0 to 3 are the ones stored in
        // PR_RECIPIENT_TYPE.
        register(new SimpleEnum(MapiRecipientType.class, Integer.class)
        {
            {
                addConstant("MAPI_BCC", MAPI_BCC);
                addConstant("MAPI_CC", MAPI_CC);
                addConstant("MAPI_ORIG", MAPI_ORIG);
                addConstant("MAPI_TO", MAPI_TO);
            }
        });
    }
}
