package com.aspose.email;

public class BounceResult
{
}
