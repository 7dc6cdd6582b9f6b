package com.aspose.email;

final class StringEncodingHelper
{
}
