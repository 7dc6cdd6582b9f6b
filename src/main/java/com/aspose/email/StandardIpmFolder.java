package com.aspose.email;

public final class StandardIpmFolder
{
}
