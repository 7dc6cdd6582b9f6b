package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

/**
 * Represents the address of an electronic mail sender or recipient: an addr-spec with an optional
 * display name (RFC 5322, section 3.4).
 */
public class MailAddress implements IMailAddress
{
	private String address;
	private String displayName;
	private String originalAddressString;
	private MessageEncoder textEncoding;
	private boolean processAsGeneric = true;
	private ParameterList parameters;

	/**
	 * Initializes a new instance of the {@link MailAddress} class; the text may hold a display
	 * name too, as in "John Smith &lt;john@example.com&gt;".
	 * @param address The address.
	 */
	public MailAddress(String address)
	{
		this(address, null, false);
	}

	/**
	 * Initializes a new instance of the {@link MailAddress} class.
	 * @param address The address.
	 * @param displayName The display name; when empty, the one in the address text is kept.
	 */
	public MailAddress(String address, String displayName)
	{
		this(address, displayName, false);
	}

	/**
	 * Initializes a new instance of the {@link MailAddress} class.
	 * @param address The address.
	 * @param displayName The display name; when empty, the one in the address text is kept.
	 * @param ignoreSmtpCheck true to keep an address that is not a valid SMTP address as it is.
	 */
	public MailAddress(String address, String displayName, boolean ignoreSmtpCheck)
	{
		// Null is rejected even with ignoreSmtpCheck; blank text is rejected only when the check
		// is on.
		if (address == null)
		{
			throw new ArgumentNullException("address");
		}
		if (!ignoreSmtpCheck && StringUtil.isNullOrEmpty(StringUtil.trim(address)))
		{
			throw new FormatException("The specified string is not in the form required for an e-mail address.");
		}
		StringBuilder name = new StringBuilder();
		StringBuilder email = new StringBuilder();
		// Only the first mailbox is read; anything from the first comma or semicolon on is
		// ignored.
		parseMailbox(address, new int[] {0}, name, email);
		if (!ignoreSmtpCheck && !isAddrSpec(email.toString()))
		{
			throw new FormatException("The specified string is not in the form required for an e-mail address.");
		}
		this.address = email.length() > 0 ? email.toString() : StringUtil.trim(address);
		this.displayName = decodeName(name.toString());
		// A non-empty displayName argument replaces the name parsed from the text.
		if (!StringUtil.isNullOrEmpty(displayName))
		{
			this.displayName = decodeName(displayName);
		}
	}

	/**
	 * Gets the e-mail address (addr-spec).
	 * @return The address.
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * Gets the display name.
	 * @return The display name, or an empty string.
	 */
	public String getDisplayName()
	{
		return displayName == null ? StringUtil.EMPTY : displayName;
	}

	/**
	 * Sets the display name.
	 * @param value The display name.
	 */
	public void setDisplayName(String value)
	{
		displayName = value;
	}

	/**
	 * Gets the host part of the address, after the '@'.
	 * @return The host, or an empty string.
	 */
	public String getHost()
	{
		// The last '@' is used, so "a@b@host" gives "host"; without an '@' the host is empty.
		int at = address.lastIndexOf('@');
		return at < 0 ? StringUtil.EMPTY : address.substring(at + 1);
	}

	/**
	 * Gets the address text the address was read from; for an address that is no SMTP address,
	 * the text kept as it was.
	 * @return The original address text.
	 */
	public String getOriginalAddressString()
	{
		// Falls back to the parsed address when no source text was recorded.
		return originalAddressString != null ? originalAddressString : address;
	}

	/**
	 * Gets the iCalendar parameters that came with the address.
	 * @return The parameters.
	 */
	ParameterList getParameters()
	{
		// Created on first use, so this getter never returns null.
		if (parameters == null)
		{
			parameters = new ParameterList();
		}
		return parameters;
	}

	final boolean hasDisplayName()
	{
		return !StringUtil.isNullOrEmpty(displayName);
	}

