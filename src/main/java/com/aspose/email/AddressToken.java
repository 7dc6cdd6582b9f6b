package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A token of an address being validated: a piece of text of some kind, or a group of tokens
 * (a phrase, an addr-spec, a mailbox) whose text is that of its parts.
 */
class AddressToken
{
	/**
	 * The kind is stored as given. This class puts no range on it.
	 */
	private final int kind;
	private final String value;
	private final List<AddressToken> parts;

	AddressToken(int kind, String value)
	{
		this.kind = kind;
		this.value = value;
		this.parts = null;
	}

	AddressToken(int kind, List<AddressToken> parts)
	{
		this.kind = kind;
		this.value = null;
		this.parts = parts;
	}

	final int getKind()
	{
		return kind;
	}

	/**
	 * The text of the token; for a group, the text of its parts one after another.
	 */
	final String getValue()
	{
		// Which constructor ran decides whether value or parts is set; the other stays null. A
		// leaf returns its value unchanged, even when that is null.
		if (parts == null)
		{
			return value;
		}
		StringBuilder text = new StringBuilder();
		// Nested groups are flattened depth first. An empty group gives "".
		for (AddressToken part : parts)
		{
			text.append(part.getValue());
		}
		return text.toString();
	}

	@Override
	public String toString()
	{
		return getValue();
	}
}
