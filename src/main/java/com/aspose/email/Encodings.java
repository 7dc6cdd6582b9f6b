package com.aspose.email;

final class Encodings
{
}
