package com.aspose.email;

import com.aspose.email.internal.lang.Guid;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.TypeCast;

/**
 * Lookup table for mail message saving types: EmlFormat, EmlxFormat, MHtmlFormat, OutlookMessageFormat,
 * OutlookMessageFormatUnicode and HtmlFormat.
 * 
 */
public final class MailMessageSaveType {
    private MailMessageSaveType(Guid guid) {
        guid.copyTo(identifier);
    }

    private final Guid identifier = new Guid();

    /**
     * Returns a value indicating whether this instance equals a specified object.
     * 
     * @param obj The object to compare to this instance.
     * @return true if obj is a MailMessageSaveType with the same identifier as this instance;otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        final MailMessageSaveType type = TypeCast.castOrNull(obj, MailMessageSaveType.class);

        if (type == null) {
            return false;
        }
        return Guid.areEqual(this.identifier, type.identifier);
    }

    /**
     * Returns the hash code for this instance.
     * 
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        return this.identifier.hashCode();
    }

    /**
     * Returns a string that represents the selected mail message saving type.
     * 
     * @return A string representing the current MailMessageSaveType.
     */
    @Override
    public String toString() {
        if (this == outlookMessageFormat || this == outlookMessageFormatUnicode) {
            return "Msg";
        }
        if (this == emlFormat) {
            return "";
        }
        if (this == mHtmlFormat) {
            return "";
        }
        if (this == emlxFormat) {
            return "";
        }
        if (this == MailMessageSaveType.htmlFormat) {
            return "Html";
        }
        return StringUtil.concat(new Object[] { "[MailMessageSaveType: ", this.identifier, "]" });
    }

    /**
     * Eml format.
     * 
     * @return Eml format.
     */
    public static MailMessageSaveType getEmlFormat() {
        return emlFormat;
    }

    /**
     * Emlx format.
     * 
     * @return Emlx format.
     */
    public static MailMessageSaveType getEmlxFormat() {
        return emlxFormat;
    }

    /**
     * MHtml format.
     * 
     * @return MHtml format.
     */
    public static MailMessageSaveType getMHtmlFormat() {
        return mHtmlFormat;
    }

    /**
     * Outlook message format.
     * 
     * @return Outlook message format.
     */
    public static MailMessageSaveType getOutlookMessageFormat() {
        return outlookMessageFormat;
    }

    /**
     * Outlook message format Unicode.
     * 
     * @return Outlook message format Unicode.
     */
    public static MailMessageSaveType getOutlookMessageFormatUnicode() {
        return outlookMessageFormatUnicode;
    }

    /**
     * Html format.
     * 
     * @return Html format.
     */
    public static MailMessageSaveType getHtmlFormat() {
        return htmlFormat;
    }

    private static MailMessageSaveType emlFormat = new MailMessageSaveType(new Guid(""));
    private static MailMessageSaveType emlxFormat = new MailMessageSaveType(new Guid(""));
    private static MailMessageSaveType mHtmlFormat = new MailMessageSaveType(new Guid(""));
    private static MailMessageSaveType outlookMessageFormat = new MailMessageSaveType(new Guid(""));
    private static MailMessageSaveType outlookMessageFormatUnicode = new MailMessageSaveType(new Guid(""));
    private static MailMessageSaveType htmlFormat = new MailMessageSaveType(new Guid(""));
}
