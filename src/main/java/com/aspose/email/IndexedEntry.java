package com.aspose.email;

class IndexedEntry extends BaseEntry
{
}
