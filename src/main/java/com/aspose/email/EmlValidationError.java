package com.aspose.email;

public class EmlValidationError
{
}
