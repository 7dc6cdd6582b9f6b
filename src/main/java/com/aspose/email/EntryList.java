package com.aspose.email;

class EntryList extends com.aspose.email.system.collections.generic.List<IndexedEntry>
{
}
