package com.aspose.email;

class SevenBitStream extends StreamWrapper
{
}
