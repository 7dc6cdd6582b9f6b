package com.aspose.email;

public class MailException extends RuntimeException
{
}
