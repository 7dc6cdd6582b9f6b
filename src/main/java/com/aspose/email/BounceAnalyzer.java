package com.aspose.email;

class BounceAnalyzer
{
}
