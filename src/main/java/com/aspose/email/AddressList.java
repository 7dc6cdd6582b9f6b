package com.aspose.email;

import com.aspose.email.internal.lang.Address;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;

/// <summary>
/// Set/Get one or multiple address(es) separated by comma.
/// </summary>

class AddressList
{
    private final List<Address> items;

    /// <summary>
    /// Initializes a new instance of the <see cref="AddressList"/> class.
    /// </summary>

    public AddressList()
    {
        this.items = new List<Address>();
    }

    /// <summary>
    /// Constructor for class <see cref="AddressList"/>.
    /// </summary>
    /// <param name="addresses"> The list of addresses.
    /// </param>
    public AddressList(String addresses)
    {
        items = new List<Address>();
        // Splits on commas only; a comma inside a quoted address still splits it.
        ValueTokenizer tokenizer = new ValueTokenizer(addresses, ",");

        while (tokenizer.hasMoreTokens())
        {
            items.addItem(new Address(IcalText.unquote(tokenizer.nextToken())));
        }
    }

    /// <summary>
    /// Return a string representation of this <see cref="AddressList"/> instance:
    /// the quoted addresses separated by commas.
    /// </summary>
    /// <returns>
    /// A string representation of this <see cref="AddressList"/>.
    /// </returns>
    public String toString()
    {
        TextBuilder builder = new TextBuilder();

        for (Address item : items)
        {
            builder.append(IcalText.quote(IcalText.toStringOrEmpty(item))).append(',');
        }

        // Drops the trailing comma; an empty list gives "".
        if (builder.getLength() > 0)
            return builder.toString(0, builder.getLength() - 1);

        return builder.toString();
    }
}
