package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.exceptions.InvalidOperationException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A URI, as the .NET Uri: it is absolute when its text names a scheme ("mailto:", "http:",
 * "cid:"...), relative otherwise. The kind numbers are those of UriKind: 0 either, 1 absolute
 * only, 2 relative only. Characters a URI may not hold (spaces, non-ASCII letters) are escaped.
 */
public class Uri
{
	private final String originalString;
	private final URI uri;

	/**
	 * Reads an absolute URI.
	 */
	public Uri(String uriString)
	{
		this(uriString, 1);
	}

	/**
	 * Reads a URI of the given kind.
	 */
	public Uri(String uriString, int uriKind)
	{
		if (uriString == null)
		{
			throw new ArgumentNullException("uriString");
		}
		this.originalString = uriString;
		URI parsed;
		try
		{
			// Trimming and escaping first lets text with spaces or non-ASCII letters parse, since
			// java.net.URI rejects a raw space.
			parsed = new URI(escape(uriString.trim()));
		}
		catch (URISyntaxException e)
		{
			throw new FormatException("Invalid URI: The format of the URI could not be determined.", e);
		}
		// Kind 0, or any number but 1 or 2, accepts both forms.
		if ((uriKind == 1 && !parsed.isAbsolute()) || (uriKind == 2 && parsed.isAbsolute()))
		{
			throw new FormatException("Invalid URI: The format of the URI could not be determined.");
		}
		this.uri = parsed;
	}

	private static String escape(String s)
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder(s.length());
		// Works on UTF-8 bytes, so "é" becomes "%C3%A9". '%' is left alone, so text that is
		// already escaped is not escaped twice.
		for (byte b : s.getBytes(java.nio.charset.StandardCharsets.UTF_8))
		{
			int c = b & 0xFF;
			if (c <= 0x20 || c >= 0x7F || "\"<>\\^`{|}".indexOf(c) >= 0)
			{
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
			else
			{
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * Tells whether the text is a well-formed URI of the given kind, with nothing that needs
	 * escaping.
	 */
	public static boolean isWellFormed(String uriString, int uriKind)
	{
		if (uriString == null)
		{
			return false;
		}
		try
		{
			// Parses without escaping, so text with a space is not well formed even though the
			// constructor accepts it.
			URI parsed = new URI(uriString);
			// Kind 2 gives true only for a relative URI.
			return uriKind == 0 || (uriKind == 1) == parsed.isAbsolute();
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}

	/**
	 * Makes the Uri of a Java URI; null stays null.
	 */
	public static Uri fromJava(URI value)
	{
		// Kind 0, since a Java URI may be relative.
		return value == null ? null : new Uri(value.toString(), 0);
	}

	/**
	 * Makes the Java URI of a Uri; null stays null.
	 */
	public static URI toJava(Uri value)
	{
		return value == null ? null : value.uri;
	}

	/** Returns the text the URI was made from. */
	public final String getOriginalString()
	{
		return originalString;
	}

	/** Tells whether the URI is absolute. */
	public final boolean isAbsoluteUri()
	{
		return uri.isAbsolute();
	}

	private void requireAbsolute()
	{
		if (!uri.isAbsolute())
		{
			throw new InvalidOperationException("This operation is not supported for a relative URI.");
		}
	}

	/** Tells whether the URI names a file ("file:" scheme). */
	public final boolean isFile()
	{
		requireAbsolute();
		return "file".equalsIgnoreCase(uri.getScheme());
	}

	/** Returns the absolute URI in its escaped form. */
	public final String getAbsoluteUri()
	{
		requireAbsolute();
		return canonical();
	}

	/** Returns the path, unescaped; for a file URI, the file's path. */
	public final String getLocalPath()
	{
		requireAbsolute();
		if (uri.isOpaque())
		{
			// An opaque URI has no path: "mailto:a@b" gives "a@b".
			return uri.getSchemeSpecificPart();
		}
		String path = uri.getPath() == null ? "" : uri.getPath();
		// A drive path becomes a Windows path: "/C:/dir/f.txt" gives "C:\dir\f.txt".
		if (isFile() && path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':')
		{
			return path.substring(1).replace('/', '\\');
		}
		return path;
	}

	/**
	 * Returns the pieces of the path, each but the last with its closing '/': "/a/b/c" gives
	 * "/", "a/", "b/" and "c".
	 */
	public final String[] getSegments()
	{
		requireAbsolute();
		// The raw path keeps its escapes, so "%2F" inside a segment does not split it.
		String path = uri.isOpaque() ? uri.getRawSchemeSpecificPart() : uri.getRawPath();
		if (path == null || path.length() == 0)
		{
			path = uri.isOpaque() ? "" : "/";
		}
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		for (int i = 0; i < path.length(); i++)
		{
			if (path.charAt(i) == '/')
			{
				parts.add(path.substring(start, i + 1));
				start = i + 1;
			}
		}
		if (start < path.length())
		{
			parts.add(path.substring(start));
		}
		return parts.toArray(new String[0]);
	}

	private String canonical()
	{
		String s = uri.toString();
		if (uri.isAbsolute() && !uri.isOpaque() && uri.getRawAuthority() != null
				&& (uri.getRawPath() == null || uri.getRawPath().length() == 0))
		{
			int end = s.indexOf('?') >= 0 ? s.indexOf('?') : (s.indexOf('#') >= 0 ? s.indexOf('#') : s.length());
			s = s.substring(0, end) + "/" + s.substring(end);
		}
		return s;
	}

	/** Returns the URI text, unescaped. */
	@Override
	public String toString()
	{
		String s = canonical();
		try
		{
			// URLDecoder turns '+' into a space, so '+' is escaped first to keep it. Malformed
			// escapes fall back to the escaped text.
			return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the escaped text, so letter case in the scheme or host makes URIs unequal.
		return obj instanceof Uri && canonical().equals(((Uri) obj).canonical());
	}

	@Override
	public int hashCode()
	{
		return canonical().hashCode();
	}
}
