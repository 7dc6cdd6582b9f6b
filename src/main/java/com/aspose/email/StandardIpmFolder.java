package com.aspose.email;

/**
 * The standard folders of a personal storage.
 */
public final class StandardIpmFolder extends com.aspose.email.system.Enum
{
    private StandardIpmFolder()
    {
    }

    /**
     * The inbox, the folder that receives messages of class IPM.
     */
    public static final int Inbox = 0;

    /**
     * The deleted items folder.
     */
    public static final int DeletedItems = 1;

    /**
     * The outbox.
     */
    public static final int Outbox = 2;

    /**
     * The sent items folder.
     */
    public static final int SentItems = 3;

    /**
     * The calendar.
     */
    public static final int Appointments = 4;

    /**
     * The contacts folder.
     */
    public static final int Contacts = 5;

    /**
     * The drafts folder.
     */
    public static final int Drafts = 6;

    /**
     * The journal.
     */
    public static final int Journal = 7;

    /**
     * The notes folder.
     */
    public static final int Notes = 8;

    /**
     * The tasks folder.
     */
    public static final int Tasks = 9;

    /**
     * A folder that is none of the standard folders.
     */
    public static final int Unspecified = 10;

    /**
     * Runs once, when the class is first initialized, before any name lookup through Enum.
     */
    static
    {
        com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(StandardIpmFolder.class, Integer.class)
        {
            {
                // Each name and number must match the int constant of the same name above;
                // changing one without the other makes Enum's name and number conversions disagree
                // with the fields.
                addConstant("Inbox", 0L);
                addConstant("DeletedItems", 1L);
                addConstant("Outbox", 2L);
                addConstant("SentItems", 3L);
                addConstant("Appointments", 4L);
                addConstant("Contacts", 5L);
                addConstant("Drafts", 6L);
                addConstant("Journal", 7L);
                addConstant("Notes", 8L);
                addConstant("Tasks", 9L);
                addConstant("Unspecified", 10L);
            }
        });
    }
}
