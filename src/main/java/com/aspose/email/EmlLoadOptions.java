package com.aspose.email;

public class EmlLoadOptions extends LoadOptions
{
}
