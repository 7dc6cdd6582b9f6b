package com.aspose.email;

import com.aspose.email.internal.text.TextEncoding;

/**
 * Input whose encoding can change while it is read, when the text declares its charset (as an
 * HTML meta tag does); the reader restarts from the changed position.
 */
interface CharsetConversion
{
	TextEncoding getEncoding();

	/**
	 * Switches to the encoding; when the text read so far has to be read again, a restart is
	 * required.
	 */
	void setEncoding(TextEncoding value);

	/**
	 * Read by the reader after setEncoding; true means the text read so far must be read again.
	 */
	boolean isRestartRequired();

	void setRestartRequired(boolean value);
}
