package com.aspose.email;

public class OlmFolder
{
}
