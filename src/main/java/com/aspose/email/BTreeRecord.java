package com.aspose.email;

class BTreeRecord
{
}
