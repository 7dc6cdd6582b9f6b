package com.aspose.email;

class IsoLatinEncoding extends com.aspose.email.internal.text.MessageEncoder
{
}
