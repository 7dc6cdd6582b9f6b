package com.aspose.email;

abstract class FormatOutput
{
}
