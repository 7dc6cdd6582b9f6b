package com.aspose.email.internal.core;

import com.aspose.email.system.collections.generic.IGenericEqualityComparer;

import java.util.Comparator;

/**
 * Compares and hashes strings for keyed collections, ordinally and ignoring case, as the .NET
 * StringComparer.OrdinalIgnoreCase: names of headers, encodings, cultures, fonts and templates
 * match whatever their case. Null equals only null and orders first.
 */
public class StringComparer implements IGenericEqualityComparer<String>, Comparator<String>
{
	/**
	 * Holds no state, so one instance serves every caller.
	 */
	private static final StringComparer IGNORE_CASE = new StringComparer();

	/**
	 * Makes a comparer; use the shared one from the getters.
	 */
	protected StringComparer()
	{
	}

	/** Returns the library's comparer of names, which ignores case. */
	public static StringComparer getDefault()
	{
		return IGNORE_CASE;
	}

	/** Returns the library's comparer of names, which ignores case. */
	public static StringComparer getInstance()
	{
		return IGNORE_CASE;
	}

	/** Returns the library's comparer of names, which ignores case. */
	public static StringComparer getComparer()
	{
		return IGNORE_CASE;
	}

	/** Returns the comparer that ignores case. */
	public static StringComparer ignoreCase()
	{
		return IGNORE_CASE;
	}

	/** Tells whether two strings are equal, whatever their case. */
	public boolean equals(String x, String y)
	{
		// Null equals only null; a null y with a non-null x gives false.
		return x == null ? y == null : x.equalsIgnoreCase(y);
	}

	/** Returns a hash code that strings differing only in case share. */
	public int hashCode(String obj)
	{
		if (obj == null)
		{
			throw new com.aspose.email.system.exceptions.ArgumentNullException("obj");
		}
		// Upper-cased with Locale.ROOT so case variants hash alike whatever the default locale; a
		// null text throws.
		return obj.toUpperCase(java.util.Locale.ROOT).hashCode();
	}

	/** Orders two strings, whatever their case. */
	@Override
	public int compare(String x, String y)
	{
		if (x == null || y == null)
		{
			// A null text orders before every other; two nulls are equal.
			return x == y ? 0 : (x == null ? -1 : 1);
		}
		return x.compareToIgnoreCase(y);
	}
}
