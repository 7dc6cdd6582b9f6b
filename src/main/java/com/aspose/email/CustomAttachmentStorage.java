package com.aspose.email;

public class CustomAttachmentStorage
{
}
