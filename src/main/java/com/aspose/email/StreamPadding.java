package com.aspose.email;

final class StreamPadding
{
}
