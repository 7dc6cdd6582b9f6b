package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * The .NET garbage collector's calls that disposable objects make.
 */
public class GarbageCollector
{
	/**
	 * Tells that a disposed object needs no finalization. The library's objects have no
	 * finalizers, so nothing is left to suppress; as in .NET, a null object is refused.
	 */
	public static void suppressFinalize(Object obj)
	{
		// This null check is the only effect of the call; removing it changes what a null object
		// does.
		if (obj == null)
		{
			throw new ArgumentNullException("obj");
		}
	}

	/**
	 * Tells that a disposed object needs no finalization (see suppressFinalize).
	 */
	public static void release(Object obj)
	{
		suppressFinalize(obj);
	}
}
