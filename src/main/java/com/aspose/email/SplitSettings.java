package com.aspose.email;

class SplitSettings
{
}
