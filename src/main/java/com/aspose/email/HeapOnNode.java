package com.aspose.email;

class HeapOnNode
{
}
