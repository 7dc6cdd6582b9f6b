package com.aspose.email.internal.core;

/**
 * How an asynchronous call completed.
 */
public enum CompletionFlag
{
	/** Completed the ordinary way, not synchronously with the call that began it. */
	DEFAULT
}
