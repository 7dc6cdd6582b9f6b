package com.aspose.email;

class TokenBuffer
{
}
