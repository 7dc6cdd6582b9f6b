package com.aspose.email;

final class CharsetParser
{
}
