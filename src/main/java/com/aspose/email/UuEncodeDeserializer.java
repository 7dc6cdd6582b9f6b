package com.aspose.email;

class UuEncodeDeserializer extends CodecBase
{
}
