package com.aspose.email;

final class CodePages
{
}
