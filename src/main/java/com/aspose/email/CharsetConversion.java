package com.aspose.email;

interface CharsetConversion
{
}
