package com.aspose.email;

class BlockStore extends HeapOnNode
{
}
