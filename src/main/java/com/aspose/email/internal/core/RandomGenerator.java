package com.aspose.email.internal.core;

import java.util.Random;

/**
 * Random numbers, as the .NET Random.
 */
public class RandomGenerator
{
	private final Random random = new Random();

	/** Returns a number from min up to, not including, max (min when they are equal). */
	public final int next(int min, int max)
	{
		if (min > max)
		{
			throw new com.aspose.email.system.exceptions.ArgumentOutOfRangeException("minValue");
		}
		// Random.nextInt rejects a bound of 0, so equal bounds return min without drawing.
		return min == max ? min : min + random.nextInt(max - min);
	}

	/** Fills the array with random bytes. */
	public final void nextBytes(byte[] buffer)
	{
		random.nextBytes(buffer);
	}
}
