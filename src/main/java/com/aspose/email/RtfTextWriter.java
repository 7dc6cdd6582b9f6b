package com.aspose.email;

class RtfTextWriter
{
}
