package com.aspose.email;

/**
 * A conversion step that a driver runs: it processes its input while it has output to give.
 */
abstract class BuilderBase
{
	/**
	 * Gets whether more output is to come; processes input as needed.
	 */
	public abstract boolean hasMoreOutput();

	/**
	 * Processes the next part of the input.
	 */
	public abstract void process();
}
