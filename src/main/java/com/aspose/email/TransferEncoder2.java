package com.aspose.email;

class TransferEncoder2 extends CodecBase
{
}
