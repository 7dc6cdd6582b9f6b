package com.aspose.email;

final class CodePageResolver
{
}
