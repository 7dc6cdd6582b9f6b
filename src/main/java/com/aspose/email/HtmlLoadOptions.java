package com.aspose.email;

public class HtmlLoadOptions extends LoadOptions
{
}
