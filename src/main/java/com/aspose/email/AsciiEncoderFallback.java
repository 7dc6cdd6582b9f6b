package com.aspose.email;

class AsciiEncoderFallback extends com.aspose.email.internal.text.EncoderFallback
{
}
