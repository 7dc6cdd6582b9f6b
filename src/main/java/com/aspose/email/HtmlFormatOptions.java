package com.aspose.email;

import com.aspose.email.system.Enum;

/**
 * Specifies how the header should be represented in HTML format.
 */
public final class HtmlFormatOptions extends Enum
{
    private HtmlFormatOptions()
    {
    }
    
    static
    {
        // Values are registered as flags, so options combine with bitwise OR. For example,
        // WriteHeader | DisplayAsOutlook is 0x41.
        Enum.register(new Enum.FlaggedEnum(HtmlFormatOptions.class, Integer.class) {{
            // None is zero, so it cannot be tested as a bit and means that no other flag is set.
            addConstant("None", 0x0000);
            addConstant("WriteHeader", 0x0001);
            // Each option takes its own bit, and the per-field To, From, Cc and Bcc flags are
            // separate from this combined flag.
            addConstant("WriteCompleteEmailAddress", 0x0002);
            addConstant("WriteCompleteToEmailAddress", 0x0004);
            addConstant("WriteCompleteFromEmailAddress", 0x0008);
            addConstant("WriteCompleteCcEmailAddress", 0x0010);
            addConstant("WriteCompleteBccEmailAddress", 0x0020);
            addConstant("DisplayAsOutlook", 0x0040);
        }});
    }
    
    /**
     * Do not write header.
     */
    public static final int None = 0x0000;
    
    /**
     * Write the message header.
     */
    public static final int WriteHeader = 0x0001;
    
    /**
     * Use full email addresses for the From, To, Cc, Bcc, etc. fields.
     */
    public static final int WriteCompleteEmailAddress = 0x0002;
    
    /**
     * Use full email address for the To field.
     */
    public static final int WriteCompleteToEmailAddress = 0x0004;
    
    /**
     * Use full email address for the From field.
     */
    public static final int WriteCompleteFromEmailAddress = 0x0008;
    
    /**
     * Use full email address for the Cc field.
     */
    public static final int WriteCompleteCcEmailAddress = 0x0010;
    
    /**
     * Use full email address for the Bcc field.
     */
    public static final int WriteCompleteBccEmailAddress = 0x0020;
    
    /**
     * Display header as MS Outlook does.
     */
    public static final int DisplayAsOutlook = 0x0040;
}
