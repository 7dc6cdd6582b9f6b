package com.aspose.email;

/**
 * Receives what the stages of a conversion find out, such as the encoding they read (event 0) or
 * write (event 1).
 */
interface FontCallback
{
	/**
	 * Reports one finding.
	 *
	 * @param event What was found.
	 * @param param The value found.
	 */
	void dispatchEvent(int event, Object param);
}
