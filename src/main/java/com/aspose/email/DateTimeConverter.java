package com.aspose.email;

/**
 * The DateTime to Date conversion of DateConverter, under the name MapiNote uses.
 */
class DateTimeConverter extends DateConverter
{
}
