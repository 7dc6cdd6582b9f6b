package com.aspose.email;

/**
 * Represents object types used with IMsgStore::OpenEntry method.
 */
@SuppressWarnings("UnusedDeclaration")
public final class MapiObjectType extends com.aspose.email.system.Enum  {
    
    /**
     * Null object
     */
    public static final int None = 0x0;

    /**
     * Object is an IMsgStore
     */
    public static final int MAPI_STORE = 0x1;

    /**
     * Object is an IAddrBook
     */
    public static final int MAPI_ADDRBOOK = 0x2;

    /**
     * Object is an IMAPIFolder
     */
    public static final int MAPI_FOLDER = 0x3;

    /**
     * Object is an IABContainer
     */
    public static final int MAPI_ABCONT = 0x4;

    /**
     * Object is an IMessage
     */
    public static final int MAPI_MESSAGE = 0x5;

    /**
     * Object is an IMailUser
     */
    public static final int MAPI_MAILUSER = 0x6;

    /**
     * Object is an IAttachment
     */
    public static final int MAPI_ATTACH = 0x7;

    /**
     * Object is an IDistList
     */
    public static final int MAPI_DISTLIST = 0x8;

    /**
     * Object is an IProfSect
     */
    public static final int MAPI_PROFSECT = 0x9;

    /**
     * Object is an IMAPIStatus
     */
    public static final int MAPI_STATUS = 0xA;

    /**
     * Object is an IMAPISession
     */
    public static final int MAPI_SESSION = 0xB;

    /**
     * Object is an IFormInfo
     */
    public static final int MAPI_FORMINFO = 0xC;
    
    private MapiObjectType() {}

    static {
        // Every public constant is registered by name so values can be converted to and from their
        // names; a new constant has to be added here too.
        register(new SimpleEnum(MapiObjectType.class, Integer.class) {{
            addConstant("MAPI_ABCONT", MAPI_ABCONT);
            addConstant("MAPI_ADDRBOOK", MAPI_ADDRBOOK);
            addConstant("MAPI_ATTACH", MAPI_ATTACH);
            addConstant("MAPI_DISTLIST", MAPI_DISTLIST);
            addConstant("MAPI_FOLDER", MAPI_FOLDER);
            addConstant("MAPI_FORMINFO", MAPI_FORMINFO);
            addConstant("MAPI_MAILUSER", MAPI_MAILUSER);
            addConstant("MAPI_MESSAGE", MAPI_MESSAGE);
            addConstant("MAPI_PROFSECT", MAPI_PROFSECT);
            addConstant("MAPI_SESSION", MAPI_SESSION);
            addConstant("MAPI_STATUS", MAPI_STATUS);
            addConstant("MAPI_STORE", MAPI_STORE);
            addConstant("None", None);
        }});
    }

}
