package com.aspose.email;

final class EncodingUtil
{
}
