/*
 * Registers the element type codes as named byte constants of a flagged enumeration. NodeBuilder
 * compares frame types against some of these codes, such as 30 for frames that isPlaceholder
 * accepts and 0 and 31 for frames that get no node.
 */
package com.aspose.email;

import com.aspose.email.system.Enum;

/** Element type codes, registered as a flagged enumeration. */
final class ElementType extends Enum
{
	static
	{
		Enum.register(new FlaggedEnum(ElementType.class, Byte.class)
		{
			{
				addConstant("Area", 23L);
				addConstant("BaseFont", 25L);
				addConstant("Block", 6L);
				addConstant("Document", 3L);
				addConstant("DocumentTitle", 4L);
				addConstant("Form", 26L);
				addConstant("Fragment", 2L);
				addConstant("HorizontalLine", 22L);
				addConstant("HyperLink", 19L);
				addConstant("Image", 20L);
				addConstant("Inline", 18L);
				addConstant("List", 15L);
				addConstant("ListItem", 16L);
				addConstant("Map", 24L);
				addConstant("Null", 0L);
				addConstant("Option", 28L);
				addConstant("PropertyContainer", 31L);
				addConstant("Root", 1L);
				addConstant("Select", 27L);
				addConstant("Symbol", 32L);
				addConstant("Table", 7L);
				addConstant("TableCaption", 8L);
				addConstant("TableCell", 14L);
				addConstant("TableColumn", 10L);
				addConstant("TableDefinition", 9L);
				addConstant("TableRow", 13L);
				addConstant("Text", 30L);
				// Each combined name's code equals the OR of its parts' codes, e.g.
				// DocumentTitleOrRoot is 4 | 1 = 5 and ImageOrRootOrTableCaption is 20 | 1 | 8 =
				// 29.
				addConstant("DocumentTitleOrRoot", 5L);
				addConstant("FragmentOrRootOrTableCaption", 11L);
				addConstant("DocumentTitleOrTableCaption", 12L);
				addConstant("ListItemOrRoot", 17L);
				addConstant("ImageOrRoot", 21L);
				addConstant("ImageOrRootOrTableCaption", 29L);
			}
		});
	}

	private ElementType()
	{}
}
