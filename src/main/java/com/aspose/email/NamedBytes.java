/*
 * Pairs a fixed name with a byte array that can be replaced after construction; matchesKey checks
 * the name against one HeaderNameTable entry through StringUtil.matches.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;

class NamedBytes
{
    private String name;

    public String getName()
    {
        return name;
    }

    private byte[] data;

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    public NamedBytes(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }

    static boolean matchesKey(NamedBytes n)
    {
        return StringUtil.matches(n.getName(), HeaderNameTable.headerNameAt(8), (short) 5);
    }
}
