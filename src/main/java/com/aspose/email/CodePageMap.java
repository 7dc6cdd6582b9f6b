package com.aspose.email;

class CodePageMap
{
}
