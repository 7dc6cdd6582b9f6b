package com.aspose.email;

public class MhtSaveOptions extends SaveOptions
{
}
