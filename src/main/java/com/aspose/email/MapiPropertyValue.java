/*
 * Holds one raw property tag with its bytes and turns it into a MapiProperty, parsing multi-valued
 * types through MapiUtils and wrapping all others directly.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;

class MapiPropertyValue
{
	private final long tag;
	private final byte[] data;

	MapiPropertyValue(long tag, byte[] data, boolean metered)
        {
		this.tag = tag;
		this.data = data;
		// Only non-empty payloads are counted; a 10-byte array adds 18.
		if (metered && data != null && data.length > 0) Metered.addConsumption(8 + data.length);
	}

	public long getTag()
        {
		return tag;
	}

	public int getPropertyId()
        {
            // Takes bits 16–31 of the tag: 0x37010102 gives 0x3701, while getPropertyType gives
            // 0x0102.
            return (int)(((tag & 0xFFFFFFFFL) & 0xFFFF0000L) >> 16);
	}

	public long getPropertyType()
        {
		return tag & 0xFFFF;
	}

	public byte[] getData()
        {
		return data;
	}

	MapiProperty toMapiProperty()
        {
		return toMapiProperty(StringUtil.EMPTY, 6L);
	}

	MapiProperty toMapiProperty(String name, long mapiType)
        {
		if (getPropertyType() == 0x1102 /*PT_MV_BINARY*/ || getPropertyType() == 0x101f /*PT_MV_UNICODE*/ || getPropertyType() == 0x101e //PT_MV_STRING8
		)
        {
                return MapiUtils.parseMultiValue(tag, getData());
		}
		else
        {
			// Missing attachment bytes become an empty array instead of null.
			if (data == null && tag == 0x37010102L /*PR_ATTACH_DATA_BIN*/)
				return new MapiProperty(name, tag, mapiType, new byte[0]);
			return new MapiProperty(name, tag, mapiType, data);
		}
	}
}
