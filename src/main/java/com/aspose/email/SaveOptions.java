package com.aspose.email;

import com.aspose.email.internal.runtime.ObjectHelper;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.NotSupportedException;

/** 
  Represents abstraction for save options
*/
public abstract class SaveOptions
{
    private MailMessageSaveType saveType;

    /**
     Initializes a new instance of the SaveOptions class.
    */
    protected SaveOptions()
    {
        this.saveType = MailMessageSaveType.getEmlFormat();
    }

    /** 
     Gets save type.

     Returns formatType - MailMessageSaveType value.
    */
    public MailMessageSaveType getMailMessageSaveType()
    {
        return saveType;
    }

    /**
      Sets save type. You can set one of MailMessageSaveType value.
    */
    public void setMailMessageSaveType(MailMessageSaveType value)
    {
        // MSG options accept only the two Outlook formats and EML options only EML or EMLX; other
        // subclasses accept any value.
        if (ObjectHelper.isInstanceOf(this,MsgSaveOptions.class) && value != MailMessageSaveType.getOutlookMessageFormat() && value != MailMessageSaveType.getOutlookMessageFormatUnicode()
            || ObjectHelper.isInstanceOf(this,EmlSaveOptions.class) && value != MailMessageSaveType.getEmlFormat() && value != MailMessageSaveType.getEmlxFormat())
            throw new ArgumentException("The specified saveType has incorrect save format");
        saveType = value;
    }

    /**
     Gets the default Eml save Items instance.
    */
    public static EmlSaveOptions getDefaultEml()
    {
        return new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
    }

    /**
     Gets the default Msg save Items instance.
    */
    public static MsgSaveOptions getDefaultMsg()
    {
        return new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormat());
    }

    /**
     Gets the default Msg save Items instance.
    */
    public static MsgSaveOptions getDefaultMsgUnicode()
    {
        return new MsgSaveOptions(MailMessageSaveType.getOutlookMessageFormatUnicode());
    }

    /**
     Gets the default Mht save Items instance.
    */
    public static MhtSaveOptions getDefaultMhtml()
    {
        return new MhtSaveOptions();
    }

    /**
     Gets the default Html save Items instance.
    */
    public static HtmlSaveOptions getDefaultHtml()
    {
        return new HtmlSaveOptions();
    }

    /** 
    Creates a SaveOptions instance using save format.

    @param saveType Message save types enum.
    @return The save options instance of the specific format.
    */
    public static SaveOptions createSaveOptions(MailMessageSaveType saveType)
    {
        // indexes into saveTypeNames
        switch (saveTypeNames.indexOf(saveType.toString()))
        {
            case 0:
                return new EmlSaveOptions(saveType);
            case 1:
                return new EmlSaveOptions(saveType);
            case 2:
                return new MsgSaveOptions(saveType);
            case 3:
                return new MhtSaveOptions();
            case 4:
                return new HtmlSaveOptions();
            default:
                throw new NotSupportedException("The specified saveType not supported.");
        }
    }

    /**
     * The order here must match the case numbers in createSaveOptions.
     */
    private final static StringSwitchMap saveTypeNames = new StringSwitchMap(new String[]{"Eml", "Emlx", "Msg", "Mht", "Html"});
}
