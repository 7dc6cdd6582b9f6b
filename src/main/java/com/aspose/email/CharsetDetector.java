package com.aspose.email;

class CharsetDetector
{
}
