package com.aspose.email;

class UuencodeStream extends StreamWrapper
{
}
