package com.aspose.email;

class QuotedPrintableCodec
{
}
