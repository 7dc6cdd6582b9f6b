package com.aspose.email;

/**
 * A character writer that stops taking text at a limit.
 */
interface LimitedCharWriter
{
	/**
	 * Tells whether the limit is reached.
	 */
	boolean isFull();
}
