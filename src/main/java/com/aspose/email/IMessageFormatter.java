package com.aspose.email;

interface IMessageFormatter
{
}
