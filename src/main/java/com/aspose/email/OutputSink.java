package com.aspose.email;

/**
 * A stage of a conversion that can be started over while it has written nothing that cannot be
 * taken back.
 */
interface OutputSink
{
	/**
	 * Tells whether the stage can still start over.
	 */
	boolean canEmit();

	/**
	 * Starts the stage over, dropping what it holds.
	 */
	void flushAndReset();

	/**
	 * Gives up the ability to start over; what is held may now be written.
	 */
	void finish();
}
