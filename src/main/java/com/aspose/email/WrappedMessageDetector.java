package com.aspose.email;

final class WrappedMessageDetector
{
}
