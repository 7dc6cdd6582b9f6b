package com.aspose.email;

public class MessageStore
{
}
