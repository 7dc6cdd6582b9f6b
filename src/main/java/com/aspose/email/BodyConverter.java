package com.aspose.email;

final class BodyConverter
{
}
