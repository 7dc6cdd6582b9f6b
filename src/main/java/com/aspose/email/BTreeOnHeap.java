package com.aspose.email;

class BTreeOnHeap extends PageIndex
{
}
