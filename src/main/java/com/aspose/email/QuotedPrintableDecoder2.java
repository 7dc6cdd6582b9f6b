package com.aspose.email;

class QuotedPrintableDecoder2 extends StreamWrapper
{
}
