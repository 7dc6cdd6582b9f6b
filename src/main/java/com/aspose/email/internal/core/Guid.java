package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

import com.aspose.email.system.Struct;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

/**
 * A 128-bit identifier held as a value, as the .NET Guid: its 16 bytes are in the .NET order
 * (the first three groups little-endian), and its text is "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx".
 * Guids of every package that share the bytes are equal.
 */
public class Guid extends Struct<Guid> implements Comparable<Guid>
{
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The all-zero Guid. */
	public static final Guid EMPTY = new Guid();

	private final byte[] bytes = new byte[16];

	/**
	 * Makes the all-zero Guid.
	 */
	public Guid()
	{
	}

	/**
	 * Makes a Guid of 16 bytes in the .NET order.
	 */
	public Guid(byte[] b)
	{
		if (b == null)
		{
			throw new ArgumentNullException("b");
		}
		if (b.length != 16)
		{
			throw new ArgumentException("Byte array for GUID must be exactly 16 bytes long.");
		}
		System.arraycopy(b, 0, bytes, 0, 16);
	}

	/**
	 * Reads a Guid from its text: 32 hex digits, with or without the dashes and with or without
	 * braces or parentheses around them. An empty text gives a new unique Guid, so that each
	 * identifier made from an empty text stays distinct; a text of only spaces is not in the format.
	 */
	public Guid(String g)
	{
		if (g == null)
		{
			throw new ArgumentNullException("g");
		}
		String s = g.trim();
		if (g.length() == 0)
		{
			RANDOM.nextBytes(bytes);
			bytes[7] = (byte) ((bytes[7] & 0x0F) | 0x40);
			bytes[8] = (byte) ((bytes[8] & 0x3F) | 0x80);
			return;
		}
		if ((s.startsWith("{") && s.endsWith("}")) || (s.startsWith("(") && s.endsWith(")")))
		{
			s = s.substring(1, s.length() - 1);
		}
		if (s.length() == 36)
		{
			if (s.charAt(8) != '-' || s.charAt(13) != '-' || s.charAt(18) != '-' || s.charAt(23) != '-')
			{
				throw badFormat();
			}
			s = s.replace("-", "");
		}
		if (s.length() != 32)
		{
			throw badFormat();
		}
		byte[] plain = new byte[16];
		for (int i = 0; i < 16; i++)
		{
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
			{
				throw badFormat();
			}
			plain[i] = (byte) (hi << 4 | lo);
		}
		swap(plain, bytes);
	}

	private static RuntimeException badFormat()
	{
		return new FormatException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
	}

	/**
	 * Turns the text order of the bytes into the .NET order and back.
	 */
	private static void swap(byte[] from, byte[] to)
	{
		to[0] = from[3];
		to[1] = from[2];
		to[2] = from[1];
		to[3] = from[0];
		to[4] = from[5];
		to[5] = from[4];
		to[6] = from[7];
		to[7] = from[6];
		System.arraycopy(from, 8, to, 8, 8);
	}

	/**
	 * Makes a new random Guid.
	 */
	public static Guid newGuid()
	{
		return new Guid("");
	}

	/**
	 * Makes the Guid of a Java UUID.
	 */
	public static Guid fromUUID(UUID uuid)
	{
		return uuid == null ? new Guid() : new Guid(uuid.toString());
	}

	/**
	 * Makes the Java UUID of a Guid.
	 */
	public static UUID toUUID(Guid guid)
	{
		return UUID.fromString(guid.toString());
	}

	/** Tells whether two Guids are equal. */
	public static boolean areEqual(Guid a, Guid b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/** Tells whether two Guids are equal. */
	public static boolean op_Equality(Guid a, Guid b)
	{
		return areEqual(a, b);
	}

	/** Tells whether two Guids differ. */
	public static boolean areNotEqual(Guid a, Guid b)
	{
		return !areEqual(a, b);
	}

	/** Tells whether two Guids differ. */
	public static boolean notEquals(Guid a, Guid b)
	{
		return !areEqual(a, b);
	}

	/**
	 * Returns the 16 bytes in the .NET order.
	 */
	public final byte[] toByteArray()
	{
		return bytes.clone();
	}

	/**
	 * Returns the 16 bytes in the .NET order.
	 */
	public final byte[] toBytes()
	{
		return toByteArray();
	}

	/**
	 * Returns a copy of this value.
	 */
	public Guid copy()
	{
		return new Guid(bytes);
	}

	/**
	 * Returns a copy of this value, as a holder of a Guid gives it.
	 */
	public Guid getGuid()
	{
		return copy();
	}

	/**
	 * Returns a copy of this value, for use as a key or stored value.
	 */
	public Guid canonical()
	{
		return copy();
	}

	@Override
	public Guid Clone()
	{
		return copy();
	}

	/**
	 * Copies this value into that Guid.
	 */
	public final void copyTo(Guid that)
	{
		System.arraycopy(bytes, 0, that.bytes, 0, 16);
	}

	/**
	 * Copies this value into that Guid.
	 */
	public final void cloneTo(Guid that)
	{
		copyTo(that);
	}

	@Override
	public final void CloneTo(Guid that)
	{
		copyTo(that);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Guid && Arrays.equals(bytes, ((Guid) obj).bytes);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(bytes);
	}

	@Override
	public int compareTo(Guid other)
	{
		return toString().compareTo(other.toString());
	}

	/**
	 * Writes the Guid in lower case ("xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx").
	 */
	public final String asString()
	{
		return toString();
	}

	/**
	 * Writes the Guid in a .NET format: "N" (32 digits), "D" or empty (with dashes), "B" (in
	 * braces), "P" (in parentheses).
	 */
	public final String format(String format)
	{
		String d = toString();
		if (format == null || format.length() == 0 || format.equalsIgnoreCase("D"))
		{
			return d;
		}
		switch (Character.toUpperCase(format.charAt(0)))
		{
		case 'N':
			return d.replace("-", "");
		case 'B':
			return "{" + d + "}";
		case 'P':
			return "(" + d + ")";
		default:
			throw new FormatException("Format String can be only \"D\", \"d\", \"N\", \"n\", \"P\", \"p\", \"B\", \"b\", \"X\" or \"x\".");
		}
	}

	/**
	 * Writes the Guid as "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx" in lower case.
	 */
	@Override
	public String toString()
	{
		byte[] plain = new byte[16];
		swap(bytes, plain);
		java.lang.StringBuilder sb = new java.lang.StringBuilder(36);
		for (int i = 0; i < 16; i++)
		{
			if (i == 4 || i == 6 || i == 8 || i == 10)
			{
				sb.append('-');
			}
			sb.append(Character.forDigit((plain[i] >> 4) & 0xF, 16)).append(Character.forDigit(plain[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
