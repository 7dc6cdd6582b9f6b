package com.aspose.email;

public class TrackingStringDictionary
{
}
