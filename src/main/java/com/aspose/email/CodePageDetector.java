package com.aspose.email;

class CodePageDetector
{
}
