package com.aspose.email;

public class MhtmlLoadOptions extends EmlLoadOptions
{
}
