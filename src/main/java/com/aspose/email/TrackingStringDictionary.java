package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parameters of a header value (RFC 2045, section 5.1): names looked up in any case, kept in
 * the order they were added, with a flag that tells whether they changed since it was cleared.
 * Continued or encoded parameters (RFC 2231) are kept under their own names ("filename*0*").
 */
public class TrackingStringDictionary
{
	// lower-case name -> { name as written, value }
	private final Map<String, String[]> entries = new LinkedHashMap<String, String[]>();
	/**
	 * Set by every set_Item, even one that stores the same value, and by a remove that found its
	 * name. Only setChanged clears it.
	 */
	private boolean changed;

	TrackingStringDictionary()
	{
	}

	/**
	 * Gets the value of a parameter.
	 * @param name The parameter name, in any case.
	 * @return The value, or null.
	 */
	public String get_Item(String name)
	{
		// A null name finds nothing instead of throwing.
		String[] entry = name == null ? null : entries.get(name.toLowerCase(Locale.ROOT));
		return entry == null ? null : entry[1];
	}

	/**
	 * Sets the value of a parameter.
	 * @param name The parameter name.
	 * @param value The value.
	 */
	public void set_Item(String name, String value)
	{
		if (name == null)
		{
			throw new ArgumentNullException("name");
		}
		String key = name.toLowerCase(Locale.ROOT);
		String[] entry = entries.get(key);
		if (entry == null)
		{
			// The first spelling is kept: setting "Charset" after "charset" changes the value, but
			// getKeys still gives "charset".
			entries.put(key, new String[] {name, value});
		}
		else
		{
			entry[1] = value;
		}
		changed = true;
	}

	/**
	 * Removes a parameter.
	 * @param name The parameter name.
	 */
	public void remove(String name)
	{
		// Removing a null or absent name leaves the changed flag as it was.
		if (name != null && entries.remove(name.toLowerCase(Locale.ROOT)) != null)
		{
			changed = true;
		}
	}

	/**
	 * Tells whether the parameter is present.
	 * @param name The parameter name.
	 * @return true if it is present.
	 */
	public boolean containsKey(String name)
	{
		return name != null && entries.containsKey(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * Gets the parameter names, as written, in order.
	 * @return The names.
	 */
	public Iterable<String> getKeys()
	{
		ArrayList<String> keys = new ArrayList<String>();
		for (String[] entry : entries.values())
		{
			keys.add(entry[0]);
		}
		return keys;
	}

	final boolean isChanged()
	{
		return changed;
	}

	final void setChanged(boolean value)
	{
		changed = value;
	}

	/**
	 * Reads the parameters of a header value from index on: "; name=value" with a token or a
	 * quoted-string as value. A parameter without a value is skipped.
	 */
	final void parse(String text, int index)
	{
		int pos = index;
		int length = text.length();
		while (pos < length)
		{
			// Skips separators and white space, so empty parameters such as ";;" add nothing.
			while (pos < length && (text.charAt(pos) == ';' || Character.isWhitespace(text.charAt(pos))))
			{
				pos++;
			}
			int nameStart = pos;
			while (pos < length && text.charAt(pos) != '=' && text.charAt(pos) != ';')
			{
				pos++;
			}
			String name = text.substring(nameStart, pos).trim();
			// A name without '=' is dropped; reading goes on from the ';' or ends.
			if (pos >= length || text.charAt(pos) == ';')
			{
				continue;
			}
			pos++;
			while (pos < length && Character.isWhitespace(text.charAt(pos)))
			{
				pos++;
			}
			StringBuilder value = new StringBuilder();
			if (pos < length && text.charAt(pos) == '"')
			{
				pos++;
				while (pos < length && text.charAt(pos) != '"')
				{
					// A backslash takes the next char as it stands: a\"b gives a"b. A backslash as
					// the last char is kept.
					if (text.charAt(pos) == '\\' && pos + 1 < length)
					{
						pos++;
					}
					value.append(text.charAt(pos++));
				}
				// Steps over the closing quote. An unclosed quote takes the value to the end of
				// the text.
				pos++;
			}
			else
			{
				while (pos < length && text.charAt(pos) != ';')
				{
					value.append(text.charAt(pos++));
				}
			}
			if (name.length() > 0)
			{
				// The value is trimmed even when quoted. A later parameter with the same name, in
				// any case, replaces the earlier value.
				set_Item(name, value.toString().trim());
			}
		}
	}
}
