package com.aspose.email;

class UuEncodeSerializer extends TransferEncoder2
{
}
