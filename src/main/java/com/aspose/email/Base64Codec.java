package com.aspose.email;

class Base64Codec
{
}
