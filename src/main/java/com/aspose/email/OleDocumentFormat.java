package com.aspose.email;

import com.aspose.email.internal.core.Guid;

/**
 * Represents the format of an OLE object attached to a message, by the class id of its storage.
 */
public final class OleDocumentFormat
{
    private static final OleDocumentFormat UNKNOWN = new OleDocumentFormat(new Guid());
    /**
     * Each getter always returns the same shared instance.
     */
    private static final OleDocumentFormat OUTLOOK_MESSAGE = new OleDocumentFormat(new Guid("00020D0B-0000-0000-C000-000000000046"));
    private static final OleDocumentFormat PAINTBRUSH = new OleDocumentFormat(new Guid("0003000A-0000-0000-C000-000000000046"));
    private static final OleDocumentFormat WORD = new OleDocumentFormat(new Guid("00020906-0000-0000-C000-000000000046"));
    private static final OleDocumentFormat EXCEL = new OleDocumentFormat(new Guid("00020820-0000-0000-C000-000000000046"));
    private static final OleDocumentFormat POWER_POINT = new OleDocumentFormat(new Guid("64818D10-4F9B-11CF-86EA-00AA00B929E8"));
    private static final OleDocumentFormat ACROBAT = new OleDocumentFormat(new Guid("B801CA65-A1FC-11D0-85AD-444553540000"));
    private static final OleDocumentFormat METAFILE = new OleDocumentFormat(new Guid("00000315-0000-0000-C000-000000000046"));

    private final Guid classId;

    /**
     * Package-private: code outside the package gets formats only from the static getters.
     */
    OleDocumentFormat(Guid classId)
    {
        this.classId = classId.copy();
    }

    /**
     * Gets the class id of the storage.
     */
    Guid getClassId()
    {
        // Returns the stored Guid itself.
        return classId;
    }

    /**
     * Gets the format of objects whose class is not known.
     */
    public static OleDocumentFormat getUnknown()
    {
        return UNKNOWN;
    }

    /**
     * Gets the format of an Outlook message.
     */
    public static OleDocumentFormat getMicrosoftOutlookMessage()
    {
        return OUTLOOK_MESSAGE;
    }

    /**
     * Gets the format of a Paintbrush picture.
     */
    public static OleDocumentFormat getPaintbrush()
    {
        return PAINTBRUSH;
    }

    /**
     * Gets the format of a Word document.
     */
    public static OleDocumentFormat getMicrosoftWord()
    {
        return WORD;
    }

    /**
     * Gets the format of an Excel worksheet.
     */
    public static OleDocumentFormat getMicrosoftExcel()
    {
        return EXCEL;
    }

    /**
     * Gets the format of a PowerPoint presentation.
     */
    public static OleDocumentFormat getMicrosoftPowerPoint()
    {
        return POWER_POINT;
    }

    /**
     * Gets the format of an Acrobat document.
     */
    public static OleDocumentFormat getAcrobat()
    {
        return ACROBAT;
    }

    /**
     * Gets the format of a metafile picture.
     */
    public static OleDocumentFormat getMetafile()
    {
        return METAFILE;
    }
}
