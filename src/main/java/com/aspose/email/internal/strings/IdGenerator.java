package com.aspose.email.internal.strings;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes identifiers unique within the running program.
 */
public class IdGenerator
{
	private static final IdGenerator INSTANCE = new IdGenerator();

	private final AtomicLong counter = new AtomicLong();

	/** Returns the shared generator. */
	public static IdGenerator getInstance()
	{
		return INSTANCE;
	}

	/** Returns the prefix followed by the next number of this generator. */
	public final String nextId(String prefix)
	{
		// The atomic increment means concurrent callers never share a number; the first id is the
		// prefix plus "1", and a null prefix acts as "".
		return (prefix == null ? "" : prefix) + counter.incrementAndGet();
	}
}
