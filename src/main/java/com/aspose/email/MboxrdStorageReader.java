package com.aspose.email;

public class MboxrdStorageReader
{
}