	/**
	 * The form an address takes after a display name that repeats it: " (address)".
	 */
	final String getAddressSuffix()
	{
		return " (" + address + ")";
	}

	/**
	 * The address in angle brackets after a space: " &lt;address&gt;".
	 */
	final String getBracketedAddress()
	{
		return " <" + address + ">";
	}

	final void setRawAddress(String value)
	{
		originalAddressString = value;
	}

	final void setSourceText(String value)
	{
		originalAddressString = value;
	}

	final void setProcessAsGeneric(boolean value)
	{
		processAsGeneric = value;
	}

	/**
	 * The charset the display name is written in when it is not US-ASCII.
	 */
	final void setTextEncoding(MessageEncoder value)
	{
		textEncoding = value;
	}

	/**
	 * Returns the address with its display name: "Name" &lt;address&gt;, or the address alone.
	 * @return The address text.
	 */
	@Override
	public String toString()
	{
		if (!hasDisplayName())
		{
			return address;
		}
		return quoteName(displayName) + " <" + address + ">";
	}

	/**
	 * Compares two addresses by their addr-spec, ignoring case; the display names are not compared.
	 * @param obj The object to compare with.
	 * @return true if obj is a {@link MailAddress} with the same address.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof MailAddress && address.equalsIgnoreCase(((MailAddress) obj).address);
	}

	/**
	 * Returns the hash code of the address, ignoring case.
	 * @return The hash code.
	 */
	@Override
	public int hashCode()
	{
		// Lowercases with Locale.ROOT so the hash does not depend on the default locale; equal
		// addresses hash alike.
		return address.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	/**
	 * The address formatted with {0} as the display name and {1} as the address; an empty format
	 * gives the form toString gives.
	 */
	final String toFormattedString(String format)
	{
		if (StringUtil.isNullOrEmpty(format))
		{
			return toString();
		}
		return StringUtil.format(format, new Object[] {getDisplayName(), address});
	}

	/**
	 * The form written to a header: a display name that is not US-ASCII becomes encoded-words.
	 */
	final String toHeaderString()
	{
		if (!hasDisplayName())
		{
			return address;
		}
		// ASCII names are quoted if needed; other names are encoded with textEncoding.
		String name = MimeHeaderEncoder.isAsciiHeaderValue(displayName, false)
				? quoteName(displayName)
				: EncodedHeaderValue.encode(displayName, textEncoding);
		// An empty address, possible with createAddress, yields the name alone.
		return StringUtil.isNullOrEmpty(address) ? name : name + " <" + address + ">";
	}

	final String toHeaderValue()
	{
		return toHeaderString();
	}

	final MailAddress copy()
	{
		// The address is parsed again with the SMTP check off, so an address kept unchecked copies
		// without throwing.
		MailAddress copy = new MailAddress(address, displayName, true);
		copy.originalAddressString = originalAddressString;
		copy.textEncoding = textEncoding;
		copy.processAsGeneric = processAsGeneric;
		return copy;
	}

	/**
	 * Converts a string to a {@link MailAddress}.
	 * @param address The address text.
	 * @return The address.
	 */
	public static MailAddress to_MailAddress(String address)
	{
		return new MailAddress(address);
	}

	static MailAddress create(String address, String displayName, boolean ignoreSmtpCheck)
	{
		return new MailAddress(address, displayName, ignoreSmtpCheck);
	}

	/**
	 * An address from MAPI: the e-mail address may be missing, and the display name is written in
	 * the encoding given.
	 */
	static MailAddress createAddress(String address, String displayName, MessageEncoder encoding)
	{
		// A missing address becomes empty text, which the unchecked constructor accepts.
		MailAddress result = new MailAddress(address == null ? StringUtil.EMPTY : address, displayName, true);
		result.setTextEncoding(encoding);
		return result;
	}

	static MailAddress createUnchecked(String address)
	{
		return new MailAddress(address, null, true);
	}

	static MailAddress createUnchecked(String address, String displayName)
	{
		return new MailAddress(address, displayName, true);
	}

	/**
	 * Reads one mailbox of an address list (RFC 5322, section 3.4) from pos on: a display name and
	 * an address in angle brackets, or an address alone; comments are skipped and a group name
	 * ("name:") is dropped. Stops after the mailbox, at a comma or semicolon. Returns false when
	 * there is no mailbox before the next separator.
	 */
	static boolean parseMailbox(String text, int[] pos, StringBuilder name, StringBuilder address)
	{
		// pos is in and out: on return it holds the index where reading stopped.
		int i = pos[0];
		int n = text.length();
		StringBuilder phrase = new StringBuilder();
		boolean angle = false;
		while (i < n)
		{
			char c = text.charAt(i);
			if (c == '"')
			{
				// Inside a quoted-string a backslash takes the next character literally; the
				// quotes themselves are dropped.
				for (i++; i < n && text.charAt(i) != '"'; i++)
				{
					if (text.charAt(i) == '\\' && i + 1 < n)
					{
						i++;
					}
					phrase.append(text.charAt(i));
				}
				i++;
			}
			else if (c == '(')
			{
				// Depth counting skips nested comments whole, for example "(a (b) c)", and the
				// comment leaves one space.
				for (int depth = 0; i < n; i++)
				{
					char d = text.charAt(i);
					if (d == '\\')
					{
						i++;
					}
					else if (d == '(')
					{
						depth++;
					}
					else if (d == ')' && --depth == 0)
					{
						i++;
						break;
					}
				}
				phrase.append(' ');
			}
			else if (c == '<')
			{
				int end = text.indexOf('>', i);
				// Without a closing '>', the rest of the text is taken as the address.
				end = end < 0 ? n : end;
				address.append(text.substring(i + 1, end).trim());
				angle = true;
				i = Math.min(end + 1, n);
				// Text after '>' up to the separator is dropped.
				while (i < n && text.charAt(i) != ',' && text.charAt(i) != ';')
				{
					i++;
				}
				break;
			}
			else if (c == ',' || c == ';')
			{
				break;
			}
			else if (c == ':')
			{
				phrase.setLength(0);
				i++;
			}
			else
			{
				// Line breaks and tabs become spaces; runs of spaces are collapsed below.
				phrase.append(c == '\r' || c == '\n' || c == '\t' ? ' ' : c);
				i++;
			}
		}
		pos[0] = i;
		String words = phrase.toString().replaceAll(" {2,}", " ").trim();
		if (angle)
		{
			name.append(words);
		}
		else
		{
			// Without angle brackets the whole phrase is the address, with stray brackets and
			// spaces trimmed from its ends.
			address.append(StringUtil.trimChars(words, new char[] {'<', '>', ' '}));
		}
		// Returns false for an empty segment such as the middle of ",,".
		return address.length() > 0 || name.length() > 0;
	}

	// local-part "@" domain, without whitespace or angle brackets
	private static boolean isAddrSpec(String text)
	{
		int at = text.lastIndexOf('@');
		// The '@' may be neither first nor last, so "@x" and "a@" fail.
		if (at <= 0 || at == text.length() - 1)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c <= ' ' || c == '<' || c == '>' || c == ',' || c == ';')
			{
				return false;
			}
		}
		return true;
	}

	private static String decodeName(String name)
	{
		return StringUtil.isNullOrEmpty(name) ? null : EncodedHeaderValue.decode(StringUtil.trim(name));
	}

	// a display name with characters other than atext and spaces is written as a quoted-string
	private static String quoteName(String name)
	{
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Letters include non-ASCII ones, so "John Smith" stays bare while "Smith, John" is
			// quoted with backslash escapes.
			if (!(Character.isLetterOrDigit(c) || c == ' ' || "!#$%&'*+-/=?^_`{|}~".indexOf(c) >= 0))
			{
				return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			}
		}
		return name;
	}
}
