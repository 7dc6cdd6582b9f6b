package com.aspose.email;

class CellList
{
}
