package com.aspose.email;

public class MessageInfo
{
}
