package com.aspose.email;

/**
 * A reader of plain text that hands its text to TemplateRenderer one token at a time.
 */
interface TemplateSource
{
	/**
	 * Reads the next token and tells its kind: 0 when more input is needed first, 1 at the end of
	 * the text, 2 for text, 3 when the code page of the text changed.
	 */
	int nextFrameId();

	/**
	 * Gets the token read last.
	 */
	Document getDocument();
}
