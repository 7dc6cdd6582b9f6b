package com.aspose.email;

public class HtmlSaveOptions extends SaveOptions
{
}
