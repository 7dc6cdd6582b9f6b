package com.aspose.email;

class AttributeToken
{
}
