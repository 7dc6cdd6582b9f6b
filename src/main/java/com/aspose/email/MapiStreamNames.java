/*
 * Returns fixed stream-name strings, and builds the others by appending ids formatted as
 * upper-case hexadecimal padded to eight digits.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;

class MapiStreamNames
{
    public static String getEntryIdStreamName()
    {
        return "__substg1.0_00030102";
    }

    public static String getSearchKeyStreamName()
    {
        return "__substg1.0_00040102";
    }

    public static String getRecipientStreamName()
    {
        return "__substg1.0_00020102";
    }

    public static String getAttachDataStreamName()
    {
        return "__substg1.0_3701000D";
    }

    public static String getPropertyStreamName(long prop)
    {
        // For example, prop 0x0037001F gives __substg1.0_0037001F. A value above 0xFFFFFFFF would
        // print more than eight digits.
        return StringUtil.format("__substg1.0_{0:X8}", new Object[]{Long.valueOf(prop)});
    }

    public static String getMultiValuePropertyStreamName(long prop, int index)
    {
        // The property id and the value index are joined by a hyphen, so prop 0x1000101F with
        // index 2 gives __substg1.0_1000101F-00000002.
        return StringUtil.format("__substg1.0_{0:X8}-{1:X8}", new Object[]{Long.valueOf(prop), Integer.valueOf(index)});
    }

    public static String getRecipientVersionStreamName(int index)
    {
        // Index 10 gives __recip_version1.0_#0000000A, and the attachment variant below follows
        // the same pattern.
        return StringUtil.format("__recip_version1.0_#{0:X8}", new Object[]{Integer.valueOf(index)});
    }

    public static String getAttachVersionStreamName(int index)
    {
        return StringUtil.format("__attach_version1.0_#{0:X8}", new Object[]{Integer.valueOf(index)});
    }

    public static String getNameIdStreamName()
    {
        return "__nameid_version1.0";
    }

    public static String getPropertiesStreamName()
    {
        return "__properties_version1.0";
    }
}
