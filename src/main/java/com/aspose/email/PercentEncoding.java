package com.aspose.email;

final class PercentEncoding
{
}
