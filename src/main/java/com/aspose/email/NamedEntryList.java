/*
 * A list of NamedEntry items, used as a ScopeNode's child list.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

class NamedEntryList extends List<NamedEntry>
{

    public NamedEntryList()
    {
    }
}
