package com.aspose.email;

/**
 * One stage of a conversion chain that a CodecStream drives: each process call moves what data it
 * can, and tryFlush finishes the stage at the end of input.
 */
interface StreamReader2
{
	/**
	 * Moves the data that is ready; a call that moves nothing leaves the stream's progress flag
	 * unset.
	 */
	void process();

	/**
	 * Moves the remaining data; returns true once nothing is left.
	 */
	boolean tryFlush();
}
