/*
 * Holds one lexer token: a numeric type, its text, and the line and column used in syntax error
 * messages; nothing here changes it after construction.
 */
package com.aspose.email;

class Token
{
	private int		type, line, column;
	private String	text;

	public Token(int type, String text, int line, int column)
	{
		this.type = type;
		this.line = line;
		this.column = column;
		this.text = text;
	}

	public int getColumn()
	{
		return this.column;
	}

	public String getText()
	{
		return this.text;
	}

	public int getLine()
	{
		return this.line;
	}

	public int getType()
	{
		return this.type;
	}
}
