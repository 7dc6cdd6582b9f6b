package com.aspose.email.internal.strings;

public class DayOfWeek
{
}
