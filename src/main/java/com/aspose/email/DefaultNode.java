package com.aspose.email;

class DefaultNode implements MapiPropertyFilter
{
}
