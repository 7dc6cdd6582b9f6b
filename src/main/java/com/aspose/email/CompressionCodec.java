package com.aspose.email;

class CompressionCodec
{
}
