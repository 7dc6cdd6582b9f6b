package com.aspose.email;

class Base64OutputStream extends StreamWrapper
{
}
