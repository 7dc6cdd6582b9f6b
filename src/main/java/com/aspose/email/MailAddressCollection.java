package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * A list of e-mail addresses, as an address-list header holds them (RFC 5322, section 3.4).
 */
public class MailAddressCollection extends List<MailAddress>
{
	private MessageEncoder collectionEncoding;

	/**
	 * Initializes a new empty instance of the {@link MailAddressCollection} class.
	 */
	public MailAddressCollection()
	{
	}

	/**
	 * Adds the addresses of a comma-separated list.
	 * @param addresses The addresses.
	 */
	public void add(String addresses)
	{
		if (addresses == null)
		{
			throw new ArgumentNullException("addresses");
		}
		// Only the empty string is rejected; "," passes and adds nothing.
		if (addresses.length() == 0)
		{
			throw new ArgumentException("The parameter 'addresses' cannot be an empty string.", "addresses");
		}
		// In strict mode a bad mailbox throws partway, and the mailboxes before it stay added.
		parse(addresses, true);
	}

	/**
	 * Adds the addresses of a list that may be empty; an address that is not a valid SMTP address
	 * is kept as it is.
	 */
	final void addFromString(String addresses)
	{
		if (!StringUtil.isNullOrEmpty(addresses))
		{
			parse(addresses, false);
		}
	}

	/**
	 * Adds an address.
	 * @param address The address.
	 */
	public void addMailAddress(MailAddress address)
	{
		if (address == null)
		{
			throw new ArgumentNullException("address");
		}
		if (collectionEncoding != null)
		{
			// New addresses take the collection's charset, so they match those already updated by
			// setCollectionEncoding.
			address.setTextEncoding(collectionEncoding);
		}
		addItem(address);
	}

	/**
	 * Converts a comma-separated list to a {@link MailAddressCollection}.
	 * @param addresses The addresses.
	 * @return The collection.
	 */
	public static MailAddressCollection to_MailAddressCollection(String addresses)
	{
		MailAddressCollection collection = new MailAddressCollection();
		collection.add(addresses);
		return collection;
	}

	/**
	 * Returns the addresses separated by ", ".
	 * @return The address list.
	 */
	@Override
	public String toString()
	{
		return toAddressListString();
	}

	/**
	 * Adds the mailboxes of an address list; separators are commas and semicolons, and group names
	 * are dropped. When strict is false, an address that is not a valid SMTP address is kept as it is.
	 */
	final void parse(String addresses, boolean strict)
	{
		int[] pos = {0};
		while (pos[0] < addresses.length())
		{
			int start = pos[0];
			StringBuilder name = new StringBuilder();
			StringBuilder email = new StringBuilder();
			if (MailAddress.parseMailbox(addresses, pos, name, email))
			{
				MailAddress address = new MailAddress(email.toString(), name.toString(), !strict);
				// The source text is the mailbox's own slice, trimmed, without the separator.
				address.setSourceText(StringUtil.trim(addresses.substring(start, pos[0])));
				addMailAddress(address);
			}
			// past the separator
			pos[0]++;
		}
	}

	/**
	 * Sets the charset the display names of the addresses are written in.
	 */
	final void setCollectionEncoding(MessageEncoder value)
	{
		collectionEncoding = value;
		// Addresses already in the list get the new charset too.
		for (MailAddress address : this)
		{
			address.setTextEncoding(value);
		}
	}

	/**
	 * The addresses as text, separated by ", ".
	 */
	final String toAddressListString()
	{
		TextBuilder builder = new TextBuilder();
		for (MailAddress address : this)
		{
			if (builder.getLength() > 0)
			{
				builder.append(", ");
			}
			builder.append(address.toString());
		}
		return builder.toString();
	}

	/**
	 * The form written to a header, addresses separated by ", ".
	 */
	final String toHeaderString()
	{
		TextBuilder builder = new TextBuilder();
		for (MailAddress address : this)
		{
			if (builder.getLength() > 0)
			{
				builder.append(", ");
			}
			builder.append(address.toHeaderString());
		}
		return builder.toString();
	}

	final String toHeaderValue()
	{
		return toHeaderString();
	}
}
