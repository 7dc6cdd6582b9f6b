package com.aspose.email;

class TagComparer
{
}
