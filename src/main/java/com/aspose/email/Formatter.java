package com.aspose.email;

/**
 * Turns a log entry into text; LogEntry keeps the text of each formatter that used it.
 */
interface Formatter
{
	/**
	 * Formats the entry.
	 */
	String format(LogEntry entry);
}
