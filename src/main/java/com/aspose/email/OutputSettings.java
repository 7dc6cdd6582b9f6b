package com.aspose.email;

/**
 * Told by the stages of a conversion each time they make progress.
 */
interface OutputSettings
{
	/**
	 * Reports that some input was consumed or some output produced.
	 */
	void onProgress();
}
