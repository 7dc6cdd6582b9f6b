/*
 * Static helpers that read a value from the node after a NodeCursor's position. Each returns a
 * default (false, 0, null or a new DateTime) when there is no next node or it is not text. Also
 * holds a byte encoder for an electronic address and a bit-mask setter.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ConvertUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.util.StringSwitchMap;
import com.aspose.email.system.DateTime;

class MapiValueConverter {

	public static byte[] encodeAddress(MapiContactElectronicAddress obj) {
		byte[] encodeBox = MapiPropertyWriter.buildTnefStream(obj.getEmailAddress(),
				obj.getDisplayName(), obj.getAddressType());
		return encodeBox;
	}

	public static boolean parseBoolean(NodeCursor node) {
		if (node.moveNext()
				&& node.getNodeType() == XmlNodeType.Text) {
			String value = node.getText();
			// Matches the text against "1E0", "0E0", "1", "0" by position: indexes 0 and 2 give
			// true, and any other result gives false.
			switch (booleanValues.indexOf(value)) {
			case 0:
				return true;
			case 1:
				return false;
			case 2:
				return true;
			case 3:
				return false;
			}
		}
		return false;
	}

	public static boolean getFlag(NodeCursor node) {
		if (node.moveNext() && node.getNodeType() == XmlNodeType.Text) return node.getBoolean();
		return false;
	}

	public static byte[] decodeBytes(NodeCursor node) {
		byte[] data = null;
		String text;
		// Empty or missing text yields null, not an empty array.
		if (node.moveNext() && node.getNodeType() == XmlNodeType.Text && !StringUtil.isNullOrEmpty(text = node.getText())) {
			data = ConvertUtil.toBytes(text);
		}
		return data;
	}

	public static DateTime getDateTime(NodeCursor node) {
		final DateTime result = new DateTime();
		if (node.moveNext() && node.getNodeType() == XmlNodeType.Text) {
			node.getDate().CloneTo(result);
		}
		return result;
	}

	public static String getString(NodeCursor node) {
		String result = null;
		if (node.moveNext() && node.getNodeType() == XmlNodeType.Text)
			result = node.getText();
		return result;
	}

	public static int getInt(NodeCursor node) {
		int result = 0;
		if (node.moveNext() && node.getNodeType() == XmlNodeType.Text)
			result = node.getInt();
		return result;
	}

	static long applyFlag(boolean flag, long mask, long value) {
		// Sets all mask bits when flag is true, and clears them by XOR only when all are set; e.g.
		// mask 0b110 with value 0b010 gives 0b110 when true and stays 0b010 when false.
		return (flag && (value & mask) != mask) ? value | mask
				: (!flag && (value & mask) == mask) ? value ^ mask : value;
	}

	/**
	 * Order matters: parseBoolean's case numbers refer to these positions.
	 */
	private static final StringSwitchMap booleanValues = new StringSwitchMap("1E0",
			"0E0", "1", "0");
}
