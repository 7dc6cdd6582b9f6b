package com.aspose.email;

/**
 * A tokenizer of markup: each call of parseToken reads one token into the tree that getTree gives.
 */
abstract class TokenizerBase
{
	/**
	 * Reads the next token and returns its type, 0 when more input is needed first.
	 */
	abstract byte parseToken();

	/**
	 * Gets the token read last.
	 */
	abstract TokenTree getTree();

	/**
	 * Sets the stage that is told when the tokenizer starts over.
	 */
	public abstract void setHandler(OutputSink value);
}
