package com.aspose.email;

class BounceChecker
{
}
