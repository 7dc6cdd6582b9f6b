package com.aspose.email;

class DefaultEncodingProvider
{
}
