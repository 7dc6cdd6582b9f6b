package com.aspose.email;

class QuotedPrintableDeserializer extends CodecBase
{
}
