package com.aspose.email;

final class BodyContentSource
{
}
