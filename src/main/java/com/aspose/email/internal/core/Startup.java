package com.aspose.email.internal.core;

/**
 * Loads, once, what the library needs before it resolves code pages.
 */
public class Startup
{
	private static volatile boolean initialized;

	/**
	 * Loads the text encodings of the code page table, once.
	 */
	public static void ensureInitialized()
	{
		// The volatile flag makes the double check safe: once it is set, later calls skip the
		// lock.
		if (!initialized)
		{
			synchronized (Startup.class)
			{
				if (!initialized)
				{
					com.aspose.email.internal.text.MessageEncoder.getDefault();
					// Set only after loading returns, so a failure leaves the next call to try
					// again.
					initialized = true;
				}
			}
		}
	}
}
