package com.aspose.email;

/**
 * One attribute of an HTML tag token: its name id, its position and its value.
 */
class AttributeToken
{
	private final TokenTree tree;
	private final int index;

	AttributeToken(TokenTree tree, int index)
	{
		this.tree = tree;
		this.index = index;
	}

	final short getNameId()
	{
		return tree.attributeNameIds[index];
	}

	final int getIndex()
	{
		return index;
	}

	final Value getValue()
	{
		// Each call gives a new view that reads the tree every time; nothing is cached.
		return new Value();
	}

	/**
	 * The value of the attribute, with its entities decoded.
	 */
	final class Value
	{
		/**
		 * The value, cut to maxLength characters.
		 */
		final String getText(int maxLength)
		{
			return tree.getAttributeValue(index, maxLength);
		}

		/**
		 * Whether the value is the text, without regard to case and surrounding whitespace.
		 */
		final boolean matches(String text)
		{
			// Reads 64 characters past the text's length so surrounding whitespace can be trimmed
			// first; a value with more padding than that no longer matches.
			return getText(text.length() + 64).trim().equalsIgnoreCase(text);
		}
	}
}
