package com.aspose.email;

abstract class TokenizerBase
{
}
