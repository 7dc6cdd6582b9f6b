package com.aspose.email;

final class CodePageTable
{
}
