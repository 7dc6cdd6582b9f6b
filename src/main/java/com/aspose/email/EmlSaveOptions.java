package com.aspose.email;

public class EmlSaveOptions extends SaveOptions
{
}
