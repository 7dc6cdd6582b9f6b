package com.aspose.email;

public class MailConversionOptions
{
}
