/*
 * Registers the multipart subtype names with integer codes, the codes
 * MultipartEntity.setMultipartType maps to media types; Unknown is -1.
 */
package com.aspose.email;

/**
 Multipart subtypes registered as enumeration constants.
 */
final class MultipartType extends com.aspose.email.system.Enum
{
	static
	{
		register(new SimpleEnum(MultipartType.class, Integer.class)
		{
			{
				addConstant("Alternative", 1L);
				addConstant("Mixed", 0L);
				addConstant("Parallel", 2L);
				addConstant("Related", 3L);
				addConstant("Report", 4L);
				addConstant("Unknown", -1L);
			}
		});
	}
	public MultipartType() { }
}
