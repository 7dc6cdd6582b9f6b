/*
 * Holds a literal piece of template text with the line and column taken from its token.
 */
package com.aspose.email;

class TextNode extends BaseEntry
{
	private final String	text;

	public TextNode(int line, int column, String text)
	{
		super(line, column);
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}
}
