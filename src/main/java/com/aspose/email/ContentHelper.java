package com.aspose.email;

final class ContentHelper
{
}
