package com.aspose.email;

class NodePropertyTable
{
}
