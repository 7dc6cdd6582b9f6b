package com.aspose.email;

class ByteCursor
{
}
