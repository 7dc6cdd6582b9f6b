package com.aspose.email.internal.strings;

/**
 * Frees memory before a very large piece of work.
 */
public class MemoryGuard
{
	/**
	 * Asks the Java machine to collect garbage when less than a quarter of the largest heap is
	 * still free, so that the work that follows has room.
	 */
	public static void check()
	{
		Runtime rt = Runtime.getRuntime();
		// With a 1024 MB maximum and 800 MB used, 224 MB is free, which is under 256, so gc is
		// asked for.
		long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
		if (free < rt.maxMemory() / 4)
		{
			System.gc();
		}
	}
}
