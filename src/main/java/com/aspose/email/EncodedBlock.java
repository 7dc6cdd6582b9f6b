package com.aspose.email;

class EncodedBlock
{
}
