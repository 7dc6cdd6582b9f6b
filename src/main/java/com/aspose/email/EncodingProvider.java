package com.aspose.email;

final class EncodingProvider
{
}
